/*
 * Extends a Swing table with saved column layout and scroll position, cell highlights, long-press
 * cell editing, and moving or removing selected rows. Row edits run under rowlock, which setModel
 * takes from the wrapped model so the table and its model share one lock. setModel must run before
 * editing or row removal can reach the ExtTableModel. Column order and widths go through saveState
 * and loadState, keyed by model column index. The highlighted cells are kept in view coordinates
 * and updated as columns move or the model changes.
 */
package tat.component.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import tat.media.InitColumnSize;
import tat.media.TableSorterPlaylist;
import tat.misc.ExtTableModel;
import tat.misc.SelectRowHelper;
import tat.misc.SelectRowHelperAction;
import tat.misc.TableMap;
import tat.misc.TableModelStore;
import tat.misc.TableSorter;
import tat.misc.Utils;

public class TatTable extends JTable {
    static String encoding = "UTF-8";
    /**
     * Lock object for row changes; setModel replaces it with the model's own rowlock, so moves and
     * removals here synchronize with the model's other users.
     */
    public Object rowlock = new Object();
    /**
     * Holds Cell objects whose row and col are view positions; columnMoved keeps col in step with
     * column drags, and tableChanged clears the list when rows or all columns change.
     */
    public Vector highlightCells = null;

    /**
     * Time of the last left-button press, compared on release to detect a long press.
     */
    private long lPressedWhen;
    /**
     * Set by a left-button release more than 500 ms after its press; the following click then
     * makes that cell editable.
     */
    private boolean bChgToEditable;
    /**
     * The ExtTableModel found by setModel, either directly or inside a TableMap; stays null for
     * other models, which turns off long-press editing and sends removeRows to the
     * DefaultTableModel path.
     */
    private ExtTableModel extModel;
    private String propertiesHeader = this.getClass().getName();
    private boolean loadPlayIndex;

    /** Creates a new instance of TatTable */
    public TatTable() {
        // Forwards pressed, released and clicked to the handlers below; Swing delivers them in
        // that order for one click, which the long-press logic depends on.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                JMETableMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                JMETableMouseReleased(evt);
            }

            public void mouseClicked(MouseEvent evt) {
                JMETableMouseClicked(evt);
            }
        });
        highlightCells = new Vector();
    }

    protected void finalize() throws Throwable {
        if (highlightCells != null) {
            highlightCells.clear();
            highlightCells = null;
        }
        super.finalize();
    }

    public void cancelEditing() {
        Component editor = getEditorComponent();
        if (editor == null) {
            return;
        }
        if (editor instanceof CellEditor) {
            ((CellEditor) editor).cancelCellEditing();
        }
    }

    /**
     * Renumbers highlighted cells after a column drag, so each highlight follows the column it was
     * on.
     */
    public void columnMoved(TableColumnModelEvent e) {
        super.columnMoved(e);
        int count = highlightCells.size();
        if (count <= 0) {
            return;
        }

        int fromIndex = e.getFromIndex();
        int toIndex = e.getToIndex();
        if (fromIndex == toIndex) {
            return;
        }

        Cell c = null;
        // A move from 1 to 3 puts a cell at column 1 on column 3 and shifts columns 2 and 3 down
        // to 1 and 2; a move from 3 to 1 puts 3 on 1 and shifts 1 and 2 up to 2 and 3. Cells
        // outside the range stay put.
        for (int i = 0; i < count; ++i) {
            c = (Cell) highlightCells.get(i);
            if (fromIndex < toIndex) {
                if (c.col <= toIndex && c.col >= fromIndex) {
                    if (c.col == fromIndex) {
                        c.col = toIndex;
                    } else {
                        --c.col;
                    }
                    // The Cell is changed in place, so this set stores the same object again; the
                    // row is repainted to show the new position.
                    highlightCells.set(i, c);
                    repaintRow(c.row);
                }
            } else {
                if (c.col >= toIndex && c.col <= fromIndex) {
                    if (c.col == fromIndex) {
                        c.col = toIndex;
                    } else {
                        ++c.col;
                    }
                    highlightCells.set(i, c);
                    repaintRow(c.row);
                }
            }
        }
    }

    /**
     * Cell coordinates become meaningless once rows are inserted or deleted, or every column
     * changes, so all highlights are dropped; updates to a single column keep them.
     */
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        int type = e.getType();
        if ((type == TableModelEvent.UPDATE && e.getColumn() == TableModelEvent.ALL_COLUMNS) ||
                (type == TableModelEvent.DELETE) ||
                (type == TableModelEvent.INSERT) ||
                (type == TableModelEvent.DELETE)) {
            removeAllHighlightCells();
        }
    }

    /**
     * Editing is only granted per click through the long-press path, so ending an edit by cancel
     * or stop takes the editable flag back from the model.
     */
    public void editingCanceled(ChangeEvent e) {
        super.editingCanceled(e);
        if (extModel != null) {
            extModel.setCellEditable(false);
        }
    }

    public void editingStopped(ChangeEvent e) {
        super.editingStopped(e);
        if (extModel != null) {
            extModel.setCellEditable(false);
        }
    }

    /**
     * A release more than 500 ms after the matching press arms editing for the next click.
     */
    private void JMETableMouseReleased(MouseEvent evt) {//GEN-FIRST:event_JMETableMouseReleased
        if (evt.getButton() == evt.BUTTON1) {
            if ((evt.getWhen() - lPressedWhen) > 500) {
                // would be editing?
                bChgToEditable = true;
            }
        }
    }//GEN-LAST:event_JMETableMouseReleased

    /**
     * Every new left press disarms editing and starts timing again.
     */
    private void JMETableMousePressed(MouseEvent evt) {//GEN-FIRST:event_JMETableMousePressed
        if (evt.getButton() == evt.BUTTON1) {
            bChgToEditable = false;
            lPressedWhen = evt.getWhen();
        }
    }//GEN-LAST:event_JMETableMousePressed

    /**
     * Once armed, the clicked cell is made editable in the model, given as view row and model
     * column, and repainted. Without extModel the click does nothing.
     */
    private void JMETableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_JMETableMouseClicked
        if (evt.getButton() == evt.BUTTON1) {
            if (bChgToEditable) {
                if (extModel != null) {
                    extModel.setCellEditable(rowAtPoint(evt.getPoint()), convertColumnIndexToModel(columnAtPoint(evt.getPoint())), true);
                    repaint(getCellRect(rowAtPoint(evt.getPoint()), columnAtPoint(evt.getPoint()), true));
                }
            }
        }
    }//GEN-LAST:event_JMETableMouseClicked

    /**
     * A TableMap is unwrapped only one level. If its inner model is an ExtTableModel, the second
     * check replaces the TableMap lock with the inner model's rowlock. A model that is neither
     * type leaves extModel and rowlock as they were.
     */
    public void setModel(TableModel model) throws java.lang.IllegalArgumentException {
        super.setModel(model);
        TableModel model1 = model;
        if (model1 instanceof TableMap) {
            rowlock = ((TableMap) model1).rowlock;
            model1 = ((TableMap) model1).getModel();
            if (model1 instanceof ExtTableModel) {
                extModel = (ExtTableModel) model1;
            }
        }

        if (model1 instanceof ExtTableModel) {
            rowlock = ((ExtTableModel) model1).rowlock;
            extModel = (ExtTableModel) model1;
        }
    }

    /**
     * Negative rows are ignored. The repaint area starts at the left of column 0 and runs to the
     * right edge of the rectangle for index columnCount, so one call covers the whole row.
     */
    public void repaintRow(int row) {
        if (row < 0) {
            return;
        }
        // The next lines tell the table that it should(!) redraw itself. But only
        // the area around the row. The method 'getCellRect' returns the area for the
        // specified column and row. In this case column '0'. If your row height is
        // fix you can also multiply the row height by the row number and use this
        // as y position. The parameters are x, y, width and height of the area that
        // should be redrawed. The parameters are in pixels.
        int columnCount = getColumnCount();
        Rectangle rect = getCellRect(row, 0, true);
        Rectangle rectedn = getCellRect(row, columnCount, true);
        rect.width = rectedn.x + rectedn.width;
        repaint(rect);
    }

    /**
     * Reads the stored header identifiers for this model; loadFrom then does nothing if they come
     * back null.
     */
    public void loadFrom(String name) throws java.io.IOException {
        Vector header = TableModelStore.loadHeaderIdentifier(name, getModel());
        loadFrom(name, header);
    }

    public void loadFrom(String name, java.util.Vector header) throws java.io.IOException {
        loadFrom(name, header, null);
    }

    /**
     * Loads rows first, then column layout, with the header size as the model's column count.
     */
    public void loadFrom(String name, java.util.Vector header, InitColumnSize initColumnSize) throws java.io.IOException {
        if (header == null) {
            return;
        }
        TableModelStore.loadFrom(name, header, getModel());
        loadState(name, initColumnSize, header.size());
    }

    /**
     * The layout is only applied when the stored ColumnCount is at most modelColumnCount.
     * Otherwise, or when the state is null or any column entry fails, the columns go back to model
     * order and initColumnSize sets default widths.
     */
    public void loadState(String name, InitColumnSize initColumnSize, int modelColumnCount) throws java.io.IOException {
        Properties state = Utils.loadState(name);
        boolean success = true;
        if (state == null) {
            success = false;
        }

        if (success) {
            int columnCount = new Integer(state.getProperty("ColumnCount", "0")).intValue();
            if (columnCount <= modelColumnCount) {
                TableColumn column = null;
                TableColumnModel model = getColumnModel();
                int width = 0;
                int viewIndex = 0;
                // For model column i, its saved width (default 50) and saved view index (default
                // i) are applied, and the column is moved from its current view index to the saved
                // one. A failed parse or a bad index ends the loop and triggers the fallback.
                for (int i=0; i<columnCount; i++) {
                    try {
                        viewIndex = new Integer(state.getProperty("ColumnViewIndex" + Integer.toString(i), Integer.toString(i))).intValue();
                        width = new Integer(state.getProperty("ColumnWidth" + Integer.toString(i), "50")).intValue();
                        int index = convertColumnIndexToView(i);
                        column = model.getColumn(index);
                        column.setPreferredWidth(width);
                        if (index != viewIndex) {
                            this.moveColumn(index, viewIndex);
                        }
                    } catch (Exception e) {
                        success = false;
                        break;
                    }
                }

                if (success) {
                    // Finds the nearest JScrollPane ancestor; a table not inside a scroll pane
                    // skips restoring the scroll position.
                    Container c = this;
                    do {
                        c = c.getParent();
                    } while (c != null && !(c instanceof JScrollPane));
                    if (c instanceof JScrollPane) {
                        JViewport viewport = ((JScrollPane) c).getViewport();
                        Dimension viewSize = viewport.getExtentSize();
                        int scrollX = new Integer(state.getProperty("ScrollX", "0")).intValue();
                        int scrollY = new Integer(state.getProperty("ScrollY", "0")).intValue();
                        // Asks for a viewport-sized rectangle at the saved offset to be made
                        // visible, which scrolls the saved position back into view.
                        scrollRectToVisible(
                                new Rectangle(scrollX, scrollY, viewSize.width, viewSize.height));
                    }
                }
            } else {
                success = false;
            }
        }
        if (!success) {
            // Moving each model column i to view index i, in ascending order, rebuilds model order
            // one slot at a time.
            for (int i = 0; i < modelColumnCount; i++) {
                int index = convertColumnIndexToView(i);
                if (index != i) {
                    moveColumn(index, i);
                }
            }
            if (initColumnSize != null) {
                initColumnSize.setColumnSize();
            }
        }
    }

    public void initFiles(String name) throws java.io.IOException {
        TableModelStore.initFiles(name);
    }

    public void renameFiles(String oldName, String newName) throws java.io.IOException {
        TableModelStore.renameFiles(oldName, newName);
    }

    /**
     * Only TableSorter and DefaultTableModel models are saved. For any other model this returns
     * early and no layout state is written.
     */
    public void saveAs(String name) throws java.io.IOException {
        TableModel model = getModel();
        if (model instanceof TableSorter) {
            TableModelStore.saveAs(name, (TableSorter) model);
        } else if (model instanceof DefaultTableModel) {
            TableModelStore.saveAs(name, (DefaultTableModel) model);
        } else {
            return;
        }
        saveState(name);
    }

    /**
     * Existing state is loaded first so unrelated keys are kept. A read error is ignored and a
     * fresh Properties is started.
     */
    public void saveState(String name) throws java.io.IOException {
        Properties state = null;
        try {
            state = Utils.loadState(name);
        } catch (java.io.IOException e) {
            // ignore
        }
        if (state == null) {
            state = new Properties();
        }
        int columnCount = getColumnCount();
        TableColumnModel model = getColumnModel();
        TableColumn column = null;
        int index = 0;
        state.setProperty("ColumnCount", Integer.toString(columnCount));
        // For each model index i, saves its view index and current width; loadState reads the same
        // keys back. The count comes from the view's column count.
        for (int i = 0; i < columnCount; i++) {
            index = convertColumnIndexToView(i);
            column = model.getColumn(index);
            state.setProperty("ColumnWidth" + Integer.toString(i), Integer.toString(column.getWidth()));
            state.setProperty("ColumnViewIndex" + Integer.toString(i), Integer.toString(index));
        }

        Container c = this;
        do {
            c = c.getParent();
        } while (c != null && !(c instanceof JScrollPane));
        if (c instanceof JScrollPane) {
            JViewport viewport = ((JScrollPane) c).getViewport();
            Point p = viewport.getViewPosition();
            state.setProperty("ScrollX", Integer.toString(p.x));
            state.setProperty("ScrollY", Integer.toString(p.y));
        } else {
            state.setProperty("ScrollX", "0");
            state.setProperty("ScrollY", "0");
        }

        Utils.saveState(name, state);
    }

    public void removeSelectedRows() {
        removeSelectedRows(getSelectedRows());
    }

    /**
     * An empty selection does nothing. The removal runs under rowlock, and SelectRowHelper calls
     * back with first and last bounds for each removeRows call. The TableSorter form also receives
     * the model. Models of other types remove nothing.
     */
    public void removeSelectedRows(int[] selectedRows) {
        if (selectedRows.length <= 0) {
            return;
        }
        synchronized (rowlock) {
            TableModel model = getModel();
            if (model instanceof TableSorter) {
                SelectRowHelper.processSelectedRows((TableSorter) model, selectedRows, new SelectRowHelperAction() {
                    public void action(int first, int last) {
                        removeRows(first, last);
                    }
                });
            } else if (model instanceof DefaultTableModel) {
                SelectRowHelper.processSelectedRows(selectedRows, new SelectRowHelperAction() {
                    public void action(int first, int last) {
                        removeRows(first, last);
                    }
                });
            }
        }
    }

    /**
     * Empty ranges (last before first) are ignored.
     */
    public void removeRows(int firstRow, int lastRow) {
        if (lastRow < firstRow) {
            return;
        }
        if (extModel != null) {
            extModel.removeRows(firstRow, lastRow);

        } else {
            TableModel model = getModel();
            if (model instanceof DefaultTableModel) {
                // Rows are removed from the data vector from the end backwards so lower indices
                // stay valid. A single deleted event is then fired for the whole range.
                Vector v = ((DefaultTableModel) model).getDataVector();
                for (int i = lastRow; i >= firstRow; i--) {
                    v.remove(i);
                }
                ((DefaultTableModel) model).fireTableRowsDeleted(firstRow, lastRow);
            }
        }
    }

    /**
     * Adds to the current selection rather than replacing it.
     */
    public void selectRow(int row) {
        getSelectionModel().addSelectionInterval(row, row);
    }

    /**
     * Replaces the selection with exactly the given rows, one single-row interval each.
     */
    public void selectRows(int[] rows) {
        clearSelection();
        ListSelectionModel model = getSelectionModel();
        for (int i = 0; i < rows.length; ++i) {
            model.addSelectionInterval(rows[i], rows[i]);
        }
    }

    /**
     * Adds offset to the entries at array positions firstChgRow..lastChgRow inclusive. These are
     * indices into the selection array, not row numbers.
     */
    private void shift(int[] rows, int firstChgRow, int lastChgRow, int offset) {
        for (int i = firstChgRow; i <= lastChgRow; i++) {
            rows[i] += offset;
        }
    }

    public void moveSelectedUp() {
        moveSelectedUp(1);
    }

    /**
     * The selection is split into runs of consecutive rows, and each run moves up by offset. Runs
     * are clamped at row 0, and a run already at row 0 stays put. The copy of the selection is
     * shifted alongside so the moved rows can be reselected.
     */
    public void moveSelectedUp(int offset) {
        int[] selectRows = getSelectedRows();
        if (selectRows.length <= 0) {
            return;
        }
        int[] newSelectedRows = new int[selectRows.length];
        System.arraycopy(selectRows, 0, newSelectedRows, 0, selectRows.length);
        synchronized (rowlock) {
            TableModel model = getModel();
            // now selectRows point to the model rows
            int first,
            last,
            firstChgRow,
            lastChgRow;
            // Example with rows {2,3,5} and offset 1: the inner loop grows the run to 2..3 and
            // advances i to 1. That run moves to start at 1 and shifts entries 0..1 by -1. Then 5
            // moves to 4, giving the selection {1,2,4}.
            for (int i = 0; i < selectRows.length; i++) {
                // the first row in a sequence of selected rows
                firstChgRow = lastChgRow = i;
                first = last = selectRows[i];
                for (int j = i + 1; j < selectRows.length; j++) {
                    // find all sequential selected rows
                    if (selectRows[j] - (j - i) == selectRows[i]) {
                        //must be unable to move up
                        last = selectRows[j];
                        // Moving i forward makes the outer loop resume after the run, and makes
                        // later checks compare against the run's new last element.
                        i = lastChgRow = j;
                    }
                }
                if (first > 0) {
                    // The target start is clamped to row 0, as moveSelectedDown clamps to the end.
                    int targetFirst = Math.max(first - offset, 0);
                    if (model instanceof TableSorter) {
                        ((TableSorter) model).moveRow(first, last, targetFirst);
                    } else if (model instanceof DefaultTableModel) {
                        ((DefaultTableModel) model).moveRow(first, last, targetFirst);
                    }
                    shift(newSelectedRows, firstChgRow, lastChgRow, targetFirst - first);
                }
            }
            // A TableSorter is told the whole table changed after all the moves, so its view
            // mapping is rebuilt before the selection is restored.
            if (model instanceof TableSorter) {
                ((TableSorter) model).tableChanged(new TableModelEvent(model));
            }

            // now newSelectedRows point to the viewed rows
            selectRows(newSelectedRows);
        }

    }

    public void moveSelectedDown() {
        moveSelectedDown(1);
    }

    /**
     * Works like moveSelectedUp but scans from the last selected row backwards. Lower runs
     * therefore move first and do not block runs above them. Each run is clamped so it still fits
     * before rowCount.
     */
    public void moveSelectedDown(int offset) {
        int[] selectRows = getSelectedRows();
        if (selectRows.length <= 0) {
            return;
        }
        int[] newSelectedRows = new int[selectRows.length];
        System.arraycopy(selectRows, 0, newSelectedRows, 0, selectRows.length);
        synchronized (rowlock) {
            TableModel model = getModel();
            int rowCount = model.getRowCount();
            // now selectRows point to the model rows
            int first,
            last,
            firstChgRow,
            lastChgRow;
            for (int i = selectRows.length - 1; i >= 0; i--) {
                // the first row in a sequence of selected rows
                firstChgRow = lastChgRow = i;
                first = last = selectRows[i];
                // Grows the run downward: row j belongs to the run if it sits exactly i-j rows
                // above row i. When it does, first and the start index move to j.
                for (int j = i - 1; j >= 0; j--) {
                    // find all sequential selected rows
                    if (selectRows[j] + (i - j) == selectRows[i]) {
                        //must be unable to move down
                        first = selectRows[j];
                        i = firstChgRow = j;
                    }
                }
                // sourceFirst is the target start row. Example with rowCount 10, run 8..9 and
                // offset 1: delta is 2, and 9 would leave only one slot, so it is clamped to 8.
                // That equals first, so nothing moves.
                int delta = last - first + 1;
                int sourceFirst = first + offset;
                if (rowCount - sourceFirst < delta) {
                    // out of bond
                    sourceFirst = rowCount - delta;
                }

                if (sourceFirst != first) {
                    if (model instanceof TableSorter) {
                        ((TableSorter) model).moveRow(first, last, sourceFirst);
                    } else if (model instanceof DefaultTableModel) {
                        ((DefaultTableModel) model).moveRow(first, last, sourceFirst);
                    }
                    shift(newSelectedRows, firstChgRow, lastChgRow, sourceFirst - first);
                }
            }

            // The same full-table refresh as in moveSelectedUp, so a TableSorter remaps its rows
            // before the new selection is applied.
            if (model instanceof TableSorter) {
                ((TableSorter) model).tableChanged(new TableModelEvent(model));
            }
            // now newSelectedRows point to the viewed rows
            selectRows(newSelectedRows);
        }
    }

    /**
     * Defaults to the class name; here it is only stored and returned.
     */
    public String getPropertiesHeader() {
        return propertiesHeader;
    }

    public void setPropertiesHeader(String header) {
        propertiesHeader = header;
    }

    /**
     * Appends without checking for duplicates and repaints only that cell's row.
     */
    public void addHighlightCell(Cell cell) {
        highlightCells.add(cell);
        repaintRow(cell.row);
    }

    /**
     * Vector.remove matches by equals, so the result depends on how Cell defines equality.
     */
    public boolean removeHighlightCell(Cell cell) {
        if (highlightCells.remove(cell)) {
            repaintRow(cell.row);
            return true;
        }
        return false;
    }

    /**
     * setSize(0) empties the list in place, and the whole table repaints because the cleared cells
     * may lie on any row.
     */
    public void removeAllHighlightCells() {
        if (highlightCells != null && highlightCells.size() > 0) {
            highlightCells.setSize(0);
            repaint();
        }
    }

    /**
     * Casts the current model directly, so any model that is not a TableSorterPlaylist throws
     * ClassCastException.
     */
    public int getPlayIndex() {
        TableSorterPlaylist tsp = (TableSorterPlaylist) getModel();
        return tsp.getPlayIndex();
    }

    /**
     * Only stored and returned here.
     */
    public boolean isLoadPlayIndex() {
        return loadPlayIndex;
    }

    public void setLoadPlayIndex(boolean loadPlayIndex) {
        this.loadPlayIndex = loadPlayIndex;
    }
}
