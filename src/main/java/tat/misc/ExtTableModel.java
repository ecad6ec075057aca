/*
 * A DefaultTableModel that also keeps the column names, per-column classes and edit rules.
 * isCellEditable combines four of these: an always-editable column array, a global canEdit flag,
 * per-column editable flags and one target cell set through setCellEditable. It also swaps and
 * removes rows by working directly on the inherited dataVector.
 */
package tat.misc;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * tat.resultTbl TableModel<br>
 */
public class ExtTableModel extends DefaultTableModel {

	public final Object rowlock = new Object();

	// ////////////// Data Storage //////////////

	Vector headerIdentifier;

	String[] columnNames;

	Class[] types;

	/** 欄位是否可開放修改 */
	boolean[] colCanEdit;

	/** 欄位 mass edit */
	int[] colCanMassEdit = null;

	/** 欄位永遠可以編輯 */
	boolean[] colCanAlwaysEdit = null;

	/**
	 * Row of the single cell that isCellEditable may open while canEdit is true; it starts at 0,
	 * as does editableCol.
	 */
	int editableRow;

	int editableCol;

	/** 新增 isCellEditable() 判斷 */
	boolean canEdit;

	// ////////////// Table Method ///////////////

	public ExtTableModel(Object[][] data, String[] colName) {
		super(data, colName);
		headerIdentifier = convertToVector(colName);
		columnNames = colName;
	}

	public Vector getHeaderIdentifier() {
		return headerIdentifier;
	}

	// 指定的column永遠可以edit
	public void setColCanAlwaysEdit(boolean[] canAlwaysedit) {
		colCanAlwaysEdit = canAlwaysedit;
	}

	public boolean[] getColCanAlwaysEdit() {
		return colCanAlwaysEdit;
	}

	public void setColCanMassEdit(int[] edit) {
		colCanMassEdit = edit;
	}

	public int[] getColCanMassEdit() {
		return colCanMassEdit;
	}

	/**
	 * Requires setColCanMassEdit to have been called first, since colCanMassEdit starts null.
	 */
	public int getColCanMassEditCount() {
		return colCanMassEdit.length;
	}

	/**
	 * colCanMassEdit holds column indices, not flags; for {2, 5}, col 5 gives true and col 3 gives
	 * false.
	 */
	public boolean canMassEdit(int col) {
		if (colCanMassEdit == null)
			return false;
		for (int i = 0, j = colCanMassEdit.length; i < j; i++) {
			if (colCanMassEdit[i] == col) {
				return true;
			}
		}
		return false;
	}

	public int indexOfColumnName(String colname) {
		// Searching from the end makes duplicate names resolve to the last one, e.g. {"A","B","A"}
		// with "A" returns 2.
		for (int i = columnNames.length - 1; i >= 0; i--) { // 迴圈由後向前執行
			if (columnNames[i].equals(colname)) {
				return i;
			}
		}
		return -1;
	}

	// Swap Two Row
	public void swap(int srcRowIndex, int desRowIndex) {
		// No table event is fired here, so listeners see the new order only after the caller fires
		// one.
		Vector temp = (Vector) dataVector.get(srcRowIndex);
		dataVector.set(srcRowIndex, dataVector.get(desRowIndex));
		dataVector.set(desRowIndex, temp);
	}

	public String[] getColumnNames() {
		return this.columnNames;
	}

	public void setColumnClass(Class[] c) {
		this.types = c;
	}

	public Class[] getColumnClass() {
		return this.types;
	}

	/**
	 * Precondition: setColumnClass must have been called first, since types starts null.
	 */
	public Class getColumnClass(int col) {
		return this.types[col];
	}

	public String[] getEditableColumnName() {
		if (this.colCanEdit == null)
			return null;
		// First pass counts the editable columns so the result array is exactly sized for the
		// second pass.
		int count = 0;
		for (int i = 0, j = colCanEdit.length; i < j; i++) {
			if (colCanEdit[i]) {
				count++;
			}
		}
		int index = 0;
		String[] rtn = new String[count];
		for (int i = 0, j = colCanEdit.length; i < j; i++) {
			if (colCanEdit[i]) {
				rtn[index++] = this.getColumnName(i);
			}
		}
		return rtn;
	}

	public void setColumnEditable(boolean[] edit) {
		this.colCanEdit = edit;
	}

	public void setColumnEditable(int col, boolean edit) {
		this.colCanEdit[col] = edit;
	}

	/** 設定 model 主要用於通知 isCellEditable() 的判斷 */
	public void setCellEditable(int r, int c) {
		setCellEditable(r, c, true);
	}

	/** 設定 model 主要用於通知 isCellEditable() 的判斷 */
	public void setCellEditable(boolean edit) {
		canEdit = edit;
	}

	/** 設定 model 主要用於通知 isCellEditable() 的判斷 */
	public void setCellEditable(int r, int c, boolean edit) {
		editableRow = r;
		editableCol = c;
		canEdit = edit;
	}

	/**
	 * The always-edit check comes first, so those columns stay editable even when canEdit is
	 * false. Any other cell needs canEdit, its colCanEdit flag, and an exact row and column match.
	 * For example, after setCellEditable(3, 1) with colCanEdit[1] true, only cell (3, 1) is
	 * editable.
	 */
	public boolean isCellEditable(int row, int col) {
		if (//
		this.colCanAlwaysEdit!=null&&colCanAlwaysEdit[col]// 該欄永遠可編輯
		) {
			return true;
		} else if (//
		this.canEdit == false
		) {
			return false;
		} else if (//
		this.colCanEdit == null || this.colCanEdit[col] == false || //
				this.editableRow != row || this.editableCol != col) {
			return false;
		} else {
			return true;
		}
	}

	public Vector arrayToVector(Object obj[]) {
		return convertToVector(obj);
	}

	public Vector arrayToVector(Object obj[][]) {
		return convertToVector(obj);
	}

	/**
	 * Removes the inclusive range from the end back to the start, so the indices still to be
	 * removed do not shift, then fires one deletion event; a start after the end does nothing.
	 */
	public void removeRows(int startIndex, int endIndex) {
		if (endIndex < startIndex) {
			return;
		}
		Vector rows = this.getDataVector();
		for (int i = endIndex; i >= startIndex; i--) {
			rows.remove(i);
		}
		this.fireTableRowsDeleted(startIndex, endIndex);
	}
}
