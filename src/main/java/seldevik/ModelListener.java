/*
 * Declares the single no-argument callback a model calls whenever its contents change.
 */
package seldevik;

public interface ModelListener {
	void onChanged();
}
