/*
 * Shows one MelodyPanel that fills this interactor panel and is given the player passed to the
 * constructor. Background colour changes are passed on to it, and an object parameter named
 * melody, in any letter case, becomes the melody it shows.
 */
package MusES.apps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import MusES.player.BasePlayer;

import seldevik.InteractorPanel;
import seldevik.MelodyPanel;
import seldevik.Score2;

public class MelodyAppPanel extends InteractorPanel {


	private MelodyPanel melodyPanel = null;

	public MelodyAppPanel(BasePlayer source) {
		super(source);		
		initialize();
	}

	private void initialize() {
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridy = 0;

		this.setLayout(new GridBagLayout());
		this.setSize(387, 200);
		// A single cell at 0,0 with BOTH fill and weights of 1 lets the melody panel stretch over
		// the whole area.
		this.add(getMelodyPanel(), gridBagConstraints);	

	}

	private MelodyPanel getMelodyPanel() {
		if (melodyPanel == null) {
			melodyPanel = new MelodyPanel();
			melodyPanel.setPlayer(player);
			melodyPanel.setSize(new Dimension(401, 200));
		}
		return melodyPanel;
	}

	
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		// Passed on so that the child, which covers the whole panel, shows the same colour.
		getMelodyPanel().setBackground(color);
	}
	
	@Override
	public void onObjectParameter(String name, Object value) {
		
		if (name.equalsIgnoreCase("melody")) {
			Score2 s= (Score2) value;
			melodyPanel.setMelody(s);
		}
		
	}

}
