/*
 * Declares two hooks named for before and after a replace by pattern; the post hook receives an
 * int index array.
 */
package tat.misc;

public interface PreAndPostReplaceByPatternHandler {
	public void preReplaceByPattern();

	public void postReplaceByPattern(int[] idx);
}
