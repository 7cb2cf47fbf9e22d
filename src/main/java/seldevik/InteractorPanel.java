package seldevik;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import MusES.player.AbstractInteractor;
import MusES.player.BasePlayer;
import MusES.player.PlayerListener;

/**
 * The panel of a player, shown below the score in an InteractorFrame. It listens to its player;
 * every notification is ignored here and subclasses override the ones they need.
 */
public class InteractorPanel extends JPanel implements PlayerListener, ChunkListener {

	protected BasePlayer player;

	/**
	 * Added to the panel's melody views; the panel itself, so their events reach the methods below.
	 */
	protected ChunkListener listener = this;

	public InteractorPanel() {
		super();
	}

	/**
	 * Registers the panel on the player, so the player's notifications reach it.
	 */
	public InteractorPanel(BasePlayer player) {
		super();
		this.player = player;
		player.addListener(this);
	}

	/**
	 * Called before the frame closes; false keeps it open.
	 */
	public boolean confirmClose() {
		return canClose() && close();
	}

	public boolean canClose() {
		return true;
	}

	public boolean close() {
		return true;
	}

	public void onEvent(String eventName, Object value) {
	}

	public void onActiveSensing() {
	}

	public void onNotesFlushed(AbstractInteractor interactor, Melody notes) {
	}

	public void onTrackFlush(Phrase track, long currentTime) {
	}

	public void onNoteOn(int key, int velocity, long date) {
	}

	public void onNoteOff(int key, long date) {
	}

	public void onFloatParameter(String name, float value) {
	}

	public void onObjectParameter(String name, Object object) {
	}

	public void onControlChange(int index, int value) {
	}

	public void onSingleNote(int key, int velo, long currentTime) {
	}

	public void onDyad(Melody dyad, long currentTime) {
	}

	public void onChord(Melody chord, long currentTime) {
	}

	public void onMouse(MouseEvent e) {
	}

	public void onElementSelected(Event2 element) {
	}

	public void onElementDeselected(Event2 element) {
	}

	public void onMelodySelected(MelodyTitlePanel melodyTitle) {
	}
}
