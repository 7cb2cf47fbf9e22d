/*
 * Generates bass phrases one take at a time from a memory chosen by key offset and style, and
 * keeps the takes in order as a growing sequence. Each create or add method picks a solver type
 * and feeds it the newest take's notes, or an empty melody for a statement. It then respaces the
 * result, plays it and appends it as a PhraseEntry tagged with a kind code. The newest take also
 * supplies the solver's note weights, and the first take gives the pivot for type 10, so the order
 * of calls shapes later phrases. Only one phrase plays at a time, because starting playback stops
 * the previous one.
 */
package compo.bassist;

import ctor.MonoContinuator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import seldevik.AbstractMelodySolver;
import seldevik.AnswerContinuator;
import seldevik.BoundedSolver;
import seldevik.FallbackContinuator;
import seldevik.InteractorPanel;
import seldevik.LastNoteSolver;
import seldevik.Melody;
import seldevik.NsfException;
import seldevik.Note;
import seldevik.Phrase;
import seldevik.Pitch;
import seldevik.PivotAnswerContinuator;
import seldevik.Player;
import seldevik.Scale;
import seldevik.UnrestrictedContinuator;

public class Compositor extends MonoContinuator {

    /**
     * Style and key offset together name the memory file that is loaded and give keyName and
     * getScale their key.
     */
    private String style = "major";
    private int keyOffset = 6;
    /**
     * Holds the takes, oldest first; getTakes hands out this same list, not a copy.
     */
    List<PhraseEntry> takes = new ArrayList<PhraseEntry>();
    private boolean applyHarmony;
    private boolean applyRhythm;
    private boolean applyOrnament;
    /**
     * Holds the phrase now playing, so the next startPlayback can stop it.
     */
    private Player playback2;

    /**
     * The defaults are order 1, phrase length 4 and quantize on; setStyle("major", 6) loads
     * "0bassmajor".
     */
    public Compositor() {
        super("Compositor");
        setStyle("major", 6);
        setMaxOrder(1);
        phraseLength = 4;
        setQuantize(true);
    }
    
    public List<PhraseEntry> getTakes() {
        return takes;
    }
    
    @Override
    public InteractorPanel createPanel() {
        return new BassistPanel(this);
    }

    private void addTake(PhraseEntry entry) {
        takes.add(entry);
    }
    
    @Override
    public void reset2() {
        super.reset2();
        takes.clear();
    }

    /**
     * Maps the type number to a solver: 4 last note, 10 pivot, 8 bounded, 3 answer, 11
     * unrestricted, and 2 or any other value fallback. Each apply flag adds its exclusions for the
     * current memory and scale, and the newest take's note weights become the alternate table. An
     * NsfException yields null, which each caller here reports before returning without recording
     * a take.
     */
    @Override
    protected Phrase<Note> generateContinuation(List<Note> melody, int phraseLength, int typeNum) {
        AbstractMelodySolver<Note, Integer> solver;
        int scalePlaybackFactor = 2;
        switch (typeNum) {
        case 4:
            solver = new LastNoteSolver<Note, Integer>(this);
            break;
        case 2:
            solver = new FallbackContinuator<Note, Integer>(this);
            break;
        case 10:
            PivotAnswerContinuator<Note, Integer> pivotSolver = new PivotAnswerContinuator<Note, Integer>(this);
            // The solver needs its pivot before generating: as in compo.Compositor, the first note,
            // null while there is no take.
            pivotSolver.setPivot(takes.isEmpty() ? null : takes.get(0).getChords().getAt(0));
            solver = pivotSolver;
            break;
        case 8:
            solver = new BoundedSolver<Note, Integer>(this);
            break;
        case 3:
            solver = new AnswerContinuator<Note, Integer>(this);
            break;
        case 11:
            solver = new UnrestrictedContinuator<Note, Integer>(this);
            break;
        default:
            solver = new FallbackContinuator<Note, Integer>(this);
            break;
        }
        if (applyHarmony) {
            solver.setStartExclusions(memory, getScale());
        }
        if (applyRhythm) {
            solver.setEndExclusions(memory, getScale());
        }
        if (applyOrnament) {
            solver.setEndExclusionsByVoice(memory, getScale());
        }
        if (!takes.isEmpty()) {
            solver.setAlternateTable(takes.get(takes.size() - 1).getNoteWeights());
        }
        try {
            return solver.generate(melody, phraseLength,
                scalePlaybackFactor,
                memory);
        } catch (NsfException nsfe) {
            return null;
        }
    }

    /**
     * Continues the newest take with the unrestricted solver; with no takes it prints a message
     * and returns without generating.
     */
    public void addContinuation() {
        List<Note> lastMelody = lastTakeNotes();
        if (lastMelody == null) {
            System.out.println("cannot create continaution of null input");
            return;
        }
        final Phrase<Note> solution = generateContinuation(lastMelody, phraseLength, 11);
        if (solution == null) {
            System.out.println("NO CONTINUATION");
            return;
        }
        // Respacing comes before playback so that the phrase is heard with the quantized timing.
        recordContinuation(solution);
        startPlayback(solution);
        // The last argument tags the kind of take: 0 for a continuation, 2 for a statement, 1 for
        // either variation and 3 for an answer. The cast requires the solver's phrase to be a
        // Melody.
        addTake(new PhraseEntry((Melody) solution, keyName(), getMemory(), 0));
    }
    
    private void recordContinuation(Phrase<Note> solution) {
        if (!isQuantize()) {
            return;
        }
        // Only with quantize on, notes are respaced evenly over four beats from onset 1.0. Eight
        // notes give duration 0.5 and onsets 1.0, 1.5 ... 4.5. With no notes the float division
        // yields Infinity rather than throwing, and the loop does nothing.
        float onset = 1.0f;
        float duration = (float) 4 / solution.size2();
        for (Note note : solution.getEvents()) {
            note.setEnd(onset);
            note.setLength(duration);
            onset += duration;
        }
        solution.refreshRange();
    }

    /**
     * Returns the events of the newest take, or null when there is none.
     */
    private List<Note> lastTakeNotes() {
        if (takes.isEmpty()) {
            return null;
        }
        return takes.get(takes.size() - 1).getChords().getEvents();
    }

    /**
     * Starts from an empty melody with the bounded solver; earlier takes still steer it through
     * the note weights set in generateContinuation.
     */
    public void createStatement() {
        final Phrase<Note> solution = generateContinuation(new ArrayList<Note>(), phraseLength, 8);
        if (solution == null) {
            System.out.println("NO STATEMENT");
            return;
        }
        recordContinuation(solution);
        startPlayback(solution);
        addTake(new PhraseEntry((Melody) solution, keyName(), getMemory(), 2));
    }

    public void createVariation() {
        final Phrase<Note> solution = generateContinuation(lastTakeNotes(), phraseLength, 3);
        if (solution == null) {
            System.out.println("NO VARIATION");
            return;
        }
        recordContinuation(solution);
        startPlayback(solution);
        addTake(new PhraseEntry((Melody) solution, keyName(), getMemory(), 1));
    }

    /**
     * Works like createVariation but uses the pivot solver, anchored on the first take's first
     * note.
     */
    public void createSecondVariation() {
        final Phrase<Note> solution = generateContinuation(lastTakeNotes(), phraseLength, 10);
        if (solution == null) {
            System.out.println("NO VARIATION");
            return;
        }
        recordContinuation(solution);
        startPlayback(solution);
        addTake(new PhraseEntry((Melody) solution, keyName(), getMemory(), 1));
    }
    
    private void startPlayback(final Phrase<Note> solution) {
        if (playback2 != null) {
            playback2.stop();
        }
        playback2 = createTrack(solution);
        playback2.setTempo(getTempo());
        playback2.setChannel(getOutputChannel());
        playback2.playNow();
    }

    public void createAnswer() {
        final Phrase<Note> solution = generateContinuation(lastTakeNotes(), phraseLength, 4);
        if (solution == null) {
            System.out.println("NO ANSWER");
            return;
        }
        recordContinuation(solution);
        startPlayback(solution);
        addTake(new PhraseEntry((Melody) solution, keyName(), getMemory(), 3));
    }

    /**
     * Both branches remove the last take, since with one take index 0 is also size - 1. An empty
     * list is left as it is.
     */
    public void removeLastTake() {
        int currentLevel = takes.size();
        if (currentLevel == 0) {
            return;
        }
        if (currentLevel == 1) {
            takes.remove(0);
        } else {
            takes.remove(currentLevel - 1);
        }
    }

    public void setPhraseLength(int phraseLength) {
        this.phraseLength = phraseLength;
    }

    /**
     * The memory is replaced at once, so later phrases draw on it, while existing takes keep their
     * notes.
     */
    public void setStyle(String style, int keyOffset) {
        this.style = style;
        this.keyOffset = keyOffset;
        // Offset 8 with "minor" loads "2bassminor" from data/Composition.
        memory = readMemory(new File(Bassist.compositionDir, (keyOffset - 6) + "bass" + style));
    }
    
    /**
     * The default offset 6 gives semitone (6 + 6) % 12 = 0, and offset 8 gives 2; getScale uses
     * the same key.
     */
    private String keyName() {
        return Pitch.pitchForSemitoneSpelled((keyOffset + 6) % 12, true) + " " + style;
    }

    /**
     * Any style starting with "min" selects the harmonic minor scale; every other style gets the
     * major scale.
     */
    private Scale getScale() {
        Pitch key = Pitch.pitchForSemitoneSpelled((keyOffset + 6) % 12, true);
        if (style.startsWith("min")) {
            return key.harmonicMinorScale();
        } else {
            return key.majorScale();
        }
    }
    
    /**
     * Plays every take back to back as one phrase, replacing any playback already running.
     */
    public void playAll() {
        final Melody seq = buildSequence();
        seq.refreshRange();
        startPlayback(seq);
    }

    public Melody buildSequence() {
        Melody seq = new Melody();
        for (PhraseEntry t : takes) {
            seq.appendNotes(t.getChords().getEvents());
        }
        return seq;
    }

    /**
     * The three flags are read at the next generateContinuation; setting one leaves existing takes
     * unchanged.
     */
    public void setApplyHarmony(boolean applyHarmony) {
        this.applyHarmony = applyHarmony;
    }

    public void setApplyRhythm(boolean applyRhythm) {
        this.applyRhythm = applyRhythm;
    }

    public void setApplyOrnament(boolean applyOrnament) {
        this.applyOrnament = applyOrnament;
    }
    
}
