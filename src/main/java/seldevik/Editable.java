package seldevik;

import java.util.List;

/**
 * A track of items of type T, changed through Constraint operations and tied to a ProblemStore
 * layout.
 */
public interface Editable<T extends Object> {
	
	/** Get the number of items **/
	public int getCount();

	public Constraint insert(Constraint item);

	/** Apply an operation to the track. */
	public Constraint applyOperation(Constraint operation, boolean newToPast, boolean applyActions, boolean refresh,
			boolean source, boolean maintained);

	/** Assign a sequence of items to the track. */
	public void setItems(List<T> items) throws ConstraintFailedException;


	/** Access the underlying track **/
	public Domain<T> getTrack();


	/** Get the name **/
	public String getName();

	/** Access the underlying layout. **/
	public ProblemStore getLayout();

	/** Get an item at a given index **/
	public Object getItem(int i) throws EnumerationException;

	/** Assign values to the track. */
	public void setValues(List<Object> items) throws ConstraintFailedException;
	public void setLayout(ProblemStore layout);

	/** Get the list of operations. */
	public List<Constraint> getOperations();

	/**
	 * Throws when the target cannot be enumerated or a constraint fails while it is assigned.
	 */
	public void setTarget(T target) throws EnumerationException,
			ConstraintFailedException;

	/**
	 * Counterpart of setTarget.
	 */
	public T getSource();

	/** Activate or deactivate. */
	public void setActive(boolean active) throws EnumerationException,
			ConstraintFailedException;

	/** Check if the track is enabled */
	public boolean isEnabled();

	/** Check if the track is valid */
	public boolean isValid();
	

}
