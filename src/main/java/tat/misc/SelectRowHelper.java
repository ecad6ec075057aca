package tat.misc;

import java.util.Arrays;

public class SelectRowHelper {

	/**
	 * 主要用於整理 getSelectedRows 後的 rows e.g. 將 0 1 2 4 5 6 整理為 0 2 與 4 6
	 * 
	 * @param sorter
	 * @param rows
	 * @param act
	 */
	public static void processSelectedRows(TableSorter sorter, int[] rows,
			SelectRowHelperAction act) {
		if (rows.length <= 0)
			return;
		// Attention the rows is not really row index, TatTable.selectRow
		// only do the convert once but another row filter may do another
		// row filter convert
		int[] cnv_rows = new int[rows.length];
		for (int i = 0, j = cnv_rows.length; i < j; i++) {
			cnv_rows[i] = sorter.convertSorterRowtoBaseRow(rows[i]);
		}
		Arrays.sort(cnv_rows); // !!! a must or the series rows may wrong
		processSelectedRows(cnv_rows, act);
	}

	/**
	 * 主要用於整理 getSelectedRows 後的 rows e.g. 將 0 1 2 4 5 6 整理為 0 2 與 4 6
	 * 
	 * @param row
	 * @param act
	 */
	public static void processSelectedRows(int[] row, SelectRowHelperAction act) {
		// row must be ascending. Runs are reported last first: 0 1 2 4 5 6 gives action(4,6) then
		// action(0,2). A repeated value starts a new run.
		int length = row.length;
		if (row.length <= 0)
			return;
		int next_r = row[length - 1], count = 0;
		for (int i = length - 2; i >= 0; i--) {
			count++;
			if (row[i] != next_r - count) {
				act.action(row[i + 1], next_r);
				next_r = row[i];
				count = 0;
			}
		}
		act.action(row[0], next_r);
	}

}
