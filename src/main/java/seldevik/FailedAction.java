package seldevik;

/*
 * An action which was recorded as failed, together with its message.
 */
public class FailedAction extends Action {

	private String message;

	public FailedAction(long time, String name, String message) {
		super(time,name);
		this.message = message;
	}
	
	@Override
	public String toString() {
		return super.toString() + ": Failed";
	}
	
	/**
	 * The description carries the failure message; toString only marks the action as failed.
	 */
	public String getDescription() {
		return super.getDescription() + ": " + message;
	}

	
}
