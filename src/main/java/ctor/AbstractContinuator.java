/*
 * Learns incoming phrases into a PhraseSelector memory and answers them with generated
 * continuations played on a timer. onNotesReady learns a phrase, with transposed copies if
 * enabled. When output is on, continueFrom seeds the input and startContinuation runs onTimer at
 * once. Each onTimer step generates a continuation with the solver chosen by outputType, plays it
 * and reschedules itself until nbLoops runs are done. The shared task field acts as a kill switch:
 * stopPlayback nulls it, and any step holding an older task returns. Subclasses supply element
 * conversion, codecs and line parsing.
 */
package ctor;

import MusES.player.AbstractInteractor;
import MusES.player.PlayerListener;
import MusES.player.TimedTask;
import MusES.player.TimerListener;

import grame.midishare.Midi;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import seldevik.ContinuationBase;
import seldevik.FileDialogs;
import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.MusicElement;
import seldevik.NoteLabeler;
import seldevik.NsfException;
import seldevik.Note;
import seldevik.Phrase;
import seldevik.Player;
import seldevik.PhraseSelector;
import seldevik.EventList;
import seldevik.Score2;
import seldevik.Scale;
import seldevik.SequenceBase;
import seldevik.TreeNode;
import seldevik.ValueCodec;
import seldevik.VariableOrderModel;
import seldevik.SolutionFinder;
import seldevik.CountingContinuator;
import seldevik.AnswerContinuator;
import seldevik.AdaptiveContinuator;
import seldevik.FallbackContinuator;
import seldevik.SingleNoteSolver;
import seldevik.ChordSolver;
import seldevik.FixedEndSolver;
import seldevik.LastNoteSolver;
import seldevik.ForcedLastDifferentSolver;

public abstract class AbstractContinuator<T extends MusicElement, U> 
extends AbstractInteractor 
implements TimerListener, NoteLabeler {

	/**
	 * the last phrase produced by Continuator
	 */
	protected Phrase<T> continuation = null;

	/** 
	 * the last input phrase 
	 */
	protected List<T> input;

	/**
	 * replaces the input at the next step when not null
	 */
	protected List<T> pendingInput;

	/**
	 * the playback track
	 */
	protected Player playback = null;

	/**
	 * Number of elements requested per continuation; startContinuation sets it, and continueFrom
	 * passes the input size when given a negative length.
	 */
	protected int phraseLength = 1;

	/**
	 * if 0, infinite loop
	 */
	protected int nbLoops = 1;

	/**
	 * the number of continuations generated so far
	 */
	protected int count = 0;

	/**
	 * the time task used to generate continuations
	 */
	protected TimedTask task;

	protected float timeOffset = 0;

	/**
	 * the maximal order of context to find accompanist's answer
	 */
	protected int maxOrder = 2;	
	/**
	 * When true, onNotesReady adds each phrase to memory before any continuation is generated, so
	 * the phrase just played is already learnable.
	 */
	protected boolean learnInput = true;

	/** 
	 * 0: no output; other values are listed in outputTypeName
	 */
	protected int outputType = 0;

	/**
	 * learned phrases are also learned transposed up/down
	 */
	protected boolean transpose = true;

	/**
	 * the learned phrases
	 */
	protected PhraseSelector<T, U> memory;

	/**
	 * Reset to 120 by resetTempo, which reset2 calls.
	 */
	protected int tempo = 120;

	/**
	 * the last element of the last continuation
	 */
	protected T lastItem; 

	protected int maxSize = 1000;

	protected ContinuationBase<T, U> generator = new FallbackContinuator<T, U>(this);

	/**
	 * Added to Midi.GetTime() whenever a continuation start time is computed; setLatency sets it.
	 */
	private long latency2 = 0;

	/**
	 * 0: original, 1: linear, 2: input
	 */
	public int rhythmType = 0;
	/**
	 * 0 is Original and 1 is Input, per velocityTypeName and parseVelocityType.
	 */
	public int velocityType = 0;

	private boolean quantize = false;
	/**
	 * Negative disables pruning; otherwise pruneMemory keeps this many distinct runs of sequences.
	 */
	private int keepNLastMelodies = -1;
	private U state;

	/**
	 * Read by the subclasses' createProjector to choose the memory's codec.
	 */
	protected String projectorType = "Pitch";
	/**
	 * When true, a failed generation loosens the viewpoint and retries instead of returning null.
	 */
	private boolean allowLooserViewpoint = true;
	/**
	 * Null disables quantizePitches.
	 */
	private Scale quantizer;
	private boolean quantizeLastNote = false;
	private long startTime;

	/**
	 * createMemory calls the subclass's createProjector during super construction, so that
	 * override can rely only on fields of this class, such as projectorType, being set.
	 */
	public AbstractContinuator(String name) {
		super(name);
		createMemory();
	}

	/**
	 * Also stops playback so no continuation keeps sounding after disconnection.
	 */
	@Override
	public void disconnectAll() {
		super.disconnectAll();
		stopPlayback();
	}

	public boolean isLearnInput() {
		return learnInput;
	} 

	public void setLearnInput(boolean learnInput2) {
		this.learnInput = learnInput2;
	}

	private void createMemory() {
		memory = new PhraseSelector<T, U>(createProjector());
	}

	public void setOutputType(int type) {
		this.outputType = type;
	}

	public int getOutputType() {	
		return outputType;
	}

	public void setNbLoops(int nb) {
		this.nbLoops = nb;
	}

	public int getNbLoops() {
		return nbLoops;
	}

	/**
	 * Clearing task makes a pending onTimer see a mismatched task and return, and makes isFinished
	 * report true.
	 */
	public void stopPlayback() {
		task = null; // to kill playback task
		if (playback != null) playback.stop(); // stop playback immediately
	}

	/**
	 * Any incoming note-on cuts off the continuation that is playing.
	 */
	@Override
	protected void onNoteOn(int i, int j, long l) {
		stopPlayback();
	}

	/**
	 * Learning happens before continuing, so the new phrase is in memory when its continuation is
	 * generated. The start is now plus latency2, and -1 requests the input length.
	 */
	@Override
	public void onNotesReady(Melody phrase) {
		if (learnInput) learnPhrase(phrase);
		if (outputType != 0) {
			continueFrom(phrase, 
					Midi.GetTime() + latency2,
					-1);
		}
	}

	/**
	 * Continues again from lastBatch, the last phrase received. It does nothing when output is off
	 * and prints a message when no phrase has arrived.
	 */
	public void continueFromInput() {
		if (outputType == 0) return;
		if (lastBatch == null) {
			System.out.println("no input!");
			return;
		}
		continueFrom(lastBatch, Midi.GetTime() + latency2, -1);
	}

	/**
	 * The converted phrase's events become the input used by every timer step. For example, an
	 * 8-event input with length -1 asks for 8 elements.
	 */
	protected void continueFrom(Melody phrase, long contStart, int length) {
		Phrase<T> input2 = createContinuation((EventList) phrase);
		recordContinuation(input2);
		this.input = input2.getEvents();
		int length2 = length;
		if (length < 0) length2 = input2.getEvents().size(); // defaults to the input length
		startContinuation(contStart, length2);
	}

	/**
	 * A new TimedTask replaces task, so steps of any earlier task stop at their next check. count
	 * restarts so nbLoops counts from here, and the first step runs synchronously.
	 */
	public void startContinuation(long contStart, int length) {
		this.phraseLength = length;
		task = new TimedTask(this, 30);
		count = 0;
		timeOffset = 0;
		onTimer(contStart, task);
	}

	private void recordContinuation(Phrase<T> input2) {}

	/**
	 * converts a melody to an input sequence
	 */
	protected abstract Phrase<T> toInputSequence(Melody phrase);
	/**
	 * Turns incoming events into the phrase whose events seed generation.
	 */
	protected abstract Phrase<T> createContinuation(EventList<Note> events);

	// generates and plays one continuation, then schedules the next one
	@Override
	public void onTimer(long eventTime, TimedTask theTask) {
		// onStep runs even for a stale task, before the task check below.
		onStep(eventTime, theTask);
		int length2 = phraseLength;
		// A task replaced or cleared since scheduling ends this chain of steps.
		if (task != theTask) return;
		if (input == null) return;
		// A queued input takes effect only at a step boundary and is consumed once.
		if (pendingInput != null) {
			input = pendingInput; 
			pendingInput = null;
		}
		// A viewpoint loosened during an earlier generation is restored, so each generation starts
		// from the stricter codec.
		if (getMemory().getMapper().isRunning()) {
			resetViewpoint();
		}
		continuation = generateContinuation(input, length2, outputType);
		// No reschedule happens here, so the loop ends; listeners get a "noContinuation"
		// parameter.
		if (continuation == null) {
			System.out.println("no continuation, I stop");
			for (PlayerListener listener : getListeners()) {
				listener.onObjectParameter("noContinuation", null);
			}
			return;
		}
		continuation.setTitle("Ctor");
		quantizePitches(continuation);
		playback = null;
		playback = createTrack((SequenceBase) continuation);
		// Generation and track creation take time. A note-on in between clears task, and this
		// check then stops the continuation from playing.
		if (task != theTask) return;
		// Trims the input, not the memory, to the last maxOrder + 8 elements. With maxOrder 2, at
		// most 10 remain.
		trimMemory(input);
		onContinuationReady(continuation);
		// lastItem keeps its previous value when the continuation is empty.
		if (continuation.size2() > 0) lastItem = (T) continuation.last();
		playback.playAt(eventTime);
		for (PlayerListener listener : listeners) 
			listener.onTrackFlush(continuation, eventTime);
		count++;
		scheduleNext(eventTime, theTask);				
	}

	/**
	 * Snaps each note to the nearest in-scale pitch. When that equals the previous note's snapped
	 * pitch, nearestInScaleFrom is asked for a pitch relative to it instead. The last note can
	 * also be moved to the nearest root.
	 */
	protected void quantizePitches(Phrase<T> continuation2) {
		if (continuation2 == null) return;
		if (quantizer == null) return;
		List<Note> events = continuation2.getChord().getNotes();
		if (events.isEmpty()) return;
		int pitch = -1;
		for (Note n : events) {
			int pc = quantizer.nearestInScale(n.getKey());
			if (pc == pitch) pc = quantizer.nearestInScaleFrom(n.getKey(), pc);
			n.setKey(pc);
			pitch = pc;
		}
		if (quantizeLastNote) {
			Note lastNote = events.get(events.size() - 1);
			lastNote.setKey(quantizer.nearestRootMidi(lastNote.getKey()));
		}
	}

	/**
	 * The next step is scheduled 30 ticks before this continuation ends, matching the 30 given to
	 * TimedTask. For example, a 960-tick continuation at time 1000 schedules the next step at
	 * 1930. When finished, onStart gets the end time instead.
	 */
	private void scheduleNext(long eventTime, TimedTask theTask) {
		if (!isFinished(theTask))
			ScheduleTask(task, eventTime + continuation.toTicks(120) - 30);
		else onStart(eventTime + continuation.toTicks(120));
	}

	public void onStart(long time) {}

	/**
	 * With nbLoops 1, the first played continuation raises count to 1 and finishes the loop.
	 * nbLoops 0 never finishes by count.
	 */
	public boolean isFinished(TimedTask theTask) {
		if (nbLoops > 0 && count >= nbLoops) return true; 
		if (task != theTask) return true; // killed by an extern action
		return false;
	}


	protected void onContinuationReady(Phrase<T> continuation) {}


	protected void onStep(long timeWindow, TimedTask theTask) {}

	/**
	 * Auto update is off while sequences are added, so memory refreshes once at the end. Pruning
	 * happens before the new phrase is added. Up to 12 transposed copies (-6..+6, skipping 0) are
	 * added; a shift taking the lowest pitch below 0 or the highest above 127 is skipped.
	 */
	public void learnPhrase(Melody score) {
		memory.setNotifying(false); // detrigger auto update
		pruneMemory();
		TreeNode.getNodeCount();
		memory.addSequence(toInputSequence(score).getEvents());
		int firstPitch = score.lowestPitch();
		int lastPitch = score.highestPitch();
		if (transpose) {
			for (int i = - 6; i <= 6; i++) {
				if (i == 0) continue;
				// For example, if the lowest pitch is 3, shifts -6 to -4 are skipped.
				if (firstPitch + i < 0 || i + lastPitch > 127) continue;
				// Transposes a copy so the phrase passed in stays unchanged.
				Melody transposed = score.copy();
				transposed.transpose(i);
				memory.addSequence(toInputSequence(transposed).getEvents());
			}
		}
		memory.setNotifying(true); // refresh
	}

	/**
	 * Stops the mapper, clears memory and tempo, and sets input to an empty sequence. The next
	 * timer step therefore generates from nothing instead of returning on a null input.
	 */
	public void reset2() {
		getMemory().getMapper().stop();
		memory.reset();
		resetTempo();
		input = toInputSequence(new Melody()).getEvents();
	}

	protected void resetTempo() {
		tempo = 120;
	}

	public int getTempo() {
		return tempo;
	}

	/**
	 * The solver is rebuilt on each call according to type. Type 6 maps to FixedEndSolver although
	 * outputTypeName has no name for it, and unlisted types use FallbackContinuator. On
	 * NsfException, each retry loosens the viewpoint once more and reparses memory. It returns
	 * null when loosening is disallowed or the mapper reports finished.
	 */
	protected Phrase<T> generateContinuation(List<T> input2, 
			int length2, int type) {

		try {
			switch(type){
			case 1: return new SolutionFinder<T, U>(this).generate(input2, length2, maxOrder, memory);	
			case 2: return new FallbackContinuator<T, U>(this).generate(input2, length2, maxOrder, memory);
			case 3: return new LastNoteSolver<T, U>(this).generate(input2, length2, maxOrder, memory);
			case 4: return new AnswerContinuator<T, U>(this).generate(input2, length2, maxOrder, memory);
			case 5: return new AdaptiveContinuator<T, U>(this).generate(input2, length2, maxOrder, memory);
			case 6: return new FixedEndSolver<T, U>(this).
			generate(input2, length2, maxOrder, memory);
			case 7: return new CountingContinuator<T, U>(this).generate(input2, length2, maxOrder, memory);	
			case 9: return new ForcedLastDifferentSolver<T, U>(this).generate(input2, length2, maxOrder, memory);
			case 20: return new SingleNoteSolver<T, U>(this).generate(input2, length2, maxOrder, memory);
			case 21: return new ChordSolver<T, U>(this).generate(input2, length2, maxOrder, memory);	
			default: return new FallbackContinuator<T, U>(this).generate(input2, length2, maxOrder, memory);
			}
		} catch (NsfException e) {
			if (!allowLooserViewpoint) return null;
			if (getMemory().getMapper().isFinished()) return null; 
			loosenViewpoint();
			System.out.println("Retry with looser viewpoint: " 
					+ getMemory().getMapper().getName());
			return generateContinuation(input2, length2, type);
		}

	}


	public abstract Phrase<T> newEmptyContinuation();

	/**
	 * Removes from the front, so the newest elements survive. For example, 14 elements with
	 * maxOrder 2 lose the first 4.
	 */
	protected void trimMemory(List<T> continuation) {
		while (continuation.size() > maxOrder + 8) {
			continuation.remove(0);
		}
	}

	public PhraseSelector<T, U> getMemory() {
		return memory;
	}

	public float getMaxLegatoRatio() {
		return 1;
	}

	public void setMaxLegatoRatio(float f) {}

	public void showSaveDialog() {
		FileDialog saveDlg 
		= new FileDialog(new Frame(), "Save memory", FileDialog.SAVE);
		saveDlg.setVisible(true);
		String dir  = saveDlg.getDirectory();
		String fullFile = saveDlg.getFile();
		// A null file name means the dialog was cancelled.
		if (fullFile == null) return;
		saveMemory(new File(dir, fullFile));
	}

	/**
	 * Writes each learned sequence on its own line in its toString form.
	 */
	public void saveMemory(File file) {
		PrintWriter writer = FileDialogs.openWriter(file);
		for (List<T> sequence : memory.getSequences()) {
			writer.append(sequence.toString() + "\n");
		}
		writer.close();
	}
	
	/**
	 * Fills a separate selector and leaves memory untouched. An IOException is printed, and the
	 * selector built so far is returned.
	 */
	public PhraseSelector<T, U> readMemory(File file) {
		if (file == null) return null;
		PhraseSelector<T, U> myMem = new PhraseSelector<T, U>(createProjector());
		myMem.setName(file.getName());
		List<String> lines = null;
		try {
			lines = FileDialogs.readLines(file);
			for (String line : lines) {
				loadLine(myMem, line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return myMem;
	}

	public void showLoadDialog() {
		FileDialog saveDlg 
		= new FileDialog(new Frame(), "Load memory", FileDialog.LOAD);
		saveDlg.setVisible(true);
		String dir  = saveDlg.getDirectory();
		String fullFile = saveDlg.getFile();
		if (fullFile == null) return;
		loadMemory(dir, fullFile); 
	}

	/**
	 * Adds into the current memory without clearing it. Lines not starting with "[" are echoed to
	 * the console but are still passed to loadLine.
	 */
	public void loadMemory(String dir, String fullFile) {
		List<String> lines = null;
		try {
			File file = new File(dir, fullFile);
			lines = FileDialogs.readLines(file);
			for (String line : lines) {
				if (!line.startsWith("[")) System.out.println(line); 
				loadLine(memory, line); 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}

	/**
	 * reads a score or sequence from a string
	 */
	public abstract void loadLine(VariableOrderModel<T, U> tree, String line);

	public int getMaxOrder() {
		return maxOrder;
	}

	/**
	 * Keeps the memory's order in step with maxOrder.
	 */
	public void setMaxOrder(int o) {
		maxOrder = o;
		memory.setMaxOrder(o);
	}

	public void setTranspose(boolean b) {
		transpose = b;
	}

	public boolean isTranspose() {
		return transpose;
	}

	@Override
	public InteractorPanel createPanel() {
		return new SettingsPanel(this);
	}

	/**
	 * The value is also reported to listeners as the "cpu" float parameter.
	 */
	public void setLatency(final long latency) {
		this.latency2 = latency;
		notifyFloatParameter("cpu", latency);
	}

	public void setRhythmType(int type) {
		rhythmType = type;
	}
	
	public void setVelocityType(int type) {
		velocityType = type;
	}
	
	public void setVelocityTypeByName(String t) {
		setVelocityType(parseVelocityType(t));
	}

	public int getRhythmType() {
		return rhythmType;
	}

	public int getVelocityType() {
		return velocityType;
	}
	
	public void setQuantize(boolean b) {
		this.quantize = b;
	}

	public boolean isQuantize() {		
		return quantize;
	}

	/**
	 * Appends one key=value line per setting. polyMono comes from the runtime type, not from a
	 * field.
	 */
	public void describe(List<String> target) {
		target.add("thru=" + forwarding);
		String xType = this instanceof MonoContinuator ? "mono" : "poly";
		target.add("polyMono=" + xType); 
		target.add("phraseThreshold=" + holdTime);
		target.add("learnInput=" + learnInput);
		target.add("maxOrder=" + maxOrder); 
		target.add("nbLoops=" + nbLoops); 
		target.add("transpose=" + transpose);
		target.add("outputType=" + outputTypeName(outputType));
		target.add("rhythmType=" + rhythmTypeName(rhythmType));
		target.add("velocityType=" + velocityTypeName(velocityType));
		target.add("keepNLastMelodies=" + getKeepNLastMelodies());
		target.add("avoidCycles=" + getMemory().getRepetitionPolicy());
	}

	private String velocityTypeName(int type) {
		switch (type) {
		case 0: return "Original";
		case 1: return "Input";
		}
		return "Unknown";
	}

	private String rhythmTypeName(int type) {
		switch (type) {
		case 0: return "Original";
		case 1: return "Linear";
		case 2: return "Input";
		}
		return "Unknown";
	}

	public String outputTypeName(int type) {
		switch (type) {
		case 0: return "No";
		case 1: return "Echo";
		case 2: return "Continuation";
		case 3: return "Variation";
		case 4: return "Answer";
		case 5: return "Auto";
		case 7: return "Constraints";
		case 9: return "WeakVariation";
		case 20: return "OnlyNotes";
		case 21: return "OnlyClusters";
		}
		return "Unknown";
	}

	public void setOutputTypeByName(String t) {
		setOutputType(parseOutputType(t));
	}

	/**
	 * Unknown names map to 0, which turns output off.
	 */
	public int parseOutputType(String t) {
		if (t.equalsIgnoreCase("Continuation")) return 2;
		if (t.equalsIgnoreCase("Variation")) return 3;
		if (t.equalsIgnoreCase("Answer")) return 4;
		if (t.equalsIgnoreCase("No")) return 0;
		if (t.equalsIgnoreCase("Echo")) return 1;
		if (t.equalsIgnoreCase("Auto")) return 5;
		if (t.equalsIgnoreCase("Constraints")) return 7;
		if (t.equalsIgnoreCase("WeakVariation")) return 9;
		if (t.equalsIgnoreCase("OnlyNotes")) return 20;
		if (t.equalsIgnoreCase("OnlyClusters")) return 21;
		return 0;
	}

	public void setRhythmTypeByName(String t) {
		setRhythmType(parseRhythmType(t));
	}

	/**
	 * Unknown names map to 0, which is Original.
	 */
	public int parseRhythmType(String t) {
		if (t.equalsIgnoreCase("Original")) return 0;
		if (t.equalsIgnoreCase("Linear")) return 1;
		if (t.equalsIgnoreCase("Input")) return 2;
		return 0;
	}

	private int parseVelocityType(String t) {
		if (t.equalsIgnoreCase("Original")) return 0;
		if (t.equalsIgnoreCase("Input")) return 1;
		return 0;
	}

	/**
	 * Clears memory first, then learns each melody with transposition turned off, and restores the
	 * previous transpose setting afterwards.
	 */
	public void learnPhrasesWithoutTransposition(List<Melody> melodies) {
		memory.reset();
		boolean t = transpose;
		transpose = false;
		for (Melody melody : melodies) {
			learnPhrase(melody);
		}
		transpose = t;
	}

	public int getKeepNLastMelodies() {
		return keepNLastMelodies;
	}

	/**
	 * Applies the new limit at once rather than waiting for the next learned phrase.
	 */
	public void setKeepNLastMelodies(int nMelodies) {
		this.keepNLastMelodies = nMelodies;
		pruneMemory();
	}

	// keeps the last keepNLastMelodies distinct melodies, transposed copies counting as one
	private void pruneMemory() {
		if (keepNLastMelodies < 0) return;
		if (memory.getSequenceCount() <= keepNLastMelodies) return;
		List<List<T>> lastSequences = memory.getSequences();
		int nKept = 1;
		int nextIndex = memory.getSequenceCount() - 2;
		List<T> refSequence = lastSequences.get(nextIndex + 1);
		while (nextIndex >= 0 && nKept < keepNLastMelodies) {
			List<T> currentSequence = lastSequences.get(nextIndex);
			if (!isSameShape(currentSequence, refSequence)) {
				nKept++;
			}
			refSequence = currentSequence;
			nextIndex--;
		}
		if (nextIndex >= 0) {
			while (nextIndex >= 0) {
				List<T> currentSequence = lastSequences.get(nextIndex);
				if (!isSameShape(currentSequence, refSequence)) break;
				refSequence = currentSequence;
				nextIndex--;
			}
		}
		if (nextIndex >= 0) {
			memory.removeSequences(IntStream.range(0, nextIndex + 1).toArray());	
		}
	}

	/**
	 * Same shape means equal size, onsets shifted by one constant, and equal length, mean pitch
	 * and volume per element, compared with exact float equality. Two empty lists match.
	 */
	private boolean isSameShape(List<T> seq, List<T> ref) {
		if (seq.size() != ref.size()) return false;
		if (seq.size() == 0) return true;
		float seqOnset = seq.get(0).getStart();
		float refOnset = ref.get(0).getStart();
		float delta = refOnset - seqOnset;
		for (int i = 0; i < seq.size(); i++) {
			T refItem = ref.get(i);
			T seqItem = seq.get(i);
			if (refItem.getStart() - seqItem.getStart() != delta) return false;
			if (refItem.getLength() != seqItem.getLength()) return false;
			if (refItem.getMeanPitch() != seqItem.getMeanPitch()) return false;
			if (refItem.getVolume() != seqItem.getVolume()) return false;
		}
		return true;
	}

	public U getState() {
		return this.state;
	}

	public Player getPlayback() {
		return playback;
	}

	/**
	 * Plays the player at once in place of the continuation, which stops.
	 */
	public void startPlayer(Player player) {
		stopPlayback();
		playback = player;
		player.playNow();
	}

	/**
	 * Stops the mapper and reparses memory with the base codec, then tells listeners through a
	 * "viewpoint" parameter.
	 */
	protected void resetViewpoint() {
		getMemory().getMapper().stop();
		memory.reparse();
		System.out.println("Reset viewpoint: " + getMemory().getMapper().getName());
		for (PlayerListener listener : getListeners()) {
			listener.onObjectParameter("viewpoint", null);
		}
	}

	/**
	 * Starts the mapper's loosening and reparses memory so the next generation sees the looser
	 * codec.
	 */
	protected void loosenViewpoint() {
		getMemory().getMapper().start();
		memory.reparse();
		for (PlayerListener listener : getListeners()) {
			listener.onObjectParameter("viewpoint", null);
		}
	}

	/**
	 * Rebuilds each learned sequence as a Score2 and returns its chord form, one Melody per
	 * sequence.
	 */
	public List<Melody> getPhrases() {
		List<List<T>> sequences = memory.getSequences();
		List<Melody> result = new ArrayList<Melody>();
		for (List<T> seq : sequences) {
			List<MusicElement> elts = new ArrayList<MusicElement>();
			for (MusicElement event : seq) {
				elts.add(event);
			}
			result.add(new Score2(elts).getChord());
		}
		return result;
	}

	public abstract ValueCodec<T, U> createProjector();

	public String getProjectorType() {
		return projectorType;
	}

	/**
	 * Installs a new codec on the existing memory; createProjector may return null for unknown
	 * names.
	 */
	public void setProjectorType(String projectorType) {
		this.projectorType = projectorType;
		getMemory().setMapper(createProjector());
		for (PlayerListener listener : getListeners()) {
			listener.onObjectParameter("viewpoint", null);
		}
	}

	public boolean getAllowLooserViewpoint() {
		return allowLooserViewpoint;
	}

	/**
	 * Also resets the viewpoint so a loosened codec does not persist.
	 */
	public void setAllowLooserViewpoint(boolean v) {
		this.allowLooserViewpoint = v;
		resetViewpoint();
	}

	@Override
	public String labelFor(MusicElement event) {
		ValueCodec vp = getMemory().getMapper();
		return vp.format(vp.convert(event));
	}

	public void setQuantizer(Scale quantizer2) {
		this.quantizer = quantizer2;
	}

	public boolean isQuantizeLastNote() {
		return quantizeLastNote;
	}

	public void setQuantizeLastNote(boolean q) {
		this.quantizeLastNote = q;
	}

	@Override
	public void onEnd() {
		super.onEnd();
		startTime = Midi.GetTime();		
	}

	/**
	 * Handles the phrase as if it had been played, then reports it to listeners as flushed.
	 */
	public void injectPhrase(Melody phrase2) {
		stopPlayback();
		onNotesReady(phrase2);
		for (PlayerListener listener : listeners) {
			listener.onNotesFlushed(this, phrase2);
		}
	}

}
