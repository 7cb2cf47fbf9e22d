/*
 * Single-sharp spelling: flat() returns the natural and sharp() the double sharp linked in by
 * Pitch's static setup, and semitones add one to the natural, so B# wraps to 0.
 */
package seldevik;

public class SharpPitch extends AccidentalPitch {
    private DoubleSharpPitch doubleSharp;

    /**
     * Leaves the natural unset, so natural() returns null for an instance built this way.
     */
    public SharpPitch() {
    }

    SharpPitch(NaturalPitch natural) {
        super(natural);
    }

    Pitch pitchOfDegreeFrom(Pitch pitch, int degree) {
        return natural().pitchOfDegreeFrom(pitch, degree).sharp();
    }

    public int semitones() {
        int semitones = natural().semitones() + 1;
        if (semitones < 11) {
            return semitones;
        } else {
            return semitones - 12;
        }
    }

    public String toString() {
        return natural().toString() + "#";
    }

    public void setDoubleSharp(DoubleSharpPitch doubleSharp) {
        this.doubleSharp = doubleSharp;
    }

    public Pitch flat() {
        return natural();
    }

    public Pitch sharp() {
        return doubleSharp;
    }
}
