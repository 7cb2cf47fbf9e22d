/*
 * A continuator subclass that holds the directory Compositor reads its bass memories from.
 */
package compo.bassist;

import ctor.MonoContinuator;

import java.io.File;

public class Bassist extends MonoContinuator {

    static final File compositionDir = new File("./data/Composition/");

}
