// Stand-in for org.kitcon.midi2gmn.Midi2Gmn, an outside MIDI-to-GUIDO converter no registry serves.
package org.kitcon.midi2gmn;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the event list seldevik.GmnConverter.buildGmn writes ("{[" and tags, then
 * lines \noteOn:beat<pitch="name",vel=v> and \noteOff:beat<pitch="name">, "]}") and writes GUIDO
 * notation: the same tags, then the notes in time order with their durations, notes starting
 * together as a chord {..}, and rests (_) where nothing sounds. A note lasts until its note-off or
 * the next onset, whichever comes first. Times are rounded to 1/quantization of a whole note
 * (a beat is a quarter), read from the ini file ("quantization=16").
 */
public class Midi2Gmn {

	private static final Pattern EVENT = Pattern.compile("\\\\note(On|Off):([^<]+)<pitch=\"([^\"]+)\".*");

	public String process(String gmn, String ini) {
		Properties settings = new Properties();
		try (Reader r = new FileReader(ini)) {
			settings.load(r);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int grid = Integer.parseInt(settings.getProperty("quantization").trim());
		String tags = "";
		Map<String, Deque<Integer>> sounding = new HashMap<String, Deque<Integer>>();
		TreeMap<Integer, List<String>> onsets = new TreeMap<Integer, List<String>>();
		Map<Integer, Integer> ends = new HashMap<Integer, Integer>();
		for (String line : gmn.split("\r?\n")) {
			Matcher m = EVENT.matcher(line.trim());
			if (line.startsWith("{[")) {
				tags = line.substring(2).trim();
			} else if (m.matches()) {
				int t = Math.round(Float.parseFloat(m.group(2)) * grid / 4);
				if (m.group(1).equals("On")) {
					sounding.computeIfAbsent(m.group(3), k -> new ArrayDeque<Integer>()).add(t);
				} else {
					int start = sounding.get(m.group(3)).poll();
					onsets.computeIfAbsent(start, k -> new ArrayList<String>()).add(m.group(3));
					ends.merge(start, Math.max(t, start + 1), Math::max);
				}
			}
		}
		StringBuilder out = new StringBuilder("{[").append(tags);
		Integer time = null;
		for (Map.Entry<Integer, List<String>> e : onsets.entrySet()) {
			int start = e.getKey();
			if (time != null && start > time) {
				out.append(" _").append(duration(start - time, grid));
			}
			Integer next = onsets.higherKey(start);
			time = next == null ? ends.get(start) : Math.min(ends.get(start), next);
			List<String> notes = new ArrayList<String>();
			for (String name : e.getValue()) {
				notes.add(name + duration(time - start, grid));
			}
			out.append(notes.size() == 1 ? " " + notes.get(0) : " {" + String.join(", ", notes) + "}");
		}
		return out.append(" ]}").toString();
	}

	/**
	 * units/grid of a whole note in GUIDO form: "/4" for 1/4, "*3/8" for 3/8.
	 */
	private static String duration(int units, int grid) {
		int g = gcd(units, grid);
		return (units / g == 1 ? "" : "*" + units / g) + "/" + grid / g;
	}

	private static int gcd(int a, int b) {
		return b == 0 ? a : gcd(b, a % b);
	}
}
