/*
 * Drives TatTable and the panel's search through a TableSorter over a small model, checking row
 * removal, moving rows up, and finding a cell in any column.
 */
package tat.component.table;

import static org.junit.Assert.*;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import tat.misc.ExtTableModel;
import tat.misc.TableSorter;

public class TatTablePanelTest {
	/** A panel showing the rows a, b, c, d through a sorter, as the playlist window builds it. */
	private static TatTablePanel panel(DefaultTableModel model) {
		TatTablePanel panel = new TatTablePanel(null);
		panel.setTableModel(new TableSorter(model));
		return panel;
	}

	private static ExtTableModel rows() {
		ExtTableModel model = new ExtTableModel(new Object[][] { { "a" }, { "b" }, { "c" }, { "d" } }, new String[] { "Name" });
		model.setColumnClass(new Class[] { String.class });
		return model;
	}

	@Test
	public void rowsAreRemovedAndMovedAsAsked() {
		ExtTableModel model = rows();
		TatTable table = (TatTable) panel(model).getJTable();
		table.setRowSelectionInterval(0, 0);
		// The rows to remove come from the argument, not from the selection: row 0 ("a") is
		// selected, yet model row 2 ("c") is removed, leaving a, b, d.
		table.removeSelectedRows(new int[] { 2 });
		assertEquals(3, model.getRowCount());
		assertEquals("a", model.getValueAt(0, 0));
		assertEquals("d", model.getValueAt(2, 0));

		// a move up further than the top stops at row 0
		table.setRowSelectionInterval(1, 1);
		table.moveSelectedUp(2);
		assertEquals("b", table.getValueAt(0, 0));
		assertArrayEquals(new int[] { 0 }, table.getSelectedRows());
	}

	@Test
	public void searchingAllColumnsOfAPlainModelFindsTheCell() {
		// A DefaultTableModel rather than an ExtTableModel, so the search has to work on a model
		// without the column classes that rows() sets.
		TatTablePanel panel = panel(new DefaultTableModel(new Object[][] { { "a", "x" }, { "b", "y" } }, new Object[] { "A", "B" }));
		TatTablePanel.SearchAndReplace search = panel.getSearchAndReplace();
		search.setSearch("y");
		search.setCol(search.ALL_COLUMNS);
		search.setTarget(search.CURRENT_PLAYLIST);
		search.setToSearch(true);
		assertTrue(search.findNext(false));
		// "y" sits in row 1, column B.
		assertEquals(1, search.getRow());
	}
}
