/*
 * Modal dialog that asks for a tempo through a text field above a 30 to 240 slider, with moves of
 * the slider rewriting the field. Because it is modal, setVisible(true) blocks until OK, Enter in
 * the field or Cancel hides it. The caller then reads getResult, which holds the parsed field text
 * or -1 after Cancel.
 */
package seldevik;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TempoDialog extends JDialog {
  private final JPanel panel = new JPanel();
  JTextField valueField;
  JSlider slider;
  /**
   * -1 means no value chosen; closing from the window frame before any button leaves it at -1.
   */
  int result = -1;

  /**
   * The slider clamps value to 30 to 240, but the explicit setText keeps the given number in the
   * field, so for 300 the slider shows 240 and OK returns 300.
   */
  public TempoDialog(int value) {
    this();
    getSlider().setValue(value);
    getValueField().setText("" + value);
  }

  public TempoDialog() {
    setModal(true);
    setBounds(100, 100, 390, 121);
    getContentPane().setLayout(new BorderLayout());
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(panel, BorderLayout.CENTER);
    GridBagLayout gbl_panel = new GridBagLayout();
    gbl_panel.columnWidths = new int[] {0, 0};
    gbl_panel.rowHeights = new int[] {0, 0, 0};
    gbl_panel.columnWeights = new double[] {1.0, Double.MIN_VALUE};
    gbl_panel.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    panel.setLayout(gbl_panel);

    this.valueField = new JTextField();
    valueField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Non-integer text makes Integer.valueOf throw NumberFormatException, leaving result
        // unchanged and the dialog open.
        Integer integer = Integer.valueOf(valueField.getText());
          result = integer;
          setVisible(false);
      }
    });
    valueField.setText("120");
    GridBagConstraints gbc_valueField = new GridBagConstraints();
    gbc_valueField.insets = new Insets(0, 0, 5, 0);
    gbc_valueField.fill = GridBagConstraints.HORIZONTAL;
    gbc_valueField.gridx = 0;
    gbc_valueField.gridy = 0;
    panel.add(valueField, gbc_valueField);
    valueField.setColumns(10);

    this.slider = new JSlider();
    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        // This sync runs one way only. Typing does not move the slider, so OK returns the typed
        // text, not the slider value.
        getValueField().setText("" + slider.getValue());
      }
    });
    slider.setSnapToTicks(true);
    slider.setPaintLabels(true);
    slider.setMaximum(240);
    slider.setMinimum(30);
    slider.setValue(120);
    GridBagConstraints gbc_slider = new GridBagConstraints();
    gbc_slider.fill = GridBagConstraints.BOTH;
    gbc_slider.gridx = 0;
    gbc_slider.gridy = 1;
    panel.add(slider, gbc_slider);

    {
      {
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        {
          JButton okButton = new JButton("OK");
          okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                result = Integer.valueOf(getValueField().getText());
                setVisible(false);
            }
          });
          okButton.setActionCommand("OK");
          buttonPane.add(okButton);
          // As the default button, OK also fires on Enter in the dialog's other components.
          getRootPane().setDefaultButton(okButton);
        }
        {
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent actionEvent) {
                  // Cancel resets result to -1 even after an earlier OK set it.
                  result = -1;
                  setVisible(false);
              }
            });
            cancelButton.setActionCommand("Cancel");
            buttonPane.add(cancelButton);
          }
      }
    }
  }
  public JTextField getValueField() {
    return valueField;
  }
  public JSlider getSlider() {
    return slider;
  }
  public int getResult() {
    return result;
  }

}
