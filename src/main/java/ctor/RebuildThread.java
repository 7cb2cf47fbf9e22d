/*
 * Rebuilds the panel's tree and then its viewpoint list when the panel's change handler runs it.
 */
package ctor;

class RebuildThread extends Thread {
	final ViewpointPanel panel;
	
	RebuildThread(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@Override
	public void run() {
		panel.rebuildTree();
		panel.updateViewpointList();
	}
}
