/*
 * Models a musical interval as a pair of an inclusive scale-step count and a semitone count, so
 * spellings of equal size such as augmented fourth (4, 6) and diminished fifth (5, 6) stay
 * distinct. Static factories build common intervals up to the thirteenth. transpose folds compound
 * intervals into one octave before handing the spelling work to Pitch. toString names the known
 * pairs, and equals and hashCode both compare the two numbers, which no shown code changes after
 * construction.
 */
package seldevik;

public class Interval2 {
    /**
     * Scale steps counted inclusively: 1 is a unison, 3 a third, 8 an octave; values above 8 are
     * compound intervals, such as 9 for a ninth.
     */
    private int degree;
    /**
     * Chromatic size; with degree it fixes the spelling, so (4, 6) and (5, 6) have the same size
     * but are different intervals.
     */
    private int semitones;

    public int getSemitones() {
        return semitones;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * No range check: any pair is accepted, including negative values or pairs without a name,
     * which toString prints in raw form.
     */
    public Interval2(int degree, int semitones) {
        this.degree = degree;
        this.semitones = semitones;
    }

    /**
     * Compound intervals are folded first: a ninth (9, 14) moves the letter by (9-1) % 7 = 1 step
     * and passes 14 % 12 = 2 semitones, the same as a major second. Java's % keeps the sign, so
     * negative input stays negative, e.g. -1 % 12 is -1.
     */
    public Pitch transpose(Pitch pitch) {
        return pitch.pitchOfDegreeFrom(
                pitch.shiftDegrees((degree-1) % 7),
                semitones % 12);
    }

    public static Interval2 unison() {
        return new Interval2(1, 0);
    }

    public static Interval2 majorSecond() {
        return new Interval2(2,2);
    }

    /**
     * A plain second is the major second (2, 2).
     */
    public static Interval2 second() {
        return majorSecond();
    }

    public static Interval2 minorThird() {
        return new Interval2(3,3);
    }

    public static Interval2 majorThird() {
        return new Interval2(3,4);
    }

    public static Interval2 perfectFourth() {
        return new Interval2(4,5);
    }

    public static Interval2 perfectFifth() {
        return new Interval2(5,7);
    }

    public static Interval2 diminishedFifth() {
        return new Interval2(5,6);
    }

    public static Interval2 augmentedFifth() {
        return new Interval2(5,8);
    }

    public static Interval2 minorSixth() {
        return new Interval2(6,8);
    }

    public static Interval2 majorSixth() {
        return new Interval2(6,9);
    }

    public static Interval2 minorSeventh() {
        return new Interval2(7,10);
    }

    public static Interval2 majorSeventh() {
        return new Interval2(7,11);
    }

    /**
     * Shares its 9 semitones with majorSixth (6, 9); equals tells them apart by degree.
     */
    public static Interval2 diminishedSeventh() {
        return new Interval2(7,9);
    }

    /**
     * One octave (12 semitones) plus a major second, spelled on degree 9.
     */
    public static Interval2 ninth() {
        return new Interval2(9,14);
    }

    public static Interval2 augmentedNinth() {
        return new Interval2(9,15);
    }

    public static Interval2 diminishedNinth() {
        return new Interval2(9,13);
    }

    public static Interval2 eleventh() {
        return new Interval2(11,17);
    }

    public static Interval2 augmentedEleventh() {
        return new Interval2(11,18);
    }

    public static Interval2 thirteenth() {
        return new Interval2(13,21);
    }

    public static Interval2 diminishedThirteenth() {
        return new Interval2(13,20);
    }

    /**
     * Looks up the degree first, then the semitone count within it; any pair not listed, including
     * degrees above 13, prints as Interval(degree, semitones), e.g. (3, 5) gives Interval(3, 5).
     */
    public String toString() {
        switch(degree) {
            case 1:
                switch(semitones) {
                    // Unison is the only degree with names for negative sizes, up to two semitones
                    // either way.
                    case -2: return "super diminished unison";
                    case -1: return "diminished unison";
                    case 0: return "unison";
                    case 1: return "augmented unison";
                    case 2: return "super augmented unison";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 2:
                switch(semitones) {
                    case 1: return "minor second";
                    case 2: return "major second";
                    case 3: return "augmented second";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 3:
                switch(semitones) {
                    case 3: return "minor third";
                    case 4: return "major third";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 4:
                switch(semitones) {
                    case 4: return "diminished fourth";
                    // Perfect fourth, fifth and octave are named without a quality word.
                    case 5: return "fourth";
                    case 6: return "augmented fourth";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 5:
                switch(semitones) {
                    case 6: return "diminished fifth";
                    case 7: return "fifth";
                    case 8: return "augmented fifth";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 6:
                switch(semitones) {
                    case 8: return "minor sixth";
                    case 9: return "major sixth";
                    case 10: return "augmented sixth";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 7:
                switch(semitones) {
                    case 9: return "diminished seventh";
                    case 10: return "minor seventh";
                    case 11: return "major seventh";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 8:
                switch(semitones) {
                    case 11: return "diminished octave";
                    case 12: return "octave";
                    case 13: return "augmented octave";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 9:
                switch(semitones) {
                    case 13: return "diminished nith";
                    case 14: return "ninth";
                    case 15: return "augmented ninth";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 10:
                switch(semitones) {
                    case 15: return "diminished tenth";
                    case 16: return "tenth";
                    case 17: return "augmented tenth";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 11:
                switch(semitones) {
                    case 16: return "diminished eleventh";
                    case 17: return "eleventh";
                    case 18: return "augmented eleventh";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 12:
                switch(semitones) {
                    case 18: return "diminished twelvth";
                    case 19: return "twelvth";
                    case 20: return "augmented twelvth";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            case 13:
                switch(semitones) {
                    case 20: return "diminished thirteenth";
                    case 21: return "thirteenth";
                    case 22: return "augmented thirteenth";
                    default:
                        return "Interval(" + degree + ", " + semitones + ")";
                }
            default:
                return "Interval(" + degree + ", " + semitones + ")";
        }
    }

    /**
     * True only when both the semitone count and the degree match, so an augmented fourth never
     * equals a diminished fifth. A null argument fails instanceof and gives false.
     */
    public boolean equals(Object object) {
        if(!(object instanceof Interval2)) {
            return false;
        } else {
            Interval2 other = (Interval2) object;
            if(this.semitones != other.getSemitones()) {
                return false;
            } else if(this.degree != other.getDegree()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Equal intervals always hash alike, but different ones can collide: (2, 6) and (3, 4) both
     * give 12, and any pair with 0 semitones gives 0.
     */
    public int hashCode() {
        return this.degree * this.semitones;
    }
}
