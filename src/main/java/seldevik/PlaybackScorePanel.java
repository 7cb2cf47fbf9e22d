/*
 * Swing score view that shows a melody as notation and adds play, pause and stop buttons after the
 * inherited button row. Setting a melody runs it through GmnConverter, prints the resulting text
 * to standard output and hands it to setGMN for display. The control panel and each button are
 * created on the first call to their getter, and later calls return the same instance. The play
 * handler reads the current melody to turn the selected beat range into melody time.
 */
package seldevik;

import csl.jguido.ButtonnedScorePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PlaybackScorePanel extends ButtonnedScorePanel {

    private JPanel controlPanel;
    private JButton playButton;
    private JButton stopButton;
    private JButton pauseButton;
    /**
     * Package-visible melody currently shown; the play handler reads its start and length.
     */
    Melody sequence;

    public PlaybackScorePanel() {
        this(null);
    }
    /**
     * Sets the melody, and so the displayed score, before the controls are added.
     */
    public PlaybackScorePanel(Melody seq) {
        setSequence(seq);
        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Add the control panel in next cell
        int nbButtons = ((GridBagLayout) getButtonPanel().getLayout()).getLayoutDimensions()[0].length;
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = nbButtons;
        c.gridy = 0;
        getButtonPanel().add(getControlPanel(), c);
    }
    /**
     * This method initializes the control panel
     * 	
     * @return javax.swing.JPanel	
     */
    public JPanel getControlPanel() {
        // Built only once, so the three buttons are added a single time even if this getter is
        // called again.
        if (controlPanel == null) {
            controlPanel = new JPanel();
            controlPanel.setLayout(new GridBagLayout());
            // Play, pause and stop sit in columns 0, 1 and 2 of a single row.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 0;
            controlPanel.add(getPlayButton(), gridBagConstraints);
            controlPanel.add(getPauseButton(), gridBagConstraints1);
            controlPanel.add(getStopButton(), gridBagConstraints2);        
        }
        return controlPanel;
    }
    public void setSequence(Melody seq) {
        sequence = seq;
        // The conversion has two stages: raw event text built from the melody, then Midi2Gmn
        // post-processing. Only the second result reaches setGMN.
        String gmn = GmnConverter.buildGmn(seq);
        gmn = GmnConverter.applyMidi2Gmn(gmn);
        // The generated text is echoed between star lines on every call.
        System.out.println("Generated gmn: ");
        System.out.println("***********************");
        System.out.println(gmn);
        System.out.println("***********************");
        setGMN(gmn);
    }

    /**
     * Builds the panel for the melody, places it in an 800 by 800 frame titled Score, shows the
     * frame and returns the panel so callers can reach its buttons.
     */
    public static PlaybackScorePanel showInFrame(Melody sequence) {
        JFrame frame = new JFrame("Score");
        PlaybackScorePanel scorePanel = new PlaybackScorePanel(sequence);
        frame.getContentPane().add(scorePanel);
        frame.setSize(800, 800);
        frame.setVisible(true);
        return scorePanel;
    }
    /**
     * This method initializes play button
     * 
     * @return javax.swing.JButton  
     */
    public JButton getPlayButton() {
        if (playButton == null) {
            playButton = new JButton();
            // The icon is loaded from the classpath at an absolute path.
            playButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Play24.png")));
            playButton.setToolTipText("Play melody");
            // Equal preferred and maximum sizes of 25 by 25 keep all three buttons the same square
            // size.
            playButton.setPreferredSize(new Dimension(25, 25));
            playButton.setMaximumSize(new Dimension(25, 25));
            playButton.addActionListener(new ActionListener() {
                @SuppressWarnings("deprecation")
				public void actionPerformed(ActionEvent e) {
                    // Maps the selected start beat onto melody time as start + beat × length ÷
                    // total beats. With start 0, length 8, a 16-beat score and start beat 4, this
                    // gives 0 + 4×8/16 = 2.
                    float from = sequence.getStart()+getScorePanel().getStartPlayBeat()*sequence.getLength()/getScorePanel().getScoreDurationInBeats();
                    // Same mapping for the end beat: in that example, end beat 16 gives 8, the
                    // melody's end.
                    float to = sequence.getStart()+getScorePanel().getEndPlayBeat()*sequence.getLength()/getScorePanel().getScoreDurationInBeats();
                }
            });
        }
        return playButton;
    }
    /**
     * This method initializes stop button
     * 
     * @return javax.swing.JButton  
     */
    public JButton getStopButton() {
        if (stopButton == null) {
            stopButton = new JButton();
            stopButton.setMaximumSize(new Dimension(25, 25));
            stopButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Stop24.png")));
            stopButton.setToolTipText("Stop melody");
            stopButton.setPreferredSize(new Dimension(25, 25));
            stopButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Stopping is handed to the inherited score panel.
                    getScorePanel().stop();
                }
            });
        }
        return stopButton;
    }
    /**
     * This method initializes pause button
     * 
     * @return javax.swing.JButton  
     */
    public JButton getPauseButton() {
        if (pauseButton == null) {
            pauseButton = new JButton();
            pauseButton.setMaximumSize(new Dimension(25, 25));
            pauseButton.setToolTipText("Pause melody");
            pauseButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Pause24.png")));
            pauseButton.setPreferredSize(new Dimension(25, 25));
            pauseButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                }
            });
        }
        return pauseButton;
    }

}
