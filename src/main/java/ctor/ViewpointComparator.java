/*
 * Orders viewpoint keys by case-sensitive comparison of their toString text, so "B" sorts before
 * "a".
 */
package ctor;

import java.util.Comparator;

class ViewpointComparator implements Comparator {
	final ViewpointPanel panel;
	
	ViewpointComparator(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings("unchecked")
	public int compare(Object arg0, Object arg1) {
		return arg0.toString().compareTo(arg1.toString());
	}
}
