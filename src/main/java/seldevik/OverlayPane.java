package seldevik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * A {@link JLayeredPane} with a translucent overlay and a single (shown) content component.
 * Clicks on the overlay are passed to this pane's mouse listeners with the content as source.
 */
public class OverlayPane extends JLayeredPane{

	
	private JPanel overlay;
	private MouseAdapter clickForwarder;
	JComponent content;
	
	/**
	 * Creates an {@link OverlayPane} with the given size and with the given content as its only (visible) content
	 * @param content the component shown under the overlay
	 * @param width width of the pane
	 * @param height height of the pane
	 */
	public OverlayPane(JComponent content, int width, int height){
		this.content = content;
		this.setSize(new Dimension(width, height));
		this.setPreferredSize(new Dimension(width, height));
		content.setSize(new Dimension(width, height));
		// Index 0 puts the overlay in front of the content, so the overlay receives the clicks and
		// the content stays visible beneath it.
		add(content, 1);
		add(createOverlay(width, height), 0);
	}

	private JPanel createOverlay(int width, int height) {
		if (overlay == null) {
			overlay = new JPanel();
			overlay.setSize(new Dimension(width, height));
			// An alpha of 20 out of 255 only slightly darkens the content underneath.
			overlay.setBackground(new Color(0, 0, 0, 20));
			overlay.addMouseListener(getClickForwarder());
		}
		return overlay;
	}
	
	public MouseAdapter getClickForwarder() {
		if (clickForwarder == null) {
			clickForwarder = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The event is re-sourced to the content, and the same event object is then
					// passed to every listener of this pane.
					e.setSource(content);
					MouseListener[] mouseListeners = OverlayPane.this.getMouseListeners();
					for (MouseListener mouseListener : mouseListeners) {
						mouseListener.mouseClicked(e);
					}
				}
			};
		}
		return clickForwarder;
	}
	
	public JComponent getContent(){
		return this.content;
	}
}
