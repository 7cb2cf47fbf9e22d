/*
 * Empty base type for items written into score text through toString.
 */
package seldevik;

public class GmnElement {
}
