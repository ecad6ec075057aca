package tat.misc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import tat.MeOrgSystem;
import tat.gui.JPlaylist;

/**
 * TableSorter is a decorator for TableModels; adding sorting functionality to a
 * supplied TableModel. TableSorter does not store or copy the data in its
 * TableModel; instead it maintains a map from the row indexes of the view to
 * the row indexes of the model. As requests are made of the sorter (like
 * getValueAt(row, col)) they are passed to the underlying model after the row
 * numbers have been translated via the internal mapping array. This way, the
 * TableSorter appears to hold another copy of the table with the rows in a
 * different order.
 * <p/>
 * Additionally a filtered view (a subset of the rows) and alternative sorted
 * indexes per column, used for binary searches, are supported.
 *
 * @see JTable
 * @see TableMap
 * @see javax.swing.table.AbstractTableModel
 */
public class TableSorter extends TableMap
{

    /* --------------------------------------------------
     * VARIABLEN
     * -------------------------------------------------- */
    protected int[] indexes; // dieses array wird genutzt, wenn nicht gefiltert wird
    /**
     * Stays allocated after the filter is switched off, but is read only while isFilter is true.
     */
    protected int[] filterIndexes; // dieses array wird genutzt, wenn gefiltert wird
    /**
     * TableSorter hält den letzten Wert merken, damit dies diesen nicht für
     * jeden Aufruf neu abfragen muss
     */
    int filterRowCount = 0;
    Vector sortingColumns = new Vector(); // each of type Integer
    Vector ascending = new Vector(); // each of type Boolean
    int compares;
    protected boolean isFilter = false;
    private boolean enableSort = true;
    private boolean nullAlwayAtEnd = true;
    private int currentSortColumn; // Es wird nicht jedesmal nach dem Spaltenindex 
    // der öffent. sortByColumn-Methode abgefragt, sondern man kann es hier abgreifen
    Vector altIndexes = new Vector();  // each of type int[]
    Vector altColumns = new Vector();  // each of type Integer
    /**
     * Shared by all TableSorter instances, so any strength change affects every table.
     */
    protected static Collator collator = Collator.getInstance(MeOrgSystem.locale);
    private boolean ignoreCase = false;


    /* --------------------------------------------------
     * KONSTRUKTOREN
     * -------------------------------------------------- */
    public TableSorter()
    {
        // An empty array lets checkModel and the row conversions work before a model is set.
        indexes = new int[0]; 	// for consistency
    }

    public TableSorter(TableModel model)
    {
        setModel(model);
    }


    /* --------------------------------------------------
     * SEARCH METHODS
     * -------------------------------------------------- */
    /**
     * create Vector of unique values, sort ascending and ignore nulls.
     */
    public Vector getDistinct(int col)
    {
        // if there is an alt index, use it
        int[] ndxs = null;
        // An existing alternative index is already sorted ascending on col and is used directly.
        int target = altColumns.indexOf(new Integer(col));
        if (target >= 0)
            ndxs = (int[]) altIndexes.get(target);
        else
        {
            // else return free copy of indexes
            int realSize = getAllRowCount();
            // Sorting this scratch array still replaces sortingColumns, ascending and
            // currentSortColumn of the sorter.
            ndxs = reallocateIndexes(realSize);
            if (ndxs.length > 0)
                sortByColumn(col, ndxs, true);
        }

        int number = ndxs.length;
        // A table without rows gives null, not an empty Vector.
        if (number <= 0)
            return null;

        Vector<Object> ret = new Vector<Object>();
        Object lastVal = model.getValueAt(ndxs[0], col);
        if (lastVal != null)
            ret.add(lastVal);
        boolean nullincontent = false;
        Object val = null;
        for (int i = 1; i < number; i++)
        {
            val = model.getValueAt(ndxs[i], col);
            if (val == null && !nullincontent)
                nullincontent = true;
            if (val == null)
                continue;
            // Equal values are adjacent after sorting, so comparing with the previous value
            // removes duplicates. This relies on equals agreeing with compareValues.
            if (val.equals(lastVal))
                continue;
            else
            {
                ret.add(val);
                lastVal = val;
            }
        }
        if (nullincontent)
            ret.add(0, null); //für die null wissen (siehe erste If-Abfrage)
        return ret;
    }

    // -- binarySearch
    public int binarySearch(int col, Object val)
    {
        return binarySearch(col, val, -1);
    }

    /**
     * Searches only an alternative index of col and returns a model row, or -1 if no such index
     * exists or the value is not found. skipRow lets a caller look for a second row with the same
     * value. When the match is skipRow itself, only its two direct neighbours are checked.
     */
    public int binarySearch(int col, Object val,
                            int skipRow)
    {
        if (val == null)
            return -1;
        int target = altColumns.indexOf(new Integer(col));
        int[] ndxs = null;

        if (target < 0)
        {
            // Suche nur in alternativen Index sinnvoll
            return -1;
        } else
        {
            ndxs = (int[]) altIndexes.get(target);
        }

        if (ndxs.length <= 0)
            return -1;
        // Alternative indexes are built through sort(this, index), which switches ignoreCase off.
        // The search must use the same ordering, or the halving goes the wrong way.
        setIgnoreCase(false);
        return binarySearch(col, ndxs, val,
                0, ndxs.length - 1, model.getColumnClass(col), skipRow);

    }

    public boolean isExists(int col, Object val)
    {
        int result = binarySearch(col, val);
        if (result >= 0)
            return true;
        return false;
    }

    protected int binarySearch(int col, int[] ndxs,
                               Object val,
                               int begin,
                               int end,
                               Class colClass,
                               int skipRow)
    {
        if (begin > end)
            return -1;
        if (begin < 0)
            return -1;
        if (end >= ndxs.length)
            return -1;

        if (begin == end) // letztes Element
        {
            Object cv = model.getValueAt(ndxs[begin], col);
            if (compareValues
                    (
                            cv,
                            val,
                            colClass,
                            true) == 0)
            {
                if (skipRow < 0)
                    return ndxs[begin];

                if (ndxs[begin] != skipRow)
                    return ndxs[begin];

                // rekursion ohne Tiefenwirkung
                if ((begin > 0) && (compareValues(cv,
                        model.getValueAt
                                (ndxs[begin - 1], col), colClass, true)
                        == 0))
                        return ndxs[begin - 1];

                if ((begin < ndxs.length - 1) && (compareValues(cv,
                        model.getValueAt
                                (ndxs[begin + 1], col), colClass, true)
                        == 0))
                        return ndxs[begin + 1];

                return -1;

            } else
                return -1;
        } else
        {
            int m = (begin + end) / 2;
            Object m_val =
                    model.getValueAt
                            (ndxs[m], col);
            int cd = compareValues
                    (
                            m_val,
                            val,
                            colClass,
                            true);
            if (cd == 0)
            {
                if (skipRow < 0)
                    return ndxs[m];

                if (ndxs[m] != skipRow)
                    return ndxs[m];

                // rekursion ohne Tiefenwirkung
                if ((m > 0) && (compareValues
                        (m_val, model.getValueAt(ndxs[m - 1], col),
                                colClass, true) == 0))
                        return ndxs[m - 1];
                else if ((m < ndxs.length - 1) &&
                        (compareValues
                                (m_val, model.getValueAt(ndxs[m + 1], col),
                                        colClass, true) == 0))
                        return ndxs[m + 1];
                else
                    return -1;
            } else if (cd < 0)
                return binarySearch
                        (col, ndxs, val, m + 1, end,
                                model.getColumnClass(col), skipRow);
            return binarySearch
                    (col, ndxs, val, begin, m - 1,
                            model.getColumnClass(col), skipRow);
        }
    }

    public void addAltIndex(int col)
    {
        // wenn alternativer Index schon vorhanden ist, dann zurück
        Integer colInt = new Integer(col);
        if (altColumns.contains(colInt))
            return;

        // Building the index changes sortingColumns, ascending and currentSortColumn, as any
        // sortByColumn call does.
        altColumns.add(colInt);
        int[] ndxs = null;
        int realSize = getAllRowCount();
        ndxs = reallocateIndexes(realSize);
        if (ndxs.length > 0)
            sortByColumn(col, ndxs, true);
        altIndexes.add(ndxs);
    }

    protected void rebuildAltIndex(int idx, TableModelEvent e)
    {
        int first = e.getFirstRow();
        int last = e.getLastRow();
        int type = e.getType();
        int col = 0;
        int[] ndxs = null;
        col = ((Integer) altColumns.get(idx)).intValue();
        if (idx < 0)
            return;
        ndxs = (int[]) altIndexes.get(idx);
        int tSize = getAllRowCount();
        // A delete keeps the order of the remaining rows, so only the row numbers are shifted. If
        // the size already matches, the code falls through to a full sort.
        if (type == TableModelEvent.DELETE)
        {
            // deleting keeps the order of the remaining rows, no new sort needed
            if (ndxs.length != tSize)
            {
                altIndexes.set(idx, getNewIndexes(e, ndxs, tSize, first, last));
                return;
            }
        } else if (first == TableModelEvent.HEADER_ROW) //alles neu setzen
        {
            if (ndxs.length != tSize)
                ndxs = reallocateIndexes(tSize);
        } else if ((type == TableModelEvent.INSERT) &&
                (ndxs.length != tSize))
            ndxs = getNewIndexes(e, ndxs, tSize, first, last);
        // alles neu sortieren
        sortByColumn(col, ndxs, true);

        altIndexes.set(idx, ndxs);
    }

    protected void rebuildAllAltIndexes(TableModelEvent e)
    {
        int firstRow = e.getFirstRow();

        if (firstRow == TableModelEvent.HEADER_ROW)
        {
            int s = altColumns.size();
            for (int i = 0; i < s; i++)
            {
                rebuildAltIndex(i, e);
            }
        }

        if (e.getType() == TableModelEvent.INSERT)
        {
            int s = altColumns.size();
            for (int i = 0; i < s; i++)
            {
                rebuildAltIndex(i, e);
            }
        }

        if (e.getType() == TableModelEvent.DELETE)
        {
            int s = altColumns.size();
            for (int i = 0; i < s; i++)
            {
                rebuildAltIndex(i, e);
            }
        }

        if (e.getType() == TableModelEvent.UPDATE)
        {
            int modelColumn = e.getColumn();
            // An update of one column rebuilds only that column's index. An all-columns update
            // that is not a header-row event rebuilds none.
            if (modelColumn != TableModelEvent.ALL_COLUMNS)
            {
                int target = altColumns.indexOf(new Integer(modelColumn));
                if (target >= 0)
                    rebuildAltIndex(target, e);
            }
        }

    }

    public void removeAltIndex(int col)
    {
        int target = altColumns.indexOf(new Integer(col));
        if (target < 0)
            return;
        altColumns.remove(target);
        altIndexes.remove(target);
    }

    /* --------------------------------------------------
     * Filter-Details für Quick-Filter
     * -------------------------------------------------- */
    public boolean isFilter()
    {
        return isFilter;
    }

    /**
     * Beim Filtern wird nicht alles neu indiziert; es werden nur der
     * Filter-Index und die von getRowCount gelieferte Anzahl verwendet.
     * Mit null wird der Filter ausgeschaltet.
     */
    public void setFilter(int[] ixs)
    {
        if (ixs != null)
        {
            // The array holds model row numbers in view order, and its length becomes the visible
            // row count.
            isFilter = true;
            filterIndexes = ixs;
            filterRowCount = ixs.length;
        }
        else
            isFilter = false;
        // new TableModelEvent(this) reports every row as changed. It goes straight to the
        // listeners because no model row moved and the index arrays need no remapping. When the
        // filter is switched off, the old filterIndexes are kept but no longer read.
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * Sets model.
     *
     * @param tableModel the TableModel to be used by this TableSorter.
     */
    public void 
    setModel(TableModel tableModel
    )
    {
        super.setModel(tableModel);
        reallocateIndexes();
    }

    /* --------------------------------------------------
     * SUPPORT FOR SORTING
     * -------------------------------------------------- */
    public int compareRowsByColumn(int row1,
                                   int row2,
                                   int column,
                                   boolean asc
    )
    {
        Class type = model.getColumnClass(column);
        TableModel data = model;

        Object o1 = data.getValueAt(row1, column);
        Object o2 = data.getValueAt(row2, column);

        return compareValues(o1,
                o2,
                type,
                asc
        );
    }

    protected int compareValues(Object o1,
                                Object o2,
                                Class type,
                                boolean asc
    )
    {

        if (o1 == null && o2 == null)
        {
            return 0; // mathematical commutativity
        } else if (o1 == null)
        {
            // null handling
            if (nullAlwayAtEnd) // Flag zum Handling der Null
                return asc ? 1 : -1; // mathematical commutativity and
            // transitive 

            // if less returns 1 else -1  --> Null after Ascending- und
            // vor Descending_items
            else
                return -1;
        } else if (o2 == null)
        {
            if (nullAlwayAtEnd) // Flag zum Handling der Null
                return asc ? -1 : 1; // Null after Desecending- und
            // vor Ascending_Items
            else
                return 1; // Null vor Desc-Items
        }

        // Only classes whose direct superclass is Number, such as Integer or Double, take this
        // branch. Values are compared as doubles.
        if (type.getSuperclass() == java.lang.Number.class)
        {
            double n1 = ((Number) o1).doubleValue();
            double n2 = ((Number) o2).doubleValue();

            if (n1 < n2)
            {
                return -1;
            } else if (n1 > n2)
            {
                return 1;
            } else
            {
                return 0;
            }
        } else if (type == java.util.Date.class)
        {
            long n1 = ((java.util.Date) o1).getTime();
            long n2 = ((java.util.Date) o2).getTime();

            if (n1 < n2)
            {
                return -1;
            } else if (n1 > n2)
            {
                return 1;
            } else
            {
                return 0;
            }
        } else if (type == String.class)
        {
            String s1 = (String) o1;
            String s2 = (String) o2;
            int result = 0;

            // the collator is shared, so this sorter's strength is set again here
            collator.setStrength(ignoreCase ? Collator.PRIMARY : Collator.TERTIARY);
            result
                    = collator.compare(s1, s2);
            if (result < 0)
            {
                return -1;
            } else if (result > 0)
            {
                return 1;
            } else
            {
                return 0;
            }
        } else if (type == Boolean.class)
        {
            boolean bool1 = ((Boolean) o1).booleanValue();
            boolean bool2 = ((Boolean) o2).booleanValue();

            if (bool1 == bool2)
            {
                return 0;
            } else if (bool1)
            { // Define false < true
                // false sorts before true.
                return 1;
            } else
            {
                return -1;
            }
        } else
        {		// sort everything else as a String
            String s1 = o1.toString();
            String s2 = o2.toString();
            if (ignoreCase)
            {
                // The collator is static and shared by every sorter. The strength set here stays
                // in effect for later comparisons of other types; the String branch sets its own.
                collator.setStrength(Collator.SECONDARY);
            } else
            {
                collator.setStrength(Collator.IDENTICAL);
            }
            int result = 0;
            result = collator.compare(s1, s2);

            if (result < 0)
            {
                return -1;
            } else if (result > 0)
            {
                return 1;
            } else
            {
                return 0;
            }
        }
    }

    public int compare(int row1, int row2)
    {
        compares++;
        for (int level = 0; level < sortingColumns.size(); level++)
        {

            // One ascending entry is read per sorting level, so ascending needs at least as many
            // entries as sortingColumns.
            boolean asc = ((Boolean) ascending.get(level)).booleanValue();

            int result = compareRowsByColumn(row1,
                    row2,
                    ((Integer) sortingColumns.elementAt(level)).intValue(),
                    asc
            );
            if (result != 0)
            {
                // compareValues received asc only to place nulls, so the direction itself is
                // applied here. The comparison results are -1, 0 or 1, so negating them keeps that
                // range.
                return asc ? result : -result;
            }
        }

        return 0;
    }

    public int 
    getRowCount()
    {
        if (isFilter)
            return filterRowCount;
        return model.getRowCount();
    }

    public int getAllRowCount()
    {
        return model.getRowCount();
    }

    public void 
    reallocateIndexes()
    {
        indexes = reallocateIndexes(getAllRowCount());
    }

    protected int[] reallocateIndexes(int size)
    {
        int rowCount = size;
        int[] newIndexes = new int[rowCount];
        // unsortiert: jede Zeile zeigt auf sich selbst
        for (int row = 0; row < rowCount; row++)
        {
            newIndexes[row] = row;
        }
        return newIndexes;
    }


    private void setFilterRowCount(TableModelEvent e)
    {
        int first = 0;
        int last = 0;
        // if all rows changed, the filter is switched off
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            isFilter = false;
        }
        // rows added: the filtered row count grows
        if (e.getType() == TableModelEvent.INSERT)
        {
            first = e.getFirstRow();
            last = e.getLastRow();
            // Inserting rows 3..5 adds 3 to the count. Deleting them subtracts only those the filter
            // shows.
            filterRowCount += (last - first) + 1;
        }
        // rows deleted: the filtered row count shrinks
        if (e.getType() == TableModelEvent.DELETE)
        {
            first = e.getFirstRow();
            last = e.getLastRow();
            for (int i = 0; i < filterIndexes.length; i++)
                if (filterIndexes[i] >= first && filterIndexes[i] <= last)
                    filterRowCount--;
        }
    }

    /**
     * Update old indexes. If new indexes are required, returns new index array.
     * Returns null if all rows changed.
     */
    protected int[] getNewIndexes(TableModelEvent e,
                                  int[] ndxs,
                                  int newRowCount, int first, int last)
    {
        int chng = 0;
        int rowCount = 0;
        int[] newIndexes = null;
        if (first == TableModelEvent.HEADER_ROW)
            return null;

        // if rows added with index, rebuild is complicated
        rowCount = newRowCount;
        newIndexes = new int[rowCount];
        if (e.getType() == TableModelEvent.INSERT)
        {
            chng = (last - first) + 1;

            for (int row = 0; row < rowCount; row++)
                if (row >= first && row <= last)
                {
                    newIndexes[row] = row;
                } else if (row > last)
                {
                    if (ndxs[row - chng] >= first)
                        newIndexes[row] = ndxs[row - chng] + chng;
                    else
                        newIndexes[row] = ndxs[row - chng];
                } else if (row >= ndxs.length)
                {
                    // Positions beyond the old array that lie before the inserted range are filled
                    // with consecutive model rows counted from first.
                    newIndexes[row] = first + (row - ndxs.length);
                } else if (ndxs[row] >= first)
                {
                    newIndexes[row] = ndxs[row] + chng;
                } else
                {
                    newIndexes[row] = ndxs[row];
                }
        } else if (e.getType() == TableModelEvent.DELETE)
        {
            chng = (last - first) + 1;

            for (int row = 0, row2 = 0; row < rowCount &&
                    row2 < ndxs.length; row++, row2++)
            {

                // Skips every entry that points into the deleted range, so the remaining rows keep
                // their relative order.
                while (row2 < ndxs.length &&
                        ndxs[row2] >= first &&
                        ndxs[row2] <= last) row2++;

                if (row2 >= ndxs.length)
                    break;
                if (ndxs[row2] > last)
                    newIndexes[row] = ndxs[row2] - chng;
                else
                    newIndexes[row] = ndxs[row2];

            }
        } // reuse old indices for update
        else
            newIndexes = ndxs;

        return newIndexes;
    }

    public void 
    reallocateIndexes(TableModelEvent e
    )
    {
        int first = e.getFirstRow();
        int last = e.getLastRow();

        indexes = getNewIndexes(e, indexes,
                model.getRowCount(), first, last);

        // A HEADER_ROW event makes getNewIndexes return null, and the view is reset to model
        // order, losing the current sort.
        if (indexes == null)
            reallocateIndexes();

        // The filter count is adjusted first because setFilterRowCount may switch the filter off.
        // filterIndexes is then remapped to the new filterRowCount.
        if (isFilter)
        {
            setFilterRowCount(e);
            if (isFilter) // Durch setFilterRowCount
            {            // kann isFilter wieder auf false gesetzt werden
                filterIndexes = getNewIndexes(e, filterIndexes,
                        filterRowCount, first, last);
            }
        }
        // Alternative indexes are rebuilt last, after the view arrays, for the same event.
        rebuildAllAltIndexes(e);
    }


    public void tableChanged(TableModelEvent e)
    {
        // The indexes must match the model before listeners are notified, since their getValueAt
        // calls go through the mapping.
        reallocateIndexes(e);
        super.tableChanged(e);
    }


    public void checkModel()
    {
        // A size mismatch resets the view to model order, so the current sort is lost. This runs
        // on every getValueAt and setValueAt.
        if (indexes.length != model.getRowCount())
        {
            if (MeOrgSystem.ERRMSG)
                Utils.errlog("Sorter not informed of a change in model.");
            reallocateIndexes();
        }
    }

    public void sort(Object sender, int[] ix)
    {
        sort(sender, ix, false);
    }

    public void sort(Object sender, int[] ix,
                     boolean ignoreCase)
    {
        checkModel();
        this.setIgnoreCase(ignoreCase);
        compares = 0;
        // The clone only serves as scratch space. The sorted order ends up in ix itself, so the
        // caller's array is reordered in place.
        shuttlesort(ix.clone(), ix, 0, ix.length);
    }

    public void n2sort()
    {
        for (int i = 0; i < getRowCount(); i++)
        {
            for (int j = i + 1; j < getRowCount(); j++)
            {
                if (compare(indexes[i], indexes[j]) == -1)
                {
                    swap(i, j);
                }
            }
        }
    }

    // Stable merge sort that shuttles the values between the two
    // arrays. It requires twice the space of an in-place algorithm.
    public void 
    shuttlesort
            (
                    int from[],
                    int to[],
                    int low,
                    int high
            )
    {
        if (high - low < 2)
        {
            return;
        }
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /*
         * Short-cut: if the two halves are already in order, no further
         * comparisons are needed and the sub-array is just copied. It is
         * skipped for three or fewer elements, where the first compare
         * of the normal merge produces the same sequence of steps.
         */

        if (high - low >= 4 &&
                compare(from[middle - 1], from[middle]) <= 0)
        {
            for (int i = low; i < high; i++)
            {
                to[i] = from[i];
            }
            return;
        }

        // A normal merge.
        for (int i = low; i < high; i++)
        {
            if (q >= high ||
                    (p < middle &&
                            compare(from[p], from[q]) <= 0))
            {
                to[i] = from[p++];
            } else
            {
                to[i] = from[q++];
            }
        }
    }

    public void swap(int i, int j)
    {
        int t = indexes[i];
        indexes[i] = indexes[j];
        indexes[j] = t;
    }


    public void moveRow(int start, int end, int to)
    {
        int[] ndxs = null;
        if (isFilter)
            ndxs = filterIndexes;
        else
            ndxs = indexes;
        // The block start..end is moved so that it begins at view position to. Only the active
        // index array changes, the model is untouched, and no event is fired. For example,
        // [a,b,c,d,e] with start=1, end=2, to=3 gives [a,d,e,b,c].
        if ((end < start) || (to == start))
            return;
        if (to < 0)
            return;

        int rowlen = end - start + 1;

        // ensure there's anything left to move
        if (to > start)
        {
            // A target that would push the block past the end is pulled back to the last position
            // where it fits. If that equals start, nothing moves.
            if (ndxs.length - to < rowlen)
                to = ndxs.length - rowlen;
            if (to == start)
                return;
        }

        int[] chunk = new int[rowlen];
        System.arraycopy(ndxs, start, chunk, 0, rowlen);

        if (to > start)
            System.arraycopy(ndxs, end + 1, ndxs, start, to + rowlen - end - 1);
        else
            System.arraycopy(ndxs, to, ndxs, end - (start - to) + 1, start - to);

        System.arraycopy(chunk, 0, ndxs, to, rowlen);
    }

    public int[] getIndexes()
    {
        return indexes;
    }

    public void setIndexes(int[] ixs)
    {
        indexes = ixs;
        super.tableChanged
                (new TableModelEvent(this));
    }

    /* -------------------------------------------------- 
     * Umrechnung zwischen Sorter- und Modell-Zeilen
     * -------------------------------------------------- */
    public int 
    convertBaseRowtoSorterRow
            (
                    int baseRow
            )
    {
        int[] ndxs = null;
        if (isFilter)
            ndxs = filterIndexes;
        else
            ndxs = indexes;
        int range = ndxs.length;
        // This is a linear search. -1 means the model row is not visible, for example because it
        // was filtered out.
        for (int i = 0; i < range; i++)
        {
            if (ndxs[i] == baseRow)
                return i;
        }
        return -1; // kein Wert gefunden
    }

    public int 
    convertSorterRowtoBaseRow
            (
                    int sorterRow
            )
    {
        int[] ndxs = null;
        int ret = 0;
        if (isFilter)
            ndxs = filterIndexes;
        else
            ndxs = indexes;

        // Out-of-range view rows give -1.
        if ((sorterRow >= 0) && (sorterRow < ndxs.length))
        {
            ret = ndxs[sorterRow];
        } else
            ret = -1;
        return ret;
    }

    /* --------------------------------------------------
    * Tabellen-Tools
    * -------------------------------------------------- */

    public Object 
    getValueAt
            (int row, int column
            )
    {
        checkModel();
        // There is no bounds check here, unlike setValueAt.
        if (isFilter)
            return model.getValueAt
                    (filterIndexes[row], column);
        else
            return model.getValueAt
                    (indexes[row], column);
    }

    public void 
    setValueAt
            (
                    Object aValue,
                    int row,
                    int column
            )
    {
        checkModel();
        // Rows outside the visible range are ignored without an error.
        if ((row >= 0) && (row < getRowCount()))
        {
            if (isFilter)
                model.setValueAt
                        (
                                aValue,
                                filterIndexes[row],
                                column);
            else
                model.setValueAt
                        (
                                aValue,
                                indexes[row],
                                column);
        }
        return;
    }


    /**
     * Initiates sorting
     *
     * @param column
     */
    public void sortByColumn(int column)
    {
        sortByColumn(column, true);
    }

    // diese Methoden nehmen ein Vector mit nummerischen Indexes
    // entgegen
    public void sortByColumn(Vector column, boolean asc)
    {
        // one direction for each sorting level
        ascending.removeAllElements();
        for (int i = 0; i < column.size(); i++)
            ascending.add(new Boolean(asc));
        sortByColumn(column);
    }

    public void sortByColumn(Vector column,
                             Vector ascending, boolean ignoreCase)
    {
        // The caller's Vectors are copied, so later sorts, which clear the stored ones with
        // removeAllElements, leave them as they are.
        this.ascending = new Vector(ascending);
        sortByColumn(ignoreCase, column);
    }

    public void sortByColumn(Vector column)
    {
        sortByColumn(false, column);
    }

    public void sortByColumn(boolean ignoreCase, Vector column)
    {
        // A copy of the caller's Vector becomes sortingColumns, so it must hold Integer column
        // indexes. currentSortColumn is left unchanged.
        sortingColumns.removeAllElements();
        sortingColumns = null;
        sortingColumns = new Vector(column);

        if (isFilter)
            sort(this, filterIndexes, ignoreCase);
        else
            sort(this, indexes, ignoreCase);
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * this is used by the Alternate indices to set the sortation according to
     * an alt index.
     *
     * @param column
     * @param index
     * @param ascending
     */
    protected void 
    sortByColumn(int column,
                 int [] index, boolean ascending)
    {
        this.currentSortColumn = column;
        sortingColumns.removeAllElements();
        sortingColumns.addElement(new Integer(column));
        this.ascending.removeAllElements();
        this.ascending.addElement(new Boolean(ascending));
        // move indices to sorted position
        sort(this, index);
    }

    public void sortByColumn(int column, boolean ascending)
    {
        this.currentSortColumn = column;
        this.ascending.removeAllElements();
        this.ascending.addElement(new Boolean(ascending));
        sortingColumns.removeAllElements();
        sortingColumns.addElement(new Integer(column));
        // move indices to sorted position
        if (isFilter)
            sort(this, filterIndexes);
        else
            sort(this, indexes);
        super.tableChanged(new TableModelEvent(this));
    }

    /* --------------------------------------------------
     * HEADERTOOLS
     * -------------------------------------------------- */

    /**
     * Adds a mouse listener to the Headersection of a Table passed in the
     * parameter <code>table</code>. A single click with the left mouse button
     * activates the ascending sort on the column. When the
     * <code>CONTROL</code>-Key is down, the descending sort on the column
     * will be initiated. A right click or a CONTROL-click with the left
     * button that is not a single click sizes the column to its content.
     *
     * @param table the JTable with a HeaderTable
     */
    public void 
    addMouseListenerToHeaderInTable
        (JTable table
        )
    {
        addMouseListenerToHeaderInTable(table, null, null);
    }


    public void 
    addMouseListenerToHeaderInTable
            (final JTable table,
             JScrollPane scrollTable)
    {
        addMouseListenerToHeaderInTable(table, scrollTable, null);
    }

    public void 
    addMouseListenerToHeaderInTable
            (final JTable table,
             final JScrollPane scrollTable,
             final JPlaylist playlist)
    {
        final TableSorter sorter = this;
        final JTable tableView = table;
        final JScrollPane scroll = scrollTable;
        final JPlaylist plist = playlist;

        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                TableColumnModel columnModel =
                        tableView.getColumnModel();

                int viewColumn = columnModel.getColumnIndexAtX
                        (e.getX());
                int column = tableView.convertColumnIndexToModel
                        (viewColumn);
                if (e.getButton() == MouseEvent.BUTTON1 &&
                        e.getClickCount() == 1 &&
                        column != -1)
                {
                    // sort table
                    if (tableView.isEditing())
                    {
                        Component comp = tableView.getEditorComponent();
                        if (comp == null)
                            return;
                        tableView.getCellEditor().cancelCellEditing();
                    }
                    if (!enableSort)
                        return;

                    // descending only while the Control key is pressed during the click
                    boolean ascending = (e.getModifiers() &
                            InputEvent.CTRL_MASK) == 0;

                    // The play index is a view row. It is turned into a model row before sorting
                    // and back into a view row afterwards.
                    int baseRowtoBeVisible = -1;
                    if ((plist != null) && (plist.getPlayIndex() >= 0))
                    { // aktuelle Position holen
                        baseRowtoBeVisible =
                                sorter.convertSorterRowtoBaseRow
                                        (plist.getPlayIndex());
                    }

                    int rowtoBeVisible = tableView.getSelectedRow();
                    if ((rowtoBeVisible < 0) && (plist != null))
                    {
                        rowtoBeVisible = plist.getPlayIndex();
                    }

                    // The selected row is remembered as a model row, so it can be found again at
                    // its new view position after the sort.
                    if ((scroll != null) && (rowtoBeVisible >= 0))
                    {
                        // ein Scrollpanel vorhanden, also Auswahl sichern
                        int baseRow = sorter.convertSorterRowtoBaseRow
                                (rowtoBeVisible);
                        sorter.sortByColumn(column, ascending);

                        int ndx = sorter.convertBaseRowtoSorterRow(baseRow);
                        JViewport viewport = scroll.getViewport();
                        Dimension extent = viewport.getExtentSize();
                        Rectangle rect =
                                tableView.getCellRect(ndx, 0, false);
                        // A rectangle starting at the row, with the current horizontal offset and
                        // one pixel smaller than the visible area, scrolls the row to the top
                        // without horizontal movement.
                        rect.x = viewport.getViewPosition().x;
                        rect.setSize(extent.width - 1, extent.height - 1);
                        tableView.scrollRectToVisible(rect);
                    } else
                        sorter.sortByColumn(column, ascending);

                    if (plist != null)
                    {
                        // es wird nochmal abgefragt, ob jetzt Index gegeben ist
                        if (plist.getPlayIndex() < 0)
                        {
                            // bisher war kein Index gegeben, also suchen
                            baseRowtoBeVisible = sorter.binarySearch
                                    (5, plist.getPlayFilename());
                        }
                        plist.setPlayIndex(sorter.convertBaseRowtoSorterRow
                                (baseRowtoBeVisible));
                    }
                } else if ((column != -1) &&
                        (
                                (e.getModifiers() == InputEvent.BUTTON3_MASK) ||
                                        (e.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
                        ))
                {
                    TableModel tmodel = tableView.getModel();
                    TableColumn col = columnModel.getColumn(viewColumn);
                    int rows = tmodel.getRowCount();
                    Object val;
                    int maxWidth;
                    FontMetrics fm = tableView.getFontMetrics(tableView.getFont());
                    String keystr =
                            Utils.null2Empty(tmodel.getColumnName(column));
                    int headerWidth = fm.stringWidth(keystr);
                    maxWidth = headerWidth;

                    for (int i = 0; i < rows; i++)
                    {
                        val = tmodel.getValueAt(i, column);
                        String str = null;
                        if (val instanceof String)
                            str = (String) val;
                        else
                            str = (val == null) ? "" : val.toString();
                        int cellWidth =
                                fm.stringWidth(Utils.null2Empty(str));
                        if (cellWidth > maxWidth)
                            maxWidth = cellWidth;
                    }
                    // The new width is the widest of the header name and all cell texts, plus 5
                    // pixels.
                    col.setPreferredWidth(maxWidth + 5);
                }
            }
        };

        JTableHeader th = tableView.getTableHeader();
        th.addMouseListener(listMouseListener);
    }

    public boolean isEnableSort()
    {
        return enableSort;
    }

    public void setEnableSort(boolean enableSort)
    {
        this.enableSort = enableSort;
    }

    public boolean isNullAlwayAtEnd()
    {
        return nullAlwayAtEnd;
    }

    public void setNullAlwayAtEnd(boolean nullAlwayAtEnd)
    {
        this.nullAlwayAtEnd = nullAlwayAtEnd;
    }


    public int getCurrentSortColumn()
    {
        return currentSortColumn;
    }

    public boolean isIgnoreCase()
    {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase)
    {
        if (this.ignoreCase == ignoreCase)
            return;

        this.ignoreCase = ignoreCase;
        // PRIMARY ignores case differences and TERTIARY does not. The early return above skips
        // this call when the flag is already at the requested value.
        if (ignoreCase)
            collator.setStrength(Collator.PRIMARY);
        else
            collator.setStrength(Collator.TERTIARY);
    }
    
}
