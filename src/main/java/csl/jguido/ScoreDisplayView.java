/*
 * Panel that holds one ScorePanel stretched over a grid-bag layout with 5-pixel insets. It
 * forwards "melody" parameters as GMN text to that ScorePanel and closes its score on close.
 */
package csl.jguido;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import seldevik.InteractorPanel;

public class ScoreDisplayView extends InteractorPanel {
	
	private ScorePanel panel = null;

	public ScoreDisplayView(GuidoScoreDisplayApp app) {
		super(app);
		layoutPanel();
	}
	
	private void layoutPanel() {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		setLayout(new GridBagLayout());
		add(getPanel(), c);
	}

	private ScorePanel getPanel() {
		if ( panel == null ) {
			panel = new ScorePanel();
		}
		return panel;
	}
	
	@Override
	public void onObjectParameter(String key, Object value) {
		// The key matches case-insensitively. The panel is already built here because the
		// constructor's layoutPanel call creates it.
		if(key.equalsIgnoreCase("melody")) {
			panel.setGMN((String)value);
		}
	}
	
	@Override
	public boolean close() {
		super.close();
		getPanel().guidoScore.close();
		return true;
	}
}
