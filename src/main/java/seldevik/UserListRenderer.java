/*
 * Renders each User list cell as the user's name plus experiment status. Cells are bold while not
 * started or in progress, and italic when done or when no experiment exists.
 */
package seldevik;

import pridavo.User;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class UserListRenderer extends DefaultListCellRenderer {
	private final static Font boldFont = new Font("Courier", Font.BOLD, 16);
	private final static Font italicFont = new Font("Courier", Font.ITALIC, 16);
	private StyleExperiment experiment;

	public UserListRenderer(StyleExperiment experiment) {
		setOpaque(true);
		this.experiment = experiment;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The super call sets up selection colors and the default text; font and text are then
		// replaced.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		User user = (User) value;
		if (experiment == null) {
			this.setFont(italicFont);
			this.setText(user.toString() + " - not started");
		} else {
			int status = experiment.getStatus(user);
			// A status of -1 for an unknown user matches no branch, so the cell keeps the default
			// text and font from the super call.
			if (status == 2) {// done
				this.setFont(italicFont);
				this.setText(user.toString() + " - done");
			} else if (status == 0) {// not started
				this.setFont(boldFont);
				this.setText(user.toString() + " - not started");
			} else if (status == 1) {// in progress
				this.setFont(boldFont);
				this.setText(user.toString() + " - in progress");
			}
		}
		return this;
	}
}
