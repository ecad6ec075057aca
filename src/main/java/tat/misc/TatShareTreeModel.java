/*
 * Shows a sorted table as a two-level tree: the root's children are one Folder per chosen data
 * column, optionally preceded by a ShowAll node, and each folder's children are the entries of the
 * list the sorter's getDistinct returns for that column. The constructor registers with the sorter
 * as its table listener and calls addAltIndex for each chosen column. tableChanged turns table
 * events into tree-structure events for the root or for single folders. Edits made in the tree are
 * not written back to the table; they go to the node-value listeners. The isShowAll flag shifts
 * every root child index by one, so getChild, getChildCount and getIndexOfChild must agree on it.
 */
package tat.misc;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import tat.MeOrgSystem;
import tat.compare.Variable;

public class TatShareTreeModel implements TreeModel, TableModelListener {
	private Vector treeModelListeners = new Vector();
	TableSorter tableModel = null;
	/**
	 * columns[i] is the data column shown by folders[i], so a folder's tree position and its
	 * column share one index.
	 */
	int[] columns = null;	//selected columns
	Folder[] folders = null;
	ShowAll showAll = null;
	private Vector nodeValueChangedListener = new Vector();
	/**
	 * One shared node stands for every null or missing distinct value, so getIndexOfChild can
	 * recognise it by identity and map it back to null.
	 */
	Null NULL = new Null();
	Root root = new Root();
	private boolean isShowAll = false;

	public TatShareTreeModel(TableSorter sorter, int[] columns){
		this.tableModel = sorter;
		sorter.addTableModelListener(this);
		this.columns = columns;
		int len = columns.length;

		folders = new Folder[len];
		for (int folderIndex = 0; folderIndex < len; folderIndex++){
			// Called for each chosen column before its folder is built.
			sorter.addAltIndex(columns[folderIndex]);
			folders[folderIndex] = new Folder(
				sorter.getColumnName(columns[folderIndex]),
				sorter.getColumnClass(columns[folderIndex]).getName(),
				columns[folderIndex],
				folderIndex);
		}
	}

	public void attachTableListener() {
		attachTableListener(true);
	}
	/**
	 * With fire true, a whole-tree structure change is sent so views re-read everything once the
	 * model listens again.
	 */
	public void attachTableListener(boolean fire) {
		tableModel.addTableModelListener(this);
		if (fire)
			fireTreeStructureChanged();
	}

	public void removeTableListener() {
		tableModel.removeTableModelListener(this);
	}

	protected void fireTreeStructureChanged() {
		fireTreeStructureChanged(null);
	}

	protected void fireTreeStructureChanged(Object[] parentPath ) {
		int len = treeModelListeners.size();
		// A null path means the root, so listeners reload the whole tree.
		if (parentPath == null)
			parentPath = new Object[]{root};
		TreeModelEvent e = new TreeModelEvent(this, parentPath);
		for (int i = 0; i < len; i++) {
			((TreeModelListener)treeModelListeners.elementAt(i)).treeStructureChanged(e);
		}
	}

	/**
	 * folderIndex is a tree position, unlike fireColumnChanged, which takes a data column and
	 * searches for its folder; a column not shown as a folder fires nothing there.
	 */
	public void fireFolderChanged(int folderIndex) {
		fireTreeStructureChanged(new Object[]{root, folders[folderIndex]});
	}
	//fire for the changed column
	public void fireColumnChanged(int col) {

		int len = columns.length;
		for (int i = 0; i < len; i++) {
			if (columns[i] == col) {
				fireTreeStructureChanged(new Object[]{root, folders[i]});
				break;
			}
		}
	}

	public void fireAllTreeStructureChanged() {
		int len = folders.length;
		for (int folderIndex = 0; folderIndex < len; folderIndex++) {
			fireTreeStructureChanged(new Object[]{root, folders[folderIndex]});
		}

	}
	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.addElement(l);
	}

	public Object getChild(Object parent, int index) {

		// With show-all on, index 0 is the ShowAll node and index k maps to folders[k-1]; index 2
		// gives folders[1].
		if (root == parent) {
			if (this.isShowAll) {
				if (index == 0) {
					return showAll;
				}
				return folders[index-1];
			}
			return folders[index];
		}
		if (parent instanceof Folder) {
			Vector distinct = tableModel.getDistinct(((Folder)parent).getCol());
			Object child = null;
			// An index past the end and a null entry both yield the NULL node rather than null.
			if (index < distinct.size()) {
				child = distinct.get(index);
			}
			if (child != null)
				return child;
			return NULL;
		}
		return null;
	}

	//number of distinct values for this column
	public int getChildCount(Object parent) {
		if (root == parent){
			if (this.isShowAll) {
				// One extra slot for the ShowAll node.
				return columns.length+1;
			}
			return columns.length;
		}
		if (parent instanceof Folder) {
			Vector distinct = tableModel.getDistinct(((Folder)parent).getCol());
			// A null distinct list counts as no children.
			if (distinct == null)
				return 0;
			return distinct.size();
		}
		return 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (root == parent){
			if (child instanceof ShowAll) {
				if (this.isShowAll)
					return 0;
				return -1;
			}
			if (child instanceof Folder) {
				if (this.isShowAll)
					return ((Folder)child).getIndex()+1;
				return ((Folder)child).getIndex();	//do not inc index
			}
			return -1;
		}
		if (parent instanceof Folder) {
			Vector distinct = tableModel.getDistinct(((Folder)parent).getCol());
			if (distinct == null)
				return -1;

			// The shared NULL node stands for the null value, as in getChild.
			return distinct.indexOf(child == NULL ? null : child);
		}
		return -1;
	}
	public Object getRoot() {
		return root;
	}

	/**
	 * Only the root and folders have children; distinct values, NULL and ShowAll are leaves.
	 */
	public boolean isLeaf(Object node){
		return (root != node && ! (node instanceof Folder ));
	}

	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.removeElement(l);
	}
	public void addNodeValueChangedListener(NodeValueChangedListener l) {
		nodeValueChangedListener.addElement(l);

	}

	public void removeNodeValueChangedListener(NodeValueChangedListener l) {
		nodeValueChangedListener.removeElement(l);
	}

	protected void fireNodeValueChanged(TreePath path, Object newValue) {
		int len = nodeValueChangedListener.size();
		for (int i=0; i<len; i++) {
			((NodeValueChangedListener) nodeValueChangedListener.get(i)).valueForPathChanged(path, newValue);
		}
	}

	/**
	 * The new value is not applied to the table; node-value listeners decide what to do with it.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		//this is from the tree and not need to be updated
		this.fireNodeValueChanged(path, newValue);
	}

	public void tableChanged(TableModelEvent e) {

		int column = -1;
		int firstRow = e.getFirstRow();
		int lastRow = e.getLastRow();
		// A first row of -1 (the header row) rebuilds from the root, while inserts and deletes
		// refresh each folder.
		if (firstRow == -1) {	//full
			fireTreeStructureChanged();
		} else if (e.getType() == TableModelEvent.INSERT) {
			fireAllTreeStructureChanged();
		}else if (e.getType() == TableModelEvent.DELETE) {
			fireAllTreeStructureChanged();
		} else if (e.getType() == TableModelEvent.UPDATE) {	//value changed
			column = e.getColumn();
			// An update of named rows over all columns (ALL_COLUMNS is -1) refreshes every folder.
			// The whole-table update that the sorter sends on a filter, sort or move (last row
			// Integer.MAX_VALUE) changes no value, so it refreshes nothing.
			if (column == -1) {
				if (lastRow != Integer.MAX_VALUE)
					fireAllTreeStructureChanged();
				return;
			}
			int len = columns.length;
			// Only the folder showing the updated column is refreshed; an update to a column not
			// in the tree fires nothing.
			for (int i = 0; i < len; i++) {
				if (columns[i] == column) {
					fireTreeStructureChanged(new Object[]{root, folders[i]});
					break;
				}
			}
		}

	}


	public class Folder {
		String name;
		String type;
		int col;		//col = data column
		int index;	//tree index
		Variable var;

		public Folder(String name, String type, int dataCol, int folderIndex) {
			this.name = name;
			this.type = type;
			this.col = dataCol;
			this.index = folderIndex;
			// The folder keeps a Variable built from the column name and the column class name.
			this.var = new Variable(name, type);
		}
		public Variable getVar() {
			return this.var;
		}
		public int getCol() {
			return col;
		}

		public int getIndex() {
			return index;
		}
		public String toString() {
			return name;
		}
	}
	public class Null {
		public String toString() {
			// The label is looked up on every call, so it follows MeOrgSystem.locale when the tree
			// is drawn.
			return ResourceBundle.getBundle("tat/misc/Misc", MeOrgSystem.locale).getString("NULL_Value");
		}
	}

	public class Root {
		public String toString() {
			return ResourceBundle.getBundle("tat/misc/Misc", MeOrgSystem.locale).getString("Root");
		}
	}

	public class ShowAll {
		/**
		 * The default label is looked up once, when the node is created.
		 */
		String showAll = ResourceBundle.getBundle("tat/misc/Misc", MeOrgSystem.locale).getString("Show_All");

		public ShowAll() {
		}
		public ShowAll(String newShowAll) {
			this.showAll = newShowAll;
		}
		public String toString() {
			return showAll;
		}
	}

	public boolean isShowAll() {
		return isShowAll;
	}

	/**
	 * Does nothing when the flag is unchanged, so a new label passed while show-all is already on
	 * is ignored. Otherwise it creates or drops the ShowAll node and fires a whole-tree change,
	 * because every root child index shifts by one.
	 */
	public void setShowAll(boolean newIsShowAll, String newShowAll) {
		if (newIsShowAll == isShowAll)
			return;
		if (newIsShowAll) {
			if (newShowAll == null)
				this.showAll = new ShowAll();
			else {
				this.showAll = new ShowAll(newShowAll);
			}
		}
		else {
			this.showAll = null;
		}
		isShowAll = newIsShowAll;
		this.fireTreeStructureChanged();
	}
	public void setShowAll(boolean newIsShowAll) {
		setShowAll(newIsShowAll, null);
	}
}
