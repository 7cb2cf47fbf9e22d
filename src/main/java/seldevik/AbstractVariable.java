package seldevik;

/**
 * Base class for variables.
 */
public abstract class AbstractVariable<E> implements Editable<E> {

}
