/*
 * Declares two hooks that each receive a TatTablePanel.SearchAndReplace, one named for before a
 * replace-all and one for after it.
 */
package tat.misc;

import tat.component.table.TatTablePanel;

public interface PreAndPostReplaceAllHandler {
	public void preReplaceAll(TatTablePanel.SearchAndReplace sar);

	public void postReplaceAll(TatTablePanel.SearchAndReplace sar);
}
