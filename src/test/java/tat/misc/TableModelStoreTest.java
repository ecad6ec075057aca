/*
 * Saves a table with TableModelStore and loads it back into an empty model with the same columns,
 * comparing the cells.
 */
package tat.misc;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableModelStoreTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static ExtTableModel model(Object[][] rows) {
		ExtTableModel model = new ExtTableModel(rows, new String[] { "Name", "File name" });
		model.setColumnClass(new Class[] { String.class, String.class });
		return model;
	}

	@Test
	public void longRowsAndDoubledSeparatorsLoadAsSaved() throws Exception {
		// saveAs and loadFrom receive the same base path without an extension.
		String base = new File(dir.getRoot(), "Playlist").getPath();
		String longName = new String(new char[3000]).replace('\0', 'x');
		// A 3000-character name and a cell that contains U+001E must both load back without moving
		// later cells or rows.
		TableModelStore.saveAs(base, model(new Object[][] { { longName, "1.wav" }, { "a\u001Eb", "2.wav" }, { "c", "3.wav" } }));

		ExtTableModel loaded = model(null);
		TableModelStore.loadFrom(base, loaded);
		assertEquals(3, loaded.getRowCount());
		assertEquals(longName, loaded.getValueAt(0, 0));
		assertEquals("2.wav", loaded.getValueAt(1, 1));
		assertEquals("c", loaded.getValueAt(2, 0));
		assertEquals("3.wav", loaded.getValueAt(2, 1));
	}
}
