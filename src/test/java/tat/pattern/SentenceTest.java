/*
 * Sentence reads the File name cell of row 0 against a %field% pattern and writes each matched
 * piece into the column named by that field.
 */
package tat.pattern;

import static org.junit.Assert.*;

import org.junit.Test;

import tat.misc.ExtTableModel;

public class SentenceTest {
	private static ExtTableModel table(String source) {
		ExtTableModel model = new ExtTableModel(new Object[][] { { source, "", "" } },
				new String[] { "File name", "Year", "Name" });
		model.setColumnClass(new Class[] { String.class, String.class, String.class });
		return model;
	}

	/**
	 * patternReplace must return true here, so the tests that use this helper only check the cells
	 * it fills.
	 */
	private static ExtTableModel replace(String pattern, String source) {
		ExtTableModel model = table(source);
		Sentence sentence = new Sentence(pattern, null, model);
		sentence.setSourceColumn("File name");
		assertTrue(sentence.patternReplace(0));
		return model;
	}

	@Test
	public void constantsSplitTheSourceAndFixedPositionsTakeTheirSlice() {
		ExtTableModel model = replace("%Year% - %Name%", "2004 - Song");
		assertEquals("2004", model.getValueAt(0, 1));
		assertEquals("Song", model.getValueAt(0, 2));

		// %Year,3,4% takes characters 3 to 4 of 2004, counting from 1, which gives 04.
		model = replace("%Year,3,4% - %Name%", "2004 - Song");
		assertEquals("04", model.getValueAt(0, 1));
		assertEquals("Song", model.getValueAt(0, 2));
	}

	@Test
	public void barsEscapeOnlyAPercentOrABar() {
		// Here |x stays literal while |% gives a percent sign, so the constant between the fields
		// is |x%.
		ExtTableModel model = replace("%Year%|x|%%Name%", "2004|x%Song");
		assertEquals("2004", model.getValueAt(0, 1));
		assertEquals("Song", model.getValueAt(0, 2));
	}

	@Test
	public void aMissingConstantFailsTheRow() {
		ExtTableModel model = table("2004 Song");
		Sentence sentence = new Sentence("%Year% - %Name%", null, model);
		sentence.setSourceColumn("File name");
		// When the constant is missing from the source, the row fails and Name keeps its empty
		// value.
		assertFalse(sentence.patternReplace(0));
		assertEquals("", model.getValueAt(0, 2));
	}
}
