/*
 * Internal window that carries a session so that code handling the frame can get it back.
 */
package pridavo;

import javax.swing.JInternalFrame;

public class SessionFrame extends JInternalFrame {

	PridavoSession session ;
	
	public SessionFrame(PridavoSession session) {
		this.session = session;
	}
	
	public PridavoSession getSession() {
		return session;
	}

}
