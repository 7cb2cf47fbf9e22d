/*
 * Renders each list entry, itself a list of music elements, as a one-line summary in red. An empty
 * melody reads "empty melody"; any other shows its 1-based position in the list model, its element
 * count and the note name for the first element's mean pitch.
 */
package ctor;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import seldevik.Note2;
import seldevik.MusicElement;

public class MelodyListRenderer extends DefaultListCellRenderer
{

  public MelodyListRenderer()
  {
    setOpaque(true);
  }
  @Override
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected,
        cellHasFocus);
    @SuppressWarnings("unchecked")
    List<MusicElement> melody = (List<MusicElement>) value;
    setForeground(Color.red);
    if (melody.size() == 0)
      setText("empty melody");
    else
    {
    // The number comes from searching the model rather than from index, so equal melodies get the
    // first match's number.
    int i = ((DefaultListModel)list.getModel()).indexOf(value) + 1;
    setText("melody "+i+" (" + melody.size()+" notes) "+ Note2.fromMidiPitch((int) melody.get(0).getMeanPitch())+" .. ");
    }
    return this;
  }
}
