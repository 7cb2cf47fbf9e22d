/*
 * Shows a chord's notation in a read-only text field that fills the whole panel. The static
 * textHeight measures text in the 12-point font kept here, a font the field itself is never given.
 */
package seldevik;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.font.FontRenderContext;

import javax.swing.JTextField;

import MusES.chords.Chord;

public class ChordNamePanel extends BasePanel {

	private static final Font chordFont = new Font("Calibri", Font.PLAIN, 12);
	private JTextField chordField;

	public ChordNamePanel(Chord element, NoteLabeler labeler) {
		this.element = element;
		this.labeler = labeler;
		
		this.setLayout( new BorderLayout());
		
		chordField = new JTextField("C");
		chordField.setText( element.toNotation() );
		chordField.setEditable( false );
		this.add(chordField,BorderLayout.CENTER);
		
	}
	
	
	public static int textHeight( String text, FontRenderContext frc ) {
		return (int)( chordFont.getStringBounds( text, frc ).getHeight() );
	}
}
