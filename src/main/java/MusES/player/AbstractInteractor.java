package MusES.player;

import grame.midishare.Midi;
import grame.midishare.MidiAppl;
import grame.midishare.MidiTask;

import java.util.ArrayList;
import java.util.List;

import seldevik.ApplicationConnector;
import seldevik.Event2;
import seldevik.Melody;
import seldevik.Note;
import seldevik.Player;
import seldevik.SequenceBase;

/**
 * A class for receiving MIDI note input. Key-ons that arrive close together
 * are grouped into single notes, dyads and chords, released notes are
 * collected and flushed once no key has been held for the hold time.
 * Incoming keys can be intercepted using the low and high limit.
 * The user can implement onNoteOn/onNoteOff and the other implementation
 * methods.
 */
public class AbstractInteractor extends BasePlayer implements seldevik.PlayerListener {

	/**
	 * Ticks per unit used by makeNote: onset = 1 + date / 500, so a key-on at 1500 ms gets onset
	 * 4.0.
	 */
	private float timeScale = 500;

	// one slot for each MIDI key 0..127
	protected int velocities[] = new int[128];
	/**
	 * -1 marks a key that is not held; any value >= 0 is the onset of a held key.
	 */
	protected long onsetTimes[] = new long[128];
	/**
	 * Never reset, so flushChord also sees releases of keys from earlier chords.
	 */
	protected long releaseTimes[] = new long[128];
	/**
	 * Number of keys with onsetTimes >= 0; reaching 0 in noteOff schedules the flush of the
	 * pending notes.
	 */
	protected int activeCount = 0;
	protected Melody pendingNotes = new Melody();
	protected Melody lastBatch;
	protected List<Player> events = new ArrayList<Player>();
	protected int portIndex = -1;
	protected int lowKey = 0;
	protected int highKey = 127;
	protected long latency = 2;
	protected long lastTime = 0;
	protected int lastKey = -1;
	protected int holdTime = 600;
	protected int checkInterval = 1000;
	private long currentTime = 0;
	private Melody chord = new Melody();
	private InteractorTask tickTask;

	private boolean suspended = false;

	private MidiTask idleTask;

	/**
	 * Time in ms within which key-ons are grouped into one chord.
	 */
	public long chordWindow() {
		// Key-ons within this window of the first key-on of a group join it: first at 1000 ms, a
		// key at 1025 joins, one at 1031 starts a new chord.
		return 30;
	}

	public AbstractInteractor() {
		this("Interactor");
	}

	public AbstractInteractor(String name) {
		super(name);

		configureFilter();

		for (int i = 0; i < velocities.length; i++) {
			velocities[i] = -1;
			onsetTimes[i] = -1;
		}

		reset();

		ApplicationConnector.getInstance().refreshLists();
	}

	/**
	 * Sets the time between the last NoteOff and the
	 * moment when all pending notes are flushed
	 * 
	 * @param holdTime
	 *            in ms
	 */
	public void setHoldTime(int holdTime) {
		this.holdTime = holdTime;
	}

	/**
	 * Returns the holdTime.
	 * 
	 * @return int holdTime in ms
	 */
	public int getHoldTime() {
		return holdTime;
	}

	@Override
	protected void configureFilter() {
		// With a port set, every port and type is rejected first and only the chosen port plus the
		// types below are reopened; with -1 everything passes.
		if (inputPort >= 0) {
			for (int i = 0; i < 256; i++) {
				Midi.AcceptPort(filter, i, 0);
				Midi.AcceptType(filter, i, 0);
			}
		} else {
			for (int i = 0; i < 256; i++) {
				Midi.AcceptPort(filter, i, 1);
				Midi.AcceptType(filter, i, 1);
			}
		}
		if (inputChannel >= 0) {
			for (int i = 0; i < 16; i++)
				Midi.AcceptChan(filter, i, 0);
		} else {
			for (int i = 0; i < 16; i++)
				Midi.AcceptChan(filter, i, 1);
		}

		if (inputPort >= 0) {
			Midi.AcceptPort(filter, inputPort, 1);
		}

		if (inputChannel >= 0) {
			Midi.AcceptChan(filter, inputChannel, 1);
		}
		Midi.AcceptType(filter, Midi.typeKeyOn, 1);
		Midi.AcceptType(filter, Midi.typeKeyOff, 1);
		Midi.AcceptType(filter, Midi.typeNote, 1);
		Midi.AcceptType(filter, Midi.typeCtrlChange, 1);
		Midi.AcceptType(filter, Midi.typePitchBend, 1);
		Midi.AcceptType(filter, Midi.typeProgChange, 1);
		Midi.AcceptType(filter, Midi.typeChanPress, 1);
		Midi.AcceptType(filter, Midi.typeActiveSens, 1);
	}

	/**
	 * Every branch must end with break rather than return, so the event is freed once at the end;
	 * forwarding works on its own copy.
	 */
	@Override
	public synchronized void ReceiveAlarm(long aRef) {
		if (forwarding)
			forwardEvent(aRef);

		long date = Midi.GetDate(aRef);

		switch (Midi.GetType(aRef)) {
		case Midi.typeNote:
			int key = Midi.GetField(aRef, 0);
			int velo = Midi.GetField(aRef, 1);
			if (key >= lowKey && key <= highKey) {
				noteOn(key, velo, date);
				onNoteOn(key, velo, date);
				for (PlayerListener l : listeners)
					l.onNoteOn(key, velo, date);

				// A typeNote carries its duration in field 2, so on and off are handled at once:
				// date 1000 with duration 250 ends at 1250. It does not go through addToChord.
				long offDate = date + Midi.GetField(aRef, 2);
				noteOff(key, offDate);
				onNoteOff(key, offDate);
				for (PlayerListener l : listeners)
					l.onNoteOff(key, offDate);
			}

			break;
		case Midi.typeKeyOn:
			key = Midi.GetField(aRef, 0);
			velo = Midi.GetField(aRef, 1);

			if (key < lowKey || key > highKey)
				break;

			// A KeyOn with velocity 0 is a release.
			if (velo == 0) {
				// velocity zero ? treat as NoteOff!

				noteOff(key, date);
				onNoteOff(key, date);
				for (PlayerListener l : listeners)
					l.onNoteOff(key, date);
				break;
			}

			noteOn(key, velo, date);
			onNoteOn(key, velo, date);
			addToChord(date, key, velo);
			for (PlayerListener l : listeners)
				l.onNoteOn(key, velo, date);

			break;
		case Midi.typeKeyOff:
			key = Midi.GetField(aRef, 0);

			if (key >= lowKey && key <= highKey) {
				noteOff(key, date);
				onNoteOff(key, date);
				for (PlayerListener l : listeners)
					l.onNoteOff(key, date);
			}
			break;
		case Midi.typeCtrlChange:
			onControlChange(Midi.GetData0(aRef), Midi.GetData1(aRef));
			break;
		case Midi.typeActiveSens:
			notifyActiveSensing();
			break;
		case Midi.typeProgChange:
			int program = Midi.GetData0(aRef);
			onProgramChange(program);
			break;
		case Midi.typeChanPress:
			onChannelPressure(Midi.GetData0(aRef));
			break;
		case Midi.typePitchBend:
			int refBend = Midi.GetData0(aRef);
			int fineBend = Midi.GetData1(aRef);
			onPitchBend(date, refBend, fineBend);
			break;
		default:
			break;
		}

		Midi.FreeEv(aRef);
	}

	/**
	 * A key-on more than chordWindow after the current chord start opens a new chord and schedules
	 * flushChord at start plus window; later key-ons inside the window only join it.
	 */
	private void addToChord(long date, int key, int velo) {
		if (date - currentTime > chordWindow()) {
			currentTime = date;
			chord.clear();
			ScheduleTask(getTickTask(), date + chordWindow());
		}

		Note note = makeNote(key, velo, date);
		chord.addAndExtend(note);
	}

	private MidiTask getTickTask() {
		if (tickTask == null)
			tickTask = new InteractorTask(this);
		return tickTask;
	}

	/**
	 * Runs from the tick task at chord start plus chordWindow. Keys released after the chord began
	 * are dropped, so an empty chord emits nothing.
	 */
	public void flushChord() {
		// Remove retriggered notes.

		for (int i = chord.size2() - 1; i >= 0; i--) {
			int key = chord.getNote(i).getKey();

			if (releaseTimes[key] > currentTime)
				chord.removeAt(i);
		}

		int count = chord.size2();

		// One note is a single note, two a dyad, more than two a chord.
		if (count == 1) {
			Note note = chord.getNote(0);
			int key = note.getKey();
			int vel = note.getVelocity();

			emitSingleNote(key, vel, currentTime);

			for (PlayerListener l : listeners)
				l.onSingleNote(key, vel, currentTime);
		}

		if (count == 2) {
			emitDyad(chord, currentTime);

			for (PlayerListener l : listeners)
				l.onDyad(chord, currentTime);
		}

		if (count > 2) {
			emitChord(chord, currentTime);

			for (PlayerListener l : listeners)
				l.onChord(chord, currentTime);
		}
	}

	private void emitChord(Melody chord, long currentTime) {

	}

	private void emitDyad(Melody chord, long currentTime) {

	}

	private void emitSingleNote(int key, int vel, long currentTime) {

	}

	private Note makeNote(int key, int velo, long date) {
		float onsetTime = 1.0f + date / timeScale;
		// Relative to the chord start held in currentTime, not an absolute end: key at 1010 in a
		// chord from 1000 gives (1000 - 1010 + 30) / 500 = 0.04.
		float endTime = (currentTime - date + chordWindow()) / timeScale;
		Note note = new Note(key, onsetTime, endTime);
		note.setVelocity2(velo);
		return note;
	}

	protected void onPitchBend(long time, int lsb, int msb) {
	}

	protected void onProgramChange(int progNum) {
	}

	protected void onChannelPressure(int value) {
	}

	protected void onControlChange(int index, int value) {
		for (PlayerListener l : listeners)
			l.onControlChange(index, value);
	}

	/**
	 * React on incoming note event. Can be overwritten.
	 */
	protected void onNoteOn(int key, int velocity, long date) {

	}

	/**
	 * Registers an incoming note as active.
	 */
	protected void noteOn(int key, int velocity, long date) {
		// check for retriggering...
		if (onsetTimes[key] >= 0) {
			// A key already held leaves onset, velocity and activeCount untouched.
			retrigger(key, velocity, date);
			return;
		}

		// Drops any scheduled flush: flushNotes ignores a task that is not the current idleTask.
		idleTask = null;

		velocities[key] = velocity;
		onsetTimes[key] = date;

		++activeCount;

		lastTime = date;
		lastKey = key;
	}

	/**
	 * Registers a released note. When no note is held any longer, the pending
	 * notes are flushed after the hold time.
	 * 
	 * @param key
	 *            The Note Key
	 * @param date
	 *            The MidiClock time in ms
	 */
	protected void noteOff(int key, long date) {
		// Stored before the orphan check, so releases of unregistered keys are recorded too.
		releaseTimes[key] = date;

		if (onsetTimes[key] < 0) {
			orphanNoteOff(key, date);
			return;
		}

		finishNote(key, date);

		lastTime = date;

		// lastKey moves to the most recently pressed key still held, or -1 when none is.
		if (key == lastKey) {
			if (activeCount == 0)
				lastKey = -1;
			else
				lastKey = findLatestKey();
		}

		// Each time the count reaches 0 a new task replaces idleTask and only the newest can
		// flush: last release at 2000 with holdTime 600 flushes at 2600 unless a key-on comes
		// first.
		if (activeCount == 0) {
			idleTask = new MidiTask() {
				public void Execute(MidiAppl aAppl, long aDate) {
					flushNotes(this);
				}
			};
			ScheduleTask(idleTask, date + holdTime);
		}
	}

	/**
	 * When a note of same pitch is triggered before first note is released,
	 * this method is called.
	 * 
	 * @param key
	 *            The Note Key
	 * @param newVelocity
	 *            The Velocity in the range of MIDI
	 * @param date
	 *            The MidiCLock time in ms
	 */
	protected final void retrigger(final int key, int newVelocity, long date) {
	}

	/**
	 * Called by NoteOff messages if no corresponding NoteOn event for the note
	 * is registered. Overwrite this to treat that situation.
	 * 
	 * @param key
	 *            int
	 * @param date
	 *            long
	 */
	protected void orphanNoteOff(int key, long date) {
	}

	/**
	 * When a note is released, this method is called with NoteOff event data.
	 * Can be overwritten.
	 * 
	 * @param key
	 * @param date
	 */
	protected void onNoteOff(int key, long date) {
	}

	/**
	 * Returns the held key with the largest onset, -1 if none; on equal onsets the lowest key
	 * wins.
	 */
	protected int findLatestKey() {
		long latestTime = -1;
		int latestKey = -1;
		for (int i = 0; i < onsetTimes.length; i++) {
			if (onsetTimes[i] > latestTime) {
				latestTime = onsetTimes[i];
				latestKey = i;
			}
		}
		return latestKey;
	}

	/**
	 * Builds the finished note of a key, ending at the given date, and clears
	 * the key's active state
	 * 
	 * @param key
	 * @param date
	 * @param timeScale
	 *            tempo in beats per minute
	 * @return the finished note
	 */
	private Note buildNoteOff(int key, long date, float timeScale) {

		// Beats per ms: 120 bpm gives 0.002, so an onset at 1000 ms becomes beat 3.0 and 500 ms
		// last one beat. The parameter shadows the field.
		float onset = timeScale / 60000f;
		float timeStamp = 1 + onsetTimes[key] * onset;
		float duration = (date - onsetTimes[key]) * onset;

		Note newNote = new Note(key, timeStamp, duration);
		newNote.setVelocity2(velocities[key]);

		// Marks the key as not held.
		onsetTimes[key] = -1;
		velocities[key] = -1;

		return newNote;
	}

	/*********************************************************
	 * 
	 * Extended NoteMelody Handling
	 * 
	 * 
	 *********************************************************/

	/**
	 * Moves a released note from the active note set into the pending notes.
	 * 
	 * @param key
	 *            int
	 * @param date
	 *            long
	 */
	protected synchronized void finishNote(int key, long date) {
		// Fixed at 120 bpm; sorting after each add keeps pendingNotes ordered by onset, and the
		// range then runs from the first onset to the latest end.
		pendingNotes.addAndExtend(buildNoteOff(key, date, 120f));
		pendingNotes.sort();
		pendingNotes.refreshRange();
		activeCount--;
	}

	public boolean hasActiveNotes() {
		return activeCount > 0 | pendingNotes.size2() > 0;
	}

	/**
	 * Returns the pending notes together with the notes that are still held,
	 * the latter ending at the current time.
	 * 
	 * @return Melody with pending and active notes
	 */
	public Melody getActiveNotes() {
		Melody melody = pendingNotes.copy();

		long dt = Midi.GetTime();
		// 0.002 per ms, the same scale as 120 bpm in buildNoteOff, so held notes line up with
		// pending ones; they end at the current time.
		float timeScale = 1f / 500f;

		for (int key = 0; key < onsetTimes.length; key++) {
			if (onsetTimes[key] < 0)
				continue;
			float timeStamp = 1 + onsetTimes[key] * timeScale;
			float duration = (dt - onsetTimes[key]) * timeScale;

			Note note = new Note(key, timeStamp, duration);
			note.setVelocity2(velocities[key]);

			melody.addAndExtend(note);
		}
		melody.sort();
		return melody;
	}

	public void onNotesReady(Melody notes) {
	}

	/*********************************************************
	 * 
	 * MidiShare Player and Event Realisation
	 * 
	 * 
	 *********************************************************/

	/**
	 * Creates a Player from a given EventList
	 * 
	 * @param eventList
	 *            SequenceBase<? extends Event2>
	 * @return Player
	 */
	public Player createTrack(SequenceBase<? extends Event2> eventList) {
		eventList.setLoopCount(portIndex);
		Player player = eventList.createListPlayer(this);
		player.setPort(outputPort);
		eventList.setVelocity(outputChannel);
		player.setChannel(outputChannel);
		player.setDelay(latency);
		player.setTempo(120);
		player.addListener(this);
		return player;
	}

	/**
	 * Leaves releaseTimes, the chord and idleTask as they are.
	 */
	public void reset() {
		pendingNotes = new Melody();
		lastKey = -1;
		activeCount = 0;
		for (int i = 0; i < velocities.length; i++) {
			velocities[i] = -1;
			onsetTimes[i] = -1;
		}
	}

	@Override
	public void notifyIntParameter(String name, int value) {
		System.out.println("shold be done otherwise ??");
	}

	@Override
	public void notifyBooleanParameter(String name, boolean value) {
		System.out.println("shold be done otherwise ??");
	}

	// Track Listener Interface
	@Override
	public void onEvent(Event2 event, long date) {
	}

	@Override
	public void onBeat(float time, float beat) {
		suspended = true;
	}

	@Override
	public void onEnd() {
		suspended = false;
	}

	/**
	 * Only the latest idle task flushes. reset gives pendingNotes a new Melody, so the handed-over
	 * batch gets no later notes.
	 */
	public void flushNotes(MidiTask _task) {
		if (idleTask != _task)
			return;
		lastBatch = pendingNotes;
		reset();
		onNotesReady(lastBatch);
		for (PlayerListener l : listeners)
			l.onNotesFlushed(this, lastBatch);
	}

}
