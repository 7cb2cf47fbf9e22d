/*
 * Swing panel that lists a user's recorded sessions, shows the phrases of the selected one, and
 * records new sessions. setSessionManager fills the session model, and selecting exactly one
 * session fills the phrase model through showSession. The record button creates a session, inserts
 * it at index 0 and selects it, then starts two PhraseRecorders that report to this panel. Each
 * flushed phrase arrives in onNotesFlushed, which appends it to whatever session is selected, so
 * the session list stays disabled until stop. Stop releases the recorders, sorts the session by
 * time and reloads its phrases.
 */
package pridavo;

import MusES.player.AbstractInteractor;
import MusES.player.BasePlayer;
import MusES.player.PlayerListener;

import ctor.AbstractContinuator;
import ctor.PhraseRecorder;

import compo.Compositor;

import grame.midishare.Midi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldevik.BlinkLabel;
import seldevik.Melody;
import seldevik.Note;
import seldevik.Phrase;
import seldevik.Player;
import seldevik.ScoreRollPanel;
import seldevik.ScoreView;
import seldevik.TestPanel;
import seldevik.TimestampUtil;

/**
 * Implements PlayerListener so that the PhraseRecorders can deliver phrases here; onNotesFlushed
 * is the only callback that does anything.
 */
public class SessionPanel extends JPanel implements PlayerListener
{
     private JPanel sessionsPanel = null;
     /**
      * Holds sessions in model order; a newly recorded session is inserted at index 0, above the
      * loaded ones.
      */
     JList<PridavoSession> sessionList = null;
     DefaultListModel<PridavoSession> sessionModel = null;
     private JScrollPane sessionScroll = null;
     private JPanel sessionButtonPanel = null;
     JButton recordButton = null;
     private JScrollPane phraseScroll = null;
     /**
      * Shows the melodies of the single selected session, or stays empty when zero or several
      * sessions are selected.
      */
     JList<Melody> phraseList = null;
     DefaultListModel<Melody> phraseModel;
     
     /**
      * Both recorders are created anew on each record click, stay null until the first recording,
      * and are released by stopRecorders.
      */
     PhraseRecorder continuatorRecorder;
	PhraseRecorder userRecorder;
     /**
      * Supplies the continuator, the score panel and the input switch; it is null when the
      * no-argument constructor is used, and several handlers return early in that case.
      */
     MirorPridavo mirror;
	
	JButton stopButton = null;
	/**
	 * Source of the sessions; while it is null the record button stays disabled and the record
	 * handler does nothing.
	 */
	User sessionManager;
	ScoreView melodyView = null;
	private JTextArea infoArea = null;
	private JButton paramsButton = null;
	private JPanel parametersPanel = null;
	private JButton memoryButton = null;
	private JScrollPane infoScroll = null;
	private JPopupMenu sessionPopup = null;
	private JMenuItem sendSelectedItem = null;
	private JMenuItem visualizeItem = null;
	private JPopupMenu phrasePopup = null;
	private JMenuItem sendSessionsItem = null;
	private JMenuItem exportCsvItem;
	private JMenuItem exportMidiItem;
	private JMenuItem testGuidoItem;
	private JMenuItem openComposItem;
	/**
	 * Created inside getParametersPanel rather than in a getter, so it exists only after
	 * buildLayout has run.
	 */
	BlinkLabel statusLabel = null;
	private JSplitPane splitPane = null;
	/**
	 * Lazily built by getJingle and dropped by releaseJingle.
	 */
	private BasePlayer jingle;
	private JMenuItem recognitionTestItem;
	private JPopupMenu multiPopup;
	private JMenuItem playItem;
	private JMenuItem sendMemoryItem;
	
	/**
	 * Leaves mirror null, so getMelodyView attaches no player to the score view.
	 */
	public SessionPanel()
	{
		super();
		buildLayout();
	}

	public SessionPanel(MirorPridavo mirror) 
	{
		this.mirror = mirror;
		buildLayout();
	}
	
	/**
	 * Releases whichever recorders exist; it is called by the stop button before the session is
	 * re-sorted, so no phrase arrives after sorting.
	 */
	public void stopRecorders()
	{
		if (continuatorRecorder != null) continuatorRecorder.release();
		if (userRecorder != null) userRecorder.release();
	}
	
	/**
	 * Places three panels side by side in row 1, columns 0 to 2, each with weight 1 so they share
	 * extra width and height equally.
	 */
	private void buildLayout() 
	{
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.weighty = 1.0D;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.gridy = 1;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.weightx = 1.0D;
		gridBagConstraints6.weighty = 1.0D;
		gridBagConstraints6.gridx = 2;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 1;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.weightx = 1.0D;
		gridBagConstraints2.weighty = 1.0D;
		gridBagConstraints2.gridx = 0;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 0;
		this.setSize(1147, 239);
		this.setLayout(new GridBagLayout());
		this.setName("Continuator Session Manager");
		// These calls also create shared state through the lazy getters: the session model, the
		// status label, the phrase model and the melody view. setSessionManager and the record
		// handler dereference these fields directly, so this must run first.
		this.add(getSessionsPanel(), gridBagConstraints2);
		this.add(getParametersPanel(), gridBagConstraints5);
		this.add(getSplitPane(), gridBagConstraints6);
	}

	/**
	 * The scrolling session list fills row 0 with all the spare space, and the button row sits
	 * below it spanning two columns.
	 */
	private JPanel getSessionsPanel() 
	{
		if (sessionsPanel == null) 
		{
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridwidth = 2;
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.weighty = 1.0D;
			gridBagConstraints3.gridx = 0;
			sessionsPanel = new JPanel();
			sessionsPanel.setLayout(new GridBagLayout());
			sessionsPanel.setPreferredSize(new Dimension(110, 157));
			sessionsPanel.setMinimumSize(new Dimension(110, 48));
			// setSessionManager later casts this border to TitledBorder to rewrite the count, so
			// it must stay a titled border.
			sessionsPanel.setBorder(BorderFactory.createTitledBorder(null, "Sessions (0)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			sessionsPanel.add(getSessionScroll(), gridBagConstraints3);
			sessionsPanel.add(getSessionButtonPanel(), gridBagConstraints4);
		}
		return sessionsPanel;
	}

	final JList<PridavoSession> getSessionList() 
	{
		if (sessionList == null) 
		{
			sessionList = new JList<PridavoSession>();
			sessionList.setLocation(new Point(0, 0));
			sessionList.setMinimumSize(new Dimension(200, 50));
			sessionList.setModel(getSessionModel());
			sessionList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e) 
				{
					getInfoArea().setText("");
					// Parameters and memory act on one session only, so with zero or several
					// sessions selected both buttons are disabled and the phrase list is cleared.
					if (getSessionList().getSelectedIndices().length != 1)
					{
						getParamsButton().setEnabled(false);
						getMemoryButton().setEnabled(false);
						showSession(null);
						return;
					}
					
					int index = sessionList.getSelectedIndex();
					PridavoSession session = sessionModel.elementAt(index);
					getParamsButton().setEnabled(true);
					getMemoryButton().setEnabled(true);
					showSession(session);
					// Each option string becomes one line of the info area, which was emptied at
					// the start of this handler.
					String options[] = session.getOptions();
					for (String option : options)
					{
						getInfoArea().append(option + "\r\n");
					}
				}
			});
		
			sessionList.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent evt)
				{
					// A right click with at least one session selected opens phrasePopup, whose
					// items act on sessions, not on phrases.
					if (evt.getButton() == MouseEvent.BUTTON3)
					{
						if (getSessionList().getSelectedIndices().length > 0)
						{
							getPhrasePopup().show(evt.getComponent(), evt.getX(), evt.getY());
						}
					}
				}
			});
		}
		
		return sessionList;
	}

	private JScrollPane getSessionScroll() 
	{
		if (sessionScroll == null) 
		{
			sessionScroll = new JScrollPane();
			sessionScroll.setPreferredSize(new Dimension(160, 131));
			sessionScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			sessionScroll.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			sessionScroll.setViewportView(getSessionList());
		}
		return sessionScroll;
	}

	private JPanel getSessionButtonPanel() 
	{
		if (sessionButtonPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 4;
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.weightx = 0.5D;
			gridBagConstraints3.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			gridBagConstraints2.weightx = 0.5D;
			gridBagConstraints2.gridy = 1;
			sessionButtonPanel = new JPanel();
			sessionButtonPanel.setLayout(new GridBagLayout());
			sessionButtonPanel.add(getRecordButton(), gridBagConstraints2);
			sessionButtonPanel.add(getStopButton(), gridBagConstraints3);
		}
		return sessionButtonPanel;
	}

	/**
	 * Starts a new recording session; the button is enabled only after a non-null session manager
	 * is set.
	 */
	private JButton getRecordButton() 
	{
		if (recordButton == null) 
		{
			recordButton = new JButton();
			recordButton.setText("record");
			recordButton.setFont(new Font("Dialog", Font.BOLD, 10));
			recordButton.setToolTipText("Records a new session with current parameters");
			recordButton.setEnabled(false);
			recordButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					if (sessionManager == null) return;
					
					// The session is named by the current timestamp, and its start time is taken
					// from Midi.GetTime.
					String name = TimestampUtil.currentTimestamp();
					
					AbstractContinuator ctor = getContinuator();
					
					// Recording is refused while the continuator forwards its input, and the user
					// is told to turn that off.
					if (ctor.getForwarding())
		     		{
		     			JOptionPane.showMessageDialog(SessionPanel.this, "Cannot record session with thru on, please deactivate thru!");
		     			return;
		     		}
					
					ctor.reset2();
					PridavoSession session = sessionManager.createSession(name, Midi.GetTime(), ctor);
					// If the manager declines to create the session, nothing is started and the
					// panel state is unchanged.
					if (session ==null) return;
					
					playJingle();
					continuatorRecorder = new PhraseRecorder(ctor);
					userRecorder = new PhraseRecorder();
					continuatorRecorder.addListener(SessionPanel.this);
					userRecorder.addListener(SessionPanel.this);
					// Both recorders take their hold time from the continuator at the moment
					// recording starts.
					continuatorRecorder.setHoldTime(getContinuator().getHoldTime());
					userRecorder.setHoldTime(getContinuator().getHoldTime());
					
					// The session is inserted at the top and selected. This makes it the one
					// getSelectedSession returns to onNotesFlushed for the whole recording.
					sessionModel.add(0, session);
					recordButton.setEnabled(false);
					stopButton.setEnabled(true);
					getSessionList().setEnabled(false);
					getMelodyView().setEnabled(false);
					// Selecting fires the session list listener, which calls showSession and
					// re-enables the params and memory buttons. The buttons are therefore disabled
					// again only after this call; reversing the order would leave them enabled
					// during recording.
					sessionList.setSelectedIndex(0);
					getMemoryButton().setEnabled(false);
					getParamsButton().setEnabled(false);
					getPhraseList().setEnabled(false);
					mirror.setInputEnabled(false);
					statusLabel.setText("RECORDING");
					statusLabel.setForeground(Color.red);
					statusLabel.startBlinking();
				}

				// Reads the continuator from mirror on every call instead of caching it.
				private AbstractContinuator getContinuator() 
				{
					return mirror.getContinuator();
				}
			});
	   }
		
		return recordButton;
	}

	// Plays a single short note to signal the start of a session
	protected void playJingle() 
	{
		Melody melody = new Melody();
		melody.addAndExtend(new Note(60, 1.0D, 0.25D));
		// The note plays through the shared jingle player on the continuator's output port and
		// channel.
		Player player = melody.createListPlayer(getJingle());
		player.playNow();
	}

	/**
	 * The port and channel are copied only when the player is first built. A later change on the
	 * continuator takes effect only after releaseJingle clears this field.
	 */
	private BasePlayer getJingle() 
	{
		if (jingle == null)
		{
			jingle = new BasePlayer("Jingle");
			jingle.setOutputPort(mirror.getContinuator().getOutputPort());
			jingle.setOutputChannel(mirror.getContinuator().getOutputChannel());
		}
		
		return jingle;
	}

	private DefaultListModel<PridavoSession> getSessionModel() 
	{
		if (sessionModel == null) sessionModel = new DefaultListModel<PridavoSession>();
		return sessionModel;
	}

	private JScrollPane getPhraseScroll() 
	{
		if (phraseScroll == null) 
		{
			phraseScroll = new JScrollPane();
			phraseScroll.setMinimumSize(new Dimension(140, 22));
			phraseScroll.setViewportView(getPhraseList());
		}
		return phraseScroll;
	}

	/**
	 * Selecting a phrase draws it in the score view; a right click opens one of two popups
	 * depending on how many phrases are selected.
	 */
	final JList<Melody> getPhraseList() 
	{
		if (phraseList == null) 
		{
			phraseList = new JList<Melody>();
			phraseList.setMinimumSize(new Dimension(350, 50));
			phraseList.setModel(getPhraseModel());
			phraseList.setCellRenderer(new MelodyInfoRenderer());
			phraseList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent evt) 
				{
					// The view is cleared first, so a deselection (index -1) leaves it empty.
					getMelodyView().setMelody(null);
					
					int index = phraseList.getSelectedIndex();
					if (index < 0 ) return;
					// The selected session's maximum legato ratio is passed to toChords when the
					// melody is turned into chords for display.
					float ratio = getSelectedSession().getMaxLegatoRatio();
					Melody melody = phraseModel.get(index);
					// Titles come from onNotesFlushed: "User" lowercases to "user" and gets pink,
					// while "Ctor" gets violet.
					if (melody.getTitle().toLowerCase().startsWith("user"))
					{
						melodyView.setBackground(ScoreRollPanel.pinkColor());
					} else
					{
						melodyView.setBackground(ScoreRollPanel.violetColor());
					}
					
					melodyView.setMelody(melody.toChords(ratio));
					melodyView.setTitle(melody.getTitle());
				}
			});
			
			phraseList.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent evt)
				{
					if (evt.getButton() == MouseEvent.BUTTON3)
					{
						int size = getPhraseList().getSelectedIndices().length;
						
						if (size > 0)
						{
						  // One selected phrase opens sessionPopup (play or send that phrase); two
						  // or more open multiPopup, which can only send.
						  if (size == 1)
						  {
							  getSessionPopup().show(evt.getComponent(), evt.getX(), evt.getY());
						  } else
						  {
							  getMultiPopup().show(evt.getComponent(), evt.getX(), evt.getY());
						  }
						}
					}
				}
					
			});
		}
		
		return phraseList;
	}

	final DefaultListModel<Melody> getPhraseModel() 
	{
		if (phraseModel == null) 
		{
			phraseModel = new DefaultListModel<Melody>();
		}
		
		return phraseModel;
	}

	/**
	 * Receives each phrase a recorder flushes during recording and attaches it to the session
	 * currently selected in the list.
	 */
	@Override
	public void onNotesFlushed(AbstractInteractor source, Melody melody) 
	{
		PridavoSession session = getSelectedSession();
		if (session == null)
		{
			System.out.println("no session active! ");
			return;
		}
		
		 // Phrases from a source named "MidiShareRecorder" (compared without case) are titled
		 // "User", and all others "Ctor"; the phrase list colours rows by this title.
		 if (source.getName().equalsIgnoreCase("MidiShareRecorder"))
		 {
			 melody.setTitle("User");
		 } else melody.setTitle("Ctor"); 
		 
			 // The phrase is shown at once in arrival order, saved through the session, and added
			 // to its in-memory list; the stop button later re-sorts it by time.
			 phraseModel.addElement(melody);
			 session.saveMelody(melody); 
			 session.addMelody(melody);
	}

	/**
	 * With several sessions selected, JList returns the lowest selected index, so single-session
	 * actions use the topmost selected session; it returns null when nothing is selected.
	 */
	final PridavoSession getSelectedSession() 
	{
		int index = getSessionList().getSelectedIndex();
		
		if (index < 0) return null;
		
		return getSessionModel().elementAt(index);
	}

	@Override
	public void onActiveSensing() {}
	@Override
	public void onNoteOff(int channel, long pitch) {}
	@Override
	public void onNoteOn(int channel, int pitch, long vel) {}
	@Override
	public void onTrackFlush(Phrase phrase, long time) {}
	@Override
	public void onFloatParameter(String name, float value) {}

	/**
	 * Clears both lists even when the manager is null, then loads and lists that manager's
	 * sessions. For example, with three sessions the border reads "Sessions (3)".
	 */
	public void setSessionManager(User sessionManager) 
	{
		this.sessionManager = sessionManager;
		
		phraseModel.removeAllElements();
		sessionModel.removeAllElements();
		
		if (sessionManager == null) 
		{
			getRecordButton().setEnabled(false);
			return;
		}
		
		sessionManager.loadSessions();
		getRecordButton().setEnabled(true);
		for (PridavoSession session : sessionManager.getSessions()) 
		{
			sessionModel.addElement(session);
		}
		
		TitledBorder border = (TitledBorder) getSessionsPanel().getBorder();
		border.setTitle("Sessions (" + sessionModel.size() + ")");
		this.repaint();
	}

	/**
	 * Fills the phrase list from a session and loads its melodies on first use; passing null just
	 * clears the list.
	 */
	protected void showSession(PridavoSession session) 
	{
		phraseModel.removeAllElements();
		if (session == null) return;
		if (!session.isLoaded()) session.loadMelodies();
		
		for (Melody melody : session.getMelodies()) 
		{
			phraseModel.addElement(melody);
		}
		
		getMelodyView().setTitle("");
	}
	
	/**
	 * Ends a recording: it releases the recorders, re-sorts the session's phrases by time, and
	 * re-enables every control the record button disabled.
	 */
	private JButton getStopButton() 
	{
		if (stopButton == null) {
			stopButton = new JButton();
			stopButton.setEnabled(false);
			stopButton.setFont(new Font("Dialog", Font.BOLD, 10));
			stopButton.setToolTipText("Close current session");
			stopButton.setText("stop");
			stopButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					stopRecorders();
					stopButton.setEnabled(false);
					recordButton.setEnabled(true);
					// This relies on the list still selecting the recorded session, which the
					// disabled session list guarantees.
					PridavoSession session = getSelectedSession();
					session.sortByTime();
					// The list was built in arrival order by onNotesFlushed, so it is rebuilt from
					// the session after sortByTime.
					getPhraseModel().clear();
					for (Melody melody : getSelectedSession().getMelodies()) 
					{
						phraseModel.addElement(melody);
					}
					getPhraseList().setEnabled(true);
					getMelodyView().setEnabled(true);
					getMemoryButton().setEnabled(true);
					getParamsButton().setEnabled(true);
					getSessionList().setEnabled(true);
					mirror.setInputEnabled(true);
					statusLabel.setText("NOT RECORDING!!");
					statusLabel.setForeground(Color.blue);
					statusLabel.stopBlinking();
				}
			});
	}
		return stopButton;
	}

	/**
	 * A fixed 250 by 44 read-only score view. When mirror exists it plays through the continuator
	 * cast to BasePlayer.
	 */
	final ScoreView getMelodyView() 
	{
		if (melodyView == null) 
		{
			melodyView = new ScoreView();
			melodyView.setPreferredSize(new Dimension(250, 44));
			melodyView.setMinimumSize(new Dimension(250, 44));
			melodyView.setMaximumSize(new Dimension(250, 44));
			if (mirror != null) melodyView.setPlayer((BasePlayer)mirror.getContinuator());
			melodyView.setScoreEditable(false);
		}
		
		return melodyView;
	}

	@Override
	public void onObjectParameter(String name, Object value) {}

	final JTextArea getInfoArea() 
	{
		if (infoArea == null) 
		{
			infoArea = new JTextArea();
			// This placeholder is replaced as soon as the session selection changes, because the
			// listener empties the area first.
			infoArea.setText("infos");
			infoArea.setMinimumSize(new Dimension(150, 50));
			infoArea.setEditable(false);
		}
		return infoArea;
	}

	final JButton getParamsButton() 
	{
		if (paramsButton == null) {
			paramsButton = new JButton();
			paramsButton.setEnabled(false);
			paramsButton.setText("params => Ctor");
			paramsButton.setFont(new Font("Dialog", Font.BOLD, 10));
			paramsButton.setToolTipText("Send parameters to Continuator");
			paramsButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					sendParamsToCtor();
				}
			});
			
		}
		return paramsButton;
	}

	/**
	 * Applies the selected session's stored options to mirror's score panel; it does nothing when
	 * no session is selected.
	 */
	protected void sendParamsToCtor() 
	{
		PridavoSession session = getSelectedSession();
		
		if (session == null) return;
		session.applyOptions(mirror.getScorePanel());
	}

	/**
	 * The info area takes row 0 across two columns with all spare space, the status label sits in
	 * row 1, and the two buttons share row 2.
	 */
	private JPanel getParametersPanel() 
	{
		if (parametersPanel == null) 
		{
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints.gridy = 1;
			
			statusLabel = new BlinkLabel();
			statusLabel.setText("NOT RECORDING!");
			statusLabel.setForeground(Color.blue);
			statusLabel.setFont(new Font("Dialog", Font.BOLD, 18));
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			gridBagConstraints2.weightx = 0.5D;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 0.5D;
			gridBagConstraints3.gridx = 0;
			
			parametersPanel = new JPanel();
			parametersPanel.setLayout(new GridBagLayout());
			parametersPanel.setMinimumSize(new Dimension(100, 70));
			parametersPanel.setBorder(BorderFactory.createTitledBorder(null, "Parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			parametersPanel.add(getParamsButton(), gridBagConstraints3);
			parametersPanel.add(getMemoryButton(), gridBagConstraints2);
			parametersPanel.add(getInfoScroll(), gridBagConstraints1);
			parametersPanel.add(statusLabel, gridBagConstraints);
			}
		return parametersPanel;
	}

	final JButton getMemoryButton() 
	{
		if (memoryButton == null) {
			memoryButton = new JButton();
			memoryButton.setEnabled(false);
			memoryButton.setFont(new Font("Dialog", Font.BOLD, 10));
			memoryButton.setToolTipText("Sends memory (user melodies only) to Ctor");
			memoryButton.setText("memory => Ctor");
			memoryButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					sendMemoryToCtor();
				}
			});
			
		}
		return memoryButton;
	}

	/**
	 * Pushes the selected session's user melodies to the score panel through applyUserMelodies.
	 */
	protected void sendMemoryToCtor() 
	{
		if (mirror == null) return;
		PridavoSession session = getSelectedSession();
		if (session == null) return;
		session.applyUserMelodies(mirror.getScorePanel());
	}

	private JScrollPane getInfoScroll() 
	{
		if (infoScroll == null) 
		{
			infoScroll = new JScrollPane();
			infoScroll.setViewportView(getInfoArea());
		}
		return infoScroll;
	}

	/**
	 * Shown for exactly one selected phrase.
	 */
	final JPopupMenu getSessionPopup() 
	{
		if (sessionPopup == null) 
		{
			sessionPopup = new JPopupMenu();
			sessionPopup.add(getPlayItem());
			sessionPopup.add(getSendMemoryItem());
		}
		return sessionPopup;
	}
	
	/**
	 * Shown for two or more selected phrases.
	 */
	final JPopupMenu getMultiPopup() 
	{
		if (multiPopup == null) 
		{
			multiPopup = new JPopupMenu();
			multiPopup.add(getSendSelectedItem());
		}
		return multiPopup;
	}

	/**
	 * This item and the one built by getSendSelectedItem run the same sendSelectedToMemory; only
	 * their popup and label differ.
	 */
	private JMenuItem getSendMemoryItem() 
	{
		if (sendMemoryItem == null) {
			sendMemoryItem = new JMenuItem();
			sendMemoryItem.setText("Send melody to Continuator memory");
			sendMemoryItem.setForeground(Color.magenta);
			sendMemoryItem.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					sendSelectedToMemory();
				}
			});
			
		}
		return sendMemoryItem;
	}

	private JMenuItem getSendSelectedItem() 
	{
		if (sendSelectedItem == null) {
			sendSelectedItem = new JMenuItem();
			sendSelectedItem.setText("Send selected melodies to Continuator memory");
			sendSelectedItem.setForeground(Color.magenta);
			sendSelectedItem.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					sendSelectedToMemory();
				}
			});
		}
		return sendSelectedItem;
	}

	private JMenuItem getPlayItem() 
	{
		if (playItem == null) {
			playItem = new JMenuItem();
			playItem.setText("Play melody to Continuator");
			playItem.setForeground(Color.magenta);
			playItem.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					playSelectedPhrase();
				}
			});
		}
		return playItem;
	}
	
	/**
	 * Injects the first selected phrase into the continuator. The popup offering this appears only
	 * when exactly one phrase is selected.
	 */
	protected void playSelectedPhrase() 
	{
		List<Melody> selected =  getSelectedPhrases();
		Melody melody = selected.get(0);
		AbstractContinuator ctor = mirror.getContinuator();
		ctor.injectPhrase(melody);
	}

	/**
	 * Sends every selected phrase to the score panel through the selected session's sendMelodies.
	 */
	protected void sendSelectedToMemory() 
	{
		if (mirror == null) return;
		
		List<Melody> selected = getSelectedPhrases();
		
		PridavoSession session = getSelectedSession();
		if (session == null) return;
		session.sendMelodies(mirror.getScorePanel(), selected);
	}

	/**
	 * Returns the selected melodies in ascending list order, as JList reports the indices; the
	 * list is empty when nothing is selected.
	 */
	private List<Melody> getSelectedPhrases() 
	{
		int indices[] = getPhraseList().getSelectedIndices();
        ArrayList<Melody> selected = new ArrayList<Melody>(indices.length);
        
        for (int index : indices)
        {
        	Melody melody = phraseModel.get(index);
        	selected.add(melody);
        }
        
		return selected;
	}

	/**
	 * Same as getSelectedPhrases but for sessions, in ascending list order.
	 */
	protected List<PridavoSession> getSelectedSessions() 
	{
		int indices[] = getSessionList().getSelectedIndices();
        ArrayList<PridavoSession> selected = new ArrayList<PridavoSession>(indices.length);
        
        for (int index : indices)
        {
        	PridavoSession session = sessionModel.get(index);
        	selected.add(session);
        }
        
		return selected;
	}

	/**
	 * Send and compose act on all selected sessions. Visualize, the exports, Guido and recognition
	 * test act only on the topmost selected one, through getSelectedSession.
	 */
	final JPopupMenu getPhrasePopup() 
	{
		if (phrasePopup == null) 
		{
			phrasePopup = new JPopupMenu();
			phrasePopup.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			phrasePopup.add(getSendSessionsItem());
			phrasePopup.addSeparator();
			phrasePopup.add(getVisualizeItem());
			phrasePopup.add(getExportCsvItem());
			phrasePopup.add(getExportMidiItem());
			phrasePopup.addSeparator();
			phrasePopup.add(getOpenComposItem());
			phrasePopup.add(getTestGuidoItem());
			phrasePopup.add(getRecognitionTestItem());
		}
		return phrasePopup;
	}

	private JMenuItem getRecognitionTestItem()
	{
		if (recognitionTestItem == null) {
			recognitionTestItem = new JMenuItem();
			recognitionTestItem.setText("Add session to recognition test");
			recognitionTestItem.setToolTipText("Add session to recognition test");
			recognitionTestItem.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{ 
					TestPanel.showFrame();
					TestPanel.getInstance().addSession(getSelectedSession());
				}
			});
		}
		return recognitionTestItem;
	}

	private JMenuItem getOpenComposItem()
	{
		if (openComposItem == null) {
			openComposItem = new JMenuItem();
			openComposItem.setText("Open MIROR-COMPO with melodies from this session");
			openComposItem.setToolTipText("Open MIROR-COMPO with melodies from this session");
			openComposItem.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// The compositor learns the user melodies of all selected sessions without
					// transposition and then opens its own frame.
					Compositor compo = new Compositor(mirror.getContinuator());
					compo.learnPhrasesWithoutTransposition(collectPhrases(getSelectedSessions()));
					compo.createFrame();
				}
			});
		}
		return openComposItem;
	}
	
	private JMenuItem getTestGuidoItem() 
	{
		if (testGuidoItem == null) {
			testGuidoItem = new JMenuItem();
			testGuidoItem.setText("Test Guido");
			testGuidoItem.setToolTipText("Test guido works with melodies of this session");
			testGuidoItem.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{ 
					getSelectedSession().testScores();
				}
					
			});
		}
		return testGuidoItem;
	}

	private JMenuItem getExportCsvItem() 
	{
		if (exportCsvItem == null) {
			exportCsvItem = new JMenuItem();
			exportCsvItem.setText("Export to CSV file");
			exportCsvItem.setToolTipText("Text file with columns separated by commas, to import in Excel");
			exportCsvItem.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) { getSelectedSession().exportCsv();	}
			});
		}
		
		return exportCsvItem;
	}

	private JMenuItem getExportMidiItem() 
	{
		if (exportMidiItem == null) {
			exportMidiItem = new JMenuItem();
			exportMidiItem.setText("Export to MIDI file");
			exportMidiItem.setToolTipText("User on Midi channel 1, Ctor on Midi channel 2");
			exportMidiItem.addActionListener(new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) { getSelectedSession().exportMidi((BasePlayer)mirror.getContinuator());	}
			});
		}
		
		return exportMidiItem;
	}

	private JMenuItem getSendSessionsItem() 
	{
		if (sendSessionsItem == null) {
			sendSessionsItem = new JMenuItem();
			sendSessionsItem.setText("Send selected sessions to Ctor");
			sendSessionsItem.setToolTipText("Send selected session memories (USER MELODIES) to Ctor");
			sendSessionsItem.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (mirror == null) return;
					
					// Replaces the score panel's melodies with the user melodies gathered from
					// every selected session.
					mirror.getScorePanel().setMelodies(collectPhrases(getSelectedSessions()));
				}
			});
		
		}
		
		return sendSessionsItem;
	}

	private JMenuItem getVisualizeItem() 
	{
		if (visualizeItem == null) {
			visualizeItem = new JMenuItem();
			visualizeItem.setText("Visualize session");
			visualizeItem.setToolTipText("Opens session vizualiser");
			visualizeItem.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					if (mirror == null) return;
					if (getSelectedSession() == null) return;
					
					// A new timeline window is opened on every click; it is not reused.
					TimeLinePanel tlp = new TimeLinePanel(getSelectedSession(), mirror.getContinuator());
					tlp.openInFrame();
				}
			});
		}
		return visualizeItem;
	}

	/**
	 * Concatenates each session's user melodies in session order; an empty session list gives an
	 * empty result.
	 */
	protected List<Melody> collectPhrases(List<PridavoSession> sessions)
	{
		ArrayList<Melody> phrases = new ArrayList<Melody>();
		
		for (PridavoSession session : sessions)
		{
			List<Melody> melodies = session.getUserMelodies();
			phrases.addAll(melodies);
		}
		
		return phrases;
	}

	/**
	 * The phrase list is on the left and the score view on the right, with the divider starting
	 * 160 pixels in.
	 */
	private JSplitPane getSplitPane() 
	{
		if (splitPane == null) {
			splitPane = new JSplitPane();
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerSize(5);
			splitPane.setDividerLocation(160);
			splitPane.setBorder(BorderFactory.createTitledBorder(null, "Phrases", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			splitPane.setRightComponent(getMelodyView());
			splitPane.setLeftComponent(getPhraseScroll());
		}
		return splitPane;
	}

	/**
	 * Releases the jingle player and clears it, so the next playJingle rebuilds it with the
	 * continuator's current port and channel.
	 */
	public void releaseJingle() 
	{
		if (jingle != null) jingle.release();
		jingle = null;
	}

	@Override
	public void onControlChange(int pitch, int vel) 
	{
	}

	@Override
	public void onSingleNote(int channel, int pitch, long time) 
	{
	}

	@Override
	public void onDyad(Melody melody, long time) 
	{
	}

	@Override
	public void onChord(Melody melody, long time) 
	{
	}

	/**
	 * Passes mode as the hold time to recorders that already exist. A new recording ignores it and
	 * takes its hold time from the continuator.
	 */
	public void setRecorderMode(int mode)
	{
		if (continuatorRecorder != null) continuatorRecorder.setHoldTime(mode);
		if (userRecorder != null) userRecorder.setHoldTime(mode);
		
	}
}
