package seldevik;

import java.util.List;

/**
 * A {@code Variable} over an ordered domain that also watches changes of its
 * bounds.
 * 
 * @param <E>
 *            the super-type of the ordered set elements.
 */
public class OrderedVariable<E extends Comparable<? super E>> extends
        Variable<E> {
    /**
     * The different toggles associated with the {@code OrderedVariable}
     * instances.
     */
    protected RedoToggle boundsWatcher = new RedoToggle(this);
    /**
     * Field initializers run only after the superclass constructor returns, so both watchers are
     * still null during it.
     */
    protected UndoToggle sizeWatcher = new UndoToggle(this);
    protected BoundedDomain<E> domain2;

    /**
     * OrderedVariable constructor.
     * 
     * @param name
     *            the String label associated with the variable.
     * @param domain
     *            The domain that contains the entire set of possible values for
     *            this variable.
     * @param layout
     *            the ProblemStore holding this object.
     * @throws ConstraintFailedException
     *             in case of propagation failure.
     */
    public OrderedVariable(String name, Domain<E> domain, ProblemStore layout)
            throws ConstraintFailedException {
        super(name, domain, layout);
        updateLower();
        updateUpper();
        // isOrdered() returns false here, so domain2 is always set and the domain must be a
        // BoundedDomain, or the cast throws ClassCastException. An override returning true leaves
        // domain2 null.
        if (!isOrdered())
            domain2 = (BoundedDomain<E>) domain;
    }

    /**
     * Ordering test method.
     * 
     * @return false for an unordered variable, true otherwise.
     */
    public boolean isOrdered() {
        return false;
    }

    @Override
    public final void setActive(boolean inclusive) throws EnumerationException,
            ConstraintFailedException {
        // Variable's own work runs first, then the bound watcher, then the size watcher.
        super.setActive(inclusive);
        boundsWatcher.redo(inclusive);
        sizeWatcher.revert(inclusive);
    }

    @Override
    public final boolean isValid() {
        // Also reports work while either watcher is active, which keeps the variable pending in
        // the solver.
        return super.isValid() || boundsWatcher.isActive()
                || sizeWatcher.isActive();
    }

    @Override
    public final Constraint applyOperation(Constraint c, boolean joice,
            boolean notInverse, boolean touchLower, boolean touchUpper,
            boolean strict) {
        super.applyOperation(c, joice, notInverse, touchLower, touchUpper,
                strict);
        // touchUpper registers c on the bound watcher and strict on the size watcher, in addition
        // to Variable's registrations.
        if (touchUpper)
            boundsWatcher.addItem(c);
        if (strict)
            sizeWatcher.addItem(c);
        return c;
    }

    @Override
    public void setTarget(E value) throws EnumerationException,
            ConstraintFailedException {
        // Taken before the removal so it can tell whether an extreme value went. lowerBound() is
        // maxElement() and upperBound() is minElement().
        E oldLowerBound = lowerBound();
        E oldUpperBound = upperBound();
        boolean isActive = watchers.isActive();
        super.setTarget(value);
        if (!getBounds().isActive()) {
            if (value.equals(oldLowerBound)) {
                updateLower();
                // Pending values are dropped only if the watchers were inactive before this call.
                if (!isActive)
                    clearPending();
            }
            if (value.equals(oldUpperBound)) {
                updateUpper();
                if (!isActive)
                    clearPending();
            }
        }
    }

    /**
     * User method to remove an item at the lower bound.
     * 
     * @param value
     */
    public void onEraseAt(E value) {
        // Acts only when eraseAt reports a change.
        if (domain2.eraseAt(value)) {
            if (isEnabled()) {
                onRemoved(lowerBound());
                refresh();
            } else
                updateLower();
        }
    }

    /**
     * User method to remove an item at the upper bound.
     * 
     * @param value
     */
    public void onDeleteAt(E value) {
        if (domain2.deleteAt(value)) {
            if (isEnabled()) {
                onRemoved(lowerBound());
                refresh();
            } else
                updateUpper();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    /**
     * Retains a list of items.
     * @param list
     * @throws ConstraintFailedException
     */
    public void setItems(List<E> list) throws ConstraintFailedException {
        try {
            // An empty list fails at once.
            if (list.isEmpty())
                throw new ConstraintFailedException();
            onEraseAt(list.get(0));
            onDeleteAt(list.get(list.size() - 1));
            E value, lower;
            int trackIndex = getCount() - 1;
            int itemIndex = list.size() - 1;
            // Merges from the highest index, so the list must be sorted the same way as the
            // domain. Equal values step both; a larger domain value is removed with setTarget;
            // otherwise the list steps. Returns once the list is exhausted.
            while (trackIndex >= 0) {
                value = list.get(itemIndex);
                lower = getTrack().get(trackIndex);
                if (lower.equals(value)) {
                    if (--itemIndex < 0)
                        return;
                    value = list.get(itemIndex);
                    trackIndex--;
                } else if (lower.compareTo(value) > 0) {
                    setTarget(lower);
                    trackIndex--;
                } else { // lower < value --> backtrack
                    if (--itemIndex < 0)
                        return;
                }
            }
        } catch (EnumerationException e) {
            e.printStackTrace();
        }
    }

    public E lowerBound() {
        // Needs domain2, set in the constructor.
        return domain2.maxElement();
    }

    public E upperBound() {
        return domain2.minElement();
    }

    protected final void updateUpper() {
        // Queued on the layout so the solver revisits it; addPending ignores a variable already
        // queued.
        sizeWatcher.activate();
        getLayout().addPending(this);
    }

    protected final void updateLower() {
        boundsWatcher.activate();
        getLayout().addPending(this);
    }

    @Override
    public final void refresh() {
        // After Variable.refresh, only the bounds assignment stays active: both watchers, the
        // queue and the pending values are cleared.
        super.refresh();
        refreshBounds();
        refreshWatchers();
        updateQueues();
        clearPending();
    }

    protected void refreshWatchers() {
        // This check, and the one in refreshBounds, is needed because Variable's constructor calls
        // refresh() for a single-value domain before this class's field initializers have run.
        if (sizeWatcher != null)
            sizeWatcher.deactivate();
    }

    protected void refreshBounds() {
        if (boundsWatcher != null)
            boundsWatcher.deactivate();
    }

}
