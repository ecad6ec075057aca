package tat.misc;

import javax.swing.tree.TreePath;

/**
 * For JTree Listener the simple cell editor will fire the old value to
 * listener!!!!
 */
public interface NodeValueChangedListener {
	/**
	 * Receives the node's tree path and the value the editor reports.
	 */
	public void valueForPathChanged(TreePath path, Object obj);
}
