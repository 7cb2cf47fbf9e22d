package seldevik;

import java.awt.event.MouseEvent;

public interface ChunkListener {

	/**
	 * Called on a mouse event.
	 * @param e the mouse event.
	 */
	public void onMouse(MouseEvent e);
	
    /**
     * Called after specified element has been selected.
	 * @param element the element which has been selected.
     */
    public void onElementSelected(Event2 element);
    
    /**
     * Called after specified element has been deselected.
     * @param element the element which has been deselected.
     */
    public void onElementDeselected(Event2 element);
    

    /**
     * Called when a melody is chosen through its title panel. The panel carries the melody number
     * and the note values.
     */
    public void onMelodySelected(MelodyTitlePanel melodyTitle);
    
    
    
}
