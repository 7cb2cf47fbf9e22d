/*
 * Draws list cells for model keys. With a model set, each key is looked up to its tree node, whose
 * state sets the text color and is appended after the key and its formatted form. With no model,
 * only the value's text appears.
 */
package ctor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import seldevik.TreeNode;
import seldevik.VariableOrderModel;

/**
 * Colors each element according to the state of its node in the model.
 */
public class LabeledCellRenderer<T, U> extends DefaultListCellRenderer
{
  private VariableOrderModel<T, U> model;

  public LabeledCellRenderer(VariableOrderModel<T, U> model)
  {
    setOpaque(true);
    this.model = model;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus)
  {
    // The superclass call applies the selection colors first, and the node's state color then
    // replaces the foreground.
    super.getListCellRendererComponent(list, value, index, isSelected,
        cellHasFocus);
    if (model == null)
    {
      setText(value.toString());
      return this;
    } else
    {
      U key = (U) value;
      TreeNode<?, ?> n = model.getNodeForKey(key);
      // current state
      setForeground(n.getState().getColor());
      setText(value.toString() + " (" + model.getMapper().format(key) + ") "
          + n.getState());
      return this;
    }
  }
}
