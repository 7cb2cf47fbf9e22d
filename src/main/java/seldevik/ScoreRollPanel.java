/*
 * Shows a score as a piano roll in a Swing panel: time runs left to right after a left gutter, and
 * pitch runs bottom to top. Child views for notes, phrase blocks, chord names and markers are
 * rebuilt on the event thread through scheduleRebuild, and nodeViews maps each score element to
 * its view so painting can frame the selected element. Mouse presses and drags select a range of
 * event indexes, which refreshSelectionRange turns into a time range for playRange. playRange
 * starts the score player along with optional chord, bass and drum players. Player callbacks
 * (onBeat, onEnd) move the playhead and scroll the view. setScore, paintComponent and
 * rebuildComponents lock on the panel, so the score and activePlayer change together.
 */
package seldevik;

import grame.midishare.Midi;

import MusES.chords.Chord;
import MusES.player.BasePlayer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 *  View a score graphically
 *
 */
@SuppressWarnings("serial")
public 
class ScoreRollPanel extends JPanel implements PlayerListener {		

	// ---------- static fields ----------
	private static
	final Color frameColor = Color.green.darker().darker();

	/**
	 * Rotates the hue half a turn and fixes saturation at 0.9 and brightness at 0.8; a hue of 0.7
	 * becomes 1.2, which fractionalPart wraps to 0.2.
	 */
	public static 
	Color complementOf(Color c) {
		float[] hsb=new float[3]; 
		Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb); 
		return Color.getHSBColor(fractionalPart(0.5f + hsb[0]), 0.9f, 0.8f); 
	}

	/**
	 * Large bold font for the empty-score message label built in rebuildComponents.
	 */
	private static 
	final Font labelFont = new Font( "SansSerif", Font.BOLD, 42 );

	/**
	 * Pitches must stay in ascending order, because paintPitchLines stops at the first entry above
	 * its upper bound.
	 */
	private static int [] pitchLines = { 
		16,17,19,21,23,24,26,28,29,31,33,35,
		36,38,40,41,43,45,47,48,50,52,53,55,57,59,
		60,62,64,65,67,69,71,
		72,74,76,77,79,81,83,
		84,86,88,89,91,93,95,
		96,98,100,101, 103, 105, 107, 
		108,110,112, 113, 115, 117, 119, 
		120,122,124, 125,  
	};

	// ---- dash styles ----
	private static
	float[] selectionDash = { 2.0f, 2.0f };

	/**
	 * Dash pattern for grid lines that do not start a bar.
	 */
	private static
	float[] gridDash = { 4.0f, 4.0f };
	
	static private float[] dotDash = {1,1};

	/**
	 * Maps each note, phrase, chord and marker to its child view. It is cleared and refilled on
	 * every rebuild, so a lookup returns null for elements outside the visible area or before the
	 * first rebuild.
	 */
	protected
	Hashtable<BaseEvent,BasePanel> nodeViews = new Hashtable<>();
	
	private
	boolean loopRangeEnabled=true;

	/**
	 * Pixel corners of the current mouse drag. mouseReleased resets them to zero, which collapses
	 * the drag rectangle and suppresses its beat label.
	 */
	int dragStartX;
	int dragStartY;
	int dragCurrentY;
	int dragCurrentX;

	// ---------- instance fields ----------
	protected
	Score2 score;
	/**
	 * Beats per minute; paintComponent derives milliseconds per beat as 60000 divided by this
	 * value.
	 */
	private 
	int tempo=120;
	private
	MusicElement selectedItem;
	private
	BasePlayer player;
	/**
	 * Player for the whole score, rebuilt by setScore and setPlayer; playItem replaces it with a
	 * player for a single phrase.
	 */
	private
	Player activePlayer;

	private
	String emptyMessage;

	/**
	 * Width in pixels of the left margin; the view's start time maps to this x.
	 */
	int gutterWidth=20;

	/**
	 * Height in pixels of one note row, recomputed on each rebuild from the panel height and the
	 * pitch range.
	 */
	private
	int rowHeight=8;

	/**
	 * Set in paintChildren from the panel size. Both stay zero until the first paint, and the time
	 * and pitch mappings scale by them.
	 */
	private
	int contentHeight;

	private
	int contentWidth;

	private int blockHeight=40;

	public
	MelodyPanel listener;

	/**
	 * Index of the first selected score event, not a time; selectionLength counts the selected
	 * events.
	 */
	int selectionStart=0;
	/**
	 * Start and end times of a separate highlighted range. It is painted and played only when both
	 * values are above zero.
	 */
	float tapStart=0;
	float tapEnd=0;
	
	int selectionLength=0;

	int selectionEnd=0;

	/**
	 * Playhead position in score time; paintComponent draws the playhead only when this is 1 or
	 * more.
	 */
	float playheadTime=0;

	/**
	 * Static, so updatePitchRange changes the vertical scale of every panel instance, not just
	 * this one.
	 */
	private 
	static int minPitch=20;

	private
	static int maxPitch=95;

	private 
	int playheadWidth=2;

	/**
	 * Paints range selections at 30 percent opacity over the content.
	 */
	private 
	AlphaComposite selectionComposite;

	private
	boolean showPitchLines=false;

	private
	boolean showGrid=true;

	private
	boolean showDetails=false;

	private
	Cursor handCursor;

	private
	Color noteColor=Color.getHSBColor(0, 0.9f, 0.9f);

	private
	boolean fillNotes=true;

	/**
	 * Stays true while a rebuild is queued or running, so scheduleRebuild queues at most one
	 * rebuild at a time.
	 */
	private
	boolean rebuilding=false;

	boolean hoverCursorEnabled=true;

	private
	boolean reverseDirection;

	private
	NoteLabeler style;

	private
	boolean showBackground=true;

	private
	Color savedBackground;

	private
	boolean showChordNames=true;

	/**
	 * Coloured spans in score time, painted first so everything else draws on top.
	 */
	private
	ColoredSpan[] highlights=null;

	private
	NumberFormat beatFormat=new DecimalFormat("#0.000");

	private
	Player drumLoop;

	private
	Piece songInfo;

	private
	Player chordPlayer;

	private
	Player bassPlayer;

	private
	boolean bassEnabled=true;

	private
	boolean chordEnabled=true;

	/**
	 * Visible area at the last rebuild; paintChildren compares against it so that scrolling
	 * triggers a new rebuild.
	 */
	private
	Rectangle lastVisibleRect;

	private
	JScrollPane scrollPane;

	/**
	 * When above zero, playRange sends the score on this channel instead of the player's output
	 * channel.
	 */
	private int channelOverride=-1;
	
	public 
	ScoreRollPanel () {
		// Without a MelodyPanel, notes are labelled with a PitchLabeler and clicks on views go
		// nowhere.
		style=new PitchLabeler();
		initLayout();
	}
	
	public
	ScoreRollPanel (MelodyPanel listener) {
		// Takes the label style from the listener's model and forwards view clicks and player
		// ticks to the listener.
		this.style=listener.getModel();
		this.listener=listener;
		initLayout();
	} 

	private
	void initLayout() {
		// A null layout keeps child views exactly where rebuildComponents places them.
		setLayout(null);
		setSize(new Dimension(310, 131));
		selectionComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		initListeners();
	}

	private
	void initListeners() {
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (hoverCursorEnabled==false) {
					return;
				}
				// Shows the custom cursor over the gutter, where a click auditions a pitch.
				if (e.getX() < gutterWidth) {
					setCursor(getHandCursor());
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public
			void mousePressed(MouseEvent e) {
				// A press drops any element selection, anchors the index selection at the event
				// under x, empties the range and hides the playhead.
				setSelectedItem(null);
				selectionStart=indexAtTick(e.getX());
				selectionLength=0;

				dragStartX=e.getX();
				dragStartY=e.getY();
				dragCurrentX=e.getX();
				dragCurrentY=e.getY();
				
				playheadTime=0;
				repaint();
			}
			@Override
			public
			void mouseReleased(MouseEvent e) {
				dragStartX=0;
				dragStartY=0;
				dragCurrentX=0;
				dragCurrentY=0;
				repaint();
			}
			@Override
			public
			void mouseClicked(MouseEvent e) {
				// On a double-click the listener opens a new window and the rest of the click
				// handling is skipped.
				if (e.getClickCount()==2) {
					if (listener!=null) {
						listener.openInNewWindow();
					}
					return;
				}
				
				// A click in the first 20 pixels plays the pitch at that height.
				if (e.getX() < 20 ) {
					int pitch=yToPitch(e.getY());
					auditionNote(pitch);
				}
				
				tapStart=0;
				tapEnd=0;
				
			}
		});
		
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public
			void mouseDragged(MouseEvent e) {
				dragCurrentX=e.getX();
				dragCurrentY=e.getY();
				// Both drag ends become event indexes, and the selection runs from the lower index
				// up to, but not including, the higher one; indexes 3 and 7 select events 3 to 6
				// (length 4).
				int x2=indexAtTick(dragCurrentX);
				int x1=indexAtTick(dragStartX);
				selectionStart=Math.min(x1, x2);
				selectionEnd=Math.max(x1, x2);
				selectionLength=selectionEnd-selectionStart;
				
				repaint();
			}
		});

	}

	protected
	Cursor getHandCursor() {
		// Builds the cursor from a classpath image on first use and reuses it afterwards.
		if (handCursor==null) {
			Toolkit tk = Toolkit.getDefaultToolkit();
			handCursor=tk.createCustomCursor(tk.getImage(getClass().getResource("/MusES/images/music.png")), new Point(0,0), "img");
		}

		return handCursor; 
	}

	protected
	void auditionNote(int pitch) {
		// Plays immediately on the player's output port and channel, so a player must have been
		// set first.
		Note note=new Note(pitch, 1.0f, 1.0f);
		Engine e=note.createContext(player);
		e.setPort(player.getOutputPort());
		e.setChannel(player.getOutputChannel());
		e.playNow();
	}
	
	/**
	 * Despite the parameter name, this takes a pixel x and returns the index of the first event
	 * whose start maps at or to the right of it. With events starting at x 20, 60 and 100, an x of
	 * 50 gives 1; an x past every event gives score.size2().
	 */
	protected
	int indexAtTick(int tick) {
		if (score==null) {
			return 0;
		}

		int i=0;
		for (MusicElement n : score.getEvents()) {
			if (timeToX(n.getStart(),score.getLength(),score.getStart())>=tick) {
				return i;
			}
			i++;
		}
		return score.size2();
	}
	
	public
	void setGutterWidth(int gutterWidth) {
		this.gutterWidth = gutterWidth;
	}
	
	/**
	 * Takes effect at once on the active player; the accompaniment players pick up the new tempo
	 * at the next playRange.
	 */
	public
	void setTempo(int tempo) {
		this.tempo=tempo;
		if (activePlayer!=null) {
			activePlayer.setTempo(tempo);
		}
	}
	
	public
	int getTempo() {
		return tempo;
	}
	
	/**
	 * Chooses what to play in priority order: the index selection, then the highlighted time
	 * range, then the whole score. Selecting 3 events from index 2 plays from the start of event 2
	 * to the end of event 4.
	 */
	public 
	void refreshSelectionRange() {
		if (player==null) {
			return;
		}
		
		if (score==null) {
			return;
		}

		float start, end;
		start=score.getStart();
		end=score.getEnd();

		if (loopRangeEnabled) {
			start=score.getStart();
			end=score.getEnd();
		}

		if (selectionLength>0) {
			start=score.getAt(selectionStart).getStart();
			end=score.getAt(selectionStart+selectionLength-1).getEnd();
		} else if (tapStart>0) {
			start=tapStart;
			end=tapEnd;
		}

		playRange(start, end);
	}

	/**
	 * Stops the accompaniment players first so a restart does not layer a second copy over the
	 * first. Every player starts at the current MIDI time and loops over start to end.
	 */
	public void playRange(float start, float end) {
		if (chordPlayer!=null) {
			chordPlayer.stop();
		}
		if (bassPlayer!=null) {
			bassPlayer.stop();
		}
		if (drumLoop!=null) {
			drumLoop.stop();
		}
		// Needs both player and activePlayer to be non-null; refreshSelectionRange checks only
		// player and score.
		activePlayer.setPort(player.getOutputPort());
		if (channelOverride>0) {
			activePlayer.setChannel(channelOverride);
		} else {
			activePlayer.setChannel(player.getOutputChannel());
		}
		activePlayer.setTempo(tempo);
		activePlayer.setLooping(true);

		if (reverseDirection) {
			activePlayer.setRepeats(-1);
		}

		activePlayer.addListener(this);
		activePlayer.playRange(Midi.GetTime(),start, end);

		// The chord accompaniment is rebuilt from the song's chord sequence on every call and
		// plays on the player's output channel.
		if (songInfo!=null && chordEnabled) {
			chordPlayer=ChordSequenceBuilder.buildSequence(songInfo.getChordSequence()).createListPlayer(player);
			chordPlayer.setTempo(tempo);
			chordPlayer.setChannel(player.getOutputChannel());
			new ProgramChange(player.getOutputChannel()+1, 1.0f, 1)
				.createContext(player).playNow();
			chordPlayer.setLooping(true);

			if (reverseDirection) {
				chordPlayer.setRepeats(-1);
			}
			chordPlayer.playRange(Midi.GetTime(), start, end);
		}

		if (bassEnabled) {
			// The bass line is generated over the whole score, with the bar length from the song's
			// meter, then played only over start to end on channel 0.
			bassPlayer=Melody.generate(getBeatsPerBar(), 110, 120, score.getStart(), score.getLength()).createListPlayer(player);
			bassPlayer.setTempo(tempo);
			bassPlayer.setChannel(0);
			bassPlayer.setLooping(true);

			if (reverseDirection) {
				bassPlayer.setRepeats(-1);
			}
			bassPlayer.playRange(Midi.GetTime(), start, end);
		}
		
		// The drum loop plays only when this file exists in the working directory. A read failure
		// just prints the stack trace, and the rest of playback keeps running.
		if (new File("./Drum-Loop.mid").exists()) {
			try { 
				drumLoop=new StandardMidiParser().parse(new File("./Drum-Loop.mid")).getTrack(0).createListPlayer(player);
				drumLoop.setPort(1);
				drumLoop.setChannel(9);
				drumLoop.setTempo(tempo);
				drumLoop.setRepeats(-1);
				drumLoop.playNow();
			} catch (IOException x) {
				x.printStackTrace();
			}
		}
	}

	public
	void playItem(MusicElement n) {
		// Notes play immediately on the player's port and channel; any other non-null element must
		// be a Phrase2, or the cast below fails.
		if (player == null || n==null) {
			return;
		}

		if (n.isNote()) {
			Engine e=n.createContext(player);
			e.setPort(player.getOutputPort());
			e.setChannel(player.getOutputChannel());
			e.playNow();
			return;
		}
		// The phrase is copied so the speed change does not alter the score. activePlayer is
		// replaced, so later tempo or direction changes go to this phrase player.
		Phrase2 clone=((Phrase2)n).copy10();

		activePlayer=clone.createListPlayer(player);
		activePlayer.setPort(player.getOutputPort());
		activePlayer.setChannel(player.getOutputChannel());
		activePlayer.playNow();
	}

	public
	void setLoopRangeEnabled(boolean loopRangeEnabled) {
		this.loopRangeEnabled = loopRangeEnabled;
		scheduleRebuild();
	}

	/**
	 * Swapping the score and its player inside the lock keeps painting and rebuilding from seeing
	 * a score paired with another score's player.
	 */
	public
	void setScore(Score2 score) {

		synchronized(this) {
			this.score=score;

			if (this.score!=null) {
				activePlayer=this.score.createListPlayer(player);
			} else {
				activePlayer=null;
			}
		}
		// The selection and playhead are indexes and times in the old score, so they are reset
		// before the rebuild.
		selectedItem=null;
		selectionLength=0;
		selectionStart=0;
		tapStart=0;
		tapEnd=0;
		playheadTime=0;

		scheduleRebuild();
		repaint();
	}

	/**
	 * Treats the score's minDuration and maxDuration as pitch bounds, adds a margin of 2 and
	 * clamps the result to 0–127; a maximum of 72 gives maxPitch 74. The change reaches every
	 * panel because both bounds are static.
	 */
	public
	void updatePitchRange() {
		if (score==null) {
			return;
		}

		maxPitch=Math.min(127,score.maxDuration()+2);
		minPitch=Math.max(0,score.minDuration()-2);

		scheduleRebuild();
		repaint();
	}

	public
	void setEmptyMessage(String emptyMessage) {
		this.emptyMessage = emptyMessage;
		// Clearing the score makes the next rebuild show this message instead of notes.
		setScore((Score2)null);
	}
	public
	Score2 getScore() {
		return score;
	}

	@Override
	protected 
	void paintChildren(Graphics g) {
		// A resize or scroll schedules a rebuild while this paint still draws the old children.
		// After the rebuild the stored values match, so painting does not loop.
		Rectangle bounds=getBounds();
		int cw=(int)bounds.getWidth()-gutterWidth;
		int ch=(int)bounds.getHeight();
		if (cw!=contentWidth || ch!=contentHeight || !getVisibleRect().equals(lastVisibleRect)) {
			contentWidth=(int)bounds.getWidth()-gutterWidth;
			contentHeight=(int)bounds.getHeight();
			scheduleRebuild();
		}
		
		super.paintChildren(g);
	}

	public
	Score2 getSelection() {
		// With no index selection the whole score is returned; otherwise a new Score2 holds events
		// selectionStart to selectionStart+selectionLength-1, with the source tempo.
		if (selectionLength==0) {
			return score;
		}

		Score2 s=new Score2(score.getEvents().subList(selectionStart, selectionStart+selectionLength));
		s.setTempo(score.getTempo());
		
		return s;
	}
	
	@Override
	protected 
	void paintComponent(Graphics g) {
		// Layers are painted bottom to top: highlights, pitch lines, grid, element frame, time
		// range, index range, playhead, drag box and finally the listener overlay.
		super.paintComponent(g);
		
		if (score==null) {
			return;
		}

		synchronized(this) {
			float endTime=score.getLength();
			float startTime=score.getStart();

			Graphics2D g2d = (Graphics2D) g;
			
			// antialiasing only for small scores
			if (score.size2()>50) {
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			} else {
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}

			// background	
			paintHighlights(g2d);

			// pitchLines at the left edge
			paintPitchLines(g2d,score.minDuration(),score.maxDuration());

			paintGrid(g2d, getViewStart(), getViewEnd());

			// selection
			if (selectedItem!=null) {
				if ( selectedItem instanceof Note) {
					// A selected note is framed one pixel outside its view; nothing is framed if
					// its view is not currently built.
					NoteBlockPanel nbp=(NoteBlockPanel)nodeViews.get(selectedItem);
					if (nbp!=null) {
						Rectangle b=nbp.getBounds();
						drawSelectionRect(g2d, b.x-1,b.y-1,b.width+2,b.height+2);
					}
				}

				if (selectedItem instanceof Phrase2) {
					Phrase2 p=(Phrase2)selectedItem;
					ImageCachePanel cp=(ImageCachePanel)nodeViews.get(selectedItem);
					if (cp!=null) {
						// A phrase frame spans from its highest to its lowest pitch row, with half
						// a row and 2 pixels of padding.
						int pmin=pitchToY(p.lowestPitch());
						int pmax=pitchToY(p.highestPitch());
						int x1=cp.getX();
						int x2=cp.getX()+cp.getWidth();

						drawSelectionRect(g2d, Math.max(0,x1-2), pmax-rowHeight / 2 -2, (x2-x1)+4, pmin-pmax+rowHeight+4);
					}
				}
			}

			if (tapStart>0 && tapEnd>0) {
				Composite tempComposite = g2d.getComposite();
				g2d.setComposite(selectionComposite);
				g2d.setColor(Color.red.darker());
				int start=timeToX(tapStart,endTime,startTime);
				int end=timeToX(tapEnd,endTime,startTime);
				g2d.fillRect( start, 0, end-start, getHeight());
				g2d.setComposite(tempComposite);
			}

			if (selectionStart>=0 && selectionLength>0) {
				Composite tempComposite = g2d.getComposite();
				g2d.setComposite(selectionComposite);
				g2d.setColor(Color.red.darker());

				// the views for the selection may not be built yet
				BasePanel first=nodeViews.get(score.getAt(selectionStart));
				BasePanel n=null;
				// The end view is looked up only when the selection fits within the event list.
				if (first!=null && score.getEvents().size()>=selectionStart+selectionLength) {
					n=nodeViews.get(score.getAt(selectionStart+selectionLength-1));
				}
				if (first!=null && n!=null) {
					int x1=first.getX();
					int x2=n.getX()+n.getWidth();

					g2d.fillRect( x1, 0, x2-x1, getHeight());
				}
				g2d.setComposite(tempComposite);
			}

			if (playheadTime>=1) {

				Composite tempComposite = g2d.getComposite();
				g2d.setColor(Color.red);

				// Both branches read the same score bounds, so the playhead always uses the
				// score's own scale.
				if (loopRangeEnabled) {
					startTime=score.getStart();
					endTime=score.getLength();

				}

				// Shifting the time and the start by 1 leaves playheadTime-startTime unchanged, so
				// this equals timeToX(playheadTime, endTime, startTime).
				g2d.fillRect(timeToX(playheadTime-startTime+1,endTime,1), 0, playheadWidth,getHeight());
				
				g2d.setComposite(tempComposite);
			}

			int x=Math.min(dragStartX, dragCurrentX);
			int y=Math.min(dragStartY, dragCurrentY);
			g.drawRect(x,y,Math.abs(dragCurrentX-dragStartX), Math.abs(dragCurrentY-dragStartY));

			// Milliseconds use whole-number division of 60000 by the tempo: at 120 a beat is 500
			// ms and 2 beats give 1000 ms, while a tempo of 70 gives 857 ms per beat.
			float beats=widthToTime(Math.abs(dragCurrentX-dragStartX), endTime);
			if (beats>0) {
				g.drawString(beatFormat.format(beats)+" beats ("+ beatFormat.format((60000 / getTempo()) * beats) +  "ms)",x,y);
			}
		}

		paintOverlay(g);
	}

	/**
	 * Builds a box for every chord in the song, not just the visible ones, and alternates the
	 * vertical offsets 0 and 10 so neighbouring names do not overlap.
	 */
	private 
	void addChordBoxes(Graphics2D g2d) {
		if (songInfo==null) {
			return;
		}

		float lastN=score.getLength();
		float firstN=score.getStart();

		int[] offsets={0,10};

		int i=0;
		int height=ChordNamePanel.textHeight("toto", g2d.getFontRenderContext());
		for (Chord n : songInfo.getChordSequence().getEvents()) {
			add(addChordBox(height, lastN, firstN,n,offsets[i++ %offsets.length]));
		}
		
	}

	/**
	 * One label per entry in the song's markers part, placed near the bottom of the panel with
	 * rotating offsets.
	 */
	private 
	void addTrackLabels(Graphics2D g2d) {
		if (songInfo==null) {
			return;
		}

		if (songInfo.getPart("markers")==null) {
			return;
		}
		
		float lastN=score.getLength();
		float firstN=score.getStart();

		// Integer to get place to not overlap
		int[] offsets={10,30,50};

		int i=0;
		int height=LinkPanel.textHeight("toto", g2d.getFontRenderContext());
		for (Marker n : ((MarkerCollection)songInfo.getPart("markers")).getEvents()) {
			add(addBassBox(height, lastN, firstN,n,offsets[i++ %offsets.length]));
		}
	}
	
	
	
	public 
	void paintOverlay(Graphics g) {
		if (listener!=null) {
			listener.paintOverlay(g);
		}
	}
	
	/**
	 * Draws one line per whole beat from startTime to startTime+endTime, where endTime is a
	 * length. A beat whose number leaves remainder 1 modulo the bar length starts a bar and gets a
	 * solid line and a number, so in 4/4 beats 1, 5 and 9 are numbered.
	 */
	protected
	void paintGrid(Graphics2D g2d, float startTime, float endTime) {
		if (!showGrid) {
			return;
		}
		
		Stroke originalStroke=g2d.getStroke();

		BasicStroke dash=new BasicStroke(1.0f,
				BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_BEVEL,
				1.0f, // miter limit
				gridDash,
				0.0f);
		
		BasicStroke solid=new BasicStroke(1.0f,
				BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_BEVEL,
				1.0f // miter limit
				);		


		g2d.setColor(Color.green.darker());
		
		// draw vertical grid lines	 
		int beats=getBeatsPerBar();
		for (int x=(int)startTime; x<=startTime+endTime; x++) {
			int y=timeToX(x,endTime,startTime);
			if (x%beats==1) {
				g2d.setStroke(solid);
				g2d.setFont(NoteBlockPanel.italicFont);
				g2d.drawString(""+x, y, contentHeight);
			} else {
				g2d.setStroke(dash);
			}
			g2d.drawLine(y, 0, y, contentHeight);
		}		
		
		g2d.setStroke(originalStroke);
	}

	/**
	 * Only 4/4, 3/4 and 2/4 are recognised; any other meter, such as 6/8, counts as 4 beats.
	 */
	private
	int getBeatsPerBar() {
		if (songInfo==null) {
			return 4;
		}
		if ( songInfo.getMeter().equals("4/4")) {
			return 4;
		}
		if ( songInfo.getMeter().equals("3/4")) {
			return 3;
		}
		if ( songInfo.getMeter().equals("2/4")) {
			return 2;
		}
		return 4;
	}
	
	public 
	void paintToGraphics(Graphics g) {
		// Rebuilds the child views using the given graphics for font measurement; it does not
		// paint the panel itself.
		rebuildComponents(g);
	}

	/**
	 * schedule an update of child components
	 */
	protected 
	void scheduleRebuild() {

		if (rebuilding) {
			return;
		}
		rebuilding=true;

		// The Thread serves only as a Runnable: invokeLater calls run on the event thread and the
		// thread is never started.
		Runnable r=new Thread("rebuild") {
			@Override
			public 
			void run() {
				// getGraphics can return null when the panel is not displayable; rebuildComponents
				// then just clears the rebuilding flag.
				Graphics g=getGraphics();
				rebuildComponents(g);
				if (g!=null) {
					g.dispose();
				}
				validate();
				repaint();
			}
		};

		SwingUtilities.invokeLater(r);
	}

	/**
	 * Creates component views for the notes in the visible area.
	 */
	public 
	void rebuildComponents(Graphics g) {

		if (g==null) {
			rebuilding=false;
			return;
		}

		synchronized(this) {
			rebuilding=true;
			// Old views are dropped and nodeViews is cleared, so views from earlier rebuilds
			// cannot be reached.
			removeAll();

			// Sizes each row as twice the height divided by the pitch span, with a minimum of 1; a
			// height of 300 and a span of 75 give 8.
			rowHeight=Math.max(1, (int)(2*getBounds().getHeight()/(maxPitch-minPitch)));
			nodeViews.clear();

			if (score==null) {
				if (emptyMessage!=null && emptyMessage.length()>0) {
					JLabel msg=new JLabel(emptyMessage);
					msg.setForeground(Color.black);
					msg.setFont(labelFont);
					msg.setLocation(0, getHeight()/2);
					msg.setSize(contentWidth, 60);
					add(msg);
				}
				rebuilding=false;
				return;
			}

			float len=getViewEnd();
			float start=getViewStart();
			lastVisibleRect=getVisibleRect();
			// Converts the visible pixel range to times, then skips any element that ends before
			// it or starts after it. Every event is checked, so the events need not be sorted.
			float vmin=xToTime((float)lastVisibleRect.getX(),len,start);
			float vmax=xToTime((float)lastVisibleRect.getMaxX(),len,start);
			for (MusicElement n : score.getEvents()) {
				// only view visible area
				if (n.getStart() > vmax) {
					rebuilding=false;
					continue;
				}
				if (n.getEnd() < vmin) {
					continue;
				}

				if (n instanceof Note) {
					add(addNoteView(g,len,start,(Note)n),getComponentCount());
				}

				if (n instanceof Phrase2) {
					// A phrase gets a block view plus a separate view for each of its notes.
					Phrase2 p=addBlockView(len, start, n);
					for (Note mn : p.getNotes()) {
						add(addNoteView(g, len, start, mn),getComponentCount());
					}
				}
			}
			
			Graphics2D g2d=(Graphics2D)g;
			addChordBoxes(g2d);
			addTrackLabels(g2d);

			rebuilding=false;
		}
	}

	/**
	 * Returns the score length, which callers pass as the time span that maps onto contentWidth.
	 */
	protected 
	float getViewEnd() {
		if (loopRangeEnabled) {
			return score.getLength();
		}
		return score.getLength();
	}

	protected 
	float getViewStart() {
		if (loopRangeEnabled) {
			return score.getStart();
		}
		return score.getStart();
	}

	/**
	 * Places the phrase block 60 pixels above its highest pitch row, clamped at the top, spanning
	 * its start to end; clicks on the block go to the listener.
	 */
	private 
	Phrase2 addBlockView(float len, float start, MusicElement n) {
		Phrase2 p=(Phrase2)n;
		int x=timeToX(n.getStart(),len,start);
		int x2=timeToX(n.getEnd(),len,start);
		int y=Math.max(0, pitchToY(p.highestPitch())-60);
		int w=x2-x;

		ImageCachePanel nbp=new ImageCachePanel(p, style);
		nbp.setLocation( new Point( x, y));
		nbp.setSize( w, blockHeight );

		add(nbp); 
		nodeViews.put(p, nbp);

		nbp.addMouseListener(new MouseAdapter() {
			@Override
			public 
			void mouseClicked(MouseEvent e) {
				if (listener==null) {
					return;
				}
				listener.onEditorEvent(nbp);
			}
		});

		return p;
	}

	/**
	 * Sits 100 pixels above the panel bottom plus the offset, spanning the marker's start to end.
	 */
	private
	LinkPanel addBassBox(int height, float len, float start, Marker link, int yoffset) {
		int x=timeToX(link.getStart(),len,start);
		int x2=timeToX(link.getEnd(),len,start);
		int y=getHeight()-100+yoffset;

		int w=x2-x;

		final LinkPanel lnk=new LinkPanel(link, style);
		lnk.setLocation( new Point( x, y));
		lnk.setSize( w, height );

		add(lnk); 
		nodeViews.put(link, lnk);

		lnk.addMouseListener(new MouseAdapter() {
			@Override
			public 
			void mouseClicked(MouseEvent e) {
				if (listener==null) {
					return;
				}
				listener.onEditorEvent(lnk);
			}
		});

		return lnk;
	}

	
	/**
	 * Chord boxes sit along the top edge at the given offset.
	 */
	private
	ChordNamePanel addChordBox(int height, float len, float start,
			Chord n, int yoffset) {
		int x=timeToX(n.getStart(),len,start);
		int x2=timeToX(n.getEnd(),len,start);
		int y=yoffset;

		int w=x2-x;

		final ChordNamePanel cnp=new ChordNamePanel(n, style);
		cnp.setLocation( new Point( x, y));
		cnp.setSize( w, height );

		add(cnp); 
		nodeViews.put(n, cnp);

		cnp.addMouseListener(new MouseAdapter() {
			@Override
			public 
			void mouseClicked(MouseEvent e) {
				if (listener==null) {
					return;
				}
				listener.onEditorEvent(cnp);
			}
		});

		return cnp;
	}
	
	
	/**
	 * The width scales the note length against the span: length 0.5 in a span of 16 over 800
	 * pixels gives 25 pixels. The row is centred on the pitch line. The caller adds the returned
	 * view to the panel.
	 */
	private 
	NoteBlockPanel addNoteView(Graphics g, float len, float start, Note n) {
		NoteBlockPanel nbp=new NoteBlockPanel(n, rowHeight, noteColor, showDetails, style);
		nbp.setLayout(null);
		
		nbp.setDrawBorder(fillNotes);

		int x=timeToX(n.getStart(),len,start);
		int w=(int)(n.getLength()/len*(contentWidth));
		int y=pitchToY(n.getKey()) - (rowHeight / 2) ;

		nbp.setLocation( new Point( x, y));
		nbp.setSize( w, rowHeight );
		nbp.fitFont(g);

		nodeViews.put(n, nbp);

		nbp.addMouseListener(new MouseAdapter() {
			@Override
			public 
			void mouseClicked(MouseEvent e) {
				if (listener==null) {
					return;
				}
				listener.onEditorEvent(nbp);
			}
		});

		return nbp;
	}

	/**
	 * paint lines and pitch names at the left edge
	 * 
	 */
	private 
	void paintPitchLines(Graphics2D g2d, int min, int max) {
		// With pitch lines off, only pitch 60 is marked, by a short line across the gutter.
		if (!showPitchLines) {
			int y=pitchToY(60);
			g2d.setFont(NoteBlockPanel.italicFont);
			g2d.setColor(Color.blue.darker());
			g2d.drawString(Note2.fromMidiPitch(60).toString(), 0, y);
			g2d.drawLine(0, y, gutterWidth, y);
			return;
		}
		
		for (int i : pitchLines) {
			
			// Keeps pitches within 2 of the min–max range, relying on the ascending order of
			// pitchLines.
			if (i>max+2) {
				break;
			}
			
			if (i<min-2) {
				continue;
			}
			
			int y=pitchToY(i);
			g2d.setFont(NoteBlockPanel.italicFont);
			g2d.setColor(Color.blue.darker());
			g2d.drawString(Note2.fromMidiPitch(i).toString(), 0, y);
			g2d.drawLine(0, y, contentWidth+gutterWidth, y);
		}
	}

	/**
	 * A linear map from time to pixels. With gutter 20, contentWidth 800, span 16 and start 1,
	 * time 5 maps to 20+4/16*800 = 220; xToTime maps 220 back to 5.
	 */
	public
	int timeToX(float x, float len, float start) {
		return (gutterWidth)
				+ (int)((x - (start))/(len)*(contentWidth));
	}

	public 
	float xToTime (float x, float len, float start) {
		return start +  ((x-gutterWidth)*(len)/contentWidth);  
	}

	/**
	 * Converts a width only, with no gutter or start offset; 100 pixels over a span of 16 and 800
	 * pixels is 2 beats.
	 */
	private 
	float widthToTime (float w, float len) {
		return w*len/contentWidth;
	}

	public 
	int yToPitch (int y) {
		// The inverse of pitchToY, truncated. With height 300 and pitches 20–95, y 0 gives 95 and
		// y 150 gives 57.
		float t = (float) (getHeight() - y) / (float)getHeight();
		t=minPitch+(t*(maxPitch-minPitch));
		return (int)t;	
	}

	public 
	int pitchToY (int pitch) {
		// maxPitch maps to the top edge and minPitch to contentHeight; pitch 60 in the range 20–95
		// with height 300 maps to 35/75*300 = 140.
		return (int)(((float)maxPitch - (float)pitch)/((float)maxPitch - (float)minPitch)*contentHeight); 
	}

	private 
	void drawSelectionRect(Graphics2D g2d, int x, int y, int w, int h) {
		Color cc=g2d.getColor();
		g2d.setColor(frameColor);
		// Restores the caller's colour and stroke afterwards, so later painting is unaffected.
		Stroke old = g2d.getStroke();
		BasicStroke dash=new BasicStroke(2.0f,
				BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_BEVEL,
				1.0f,
				selectionDash,
				0.0f);
		g2d.setStroke(dash);
		g2d.drawRect(x,y,w,h);
		g2d.setColor(cc);
		g2d.setStroke(old);
	}

	public 
	void seekTo(float time) {
		if (score == null) {
			return;
		}
		// Plays whatever element score.getChord().getElementAt returns for the time, through
		// playItem.
		playItem(score.getChord().getElementAt(time));
	}

	public
	void setPlayer(BasePlayer player) {
		this.player=player;

		// The score player is rebuilt so that playback goes to the new output.
		if (score!=null) {
			activePlayer=score.createListPlayer(this.player);
		}
	}

	public BasePlayer getPlayer() {
		return player;
	}
	
	public
	void pausePlayback() {
		if (activePlayer!=null) {
			activePlayer.resume();
		}

		if (drumLoop!=null) {
			drumLoop.resume();
		}

		if (chordPlayer!=null) {
			chordPlayer.resume();
		}
		if (bassPlayer!=null) {
			bassPlayer.resume();
		}

		repaint();
	}

	public 
	void stopPlayback() {
		// Zeroing playheadTime hides the playhead on the next repaint.
		if (activePlayer!=null) {
			activePlayer.stop();
		}

		playheadTime=0;

		if (drumLoop!=null) {
			drumLoop.stop();
		}

		if (chordPlayer!=null) {
			chordPlayer.stop();
		}
		if (bassPlayer!=null) {
			bassPlayer.stop();
		}

		repaint();
	}

	public 
	void setSelectedItem(MusicElement selected) {
		this.selectedItem = selected;
	}

	public 
	MusicElement getSelectedItem() {
		return selectedItem; 
	}

	public 
	void setSelection(int start, int length) {
		// Sets indexes only, with no repaint or bounds check; start+length must not exceed the
		// event count for getSelection and refreshSelectionRange.
		this.selectionStart=start;
		this.selectionLength=length;
	}

	@Override
	public 
	void onEvent (Event2 note, long time) {	    
		// Requires a listener, which only the MelodyPanel constructor supplies.
		listener.onTick(note,time);
	}

	@Override
	public 
	void onBeat (float position, float beat) {
		// Ignores positions within 0.01 of the current playhead, to avoid repainting for no
		// visible change.
		if (Math.abs(position-playheadTime)<0.01f) {
			return;
		}
		setPlayhead(position, beat);
		
		int x=timeToX(position, getViewEnd(), getViewStart());
		timeToX(position, getViewEnd(), getViewStart());
		
		Rectangle visible=getVisibleRect();
		int max=scrollPane.getHorizontalScrollBar().getMaximum();

		// When the playhead leaves the visible area, scrolls in proportion to (position-1)/length;
		// with a maximum of 2000, length 16 and position 9 the value is 1000. A scroll pane must
		// have been set.
		if ( visible.getMinX() > x || visible.getMaxX() < x) {
			scrollPane.getHorizontalScrollBar().setValue((int)((position-1)*max/getViewEnd()));
		}
	}

	@Override
	public 
	void onEnd () {
		// Only the drum loop is stopped here; the playhead resets and the listener is shown the
		// score start.
		playheadTime=0;

		if (drumLoop!=null) {
			drumLoop.stop();
		}

		repaint();

		if (listener!=null && score!=null) {
			listener.showTempo(score.getStart());
		}
	}

	private
	void setPlayhead (float position, float len) {
		playheadTime=position;
		repaint();

		if (listener!=null) {
			listener.showTempo(position);
		}
	}

	public
	void toggleGrid() {
		showGrid=!showGrid;
		repaint();
	}

	public
	void togglePitchLines() {
		showPitchLines=!showPitchLines;
		repaint();
	}

	public
	void toggleChordNames() {
		showChordNames=!showChordNames;
		// Updates only views that already exist.
		for (BasePanel p : nodeViews.values()) {
			if (p instanceof NoteBlockPanel) {
				((NoteBlockPanel)p).setShaded( showChordNames);
			}
		}
		repaint();
	}

	@Override
	public
	void setBackground(Color c) {
		savedBackground=c;
		super.setBackground(c);
		// Notes take the complementary colour, applied to views built at the next rebuild. The
		// colour is also stored for toggleBackground.
		noteColor=complementOf(c);
	}

	private static
	float fractionalPart(float f) {
		// The cast truncates toward zero, so 1.2 gives 0.2.
		long wholePart=(long)f;
		return f - wholePart; 
	}

	private
	void paintHighlights(Graphics2D g2d) {
		if (highlights==null) {
			return;
		}
		// Each span is filled across the full height and its left edge is marked with a black
		// line.
		synchronized(score) {
			for (ColoredSpan highlight : highlights) {
				g2d.setColor(highlight.getColor());
				int startX=timeToX(highlight.getStart(),score.getLength(),score.getStart());
				int endX=timeToX(highlight.getEnd(),score.getLength(),score.getStart());
				g2d.fillRect(startX, 0, endX-startX, getHeight());
				g2d.setColor(Color.black);
				g2d.drawLine(startX, 0, startX, getHeight());
			}
		}
	}

	public 
	void toggleBackground() {
		showBackground=!showBackground;
		if (!showBackground) {
			// Calls super.setBackground directly, so switching to white leaves the note colour and
			// saved colour unchanged.
			savedBackground=getBackground();
			super.setBackground(Color.white);
		}
		if (showBackground) {
			super.setBackground(savedBackground);
		}
		repaint();
	}

	public
	void toggleDetails() {
		showDetails=!showDetails;
		// Applies to existing note views; new views read showDetails when rebuilt.
		for (BasePanel p : nodeViews.values()) {
			if (p instanceof NoteBlockPanel) {
				((NoteBlockPanel)p).setShowLabel(showDetails);
			}
		}
		repaint();
	}

	public
	void setFillNotes(boolean fillNotes) {
		this.fillNotes = fillNotes;
		for (BasePanel p : nodeViews.values()) {
			if (p instanceof NoteBlockPanel) {
				((NoteBlockPanel)p).setDrawBorder(fillNotes);
			}
		}
		repaint();
	}

	public
	void toggleFillNotes() {
		setFillNotes(!fillNotes);
	}

	public static
	Color violetColor() {
		// Each helper builds a new colour from fixed values; converting back through float
		// channels keeps the same RGB.
		Color c = Color.getHSBColor(0.65f, 0.4f, 0.8f);
		return new Color( c.getRed() / 255f , c.getGreen() / 255f, c.getBlue() / 255f);
	}
	public static
	Color pinkColor() {
		Color c = Color.getHSBColor(0.0f, 0.4f, 0.95f);
		return new Color( c.getRed() / 255f , c.getGreen() / 255f, c.getBlue() / 255f);
	}
	public static
	Color magentaColor() {
		Color c = Color.getHSBColor(0.78055555f, 0.4f, 0.95f);
		return new Color( c.getRed() / 255f , c.getGreen() / 255f, c.getBlue() / 255f);
	}
	public static
	Color blueColor() {
		Color c = Color.getHSBColor(0.6638889f, 0.4f, 0.95f);
		return new Color( c.getRed() / 255f , c.getGreen() / 255f, c.getBlue() / 255f);
	}
	public static
	Color orangeColor() {
		return new Color(255f / 255f, 176f / 255f, 31f / 255f);
	}
	public static
	Color cyanColor() {
		Color c = Color.getHSBColor(0.5777778f, 0.4f, 0.95f);
		return new Color( c.getRed() / 255f , c.getGreen() / 255f, c.getBlue() / 255f);
	}
	public static
	Color greenColor() {
		Color c = Color.getHSBColor(0.31666666f, 0.4f, 0.95f);
		return new Color( c.getRed() / 255f , c.getGreen() / 255f, c.getBlue() / 255f);
	}
	public static
	Color yellowColor() {
		Color c = Color.getHSBColor(0.21944444f, 0.4f, 0.95f);
		return new Color( c.getRed() / 255f , c.getGreen() / 255f, c.getBlue() / 255f);
	}
	public static
	Color grayColor() {
		return new Color(195f / 255f, 195f / 255f, 189f / 255f);
	}

	public
	void setHoverCursorEnabled(boolean hoverCursorEnabled) {
		this.hoverCursorEnabled = hoverCursorEnabled;
	}

	public 
	void setReverseDirection(boolean reverseDirection) {
		// The active player gets -1 repeats when reversed and 1 otherwise; accompaniment players
		// pick it up at the next playRange.
		this.reverseDirection=reverseDirection;
		if ( activePlayer!=null) {
			activePlayer.setRepeats(reverseDirection?-1:1);
		}
	}

	public 
	boolean isReverseDirection() {
		return reverseDirection;
	}

	public
	void setStyle(NoteLabeler style) {
		this.style=style;
		scheduleRebuild();
	}

	public 
	void setHighlights(ColoredSpan[] highlights) {
		this.highlights=highlights;
		repaint();
	}

	public
	void setSongInfo(Piece songInfo) {
		// Does not rebuild; chord boxes, markers, meter and accompaniment use the new song at the
		// next rebuild or playRange.
		this.songInfo=songInfo;
	}

	public
	Score2 getDisplayScore() {
		// With a song set, the flattened song is shown instead of the panel's score.
		if (songInfo==null) {
			return getScore();
		}
		return songInfo.flatten().toScore();
	}

	public 
	boolean isChordEnabled() {
		return chordEnabled;
	}

	public 
	void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane=scrollPane;
	}

	public
	JScrollPane getScrollPane() {
		return scrollPane;
	}
}
