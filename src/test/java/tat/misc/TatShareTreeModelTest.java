/*
 * TatShareTreeModel groups the sorter's rows into a folder for the Artist column, with one child
 * for each distinct value. The test checks where the null value sits among those children and
 * which table events rebuild the tree.
 */
package tat.misc;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TatShareTreeModelTest {
	@Test
	public void theNullFolderValueIsFoundAndWholeRowUpdatesRefreshTheFoldersButFiltersDoNot() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "x", null }, { "y", "A" }, { "z", null } },
				new Object[] { "Name", "Artist" });
		TableSorter sorter = new TableSorter(model);
		TatShareTreeModel tree = new TatShareTreeModel(sorter, new int[] { 1 });
		Object folder = tree.getChild(tree.getRoot(), 0);
		Object none = tree.getChild(folder, 0);
		// The null Artist value becomes its own child at index 0, ahead of A at index 1.
		assertEquals(0, tree.getIndexOfChild(folder, none));
		assertEquals(1, tree.getIndexOfChild(folder, "A"));

		AtomicInteger changed = new AtomicInteger();
		tree.addTreeModelListener(new TreeModelListener() {
			public void treeStructureChanged(TreeModelEvent e) {
				changed.incrementAndGet();
			}
			public void treeNodesChanged(TreeModelEvent e) {
			}
			public void treeNodesInserted(TreeModelEvent e) {
			}
			public void treeNodesRemoved(TreeModelEvent e) {
			}
		});
		// An update event for a whole row fires exactly one structure change to the listener.
		model.fireTableRowsUpdated(0, 0);
		assertEquals(1, changed.get());
		// Filtering the sorter changes no value, so the tree keeps its structure and selection.
		sorter.setFilter(new int[] { 1 });
		assertEquals(1, changed.get());
	}
}
