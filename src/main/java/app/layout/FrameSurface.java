/*
 * render stores the newest image and asks for a repaint; paintComponent later draws that image
 * centred, sized by scaleMode.
 */
package app.layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.swing.JPanel;

/**
 * Desktop drawing surface behind FrameSink: a Swing panel that paints the last image rendered,
 * placed by its ScaleMode on a black background. A disabled surface ignores new images.
 */
public class FrameSurface extends JPanel {
	private final ScaleMode scaleMode;

	/**
	 * Volatile so a render from another thread is seen by the painter; paintComponent copies it
	 * once, so one paint uses one image.
	 */
	private volatile BufferedImage image;

	public FrameSurface(ScaleMode scaleMode) {
		this.scaleMode = scaleMode;
		setBackground(Color.BLACK);
	}

	public ScaleMode getScaleMode() {
		return scaleMode;
	}

	public void render(BufferedImage image) {
		// While disabled, the old image stays and no repaint is requested.
		if (isEnabled()) {
			this.image = image;
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage image = this.image;
		if (image == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		int drawWidth = width;
		int drawHeight = height;
		// Example, a 400x100 image in an 800x600 panel: the scales are 2 and 6, so Contain draws
		// 800x200 at (0,200) and Cover draws 2400x600 at (-800,0); Stretch draws 800x600 at (0,0).
		if (scaleMode != ScaleMode.Stretch) {
			// Contain fits the whole image inside the panel, Cover fills the panel and crops.
			double scaleX = (double)width / image.getWidth();
			double scaleY = (double)height / image.getHeight();
			double scale = (scaleMode == ScaleMode.Cover) ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
			drawWidth = (int)(image.getWidth() * scale);
			drawHeight = (int)(image.getHeight() * scale);
		}
		g.drawImage(image, (width - drawWidth) / 2, (height - drawHeight) / 2, drawWidth, drawHeight, null);
	}
}
