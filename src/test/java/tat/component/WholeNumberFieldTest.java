/*
 * Checks how WholeNumberField keeps its range: digits below the minimum are held while typed, and
 * text set below the minimum becomes the minimum.
 */
package tat.component;

import static org.junit.Assert.*;

import org.junit.Test;

public class WholeNumberFieldTest {
	@Test
	public void digitsBelowTheMinimumWaitForTheNextOneAndADeletionKeepsTheMinimum() throws Exception {
		WholeNumberField field = new WholeNumberField(3, 10, 99, "##");
		field.setText("");
		field.getDocument().insertString(0, "5", null);
		field.getDocument().insertString(1, "0", null);
		assertEquals("50", field.getText());
		assertEquals(50, field.getValue());
		field.setText("07");
		assertEquals("10", field.getText());

		// the From and To fields of Replace by pattern: 1 to 999
		field = new WholeNumberField(3, 1, 999, "##");
		field.setText("10");
		// Removing the leading 1 of "10" leaves "0", which is below the minimum of 1, so the field
		// shows 1.
		field.getDocument().remove(0, 1);
		assertEquals("1", field.getText());
		assertEquals(1, field.getValue());
	}
}
