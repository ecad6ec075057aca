/*
 * Lets the user build a replace pattern from the table's text columns and passes it to the owning
 * table panel as a Sentence. The constructor keeps only the requested columns that exist in the
 * model with class String, builds the components, and then restores saved pattern history. The Add
 * button inserts a %column% or %column,from,to% token into the editable pattern combo at the caret
 * or over the selection. Replace builds a Sentence from the pattern, the kept columns and the
 * table model, records the pattern in a bounded history, and calls the panel's
 * postReplaceByPattern. beforeClose writes the history to properties under the same keys that
 * beforeShow reads back.
 */
package tat.component.table;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import tat.MeOrgSystem;
import tat.component.TatDialog;
import tat.component.WholeNumberField;
import tat.misc.Utils;
import tat.pattern.Sentence;

public class TatPatternReplaceDialog extends TatDialog {

	/**
	 * Column names kept by chooseEditableColumns; the same array feeds the source combo, the
	 * target combo and every Sentence built by Replace, and it is null when no column array was
	 * given.
	 */
	Object[] 	editableColumns = null;
	/**
	 * Last Sentence built by Replace; show resets it to null, so getSentence returns null until a
	 * Replace builds one during the current showing.
	 */
	Sentence	sentence = null;
	TableModel  tableModel = null;

	/**
	 * Order matters here: jTPanel and editableColumns must be set before initComponents, which
	 * builds the combo models from editableColumns, and beforeShow must come last because it fills
	 * combos that initComponents creates.
	 */
	public TatPatternReplaceDialog(Frame parent, boolean modal, Object[] columns, TableModel ptableModel, TatTablePanel tablePanel) {
		super(parent, modal);
		jTPanel = tablePanel;
		editableColumns = chooseEditableColumns(ptableModel, columns);
		tableModel = ptableModel;

		initComponents();
		JRootPane rootPane = this.getRootPane();
		// Pressing Enter anywhere in the dialog fires Replace through the root pane's default
		// button.
		rootPane.setDefaultButton(jBOK);
		setCancelButton(rootPane,jBCancel);
		
		beforeShow();
	}

	/**
	 * Keeps, in their original order, the names that resolve to a model column whose class equals
	 * String.class; a column reporting Object.class is dropped even if it holds text. Example:
	 * {"Title","Year","Gone"} with Title a String column, Year an Integer column and Gone not
	 * found gives {"Title"}. A null input returns null.
	 */
	protected Object[] chooseEditableColumns(final TableModel tableModel, final Object[] columns) {
		if ( columns == null )
			return null;

		final Object[] tmpEditableColumns = new Object[columns.length];
		int index = 0;
		int indexOfColumnName = 0;
		for (int i = 0; i < columns.length; i++) {
			indexOfColumnName = Utils.indexOfColumnName(tableModel, (String)columns[i]);
			// A negative index means the model has no column of that name, so the entry is
			// skipped.
			if (indexOfColumnName < 0)
				continue;
			
			if ( ! String.class.equals(tableModel.getColumnClass(indexOfColumnName)) )
				continue;
			
			tmpEditableColumns[index++] = columns[i];
		}
		// Trims the scratch array to the kept count; when every name was kept, the scratch array
		// itself is returned without copying.
		if (index < columns.length) {
			final Object[] tmpObjs = new Object[index];
			System.arraycopy(tmpEditableColumns, 0, tmpObjs, 0, index);
			return tmpObjs;
		}
		return tmpEditableColumns;
	}

	/** Method beforeClose decides the properties to save. */
	public void beforeClose() {
		// store user adding data for next time use
		final java.util.Properties propToSave = new java.util.Properties();
		// Keys written here are CBCount, CBSrcSelect and CBItem0 to CBItem(count-1), exactly the
		// keys beforeShow reads back.
		final int count = jCBPattern.getItemCount();
		propToSave.setProperty("CBCount", Integer.toString(count)); //$NON-NLS-1$
		propToSave.setProperty("CBSrcSelect", Utils.null2Empty((String)jCBSource.getSelectedItem())); //$NON-NLS-1$
		for (int i = 0; i < count; i++) {
			propToSave.setProperty("CBItem" + Integer.toString(i),  //$NON-NLS-1$
					(String)jCBPattern.getItemAt(i));
		}
		setPropertiesToSave(propToSave);
		super.beforeClose();
	}

	/**
	 * Restores the previous session's state; it runs from the constructor after initComponents. A
	 * non-numeric CBCount makes Integer.parseInt throw NumberFormatException. Missing CBItem keys
	 * are skipped, so CBCount=3 with CBItem1 absent yields two items.
	 */
	protected java.util.Properties beforeShow() {
		final java.util.Properties propLoaded = super.beforeShow();
		Object tObj = null;
		
		if ( propLoaded != null ) {
			final int count = Integer.parseInt(propLoaded.getProperty("CBCount", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			// Both combos are non-editable, so a saved source name that is not in the current
			// column list is ignored by JComboBox and the default selection stays.
			jCBSource.setSelectedItem(propLoaded.getProperty("CBSrcSelect", "")); //$NON-NLS-1$ //$NON-NLS-2$
			// The built-in items are cleared only when saved history exists; a count of zero keeps
			// whatever the combo already holds.
			if ( count > 0 ) {
				jCBPattern.removeAllItems();
				for (int i = 0; i < count; i++) {
					tObj = propLoaded.getProperty("CBItem" + Integer.toString(i)); //$NON-NLS-1$
					if (tObj != null)
						jCBPattern.addItem(tObj);
				}
				// Clears the selection so the restored history does not preselect a pattern.
				jCBPattern.setSelectedIndex(-1);
			}
		}
		return propLoaded;
	}

	/**
	 * Lays out three rows: the pattern label and combo; the source panel (source column, ignore
	 * case, nested Store To panel) with weight 0.9 beside the button panel with weight 0.1; and a
	 * hint label spanning all three columns. Every visible text comes from the MeOrgGui bundle for
	 * MeOrgSystem.locale.
	 */
	private void initComponents() {
		jLPattern = new JLabel();
		jCBPattern = new JComboBox();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jCBSource = new JComboBox();
		jCBIgnoreCase = new JCheckBox();
		jPanel3 = new JPanel();
		jLabel5 = new JLabel();
		jCBTarget = new JComboBox();
		jCBPosition = new JCheckBox();
		// Both position fields start at 1 and stay disabled until the Position box is checked.
		jTFFrom = new WholeNumberField(3, 1, 999, "##");
		((WholeNumberField)jTFFrom).setValue(1);
		jLabel4 = new JLabel();
		jTFTo = new WholeNumberField(3, 1, 999, "##");
		((WholeNumberField)jTFTo).setValue(1);
		jBAdd = new JButton();
		jPanel2 = new JPanel();
		jBOK = new JButton();
		jBCancel = new JButton();
		jLabel2 = new JLabel();

		getContentPane().setLayout(new GridBagLayout());

		setTitle(ResourceBundle
				.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace_by_pattern")); 
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog(e);
			}
		});

		jLPattern.setText(ResourceBundle
				.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Pattern:")); 
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		getContentPane().add(jLPattern,gridBagConstraints);

		jCBPattern.setEditable(true);
		// The drop-down shows as many rows as the history keeps; setPatternStoreLimit keeps the
		// two in step.
		jCBPattern.setMaximumRowCount(patternStoreLimit);
		jCBPattern.setPreferredSize(new java.awt.Dimension(100, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(jCBPattern, gridBagConstraints);

		jPanel1.setLayout(new GridBagLayout());

		jLabel1.setText(ResourceBundle
				.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Grep_Info_From:")); 
		gridBagConstraints = new GridBagConstraints();
		jPanel1.add(jLabel1, gridBagConstraints);

		// Source and target each get their own DefaultComboBoxModel over the same array, so their
		// selections are independent.
		jCBSource.setModel(new DefaultComboBoxModel(editableColumns));
		jCBSource.setPreferredSize(new java.awt.Dimension(150, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel1.add(jCBSource, gridBagConstraints);

		jCBIgnoreCase.setMnemonic(KeyEvent.VK_I);
		jCBIgnoreCase.setSelected(true);
		jCBIgnoreCase.setText(ResourceBundle
				.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Ignore_Case")); 
		jCBIgnoreCase.setToolTipText(ResourceBundle
				.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Ignore_Case")); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.7;
		jPanel1.add(jCBIgnoreCase, gridBagConstraints);

		jPanel3.setLayout(new GridBagLayout());

		jPanel3.setBorder(new TitledBorder(ResourceBundle
				.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Store_To :"))); 
		jLabel5.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui",  //$NON-NLS-1$
				MeOrgSystem.locale).getString("Column:")); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel3.add(jLabel5, gridBagConstraints);

		jCBTarget.setModel(new DefaultComboBoxModel(editableColumns));
		jCBTarget.setPreferredSize(new java.awt.Dimension(150, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel3.add(jCBTarget, gridBagConstraints);

		jCBPosition.setMnemonic(KeyEvent.VK_P);
		jCBPosition.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", //$NON-NLS-1$
				MeOrgSystem.locale).getString("Position")); 
		jCBPosition.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui",  //$NON-NLS-1$
				MeOrgSystem.locale).getString("use_fixed_position_to_define_the_target_column")); 
		jCBPosition.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jCBPositionItemStateChanged(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		jPanel3.add(jCBPosition, gridBagConstraints);

		jTFFrom.setEnabled(false);
		jTFFrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTFFromActionPerformed(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel3.add(jTFFrom, gridBagConstraints);

		jLabel4.setText("-"); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel3.add(jLabel4, gridBagConstraints);

		jTFTo.setEnabled(false);
		jTFTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTFToActionPerformed(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel3.add(jTFTo, gridBagConstraints);

		jBAdd.setMnemonic(KeyEvent.VK_A);
		jBAdd.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", //$NON-NLS-1$
				MeOrgSystem.locale).getString("Add")); 
		jBAdd.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui",  //$NON-NLS-1$
				MeOrgSystem.locale).getString("Add_the_selected_column_to_the_pattern_string")); 
		jBAdd.setPreferredSize(new java.awt.Dimension(60, 22));
		jBAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBAddActionPerformed(e);
			}
		});
		// Add sits at column 4 of row 0, next to the target combo, in the Store To panel.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel3.add(jBAdd, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel1.add(jPanel3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.9;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(jPanel1, gridBagConstraints);

		jPanel2.setLayout(new GridBagLayout());

		jBOK.setMnemonic(KeyEvent.VK_R);
		jBOK.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", //$NON-NLS-1$
				MeOrgSystem.locale).getString("Replace")); 
		jBOK.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", //$NON-NLS-1$
				MeOrgSystem.locale).getString("Replace")); 
		jBOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBOKActionPerformed(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		jPanel2.add(jBOK, gridBagConstraints);

		jBCancel.setMnemonic(KeyEvent.VK_C);
		jBCancel.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", //$NON-NLS-1$
				MeOrgSystem.locale).getString("Close")); 
		jBCancel.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui",  //$NON-NLS-1$
				MeOrgSystem.locale).getString("Close")); 
		jBCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBCancelActionPerformed(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel2.add(jBCancel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(jPanel2, gridBagConstraints);

		jLabel2
		.setText(ResourceBundle
				.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Please_use_%_to_represent_%_and_use__to_represent_")); //$NON-NLS-1$
		jLabel2.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(jLabel2, gridBagConstraints);

		pack();
	}

	/**
	 * Enter in the From field moves focus to To, and Enter in To clicks Add, so From, Enter, To,
	 * Enter inserts a positioned token.
	 */
	private void jTFToActionPerformed(ActionEvent e) {
		jBAdd.doClick();
	}

	private void jTFFromActionPerformed(ActionEvent e) {
		jTFTo.requestFocusInWindow();
	}

	/**
	 * Checking Position enables both range fields and focuses From; unchecking disables them but
	 * keeps their values.
	 */
	private void jCBPositionItemStateChanged(ItemEvent e) {
		final boolean selected = ( e.getStateChange() == ItemEvent.SELECTED );
		jTFFrom.setEnabled(selected);
		jTFTo.setEnabled(selected);
		if (selected)
			jTFFrom.requestFocusInWindow();
	}

	// combination box's appending column name routine
	private void jBAddActionPerformed(ActionEvent e) {
		// The token is built from the target column and, when Position is checked, the field
		// texts. Example: target Title, from 2, to 5 gives "%Title,2,5%"; without Position it is
		// "%Title%".
		String strAdd = null;
		if (jCBPosition.isSelected()) { // use position
			// Only from greater than to is rejected; equal values such as 3 to 3 are accepted.
			if ( ((WholeNumberField)jTFFrom).getValue() 
					> ((WholeNumberField)jTFTo).getValue() ) {
				javax.swing.JOptionPane
				.showMessageDialog(
						this,
						ResourceBundle
						.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Invalid_position_-_\"from_positon\"_should_less_than_\"to_position\""),  //$NON-NLS-1$
							ResourceBundle.getBundle("tat/gui/MeOrgGui",  //$NON-NLS-1$
									MeOrgSystem.locale).getString("Error"),  //$NON-NLS-1$
									javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			strAdd = "%" + (String)jCBTarget.getSelectedItem() + "," + jTFFrom.getText() + "," + jTFTo.getText() + "%";	//$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$ //$NON-NLS-5$
		} else { // don't use position
			strAdd = "%" + (String)jCBTarget.getSelectedItem() + "%"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		Component comp = jCBPattern.getEditor().getEditorComponent();
		// When the editor is not a JTextField there is no caret to use, so the token is appended
		// to the end of the current pattern.
		if ( ( comp == null ) || ( ! (comp instanceof JTextField) ) ) {
			jCBPattern.setSelectedItem(jCBPattern.getSelectedItem() + strAdd);
		} else {
			int cursorPos, selStart = -1;
			JTextField jtf = (JTextField)comp;
			String oriStr = (String)jCBPattern.getSelectedItem();
			if (oriStr == null)
				oriStr = ""; //$NON-NLS-1$
			String newStr = ""; //$NON-NLS-1$
			// The token replaces the selected text. Example: pattern "abcde" with "cd" selected
			// (start 2, end 4) and token "%T%" gives "ab%T%e".
			selStart = jtf.getSelectionStart();
			if ( selStart < 0 ) {
				cursorPos = jtf.getCaretPosition();
				selStart = cursorPos;
				newStr = oriStr.substring(0, cursorPos) + strAdd + oriStr.substring(cursorPos, oriStr.length());
			} else {
				cursorPos = jtf.getSelectionEnd();
				newStr = oriStr.substring(0, selStart) + strAdd + oriStr.substring(cursorPos, oriStr.length());
				cursorPos = selStart;
			}
			jCBPattern.setSelectedItem(newStr);
			// The caret ends just after the inserted token; in the example above it lands at 2 + 3
			// = 5.
			jtf.setCaretPosition(cursorPos + strAdd.length());
		}
	}

	/**
	 * Clearing sentence before showing ensures the caller never reads a Sentence left over from an
	 * earlier showing.
	 */
	public void show() {
		sentence = null;
		super.show();
	}
	/**
	 * Adds the current pattern to the history unless it is empty or already present (compared with
	 * equals). New entries go at the end, and the oldest entry at index 0 is evicted once the
	 * count passes the limit. Example: with a limit of 10 and 10 items, an eleventh is added and
	 * item 0 is removed.
	 */
	protected void storePattern() {
		final Object pattern = jCBPattern.getSelectedItem();
		if ( Utils.isEmpty((String)pattern) )
			return;
		for ( int i = (jCBPattern.getItemCount() - 1); i >= 0; i-- ) { // search backward
			if ( pattern.equals(jCBPattern.getItemAt(i) ) )
				return;
		}
		jCBPattern.addItem(pattern);
		// Only one item is removed per call, so lowering the limit trims the list one entry per
		// new pattern.
		if ( jCBPattern.getItemCount() > patternStoreLimit ) {
			jCBPattern.removeItemAt(0);
		}
	}
	public Sentence getSentence() {
		return sentence;
	}
	/**
	 * Replace handler: an IllegalArgumentException from building or configuring the Sentence is
	 * shown in an error box and logged only in DEBUG mode; the dialog stays open. In that case the
	 * pattern is not stored and the panel is not called.
	 */
	private void jBOKActionPerformed(ActionEvent e) {
		try {
			// editableColumns is copied into a new Vector, so the Sentence gets its own list
			// rather than a view of the array.
			sentence = new Sentence((String)jCBPattern.getSelectedItem(), 
					new Vector<>(Arrays.asList(editableColumns)), 
					tableModel);
			sentence.setSourceColumn((String)jCBSource.getSelectedItem());
			sentence.setIgnoreCase(jCBIgnoreCase.isSelected());

			// Reached only when the Sentence was built and configured without error, so only
			// accepted patterns enter the history.
			storePattern();
			jTPanel.postReplaceByPattern(sentence);
		} catch (IllegalArgumentException e1) {
			JOptionPane.showMessageDialog(this, e1.getLocalizedMessage(),
					ResourceBundle.getBundle("tat/gui/MeOrgGui", 
							MeOrgSystem.locale).getString("Error"),
							JOptionPane.ERROR_MESSAGE);
			if (MeOrgSystem.DEBUG)
				Utils.errlog(e1);
		}
	}
	/**
	 * Close and the window's close box both go through closeDialog, which only hides the dialog.
	 */
	private void jBCancelActionPerformed(ActionEvent e) {
		closeDialog(null);
	}
	/** Closes the dialog */
	private void closeDialog(WindowEvent evt) {
		// Hiding rather than disposing keeps the components and the history, so the same dialog
		// can be shown again.
		setVisible(false);
	}
	public int getPatternStoreLimit() {
		return patternStoreLimit;
	}
	/**
	 * Only the visible row count is updated at once; existing history beyond the new limit shrinks
	 * only as storePattern adds entries.
	 */
	public void setPatternStoreLimit(int patternStoreLimit) {
		this.patternStoreLimit = patternStoreLimit;
		jCBPattern.setMaximumRowCount(patternStoreLimit);
	}
	private JLabel jLPattern;
	private JComboBox jCBPattern;
	private JPanel jPanel1;
	private JLabel jLabel1;
	private JComboBox jCBSource;
	private JCheckBox jCBIgnoreCase;
	private JPanel jPanel3;
	private JLabel jLabel5;
	private JComboBox jCBTarget;
	private JCheckBox jCBPosition;
	private JTextField jTFFrom;
	private JLabel jLabel4;
	private JTextField jTFTo;
	private JButton jBAdd;
	private JPanel jPanel2;
	private JButton jBOK;
	private JButton jBCancel;
	private JLabel jLabel2;
	/**
	 * Maximum number of patterns kept in the history and shown as drop-down rows; defaults to 10.
	 */
	private int patternStoreLimit = 10;
	/**
	 * Table panel given to the constructor; it receives each Sentence built by Replace through
	 * postReplaceByPattern.
	 */
	protected TatTablePanel jTPanel = null;
}
