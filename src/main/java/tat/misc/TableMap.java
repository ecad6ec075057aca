package tat.misc;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * 讓 Table 的 TabelModel 可取被包裝過的資料
 */
public class TableMap extends AbstractTableModel implements TableModelListener {
	/** point to the real model */
	protected TableModel model;

	public final Object rowlock = new Object();

	/**
	 * May be null until setModel is called.
	 */
	public TableModel getModel() {
		return model;
	}

	public int indexOfColumnName(String n) {
		if (n == null) {
			return -1;
		}
		// ExtTableModel returns the last match for duplicate names; the loop below returns the
		// first.
		if (model instanceof ExtTableModel) {
			return ((ExtTableModel) model).indexOfColumnName(n);
		} else {
			for (int i = 0, j = this.getColumnCount(); i < j; i++) {
				if (n.equals(this.getColumnName(i))) {
					return i;
				}
			}
			return -1;
		}
	}

	public void setModel(TableModel model) {
		this.model = model;
		// Registers this map so the model's events are re-fired to this map's own listeners.
		model.addTableModelListener(this);
	}

	// By default, Implement TableModel by forwarding all message to the
	// model.
	public Object getValueAt(int row, int col) {
		// Needs a model; only the row and column counts handle a null model.
		return model.getValueAt(row, col);
	}

	public void setValueAt(Object aValue, int row, int column) {
		model.setValueAt(aValue, row, column);
	}

	public int getRowCount() {
		return (model == null) ? 0 : model.getRowCount();
	}

	public int getColumnCount() {
		return (model == null) ? 0 : model.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return model.getColumnName(columnIndex);
	}

	public Class getColumnClass(int columnIndex) {
		return model.getColumnClass(columnIndex);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(row, column);
	}

	// Implementation of the TableModelListener interface,
	// By default forward all events to all the listeners.
	public void tableChanged(TableModelEvent e) {
		// The event is passed on as is, so its indices are the wrapped model's.
		fireTableChanged(e);
	}
}
