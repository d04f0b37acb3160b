package codec.binary;

/**
 * Marks the options that DateUtil.format takes.
 */
public interface FormatOptions {
}
