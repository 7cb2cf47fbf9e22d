/*
 * Builds a piece of music as an ordered list of Segments on top of a PolyphonicContinuator's
 * learned memory. Each segment is a phrase made by a solver chosen by type, or a rest or copy. All
 * list changes pass through addPiece, removePiece or backtrack, and each one logs a timestamped
 * Action in events2. After each log entry, the whole list is pushed to the registered
 * ActionsObserver listeners. Replaying a loaded or given trace turns recording off, so executing
 * the actions does not log them again. buildMelody joins the segments into one Score2, which
 * saving and generate use. Each can* method runs the same generation as its create* counterpart
 * and discards the result.
 */
package compo;

import ctor.AbstractContinuator;
import ctor.PolyphonicContinuator;

import pridavo.MirorPridavo;
import pridavo.User;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;

import seldevik.ActionsObserver;
import seldevik.Action;
import seldevik.AbstractMelodySolver;
import seldevik.AnswerContinuator;
import seldevik.BeatSpan;
import seldevik.BoundedSolver;
import seldevik.ColoredSpan;
import seldevik.FallbackContinuator;
import seldevik.FileDialogs;
import seldevik.InteractorFrame;
import seldevik.InteractorPanel;
import seldevik.IntAction;
import seldevik.LastNoteSolver;
import seldevik.Melody;
import seldevik.MelodyAddedAction;
import seldevik.MusicElement;
import seldevik.NsfException;
import seldevik.PivotAnswerContinuator;
import seldevik.Phrase;
import seldevik.RemoveAction;
import seldevik.Score2;
import seldevik.StatementAction;
import seldevik.TimestampUtil;
import seldevik.TraceViewer;
import seldevik.UnrestrictedContinuator;

/**
 * This class wraps an AbstractContinuator into a cumulative composition. It also provide functionalities for building music, such as
 * generating or duplicating phrases.
 *
 */
public class Compositor extends PolyphonicContinuator
{
	/**
	 * Piece order equals play order. The last non-rest element is what continuations, variations,
	 * answers and conclusions extend.
	 */
	List<Segment> pieces;
	/**
	 * The event log. Listeners receive this same list object on every change, not a snapshot.
	 */
	private List<Action> events2;
	/**
	 * Time origin for elapsedTime and the first line of the trace text. reset2 does not reset it.
	 */
	long startTime2;
	private List<ActionsObserver> listeners2;
	private User identity; 

	private String buildInfo;
	/**
	 * Length given to each rest that createRest builds.
	 */
	private float restDuration = 2.0f;
	private boolean shouldEnd = true;
	/**
	 * When false, recordEvent drops actions. Replay uses this so that re-executed actions do not
	 * append to events2.
	 */
	private boolean recording = true;
	/**
	 * Keyed by Melody.toString(), so melodies with equal text share one flag.
	 */
	private HashMap<String, Boolean> melodyFlags;

	/**
	 * the default constructor
	 */
	public Compositor() {
		super("MIROR-COMPO");
		// Without a running MirorPridavo instance, identity stays null, and the frame title and
		// saved file names use "Unknown".
		if( MirorPridavo.instance != null )
			identity = MirorPridavo.instance.getSelectedInput();
		buildInfo = TimestampUtil.currentTimestamp();
		pieces = new ArrayList<>();
		// Defaults are max order 2 and 4-note phrases. The panel's placeholder labels match the
		// order default.
		this.setMaxOrder( 2);
		this.phraseLength = 4;
		events2 = new ArrayList<>();
		startTime2 = System.currentTimeMillis();
		listeners2 = new ArrayList<>();
		melodyFlags = new HashMap<>();
	}
	
	/**
	 * Copies the given continuator's playing and quantizing settings, then learns its phrases
	 * without transposition. Because learnPhrase is overridden, each learned phrase may be logged
	 * as a MelodyAdded event.
	 */
	public Compositor(AbstractContinuator mirorLive) {
		this();
		this.setTranspose(mirorLive.isTranspose());
		this.setMaxLegatoRatio(mirorLive.getMaxLegatoRatio());
		this.setAllowLooserViewpoint(mirorLive.getAllowLooserViewpoint());
		this.setQuantizeLastNote(mirorLive.isQuantizeLastNote());
		this.setProjectorType(mirorLive.getProjectorType());
		this.setQuantize(mirorLive.isQuantize());
		learnPhrasesWithoutTransposition(mirorLive.getPhrases());
	}
	
	public void addListener(ActionsObserver listener){ listeners2.add(listener); }

	public List<Segment> getPieces() { return pieces; }

	@Override
	public InteractorPanel createPanel() { return new CompositionPanel(this); }

	/**
	 * Drops the last segment. An empty list is left alone, and no event is logged in that case.
	 */
	public void backtrack() {
		int size = pieces.size();
		if( size == 0 )
			return;
		
		pieces.remove( size - 1);
		recordEvent( new Action( elapsedTime(), "Backtrack"));
	}

	/**
	 * Removes the given segment and logs a Remove event with its score.
	 */
	public void removePiece(Segment piece) {
		pieces.remove( piece);
		recordEvent( new RemoveAction( elapsedTime(), "Remove", piece.getStatement().toScore()));
	}

	/**
	 * Returns the same segment so that the create* methods can return it directly. The logged
	 * action carries the type name and the segment's score.
	 */
	public Segment addPiece(Segment piece) {
		pieces.add( piece);
		recordEvent( new StatementAction( elapsedTime(), piece.getTypeName(), piece.getStatement().toScore()));
		return piece;
	}
	
	long elapsedTime() { return System.currentTimeMillis() - startTime2; }

	@Override
	public void reset2() {
		super.reset2();
		pieces.clear();
		events2.clear();
		for( ActionsObserver listener : listeners2 ){ listener.setActions( events2);  }
		melodyFlags.clear();
		this.notifyObjectParameter( "rebuild", null);
	}

@Override
protected Phrase generateContinuation(List<MusicElement> input, int length, int type) {
	// type selects the solver; these numbers are not segment types
	AbstractMelodySolver m = null;
	switch( type){
	case 2:
		m = new FallbackContinuator<>( this);
		break;
	case 3:
		m = new LastNoteSolver<>( this);
		break;
	case 4:
		m = new AnswerContinuator<>( this);
		break;
	case 8:
		m = new BoundedSolver<>( this);
		break;
	case 10:
		PivotAnswerContinuator<MusicElement, Integer> pac = new PivotAnswerContinuator<>( this);
		m = pac;
		pac.setPivot( firstNote() );
		break;
	case 11:
		m = new UnrestrictedContinuator<>( this);
		break;
	default:
		m = new FallbackContinuator<>( this);
	}
	try {
		return m.generate( input, length, maxOrder, memory);
	} catch (NsfException e) {
		return null;
	}
}

/**
 * @return null if no continuation has been created
 */
public Segment createContinuation() {
	List<MusicElement> input = lastInput();
	if( input == null ){
		System.out.println( "cannot create continuation of null input");
		return null;
	}
	Phrase statement = generateContinuation( input, phraseLength, 11);
	if( statement == null ){
		System.out.println( "NO CONTINUATION");
		return null;
	}
	markGenerated( statement);
	return addPiece( new Segment( statement, getMemory(), Segment.CONTINUATION));
}

private void markGenerated(Phrase statement) {
}

/**
 * Walks backward from the end, skipping null and REST entries. For example, [Statement, Rest,
 * Rest] yields the Statement's events, while [Rest] or an empty list yields null.
 */
private List<MusicElement> lastInput() {
	if( pieces.isEmpty() )
		return null;

	int i = pieces.size() - 1;
	Segment piece = pieces.get( pieces.size() - 1);
	while( piece == null || piece.getType() == Segment.REST ){
		if( i == 0 )
			return null;
		piece = pieces.get( --i);
	}
	List<MusicElement> source = piece.getStatement().getEvents();
	return source;
}

/**
 * @return null if no statement is found with the given input model
 */
public Segment createStatement() {
	// Starts from an empty input with the bounded solver (type 8), so, unlike the
	// continuation-based methods, it does not need an earlier segment.
	Phrase statement = generateContinuation( new ArrayList<MusicElement>(), phraseLength, 8);
	if( statement == null ){
		System.out.println( "NO STATEMENT CAN BE GENERATED FROM THIS MODEL");
		return null;
	}
	markGenerated( statement);
	return addPiece( new Segment( statement, getMemory(), Segment.STATEMENT));
}

/**
 * Picks a random learned sequence, wraps it in a Score2 with the current legato ratio and records
 * its copy as an ORIGINAL segment.
 */
public Segment reuseOriginal() {
	if( getMemory().getSequenceCount() == 0 ){
		System.out.println( "NO ORIGINAL STATEMENT IN THIS MODEL");
		return null;
	}
	List<MusicElement> orig = getMemory().getSequences().get( random.nextInt( getMemory().getSequenceCount()) );
	Score2 score = new Score2( orig, getMaxLegatoRatio());
	return recordContinuation( score.copy11());
}

/**
 * The copy keeps the original segment's type. createCopy, in contrast, relabels its copy as COPY.
 */
public Segment duplicateLast() {
	if( pieces.isEmpty() )
		return null;
	Segment template = pieces.get( pieces.size() - 1);
	if( template == null)
		return null;
	return addPiece( template.copy());
}

/**
 * Requires a non-empty piece even though the template is passed in.
 */
public Segment createCopy(Segment copy) {
	if( pieces.isEmpty() )
		return null;
	if( copy == null )
		return null;
	Segment res = copy.copy();
	res.setType( Segment.COPY);
	return addPiece( res);
}

/**
 * Every phrase recorded here is typed ORIGINAL. A null phrase is reported on the console and
 * nothing is added.
 */
public Segment recordContinuation(Phrase<MusicElement> copy) {
	Phrase c = copy;
	if( c == null ){
		System.out.println( "NO ORIGINAL STATEMENT CAN BE FOUND FROM THIS MODEL");
		return null;
	}
	markGenerated( c);
	return addPiece( new Segment( c, getMemory(), Segment.ORIGINAL));
}

/**
 * @return null if no variation has been created
 */
public Segment createVariation() {
	List<MusicElement> input = lastInput();
	if( input == null ){
		System.out.println( "cannot create variation of null input");
		return null;
	}
	Phrase statement = generateContinuation( input, phraseLength, 3);
	if( statement == null ){
		System.out.println( "NO VARIATION");
		return null;
	}
	markGenerated( statement);
	return addPiece( new Segment( statement, getMemory(), Segment.VARIATION));
}

/**
 * @return null if no conclusion has been created
 */
public Segment createConclusion() {
	List<MusicElement> input = lastInput();
	if( input == null ){
		System.out.println( "cannot create continuation of null input");
		return null;
	}
	Phrase statement = generateContinuation( input, phraseLength, 10);
	if( statement == null ){
		System.out.println( "NO CONCLUSION");
		return null;
	}
	markGenerated( statement);
	return addPiece( new Segment( statement, getMemory(), Segment.CONCLUSION));
}

/**
 * @return null if no answer has been created
 */
public Segment createAnswer() {
	List<MusicElement> input = lastInput();
	if( input == null ){
		System.out.println( "cannot create answer of null input");
		return null;
	}
	Phrase statement = generateContinuation( input, phraseLength, 4);
	if( statement == null ){
		System.out.println( "NO ANSWER");
		return null;
	}
	markGenerated( statement);
	return addPiece( new Segment( statement, getMemory(), Segment.ANSWER));
}

/**
 * @return null if no rest has been created
 */
public Segment createRest() {
	// Refuses on an empty piece, so a piece cannot start with a rest. The rest's span uses the
	// current restDuration.
	if( pieces.isEmpty() )
		return null;
	Melody rest = new Melody( new BeatSpan( 1.0f, restDuration));
	return addPiece( new Segment( rest, getMemory(), Segment.REST));
}

/**
 * Changes the phrase length used by every later generation and logs the new value.
 */
public void velocityTypeName(int nbNotes) {
	phraseLength = nbNotes;
	recordEvent( new IntAction( elapsedTime(), "ChangeNbNotes", phraseLength));
}

public int getNbNotes() {
	return phraseLength;
}

/**
 * After each append, the full log is pushed to every listener.
 */
public void recordEvent(Action action2) {
	if( !recording )
		return;
	events2.add( action2);
	for( ActionsObserver listener : listeners2 ){ listener.setActions( events2);  }
}

/**
 * Returns null on an empty piece. It is used as the pivot for conclusions.
 */
public MusicElement firstNote() {
	if( pieces.isEmpty())
		return null;
	return (MusicElement) pieces.get( 0).getStatement().getAt( 0);
}

/**
 * A rest adds its length to the score's length instead of adding notes. Every other segment
 * appends its events.
 */
public Score2 buildMelody() {
	Score2 statement = new Score2();
	for( Segment p : pieces ){
		if( p.getType() == Segment.REST ){
			statement.setLength( statement.getLength() + p.getStatement().getLength() );
		}else{
			statement.appendNotes( p.getStatement().getEvents() );
		}
	}
	return statement;
}

/**
 * Spans start at position 1, and each one begins where the previous one ended. For example,
 * segment lengths 4 and 2 give spans (1, 4) and (5, 2). Array indexes match piece indexes.
 */
public ColoredSpan[] getHighlights() {
	final ColoredSpan[] highlights= new ColoredSpan[pieces.size()];
	float length = 1;
	int i = 0;
	for( Segment piece : pieces ){
		highlights[i] = new ColoredSpan( length, piece.getStatement().getLength(), piece.getColor());
		length += piece.getStatement().getLength();
		++i;
	}
	return highlights;
}

/**
 * Writes .mid, .mem, .mp3 and .trc files that share the chosen path. A cancelled dialog returns
 * before anything is written or logged. Only the MIDI step has its exceptions caught here.
 */
public void savePiece() {
	File folder = new File( "./savedPieces");
	if( !folder.exists() )
		folder.mkdir();
	
	File file = FileDialogs.showOpenFileDialogWithName( "save piece", folder, null, "save piece", "save piece", nextFileBase( folder));
	if( file == null ) return;
	
	String name = file.getAbsolutePath();

	Melody melody = buildMelody().getChord();

	try{
		File midiFile = new File( name + ".mid");
		System.out.println( "saving midifile: " + midiFile);
		melody.saveAsMidi( midiFile, this);
	}catch( Exception ex ){ ex.printStackTrace(); }
	
	File memoryFile = new File( name + ".mem");
	System.out.println( "saving memory file: " + memoryFile);
	melody.writeText( memoryFile, false);
	
	File mp3File = new File( name + ".mp3");
	System.out.println( "saving mp3: " + mp3File);
	melody.exportAudio( mp3File, this);
	
	File traceFile = new File( name + ".trc");
	System.out.println( "saving trace: " + traceFile);
	writeTrace( traceFile);
	
	recordEvent( new Action( elapsedTime(), "Save"));
}

/**
 * Only .mem files are checked for a clash. For example, if Unknown_myPiece.mem exists, the method
 * tries Unknown_myPiece1, then Unknown_myPiece2, and so on.
 */
private String nextFileBase(File folder) {
	String baseString = (identity == null ? "Unknown" : identity.toString()) + "_myPiece";
	String candidate = baseString;
	int i = 1;
	while( new File( folder, candidate + ".mem").exists() ){
		candidate = baseString + i;
		++i;
	}
	return candidate;
}

/**
 * If the file cannot be opened, the stack trace is printed and no trace is written.
 */
private void writeTrace(File file) {
	try {
		PrintWriter writer = new PrintWriter( file);
		writer.append( traceText() );
		writer.close();
	} catch (FileNotFoundException e) { e.printStackTrace();  }
}

/**
 * The first line is startTime2 in milliseconds, followed by one description per logged action,
 * with CRLF line ends.
 */
public String traceText() {
	StringBuffer result = new StringBuffer();
	result.append( startTime2 + "\r\n");
	for( Action e: events2 ){
		result.append( e.getDescription() + "\r\n");
	}
	return result.toString();
}

/**
 * The cast holds because createPanel returns a CompositionPanel.
 */
public JFrame createFrame() {
	InteractorFrame frame2 = new InteractorFrame( this);
	frame2.setTitle( identity == null ? "Unknown/" + buildInfo : identity.toString() + "/" + buildInfo);
	CompositionPanel cp = (CompositionPanel) frame2.getInteractorPanel();
	frame2.setJMenuBar( cp.createMenuBar());
	frame2.setIconImage( Toolkit.getDefaultToolkit().getImage( getClass().getResource( "/Miror/images/Mc-16x16.png")));
	frame2.collapseScore();
	frame2.setVisible( true);
	frame2.setResizable( false);
	return frame2;
}

public List<Action> getEvents() {	return events2; }

/**
 * An empty piece is never finished. With shouldEnd set, only a trailing CONCLUSION segment counts,
 * and otherwise any non-empty piece is finished.
 */
public boolean isFinished() {
	if( pieces.isEmpty() )
		return false;
	if( shouldEnd)
		return pieces.get( pieces.size() - 1).getType() == Segment.CONCLUSION;
	else
		return true;
}

@Override
public void learnPhrase(Melody phrase) {
	super.learnPhrase( phrase);
	recordEvent( new MelodyAddedAction( elapsedTime(), "MelodyAdded", applyLegato( phrase) ));
}

/**
 * Clears the piece and the log, then logs one MelodyAdded event per learned sequence, each built
 * with the current legato ratio.
 */
public void reload() {
	pieces.clear();
	events2.clear();
	for( List<MusicElement> phrase : getMemory().getSequences() ){
		Score2 statement = new Score2( phrase, getMaxLegatoRatio());
		recordEvent( new MelodyAddedAction( elapsedTime(), "MelodyAdded", statement));
	}
}

public float getRestDuration() {
	return restDuration;
}

public void setRestDuration(float restDuration) {
	this.restDuration = restDuration;
}

public void setShouldEnd(boolean shouldEnd) {
	this.shouldEnd = shouldEnd;
	this.notifyObjectParameter( "shouldEnd", null);
}

public boolean isShouldEnd() {
	return shouldEnd;
}

/**
 * Sets recording back to true afterward, whatever its earlier value was.
 */
public void replayEvent(Action action2) {
	setRecording( false);
	action2.execute( this);
	setRecording( true);
}

public void setRecording(boolean recording) { this.recording = recording; }

public void removePhrase(Score2 statement) {
	for( Segment seg : pieces ){
		// Only the first segment with the same notes is removed. The break also stops iteration
		// right after the list is modified.
		if( seg.getStatement().getChord().equals( statement.getChord()) ){
			removePiece( seg);	// notifies listeners and records event
			break;
		}
	}
}

/**
 * The can* checks use the same solver codes as the matching create* methods: 11 for continue, 4
 * for answer, 3 for variation, 10 for conclusion and 8 for statement. Each check runs a full
 * generation and discards the phrase.
 */
public boolean canContinue() {
	List<MusicElement> input = lastInput();
	if( input == null )
		return false;
	return generateContinuation( input, phraseLength, 11) != null;
}

public boolean canCreateAnswer() {
	List<MusicElement> input = lastInput();
	if( input == null )
		return false;
	return generateContinuation( input, phraseLength, 4) != null;
}

public boolean canCreateVariation() {
	List<MusicElement> input = lastInput();
	if( input == null )
		return false;
	return generateContinuation( input, phraseLength, 3) != null;
}

public boolean canCreateConclusion() {
	List<MusicElement> input = lastInput();
	if( input == null )
		return false;
	return generateContinuation( input, phraseLength, 10) != null;
}

public boolean canCreateStatement() {
	return generateContinuation( new ArrayList<MusicElement>(), phraseLength, 8) != null;
}

public boolean hasOriginal() {
	return getMemory().getSequenceCount() > 0;
}

public boolean canBacktrack() {
	return !pieces.isEmpty();
}

public boolean canRemoveLast() {
	return !pieces.isEmpty();
}

public boolean canDuplicateLast() {
	return !pieces.isEmpty();
}

/**
 * The first toggle sets the flag to true, and later toggles alternate it.
 */
public void toggleFlag(Melody melody) {
	Boolean old = melodyFlags.get( melody.toString() );
	if( old == null )
		melodyFlags.put( melody.toString(), true);
	else
		melodyFlags.put( melody.toString(), !old);
}

public boolean isFlagged(Melody melody) {
	Boolean old = melodyFlags.get( melody.toString() );
	if( old == null )
		return false;
	else
		return old;
}

/**
 * Builds segments in the given order and stops at the first one that cannot be made. For example,
 * generate(STATEMENT, CONTINUATION, CONCLUSION) returns null if the continuation fails, but the
 * statement stays in pieces. Types without a case, such as ORIGINAL, also produce null.
 */
public Score2 generate(int... structure) {
	for( int type : structure ){
		Segment result = null;
		switch (type) {
		case Segment.CONTINUATION:
			result = createContinuation();
			break;
		case Segment.VARIATION:
			result = createVariation();
			break;
		case Segment.STATEMENT:
			result = createStatement();
			break;
		case Segment.ANSWER:
			result = createAnswer();
			break;
		case Segment.CONCLUSION:
			result = createConclusion();
			break;
		case Segment.REST:
			result = createRest();
			break;
		}
		if( result == null )
			return null;
	}
	return buildMelody();
}

public void clearPieces() { pieces.clear();  }

/**
 * Replays only when the trace load reports success.
 */
public void refresh() {
	if( TraceViewer.loadTraceInto( this) ) {
		this.replayAll();
	}
}

/**
 * With recording off, the executed actions cannot append to events2 while it is being iterated.
 */
private void replayAll() {
	setRecording( false);
	for( Action action2 : events2 ){
		action2.execute( this);
	}
	setRecording( true);
}

public void setPlaying(boolean play) { if( play ) restoreInputs(); else disconnectInputs();}

/**
 * True only when there are no segments and no logged actions.
 */
public boolean isBlank() {
	return pieces.isEmpty() && events2.isEmpty();
}

}
