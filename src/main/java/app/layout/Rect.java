/*
 * Integer rectangle with a position and size, plus fit, which scales content of one size into a
 * panel of another and returns where it lands. In fit, left and top are the panel's width and
 * height, and width and height are the content's size.
 */
package app.layout;

public class Rect {
    public int getHeight() {
        return height;
    }

    public static Rect fit(ScaleMode scaleMode, int left, int top, int width, int height) {
        int renderLeft = 0, renderTop = 0;
        // The default result fills the whole panel. It stays when the mode is neither Contain nor
        // Cover, including null, and when the two ratios are equal.
        int renderWidth = left, renderHeight = top;
        // A zero size collapses the result on that axis and centres it. For a 400x300 panel with
        // content width 0, the result is x 200, width 0, y 0, height 300.
        if (left == 0 || top == 0 || width == 0 || height == 0) {
            if (left == 0 || width == 0) {
                renderLeft = left / 2;
                renderWidth = 0;
            }
            if (top == 0 || height == 0) {
                renderTop = top / 2;
                renderHeight = 0;
            }
        } else if (codec.binary.Asn1Cast.equalsNullSafe(scaleMode, ScaleMode.Contain)) {
            // Contain fits the content fully inside the panel. For a 400x300 panel (ratio 1.33)
            // and 800x400 content (ratio 2.0), the result is width 400, height 200, top
            // (300-200)/2 = 50.
            float panelRatio = (float) left / (float) top;
            float imageRatio = (float) width / (float) height;
            if (panelRatio > imageRatio) {
                // Container is wider than content
                renderHeight = top;
                renderWidth = (int) ((float) renderHeight * imageRatio);
                renderLeft = (left - renderWidth) / 2;
                renderTop = 0;
            } else if (panelRatio < imageRatio) {
                // Container is narrower than content
                renderWidth = left;
                renderHeight = (int) ((float) renderWidth / imageRatio);
                renderTop = (top - renderHeight) / 2;
                renderLeft = 0;
            }
        } else if (codec.binary.Asn1Cast.equalsNullSafe(scaleMode, ScaleMode.Cover)) {
            // Cover fills the panel and may overflow it. The same 400x300 panel and 800x400
            // content give height 300, width 600, left (400-600)/2 = -100, which crops equally on
            // both sides.
            float panelRatio = (float) left / (float) top;
            float imageRatio = (float) width / (float) height;
            if (panelRatio < imageRatio) {
                // Content is wider than container
                renderHeight = top;
                renderWidth = (int) ((float) renderHeight * imageRatio);
                renderLeft = (left - renderWidth) / 2;
                renderTop = 0;
            } else if (panelRatio > imageRatio) {
                // Content is narrower than container
                renderWidth = left;
                renderHeight = (int) ((float) renderWidth / imageRatio);
                renderTop = (top - renderHeight) / 2;
                renderLeft = 0;
            }
        }
        return new Rect(renderLeft, renderTop, renderWidth, renderHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Rect(int x, int y, int width, int height) {
        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    private int x, y;
    private int width, height;
}
