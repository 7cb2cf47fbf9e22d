/*
 * Holds a note as a pitch class plus an octave, and converts between that form, text such as C#4,
 * MIDI numbers and timed Note events. The octave is mutable: transpose respells the pitch class
 * through Pitch, then moves the octave toward the target MIDI number.
 */
package seldevik;

import java.io.Serializable;

public class Note2 implements Serializable {
    private Pitch pitchClass;
    private int octave;

    public Note2(Pitch pitchClass, int octave) {
        this.pitchClass = pitchClass;
        this.octave = octave;
    }
    /**
     * The copy shares the same Pitch object; only the octave is independent.
     */
    public Note2 copy() {
        return new Note2(pitchClass,octave);
    }
    /**
     * The last character is one octave digit, optionally after '-': "C#4" gives C# at octave 4 and
     * "Bb-1" gives Bb at octave -1. Strings under two characters throw
     * StringIndexOutOfBoundsException.
     */
    public static Note2 fromString(String s) {
        s = s.trim();
        int oct = s.charAt(s.length()-1)-'0';
        String pitchName;
        if (s.charAt(s.length()-2) == '-') {
            oct=-oct;
            pitchName = s.substring(0, s.length()-2);
        } else {
            pitchName = s.substring(0, s.length()-1);
        }
        return Pitch.parsePitch(pitchName).atOctave(oct);
    }
    /**
     * Octave is midiPitch / 12 - 2 and the letter comes from (midiPitch + 1) % 12, using sharps
     * for black keys: 60 gives C at octave 3 and 59 gives B at octave 2. Every negative number
     * gives B at octave -3.
     */
    public static Note2 fromMidiPitch(int midiPitch) {
        if (midiPitch<0) {
            return Pitch.noteB.atOctave(-3);
        }
        int octave = (midiPitch/12)-2;
        switch ((midiPitch+1)%12) {
            case 0: return Pitch.noteB.atOctave(octave);
            case 1: return Pitch.noteC.atOctave(octave);
            case 2: return Pitch.noteC.sharp().atOctave(octave);
            case 3: return Pitch.noteD.atOctave(octave);
            case 4: return Pitch.noteD.sharp().atOctave(octave);
            case 5: return Pitch.noteE.atOctave(octave);
            case 6: return Pitch.noteF.atOctave(octave);
            case 7: return Pitch.noteF.sharp().atOctave(octave);
            case 8: return Pitch.noteG.atOctave(octave);
            case 9: return Pitch.noteG.sharp().atOctave(octave);
            case 10: return Pitch.noteA.atOctave(octave);
            case 11: return Pitch.noteA.sharp().atOctave(octave);
            default:
                System.out.println("erreur dans fromMidiPitch: "+midiPitch);
                return Pitch.noteA.atOctave(0);
        }
    }
    public Note toEvent(float time, float length) {
        return new Note(this, new BeatSpan(time, length));
    }
    public String toString() {
        return pitchClass.toString() + octave;
    }
    public void raiseOctave() {
        octave++;
    }
    public void lowerOctave() {
        octave--;
    }
    public Pitch getPitchClass() {
        return pitchClass;
    }
    public void setPitchClass(Pitch pitchClass) {
        this.pitchClass = pitchClass;
    }
    public int getMidiPitch() {
        return computeMidiPitch();
    }
    /**
     * Pitch classes are compared by reference to the shared Pitch spellings; B sharp, C flat and C
     * double flat get a 12-semitone octave correction.
     */
    public int computeMidiPitch() {
        int midi = pitchClass.semitones() + (octave+2)*12;
        if (pitchClass==Pitch.noteB.sharp()) {
            midi+=12;
        }
        if (pitchClass==Pitch.noteC.flat()) {
            midi-=12;
        }
        if (pitchClass==Pitch.noteC.flat().flat()) {
            midi-=12;
        }
        return midi;
    }
    public String getName() {
        return pitchClass.toLowerCaseName() + (octave-2);
    }
    /**
     * Reaches the target exactly only when whole octaves can; otherwise the second loop leaves the
     * note at the highest octave below it.
     */
    public void transpose(Interval2 interval) {
        int midi = getMidiPitch() + interval.getSemitones();
        setPitchClass(getPitchClass().applyInterval(interval));
        while (getMidiPitch() < midi) {
            raiseOctave();
        }
        while (getMidiPitch() > midi) {
            lowerOctave();
        }
    }
}
