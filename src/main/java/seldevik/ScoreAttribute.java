/*
 * Seven constants: tempo, title, author, beatsPerBar, part, score and section.
 */
package seldevik;

public enum ScoreAttribute {
    tempo,
    title,
    author,
    beatsPerBar,
    part,
    score,
    section
}
