package seldevik;

import java.io.Serializable;

/**
 * The chord layer a Song may hold; nothing sets or reads its contents.
 */
public class ChordLayer implements Serializable {
}
