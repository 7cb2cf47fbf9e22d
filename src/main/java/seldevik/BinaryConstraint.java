/*
 * Base for two-variable constraints. The constructor fills a fixed two-slot list with first and
 * then second, and then calls attach and init, so any subclass override of those two methods runs
 * before any subclass field is assigned. checkPair reads a tuple in that same order and passes it
 * to holds.
 */
package seldevik;

import java.util.ArrayList;
import java.util.List;

//Constraint over two variables
//extend by defining holds(E, F)
public abstract class BinaryConstraint<E,F> extends Constraint {
	protected Editable<E> first;
	protected Editable<F> second;
	protected List<Editable<?>> pair = new ArrayList<Editable<?>>(2);
	public BinaryConstraint(Editable<E> first, Editable<F> second) {
		this.first = first;
		this.second = second;
		pair.add(this.first);
		pair.add(this.second);
		attach();
		init();
	}
	public int arity() { return 2; }
	@SuppressWarnings("unchecked")
	public boolean checkPair(Object[] values) {
		return holds((E)values[0], (F)values[1]);
	}
	public abstract boolean holds(E value1, F value2);
	//attach(this) to each variable
	protected void attach() {
		first.applyOperation(this, false, false, false, false, false);
		second.applyOperation(this, false, false, false, false, false);
	}
	//override to initialize
	protected void init() {
	}
	public List<Editable<?>> variables() {
		return pair;
	}

}
