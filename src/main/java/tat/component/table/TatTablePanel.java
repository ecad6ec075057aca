/*
 * Shows rows in a table inside a scroll pane, with a status area below it, and runs search,
 * filter, sort, mass replace and pattern replace over that table. Most of these read the
 * TableSorter stored by setTableModel. They also read the model it wraps and, when that model is
 * an ExtTableModel, the column names, classes and editable columns it reports. Each dialog is
 * created on first use and kept for later calls; doSearch, setFilter, postSort and
 * postReplaceByPattern take a condition, sort columns or a sentence and apply them to the table.
 * The inner SearchAndReplace keeps a cursor of the last hit between calls, so findNext, replace,
 * replaceAll and findAll continue where the previous call stopped until reset starts over.
 */
package tat.component.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

import tat.MeOrgSystem;
import tat.compare.Condition;
import tat.compare.Like;
import tat.compare.Variable;
import tat.misc.ExtTableModel;
import tat.misc.PreAndPostReplaceAllHandler;
import tat.misc.PreAndPostReplaceByPatternHandler;
import tat.misc.TableSorter;
import tat.misc.Utils;
import tat.pattern.Sentence;

public class TatTablePanel extends JPanel {

        /**
         * Handlers of type PreAndPostReplaceByPatternHandler, told before and after each
         * postReplaceByPattern run. The Vector is created by the first add and stays null until
         * then, which is why every use checks for null.
         */
        protected Vector preAndPostReplaceByPatternHandlers = null;
        /** Table model. */
        protected TableModel tableModel = null;
        /**
         * The same object as tableModel when that model is an ExtTableModel, null otherwise. It is
         * set only in setTableModel, and each column lookup below prefers it over the Utils
         * helpers.
         */
        protected ExtTableModel extTableModel = null;
        /**
         * The model actually installed in the table; doSearch, setFilter, postSort and the search
         * cursor read rows and column indexes through it, while tableModel holds the model it
         * wraps.
         */
        protected TableSorter sortTableModel = null;
        /**
         * Search and replace.
         */
        protected SearchAndReplace searchAndReplace = null;
        /** Table. */
        protected TatTable jMETable = null;
        /**
         * One dialog serves both search and filter; each of those methods sets its title and
         * filter mode before showing it, so the last caller decides how it is shown.
         */
        protected TatSearchDialog jSearch = null;
        /**
         * These dialogs are built once with the column names and classes read at first use; a
         * later setTableModel leaves them holding the earlier lists.
         */
        protected TatSortingDialog jSortDialog = null;
        public TatSearchAndReplaceDialog jReplaceDialog = null;
        public TatPatternReplaceDialog jPatternReplaceDialog = null;
        /**
         * Owner handed to every dialog this panel creates.
         */
        protected Frame parentFrame = null;

        /** Creates new form TatTablePanel */
        public TatTablePanel(Frame parentFrame) {
                super();
                this.parentFrame = parentFrame;
                // Every other method uses the table and scroll panes built here, so this runs
                // before the constructor returns.
                initComponents();
        }

        /**
         * Disposes each dialog that was created and drops the panel's references when it is
         * garbage collected; dialogs never created are skipped by the null checks.
         */
        protected void finalize() throws Throwable {

                if (jPatternReplaceDialog != null) {
                        jPatternReplaceDialog.dispose();
                        jPatternReplaceDialog = null;
                }
                if (jSearch != null) {
                        jSearch.dispose();
                        jSearch = null;
                }
                if (jReplaceDialog != null) {
                        jReplaceDialog.dispose();
                        jReplaceDialog = null;
                }
                if (jSortDialog != null) {
                        jSortDialog.dispose();
                        jSortDialog = null;
                }
                if (parentFrame != null) {
                        jReplaceDialog = null;
                }
                if (preAndPostReplaceByPatternHandlers != null) {
                        preAndPostReplaceByPatternHandlers.clear();
                        preAndPostReplaceByPatternHandlers = null;
                }

                tableModel = null;
                extTableModel = null;
                sortTableModel = null;
                searchAndReplace = null;
                jMETable = null;
                jSearch = null;
                jSortDialog = null;
                jReplaceDialog = null;
                jPatternReplaceDialog = null;
                parentFrame = null;
                preAndPostReplaceByPatternHandlers = null;
                super.finalize();
        }
        /**
         * toSearch = true when we are searching, otherwise we are replacing
         * ignoreCase = true to ignore case when searching/replacing
         * col = column to which the search is applied
         * target = Defines scope of search, all playlist, current selected row, etc...
         * search = string searched
         * replace = string replaced by
         */
        /**
         * This method is called from within the constructor to initialize the form.
         */
        private JScrollPane jScrollPane1;
        /**
         * Created as a TatTable in initComponents; jMETable points at the same object with the
         * narrower type, and getJTable hands out this one.
         */
        private JTable jTPlaylist;
        private JScrollPane jSPStatus;
        private JTextArea jTAStatus;

        /**
         * Lays the panel out as a GridBag column of two rows. The table's scroll pane takes all
         * spare width and height. The status scroll pane below it stretches only sideways and
         * stays hidden until showStatus has text to show.
         */
        private void initComponents() {
                jScrollPane1 = new JScrollPane();
                jTPlaylist = new TatTable();
                jSPStatus = new JScrollPane();
                jTAStatus = new JTextArea();

                setLayout(new GridBagLayout());

                // A tiny minimum and preferred size leave the GridBag weights, not the table's own
                // size, to decide how much room the scroll pane gets.
                jScrollPane1.setMinimumSize(new Dimension(10, 10));
                jScrollPane1.setPreferredSize(new Dimension(10, 10));
                jScrollPane1.setAutoscrolls(true);
                jTPlaylist.setBackground(new Color(251, 251, 225));
                jTPlaylist.setForeground(Color.gray);
                // With auto resize off, columns keep their widths and the pane scrolls sideways,
                // which is why scrollToRow also handles the horizontal direction.
                jTPlaylist.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                jTPlaylist.setSelectionForeground(new Color(102, 102, 102));
                // The cast holds because jTPlaylist was created as a TatTable a few statements up.
                jMETable = (TatTable) jTPlaylist;
                jScrollPane1.setViewportView(jTPlaylist);

                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.weighty = 1.0;
                add(jScrollPane1, gridBagConstraints);

                // Capped at 22 pixels high, about one line of the 12 point bold font, so older
                // messages scroll out of sight above the newest one.
                jSPStatus.setMaximumSize(new Dimension(32767, 22));
                jSPStatus.setPreferredSize(new Dimension(3, 22));
                jSPStatus.setVisible(false);
                jTAStatus.setBackground(Color.lightGray);
                jTAStatus.setEditable(false);
                jTAStatus.setFont(new Font("Dialog", Font.BOLD, 12));
                jTAStatus.setSelectionColor(new Color(106, 106, 244));
                jTAStatus.setVisible(false);
                jSPStatus.setViewportView(jTAStatus);

                GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
                gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
                // REMAINDER in both directions puts the status pane last in the column; with
                // weighty left at 0 it takes no extra height from the table.
                gridBagConstraints1.gridheight = GridBagConstraints.REMAINDER;
                gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
                gridBagConstraints1.weightx = 1.0;
                add(jSPStatus, gridBagConstraints1);

        }

        public JScrollPane getJScrollPane() {
                return jScrollPane1;
        }

        public JTable getJTable() {
                return jTPlaylist;
        }

        /**
         * Created on first request and then shared, so the mass edit dialog and any other caller
         * work on the same search settings and cursor.
         */
        public SearchAndReplace getSearchAndReplace() {
                if (searchAndReplace == null) {
                        searchAndReplace = new SearchAndReplace();
                }

                return searchAndReplace;
        }

        /**
         * Appends the text as a new line and shows the area. Null or an empty string hides the
         * area without clearing it, so the next message still lands after the old ones. Example:
         * "a", then "b", then null, then "c" leaves "a\nb\nc" with the area visible again.
         */
        public void showStatus(String status) {
                if (status != null && status.length() > 0) {
                        // The first message goes in without a leading line break.
                        if (Utils.isEmpty(jTAStatus.getText())) {
                                jTAStatus.append(status);
                        } else {
                                jTAStatus.append("\n" + status);
                        }
                        jTAStatus.setVisible(true);
                        jSPStatus.setVisible(true);
                        scrollToLastStatus();
                } else {
                        jTAStatus.setVisible(false);
                        jSPStatus.setVisible(false);
                }
                // Visibility may have changed, so the layout is redone to give the status pane its
                // row or take it back.
                validate();
        }

        /**
         * Asks for a rectangle the size of the visible part, placed at the text area's full
         * height, that is just past its last line, so scrollRectToVisible moves the view to the
         * bottom. x is set to 0 so lines are shown from their start.
         */
        protected void scrollToLastStatus() {
                Rectangle rect1 = jSPStatus.getViewport().getViewRect();
                Rectangle rect2 = new Rectangle(rect1);
                rect2.x = 0;
                rect2.y = jTAStatus.getHeight();
                jTAStatus.scrollRectToVisible(rect2);
        }

        /**
         * A column of -1 limits the scroll to the vertical direction.
         */
        public void scrollToRow(int row) {
                scrollToRow(row, -1);
        }

        /**
         * Scrolls only when the cell's top or left edge lies outside the visible part, checking
         * the vertical axis first and then the horizontal one; negative rows are ignored. Example:
         * a view with y 0 and height 200 and a row rect starting at y 500 meets 0 + 200 < 500, so
         * a view sized rectangle at y 500 is scrolled into view. A row whose top is visible but
         * whose bottom is cut off does not trigger a scroll.
         */
        public void scrollToRow(int row, int col) {
                if (row < 0) {
                        return;
                }
                JViewport view = jScrollPane1.getViewport();
                Rectangle rect1 = view.getViewRect();
                Rectangle rect = jMETable.getCellRect(row, col, false);
                Rectangle rect2 = new Rectangle(rect);
                if (rect1.y > rect.y || rect1.y + rect1.height < rect.y) {
                        rect2.x = rect1.x;
                        // A rectangle nearly as large as the view can only be shown by moving the
                        // view's top edge to the row, so the row ends up at the top rather than
                        // just inside the bottom edge.
                        rect2.setSize(rect1.width - 1, rect1.height - 1);
                        jMETable.scrollRectToVisible(rect2);
                }
                if (col < 0) {
                        return;
                }
                // The view is read again because the vertical step may have moved it; the
                // horizontal step keeps the new y and tests the cell's left edge the same way.
                rect1 = view.getViewRect();
                rect2 = new Rectangle(rect);
                if (rect1.x > rect.x || rect1.x + rect1.width < rect.x) {
                        rect2.y = rect1.y;
                        rect2.setSize(rect1.width - 1, rect1.height - 1);
                        jMETable.scrollRectToVisible(rect2);
                }
        }

        /**
         * The sorter becomes the table's model and must not be null, since its getModel is read at
         * once. tableModel then holds the wrapped model used by the column lookups and by
         * getFilterFromCondition.
         */
        public void setTableModel(TableSorter tableModel) {
                jMETable.setModel(tableModel);
                this.sortTableModel = tableModel;
                this.tableModel = this.sortTableModel.getModel();
                // A model that is not an ExtTableModel clears extTableModel, so the lookups fall
                // back to the plain model.
                if (this.tableModel instanceof ExtTableModel) {
                        this.extTableModel = (ExtTableModel) this.tableModel;
                } else {
                        this.extTableModel = null;
                }
        }

        /**
         * Column names come from the ExtTableModel when there is one, else from all columns of the
         * plain model via Utils; getEditableColumnNames and getColumnClasses make the same choice.
         */
        protected String[] getColumnNames() {
                String[] colName = null;
                if (extTableModel == null) {
                        colName = Utils.getColumnNames(tableModel);
                } else {
                        colName = extTableModel.getColumnNames();
                }
                return colName;
        }

        /**
         * Without an ExtTableModel every column is offered as editable, matching
         * getColCanMassEdit, which then treats every view column as a mass edit column.
         */
        protected String[] getEditableColumnNames() {
                String colName[] = null;
                if (extTableModel == null) {
                        colName = Utils.getColumnNames(tableModel);
                } else {
                        colName = extTableModel.getEditableColumnName();
                }
                return colName;
        }

        protected Class[] getColumnClasses() {
                Class[] colClass = null;
                if (extTableModel == null) {
                        colClass = Utils.getColumnClasses(tableModel);
                } else {
                        colClass = extTableModel.getColumnClass();
                }

                return colClass;
        }

        /**
         * The dialog is built with the shared SearchAndReplace, the same object whose state
         * findNext, replace and replaceAll read.
         */
        public void massEdit() {
                if (jReplaceDialog == null) {
                        jReplaceDialog = new TatSearchAndReplaceDialog(parentFrame, false, getEditableColumnNames(), getSearchAndReplace());
                }
                jReplaceDialog.show();
        }

        /**
         * Pattern replace works on selected rows only, so with no selection a warning is shown and
         * no dialog is created.
         */
        public void replaceByPattern() {
                if (jMETable.getSelectedRowCount() <= 0) {
                        JOptionPane.showMessageDialog(this,
                                ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("No_Row_is_selected"),
                                ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Warning"),
                                JOptionPane.WARNING_MESSAGE);
                        return;
                }
                if (jPatternReplaceDialog == null) {
                        // The dialog gets the sorter and this panel; postReplaceByPattern is the
                        // method here that applies a Sentence to the selection.
                        jPatternReplaceDialog = new TatPatternReplaceDialog(parentFrame, false, getEditableColumnNames(), sortTableModel, this);
                }
                jPatternReplaceDialog.show();
        }

        /**
         * Runs in this order: every handler's preReplaceByPattern, then sentence.patternReplace
         * for each selected view row, then every handler's postReplaceByPattern with the
         * sentence's column indexes, then a repaint. A null sentence does nothing and no handler
         * is called.
         */
        public void postReplaceByPattern(Sentence sentence) {
                if (sentence == null) {
                        return;
                }
                // The selection is read before the handlers run, so a handler that changes the
                // selection in preReplaceByPattern does not change which rows are replaced.
                int rows[] = jMETable.getSelectedRows();
                if (preAndPostReplaceByPatternHandlers != null && preAndPostReplaceByPatternHandlers.size() > 0) {
                        for (int i = 0; i < preAndPostReplaceByPatternHandlers.size(); i++) {
                                ((PreAndPostReplaceByPatternHandler) preAndPostReplaceByPatternHandlers.get(i)).preReplaceByPattern();
                        }
                }

                // Rows are passed as view indexes, in the ascending order JTable returns them.
                for (int i = 0; i < rows.length; i++) {
                        sentence.patternReplace(rows[i]);
                }

                if (preAndPostReplaceByPatternHandlers != null && preAndPostReplaceByPatternHandlers.size() > 0) {
                        int[] columns = sentence.getColumnsIndex();
                        for (int i = 0; i < preAndPostReplaceByPatternHandlers.size(); i++) {
                                ((PreAndPostReplaceByPatternHandler) preAndPostReplaceByPatternHandlers.get(i)).postReplaceByPattern(columns);
                        }
                }

                jMETable.repaint();
        }

        public void sort() {
                if (jSortDialog == null) {
                        jSortDialog = new TatSortingDialog(parentFrame, true, getColumnNames(), getColumnClasses(), this);
                }
                jSortDialog.show();
        }

        /**
         * A null column list leaves the order as it was; otherwise columns, orders and the case
         * flag go to the sorter unchanged.
         */
        public void postSort(Vector sortColumns, Vector sortOrders, boolean isIgnoreCase) {
                if (sortColumns == null) {
                        return;
                }
                sortTableModel.sortByColumn(sortColumns, sortOrders, isIgnoreCase);
        }

        /**
         * The dialog is shared with filter, so filter mode is switched off here and on there
         * before each show.
         */
        public void search() {
                if (jSearch == null) {
                        jSearch = new TatSearchDialog(parentFrame, true, getColumnNames(), getColumnClasses(), this);
                }
                jSearch.setTitle(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Search"));
                jSearch.setFilterMode(false);
                jSearch.show();
        }

        /**
         * Selects every row that satisfies the condition and scrolls to the first one. For each
         * row, each variable of the condition is bound to the row's value in the column named like
         * the variable, then the condition is evaluated. Example: over 10 rows where rows 3 and 7
         * match, both are selected, the view scrolls to row 3 and the status reports 2. The old
         * selection is cleared first; a null condition changes nothing.
         */
        public void doSearch(Condition condition) {
                if (condition == null) {
                        return;
                }
                jMETable.clearSelection();
                int foundCount = 0;
                int firstFound = -1;
                int rowCount = jMETable.getRowCount();
                for (int row = 0; row < rowCount; row++) {
                        int varCount = condition.getVariableCount();
                        for (int i = 0; i < varCount; i++) {
                                Variable var = condition.getVariable(i);
                                // Both the column lookup and the value come from the sorter, which
                                // is the table's model, so row is a row as the table numbers it.
                                int col = sortTableModel.indexOfColumnName(var.getName());
                                // Cell values must be Comparable or null, as the cast requires.
                                var.setValue((Comparable) sortTableModel.getValueAt(row, col));
                        }
                        if (condition.evaluate()) {
                                // Only the first match is remembered, for the scroll after the
                                // loop.
                                if (firstFound == -1) {
                                        firstFound = row;
                                }
                                jMETable.selectRow(row);
                                foundCount++;

                        }
                }
                if (foundCount <= 0) {
                        showStatus(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("No_record_found!"));
                } else {
                        scrollToRow(firstFound);
                        showStatus(Integer.toString(foundCount) + ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("_rows_is_matched"));
                }
        }

        /**
         * A cell edit in progress is discarded rather than saved before the filter dialog opens.
         */
        public void filter() {
                jMETable.editingCanceled(null);
                if (jSearch == null) {
                        jSearch = new TatSearchDialog(parentFrame, true, getColumnNames(), getColumnClasses(), this);
                }
                jSearch.setTitle(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Filter"));
                jSearch.setFilterMode(true);
                jSearch.show();
        }

        /**
         * Editing is cancelled and the selection cleared before the shown rows change. The sorter
         * receives the indexes of rows that satisfy the condition, or null to drop the filter, and
         * the status line reports which of the two happened.
         */
        public void setFilter(Condition condition) {
                if (jMETable.isEditing()) {
                        jMETable.cancelEditing();
                }
                jMETable.clearSelection();
                // A null condition yields null here, which resets the filter; a condition that
                // matches nothing yields an empty array, reported as 0 rows.
                int filtered[] = getFilterFromCondition(condition);

                sortTableModel.setFilter(filtered);
                if (filtered != null) {
                        showStatus(Integer.toString(filtered.length) + ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("_rows_is_filtered_out"));
                } else {
                        showStatus(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Filter_is_reset"));
                }
        }

        /**
         * Evaluates the condition against every row of the wrapped model rather than the sorter,
         * so the result holds model row indexes, in ascending order, whatever the current sort or
         * filter. Variables are bound as in doSearch, with column indexes taken from the sorter's
         * name lookup.
         */
        protected int[] getFilterFromCondition(Condition condition) {
                if (condition == null) {
                        return null;
                }
                // Starting from an empty array makes "no match" an empty result, distinct from the
                // null returned for a null condition.
                int filtered[] = new int[0];
                int foundCount = 0;
                TableModel table = null;

                if (extTableModel == null) {
                        table = tableModel;
                } else {
                        table = extTableModel;
                }
                int rowCount = table.getRowCount();
                for (int row = 0; row < rowCount; row++) {
                        int varCount = condition.getVariableCount();
                        for (int i = 0; i < varCount; i++) {
                                Variable var = condition.getVariable(i);
                                int col = sortTableModel.indexOfColumnName(var.getName());
                                var.setValue((Comparable) table.getValueAt(row, col));
                        }
                        if (condition.evaluate()) {
                                foundCount++;
                                // The array grows by one slot per match, copying the earlier
                                // matches. Example: matches at rows 2 and 5 give [2] after row 2
                                // and [2, 5] after row 5.
                                int temp[] = new int[foundCount];
                                if (filtered != null) {
                                        System.arraycopy(filtered, 0, temp, 0, filtered.length);
                                }
                                temp[foundCount - 1] = row;
                                filtered = temp;
                        }
                }

                return filtered;
        }

        /**
         * Null handlers are ignored. Adding the same handler twice keeps both entries, so it is
         * then called twice per run and needs two removals.
         */
        public void addPreAndPostReplaceByPatternHandlers(PreAndPostReplaceByPatternHandler handler) {
                if (handler == null) {
                        return;
                }
                if (preAndPostReplaceByPatternHandlers == null) {
                        preAndPostReplaceByPatternHandlers = new Vector();
                }
                preAndPostReplaceByPatternHandlers.add(handler);
        }

        /**
         * Removes one occurrence if present; does nothing when no handler was ever added.
         */
        public void removePreAndPostReplaceByPatternHandlers(PreAndPostReplaceByPatternHandler handler) {
                if (preAndPostReplaceByPatternHandlers == null || handler == null) {
                        return;
                }
                preAndPostReplaceByPatternHandlers.remove(handler);
        }

        /**
         * Holds the search settings and a cursor over the table between calls. row and currCol
         * mark the last hit, selectedRow is a position in the cached selection, and massCol is a
         * position in mass when every column is searched. Row and column numbers are view indexes
         * of jMETable, while selectedRow and massCol index those cached arrays. Each hit is
         * highlighted in the table and stays so until reset.
         */
        public class SearchAndReplace {

                /**
                 * the current column to be searched.
                 */
                int col;
                /**
                 * the column of the last found cell, -1 if nothing was found yet.
                 */
                int currCol = -1;
                /**
                 * the last searched row, in the current playlist, or
                 * selected rows.  -1 means the search starts from the beginning.
                 */
                int row = -1;
                /** ignore case when searching for something */
                private boolean ignoreCase;
                /** we are searching for something !!! */
                private boolean toSearch;
                /** search string */
                private String search;
                /** replace string */
                private String replace;
                /**
                 * search target, current playlist, all playlist... look at the following
                 * variables
                 */
                private int target;
                /** selected row in the table. */
                protected int[] selected = null;
                /**
                 * current selected row to be searched.
                 */
                protected int selectedRow = -1;
                /** search condition */
                protected Condition condition = null;
                /** search/replace variable in the search condition. */
                protected Variable variable = null;
                /** the next column can be searched for the Mass Search. */
                protected int massCol = -1;
                /** view indices of the columns that can be mass edited, sorted. */
                protected int mass[] = null;
                /**
                 * Value of col meaning every mass edit column is searched, one after another;
                 * target takes one of the three values that follow.
                 */
                public final int ALL_COLUMNS = -2;
                public final int CURRENT_PLAYLIST = 1;
                public final int SELECTED_ROWS = 2;
                public final int ALL_PLAYLISTS = 3;
                /**
                 * true if the last search operation find a proper content,
                 * otherwise false is returned.
                 */
                protected boolean lastFound = true;
                /** true if the last found cell has already been replaced */
                protected boolean replaced = false;
                /**
                 * Handlers told before and after each replaceAll run, receiving this object;
                 * created by the first add.
                 */
                protected Vector preAndPostReplaceAllHandlers = null;

                public void addPreAndPostReplaceAllHandlers(PreAndPostReplaceAllHandler handler) {
                        if (handler == null) {
                                return;
                        }
                        if (preAndPostReplaceAllHandlers == null) {
                                preAndPostReplaceAllHandlers = new Vector();
                        }
                        preAndPostReplaceAllHandlers.add(handler);
                }

                public void removePreAndPostReplaceAllHandlers(PreAndPostReplaceAllHandler handler) {
                        if (preAndPostReplaceAllHandlers == null || handler == null) {
                                return;
                        }
                        preAndPostReplaceAllHandlers.remove(handler);
                }

                /**
                 * Starts the cursor over from the first row and column and drops the cached
                 * selection and column list, so the next search reads them afresh. It also removes
                 * every highlight. The search and replace strings, column, target and case flag
                 * are kept.
                 */
                public void reset() {
                        lastFound = true;
                        row = -1;
                        currCol = -1;
                        massCol = -1;
                        selected = null;
                        mass = null;
                        selectedRow = -1;
                        condition = null;
                        variable = null;
                        replaced = false;
                        jMETable.removeAllHighlightCells();
                }

                /**
                 * Takes model column indexes and stores their view indexes in ascending order, so
                 * an all column search moves left to right as the columns are shown. Example:
                 * model columns 4 and 1 shown at view positions 2 and 0 give mass [0, 2]. The
                 * array passed in must not be null.
                 */
                public void setColCanMassEdit(int[] colCanMassEdit) {
                        mass = new int[colCanMassEdit.length];
                        for (int i = 0, n = colCanMassEdit.length; i < n; i++) {
                                mass[i] = jMETable.convertColumnIndexToView(colCanMassEdit[i]);
                        }
                        Arrays.sort(mass);
                }

                /**
                 * Same conversion as setColCanMassEdit, using the columns the ExtTableModel
                 * reports. Without one, every column counts, as getEditableColumnNames offers
                 * them all.
                 */
                protected void getColCanMassEdit() {
                        // With no ExtTableModel, every view column from 0 to the column count
                        // minus 1 can be mass edited.
                        if (extTableModel == null) {
                                mass = new int[jMETable.getColumnCount()];
                                for (int i = 0; i < mass.length; i++) {
                                        mass[i] = i;
                                }
                                return;
                        }
                        int[] colCanMassEdit = extTableModel.getColCanMassEdit();
                        mass = new int[colCanMassEdit.length];
                        for (int i = 0, n = colCanMassEdit.length; i < n; i++) {
                                mass[i] = jMETable.convertColumnIndexToView(colCanMassEdit[i]);
                        }
                        Arrays.sort(mass);
                }

                /**
                 * Row of the last hit, or -1 after reset.
                 */
                public int getRow() {
                        return row;
                }

                public boolean findNext() {
                        return findNext(true);
                }

                /**
                 *
                 * @param scroll boolean // if true, then the table is scrolled to
                 * the found cell.
                 * @return boolean
                 */
                public boolean findNext(boolean scroll) {
                        // Dispatches on target; a target other than CURRENT_PLAYLIST or
                        // SELECTED_ROWS leaves found false. On a miss the status says so, and a
                        // second miss in a row also resets the cursor so the next call starts from
                        // the top. Example: a miss with lastFound true shows one message and sets
                        // lastFound false; the next miss shows both messages and resets. reset
                        // sets lastFound true, but it is set back to false below, so every further
                        // miss resets again.
                        boolean found = false;
                        if (target == CURRENT_PLAYLIST) { // all rows of the current playlist
                                found = findNextAllRow(scroll);
                        } else if (target == SELECTED_ROWS) {
                                found = findNextSelectedRow(scroll);
                        }
                        if (!found) {
                                showStatus(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cannot_find_specific_string!"));
                                if (!lastFound) { // nothing found twice in a row

                                        // search from beginning
                                        showStatus(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Search_again_from_begining"));
                                        reset();
                                }
                        }
                        lastFound = found;
                        return found;
                }

                /**
                 *
                 * @param scroll boolean // if true, then the table is scrolled to
                 * the found cell.
                 * @return boolean
                 */
                public boolean findNextAllRow(boolean scroll) {
                        // check to see if we are searching for a specified column, or all columns
                        if (col == ALL_COLUMNS) {
                                return findNextAllRowAllColumn(scroll);
                        } else {
                                return findNextAllRow(col, scroll);
                        }
                }

                /**
                 *
                 * @param scroll boolean // if true, then the table is scrolled to
                 * the found cell.
                 * @return boolean
                 */
                public boolean findNextSelectedRow(boolean scroll) {
                        // check to see if we are searching for a specified column, or all columns
                        if (col == ALL_COLUMNS) {
                                return findNextSelectedRowAllColumn(scroll);
                        } else {
                                return findNextSelectedRow(col, scroll);
                        }
                }

                /**
                 *
                 * @param scroll boolean // if true, then the table is scrolled to
                 * the found cell.
                 * @return boolean
                 */
                public boolean findNextAllRowAllColumn(boolean scroll) {
                        // The column list is built on first use and kept until reset, so columns
                        // moved in the meantime keep their old view indexes.
                        if (mass == null) {
                                getColCanMassEdit();
                        }
                        int n = mass.length;
                        if (n <= 0) {
                                return false;
                        }
                        // massCol is -1 after reset; after that it stays at the column of the last
                        // hit, so the next call goes on down the same column from the row after
                        // it. Example: mass [0, 2] with a hit at row 4 of column 0 leaves massCol
                        // 0 and row 4; the next call starts at row 5 of column 0.
                        if (massCol < 0) {
                                massCol = 0;
                        }
                        while (massCol < n) {
                                if (findNextAllRow(mass[massCol], scroll)) {
                                        return true;
                                }
                                // The column is used up. The row cursor goes back to -1 so the
                                // next column starts at row 0, and the condition is cleared before
                                // it is rebuilt for that column's class.
                                row = -1;
                                currCol = -1;
                                condition = null;
                                variable = null;
                                massCol++;
                        }
                        // Once massCol reaches n, every call returns false at once until reset.
                        return false;
                }

                /**
                 *
                 * @param col int // column to be searched
                 * @param scroll boolean // if true, then the table is scrolled to
                 * the found cell.
                 * @return boolean
                 */
                public boolean findNextAllRow(int col, boolean scroll) {
                        // Searches down one column from the row after the last hit, over the
                        // sorter's rows. After a miss, row is left at n, so later calls find
                        // nothing until row is set back.
                        int n = sortTableModel.getRowCount();
                        // The condition is rebuilt on every call, so a changed search string, case
                        // flag or column takes effect at once while the cursor stays where it was.
                        createCondition(col);
                        // Moves past the last hit so it is not found again; from -1 this gives row
                        // 0.
                        row++;
                        while (row < n) {
                                if (findNext(row, col, scroll)) {
                                        return true;
                                }
                                row++;
                        }
                        return false;        // could not find anything
                }

                /**
                 *
                 * @param scroll boolean // if true, then the table is scrolled to
                 * the found cell.
                 * @return boolean
                 */
                public boolean findNextSelectedRowAllColumn(boolean scroll) {
                        // Same column by column walk as findNextAllRowAllColumn, limited to the
                        // selected rows.
                        if (mass == null) {
                                getColCanMassEdit();
                        }
                        int n = mass.length;
                        if (n <= 0) {
                                return false;
                        }
                        if (massCol < 0) {
                                massCol = 0;
                        }
                        while (massCol < n) {
                                if (findNextSelectedRow(mass[massCol], scroll)) {
                                        return true;
                                }
                                row = -1;
                                currCol = -1;
                                // selectedRow is reset too, since it is this mode's row cursor;
                                // row is reset as well because replace checks it.
                                selectedRow = -1;
                                condition = null;
                                variable = null;
                                massCol++;
                        }
                        return false;
                }

                /**
                 *
                 * @param col int // column to be searched
                 * @param scroll boolean // if true, then the table is scrolled to
                 * the found cell.
                 * @return boolean
                 */
                public boolean findNextSelectedRow(int col, boolean scroll) {
                        // The selection is read once and kept until reset, so selecting other rows
                        // mid search does not change the rows searched; with nothing selected
                        // every call fails.
                        if (selected == null) {
                                selected = jMETable.getSelectedRows();
                        }
                        int n = selected.length;
                        if (n <= 0) {
                                return false;
                        }
                        createCondition(col);
                        // selectedRow indexes the cached array, not the table. Example: selection
                        // [3, 8, 9] with a hit at row 8 leaves selectedRow 1, so the next call
                        // starts at row 9.
                        selectedRow++;
                        while (selectedRow < n) { // search only for
                                // selected rows

                                if (findNext(selected[selectedRow], col, scroll)) {
                                        return true;
                                }
                                selectedRow++;
                        }
                        return false;        // could not find anything
                }

                protected void createCondition(int col) {
                        // Builds a Like test with one Variable on the left and the search string
                        // on the right. The variable's type is the class name of the model column
                        // behind view column col, and findNext sets its value cell by cell. The
                        // case flag is read now, at build time.
                        condition = new Condition();
                        condition.setIgnoreCase(ignoreCase);

                        Like like = new Like();
                        variable = new Variable("", sortTableModel.getColumnClass(jMETable.convertColumnIndexToModel(col)).getName());
                        like.setLeftOperand(variable);
                        like.setRightOperand(search);
                        condition.setTestable(like);
                        condition.addVariable(variable);
                }

                /**
                 * @param iRow int
                 * @param iCol int
                 * @param scroll boolean
                 * @return boolean // true if found.
                 */
                protected boolean findNext(int iRow, int iCol, boolean scroll) {
                        // Checks one cell. In search mode the cell is a hit only if the search
                        // string is non-empty, the cell is non-null and Comparable, and the
                        // condition holds; with toSearch false, every cell counts as a hit. A hit
                        // becomes the cursor position, is scrolled to when asked, and is
                        // highlighted.
                        boolean found = false;
                        // Every check, hit or not, clears replaced, so replace acts on the new hit
                        // even if the previous one was already replaced.
                        replaced = false;
                        if (toSearch) {
                                // check to see if the search string is not empty
                                if (search == null || "".equals(search)) {
                                        return false;
                                }
                                Object obj = jMETable.getValueAt(iRow, iCol);
                                if (obj == null) {
                                        found = false;
                                } else if (obj instanceof Comparable) {
                                        variable.setValue((Comparable) obj);
                                        if (condition.evaluate()) {
                                                found = true;
                                        }
                                }

                        }
                        // Past this point found is true, or no condition was checked because only
                        // replacing is asked for.
                        if (!found && toSearch) { // not found
                                return false;
                        }
                        row = iRow;
                        currCol = iCol;
                        // if found (or, it's a replace) then scroll to row
                        if (scroll) {
                                // scroll to this row & record it
                                scrollToRow(iRow, iCol);
                        }
                        // Highlights pile up, one per hit, until reset removes them.
                        jMETable.addHighlightCell(new Cell(iRow, iCol));
                        return true;

                }

                /**
                 * Changes the cell at the last hit. In search mode the matching text inside the
                 * cell is replaced through Utils.replaceAll with the case flag; otherwise the
                 * whole cell becomes the replace string. Both strings must be non-null, even when
                 * only replacing.
                 */
                public void replace() {
                        if (search == null || replace == null) {
                                return;
                        }

                        // With no current hit, or one already replaced, this call only moves to
                        // the next hit, so successive calls alternate between moving to a hit and
                        // replacing it.
                        if (row < 0 || currCol < 0 || replaced) { // nothing searched before
                                findNext();
                                return;
                        }

                        // Class and value come from the table by view index, the same kind of
                        // index currCol holds.
                        Class cls = jMETable.getColumnClass(currCol);
                        Object obj = jMETable.getValueAt(row, currCol);
                        if (toSearch) {
                                String strTemp = null;
                                if (obj == null) {
                                        return;
                                }
                                if (obj instanceof String) {
                                        strTemp = (String) obj;
                                } else {
                                        // Non-String values are matched through their toString
                                        // text.
                                        strTemp = obj.toString();
                                }
                                strTemp = Utils.replaceAll(strTemp, search, replace, ignoreCase);
                                if (obj instanceof String) {
                                        obj = strTemp;
                                } else {
                                        // The new text is turned back into an object built for the
                                        // column's class name, so the cell does not end up holding
                                        // a String where another type was.
                                        obj = Utils.createObject(cls.getName(), strTemp);
                                }
                        } else {
                                if (!cls.equals(String.class)) {
                                        obj = Utils.createObject(cls.getName(), replace);
                                } else {
                                        obj = replace;
                                }
                        }
                        jMETable.setValueAt(obj, row, currCol);

                        // Marks the hit as used, so the next replace call searches on instead of
                        // replacing it again.
                        replaced = true;
                }

                /**
                 * Loops findNext and replace until a miss, wrapped by the handlers' preReplaceAll
                 * and postReplaceAll. Only the first lookup scrolls, so the view follows the first
                 * hit rather than every one. The cursor is not reset first, so the run starts
                 * after the current hit. Example: replacing only, over 3 selected rows of one
                 * column, every cell is a hit and the count is 3.
                 */
                public void replaceAll() {
                        boolean bFound; // status - whether one instance of the
                        // search/replace item is found
                        int iFound = 0;// total number of search/replace items found

                        if (preAndPostReplaceAllHandlers != null && preAndPostReplaceAllHandlers.size() > 0) {
                                for (int i = 0; i < preAndPostReplaceAllHandlers.size(); i++) {
                                        ((PreAndPostReplaceAllHandler) preAndPostReplaceAllHandlers.get(i)).preReplaceAll(this);
                                }
                        }

                        do {
                                if (iFound == 0) { // for first lookup - from first row
                                        // position

                                        bFound = findNext(true);            // search for next instance of the
                                        // search/replace item
                                } else {
                                        // for all others - look for the next occurrence
                                        bFound = findNext(false);
                                }
                                // if found, then replace
                                if (bFound) {
                                        // findNext has just cleared replaced, so this call
                                        // replaces the hit instead of searching on.
                                        replace();                    // replace current search/replace item
                                        iFound++;                    // one more occurrence found (for status
                                        // message)
                                }
                        } while (bFound);

                        if (preAndPostReplaceAllHandlers != null && preAndPostReplaceAllHandlers.size() > 0) {
                                for (int i = 0; i < preAndPostReplaceAllHandlers.size(); i++) {
                                        ((PreAndPostReplaceAllHandler) preAndPostReplaceAllHandlers.get(i)).postReplaceAll(this);
                                }
                        }

                        // if we have found anything - let's let the user know
                        if (iFound > 0) {
                                // The loop's final miss has already added its not found message,
                                // so this count follows it in the status area.
                                showStatus(Integer.toString(iFound) + ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("_occurrences_are_replaced"));
                                repaint();
                        }
                }

                /**
                 * Same loop as replaceAll without replacing, so every hit stays highlighted and is
                 * counted; no handlers are called.
                 */
                public void findAll() {
                        boolean bFound; // status - whether one instance of the
                        // ...search/replace item is found
                        int iFound = 0;// total number of search/replace items found

                        do {
                                if (iFound == 0) { // for first lookup - from first row
                                        // position

                                        bFound = findNext(true);            // search for next instance of the
                                        // search/replace item
                                } else { // for all others - look for the next
                                        // occurrence

                                        bFound = findNext(false);
                                }
                                // if found, then count it
                                if (bFound) {
                                        iFound++;                    // one more occurrence found (for status
                                        // message)
                                }
                        } while (bFound);

                        // if we have found anything - let's let the user know
                        if (iFound > 0) {
                                showStatus(Integer.toString(iFound) + ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("_occurrences_are_found"));
                                repaint();
                        }
                }

                public boolean isIgnoreCase() {
                        return ignoreCase;
                }

                public void setIgnoreCase(boolean ignoreCase) {
                        this.ignoreCase = ignoreCase;
                }

                /**
                 * @return int
                 */
                public int getCol() {
                        return col;
                }

                /**
                 * @param col int
                 */
                public void setCol(int col) {
                        this.col = col;
                }

                /**
                 * Looks the name up as a model column and stores its view index, the kind of index
                 * every search method reads from col.
                 */
                public void setCol(String colName) {
                        int column = -1;

                        if (extTableModel == null) {
                                column = Utils.indexOfColumnName(tableModel, colName);
                        } else {
                                column = extTableModel.indexOfColumnName(colName);
                        }
                        col = jMETable.convertColumnIndexToView(column);
                }

                /**
                 * @return boolean
                 */
                public boolean isToSearch() {
                        return toSearch;
                }

                /**
                 * @param toSearch boolean
                 */
                public void setToSearch(boolean toSearch) {
                        // false makes findNext treat every cell in scope as a hit; the cursor is
                        // not reset.
                        this.toSearch = toSearch;
                }

                /**
                 * @return String
                 */
                public String getSearch() {
                        return search;
                }

                /**
                 * @param search String
                 */
                public void setSearch(String search) {
                        // A new search string is used from the next findNext on, since the
                        // condition is rebuilt there, but the cursor is not moved back.
                        this.search = search;
                }

                /**
                 * @return String
                 */
                public String getReplace() {
                        return replace;
                }

                /**
                 * @param replace String
                 */
                public void setReplace(String replace) {
                        this.replace = replace;
                }

                /**
                 * @return int
                 */
                public int getTarget() {
                        return target;
                }

                /**
                 * @param target int
                 */
                public void setTarget(int target) {
                        // findNext acts only on CURRENT_PLAYLIST and SELECTED_ROWS.
                        this.target = target;
                }
        }
}
