package seldevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class InteractorFrame extends JFrame {

	private JPanel contentPanel = null;

	private ScoreView scoreDisplay = null;

	private javax.swing.JSplitPane splitPane = null;

	MusES.player.BasePlayer player;

	private InteractorPanel interactorPanel;

	/**
	 * Default constructor
	 */
	public InteractorFrame() {
		super();
		initialize();
	}

	public InteractorFrame(MusES.player.BasePlayer player) {
		super();
		this.player = player;
		initialize();
	}

	/**
	 * This method initializes this frame
	 */
	private void initialize() {
		// The height stacks the score display above the interactor panel, to match the vertical
		// split.
		setSize(getInteractorPanel().getPreferredSize().width, getInteractorPanel().getPreferredSize().height
				+ getScoreDisplay().getPreferredSize().height);
		setContentPane(getContentPanel());
		this.setFocusable(true);

		// The title comes from the player when one is given.
		if (player != null)
			this.setTitle(player.getName());
		else
			this.setTitle("Interactor Frame");

		this.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Focus on the frame is passed on to the interactor panel so that input reaches
				// it.
				getInteractorPanel().requestFocus();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// A refused confirmation keeps the frame open. This works only because the default
				// close operation does nothing.
				if(!getInteractorPanel().confirmClose()){
					return;
				}
				if (player != null)
					player.release();
				ApplicationConnector.getInstance().refreshLists();
				// The frame is hidden, not disposed, after the player is released and the lists
				// are refreshed.
				setVisible(false);
			}
		});
		// Closing is left entirely to the window listener above.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getSplitPane(), java.awt.BorderLayout.CENTER);
		}
		return contentPanel;
	}

	/**
	 * This method initializes scoreDisplay
	 */
	public ScoreView getScoreDisplay() {
		if (scoreDisplay == null) {
			scoreDisplay = new ScoreView();
			scoreDisplay.setPlayer(player);
		}
		return scoreDisplay;
	}

	/**
	 * This method initializes splitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private javax.swing.JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new javax.swing.JSplitPane();
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setContinuousLayout(false);
			splitPane.setDividerSize(6);
			// The divider starts at the score's preferred height, so the score is fully visible
			// when the frame opens.
			splitPane.setDividerLocation(getScoreDisplay().getPreferredSize().height);
			splitPane.setOneTouchExpandable(true);
			splitPane.setTopComponent(getScoreDisplay());
			splitPane.setBottomComponent(getInteractorPanel());
		}
		return splitPane;
	}

	public InteractorPanel getInteractorPanel() {
		if (interactorPanel == null) {
			// The panel comes from the player; without one, as after the default constructor, it
			// is a plain InteractorPanel.
			interactorPanel = player == null ? new InteractorPanel() : player.createPanel();
		}
		return interactorPanel;
	}

	/**
	 * Packing sizes the score to its current preferred height, so the divider is set again to give
	 * the interactor panel its whole preferred height.
	 */
	public void pack() {
		super.pack();
		getSplitPane().setDividerLocation(getScoreDisplay().getPreferredSize().height);
	}

	public void collapseScore() {
		// Location 0 gives all the space to the interactor panel and hides the score.
		getSplitPane().setDividerLocation(0);
	}

	public void setInteractorBackground(Color color) {
		getInteractorPanel().setBackground(color);
	}
}
