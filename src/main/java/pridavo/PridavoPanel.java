/*
 * Interactor panel whose whole area is one score view, built once and connected to the inherited
 * listener and player. Background colour changes are passed on to that view. An object parameter
 * sent with the command "melody" (in any case) is cast to a score and shown in the view.
 */
package pridavo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import MusES.player.BasePlayer;
import seldevik.InteractorPanel;
import seldevik.MelodyPanel;
import seldevik.Score2;
import seldevik.ScoreView;

public class PridavoPanel extends InteractorPanel {

	private ScoreView melodyPanel = null;

	public PridavoPanel(BasePlayer player) {
		super(player);
		initLayout();
	}

	private void initLayout() {
		GridBagConstraints gridBagConstraints ;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0; gridBagConstraints.fill = GridBagConstraints.BOTH; gridBagConstraints.weightx = 1.0; gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridy = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(387, 200);
		this.add(getMelodyPanel(), gridBagConstraints);
	}

	/**
	 * This method initializes melodyPanel	
	 * 	
	 * @return seldevik.MelodyPanel	
	 */
	private MelodyPanel getMelodyPanel() {
		// Built on first call, which the constructor's layout step makes, so setBackground and
		// later calls reuse the same view.
		if (melodyPanel == null) {
			melodyPanel = new ScoreView();
			melodyPanel.addListener(listener);
			melodyPanel.setPlayer(player);
			melodyPanel.setSize(new Dimension(401, 200));
		}
		return melodyPanel;
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		getMelodyPanel().setBackground(bg);
	}

	/**
	 * set the melody to the panel.
	 * 
	 */
	@Override
	public void onObjectParameter(String command, Object param) {
		if (command.equalsIgnoreCase("melody")){
			// A param that is not a Score2 throws ClassCastException here.
			Score2 m = (Score2) param;
			// The field can be read directly because initLayout, run from the constructor, has
			// already built the view.
			melodyPanel.setMelody(m);
		}
	}

}
