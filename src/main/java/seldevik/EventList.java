/*
 * Ordered container of events that is itself an event, with a range meant to cover its members.
 * insertSorted keeps elements ordered by start and widens the end, while append2 and the List
 * constructor leave ordering to the caller; sort restores it. getMinStart, refreshRange and
 * moveStartTo read the first element as the earliest, so they rely on that order. Shifting,
 * scaling, reversing and clipping edit members in place, and playback goes through a Player built
 * over the list.
 */
package seldevik;

import MusES.player.BasePlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A list of events together with the range that covers them.
 * 
 */
public class EventList<T extends Event2> extends BaseEvent implements
		Serializable, Iterable<T> {
	protected static Random rand = new Random(-1);

	/**
	 * Public backing list; edits made directly on it bypass range upkeep.
	 */
	public List<T> events;

	public EventList() {
		events = new ArrayList<T>();
	}

	public EventList(BeatSpan r) {
		super(r);
		events = new ArrayList<T>();
	}

	/**
	 * The given list is used directly, not copied, and the range is then set from its contents.
	 */
	public EventList(List<T> l) {
		events = l;
		refreshRange();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Event2 e : events) {
			String s = e.toString();
			// Each element is cut to 35 characters; a 40-character string gives its first 35 plus
			// "..., ".
			sb.append(s.substring(0, Math.min(35, s.length())));
			if (s.length() > 35) {
				sb.append("..., ");
			} else {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	public EventList<T> duplicate() {
		EventList<T> r = new EventList<T>();
		// insertSorted orders the copies by start and raises the copy's end to the latest element
		// end.
		for (Event2 e : events)
			r.insertSorted((T) e.copy());
		return r;
	}

	public boolean isEmpty2() {
		return events.isEmpty();
	}

	public List<? extends T> getEvents() {
		return events;
	}

	public boolean containsNote() {
		for (Event2 d : getEvents()) {
			if (d.isNote())
				return true;
		}
		return false;
	}

	public float getFirstStart() {
		// An empty list reports beat 1, the same default start as an empty range.
		if (size2() == 0)
			return 1;
		else
			return getAt(0).getStart();
	}

	public T getAt(int x) {
		return events.get(x);
	}

	public int size2() {
		return events.size();
	}

	public T first() {
		return events.get(0);
	}

	public T last() {
		return events.get(size2() - 1);
	}

	public void remove(T e) {
		// Removes the first element equal by equals, which for Note compares key, velocity and
		// span.
		events.remove(e);
	}

	public void clear() {
		events.clear();
	}

	public boolean contains(Event2 e) {
		return events.contains(e);
	}

	public void trimAfter(float beat) {
		// Walks from the end so removing an element does not shift those still to be checked.
		for (int i = size2() - 1; i >= 0; i--) {
			Event2 n = getAt(i);
			if (n.getStart() > beat)
				remove((T) n);
		}
		refreshRange();
	}

	public void addAll(List<T> list) {
		for (Event2 n : list)
			insertSorted((T) n);
	}

	public void append2(T e) {
		// Adds at the end with no reordering and no range change.
		events.add(e);
	}

	public void addAndExtend(T e) {
		events.add(e);
		float beat = e.getEnd();
		if (beat > getEnd())
			range.setEndBeat(beat);
	}

	public void insertSorted(T e) {
		int i = 0;
		float starte = e.getStart();
		int n = size2();
		// Stops at the first element starting later, so an equal start goes after the existing
		// ones: starts 1, 2, 2, 3 and a new 2 give index 3.
		for (i = 0; i < n && getAt(i).getStart() <= starte; i++)
			;
		events.add(i, e);
		// Only the end grows; the list's start is left as it was.
		setEndBeat(Math.max(getEnd(), e.getEnd()));
	}

	public void removeAt(int i) {
		events.remove(i);
	}

	public void quantize(float idivider) {
		// A divider of 0 would give 0/0 in the rounding below, so nothing changes.
		if (idivider == 0)
			return;
		// Keeps each start and rounds the length to the nearest multiple of 1/idivider: with 4, a
		// length of 0.3 becomes round(1.2)/4 = 0.25.
		for (Event2 e : events)
			e.setRange(new BeatSpan(e.getStart(), Math.round(idivider
					* e.getLength())
					/ idivider));
	}

	public void sort() {
		// An empty list calls quickSort(0, -1), which does nothing.
		quickSort(0, size2() - 1);
	}

	private void quickSort(int lowerIndex, int higherIndex) {
		int i = lowerIndex;
		int j = higherIndex;
		if (higherIndex > lowerIndex) {
			// The middle element's start is the pivot; elements equal to it may end up on either
			// side, so equal starts do not keep their order.
			Event2 pivot = events.get((lowerIndex + higherIndex) / 2);
			float beat = pivot.getStart();
			while (i <= j) {
				while (i < higherIndex && events.get(i).getStart() < beat) {
					i++;
				}
				while (j > lowerIndex && events.get(j).getStart() > beat) {
					j--;
				}
				if (i <= j) {
					swap(i, j);
					i++;
					j--;
				}
			}
			if (lowerIndex < j)
				quickSort(lowerIndex, j);
			if (i < higherIndex)
				quickSort(i, higherIndex);
		}
	}

	private void swap(int i, int j) {
		T i2 = getAt(i);
		events.set(i, getAt(j));
		events.set(j, i2);
	}

	public void updateRange(int ppq) {
		// Replaces the range object rather than editing it.
		range = computeRange(ppq);
	}

	public float getMaxEnd() {
		// Never reports less than 1, even for an empty list.
		float end = 1;
		for (Event2 e : events) {
			if (e.getEnd() > end)
				end = e.getEnd();
		}
		return end;
	}

	public float getMinStart() {
		if (events.size() == 0)
			return 1;
		// Assumes the list is sorted by start.
		return getAt(0).getStart();
	}

	public float getSpan() {
		return getMaxEnd() - getMinStart();
	}

	// integral multiples of ppq
	public BeatSpan computeRange(int ppq) {
		if (events.isEmpty())
			return new BeatSpan(1, 0);
		float duration = 0;
		float minbeat = 1;

		for (Event2 e : events) {
			float end = e.getEnd();
			if (end > duration)
				duration = end;
		}
		// The range always starts at 1 and its length is rounded up to a whole multiple of ppq:
		// ppq 4 and a latest end of 10 give (10 - 1) / 4 = 2 with a remainder, so 3, and a length
		// of 12 from beat 1.
		int quarterNotes = (int) ((duration - 1) / ppq);
		if ((duration - 1) % ppq != 0)
			quarterNotes++;
		return new BeatSpan(minbeat, ppq * quarterNotes + 1 - minbeat);
	}

	public void refreshRange() {
		if (events.isEmpty()) {
			range.setStart(1);
			range.setLength(0);
			return;
		}
		// The first element is taken as the earliest start, so the list should be sorted.
		range.setStart(first().getStart());
		float maxEnd = 0;
		for (Event2 d : events) {
			maxEnd = Math.max(maxEnd, d.getEnd());
		}
		range.setLength(maxEnd - range.getStart());
	}

	@Override
	public void scaleRange(double s) {
		// A factor of 1 returns early with no edits.
		if (s == 1)
			return;
		for (Event2 e : events) {
			// Each member's span is scaled in place, and so is the list's own.
			e.getRange().scaleInPlace(s);
		}
		range.scaleInPlace(s);
	}

	public void scaleLengthTo(float f) {
		float l = getLength();
		// The factor is target over current length: length 8 and target 4 scale by 0.5.
		scaleRange(f / l);
	}

	public void moveStartTo(float f) {
		if (size2() == 0)
			return;
		T f2 = getAt(0);
		float originalStart = f2.getStart();
		// Offset from the first element's start: a first start of 3 and a target of 1 shift
		// everything by -2.
		float offset = f - originalStart;
		shift(offset);
	}

	@Override
	public void shift(float f) {
		if (f == 0)
			return;
		for (Event2 f2 : events) {
			// setEnd sets each member's start, moving it by f.
			f2.setEnd(f2.getStart() + f);
		}
		setRange(range.shifted(f));
	}

	public void removeShorterThan(float minRange) {
		// Walks backward so removals do not skip elements.
		for (int i = size2() - 1; i >= 0; i--) {
			T d = getAt(i);
			if (d.getLength() < minRange) {
				removeAt(i);
			}
		}
	}

	public void reverse() {
		float e = getEnd();
		float s = getStart();
		for (Event2 e2 : events) {
			// Mirrors each member within the list's range through setEnd, which sets the start:
			// range 1 to 9 and a member ending at 3 give start 1 + 9 - 3 = 7.
			e2.setEnd(s + e - e2.getEnd());
		}
		// Mirroring reverses the order, so the list is sorted again.
		sort();
	}

	public Player createListPlayer(BasePlayer d) {
		return new Player(d, this);
	}

	@Override
	public long encode(long date, Engine r) {
		// A list produces no MIDI event of its own and returns 0.
		return 0;
	}

	@Override
	public void sendNoteOff(long time, Engine d) {
	}

	@Override
	public void receive(Engine c, long time) {
	}

	@Override
	public void clipTo(float start, float end) {
		// Walks backward; members starting at or after end, or ending at or before start, are
		// dropped, and each visited member is clipped with its own clipTo. The list's own range is
		// not refreshed here.
		for (int i = size2() - 1; i >= 0; i--) {
			T note = getAt(i);
			if (note.getStart() >= end)
				removeAt(i);
			if (note.getEnd() <= start)
				removeAt(i);
			note.clipTo(start, end);
		}
	}

	@Override
	public Iterator<T> iterator() {
		// Iterates the backing list directly.
		return events.iterator();
	}

	@Override
	public Engine createContext(BasePlayer d) {
		return createListPlayer(d);
	}

	@Override
	public Event2 copy() {
		return duplicate();
	}

}
