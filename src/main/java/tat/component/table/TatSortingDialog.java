/*
 * Lets the user build an ordered list of sort keys and passes them to a table panel. Each key is
 * one row of two combo boxes, a column name and an ascending/descending choice, held in a
 * GridBagLayout panel inside a scroll pane. Rows exist only as that panel's components: row i is
 * component 2i (column) and 2i+1 (order), with rowcnt counting rows and currentRow naming the row
 * Insert and Delete act on. Sort, also the default button, turns the rows into parallel index and
 * direction vectors through buildReturn, calls postSort, then hides the dialog. Cancel and Escape
 * only hide it, and show clears the previous result first.
 */
package tat.component.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;

import tat.MeOrgSystem;
import tat.misc.Utils;

/**
 * Gestion de tris
 */
public class TatSortingDialog extends JDialog  {

  /**
   * Starts at 1 because initComponents already puts one row (jComboBox1 and jComboBox3) into
   * jPanel2.
   */
  private  int rowcnt = 1;
  /**
   * Row used by Insert and Delete; set by the focus adapter, by insertRow, and clamped by
   * removeRow, where it reaches -1 once no rows are left.
   */
  private  int currentRow = 0;
  /**
   * Components per row; every position in jPanel2 is computed as rowObjects * row + 0 for the
   * column box or + 1 for the order box.
   */
  final int rowObjects = 2;

  /**
   * Linear scan of jPanel2 by equals, giving a component's position or -1 when the component is
   * not in the panel.
   */
  private int indexOf(Object o) {
    Component[] components = jPanel2.getComponents();
    int cnt = components.length;
    for (int i = 0; i < cnt; i++) {
      if (components[i].equals(o))
        return i;
    }
    return -1;
  }
  // Tracks the row of the combo box that last received focus
  private FocusAdapter focusAdapter = new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        int i = indexOf(e.getSource());
        // Position to row: component 5 gives 5 / 2 = row 2. A source no longer in the panel gives
        // -1 and leaves currentRow as it was.
        if (i >= 0) {
          currentRow = i/rowObjects;
        }
      }
    };

  /**
   * initComponents must run first: it creates the combo boxes, the scroll pane used by
   * setColumnHeader and the buttons handed to the root pane. columnName is stored before any later
   * insertRow reads it for new rows.
   */
  public TatSortingDialog(Frame parent, boolean modal, String[] columnName, Class[] columntypes, TatTablePanel tablePanel) {
    super(parent, modal);
    jTPanel = tablePanel;
    initComponents();
    // Replaces the empty model set in initComponents with the localized Asc and Desc entries, the
    // same ones insertRow gives new rows.
    jComboBox3.setModel(new DefaultComboBoxModel(
                            new String[] {
                            ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Asc"),
                            ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Desc")
                            }));
    setColumnHeader();
    JRootPane rootPane = getRootPane();
    rootPane.setDefaultButton(jBOK);
    setCancelButton(rootPane,jBCancel);
    this.columnName = columnName;
    this.columnClass=columntypes;
    jComboBox1.setModel(new DefaultComboBoxModel(columnName));
    // The first row was built in initComponents rather than insertRow, so its focus listeners are
    // attached here.
    jComboBox1.addFocusListener(focusAdapter);
    jComboBox3.addFocusListener(focusAdapter);
  }

  /**
   * Header labels use the same preferred widths (150 and 49) and x weights (1 and 0.20) as the row
   * combo boxes, so they line up with the two columns. As the scroll pane's column header, they
   * stay visible while rows scroll.
   */
  private void setColumnHeader() {
    JPanel jPanel = new JPanel();
    JLabel jLabel = new JLabel();
    JLabel jLabel1 = new JLabel();
    jPanel.setLayout(new GridBagLayout());
    //
    jLabel.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Column_Name"));
    jLabel.setPreferredSize(new Dimension(150, 22));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1.;
    gridBagConstraints.weighty = .1;
    jPanel.add(jLabel, gridBagConstraints);
    //
    jLabel1.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Order"));
    jLabel1.setPreferredSize(new Dimension(49, 22));
    gridBagConstraints = new GridBagConstraints();
    // 0 is GridBagConstraints.REMAINDER, which ends the header's grid row after this label.
    gridBagConstraints.gridwidth = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.20;
    gridBagConstraints.weighty = .1;
    jPanel.add(jLabel1, gridBagConstraints);
    //
    jScrollPane1.setColumnHeaderView(jPanel);
  }

  static public void setCancelButton(JComponent jComponent, final JButton jBCancel) {
    // Escape is bound in the WHEN_IN_FOCUSED_WINDOW map, so it works from any component of the
    // window. The action goes into the component's own action map. If the input map is null,
    // nothing is bound.
    InputMap inputMap = SwingUtilities.getUIInputMap(jComponent, JComponent.WHEN_IN_FOCUSED_WINDOW);
    ActionMap actionMap = jComponent.getActionMap();
    if (inputMap != null) {
      final String ESCAPE_ACTION_KEY = "TATEscapeButton";
      actionMap.put(ESCAPE_ACTION_KEY, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          // doClick fires the Cancel button's listeners, so Escape goes through
          // jBCancelActionPerformed exactly as a click would.
          jBCancel.doClick();
        }
      });
      LookAndFeel.loadKeyBindings(inputMap,
        new Object[] {
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_KEY
      });
    }
  }

  /**
   * An index outside 0..rowcnt-1 is ignored.
   */
  private void removeRow(int index) {
    if (rowcnt <= 0)
      return;
    if (index < 0 || index >= rowcnt)
      return;
    // The order box is removed before the column box. Removing 2*index first would shift the order
    // box down into that slot, and the second call would then remove the next row's column box.
    jPanel2.remove(rowObjects * index + 1);
    jPanel2.remove(rowObjects * index);
    rowcnt--;
    // When the removed row was the last, the new last row is taken out and appended again with
    // weighty 1.0, so it absorbs the spare height and keeps rows packed at the top. Example:
    // rowcnt 3, remove row 2 → rowcnt 2, and row 1's boxes are re-added at positions 2 and 3.
    if (index == rowcnt && rowcnt > 0) {
      JComboBox jc1 = null;
      JComboBox jc3 = null;
      jc1 = getColumnComboBox(rowcnt - 1);
      jc3 = getAscendingComboBox(rowcnt - 1);
      jPanel2.remove(jc1);
      jPanel2.remove(jc3);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      //
      GridBagConstraints gridBagConstraintsc3 = new GridBagConstraints();
      gridBagConstraintsc3.gridwidth = 0;
      gridBagConstraintsc3.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraintsc3.anchor = GridBagConstraints.NORTH;
      gridBagConstraintsc3.weightx = 0.20;
      gridBagConstraintsc3.weighty = 1.0;
      //
      jPanel2.add(jc1, gridBagConstraints);
      jPanel2.add(jc3, gridBagConstraintsc3);
    }
    // With no rows left, currentRow becomes -1 and no focus is requested. Insert then passes -1,
    // which insertRow clamps to 0.
    if (currentRow >= rowcnt)
      currentRow=rowcnt-1;
    if (currentRow>=0) {
      getColumnComboBox(currentRow).requestFocusInWindow();
    }
    // 22 pixels per row, matching the combo boxes' preferred height.
    jPanel2.setSize(new Dimension(jPanel2.getWidth(),22*rowcnt));
  }

  /**
   * Negative indexes become 0. Inserting before an existing row shifts that row and all later ones
   * down by two component positions. Appending, where index equals rowcnt, also moves the weighty
   * 1.0 from the old last row to the new one.
   */
  private void insertRow(int index) {
    if (index < 0)
      index = 0;
    JComboBox jc1 = new JComboBox();
    JComboBox jc3 = new JComboBox();
    JComboBox jc1_old = null;
    JComboBox jc3_old = null;
    // Only when appending: the old last row is taken out so it can be re-added with weighty 0.
    if (rowcnt == index && rowcnt > 0) {
      jc1_old = getColumnComboBox(rowcnt - 1);
      jc3_old = getAscendingComboBox(rowcnt - 1);
      jPanel2.remove(jc1_old);
      jPanel2.remove(jc3_old);
    }
//
    jc1.setModel(new DefaultComboBoxModel(columnName));
    jc1.setPreferredSize(new Dimension(150, 22));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    //
    jc3.setModel(new DefaultComboBoxModel(
                    new String[] {
                    ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Asc"),
                    ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Desc")
                    }));
    jc3.setSelectedItem(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Asc"));
    jc3.setPreferredSize(new Dimension(49, 22));
    GridBagConstraints gridBagConstraintsc3 = new GridBagConstraints();
    gridBagConstraintsc3.gridwidth = 0;
    gridBagConstraintsc3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraintsc3.anchor = GridBagConstraints.NORTH;
    gridBagConstraintsc3.weightx = 0.20;
    gridBagConstraintsc3.weighty = 0.;
    //
    // The last row takes the remaining vertical space
    GridBagConstraints gridBagConstraints_old = gridBagConstraints;
    GridBagConstraints gridBagConstraints_oldc3 = gridBagConstraintsc3;
    // Clones keep the plain constraints at weighty 0 for the old last row while the new row gets
    // 1.0. Example: rowcnt 1, Add → row 0 re-added at positions 0 and 1 with weighty 0, new row at
    // 2 and 3 with weighty 1, rowcnt 2.
    if (rowcnt==index){
      gridBagConstraints_old =  (GridBagConstraints) gridBagConstraints.clone();
      gridBagConstraints_old.weighty = 1.0;
      gridBagConstraints_oldc3 =  (GridBagConstraints) gridBagConstraintsc3.clone();
      gridBagConstraints_oldc3.weighty = 1.0;
    if (rowcnt > 0) {
      jPanel2.add(jc1_old, gridBagConstraints);
      jPanel2.add(jc3_old, gridBagConstraintsc3);
    }
    }
    jc1.addFocusListener(focusAdapter);
    jc3.addFocusListener(focusAdapter);
    // Positions 2*index and 2*index+1 insert the row in place; when appending, they equal the
    // panel's component count, which makes them the end.
    jPanel2.add(jc1, gridBagConstraints_old, rowObjects*index);
    jPanel2.add(jc3, gridBagConstraints_oldc3, rowObjects*index+1);
    jc1.requestFocusInWindow();
    // The new row becomes current, so a second Insert puts another row above it.
    currentRow = index;
    rowcnt++;
    jPanel2.setSize(new Dimension(jPanel2.getWidth(),22*rowcnt));
  }

  /**
   * Callers must pass a row from 0 to rowcnt-1; any other index makes getComponent throw.
   */
  private JComboBox getColumnComboBox(int index) {
    return (JComboBox) jPanel2.getComponent(rowObjects * index);
  }

  private JComboBox getAscendingComboBox(int index) {
    return (JComboBox) jPanel2.getComponent(rowObjects * index + 1);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    jScrollPane1 = new javax.swing.JScrollPane();
    jPanel2 = new javax.swing.JPanel();
    jComboBox1 = new javax.swing.JComboBox();
    jComboBox3 = new javax.swing.JComboBox();
    jPanel1 = new javax.swing.JPanel();
    jBOK = new javax.swing.JButton();
    jBCancel = new javax.swing.JButton();
    jPanel3 = new javax.swing.JPanel();
    jBInsert = new javax.swing.JButton();
    jBAdd = new javax.swing.JButton();
    jBDelete = new javax.swing.JButton();
    jBReset = new javax.swing.JButton();

    // Content grid: the scroll pane at (0,0), the Sort/Cancel panel at (0,1) and the column of
    // edit buttons at (1,0) spanning both rows.
    getContentPane().setLayout(new java.awt.GridBagLayout());

    setTitle(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Sorting"));
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    jPanel2.setLayout(new java.awt.GridBagLayout());

    jComboBox1.setPreferredSize(new java.awt.Dimension(150, 22));
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 0.1;
    // The first row is placed here with weighty 0.1. Rows moved later by insertRow and removeRow
    // get 0 or 1.0 instead.
    jPanel2.add(jComboBox1, gridBagConstraints1);

    // Empty model so the box exists before the locale strings are loaded; the constructor sets the
    // real model.
    jComboBox3.setModel(new javax.swing.DefaultComboBoxModel(new String[]{}));
    jComboBox3.setPreferredSize(new java.awt.Dimension(49, 22));
    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints3.weightx = 0.2;
    gridBagConstraints3.weighty = 0.1;
    jPanel2.add(jComboBox3, gridBagConstraints3);

    jScrollPane1.setViewportView(jPanel2);

    java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 0;
    gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints5.weightx = 0.9;
    gridBagConstraints5.weighty = 0.9;
    getContentPane().add(jScrollPane1, gridBagConstraints5);

    jPanel1.setLayout(new java.awt.GridBagLayout());

    jBOK.setMnemonic('S');
    jBOK.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Sort"));
    jBOK.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Sort"));
    jBOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBOKActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints2.weightx = 1.0;
    jPanel1.add(jBOK, gridBagConstraints2);

    jBCancel.setMnemonic('C');
    jBCancel.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
    jBCancel.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
    jBCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBCancelActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
    jPanel1.add(jBCancel, gridBagConstraints6);

    java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 1;
    gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.weightx = 1.0;
    getContentPane().add(jPanel1, gridBagConstraints7);

    jPanel3.setLayout(new java.awt.GridBagLayout());

    jBInsert.setMnemonic('N');
    jBInsert.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Insert"));
    jBInsert.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Insert"));
    jBInsert.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBInsertActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
    gridBagConstraints8.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
    jPanel3.add(jBInsert, gridBagConstraints8);

    jBAdd.setMnemonic('A');
    jBAdd.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add"));
    jBAdd.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add"));
    jBAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBAddActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
    gridBagConstraints9.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
    jPanel3.add(jBAdd, gridBagConstraints9);

    jBDelete.setMnemonic('D');
    jBDelete.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Delete"));
    jBDelete.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Delete"));
    jBDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBDeleteActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
    gridBagConstraints10.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
    jPanel3.add(jBDelete, gridBagConstraints10);

    jBReset.setMnemonic('R');
    jBReset.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Reset"));
    jBReset.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Reset"));
    jBReset.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBResetActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
    gridBagConstraints11.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
    jPanel3.add(jBReset, gridBagConstraints11);

    java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
    gridBagConstraints13.gridx = 1;
    gridBagConstraints13.gridy = 0;
    gridBagConstraints13.gridheight = 2;
    gridBagConstraints13.fill = java.awt.GridBagConstraints.VERTICAL;
    getContentPane().add(jPanel3, gridBagConstraints13);

    

    // pack computes the layout, then a fixed 350 x 250 size replaces the packed size and centres
    // the dialog. Example: a 1920 x 1080 screen gives (785, 415).
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setSize(new Dimension(350, 250));
    setLocation( (screenSize.width - 350) / 2,
                 (screenSize.height - 250) / 2);
  }//GEN-END:initComponents

  /**
   * Removes rows from the last down to row 1, so each call is a last-row removal and the weights
   * move correctly. With no rows it inserts one. Either way it ends with one row set to the first
   * column and Asc, which is index 0 of both models.
   */
  public void reset(){
    if (rowcnt>1){
      for (int i=rowcnt-1;i>0;i--){
        removeRow(i);
      }
    } else
      if (rowcnt<=0)
        insertRow(0);
    getColumnComboBox(0).setSelectedIndex(0);
    getAscendingComboBox(0).setSelectedIndex(0);
  }
  
  private void jBResetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBResetActionPerformed
    reset();
  }//GEN-LAST:event_jBResetActionPerformed

  private void jBAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBAddActionPerformed
    insertRow(rowcnt);
  }//GEN-LAST:event_jBAddActionPerformed

  private void jBDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBDeleteActionPerformed
    // With currentRow at -1 (no rows), removeRow ignores the call.
    removeRow(currentRow);
  }//GEN-LAST:event_jBDeleteActionPerformed

  private void jBInsertActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBInsertActionPerformed
    // The new row goes above the current one. With no rows, -1 is clamped to row 0.
    insertRow(currentRow);
  }//GEN-LAST:event_jBInsertActionPerformed

  private void jBCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBCancelActionPerformed
    closeDialog(null);
  }//GEN-LAST:event_jBCancelActionPerformed

  private void jBOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBOKActionPerformed
    // postSort runs only when buildReturn succeeds, meaning at least one row exists. The dialog
    // hides in both cases.
    if (buildReturn())
      jTPanel.postSort(columns, ascending, false);
    closeDialog(null);
  }//GEN-LAST:event_jBOKActionPerformed

  /** Hides the dialog */
  private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
    setVisible(false);
  }//GEN-LAST:event_closeDialog

  /**
   * Builds the parallel vectors columns (column indexes) and ascending (Booleans). Rows whose name
   * Utils.isEmpty rejects, or which is not in columnName, are skipped from both vectors together.
   * Example: names [A, B, C], rows (B, Desc), (A, Asc) → columns [1, 0], ascending [false, true].
   * It returns true even if every row was skipped.
   */
  protected boolean buildReturn() {
    if (rowcnt <= 0)
      return false;
    columns = new Vector();
    ascending = new Vector();
    int cnt = rowcnt;
    String asc = ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Asc");
    for (int i = 0; i < cnt; i++) {
      String columnName = (String) getColumnComboBox(i).getSelectedItem();
      if (!Utils.isEmpty(columnName)) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex >= 0) {
          columns.add(new Integer(columnIndex));
          // Direction is compared with the same localized Asc string used to fill the order boxes,
          // so any other entry counts as descending.
          Boolean boolAsc = new Boolean(asc.equals(getAscendingComboBox(i).getSelectedItem()));
          ascending.add(boolAsc);
        }
      }
    }
    return true;
  }

  /**
   * Returns the first match, so duplicate names always resolve to the lower index; null or unknown
   * names give -1.
   */
  private int getColumnIndex(String colName) {
    if (colName == null)
      return -1;
    int cnt = columnName.length;
    for (int i = 0; i < cnt; i++) {
      String s = columnName[i];
      if (colName.equals(s))
        return i;
    }
    return -1;
  }
  /**
   * Clearing the results means getColumns and getAscending return null after Cancel, until Sort
   * builds new ones. Focus goes to the first row's column box when one exists.
   */
  public void show() {
    columns = null;
    ascending = null;
    if (rowcnt > 0) {
      JComboBox cb = getColumnComboBox(0);
      cb.requestFocus();
    }
    super.show();
  }
  /**
   * Returns the vector itself, which is null until a Sort after the latest show.
   */
  public Vector getAscending(){
    return ascending;
  }
  public Vector getColumns(){
    return columns;
  }
  
  private JScrollPane jScrollPane1;
  private JPanel jPanel2;
  private JComboBox jComboBox1;
  private JComboBox jComboBox3;
  private JPanel jPanel1;
  private JButton jBOK;
  private JButton jBCancel;
  private JPanel jPanel3;
  private JButton jBInsert;
  private JButton jBAdd;
  private JButton jBDelete;
  private JButton jBReset;
  /**
   * Same length as columns; entry i gives the direction for columns entry i.
   */
  private Vector ascending;
  private Vector columns; 
  /**
   * Names in model order; their positions are the indexes handed to postSort.
   */
  private String[] columnName = null;
  private Class[] columnClass = null;
  /**
   * Receives the result through postSort when Sort is pressed.
   */
  protected TatTablePanel jTPanel;
  // End of variables declaration
}
