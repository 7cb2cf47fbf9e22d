package csl.jguido;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A ScorePanel above a row of buttons, first the previous and next page buttons. setGMN may be
 * called before initialize, which lays the panel out; subclasses add their buttons after it.
 */
public class ButtonnedScorePanel extends JPanel {

	private ScorePanel scorePanel;

	private JPanel buttonPanel;

	private final JButton previousButton = createPageButton("<", -1);

	private final JButton nextButton = createPageButton(">", 1);

	protected void initialize() {
		setLayout(new BorderLayout());
		add(getScorePanel(), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
		checkPageButtons();
		// laid out now, so that subclasses can count its columns
		getButtonPanel().doLayout();
	}

	public JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = 0;
			c.gridx = 0;
			buttonPanel.add(previousButton, c);
			c.gridx = 1;
			buttonPanel.add(nextButton, c);
		}
		return buttonPanel;
	}

	private JButton createPageButton(String text, final int step) {
		JButton button = new JButton(text);
		button.setToolTipText(step < 0 ? "Previous page" : "Next page");
		button.addActionListener(e -> {
			getScorePanel().setPage(getScorePanel().getPage() + step);
			checkPageButtons();
		});
		return button;
	}

	public ScorePanel getScorePanel() {
		if (scorePanel == null) {
			scorePanel = new ScorePanel();
		}
		return scorePanel;
	}

	public void setGMN(String gmn) {
		getScorePanel().setGMN(gmn);
		checkPageButtons();
	}

	/**
	 * Enables the page buttons that lead to an existing page.
	 */
	public void checkPageButtons() {
		previousButton.setEnabled(getScorePanel().getPage() > 0);
		nextButton.setEnabled(getScorePanel().getPage() < getScorePanel().getPageCount() - 1);
	}
}
