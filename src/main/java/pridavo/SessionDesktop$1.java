/*
 * Listens for resize events on the sessions window and has the owning desktop lay out its session
 * frames again.
 */
package pridavo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SessionDesktop$1 extends ComponentAdapter {

    final SessionDesktop desktop;


     SessionDesktop$1(SessionDesktop desktop) {
        super();
        this.desktop = desktop;
   
    }
    
	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
		this.desktop.refresh();
	}

}
