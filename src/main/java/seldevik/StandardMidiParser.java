/*
 * Concrete MIDI parser. readTracks reads every track into two shared lists; assignEventsToTracks
 * then distributes the finished events into Score tracks keyed by channel and program, and
 * applyInitialTempo sets the starting tempo. Meta events supply track names, the end tick and
 * Tempo automation. Channel messages handle running status and pair note-ons with note-offs
 * through noteOns. On program change they open a track for each new channel and program pair, and
 * other events go to eventList. All times are beats derived from the current tick.
 */
package seldevik;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandardMidiParser extends MidiFileParser {
    private static final Logger logger = Logger.getLogger(
    		StandardMidiParser.class.getName());

    /**
     * Each byte becomes one char, and every byte passes through readByte to keep bytesRead in
     * step.
     */
    protected String readString(int length) throws IOException {
        String string = "";
        for (int t = 0; t < length; t++)
            string += (char) readByte();
        return string;
    }

    /**
     * Type and length are read for every meta event; most cases then read exactly length bytes,
     * but 0x00, 0x51, 0x54, 0x58 and 0x59 read fixed counts.
     */
    protected void readMetaEvent() throws IOException {
        int metaType = readByte();
        int length = readVarLength();
        int value;

        switch (metaType) {
            case 0x00:
                // Sequence number, ignored.
                input.readShort();
                // readShort bypasses readByte, so its two bytes are counted by hand.
                bytesRead += 2;
                break;
            case 0x01:
                value = length;
                String string = readString(value);
                // The first text (0x01) or track-name (0x03) event in a track becomes its name;
                // later ones are read and dropped.
                if (trackName.equals("")) {
                    trackName = string;
                }
                break;
            case 0x02:
                value = length;
                readString(value);
                break;
            case 0x03:
                value = length;
                String string3 = readString(value);
                if (trackName.equals("")) {
                    trackName = string3;
                }
                break;
            case 0x04:
                value = length;
                readString(value);
                break;
            case 0x05:
                value = length;
                readString(value);
                break;
            case 0x06:
                value = length;
                readString(value);
                break;
            case 0x07:
                value = length;
                readString(value);
                break;
            case 0x2F:
                endTick = Math.max(endTick,tick);
                break;
            case 0x51:
                // Three bytes of microseconds per beat become beats per minute: 500000 gives
                // 60000000 / 500000 = 120. A value of 0 throws ArithmeticException.
                value = (short) readByte();
                value = (value << 8) + (short) readByte();
                value = (value << 8) + (short) readByte();
                        this.sequence.addAutomation(new Tempo(this.currentBeat(),
                                60000000/value));
                break;
            case 0x54:
                // SMPTE offset, ignored.
                readByte();
                readByte();
                readByte();
                readByte();
                readByte();
                break;
            case 0x58:
                // Time signature, ignored.
                readByte();
                readByte();
                readByte();
                readByte();
                break;
            case 0x59:
                // Signed count, positive for sharps and negative for flats, followed by a mode
                // byte; both only reach logInfo.
                byte scale = (byte) readByte();
                int scMode = readByte();
                if (scale > 0) {
                    logInfo("(" + scale + " #");
                }
                else if (scale < 0) {
                    logInfo("(" + Math.abs(scale) + "b");
                }
                else {
                    logInfo("(No # or b");
                }
                // 0=major, 1=minor
                if (scMode == 0) {
                    logInfo(", major)");
                }
                else {
                    logInfo(", minor)");
                }
                break;
            case 0x7F:
                for (int i = 0; i < length; i++)
                    readByte();
                break;
            default:
                if (length != 0) {
                    for (int i = 0; i < length; i++)
                        readByte();
                }
        }
    }

    protected void readChannelMessage(int status) throws IOException {
        int value;
        int data1;
        int data2;
        // A byte with the high bit set is a new status and becomes the running status. Otherwise
        // it is the first data byte of a message reusing the previous status, so it is held for
        // readDataByte.
        if ( (status & 0x80) != 0) {
            value = status;
            runningStatus = value;
        }
        else {
            value = runningStatus;
            hasPendingData = true;
            pendingData = status;
        }
        // The first data byte always comes from readDataByte, which may return the held byte;
        // later data bytes come straight from the stream.
        switch (value & 0xF0) {
            case 0x80:
                channel = (value & 0x0F);
                int key = readDataByte();
                // Velocity is read only to consume the byte.
                int velocity = readByte();
                endNote(key);
                break;
            case 0x90:
                channel = (value & 0x0F);
                int key_ = readDataByte();
                int velocity_ = readByte();
                // Velocity 0 counts as a note-off, as the MIDI standard allows; otherwise a
                // zero-length note waits in noteOns for its note-off.
                if (velocity_ > 0) {
                    Note note = new Note(key_, this.currentBeat(), 0.0, velocity_,
                                       channel);
                    noteOns.append2(note);
                }
                else
                    endNote(key_);
                break;
            case 0xA0:

                channel = value & 0x0F;
                data1 = readDataByte();
                data2 = readByte();
                eventList.append2(new KeyPressure(channel, currentBeat(), data1,
                                                 data2));
                break;
            case 0xB0:
                channel = value & 0x0F;
                data1 = readDataByte();
                data2 = readByte();
                addController(data1, data2);
                break;
            case 0xC0: // Program change
                data1 = value & 0x0F;
                data2 = readDataByte();
                float instrumentTime = currentBeat();

                // The first track with this channel and program receives the change; a new pair
                // starts a track at this beat with length 1, titled with the current track name.
                Track2 t1 = null;
                // Stays true while searching and turns false at the first match.
                boolean breaking = true;
                for (int i2 = 0; i2 < this.sequence.trackCount() && breaking;
                                 i2++) {
                    Track2 track = sequence.getTrack(i2);
                    if (track.getChannel() == data1 &&
                        track.getProgram() == data2) {
                        t1 = track;
                        breaking = false;
                    }
                }
                if (t1 != null) {
                    t1.insertSorted(new ProgramChange(data1, instrumentTime, data2));
                }
                else {
                    Track2 t = new Track2(new BeatSpan(instrumentTime, 1));
                    t.setChannel(data1);
                    t.setProgram(data2);
                    t.setTitle(trackName);
                    t.insertSorted(new ProgramChange(data1, instrumentTime, data2));
                    sequence.addTrack(t);
                }
                break;
            case 0xD0: // Channel pressure,
                channel = value & 0x0F;
                data2 = readDataByte();
                eventList.append2(new PitchWheel(channel, currentBeat(), data2));
                break;
            case 0xE0: // PitchBend
                data1 = value & 0x0F;
                data2 = readDataByte();
                int data3 = readByte();
                eventList.append2(new ChannelPressure(data1, currentBeat(),
                                                     data2, data3));
                break;
            default:
                logger.log(Level.FINER,"cannot parse event: "+(char)status+"("+status+")");
                break;
        }
    }

    protected void addController(int number, int value) {
        ControlChange c = new ControlChange(channel, currentBeat(), number,
                                            value);
        eventList.append2(c);
    }

    /**
     * Channel is reset for each track while the two lists span all tracks. Tempo automation is
     * sorted before applyInitialTempo so its first entry is the earliest.
     */
    protected void readTracks() throws IOException {
        noteOns = new EventList();
        eventList = new EventList();
        int length;
        for (int i = 0; i < trackCount; i++) {
            channel = 0;
            length = readTrackHeader(i);
            readTrack(i, length);
        }
        assignEventsToTracks();
        sequence.getAutomation().sort();
        applyInitialTempo();
    }

    /**
     * Each event goes to a track on its channel, read through getValue. Among tracks with a
     * program, the latest start at or before the event wins, e.g. with channel 0 tracks starting
     * at beats 1 and 9, an event at beat 5 goes to the first and one at beat 10 to the second. A
     * program -1 track is used only when no such track qualifies, and is created on first need.
     */
    public void assignEventsToTracks() {
        int i,j;
        Event event;
        Track2 track,track2;
        for (j=0;j<sequence.trackCount();j++){
            // Ranges are refreshed first so getStart reflects each track's contents before
            // comparison.
            sequence.getTrack(j).refreshRange();
        }
        float closestTime;
        for (i = 0; i < eventList.size2(); i++) {
            event = (Event)eventList.getAt(i);
            track2 = null;
            closestTime = -1;
            for (j = 0; j < sequence.trackCount(); j++) {
                track = sequence.getTrack(j);
                if (track.getChannel() == event.getValue()) {
                    // special case for the "no program" track
                    if (track.getProgram() == -1) {
                        if (track2 == null) {
                            track2 = track;
                            closestTime = -1;
                        }
                    }
                    else {
                        float t = track.getStart();
                        if (event.getStart() >= t && t > closestTime) {
                            track2 = track;
                            closestTime = t;
                        }
                    }
                }
            }
            if (track2 == null) {
                track = new Track2();
                track.setChannel(event.getValue());
                track.setProgram(-1);
                track.insertSorted(event);
                sequence.addTrack(track);
            }
            else {
                track2.insertSorted(event);
            }
        }
        eventList = null;
        j = 0;
        // j advances only when a track is kept, because removal shifts the next track into index
        // j.
        while (j < sequence.trackCount()) {
            track = sequence.getTrack(j);
            if (track.isEmpty2()) {
                sequence.removeTrack(j);
            }
            else {
                track.sort();
                j++;
            }
        }
        for (j=0;j<sequence.trackCount();j++) {
            track = sequence.getTrack(j);
            // Channel 9 is the zero-based General MIDI percussion channel; a drum track with no
            // program gets program 0 and a matching ProgramChange at its start.
            if (track.getChannel() == 9 && track.getProgram() == -1) {
                track.setProgram(0); // Set to acoustic drum kit.
                track.insertSorted(new ProgramChange(9, track.getStart(), 0));
            }
        }
    }

    /**
     * Uses 120 BPM without tempo events; otherwise the first automation entry, the earliest after
     * the sort in readTracks, goes to every track.
     */
    void applyInitialTempo() {

        int bpm = 120;
        if (!sequence.getAutomation().isEmpty2()) {
            bpm = ((Tempo) sequence.getAutomation().getAt(0)).getBpm();
        }
        this.applyToTracks(bpm);
    }

}
