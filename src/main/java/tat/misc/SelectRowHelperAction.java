/*
 * Callback that SelectRowHelper calls once per contiguous run of rows, with its first and last row
 * index.
 */
package tat.misc;

public interface SelectRowHelperAction {
	public void action(int head, int tail);
}
