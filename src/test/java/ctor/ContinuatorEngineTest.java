/*
 * Starts the program once for the class and connects two MidiShare applications to its
 * continuator. One is a keyboard that schedules key events into it; the other is a listener that
 * records the key and date of every key-on with nonzero velocity it hears. Before each test the
 * continuator's settings are set back to a fixed baseline and the record is cleared, so tests do
 * not depend on their order. Some tests play through MIDI and wait for the held phrase to be
 * flushed. Others call learnPhrase and generateContinuation directly on melodies built by
 * melody(). The heard list is written by the listener's callback and read by the test thread, so
 * each access locks it.
 */
package ctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import grame.midishare.Midi;
import grame.midishare.MidiAppl;
import pridavo.MirorPridavo;
import pridavo.PridavoSession;
import seldevik.AvoidanceLevel;
import seldevik.FileDialogs;
import seldevik.MajorScale;
import seldevik.Melody;
import seldevik.MusicElement;
import seldevik.Note;
import seldevik.Phrase;
import seldevik.Pitch;
import seldevik.Scale;

/**
 * C1-C5: phrases come in as key-on/key-off from a MidiShare application connected to the
 * continuator of the running program; its output is read by another connected application.
 */
public class ContinuatorEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These are shared by all tests. Only the settings listed in resetContinuator are put back
	 * between tests.
	 */
	static AbstractContinuator<MusicElement, Integer> ctor;
	static MidiAppl keyboard, listener;
	/** key and date of every key-on the listener heard */
	static final List<long[]> heard = new ArrayList<long[]>();

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void startProgram() throws Exception {
		MirorPridavo.instance = new MirorPridavo();
		MirorPridavo.instance.getFrame().setVisible(true);
		ctor = MirorPridavo.instance.getContinuator();
		keyboard = new MidiAppl();
		keyboard.Open("C test keyboard");
		Midi.Connect(keyboard.refnum, ctor.refnum, 1);
		listener = new MidiAppl() {
			@Override
			public void ReceiveAlarm(long ev) {
				// A key-on with velocity 0 counts as a key-off under the MIDI convention, so it is
				// not recorded.
				if (Midi.GetType(ev) == Midi.typeKeyOn && Midi.GetField(ev, 1) > 0) {
					synchronized (heard) {
						heard.add(new long[] { Midi.GetField(ev, 0), Midi.GetDate(ev) });
					}
				}
				// Key and date are copied into the array before the event is freed.
				Midi.FreeEv(ev);
			}
		};
		listener.Open("C test listener");
		Midi.Connect(ctor.refnum, listener.refnum, 1);
	}

	@AfterClass
	public static void closeApplications() {
		ctor.stopPlayback();
		ctor.release();
		keyboard.Close();
		listener.Close();
		MirorPridavo.instance.getFrame().dispose();
	}

	@Before
	public void resetContinuator() {
		ctor.stopPlayback();
		// reset2 empties the memory (testC5 checks a count of 0 after it). The setters that follow
		// restore the baseline each test starts from.
		ctor.reset2();
		ctor.setForwarding(false);
		ctor.setHoldTime(150);
		ctor.setLearnInput(true);
		ctor.setTranspose(false);
		ctor.setKeepNLastMelodies(-1);
		ctor.setOutputType(0);
		ctor.setNbLoops(1);
		ctor.setRhythmType(0);
		ctor.setVelocityType(0);
		ctor.setQuantize(false);
		ctor.setQuantizer(null);
		ctor.setQuantizeLastNote(false);
		ctor.setAllowLooserViewpoint(true);
		synchronized (heard) {
			heard.clear();
		}
	}

	/** sends the keys one after the other, 200 ms apart, and waits for the phrase to be flushed */
	private void play(int... keys) throws InterruptedException {
		// The first key-on is dated 50 ms ahead. For keys 60 and 62, the notes sound at +50 to
		// +230 and +250 to +430, and t ends at +450.
		long t = Midi.GetTime() + 50;
		for (int k : keys) {
			send(Midi.typeKeyOn, k, 100, t);
			send(Midi.typeKeyOff, k, 0, t + 180);
			t += 200;
		}
		// Sleeps until the last scheduled date, then the hold time, then 100 ms more. With a hold
		// time of 150 and two keys, that is about 700 ms from the start.
		Thread.sleep(t - Midi.GetTime() + ctor.getHoldTime() + 100);
	}

	private void send(int type, int key, int velocity, long date) {
		long ev = Midi.NewEv(type);
		Midi.SetField(ev, 0, key);
		Midi.SetField(ev, 1, velocity);
		// SendAt queues the event for its date instead of delivering it immediately.
		Midi.SendAt(keyboard.refnum, ev, date);
	}

	/**
	 * Polls every 20 ms for up to 5 s. On timeout it returns a copy that may hold fewer than count
	 * entries, and count 0 returns the current copy at once.
	 */
	private List<long[]> awaitHeard(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			synchronized (heard) {
				if (heard.size() >= count) return new ArrayList<long[]>(heard);
			}
			Thread.sleep(20);
		}
		synchronized (heard) {
			return new ArrayList<long[]>(heard);
		}
	}

	private static List<Integer> keys(List<? extends MusicElement> events) {
		List<Integer> keys = new ArrayList<Integer>();
		// The cast truncates the mean pitch to an int.
		for (MusicElement e : events) keys.add((int) e.getMeanPitch());
		return keys;
	}

	private List<Integer> memoryKeys() {
		List<Integer> all = new ArrayList<Integer>();
		for (List<MusicElement> seq : ctor.getMemory().getSequences()) {
			for (MusicElement e : seq) {
				// Each memory element must be a single Note or a Melody, whose notes are flattened
				// in order. Any other type would fail the cast.
				for (Note n : e instanceof Note ? Arrays.asList((Note) e) : ((Melody) e).getNotes()) all.add(n.getKey());
			}
		}
		return all;
	}

	private static Melody melody(int... keys) {
		Melody m = new Melody();
		// Note i starts at beat 1 + 0.5i and lasts 0.4. Keys 60 and 62 give notes at 1.0 to 1.4
		// and 1.5 to 1.9.
		for (int i = 0; i < keys.length; i++) m.insertSorted(new Note(keys[i], 1 + i * 0.5f, 0.4f, 100));
		m.refreshRange();
		return m;
	}

	@Test(timeout = 30000)
	public void testC1LearnsPhraseAndItsTranspositions() throws Exception {
		ctor.setTranspose(true);
		play(60, 62, 64, 65);
		// With transpose on, the expected 13 sequences put the phrase as played at index 0. Index
		// 12 holds the phrase six semitones up, so 60 becomes 66.
		assertEquals(13, ctor.getMemory().getSequenceCount());
		assertEquals(Arrays.asList(60, 62, 64, 65), keys(ctor.getMemory().getSequence(0)));
		assertEquals(Arrays.asList(66, 68, 70, 71), keys(ctor.getMemory().getSequence(12)));
	}

	@Test
	public void testC1KeepOnlyLastMelodiesPrunesOlderOnes() {
		// With the count set to 1, the first phrase (60, 62) must be gone once the third is
		// learned.
		ctor.setKeepNLastMelodies(1);
		ctor.learnPhrase(melody(60, 62));
		ctor.learnPhrase(melody(64, 65));
		ctor.learnPhrase(melody(67, 69));
		// the kept melody plus the new one
		assertEquals(2, ctor.getMemory().getSequenceCount());
		assertEquals(Arrays.asList(64, 65), keys(ctor.getMemory().getSequence(0)));
	}

	@Test(timeout = 30000)
	public void testC2RespondsWithContinuationFromMemory() throws Exception {
		ctor.setTranspose(true);
		ctor.setOutputType(2);
		play(60, 62, 64, 65, 67);
		List<long[]> out = awaitHeard(5);
		// Output type 2 must answer a five-key phrase with five key-ons. Each key must occur
		// somewhere in memory, transpositions included.
		assertEquals(5, out.size());
		List<Integer> memory = memoryKeys();
		for (long[] k : out) assertTrue("not in memory: " + k[0], memory.contains((int) k[0]));
	}

	@Test(timeout = 30000)
	public void testC2StopSilencesAndAgainRespondsAgain() throws Exception {
		ctor.setTranspose(true);
		ctor.setOutputType(2);
		// Loops set to 0 lets the response go past the three played keys; the test waits for up to
		// seven key-ons.
		ctor.setNbLoops(0);
		play(60, 62, 64);
		awaitHeard(7);
		ctor.stopPlayback();
		Thread.sleep(100);
		// This count is taken 100 ms after stopping. It must not change during the next 700 ms.
		int stopped = awaitHeard(0).size();
		Thread.sleep(700);
		assertEquals(stopped, awaitHeard(0).size());
		ctor.setNbLoops(1);
		ctor.continueFromInput();
		// With one loop, continueFromInput must add exactly three key-ons to what was heard
		// before.
		assertEquals(stopped + 3, awaitHeard(stopped + 3).size());
	}

	@Test
	public void testC2ResponseTypesKeepTheirBeginningAndEnding() {
		ctor.setTranspose(true);
		ctor.setAllowLooserViewpoint(false);
		ctor.learnPhrase(melody(60, 62, 64, 65, 67, 65, 64, 62, 60));
		ctor.learnPhrase(melody(60, 64, 67, 64, 60));
		List<MusicElement> seed = ctor.toInputSequence(melody(60, 62, 64, 62, 60)).getEvents();
		// The assertions for type 3 require the first and fifth keys to be 60. Type 4 must give
		// five keys ending on 60, and type 9 must start on 60 but not end on it.
		List<Integer> variation = keys(ctor.generateContinuation(seed, 5, 3).getEvents());
		assertEquals(60, (int) variation.get(0));
		assertEquals(60, (int) variation.get(4));
		List<Integer> answer = keys(ctor.generateContinuation(seed, 5, 4).getEvents());
		assertEquals(5, answer.size());
		assertEquals(60, (int) answer.get(4));
		List<Integer> weak = keys(ctor.generateContinuation(seed, 5, 9).getEvents());
		assertEquals(60, (int) weak.get(0));
		assertTrue(weak.get(4) != 60);
		for (int type : new int[] { 1, 2, 5, 6, 7 }) {
			assertEquals("type " + type, 5, ctor.generateContinuation(seed, 5, type).size2());
		}
		List<MusicElement> seed4 = ctor.toInputSequence(melody(60, 62, 64, 65)).getEvents();
		// With a four-element seed and a length of 4, type 5 must give exactly 4 elements.
		assertEquals(4, ctor.generateContinuation(seed4, 4, 5).size2());
	}

	@Test
	public void testC2SessionOptionsReadBack() {
		// Sets values away from the baseline and records them with describe. It then resets and
		// sets the legato ratio and repetition policy to other values, because resetContinuator
		// leaves those two alone. applyOptions must bring every recorded value back.
		ctor.setOutputType(21);
		ctor.setRhythmType(1);
		ctor.setVelocityType(1);
		ctor.setMaxLegatoRatio(0.5f);
		ctor.getMemory().setRepetitionPolicy(AvoidanceLevel.tryHarder);
		List<String> options = new ArrayList<String>();
		ctor.describe(options);
		resetContinuator();
		ctor.setMaxLegatoRatio(0.3f);
		ctor.getMemory().setRepetitionPolicy(AvoidanceLevel.nothing);
		new PridavoSession("s", 0, null, options.toArray(new String[0])).applyOptions(MirorPridavo.instance.getScorePanel());
		assertEquals(21, ctor.getOutputType());
		assertEquals(1, ctor.getRhythmType());
		assertEquals(1, ctor.getVelocityType());
		assertEquals(0.5f, ctor.getMaxLegatoRatio(), 0.0001f);
		assertEquals(AvoidanceLevel.tryHarder, ctor.getMemory().getRepetitionPolicy());
	}

	@Test
	public void testC2OnlyNotesAndOnlyClusters() {
		Melody chords = new Melody();
		// Builds four two-note chords, with pitches 60+2i and 64+2i starting at beat 1+i.
		for (int i = 0; i < 4; i++) {
			chords.insertSorted(new Note(60 + 2 * i, 1 + i, 0.9f, 100));
			chords.insertSorted(new Note(64 + 2 * i, 1 + i, 0.9f, 100));
		}
		chords.refreshRange();
		ctor.learnPhrase(chords);
		ctor.learnPhrase(melody(62, 64, 63, 65, 64, 66, 65, 67));
		List<MusicElement> seed = ctor.toInputSequence(chords).getEvents();
		// Type 20 must yield single notes and type 21 two-note elements, for the same chord seed.
		for (MusicElement e : ctor.generateContinuation(seed, 4, 20).getEvents()) assertEquals(1, e.noteCount());
		for (MusicElement e : ctor.generateContinuation(seed, 4, 21).getEvents()) assertEquals(2, e.noteCount());
	}

	@Test
	public void testC4NoSolutionLoosensTheViewpoint() {
		ctor.learnPhrase(melody(60, 62, 64));
		List<MusicElement> seed = ctor.toInputSequence(melody(70, 71)).getEvents();
		ctor.setAllowLooserViewpoint(false);
		// Keys 70 and 71 do not occur in a memory of 60, 62 and 64. Without the looser viewpoint
		// no continuation is found; with it, three events come back and the mapper reports
		// running.
		assertNull(ctor.generateContinuation(seed, 3, 2));
		ctor.setAllowLooserViewpoint(true);
		Phrase<MusicElement> found = ctor.generateContinuation(seed, 3, 2);
		assertNotNull(found);
		assertEquals(3, found.size2());
		assertTrue(ctor.getMemory().getMapper().isRunning());
	}

	@Test(timeout = 30000)
	public void testC3DurationsAndVelocitiesFromTheirSources() throws Exception {
		// one note a beat, of lengths 0.25, 0.5 and 1
		Melody memory = new Melody();
		int[] keys = { 60, 62, 64, 65, 64, 62, 60 };
		// Lengths cycle through 1 << (i % 3) quarters: i = 0 gives 0.25, i = 1 gives 0.5, i = 2
		// gives 1, and i = 3 gives 0.25 again.
		for (int i = 0; i < keys.length; i++) memory.insertSorted(new Note(keys[i], 1 + i, 0.25f * (1 << (i % 3)), 100));
		memory.refreshRange();
		ctor.learnPhrase(memory);
		List<MusicElement> seed = ctor.toInputSequence(melody(62, 64)).getEvents();
		seed.get(0).setVelocity2(30);
		seed.get(1).setVelocity2(90);
		List<MusicElement> found = ctor.generateContinuation(seed, 3, 2).getEvents();
		for (int i = 0; i < 2; i++) {
			// Under the baseline rhythm and velocity types, onsets are one beat apart as in memory
			// and the volume is memory's 100, not the seed's.
			assertEquals(1, found.get(i + 1).getStart() - found.get(i).getStart(), 0.0001f);
			assertEquals(100, (int) found.get(i).getVolume());
		}
		ctor.setRhythmType(1);
		ctor.setVelocityType(1);
		found = ctor.generateContinuation(seed, 3, 2).getEvents();
		for (int i = 0; i < 3; i++) {
			// With rhythm type 1 and velocity type 1, every event has the first event's length and
			// starts at 1 + i times that length. Volumes alternate 30 and 90, taken from the seed.
			assertEquals(found.get(0).getLength(), found.get(i).getLength(), 0.0001f);
			assertEquals(1 + i * found.get(0).getLength(), found.get(i).getStart(), 0.0001f);
			assertEquals(i % 2 == 0 ? 30 : 90, (int) found.get(i).getVolume());
		}
		ctor.setRhythmType(2);
		ctor.setOutputType(2);
		// Rhythm type 2 is played through MIDI so the heard onset dates can be compared with the
		// 200 ms spacing of play().
		play(62, 64, 65);
		awaitHeard(3);
		Thread.sleep(600);
		List<long[]> out = awaitHeard(3);
		String heardText = "";
		for (long[] h : out) heardText += h[0] + "@" + h[1] + " ";
		// the response's onset steps are the input's: 200 ms apart
		out = out.subList(out.size() - 3, out.size());
		assertEquals(heardText, 200, out.get(1)[1] - out.get(0)[1], 5);
		assertEquals(heardText, 200, out.get(2)[1] - out.get(1)[1], 5);
	}

	@Test(timeout = 30000)
	public void testC4EnforceKeyAndEndOnTonic() throws Exception {
		Scale cMajor = new MajorScale(Pitch.noteC);
		ctor.setTranspose(true);
		ctor.setQuantizer(cMajor);
		ctor.setQuantizeLastNote(true);
		ctor.setOutputType(2);
		// Every played key lies outside C major.
		play(61, 63, 66, 68, 70);
		List<long[]> out = awaitHeard(5);
		assertEquals(5, out.size());
		for (long[] k : out) assertTrue("out of key: " + k[0], cMajor.isInScale((int) k[0]));
		// The last key must be a multiple of 12, which is a C.
		assertEquals(0, out.get(4)[0] % 12);
	}

	@Test
	public void testC5MemorySavedAndLoadedBack() throws Exception {
		Melody m = melody(60, 62, 64);
		// This note starts at beat 1.0, the same as key 60, so the first element becomes a
		// two-note chord, as checked at the end.
		m.insertSorted(new Note(67, 1f, 0.4f, 80));
		m.refreshRange();
		ctor.learnPhrase(m);
		ctor.learnPhrase(melody(65, 64));
		File file = tmp.newFile("memory.txt");
		ctor.saveMemory(file);
		List<String> saved = FileDialogs.readLines(file);
		ctor.reset2();
		assertEquals(0, ctor.getMemory().getSequenceCount());
		// loadMemory takes the directory and the file name as separate arguments.
		ctor.loadMemory(file.getParent(), file.getName());
		assertEquals(2, ctor.getMemory().getSequenceCount());
		File again = tmp.newFile("again.txt");
		ctor.saveMemory(again);
		// Saving the loaded memory must give the same lines as the first save.
		assertEquals(saved, FileDialogs.readLines(again));
		assertEquals(2, ctor.getMemory().getSequence(0).get(0).noteCount());
	}
}
