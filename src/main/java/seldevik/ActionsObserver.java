/*
 * Callback giving an observer the whole current action list, as TraceViewer does.
 */
package seldevik;

import java.util.List;

public interface ActionsObserver {

	void setActions(List<Action> actions);

}
