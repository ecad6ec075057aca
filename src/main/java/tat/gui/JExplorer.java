/*
 * Shows the playlist as a tree whose folders are five table model columns and whose leaves are the
 * distinct values in them. Picking a leaf filters the playlist to rows whose folder variable
 * equals that value, and picking the ShowAll leaf clears the filter. Editing a leaf renames that
 * value in every row of the column through the playlist's search-and-replace. The table-panel
 * replace handlers are hooked so the tree stops listening to the table while a bulk replace runs.
 * It listens again and refreshes only the affected columns, and only while the tree is visible.
 */
package tat.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import tat.MeOrgSystem;
import tat.compare.Condition;
import tat.compare.Equal;
import tat.compare.Variable;
import tat.component.TatFrame;
import tat.component.table.TatTable;
import tat.component.table.TatTablePanel;
import tat.misc.NodeValueChangedListener;
import tat.misc.PreAndPostReplaceAllHandler;
import tat.misc.PreAndPostReplaceByPatternHandler;
import tat.misc.TableSorter;
import tat.misc.TatShareTreeModel;

public class JExplorer extends TatFrame {
    protected JPlaylist jPlaylist = null;
    /**
     * Playlist search-and-replace used to apply leaf renames; when null, leaf edits do nothing.
     */
    protected TatTablePanel.SearchAndReplace sar = null;
    private JScrollPane jScrollPane1;
    private JTree jTExplorer;
    

    /** Creates new form JExplorer
     * @param jPlaylist
     */
    public JExplorer (final JPlaylist jPlaylist) {

        this.jPlaylist = jPlaylist;
        if (jPlaylist != null)
          this.sar = jPlaylist.getSearchAndReplace ();
        initComponents ();
        // The tree model reads the sorted view of the table, and the int array lists model column
        // indexes in folder order.
        final TableSorter tableSorter = jPlaylist.getTableSorter ();
        // model columns shown as folders of the tree
        final TatShareTreeModel tatTreeModel = new TatShareTreeModel (
                                                                tableSorter,
                                                new int[] {1,
                                                2,
                                                7,
                                                4,
                                                6});

        // Adds the ShowAll leaf whose selection clears the playlist filter.
        tatTreeModel.setShowAll (true);
        jTExplorer.setModel (tatTreeModel);
        // Single selection keeps the filter tied to exactly one value.
        jTExplorer.getSelectionModel ().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION );
        jTExplorer.setEditable (true);
        final TatTablePanel jpTable = jPlaylist.getJPTable ();
        final TatTable jMETable = (TatTable)jpTable.getJTable ();
        TatTablePanel.SearchAndReplace jpTablesar = jpTable.getSearchAndReplace ();
        // During a table-wide replace-all the tree listener is detached so the tree is not rebuilt
        // for each changed cell.
        jpTablesar.addPreAndPostReplaceAllHandlers ( new PreAndPostReplaceAllHandler () {
          public void preReplaceAll  (TatTablePanel.SearchAndReplace sar) {
            tatTreeModel.removeTableListener ();
          }
          public void postReplaceAll  (TatTablePanel.SearchAndReplace sar) {
            if (jTExplorer.isVisible ()) {
              tatTreeModel.attachTableListener (false);
              // Replacing in all columns needs a full structure refresh; otherwise only that
              // column is refreshed, converted from view to model index because the tree model is
              // keyed by model columns.
              if (sar.getCol () == sar.ALL_COLUMNS)
                tatTreeModel.fireAllTreeStructureChanged ();
              else
                tatTreeModel.fireColumnChanged (jMETable.convertColumnIndexToModel (sar.getCol ()));
            }
                
          }
        });
        jpTable.addPreAndPostReplaceByPatternHandlers ( new PreAndPostReplaceByPatternHandler () {
          public void preReplaceByPattern () {
            tatTreeModel.removeTableListener ();
          }
          // Each edited view column is converted to its model index and refreshed on its own.
          public void postReplaceByPattern (int colsArray[]) {
            if (jTExplorer.isVisible ()) {
              tatTreeModel.attachTableListener (false);
              for (int i = 0; i < colsArray.length; i++) 
                tatTreeModel.fireColumnChanged (jMETable.convertColumnIndexToModel (colsArray[i]));
            }
          }
        });
        tatTreeModel.addNodeValueChangedListener (new NodeValueChangedListener () {
          // Called when the user finishes editing a tree node; only String leaves under a Folder
          // are handled.
          public void valueForPathChanged (TreePath treePath, Object newValueObj) {
            if (sar == null) return;
            Object theLastElement = treePath.getLastPathComponent ();
            if (theLastElement instanceof String) {
              int stringBufferSize = treePath.getPathCount ();
              if (stringBufferSize <= 1)
                return;
              // The folder is the second-to-last path element, e.g. for a path of root, Folder,
              // leaf the count is 3 and index 1 is the folder.
              Object lastElementFolder = treePath.getPathComponent (stringBufferSize - 2);
              if (lastElementFolder == null || ( ! (lastElementFolder instanceof TatShareTreeModel.Folder)))
                return;

              // rename the value in the table rows of the edited folder's column
              sar.reset (); 
              sar.setIgnoreCase (false);
              sar.setToSearch (true);
              sar.setSearch ((String)theLastElement);
              sar.setReplace ((String)newValueObj);
              sar.setCol (((TatShareTreeModel.Folder)lastElementFolder).toString ());
              sar.setTarget (1);
              // Detaching around replaceAll stops each cell change from rebuilding the tree; only
              // the edited folder is refreshed afterwards.
              removeTableListener ();

              sar.replaceAll ();
              
              attachTableListener (false);
              tatTreeModel.fireFolderChanged (((TatShareTreeModel.Folder)lastElementFolder).getIndex ());
              TreePath treePathParentPath = treePath.getParentPath ();
              // Reselects the renamed leaf so the user stays on the value they just edited.
              TreePath updatedTP = treePathParentPath.pathByAddingChild (newValueObj);
              jTExplorer.setSelectionPath (updatedTP);
              jTExplorer.scrollPathToVisible (updatedTP);
            }
            
          }
        });
        jTExplorer.addTreeSelectionListener (new TreeSelectionListener () {
          public void valueChanged (TreeSelectionEvent e) {
            Object theLastElement = jTExplorer.getLastSelectedPathComponent ();
            if (theLastElement == null)
              return;

            // Only leaves trigger filtering; selecting a folder leaves the current filter as is.
            if (tatTreeModel.isLeaf (theLastElement)) {
              if (theLastElement instanceof TatShareTreeModel.ShowAll) 
                jPlaylist.setFilter (null);
              else {

                TreePath etp = e.getNewLeadSelectionPath ();
                if (etp == null) return;
                int stringBufferSize = etp.getPathCount ();
                // A value leaf needs at least a parent element to find its folder.
                if (stringBufferSize < 2)  return;

                Object lastElementFolder = etp.getPathComponent (stringBufferSize - 2);
                if ( ! (lastElementFolder instanceof TatShareTreeModel.Folder)) return;
                TatShareTreeModel.Folder ff = (TatShareTreeModel.Folder)lastElementFolder;

                // filter the playlist on folder variable == selected value
                Condition c = new Condition ();
                Variable var = ff.getVar ();
                c.addVariable (var);
                Equal equal = new Equal ();
                equal.setLeftOperand (var);
                // A Null leaf compares the variable against null, so rows with no value in that
                // column are matched.
                if (theLastElement instanceof TatShareTreeModel.Null) {
                  equal.setRightOperand (null);
                } else {
                  equal.setRightOperand ((String)theLastElement);
                }
                c.setTestable (equal);
                jPlaylist.setFilter (c);
              }
              
            }
          }
        });
        beforeShow ();
    }
    
    public void show () {
        super.show ();
    }
    
    public void hide () {
        super.hide ();
    }

    /**
     * These delegate to the tree model so the playlist can pause and resume the tree's table
     * listening.
     */
    public void attachTableListener () {
        ((TatShareTreeModel)jTExplorer.getModel ()).attachTableListener ();
    }
    public void attachTableListener (boolean allColumns) {
        ((TatShareTreeModel)jTExplorer.getModel ()).attachTableListener (allColumns);
    }
    public void removeTableListener () {
        ((TatShareTreeModel)jTExplorer.getModel ()).removeTableListener ();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        jTExplorer = new JTree();
        
        setTitle(ResourceBundle.getBundle ("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Explorer"));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        // The hidden root lets the column folders appear as top-level nodes.
        jTExplorer.setRootVisible(false);
        jScrollPane1.setViewportView(jTExplorer);
        
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        
        pack();
    }//GEN-END:initComponents
    
    /** Turns the explorer view off in the playlist and stops listening to the table */
    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Closing the window unticks the explorer option in the playlist and stops table updates
        // reaching the tree.
        this.jPlaylist.setJCBExplorerViewOff ();
        removeTableListener ();
    }//GEN-LAST:event_exitForm
    
    /**
     * @param args the command line arguments
     */
    public static void main (String args[]) {
        new JExplorer (null).show ();
    }
    
}
