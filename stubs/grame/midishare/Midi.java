// Stands in for MidiShare: an in-process router of dated MIDI events between applications.
package grame.midishare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;

/**
 * Events, sequences and filters are long handles (0 = none). Application 0 ("MidiShare") is the
 * physical I/O: what reaches it goes to the JDK synthesizer when one opened, else it is dropped.
 * Events and tasks run at their date, in date then sending order, on one dispatcher thread.
 */
public class Midi {
	public static final int typeNote = 0;
	public static final int typeKeyOn = 1;
	public static final int typeKeyOff = 2;
	public static final int typeCtrlChange = 4;
	public static final int typeProgChange = 5;
	public static final int typeChanPress = 6;
	public static final int typePitchBend = 7;
	public static final int typeClock = 10;
	public static final int typeActiveSens = 15;

	/** MIDI status of event types 0-7 (a note starts with a key-on). */
	private static final int[] STATUS = { 0x90, 0x90, 0x80, 0xA0, 0xB0, 0xC0, 0xD0, 0xE0 };

	private static class Ev {
		int type, chan, port;
		long date, link;
		int[] fields = new int[4];
	}

	private static class Filter {
		boolean[] ports = new boolean[256], types = new boolean[256], chans = new boolean[16];
	}

	private static class App {
		String name;
		final MidiAppl appl;
		volatile boolean open = true;

		App(String name, MidiAppl appl) {
			this.name = name;
			this.appl = appl;
		}
	}

	static class Item implements Comparable<Item> {
		final long date, order;
		final Runnable run;
		MidiTask task;
		boolean cancelled;

		Item(long date, long order, Runnable run) {
			this.date = date;
			this.order = order;
			this.run = run;
		}

		public int compareTo(Item o) {
			return date != o.date ? Long.compare(date, o.date) : Long.compare(order, o.order);
		}
	}

	private static final long T0 = System.nanoTime();
	private static final AtomicLong handles = new AtomicLong();
	private static final Map<Long, Ev> events = new ConcurrentHashMap<>();
	private static final Map<Long, List<Long>> seqs = new ConcurrentHashMap<>();
	private static final Map<Long, Filter> filters = new ConcurrentHashMap<>();

	/** Guards apps, connections and the queue; never held while calling into an application. */
	private static final Object LOCK = new Object();
	private static final TreeMap<Integer, App> apps = new TreeMap<>();
	private static final boolean[][] connected = new boolean[256][256];
	private static final PriorityQueue<Item> queue = new PriorityQueue<>();
	private static long order;
	private static volatile Receiver synth;

	static {
		apps.put(0, new App("MidiShare", null));
		Thread dispatcher = new Thread(Midi::dispatch, "MidiShare stand-in");
		dispatcher.setDaemon(true);
		dispatcher.start();
		Thread opener = new Thread(() -> {
			try {
				Synthesizer s = MidiSystem.getSynthesizer();
				s.open();
				synth = s.getReceiver();
			} catch (Throwable e) {
				System.out.println("MidiShare stand-in: no synthesizer, output is dropped (" + e + ")");
			}
		}, "MidiShare stand-in synthesizer");
		opener.setDaemon(true);
		opener.start();
	}

	// Clock

	public static long GetTime() {
		return (System.nanoTime() - T0) / 1000000;
	}

	// Events

	public static long NewEv(int type) {
		Ev e = new Ev();
		e.type = type;
		long h = handles.incrementAndGet();
		events.put(h, e);
		return h;
	}

	public static long CopyEv(long ev) {
		Ev e = events.get(ev);
		if (e == null)
			return 0;
		long h = NewEv(e.type);
		Ev c = events.get(h);
		c.chan = e.chan;
		c.port = e.port;
		c.date = e.date;
		c.fields = e.fields.clone();
		return h;
	}

	public static void FreeEv(long ev) {
		events.remove(ev);
	}

	public static int GetType(long ev) {
		Ev e = events.get(ev);
		return e == null ? 0 : e.type;
	}

	public static long GetDate(long ev) {
		Ev e = events.get(ev);
		return e == null ? 0 : e.date;
	}

	public static void SetDate(long ev, long date) {
		Ev e = events.get(ev);
		if (e != null)
			e.date = date;
	}

	public static int GetChan(long ev) {
		Ev e = events.get(ev);
		return e == null ? 0 : e.chan;
	}

	public static void SetChan(long ev, int chan) {
		Ev e = events.get(ev);
		if (e != null)
			e.chan = chan;
	}

	public static void SetPort(long ev, int port) {
		Ev e = events.get(ev);
		if (e != null)
			e.port = port;
	}

	public static void SetField(long ev, int index, int value) {
		Ev e = events.get(ev);
		if (e != null)
			e.fields[index] = value;
	}

	public static int GetField(long ev, int index) {
		Ev e = events.get(ev);
		return e == null ? 0 : e.fields[index];
	}

	public static int GetData0(long ev) {
		return GetField(ev, 0);
	}

	public static int GetData1(long ev) {
		return GetField(ev, 1);
	}

	// Sending

	/** Hands a copy of the event, at its date (0 = now), to every destination of ref, then frees it. */
	public static void Send(int ref, long ev) {
		Ev e = events.get(ev);
		if (e == null)
			return;
		if (e.date == 0)
			e.date = GetTime();
		synchronized (LOCK) {
			if (apps.containsKey(ref))
				for (Map.Entry<Integer, App> dst : apps.entrySet())
					if (connected[ref][dst.getKey()]) {
						long copy = CopyEv(ev);
						post(e.date, () -> deliver(dst.getValue(), copy));
					}
		}
		FreeEv(ev);
	}

	public static void SendAt(int ref, long ev, long date) {
		SetDate(ev, date);
		Send(ref, ev);
	}

	// Sequences: events linked in date order

	public static long NewSeq() {
		long h = handles.incrementAndGet();
		seqs.put(h, new ArrayList<Long>());
		return h;
	}

	public static void AddSeq(long seq, long ev) {
		List<Long> list = seqs.get(seq);
		Ev e = events.get(ev);
		if (list == null || e == null)
			return;
		int i = list.size();
		while (i > 0 && GetDate(list.get(i - 1)) > e.date)
			i--;
		list.add(i, ev);
		e.link = i + 1 < list.size() ? list.get(i + 1) : 0;
		if (i > 0 && events.get(list.get(i - 1)) != null)
			events.get(list.get(i - 1)).link = ev;
	}

	public static void ClearSeq(long seq) {
		List<Long> list = seqs.get(seq);
		if (list == null)
			return;
		for (long ev : list)
			FreeEv(ev);
		list.clear();
	}

	public static void FreeSeq(long seq) {
		ClearSeq(seq);
		seqs.remove(seq);
	}

	public static long GetFirstEv(long seq) {
		List<Long> list = seqs.get(seq);
		return list == null || list.isEmpty() ? 0 : list.get(0);
	}

	public static long GetLink(long ev) {
		Ev e = events.get(ev);
		return e == null ? 0 : e.link;
	}

	// Applications and connections

	public static int Share() {
		// Always 1 in this stub, unlike MidiShare, where Share tells whether MidiShare is
		// installed.
		return 1;
	}

	public static int CountAppls() {
		synchronized (LOCK) {
			return apps.size();
		}
	}

	/** 1-based; index 1 is application 0. Out of range gives -1, which no call acts on. */
	public static int GetIndAppl(int index) {
		synchronized (LOCK) {
			if (index < 1 || index > apps.size())
				return -1;
			return new ArrayList<Integer>(apps.keySet()).get(index - 1);
		}
	}

	public static String GetName(int ref) {
		synchronized (LOCK) {
			App a = apps.get(ref);
			return a == null ? null : a.name;
		}
	}

	public static void SetName(int ref, String name) {
		synchronized (LOCK) {
			App a = apps.get(ref);
			if (a != null)
				a.name = name;
		}
	}

	/** Closes an application with its connections and pending tasks; application 0 stays. */
	public static void Close(int ref) {
		synchronized (LOCK) {
			if (ref == 0 || !apps.containsKey(ref))
				return;
			apps.remove(ref).open = false;
			for (int i = 0; i < 256; i++)
				connected[ref][i] = connected[i][ref] = false;
		}
	}

	public static void Connect(int src, int dst, int state) {
		synchronized (LOCK) {
			if (apps.containsKey(src) && apps.containsKey(dst))
				connected[src][dst] = state != 0;
		}
	}

	public static int IsConnected(int src, int dst) {
		synchronized (LOCK) {
			return apps.containsKey(src) && apps.containsKey(dst) && connected[src][dst] ? 1 : 0;
		}
	}

	// Filters: a new application accepts everything

	public static void AcceptPort(long filter, int port, int state) {
		filters.get(filter).ports[port] = state != 0;
	}

	public static void AcceptType(long filter, int type, int state) {
		filters.get(filter).types[type] = state != 0;
	}

	public static void AcceptChan(long filter, int chan, int state) {
		filters.get(filter).chans[chan] = state != 0;
	}

	// Drivers: one driver with one output slot, the synthesizer, playing port 0

	public static int CountDrivers() {
		// A fixed single driver in this stub, whereas MidiShare counts the drivers that are
		// registered.
		return 1;
	}

	public static int GetIndDriver(int index) {
		return index;
	}

	public static void GetDriverInfos(int driver, DriverInfos infos) {
		// The driver argument is ignored and one slot is reported for any driver, unlike
		// MidiShare, which fills in the given driver's own infos.
		infos.slots = 1;
	}

	public static int GetIndSlot(int driver, int index) {
		return index - 1;
	}

	public static void GetSlotInfos(int slot, SlotInfos infos) {
		// The slot argument is ignored: every slot gets direction 2 and the JDK synthesizer's
		// name, where MidiShare reports each slot's own.
		infos.direction = 2;
		try {
			infos.name = MidiSystem.getSynthesizer().getDeviceInfo().getName();
		} catch (MidiUnavailableException e) {
			infos.name = "no synthesizer";
		}
	}

	public static int IsSlotConnected(int port, int slot) {
		return port == 0 && slot == 0 ? 1 : 0;
	}

	// Used by MidiAppl and MidiTask

	static long newFilter() {
		Filter f = new Filter();
		Arrays.fill(f.ports, true);
		Arrays.fill(f.types, true);
		Arrays.fill(f.chans, true);
		long h = handles.incrementAndGet();
		filters.put(h, f);
		return h;
	}

	static int open(String name, MidiAppl appl) throws MidiException {
		synchronized (LOCK) {
			for (int ref = 1; ref < 256; ref++)
				if (!apps.containsKey(ref)) {
					apps.put(ref, new App(name, appl));
					return ref;
				}
		}
		throw new MidiException("MidiShare stand-in: no free application refnum for " + name);
	}

	/** One pending run per task: scheduling again replaces the pending run. */
	static void schedule(MidiAppl appl, MidiTask task, long date) {
		synchronized (LOCK) {
			App a = apps.get(appl.refnum);
			if (a == null || a.appl != appl)
				return;
			if (task.pending != null)
				task.pending.cancelled = true;
			task.pending = post(date, () -> {
				if (a.open)
					task.Execute(appl, date);
			});
			task.pending.task = task;
		}
	}

	static void forget(MidiTask task) {
		synchronized (LOCK) {
			if (task.pending != null)
				task.pending.cancelled = true;
			task.pending = null;
		}
	}

	// Dispatching

	private static Item post(long date, Runnable run) {
		synchronized (LOCK) {
			Item item = new Item(date, order++, run);
			queue.add(item);
			LOCK.notifyAll();
			return item;
		}
	}

	private static void dispatch() {
		while (true) {
			Item item;
			synchronized (LOCK) {
				try {
					while (queue.isEmpty() || queue.peek().date > GetTime())
						LOCK.wait(queue.isEmpty() ? 0 : Math.max(1, queue.peek().date - GetTime()));
				} catch (InterruptedException e) {
					return;
				}
				item = queue.poll();
				if (item.cancelled)
					continue;
				if (item.task != null)
					item.task.pending = null;
			}
			try {
				item.run.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private static void deliver(App dst, long ev) {
		Ev e = events.get(ev);
		if (e == null)
			return;
		if (!dst.open) {
			FreeEv(ev);
		} else if (dst.appl == null) {
			FreeEv(ev);
			play(e);
		} else if (accepts(filters.get(dst.appl.filter), e)) {
			dst.appl.ReceiveAlarm(ev);
		} else {
			FreeEv(ev);
		}
	}

	private static boolean accepts(Filter f, Ev e) {
		return f.ports[e.port & 255] && f.types[e.type & 255] && (e.type > 7 || f.chans[e.chan & 15]);
	}

	/** Application 0: a note becomes key-on now and key-off after its duration (field 2). */
	private static void play(Ev e) {
		Receiver r = synth;
		if (r == null || e.type < 0 || e.type >= STATUS.length)
			return;
		try {
			r.send(new ShortMessage(STATUS[e.type], e.chan, e.fields[0], e.fields[1]), -1);
			if (e.type == typeNote) {
				ShortMessage off = new ShortMessage(ShortMessage.NOTE_OFF, e.chan, e.fields[0], 0);
				post(GetTime() + e.fields[2], () -> r.send(off, -1));
			}
		} catch (javax.sound.midi.InvalidMidiDataException ex) {
			System.out.println("MidiShare stand-in: " + ex);
		}
	}
}
