package MusES.apps;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextField;

import seldevik.InteractorPanel;

/**
 * Shows the keys held on a PCKeyboard. Key events reach the keyboard only while the display field
 * has focus.
 */
public class PCKeyboardPanel extends InteractorPanel {

	JTextField keyDisplay = null;
	/**
	 * This method initializes keyDisplay	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getKeyDisplay() {
		if (keyDisplay == null) {
			keyDisplay = new JTextField();
			// Style 1 is Font.BOLD.
			keyDisplay.setFont(new Font("Dialog", 1, 36));
			keyDisplay.setEditable(false);
			keyDisplay.addMouseListener(new java.awt.event.MouseAdapter() {

				// Leaving the field releases every key, so no key stays held after the pointer and
				// focus move away.
				public void mouseExited(java.awt.event.MouseEvent e) {
					getKeyboard().releaseAllKeys();
					updateDisplay();
				}

				public void mouseEntered(java.awt.event.MouseEvent e) {
						// Focus follows the pointer, so typing works without clicking first.
						keyDisplay.requestFocusInWindow();
				}
			});
			keyDisplay.addKeyListener(new java.awt.event.KeyAdapter() {

				public void keyReleased(java.awt.event.KeyEvent e) {
					// Keys are identified by getKeyChar. Keys with no character give
					// KeyEvent.CHAR_UNDEFINED, and auto-repeat can deliver several keyPressed
					// events before one release.
					getKeyboard().keyReleased(e.getKeyChar());
					updateDisplay();
				}

					public void keyPressed(java.awt.event.KeyEvent e) {
						getKeyboard().keyPressed(e.getKeyChar());
						updateDisplay();
				}

			});
		}
		return keyDisplay;
	}
	/**
	 * This is the default constructor
	 */
	public PCKeyboardPanel() {
		super();
		buildLayout();
	}

	public PCKeyboardPanel(PCKeyboard interactor) {
		super(interactor);
		buildLayout();
	}

	/**
	 * This method initializes the layout
	 */
	private void buildLayout() {
		this.setSize(229, 105);
		this.setFocusable(true);
		this.requestFocusInWindow();
		this.setLayout(new BorderLayout());
		this.setBackground(null);
		 this.setPreferredSize( new Dimension(300, 100) );
 		this.add(getKeyDisplay(), BorderLayout.CENTER);

	}

	/**
	 * Shows the currently pressed keys in the display
	 */
	protected void updateDisplay() {
		// Rebuilt from the keyboard's state after every event rather than patched.
		keyDisplay.setText(getKeyboard().describePressedKeys());			
	}
	/**
	 * Casts the interactor into the expected PCKeyboard
	 * @return the PCKeyboard to which this panel is attached
	 */
	final PCKeyboard getKeyboard() {
	 // The cast happens on every call. The interactor must be a PCKeyboard or the listeners throw
	 // ClassCastException.
	 return (PCKeyboard)player;
	}
}
