/*
 * Builds a search or filter condition from a grid of editable rows. Each row is a column choice, a
 * comparison operator, a value text field and a logical connector. The rows live in one GridBag
 * panel as four consecutive components, so row r occupies component indexes 4r to 4r+3, and every
 * row helper finds a row's parts by that arithmetic. Add, Insert, Delete and Reset edit the grid
 * while a shared focus listener tracks the row in use. OK turns the rows into a left-nested tree
 * of operators inside a Condition and hands it to the owning table panel as either a filter or a
 * search, then hides the dialog with its rows kept.
 */
package tat.component.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import tat.MeOrgSystem;
import tat.compare.CompareOperator;
import tat.compare.Condition;
import tat.compare.LogicalOperator;
import tat.compare.Testable;
import tat.compare.Variable;
import tat.component.TatDialog;
import tat.misc.Utils;

public class TatSearchDialog extends javax.swing.JDialog {

    /**
     * Set only by the reset-filter button and cleared by show, so after the dialog hides a caller
     * can ask getResetFilter whether the filter was cleared instead of replaced.
     */
    private boolean isResetFilter = false;
    /**
     * Names offered in every row's column combo; indexes line up with columnClass, and
     * createRowCondition reads both arrays at the combo's selected index.
     */
    private String columnName[] = null;
    private Class columnClass[] = null;
    /**
     * Starts at 1 because initComponents builds one row before any insertRow call; insertRow and
     * removeRow keep it equal to the row panel's component count divided by four.
     */
    private int rowcnt = 1;
    /**
     * Row that last had focus, kept current by focusAdapter; Insert and Delete act on it, and it
     * drops to -1 when the last row is deleted.
     */
    private int currentRow = 0;
    private java.awt.event.FocusAdapter focusAdapter;
    /**
     * Rebuilt by each OK and set to null by each show, so it is null after Cancel or after the
     * window is closed.
     */
    private Condition condition;
    /**
     * Owning table panel that receives the result through setFilter or doSearch.
     */
    protected TatTablePanel jTPanel;
    private JButton jBAdd;
    private JButton jBCancel;
    private JButton jBDelete;
    private JButton jBInsert;
    private JButton jBOK;
    private JButton jBReset;
    private JButton jBResetFilter;
    private JCheckBox jCBIgnoreCase;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JComboBox jComboBox3;
    private JPanel jPanel1;
    /**
     * Holds the condition rows; its child order is the row layout, so children are added and
     * removed only in groups of four by insertRow, removeRow and initComponents.
     */
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JTextField jTextField1;

    public TatSearchDialog(java.awt.Frame parent, boolean modal,
            String[] columnName, Class[] columnClass, TatTablePanel jTPanel) {
        super(parent, modal);
        this.jTPanel = jTPanel;
        // initComponents must run first because it creates the scroll pane that setColumnHeader
        // decorates and the buttons registered on the root pane below.
        initComponents();
        setColumnHeader();
        JRootPane rootPane = getRootPane();
        // Enter in the dialog presses OK through the root pane's default button.
        rootPane.setDefaultButton(jBOK);
        TatDialog.setCancelButton(rootPane, jBCancel);

        this.columnName = columnName;
        this.columnClass = columnClass;

        // The first row was built before the column names were known, so its column combo gets its
        // model here; later rows receive the names in insertRow.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<String>(columnName));

        // each row holds four components, so the row is the component index divided by 4
        focusAdapter = new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt){
                // indexOf gives -1 for a component outside the row panel, which leaves currentRow
                // unchanged; for example the second row's text field sits at index 6, and 6/4
                // gives row 1.
                int row = indexOf(evt.getSource());
                if(row >= 0){
                    currentRow = row/4;
                }
            }
        };
        // Only the four first-row components are wired here; insertRow attaches the same listener
        // to each row it creates.
        jComboBox1.addFocusListener(focusAdapter);
        jComboBox2.addFocusListener(focusAdapter);
        jComboBox3.addFocusListener(focusAdapter);
        jTextField1.addFocusListener(focusAdapter);
    }

    /**
     * Linear search of the row panel's children using equals; returns the child's position, or -1
     * when it is not there.
     */
    private int indexOf(Object comp){
        Component comps[] = jPanel2.getComponents();
        int len = comps.length;
        for(int i=0; i<len; i++){
            if(comps[i].equals(comp)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a strip of title labels shown as the scroll pane's column header, so the titles stay
     * put while the rows scroll. The preferred widths 150, 50, 150 and 49 and the weightx values
     * match the row components so each title lines up with its column.
     */
    private void setColumnHeader(){
        JPanel panel1 = new JPanel();
        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();
        JLabel label3 = new JLabel();
        JLabel label4 = new JLabel();

        panel1.setLayout(new GridBagLayout());

        // Each label text comes from the MeOrgGui bundle for MeOrgSystem.locale.
        label1.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Column_Name"));
        label1.setPreferredSize(new Dimension(150, 22));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.weighty = 0.1D;
        panel1.add(label1, gridBagConstraints1);

        label2.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Sign"));
        label2.setPreferredSize(new Dimension(50, 22));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 0.2D;
        gridBagConstraints2.weighty = 0.1D;
        panel1.add(label2, gridBagConstraints2);

        label3.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Condition"));
        label3.setPreferredSize(new Dimension(150, 22));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0D;
        gridBagConstraints3.weighty = 0.1D;
        panel1.add(label3, gridBagConstraints3);

        label4.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Logic"));
        label4.setPreferredSize(new Dimension(49, 22));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 0.2D;
        gridBagConstraints4.weighty = 0.1D;
        // REMAINDER ends the GridBag row after the fourth label.
        panel1.add(label4, gridBagConstraints4);

        jScrollPane1.setColumnHeaderView(panel1);
    }

    /**
     * Removes the four components of one row; an empty grid or a row outside 0..rowcnt-1 is
     * ignored.
     */
    private void removeRow(int row){
        if(rowcnt <= 0){
            return;
        }
        if(row < 0 || row >= rowcnt){
            return;
        }
        // Removal goes from the highest index down so earlier indexes do not shift; removing row 1
        // takes out indexes 7, 6, 5 and then 4.
        jPanel2.remove(row*4+3);
        jPanel2.remove(row*4+2);
        jPanel2.remove(row*4+1);
        jPanel2.remove(row*4);
        rowcnt--;
        // the new last row takes the vertical weight so the rows stay at the top
        if(row == rowcnt && rowcnt > 0){
            JComboBox cb1 = null;
            JComboBox cb2 = null;
            JTextField tf = null;
            JComboBox cb3 = null;

            // The row that is now last had weighty 0; removing and re-adding its parts appends
            // them at the end again, in the same positions, with weighty 1.0 so they take up the
            // spare height.
            cb1 = getColumnComboBox(rowcnt-1);
            cb2 = getOperatorComboBox(rowcnt-1);
            tf = getConditionTextField(rowcnt-1);
            cb3 = getLogicalOperatorComboBox(rowcnt-1);
            jPanel2.remove(cb1);
            jPanel2.remove(cb2);
            jPanel2.remove(tf);
            jPanel2.remove(cb3);

            GridBagConstraints gridBagConstraints1;
            GridBagConstraints gridBagConstraints2;
            GridBagConstraints gridBagConstraints3;
            GridBagConstraints gridBagConstraints4;

            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 1.0;

            gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints2.weightx = 0.2;
            gridBagConstraints2.weighty = 1.0;

            gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;

            gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints4.weightx = 0.2;
            gridBagConstraints4.weighty = 1.0;

            jPanel2.add(cb1, gridBagConstraints1);
            jPanel2.add(cb2, gridBagConstraints2);
            jPanel2.add(tf, gridBagConstraints3);
            jPanel2.add(cb3, gridBagConstraints4);
        }
        // Keeps currentRow inside the shrunken grid; when no rows remain it becomes -1 and focus
        // is not moved.
        if(currentRow >= rowcnt){
            currentRow = rowcnt-1;
        }
        if(currentRow >= 0){
            JComboBox cb = getColumnComboBox(currentRow);
            cb.requestFocusInWindow();
        }
        // The panel height follows 22 pixels per row, the preferred height of each row component.
        jPanel2.setSize(new java.awt.Dimension(jPanel2.getWidth(),(rowcnt)*22));
    }

    /**
     * Creates a blank row before the given row, or appends one when row equals rowcnt; a negative
     * row becomes 0, so Insert still works after every row was deleted and currentRow is -1.
     */
    private void insertRow(int row){
        if(row < 0){
            row = 0;
        }
        JComboBox cb1 = new JComboBox();
        JComboBox cb2 = new JComboBox();
        JTextField tf = new JTextField();
        JComboBox cb3 = new JComboBox();

        JComboBox cb1Last = null;
        JComboBox cb2Last = null;
        JComboBox cb3Last = null;
        JTextField tfLast = null;

        // Appending turns the current last row into an inner row, so its parts are detached here
        // and re-added below with weighty 0.
        if(rowcnt == row && rowcnt > 0){
            cb1Last = getColumnComboBox(rowcnt-1);
            cb2Last = getOperatorComboBox(rowcnt-1);
            tfLast = getConditionTextField(rowcnt-1);
            cb3Last = getLogicalOperatorComboBox(rowcnt-1);
            jPanel2.remove(cb1Last);
            jPanel2.remove(cb2Last);
            jPanel2.remove(tfLast);
            jPanel2.remove(cb3Last);
        }

        cb1.setModel(new javax.swing.DefaultComboBoxModel<String>(columnName));
        cb1.setPreferredSize(new java.awt.Dimension(150, 22));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.0;

        // Operator texts must be ones createTestable recognises; a new row starts on "=", the
        // first item, while the constructor's first row starts on "like".
        cb2.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "=", ">=", "<=", "!=", ">", "<", "like" }));
        cb2.setPreferredSize(new java.awt.Dimension(50, 22));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 0.2;
        gridBagConstraints2.weighty = 0.0;

        tf.setPreferredSize(new java.awt.Dimension(150, 22));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 0.0;

        // Connector texts map to tat.compare.And and tat.compare.Or in createTestable; a new row
        // defaults to "or".
        cb3.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "and", "or" }));
        cb3.setSelectedItem("or"); //NOI18N
        cb3.setPreferredSize(new java.awt.Dimension(49, 22));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 0.2;
        gridBagConstraints4.weighty = 0.0;

        GridBagConstraints rgridBagConstraints1 = null;
        GridBagConstraints rgridBagConstraints2 = null;
        GridBagConstraints rgridBagConstraints3 = null;
        GridBagConstraints rgridBagConstraints4 = null;

        // appending: the new row becomes the last one and takes the vertical weight
        if(rowcnt == row){
            rgridBagConstraints1 = (GridBagConstraints)gridBagConstraints1.clone();
            rgridBagConstraints1.weighty = 1.0;

            rgridBagConstraints2 = (GridBagConstraints)gridBagConstraints2.clone();
            rgridBagConstraints2.weighty = 1.0;

            rgridBagConstraints3 = (GridBagConstraints)gridBagConstraints3.clone();
            rgridBagConstraints3.weighty = 1.0;

            rgridBagConstraints4 = (GridBagConstraints)gridBagConstraints4.clone();
            rgridBagConstraints4.weighty = 1.0;
            if(rowcnt > 0){
                // Re-adding appends the old last row at the end, so with rowcnt 2 its parts return
                // to indexes 4 to 7 and the new row then goes to 8 to 11.
                jPanel2.add(cb1Last, gridBagConstraints1);
                jPanel2.add(cb2Last, gridBagConstraints2);
                jPanel2.add(tfLast, gridBagConstraints3);
                jPanel2.add(cb3Last, gridBagConstraints4);
            }
        }
        else{
            // A middle insertion keeps weighty 0 because the existing last row still holds the
            // vertical weight.
            rgridBagConstraints1 = gridBagConstraints1;
            rgridBagConstraints2 = gridBagConstraints2;
            rgridBagConstraints3 = gridBagConstraints3;
            rgridBagConstraints4 = gridBagConstraints4;
        }

        // The shared listener lets focus on any part of the new row update currentRow.
        cb1.addFocusListener(focusAdapter);
        cb2.addFocusListener(focusAdapter);
        cb3.addFocusListener(focusAdapter);
        tf.addFocusListener(focusAdapter);

        // The explicit indexes put the new row ahead of the row that held this position, moving
        // each later row up by four indexes.
        jPanel2.add(cb1, rgridBagConstraints1, row*4);
        jPanel2.add(cb2, rgridBagConstraints2, row*4+1);
        jPanel2.add(tf, rgridBagConstraints3, row*4+2);
        jPanel2.add(cb3, rgridBagConstraints4, row*4+3);
        cb1.requestFocusInWindow();
        // The new row becomes current, so pressing Insert again adds another row above it.
        currentRow = row;
        rowcnt++;
        jPanel2.setSize(new java.awt.Dimension(jPanel2.getWidth(),(rowcnt)*22));
    }

    /**
     * Row accessors cast by position and rely on the four-per-row order; for a row outside
     * 0..rowcnt-1 getComponent throws ArrayIndexOutOfBoundsException.
     */
    private JComboBox getColumnComboBox(int row){
        return (JComboBox)(jPanel2.getComponent(row*4));
    }

    private JComboBox getOperatorComboBox(int row){
        return (JComboBox)(jPanel2.getComponent(row*4+1));
    }

    private JTextField getConditionTextField(int row){
        return (JTextField)(jPanel2.getComponent(row*4+2));
    }

    private JComboBox getLogicalOperatorComboBox(int row){
        return (JComboBox)(jPanel2.getComponent(row*4+3));
    }

    /**
     * Maps an operator or connector text, trimmed and compared without case, to a tat.compare
     * class name and creates a fresh instance by reflection; " AND " becomes "and" and yields a
     * new tat.compare.And. Null input gives null. An unrecognised text leaves classpath null, so
     * Class.forName throws and the method returns null, as it does for any failed instantiation,
     * logging only when MeOrgSystem.ERRMSG is set.
     */
    public static Testable createTestable(String operatorString){
        String classpath = null;
        if(operatorString == null){
            return null;
        }
        operatorString = operatorString.trim();
        if(operatorString.equalsIgnoreCase("or")){
            classpath = "tat.compare.Or";
        }
        else if(operatorString.equalsIgnoreCase("and")){
            classpath = "tat.compare.And";
        }
        else if(operatorString.equalsIgnoreCase("like")){
            classpath = "tat.compare.Like";
        }
        else if(operatorString.equalsIgnoreCase(">")){
            classpath = "tat.compare.GreaterThan";
        }
        else if(operatorString.equalsIgnoreCase(">=")){
            classpath = "tat.compare.GreaterThanAndEqual";
        }
        else if(operatorString.equalsIgnoreCase("=")){
            classpath = "tat.compare.Equal";
        }
        else if(operatorString.equalsIgnoreCase("<=")){
            classpath = "tat.compare.LessThanAndEqual";
        }
        else if(operatorString.equalsIgnoreCase("<")){
            classpath = "tat.compare.LessThan";
        }
        else if(operatorString.equalsIgnoreCase("!=")){
            classpath = "tat.compare.NotEqual";
        }
        else if(operatorString.equalsIgnoreCase("true")){
            classpath = "tat.compare.True";
        }
        else if(operatorString.equalsIgnoreCase("false")){
            classpath = "tat.compare.False";
        }

        Object obj = null;
        Class cla = null;
        try{
            cla = Class.forName(classpath);
            obj = cla.newInstance();
        }catch(Exception e){
            if(MeOrgSystem.ERRMSG){
                Utils.errlog(e);
            }
            return null;
        }

        return (Testable)obj;
    }

    /**
     * Builds one comparison: the chosen operator becomes the node, the chosen column becomes its
     * left operand as a Variable registered in condition, and the raw field text becomes its right
     * operand. condition must already exist, so this is called only from createCondition; the
     * result is null when no column is selected.
     */
    private CompareOperator createRowCondition(int row){
        CompareOperator ph = null;

        JComboBox cb;
        cb = getOperatorComboBox(row);
        // The cast requires a comparison operator; a connector text such as "and" would fail it.
        ph = (CompareOperator)createTestable(cb.getSelectedItem().toString());
        cb = getColumnComboBox(row);
        int icol = cb.getSelectedIndex();
        if(icol < 0){
            return null;
        }
        // The Variable carries the column name and the fully qualified class name of that column,
        // such as "java.lang.String".
        Variable variable = new Variable(columnName[icol], columnClass[icol].getName());
        // The Variable returned by addVariable, not the one just built, becomes the operand.
        variable = condition.addVariable(variable);
        ph.setLeftOperand(variable);
        JTextField tf = getConditionTextField(row);
        ph.setRightOperand(tf.getText());
        return ph;
    }

    /**
     * Turns every row into condition's Testable; with no rows condition stays null, so OK then
     * passes null on.
     */
    private void createCondition(){
        if(rowcnt <= 0){
            condition = null;
            return;
        }
        condition = new Condition();
        // The ignore-case choice is copied into each new Condition.
        condition.setIgnoreCase(jCBIgnoreCase.isSelected());
        if(rowcnt == 1){

            // With a single row its comparison is the whole test and its connector is never read.
            CompareOperator ph = createRowCondition(0);
            condition.setTestable(ph);
        }
        else{
            CompareOperator ph = null;
            CompareOperator ph_pre = null;
            LogicalOperator lph = null;
            LogicalOperator before = null;

            // rows are chained left to right: ((row0 op row1) op row2) ...
            for(int i=0; i<rowcnt; i++){
                ph = createRowCondition(i);
                if(i > 0){
                    // The connector shown on row i-1 joins everything up to row i-1 with row i, so
                    // the last row's connector is never read; rows A(or), B(and), C give Or(A,B)
                    // at i=1 and And(Or(A,B),C) at i=2.
                    JComboBox cb = getLogicalOperatorComboBox(i-1);
                    lph = (LogicalOperator)createTestable((String)cb.getSelectedItem());
                    // The first join takes row 0's lone comparison; each later join nests the
                    // previous logical node on the left.
                    if(before == null){
                        lph.setLeftOperand(ph_pre);
                    }
                    else{
                        lph.setLeftOperand(before);
                    }
                    lph.setRightOperand(ph);
                    before = lph;
                }
                ph_pre = ph;
            }
            // After the loop lph holds the outermost logical node, which is the root of the tree.
            condition.setTestable(lph);
        }
    }

    /**
     * Result of the last OK, or null if the dialog was cancelled or closed since it was shown.
     */
    public Condition getCondition(){
        return condition;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        jComboBox1 = new javax.swing.JComboBox<String>();
        jComboBox2 = new javax.swing.JComboBox<String>();
        jTextField1 = new javax.swing.JTextField();
        jComboBox3 = new javax.swing.JComboBox<String>();
        jPanel1 = new javax.swing.JPanel();
        jCBIgnoreCase = new javax.swing.JCheckBox();
        jBOK = new javax.swing.JButton();
        jBResetFilter = new javax.swing.JButton();
        jBCancel = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jBInsert = new javax.swing.JButton();
        jBAdd = new javax.swing.JButton();
        jBDelete = new javax.swing.JButton();
        jBReset = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // The first row is built here directly; rowcnt's initial value of 1 counts it.
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jComboBox1.setPreferredSize(new java.awt.Dimension(150, 22));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.weighty = 0.1D;
        jPanel2.add(jComboBox1, gridBagConstraints1);

        jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "=", ">=", "<=", "!=", ">", "<", "like" }));
        // Only this first row starts on "like"; insertRow and reset use "=".
        jComboBox2.setSelectedItem("like"); //NOI18N
        jComboBox2.setPreferredSize(new java.awt.Dimension(50, 22));
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 0.2D;
        gridBagConstraints2.weighty = 0.1D;
        jPanel2.add(jComboBox2, gridBagConstraints2);

        jTextField1.setPreferredSize(new java.awt.Dimension(150, 22));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0D;
        gridBagConstraints3.weighty = 0.1D;
        jPanel2.add(jTextField1, gridBagConstraints3);

        jComboBox3.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "and", "or" }));
        jComboBox3.setSelectedItem("or"); //NOI18N
        jComboBox3.setPreferredSize(new java.awt.Dimension(49, 22));
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 0.2D;
        gridBagConstraints4.weighty = 0.1D;
        jPanel2.add(jComboBox3, gridBagConstraints4);

        // The row panel scrolls inside the scroll pane, which also shows the header strip from
        // setColumnHeader.
        jScrollPane1.setViewportView(jPanel2);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 0.8D;
        gridBagConstraints5.weighty = 0.8D;
        // The row area takes the top-left cell and most of the extra space.
        getContentPane().add(jScrollPane1, gridBagConstraints5);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jCBIgnoreCase.setMnemonic('i');
        // Ignore case starts checked; createCondition reads it on each OK.
        jCBIgnoreCase.setSelected(true);
        jCBIgnoreCase.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Ignore_Case"));
        jCBIgnoreCase.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Ignore_Case"));
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints8.weightx = 0.7D;
        jPanel1.add(jCBIgnoreCase, gridBagConstraints8);

        jBOK.setMnemonic('O');
        jBOK.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("OK"));
        jBOK.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("OK"));
        jBOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBOKActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jBOK, gridBagConstraints6);

        jBResetFilter.setMnemonic('T');
        jBResetFilter.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Reset_Filter"));
        jBResetFilter.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Reset_Filter"));
        jBResetFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBResetFilterActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jBResetFilter, gridBagConstraints7);

        jBCancel.setMnemonic('C');
        jBCancel.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
        jBCancel.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
        jBCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCancelActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jBCancel, gridBagConstraints9);

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The OK, reset-filter and cancel bar sits under the row area.
        getContentPane().add(jPanel1, gridBagConstraints10);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jBInsert.setMnemonic('N');
        jBInsert.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Insert"));
        jBInsert.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Insert"));
        jBInsert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBInsertActionPerformed(evt);
            }
        });

        // Insert, Add, Delete and Reset stack in one column because each uses REMAINDER, and that
        // column sits to the right spanning both grid rows.
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel3.add(jBInsert, gridBagConstraints13);

        jBAdd.setMnemonic('A');
        jBAdd.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add"));
        jBAdd.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add"));
        jBAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBAddActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel3.add(jBAdd, gridBagConstraints12);

        jBDelete.setMnemonic('D');
        jBDelete.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Delete"));
        jBDelete.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Delete"));
        jBDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBDeleteActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel3.add(jBDelete, gridBagConstraints11);

        jBReset.setMnemonic('R');
        jBReset.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Reset"));
        jBReset.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Reset"));
        jBReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBResetActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel3.add(jBReset, gridBagConstraints14);

        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.gridheight = 2;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.VERTICAL;
        getContentPane().add(jPanel3, gridBagConstraints15);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 520 by 300 window on the screen; a 1920 by 1080 screen gives the origin 700,
        // 390.
        setBounds((screenSize.width-520)/2, (screenSize.height-300)/2, 520, 300);
    }

    /**
     * Clears the table panel's filter without building a Condition and records that for
     * getResetFilter.
     */
    private void jBResetFilterActionPerformed(java.awt.event.ActionEvent evt) {
        this.isResetFilter = true;
        this.jTPanel.setFilter(null);
        closeDialog(null);
    }

    /**
     * Shrinks the grid to one row, or creates one if none are left, then restores defaults: first
     * column, operator index 0 which is "=", connector index 1 which is "or", and empty text. Rows
     * go from the end down to row 1, so each removeRow call takes the current last row.
     */
    public void reset(){
        if(rowcnt > 1){
            for(int i=rowcnt-1; i>0; i--){
                removeRow(i);
            }
        }
        else if(rowcnt <= 0){
            insertRow(0);
        }
        getColumnComboBox(0).setSelectedIndex(0);
        getOperatorComboBox(0).setSelectedIndex(0);
        getLogicalOperatorComboBox(0).setSelectedIndex(1);
        getConditionTextField(0).setText("");
    }

    private void jBResetActionPerformed(java.awt.event.ActionEvent evt) {
        reset();
    }

    /**
     * Add always appends after the last row, whatever row has focus.
     */
    private void jBAddActionPerformed(java.awt.event.ActionEvent evt) {
        insertRow(rowcnt);
    }

    /**
     * Delete removes the focused row; with no rows left removeRow ignores the call.
     */
    private void jBDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        removeRow(currentRow);
    }

    /**
     * Insert places the new row above the focused one.
     */
    private void jBInsertActionPerformed(java.awt.event.ActionEvent evt) {
        insertRow(currentRow);
    }

    private void jBCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.closeDialog(null);
    }

    /**
     * The mode is read from the reset-filter button's visibility, set through setFilterMode:
     * visible sends the condition to setFilter, hidden sends it to doSearch.
     */
    private void jBOKActionPerformed(java.awt.event.ActionEvent evt) {
        createCondition();
        if(jBResetFilter.isVisible()){
            this.jTPanel.setFilter(condition);
        }
        else{
            this.jTPanel.doSearch(condition);
        }
        this.closeDialog(null);
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        this.setVisible(false);
    }

    /**
     * Besides showing the reset-filter button, this decides whether OK filters or searches.
     */
    public void setFilterMode(boolean isFilterMode){
        jBResetFilter.setVisible(isFilterMode);
    }

    public boolean getResetFilter(){
        return isResetFilter;
    }

    /**
     * Each display starts with no condition and no reset flag, so an earlier result cannot leak
     * into getCondition or getResetFilter; the rows are kept. Focus goes to the first column combo
     * when a row exists.
     */
    @Override
    public void show(){
        this.condition = null;
        this.isResetFilter = false;
        if(rowcnt > 0){
            getColumnComboBox(0).requestFocus();
        }
        super.show();
    }
    
}
