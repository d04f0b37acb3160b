package app.json;

/**
 * Notify frame; adds nothing to Frame and is told apart by type.
 */
public class NotifyFrame extends Frame {
}
