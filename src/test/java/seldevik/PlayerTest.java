/*
 * Each test opens a BasePlayer application and a Receiver application, and connects the player to
 * the receiver. It then plays a melody or event list through createListPlayer, sleeps long enough
 * for the events to arrive, and checks what the receiver collected. Dates are compared in
 * milliseconds from Midi.GetTime. Notes start at beat 1 and play at 120 bpm, so beat b falls at (b
 * - 1) * 500 ms after the play date.
 */
package seldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import MusES.player.BasePlayer;
import grame.midishare.Midi;
import grame.midishare.MidiAppl;

/**
 * S1: a melody plays through its Player from a MidiShare application; a connected application
 * receives each note at its date.
 */
public class PlayerTest {

	/** Records type, key, velocity and date of each received event. */
	static class Receiver extends MidiAppl {
		/**
		 * Each entry holds the event's type, field 0, field 1 and date, copied out before the
		 * event is freed.
		 */
		final List<long[]> got = new ArrayList<long[]>();

		/**
		 * Events arrive on MidiShare's delivery thread while the test thread reads the list, so
		 * both methods lock the same monitor.
		 */
		@Override
		public synchronized void ReceiveAlarm(long ev) {
			got.add(new long[] { Midi.GetType(ev), Midi.GetField(ev, 0), Midi.GetField(ev, 1),
					Midi.GetDate(ev) });
			// The receiver owns each event it is handed and frees it once its fields are copied.
			Midi.FreeEv(ev);
		}

		synchronized List<long[]> received() {
			// Returns a snapshot, so the test can sort and scan it while late events still arrive.
			return new ArrayList<long[]>(got);
		}
	}

	BasePlayer app;
	Receiver receiver;

	@Before
	public void open() throws Exception {
		app = new BasePlayer("player test");
		receiver = new Receiver();
		receiver.Open("receiver");
		// Without this connection, what the player sends would reach no application the test sees.
		Midi.Connect(app.refnum, receiver.refnum, 1);
	}

	@After
	public void close() {
		receiver.Close();
		app.release();
	}

	@Test(timeout = 10000)
	public void testS1PlayerPlaysNotesAtTheirDates() throws Exception {
		Melody melody = new Melody();
		// Beat 1 plays at t0. The note at beat 2 with length 0.5 gives a key-on at 500 ms and a
		// key-off at 750 ms. The last key-off, at 1500 ms, comes before the 1700 ms sleep ends.
		melody.insertSorted(new Note(60, 1f, 1f, 90));
		melody.insertSorted(new Note(64, 2f, 0.5f, 80));
		melody.insertSorted(new Note(67, 3f, 1f, 100));
		Player player = melody.createListPlayer(app);
		long t0 = Midi.GetTime();
		player.playAt(t0);
		Thread.sleep(1700);

		// at 120 bpm a beat lasts 500 ms: {type, key, velocity, date - t0}
		long[][] expected = { { 1, 60, 90, 0 }, { 2, 60, 90, 500 }, { 1, 64, 80, 500 },
				{ 2, 64, 80, 750 }, { 1, 67, 100, 1000 }, { 2, 67, 100, 1500 } };
		List<long[]> got = receiver.received();
		// Sorts by date, and by descending type at equal dates, so the key-off of 60 (type 2)
		// comes before the key-on of 64 (type 1) at 500 ms, as listed in expected.
		got.sort((a, b) -> a[3] != b[3] ? Long.compare(a[3], b[3]) : Long.compare(b[0], a[0]));
		assertEquals(expected.length, got.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals("type " + i, expected[i][0], got.get(i)[0]);
			assertEquals("key " + i, expected[i][1], got.get(i)[1]);
			// Velocity is checked only on key-ons.
			if (expected[i][0] == 1)
				assertEquals("velocity " + i, expected[i][2], got.get(i)[2]);
			// A delivery may be up to 3 ms late or early.
			assertEquals("date " + i, expected[i][3], got.get(i)[3] - t0, 3);
		}
	}

	@Test(timeout = 10000)
	public void testS1ControlEventsComeFromThePlayingApp() throws Exception {
		EventList<Event2> track = new EventList<Event2>();
		// The program change at beat 1 and the control change at beat 1.5 lie half a beat apart,
		// which is 250 ms. The note adds a key-on and a key-off, for 4 events in all by 750 ms.
		track.insertSorted(new ProgramChange(0, 1f, 5));
		track.insertSorted(new ControlChange(0, 1.5f, 64, 127));
		track.insertSorted(new Note(60, 2f, 0.5f, 90));
		track.createListPlayer(app).playNow();
		Thread.sleep(900);

		List<long[]> got = receiver.received();
		assertEquals(4, got.size());
		assertEquals(Midi.typeProgChange, got.get(0)[0]);
		assertEquals(5, got.get(0)[1]);
		assertEquals(Midi.typeCtrlChange, got.get(1)[0]);
		assertEquals(64, got.get(1)[1]);
		assertEquals(250, got.get(1)[3] - got.get(0)[3], 3);
	}

	@Test(timeout = 10000)
	public void testS1StopSendsAllNotesOffAndNothingMore() throws Exception {
		Melody melody = new Melody();
		melody.insertSorted(new Note(60, 1f, 0.5f, 90));
		melody.insertSorted(new Note(62, 3f, 0.5f, 90));
		Player player = melody.createListPlayer(app);
		player.playNow();
		// The second note is due at beat 3, which is 1000 ms. Stopping at 400 ms and then waiting
		// until about 1300 ms shows that it never sounds.
		Thread.sleep(400);
		player.stop();
		Thread.sleep(900);

		List<long[]> got = receiver.received();
		boolean allNotesOff = false;
		for (long[] e : got) {
			// A control change may carry 62 in its first field, so only other event types with key
			// 62 count as a played note.
			assertTrue("no note after stop", e[1] != 62 || e[0] == Midi.typeCtrlChange);
			// Controller 0x7B is All Notes Off.
			if (e[0] == Midi.typeCtrlChange && e[1] == 0x7B)
				allNotesOff = true;
		}
		assertTrue(allNotesOff);
	}

	@Test(timeout = 10000)
	public void testS1PlayAfterPauseStartsAgainAtTheStartBeat() throws Exception {
		Melody melody = new Melody();
		melody.insertSorted(new Note(60, 1f, 0.5f, 90));
		melody.insertSorted(new Note(64, 3f, 0.5f, 90));
		Player player = melody.createListPlayer(app);
		player.playNow();
		// 300 ms at 120 bpm is 0.6 of a beat after beat 1.
		Thread.sleep(300);
		player.resume(); // pauses at beat 1.6
		player.playNow();
		Thread.sleep(200);
		player.stop();

		int firstNoteOns = 0;
		// Counts key-ons of key 60. Two of them mean that playNow after the pause went back to
		// beat 1 rather than carrying on from 1.6.
		for (long[] e : receiver.received())
			firstNoteOns += e[0] == 1 && e[1] == 60 ? 1 : 0;
		assertEquals("the first note sounds again", 2, firstNoteOns);
	}
}
