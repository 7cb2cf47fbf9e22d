/*
 * Reads a Standard MIDI File into a Score. parse opens the file and buildSequence reads the MThd
 * header, skipping an HTTP response header if one comes first. The subclass's readTracks then
 * walks each MTrk chunk, where readTrack loops on a delta time and an event until bytesRead
 * reaches the chunk length. The fields are shared cursor state for that walk: tick, running status
 * with one held-back data byte, channel and track name. noteOns and eventList let endNote pair
 * note-offs with their note-ons.
 */
package seldevik;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Logger;

public abstract class MidiFileParser {
    private static final Logger logger = Logger.getLogger(MidiFileParser.class.getName());

    // Logging hooks, intentionally empty.
    public static void logInfo(Object o) {
    }

    public static void logDebug(Object o) {
    }

    protected short trackCount = 0;
    private short format;
    /**
     * Ticks per beat from the header; always positive after readHeaderChunk rejects negative
     * values.
     */
    protected short division;
    protected Score sequence;
    /**
     * Notes whose note-on has been read but not their note-off; endNote moves them to eventList
     * with a duration.
     */
    protected  EventList noteOns;
    /**
     * Finished events from every track, held until the subclass sorts them into score tracks.
     */
    protected  EventList eventList;
    protected int channel;
    /**
     * Absolute tick within the current track; reset to 0 by readTrack and advanced by each delta
     * time.
     */
    protected int tick;
    /**
     * When a channel message omits its status byte, the byte already read is held in pendingData
     * and returned by the next readDataByte.
     */
    protected boolean hasPendingData;
    protected String trackName;
    /**
     * Bytes consumed in the current track; every read inside a track must be counted here, or
     * readTrack stops at the wrong place.
     */
    protected int bytesRead;
    protected int runningStatus;
    protected int pendingData;
    /**
     * Largest end-of-track tick over all tracks; buildSequence uses it for the length of every
     * track.
     */
    protected int endTick = 0;

    protected DataInputStream input;

    protected float currentBeat() {
        return ticksToBeat(tick);
    }

    /**
     * Beats are 1-based: with division 480, tick 0 is beat 1.0 and tick 960 is beat 3.0.
     */
    public float ticksToBeat(int ticks) {
        return (float) (ticks/(double)division) + 1;
    }

    protected abstract void readMetaEvent() throws IOException;

    protected abstract void readChannelMessage(int value) throws IOException;

    protected abstract void readTracks() throws IOException;

    public Score parse(File f) throws IOException {
        input = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
        try {
            return buildSequence();
        } finally {
            input.close();
        }
    }

    /**
     * Needs input already open, as parse sets it; readTracks must fill endTick before the range
     * loop runs.
     */
    public Score buildSequence() throws IOException {
        sequence = new Score();
        readHeader();
        for (int i = 0; i < sequence.trackCount(); i++) {
            // The length is ticksToBeat(endTick) - 1 = endTick / division beats, so with
            // division 480 and endTick 1920 every track spans 4 beats from beat 1.
            sequence.getTrack(i).setRange(new BeatSpan(1,
                    ticksToBeat(endTick) -1));
        }
        input.close();
        return sequence;
    }

    private void readHeader() throws IOException {
        readHeaderChunk();
        readTracks();

    }

    /**
     * Reads the header chunk big-endian, as DataInputStream does: id, length 6, format, track
     * count and division.
     */
    private void readHeaderChunk() throws IOException {

        int length;
        byte[] buf = new byte[4];
        input.readFully(buf);
        String id = new String(buf);
        id = skipHttpHeader(input, id);
        if (!id.equals("MThd")) {
            throw new IOException("Erreur dans le header du midifile : "+id);
        }
        length = input.readInt();
        if (length != 6) {
            throw new IOException("Erreur dans le header du midifile : Mthd"+length);
        }
        format = input.readShort();
        trackCount = input.readShort();
        division = input.readShort();
        // A negative division has its top bit set, which the MIDI standard uses for SMPTE frame
        // timing instead of ticks per beat.
        if (division < 0) {
            throw new IOException("This parser can't read Midifiles with smpte midi messages.");
        }
    }




    // Skips an HTTP response header preceding the MIDI data, if present.
    private String skipHttpHeader(DataInputStream input, String id) throws
            IOException {
        boolean inHeaders = true;
        int i = 0;
        byte[] buf = new byte[4];

        if (id.equals("HTTP")) {

        while (inHeaders) {
            int c = input.read();
            if (c == -1) {
                throw new EOFException("Unexpected end of stream in HTTP header");
            }
            // The headers end at a newline followed by a carriage return; then one more newline is
            // required and the next four bytes become the id. The byte after each newline is
            // consumed even when it is not a carriage return.
            if ( (char) c == '\n') {
                inHeaders = (char) input.read() != '\r';

            }
            i++;
        }
        if ( (char) input.read() != '\n') {
            throw new IOException("Gaston's Filtreur de Header error");
        }
        input.readFully(buf);
        id = new String(buf);

        }
        return id;
    }
    /**
     * Ends the first held note with this key on the current channel, so repeated note-ons on one
     * key close in start order. With division 480, on at tick 480 (beat 2.0) and off at tick 1200
     * (beat 3.5) gives duration 1.5. A note-off with no match does nothing.
     */
    protected void endNote(int number) {
        Note note;
        double duration;
        double startTime;
        boolean breaking = false;
        for (int n = 0; n < noteOns.size2() && !breaking; n++) {
            note = (Note) (Note) noteOns.getAt(n);
            if (note.getKey() == number && note.getValue() == channel) {
                startTime = note.getStart();
                duration = (tick/ (double)this.division) + 1 - startTime;
                eventList.append2(new Note(number, startTime, duration,
                        note.getVelocity(), channel));
                noteOns.removeAt(n);
                breaking = true;
            }
        }
    }


    private void advanceTick() throws IOException {
        int delta = readVarLength();
        tick+= delta;
    }

    private void readEvent() throws IOException {
        int eventValue = readByte();
        // Any byte other than 0xFF or 0xF0 reaches the channel parser, whether it is a status byte
        // or a running-status data byte.
        switch (eventValue) {
            case 0xff:
                readMetaEvent();
                break;
            case 0xf0:
                skipSysexEvent();
                break;
            case 0xf7:
                skipEscapeEvent();
                // falls through to the channel message parser
            default:
                readChannelMessage(eventValue);
        }
    }

    protected int readDataByte() throws IOException {
        if (hasPendingData) {
            hasPendingData = false;
            return pendingData;
        }
        else {
            return readByte();
        }
    }

    protected int readByte() throws IOException {
        bytesRead++;
        return input.read();
    }


    /**
     * Chunk length is the only end condition, so it decides where the next MTrk header is read.
     */
    protected void readTrack(int trackNumber, int trackLength) throws IOException {
        tick = 0;
        bytesRead = 0;
        runningStatus = 0;
        hasPendingData = false;
        trackName = new String("");
        while (bytesRead < trackLength) {
                advanceTick();
                readEvent();
        }
    }


    /**
     * Skipped bytes go through readByte so bytesRead stays in step with the chunk length.
     */
    private void skipSysexEvent() throws IOException {
        int length = readVarLength();
        if (length != 0) {
            for (int i = 0; i < length; i++)
                readByte();
        }
        return;
    }


    private void skipEscapeEvent() throws IOException {
        int length = readVarLength();
        if (length != 0) {
            for (int i = 0; i < length; i++)
                readByte();
        }
        return;
    }

    protected void applyToTracks(int tempo) {
        for (Track2 track : sequence.getTracks() ) {
            track.setTempo(tempo);
        }
    }

    /**
     * MIDI variable-length number: 7 bits per byte, high bit set on every byte but the last. Bytes
     * 0x81 0x00 give (1 << 7) + 0 = 128. bytesRead grows once per continuation byte plus once for
     * the first.
     */
    protected int readVarLength() throws IOException {
        long value;
        short valueToAdd;
        if (((value = input.read()) & 0x80) != 0) {
            value &= 0x7f;
            do {
                valueToAdd = (short) input.read();
                if (valueToAdd == -1) {
                    throw new EOFException("Unexpected end of stream in variable-length value");
                }
                value = (value << 7) + (valueToAdd & 0x7f);
                bytesRead++;
            }
            while ( (valueToAdd & 0x80) != 0);
        }
        bytesRead++;

        return (int) value;
    }

    /**
     * The id and 4-byte length are read directly and not counted in bytesRead; the length bounds
     * readTrack.
     */
    protected int readTrackHeader(int trackNumber) throws IOException {
        int trackLength;
        byte[] buf = new byte[4];
        input.readFully(buf);
        String id = new String(buf);
        if (!id.equals("MTrk")) {
            throw new IOException("Erreur dans le header de la piste " + trackNumber + " : " + id);
        }
        trackLength = input.readInt();
        logDebug("La piste " + trackNumber + " contient " + trackLength +
                " octets.");
        return trackLength;
    }




}
