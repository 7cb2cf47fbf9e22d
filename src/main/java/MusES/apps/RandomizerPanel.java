/*
 * A Swing panel for tuning a melody randomizer and watching its input beside its output. Three
 * sliders send integer parameters by name to the player whenever they move, and two melody views
 * sit side by side below them. A background thread, started during construction, polls the
 * interactor's active notes every 50 ms and draws them in the input view. A notes flush stops that
 * thread and draws the final notes, and the next note-on starts a new one. The output view shows
 * each phrase the interactor flushes.
 */
package MusES.apps;

import MusES.player.AbstractInteractor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seldevik.InteractorPanel;
import seldevik.MelodyPanel;
import seldevik.Phrase;
import seldevik.Melody;

public class RandomizerPanel extends InteractorPanel { 

    private JPanel controlPanel;
    private MelodyPanel inputView; 
    private MelodyPanel outputView;
    private JPanel viewsPanel;
    /**
     * Shared by the poller, onNotesFlushed and onNoteOn. Its value marks the one poller allowed to
     * run, and null means none is running. It is volatile so each thread sees a change at its next
     * check.
     */
    volatile Thread pollThread;


    public RandomizerPanel() {
	super();

	buildLayout();
    }

    public RandomizerPanel(MelodyRandomizer interactor) {
	super(interactor);

	buildLayout();
    }


    /**
     * Runs from both constructors. The control panel, and with it both melody views, is built
     * before startPolling, so the poller finds the input view already created.
     */
    private void buildLayout() {

	this.setLayout(new GridBagLayout());
	
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.weighty = 1.0;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	
	this.add(getControlPanel(), gridBagConstraints);

	startPolling();
    }

    private JPanel getControlPanel() {
	if (controlPanel == null) {
	    
	    controlPanel = new JPanel();

	    GridBagLayout gbl_panel = new GridBagLayout();
	    // Only the fourth row, which holds the views panel, takes extra height; the three slider
	    // rows keep their preferred size.
	    gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0};
	    gbl_panel.columnWeights = new double[]{1.0};
	    controlPanel.setLayout(gbl_panel);
	    controlPanel.setBorder(null);

	    // Range 0 to 1000, starting at 600; major ticks every 100 give eleven labels, 0 through
	    // 1000.
	    final JSlider phrasenessSlider = new JSlider(0, 1000, 600);
	    phrasenessSlider.setBorder(new TitledBorder(null, "phrase threshold", TitledBorder.LEADING, TitledBorder.TOP, null, null));
	    phrasenessSlider.setMajorTickSpacing(100);
	    phrasenessSlider.setMinorTickSpacing(10);
	    phrasenessSlider.setPaintTicks(true);
	    phrasenessSlider.setPaintLabels(true);
	    phrasenessSlider.addChangeListener(new ChangeListener() { 
		    @Override
		    public void stateChanged(ChangeEvent e) {
			// Fires on every value change, including each step while dragging, and sends the raw
			// slider value.
			player.setParameter("phraseThreshold", phrasenessSlider.getValue());
		    }
		});
	    GridBagConstraints gbc_phrasenessSlider = new GridBagConstraints();
	    gbc_phrasenessSlider.weightx = 1;
	    gbc_phrasenessSlider.fill = GridBagConstraints.HORIZONTAL;
	    gbc_phrasenessSlider.insets = new Insets(0,0,5,0);
	    gbc_phrasenessSlider.gridx = 0;
	    gbc_phrasenessSlider.gridy = 0;
	    controlPanel.add(phrasenessSlider, gbc_phrasenessSlider);
	    
	    // Integer percent from 0 to 100, starting at 10, sent unscaled as an int parameter.
	    final JSlider pitchRandomnessSlider = new JSlider(0, 100, 10);
	    pitchRandomnessSlider.setBorder(new TitledBorder(null, "% of pitch changes", TitledBorder.LEADING, TitledBorder.TOP, null, null));
	    pitchRandomnessSlider.setMajorTickSpacing(10);
	    pitchRandomnessSlider.setMinorTickSpacing(10);
	    pitchRandomnessSlider.setPaintTicks(true);
	    pitchRandomnessSlider.setPaintLabels(true);
	    pitchRandomnessSlider.addChangeListener(new ChangeListener() { 
		    @Override
		    public void stateChanged(ChangeEvent e) {
			player.setParameter("pitchChangePercent", pitchRandomnessSlider.getValue());
		    }
		});
	    GridBagConstraints gbc_pitchRandomnessSlider = new GridBagConstraints();
	    gbc_pitchRandomnessSlider.insets = new Insets(0, 0, 5, 0);
	    gbc_pitchRandomnessSlider.gridx = 0;
	    gbc_pitchRandomnessSlider.gridy = 1;
	    gbc_pitchRandomnessSlider.weightx = 1;
	    gbc_pitchRandomnessSlider.fill = GridBagConstraints.HORIZONTAL;
	    controlPanel.add(pitchRandomnessSlider, gbc_pitchRandomnessSlider);


	    // Whole steps from 0 to 12, starting at 3; a major spacing of 1 labels every value,
	    // thirteen in all.
	    final JSlider maxDeltaPitchSlider = new JSlider(0, 12, 3);
	    maxDeltaPitchSlider.setBorder(new TitledBorder(null, "max delta pitch", TitledBorder.LEADING, TitledBorder.TOP, null, null));
	    maxDeltaPitchSlider.setMajorTickSpacing(1);
	    maxDeltaPitchSlider.setMinorTickSpacing(1);
	    maxDeltaPitchSlider.setPaintTicks(true);
	    maxDeltaPitchSlider.setPaintLabels(true);
	    maxDeltaPitchSlider.addChangeListener(new ChangeListener() { 
		    @Override
		    public void stateChanged(ChangeEvent e) {
			player.setParameter("maxDeltaPitch", maxDeltaPitchSlider.getValue());
		    }
		});
	    GridBagConstraints gbc_maxDeltaPitchSlider = new GridBagConstraints();
	    gbc_maxDeltaPitchSlider.insets = new Insets(0,0,5,0);
	    gbc_maxDeltaPitchSlider.weightx = 1;
	    gbc_maxDeltaPitchSlider.fill = GridBagConstraints.BOTH;
	    gbc_maxDeltaPitchSlider.gridx = 0;
	    gbc_maxDeltaPitchSlider.gridy = 2;
	    controlPanel.add(maxDeltaPitchSlider, gbc_maxDeltaPitchSlider);

	    
	    GridBagConstraints gbc_viewsPanel = new GridBagConstraints();
	    gbc_viewsPanel.weighty = 1.0;
	    gbc_viewsPanel.fill = GridBagConstraints.BOTH;
	    gbc_viewsPanel.weightx = 1.0;
	    gbc_viewsPanel.gridx = 0;
	    gbc_viewsPanel.gridy = 3;
	    controlPanel.add(getViewsPanel(), gbc_viewsPanel);
	}
	return controlPanel;
    }

    /**
     * Created on the first call and given the current player; later calls return the same panel.
     * It is also reached from the polling thread and from onNotesFlushed.
     */
    final MelodyPanel getInputView() {
	if (inputView == null) {
	    inputView = new MelodyPanel();
	    inputView.setPlayer(player);
	    inputView.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "input", TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}
	return inputView;
    }
    
    private MelodyPanel getOutputView() {
	if (outputView == null) {
	    outputView = new MelodyPanel();
	    outputView.setPlayer(player);
	    outputView.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "output", TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}
	return outputView;
    }

    /**
     * Both views get weight 1 in row 0, so extra width is split evenly between input on the left
     * and output on the right.
     */
    private JPanel getViewsPanel() {
	if (viewsPanel == null) {
	    viewsPanel = new JPanel();
	    GridBagLayout gbl_viewsPanel = new GridBagLayout();
	    viewsPanel.setLayout(gbl_viewsPanel);
	    GridBagConstraints gbc_inputPanel = new GridBagConstraints();
	    gbc_inputPanel.weighty = 1;
	    gbc_inputPanel.weightx = 1.0;
	    gbc_inputPanel.fill = GridBagConstraints.BOTH;
	    gbc_inputPanel.gridy = 0;
	    gbc_inputPanel.gridx = 0;
	    viewsPanel.add(getInputView(), gbc_inputPanel);
	    
	    GridBagConstraints gbc_outputPanel = new GridBagConstraints();
	    gbc_outputPanel.weightx = 1.0;
	    gbc_outputPanel.weighty = 1.0;
	    gbc_outputPanel.fill = GridBagConstraints.BOTH;
	    gbc_outputPanel.gridy = 0;
	    gbc_outputPanel.gridx = 1;
	    viewsPanel.add(getOutputView(), gbc_outputPanel);
	}
	return viewsPanel;
    }
    

    // polls the interactor's active notes until pollThread is cleared or replaced
    private void startPolling() { 
	// Each call makes a new thread and stores it before starting it, so any older poller sees a
	// different value at its next check and exits.
	pollThread = new Thread() {
		@Override
		public void run() { 
		    // The loop runs only while this thread is still the one stored in pollThread. Setting
		    // the field to null or starting another poller ends it, and a pass under way no longer
		    // updates the view. An interrupt during the sleep is printed and does not stop it.
		    while (pollThread == Thread.currentThread()) { 
			if (getInteractor().hasActiveNotes()) { 
			    Melody states = getInteractor().getActiveNotes();
			    // Re-checked under the panel's lock because onNotesFlushed clears pollThread under
			    // the same lock. A pass that fetched notes just before a flush stops here instead
			    // of replacing the flushed melody.
			    synchronized (RandomizerPanel.this) {
				if (pollThread != Thread.currentThread()) {
				    break;
				}
				getInputView().setMelody(states.toScore());
			    }
			    invalidate();
			}
			try { 
			    Thread.sleep(50);
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}
		    }
		}
	    };
	pollThread.start();
	
    }

    /**
     * Casts the player to MelodyRandomizer, so a player of another type throws ClassCastException
     * here.
     */
    protected AbstractInteractor getInteractor() {
	return (MelodyRandomizer)(this.player);
    }
    
    @Override
    public void onNotesFlushed(AbstractInteractor player, Melody notestates) { 
	synchronized (this) {
	    pollThread = null;
	    getInputView().setMelody(notestates.toScore());
	}
	invalidate();
    }
    
    @Override
    public void onTrackFlush(Phrase phrase, long tag) { 
	getOutputView().setMelody(phrase.toScore());
    }

    @Override
    public void onNoteOn(int pitch, int velocity, long tag) { 
	if (pollThread == null) { 
	    startPolling();
	}
	getOutputView().setEmptyMessage("");
    }
    
}
