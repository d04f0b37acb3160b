/*
 * Plain constants with no fields; all per-format data lives outside the enum.
 */
package app.layout;

/**
 * Layout of the pixels in a VideoFrame's planes. VideoFrame.fourCcOf gives each its four-CC;
 * Custom has none.
 */
public enum PixelFormat {
	Custom,
	ARGB,
	BGR,
	NV21,
	RGB,
	NV12,
	I420,
	YV12,
	ABGR,
	RGBA,
	BGRA
}
