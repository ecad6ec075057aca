/*
 * Checks how TableSorter sorts on several columns, keeps rows under a filter, and handles header
 * clicks during an edit.
 */
package tat.misc;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest {
	private final DefaultTableModel model = new DefaultTableModel(
			new Object[][] { { "b", "2" }, { "a", "9" }, { "b", "1" }, { "c", "0" } }, new Object[] { "Name", "Track" });
	private final TableSorter sorter = new TableSorter(model);

	private String column(int col) {
		StringBuilder s = new StringBuilder();
		for (int row = 0; row < sorter.getRowCount(); row++)
			s.append(sorter.getValueAt(row, col));
		return s.toString();
	}

	@Test
	public void severalColumnsSortInOneDirectionAndTheCallersColumnsStay() {
		// The sort is descending by name, then by track, so the two b rows come out as 2 then 1:
		// cbba and 0219.
		sorter.sortByColumn(new Vector<Integer>(Arrays.asList(0, 1)), false);
		assertEquals("cbba", column(0));
		assertEquals("0219", column(1));

		Vector<Integer> byName = new Vector<Integer>(Arrays.asList(0));
		sorter.sortByColumn(byName);
		sorter.sortByColumn(1, true);
		// Sorting with the caller's vector must leave it holding just 0, even after a
		// single-column sort in between.
		sorter.sortByColumn(byName);
		assertEquals(Arrays.asList(0), byName);
		assertEquals("abbc", column(0));
	}

	@Test
	public void deletingARowTheFilterHidesKeepsTheShownRows() {
		// Only model rows 0 and 2 are shown, so deleting the hidden row 1 must still show tracks 2
		// and 1.
		sorter.setFilter(new int[] { 0, 2 });
		model.removeRow(1);
		assertEquals(2, sorter.getRowCount());
		assertEquals("21", column(1));
	}

	@Test
	public void clickingAHeaderCancelsTheEditOfACell() {
		JTable table = new JTable(sorter);
		sorter.addMouseListenerToHeaderInTable(table);
		assertTrue(table.editCellAt(0, 0));
		// A click at x=5 falls on column 0: it ends the open edit and sorts that column ascending.
		table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0,
				InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertFalse(table.isEditing());
		assertEquals("abbc", column(0));
	}
}
