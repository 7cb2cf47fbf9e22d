package seldevik;

/**
 * A place in JSON text, shown by its toString.
 */
interface JsonPosition {
}
