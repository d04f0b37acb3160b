/*
 * Event payload that describes one layout pass: the computed LayoutResult, the host manager, a
 * width and height, and an index. The setters are package-private, so only code in this package
 * fills them in.
 */
package app.layout;

public class LayoutEvent {
	public LayoutResult getLayout() {
		return layout;
	}
	public int getIndex() {
		return index;
	}

	public BaseLayoutManager getHost() {
		return host;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	void setLayout(LayoutResult layout) {
		this.layout = layout;
	}

	void setIndex(int index) {
		this.index = index;
	}

	void setHost(BaseLayoutManager host) {
		this.host = host;
	}

	void setWidth(int width) {
		this.width = width;
	}

	void setHeight(int height) {
		this.height = height;
	}

	private LayoutResult layout;
	private BaseLayoutManager host;
	private int index;
	private int width;
	private int height;
}
