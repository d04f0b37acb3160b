package app.layout;

/** Encoding settings a MediaTrack holds for its source. */
public class EncodingSettings
{
}
