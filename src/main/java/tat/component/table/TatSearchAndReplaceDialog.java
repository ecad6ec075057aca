/*
 * Builds a fixed-size Swing dialog that collects search-and-replace settings (search text,
 * replacement, column choice, row scope, case handling) and hands them to a
 * TatTablePanel.SearchAndReplace helper supplied by the caller. A single dirty flag,
 * conditionChanged, is raised by every text edit, by each user action on the option controls and
 * by each show(). The Find Next, Replace and Replace All buttons copy the settings into the helper
 * through setCondition only while that flag is up, then ask the helper to act. Item listeners keep
 * the controls consistent: unticking the search checkbox narrows the options to one column and the
 * selected rows, and Replace All is disabled while all editable columns and the current playlist
 * are both chosen.
 */
package tat.component.table;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;

import javax.swing.JRootPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import tat.MeOrgSystem;
import tat.component.TatDialog;

public class TatSearchAndReplaceDialog extends TatDialog {
	/**
	 * Items for the column combo box; it must be assigned before initComponents runs, because the
	 * combo is built from this array.
	 */
	Object[] editableColumns = null;

	/**
	 * Helper that receives the copied settings and performs the find and replace actions; the
	 * dialog only pushes values into it and never reads results back.
	 */
	TatTablePanel.SearchAndReplace sar = null;

	/**
	 * Dirty flag: true means the helper may hold stale settings. It starts true so the first
	 * button press always calls setCondition, and setCondition is the only place that clears it.
	 */
	boolean conditionChanged = true;

	/**
	 * The order matters: the fields are assigned before initComponents because it builds the combo
	 * from editableColumns, and the listeners are attached after it because the text fields exist
	 * only once it has run.
	 */
	public TatSearchAndReplaceDialog(final Frame parent, final boolean modal, final Object[] editableColumns,
			final TatTablePanel.SearchAndReplace sar) {
		super(parent, modal);
		this.sar = sar;
		this.editableColumns = editableColumns;
		initComponents();
		// One listener instance serves both text fields, since each only needs to raise the dirty
		// flag.
		final InformChangeDocumentListener list = new InformChangeDocumentListener();
		jTSearch.getDocument().addDocumentListener(list);
		jTReplace.getDocument().addDocumentListener(list);
		final JRootPane rp = getRootPane();
		// Pressing Enter in the dialog activates Find Next.
		rp.setDefaultButton(jBFindNext);
		TatDialog.setCancelButton(rp, jBCancel);
		beforeShow();
	}

	/**
	 * Raises the dirty flag on any change the document reports, so typing, deleting or pasting in
	 * either field makes the next button press re-copy the settings.
	 */
	class InformChangeDocumentListener implements DocumentListener {
		@Override
		public void insertUpdate(final DocumentEvent e) {
			conditionChanged = true;
		}

		@Override
		public void removeUpdate(final DocumentEvent e) {
			conditionChanged = true;
		}

		@Override
		public void changedUpdate(final DocumentEvent e) {
			conditionChanged = true;
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		buttonGroup1 = new javax.swing.ButtonGroup();
		buttonGroup3 = new javax.swing.ButtonGroup();
		jPanel1 = new javax.swing.JPanel();
		jCBSearch = new javax.swing.JCheckBox();
		jTSearch = new javax.swing.JTextField();
		jLReplace = new javax.swing.JLabel();
		jTReplace = new javax.swing.JTextField();
		jPanel4 = new javax.swing.JPanel();
		jBFindNext = new javax.swing.JButton();
		jBReplace = new javax.swing.JButton();
		jBReplaceAll = new javax.swing.JButton();
		jBCancel = new javax.swing.JButton();
		jPanel3 = new javax.swing.JPanel();
		jRCurrPlaylist = new javax.swing.JRadioButton();
		jRSelectedRows = new javax.swing.JRadioButton();
		jRAllPlaylist = new javax.swing.JRadioButton();
		jPanel2 = new javax.swing.JPanel();
		jRColumn = new javax.swing.JRadioButton();
		jCBColumn = new javax.swing.JComboBox(editableColumns);
		jRAllColumns = new javax.swing.JRadioButton();
		jCBIgnoreCase = new javax.swing.JCheckBox();
		// Every title, label and tooltip is read from the MeOrgGui resource bundle in
		// MeOrgSystem.locale; a missing key makes getString throw MissingResourceException.
		setTitle(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Search_and_Replace"));
		setResizable(false);
		// Closing the window only hides it, the same as Cancel, so the dialog and its entered
		// values can be shown again.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(final java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});
		jPanel1.setLayout(new java.awt.GridBagLayout());
		jPanel1.setBorder(new javax.swing.border.LineBorder(java.awt.Color.gray));
		jCBSearch.setMnemonic('F');
		// Search starts ticked, so the search field is editable and all enabled options are
		// available at first.
		jCBSearch.setSelected(true);
		jCBSearch.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Search_for:"));
		jCBSearch.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Search_for"));
		jCBSearch.setBorder(null);
		jCBSearch.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		jCBSearch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jCBSearchActionPerformed(evt);
			}
		});
		jCBSearch.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				jCBSearchItemStateChanged(evt);
			}
		});
		// Row one: the checkbox takes 0.1 and the text field 0.9 of any extra width, so with 100
		// spare pixels the field grows by about 90; REMAINDER ends the row after the field.
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 0.1;
		jPanel1.add(jCBSearch, gridBagConstraints1);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.9;
		jPanel1.add(jTSearch, gridBagConstraints1);
		jLReplace.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace_with:"));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		// RELATIVE makes the label the next-to-last cell of row two, leaving the rest of the row
		// to the replace field.
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 0.1;
		jPanel1.add(jLReplace, gridBagConstraints1);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.9;
		jPanel1.add(jTReplace, gridBagConstraints1);
		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
		// Zero rows and one column stack the four buttons vertically, each getting the same
		// height.
		jPanel4.setLayout(new java.awt.GridLayout(0, 1));
		jPanel4.setBorder(new javax.swing.border.LineBorder(java.awt.Color.gray));
		jBFindNext.setMnemonic('N');
		jBFindNext.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Find_Next"));
		jBFindNext.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Find_Next"));
		jBFindNext.setPreferredSize(new java.awt.Dimension(86, 20));
		jBFindNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jBFindNextActionPerformed(evt);
			}
		});
		jPanel4.add(jBFindNext);
		jBReplace.setMnemonic('R');
		jBReplace.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace"));
		jBReplace.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace"));
		jBReplace.setPreferredSize(new java.awt.Dimension(80, 20));
		jBReplace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jBReplaceActionPerformed(evt);
			}
		});
		jPanel4.add(jBReplace);
		jBReplaceAll.setMnemonic('A');
		jBReplaceAll.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace_All"));
		jBReplaceAll.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace_All"));
		jBReplaceAll.setPreferredSize(new java.awt.Dimension(105, 20));
		jBReplaceAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jBReplaceAllActionPerformed(evt);
			}
		});
		jPanel4.add(jBReplaceAll);
		jBCancel.setMnemonic('C');
		jBCancel.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
		jBCancel.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
		jBCancel.setPreferredSize(new java.awt.Dimension(73, 20));
		jBCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jBCancelActionPerformed(evt);
			}
		});
		jPanel4.add(jBCancel);
		getContentPane().add(jPanel4, java.awt.BorderLayout.EAST);
		jPanel3.setLayout(new java.awt.GridBagLayout());
		jPanel3.setBorder(new javax.swing.border.LineBorder(java.awt.Color.gray));
		// The scope radios share buttonGroup3, so only one of current playlist, selected rows or
		// all playlists is on at a time; current playlist is the default.
		jRCurrPlaylist.setMnemonic('P');
		jRCurrPlaylist.setSelected(true);
		jRCurrPlaylist.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Current_Playlist"));
		jRCurrPlaylist.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Current_Playlist"));
		buttonGroup3.add(jRCurrPlaylist);
		jRCurrPlaylist.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jRCurrPlaylistActionPerformed(evt);
			}
		});
		jRCurrPlaylist.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				jRCurrPlaylistItemStateChanged(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		jPanel3.add(jRCurrPlaylist, gridBagConstraints2);
		jRSelectedRows.setMnemonic('S');
		jRSelectedRows.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Selected_Rows"));
		jRSelectedRows.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Selected_Rows"));
		buttonGroup3.add(jRSelectedRows);
		jRSelectedRows.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jRSelectedRowsActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
		jPanel3.add(jRSelectedRows, gridBagConstraints3);
		jRAllPlaylist.setMnemonic('L');
		jRAllPlaylist.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("All_Playlists"));
		jRAllPlaylist.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("All_Playlists"));
		buttonGroup3.add(jRAllPlaylist);
		// All playlists starts disabled, so only the other two scopes can be picked by the user.
		jRAllPlaylist.setEnabled(false);
		jRAllPlaylist.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jRAllPlaylistActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
		jPanel3.add(jRAllPlaylist, gridBagConstraints4);
		getContentPane().add(jPanel3, java.awt.BorderLayout.CENTER);
		jPanel2.setLayout(new java.awt.GridBagLayout());
		jPanel2.setBorder(new javax.swing.border.LineBorder(java.awt.Color.gray));
		jRColumn.setMnemonic('O');
		// The column radios share buttonGroup1 with a single column chosen by default, which
		// together with the current-playlist default leaves Replace All enabled at start.
		jRColumn.setSelected(true);
		jRColumn.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Column"));
		jRColumn.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Column"));
		buttonGroup1.add(jRColumn);
		jRColumn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jRColumnActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jRColumn, gridBagConstraints5);
		jCBColumn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jCBColumnActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jCBColumn, gridBagConstraints6);
		jRAllColumns.setMnemonic('E');
		jRAllColumns.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("All_Editable_Columns"));
		jRAllColumns.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("All_Editable_Columns"));
		buttonGroup1.add(jRAllColumns);
		jRAllColumns.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jRAllColumnsActionPerformed(evt);
			}
		});
		jRAllColumns.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				jRAllColumnsItemStateChanged(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jRAllColumns, gridBagConstraints7);
		jCBIgnoreCase.setMnemonic('I');
		jCBIgnoreCase.setSelected(true);
		jCBIgnoreCase.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Ignore_Case"));
		jCBIgnoreCase.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Ignore_Case"));
		jCBIgnoreCase.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jCBIgnoreCaseActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jCBIgnoreCase, gridBagConstraints8);
		getContentPane().add(jPanel2, java.awt.BorderLayout.WEST);
		// pack must come first, because the centring below uses the packed size. Example: a
		// 1920x1080 screen and a 400x200 dialog give the top-left corner (760, 440).
		pack();
		final java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final java.awt.Dimension dialogSize = getSize();
		setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	}

	/**
	 * Replace All is off only when all editable columns and the current playlist are both
	 * selected. This fires whenever the current-playlist radio is selected or deselected,
	 * including when another scope radio takes the selection; choosing selected rows, for example,
	 * deselects it and re-enables Replace All.
	 */
	private void jRCurrPlaylistItemStateChanged(final java.awt.event.ItemEvent evt) {
		jBReplaceAll.setEnabled(!jRAllColumns.isSelected() || !jRCurrPlaylist.isSelected());
	}

	/**
	 * Same rule, re-evaluated when the all-columns radio gains or loses selection, so picking a
	 * single column again re-enables Replace All.
	 */
	private void jRAllColumnsItemStateChanged(final java.awt.event.ItemEvent evt) {
		jBReplaceAll.setEnabled(!jRAllColumns.isSelected() || !jRCurrPlaylist.isSelected());
	}

	/**
	 * Each option action only raises the dirty flag; the settings are copied lazily when a button
	 * needs them.
	 */
	private void jRAllColumnsActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	private void jRAllPlaylistActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	private void jRSelectedRowsActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	private void jRCurrPlaylistActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	private void jCBIgnoreCaseActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	/**
	 * A JComboBox fires this action when its selection changes, so choosing another column marks
	 * the settings stale.
	 */
	private void jCBColumnActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	private void jRColumnActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	private void jCBSearchActionPerformed(final java.awt.event.ActionEvent evt) {
		conditionChanged = true;
	}

	/**
	 * Refreshes the helper only if something changed since the last copy, then asks it to replace;
	 * repeated presses with unchanged settings therefore do not call sar.reset() again.
	 */
	private void jBReplaceActionPerformed(final java.awt.event.ActionEvent evt) {
		if (conditionChanged) {
			setCondition();
		}
		sar.replace();
	}

	/**
	 * Overrides the deprecated show(), which setVisible(true) reaches in AWT, to force a fresh
	 * copy of the settings on the first button press after each showing.
	 */
	@Override
	public void show() {
		conditionChanged = true;
		super.show();
	}

	/**
	 * Copies the dialog settings into the search-and-replace helper.
	 */
	protected void setCondition() {
		// reset is called before the setters, so each copy starts from the helper's reset state.
		sar.reset();
		sar.setIgnoreCase(jCBIgnoreCase.isSelected());
		// Whether to search at all comes from the checkbox; when it is unticked the search text is
		// still copied, though the field was made read-only.
		sar.setToSearch(jCBSearch.isSelected());
		sar.setSearch(jTSearch.getText());
		sar.setReplace(jTReplace.getText());
		// ALL_COLUMNS stands for every editable column. Otherwise the combo's selected name is
		// passed as a String, and if the combo is empty that name is null.
		if (jRAllColumns.isSelected()) {
			// all editable columns
			sar.setCol(sar.ALL_COLUMNS);
		} else {
			sar.setCol((String) jCBColumn.getSelectedItem());
		}
		// If neither radio is on, which would need the disabled all-playlists radio, no setTarget
		// call follows the reset.
		if (jRCurrPlaylist.isSelected()) {
			// current playlist
			sar.setTarget(sar.CURRENT_PLAYLIST);
		} else if (jRSelectedRows.isSelected()) {
			// selected rows
			sar.setTarget(sar.SELECTED_ROWS);
		}
		// Cleared only after all values are copied, so any later change raises it again.
		conditionChanged = false;
	}

	/**
	 * Same lazy refresh as Replace; this is also the dialog's default button.
	 */
	private void jBFindNextActionPerformed(final java.awt.event.ActionEvent evt) {
		if (conditionChanged) {
			setCondition();
		}
		sar.findNext();
	}

	private void jBCancelActionPerformed(final java.awt.event.ActionEvent evt) {
		closeDialog(null);
	}

	/**
	 * Reachable only while the button is enabled, that is, not while all columns and the current
	 * playlist are both chosen.
	 */
	private void jBReplaceAllActionPerformed(final java.awt.event.ActionEvent evt) {
		if (conditionChanged) {
			setCondition();
		}
		sar.replaceAll();
	}

	/**
	 * Driven by the checkbox state. Unticking makes the search text read-only and disables
	 * all-columns, ignore-case and current-playlist, then forces a single column and the
	 * selected-rows scope, the only choices left enabled. The forced selections fire the item
	 * listeners above, so Replace All is recomputed and ends up enabled. Ticking again re-enables
	 * the controls but leaves the forced choices in place.
	 */
	private void jCBSearchItemStateChanged(final java.awt.event.ItemEvent evt) {
		final boolean search = evt.getStateChange() == ItemEvent.SELECTED;
		jTSearch.setEditable(search);
		jRAllColumns.setEnabled(search);
		jCBIgnoreCase.setEnabled(search);
		jRCurrPlaylist.setEnabled(search);
		if (!search) {
			jRColumn.setSelected(true);
			jRSelectedRows.setSelected(true);
		}
	}

	/** Hides the dialog */
	private void closeDialog(final java.awt.event.WindowEvent evt) {
		setVisible(false);
	}

	/**
	 * Groups the single-column and all-columns radios.
	 */
	private javax.swing.ButtonGroup buttonGroup1;

	/**
	 * Groups the three scope radios.
	 */
	private javax.swing.ButtonGroup buttonGroup3;

	private javax.swing.JPanel jPanel1;

	private javax.swing.JCheckBox jCBSearch;

	private javax.swing.JTextField jTSearch;

	private javax.swing.JLabel jLReplace;

	private javax.swing.JTextField jTReplace;

	private javax.swing.JPanel jPanel4;

	private javax.swing.JButton jBFindNext;

	private javax.swing.JButton jBReplace;

	private javax.swing.JButton jBReplaceAll;

	private javax.swing.JButton jBCancel;

	private javax.swing.JPanel jPanel3;

	private javax.swing.JRadioButton jRCurrPlaylist;

	private javax.swing.JRadioButton jRSelectedRows;

	private javax.swing.JRadioButton jRAllPlaylist;

	private javax.swing.JPanel jPanel2;

	private javax.swing.JRadioButton jRColumn;

	/**
	 * Raw JComboBox filled from editableColumns; setCondition casts its selection to String.
	 */
	private javax.swing.JComboBox jCBColumn;

	private javax.swing.JRadioButton jRAllColumns;

	private javax.swing.JCheckBox jCBIgnoreCase;
}
