/*
 * Builds a preferences dialog that loads the current MeOrgSystem settings into its controls each
 * time it is shown and writes them back when the user applies or saves. The constructor lays out
 * the widgets through initComponents, adds the platform charset to the encoding list, shows the
 * working directory and wires the default and cancel buttons. show() copies values from
 * MeOrgSystem.getCurrInstance() into the controls, and save() copies them back into the same
 * instance. Save writes and hides, Apply writes and stays open, and Cancel or the window close box
 * only hides. The file chooser and the JMF registry dialog are each built on first use and then
 * reused.
 */
package tat.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import tat.MeOrgSystem;
import tat.component.TatDialog;
import tat.component.TatTFWithScrollBar;
import tat.jmapps.JMFRegistry;
import tat.misc.EasyFileFilter;
import tat.misc.Utils;

public class JOptionDialog extends JDialog {
  /**
   * Stays null until the first Browse click; buildJf creates it once, so its hidden-file setting
   * reflects the show-hidden preference at that moment and is not refreshed later.
   */
  JFileChooser jf = null;  // lazy build
  /**
   * Set by any item event on jCBLocale and cleared by show() just before the dialog becomes
   * visible.
   */
  protected boolean localeChanged = false;
  /**
   * Created on the first Registry click and kept, so later clicks reopen the same registry dialog.
   */
  protected JMFRegistry jmfRegistry = null;

  public JOptionDialog(Frame parent, boolean modal) {
      super(parent, modal);
      initComponents();

      // add the platform encoding to JCBTextEncode if it is not listed yet
      String sysEncode = System.getProperty("file.encoding");
      // Adds the charset only when it is missing, so the list has no duplicates: a platform value
      // of UTF-8 adds nothing, while any name not in the fixed seven is appended at the end.
      if (sysEncode != null && Utils.getItemIndex(jCBTextEncode, sysEncode) < 0)
        jCBTextEncode.addItem(sysEncode);

      // An empty stored directory falls back to the absolute form of File(""), which resolves to
      // the JVM's working directory.
      if ("".equals(MeOrgSystem.getDirectory()))
        jLCurrentDirectory.setText(new File("").getAbsolutePath());
      else jLCurrentDirectory.setText(MeOrgSystem.getDirectory());
      
      // set default, cancel button for this dialog
      JRootPane rootPane = this.getRootPane();
      // Pressing Enter in the dialog fires Save, which writes the settings and hides the dialog.
      rootPane.setDefaultButton(jBSave);
      // Registers jBCancel with the root pane through the shared TatDialog helper, pairing a
      // cancel action with the default Save button.
      TatDialog.setCancelButton(rootPane, jBCancel);
  }

//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new JPanel();
        jLLocale = new JLabel();
        jCBLocale = new JComboBox<String>();
        jLTextEncode = new JLabel();
        jCBTextEncode = new JComboBox<String>();
        jCBAutosave = new JCheckBox();
        jCBAutoplay = new JCheckBox();
        jCBAutoscroll = new JCheckBox();
        jCBAllowDuplicate = new JCheckBox();
        jCBDragEnable = new JCheckBox();
        jCBEnableShowHidden = new JCheckBox();
        jCBDisposeOnClose = new JCheckBox();
        jCBSetVolumnAsLastTime = new JCheckBox();
        jCBCloseWhenFinish = new JCheckBox();
        jCBOnStopExecute = new JCheckBox();
        jPanel3 = new JPanel();
        jTFOnStopExecuteProgram = new JTextField();
        jBBrowse = new JButton();
        jSBTFPlayDelay = new TatTFWithScrollBar(2, 0, 99, "##");
        jLPlayDelay = new JLabel();
        jLCurrentDirectory = new JLabel();
        jPanel2 = new JPanel();
        jBSave = new JButton();
        jBRegistry = new JButton();
        jBCancel = new JButton();
        jBApply = new JButton();

        GridBagConstraints gridBagConstraints1;

        // The content pane holds two cells: jPanel1 with all options and jPanel2 with the button
        // row.
        getContentPane().setLayout(new GridBagLayout());

        // Every caption comes from the MeOrgGui bundle using the locale current at construction;
        // the text is set only here, so a later locale change does not relabel an existing dialog.
        setTitle(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Preference"));
        // Closing from the title bar goes through closeDialog, which only hides, so the dialog
        // object and its child dialogs survive for the next opening.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Kept in g so each component's constraints can be set before it is added; a control whose
        // gridwidth is REMAINDER ends its row, so an unmarked label and the next control share one
        // row.
        GridBagLayout g = new GridBagLayout();
        jPanel1.setLayout(g);

        jLLocale.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Locale:"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        g.setConstraints(jLLocale, gridBagConstraints1);
        jPanel1.add(jLLocale);

        // Editable but disabled, so the user cannot change it here; its listener only raises
        // localeChanged, and save() never writes a locale.
        jCBLocale.setEditable(true);
        jCBLocale.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Loacle_use_by_this_application"));
        jCBLocale.setPreferredSize(new Dimension(190, 22));
        jCBLocale.setEnabled(false);
        // A single selection change fires both a DESELECTED and a SELECTED event; either one sets
        // the flag.
        jCBLocale.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jCBLocaleItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        g.setConstraints(jCBLocale, gridBagConstraints1);
        jPanel1.add(jCBLocale);

        jLTextEncode.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Text_Encode:"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        g.setConstraints(jLTextEncode, gridBagConstraints1);
        jPanel1.add(jLTextEncode);

        // Editable so a charset name outside the list can be typed; save() stores whatever string
        // the combo holds.
        jCBTextEncode.setEditable(true);
        jCBTextEncode.setModel(new DefaultComboBoxModel<String>(new String[] { "BIG5", "GBK", "JISAutoDetect", "KOI8_R", "UTF-8", "MS950", "MS936" }));
        jCBTextEncode.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Charset_that_use_to_grab_info_from_media_files"));
        jCBTextEncode.setPreferredSize(new Dimension(190, 22));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        g.setConstraints(jCBTextEncode, gridBagConstraints1);
        jPanel1.add(jCBTextEncode);

        // Each option checkbox takes a full row of its own, anchored top-left.
        jCBAutosave.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Auto_save_playlist"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBAutosave, gridBagConstraints1);
        jPanel1.add(jCBAutosave);

        jCBAutoplay.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Auto_play_on_start"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBAutoplay, gridBagConstraints1);
        jPanel1.add(jCBAutoplay);

        jCBAutoscroll.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Auto_scroll_to_playing_row"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBAutoscroll, gridBagConstraints1);
        jPanel1.add(jCBAutoscroll);

        jCBAllowDuplicate.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Allow_duplicate_rows_to_be_added"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBAllowDuplicate, gridBagConstraints1);
        jPanel1.add(jCBAllowDuplicate);

        jCBDragEnable.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Enable_drag_on_Playlist_Table"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBDragEnable, gridBagConstraints1);
        jPanel1.add(jCBDragEnable);

        jCBEnableShowHidden.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Enable_hidden_files_to_be_show_in_file_chooser_dialog"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBEnableShowHidden, gridBagConstraints1);
        jPanel1.add(jCBEnableShowHidden);

        jCBDisposeOnClose.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Release_window_resources_once_it_is_closed"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBDisposeOnClose, gridBagConstraints1);
        jPanel1.add(jCBDisposeOnClose);

        jCBSetVolumnAsLastTime.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Set_volumn_level_as_last_time_played_for_that_file"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBSetVolumnAsLastTime, gridBagConstraints1);
        jPanel1.add(jCBSetVolumnAsLastTime);

        jCBCloseWhenFinish.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Close_program_after_the_last_song_on_playlist_is_played"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBCloseWhenFinish, gridBagConstraints1);
        jPanel1.add(jCBCloseWhenFinish);

        jCBOnStopExecute.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Execute_following_executable_after_program_is_closed"));
        // Toggling this box enables or disables the program field and Browse button together.
        jCBOnStopExecute.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jCBOnStopExecuteItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jCBOnStopExecute, gridBagConstraints1);
        jPanel1.add(jCBOnStopExecute);

        // The text field sits in CENTER so it takes all spare width, with Browse kept at its
        // preferred size on the EAST side.
        jPanel3.setLayout(new BorderLayout());

        jPanel3.setPreferredSize(new Dimension(82, 22));
        jPanel3.add(jTFOnStopExecuteProgram, BorderLayout.CENTER);

        jBBrowse.setMnemonic(KeyEvent.VK_B);
        jBBrowse.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Browse"));
        jBBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBBrowseActionPerformed(evt);
            }
        });

        jPanel3.add(jBBrowse, BorderLayout.EAST);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        // HORIZONTAL fill stretches the panel across the row, and the left inset of 30 indents it
        // under the checkbox it belongs to.
        gridBagConstraints1.insets = new Insets(0, 30, 0, 0);
        g.setConstraints(jPanel3, gridBagConstraints1);
        jPanel1.add(jPanel3);

        // No REMAINDER here, so the delay field and the following label share one row.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jSBTFPlayDelay, gridBagConstraints1);
        jPanel1.add(jSBTFPlayDelay);

        jLPlayDelay.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("s_delay_on_playing"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        g.setConstraints(jLPlayDelay, gridBagConstraints1);
        jPanel1.add(jLPlayDelay);

        jLCurrentDirectory.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Current_Directory"));
        jLCurrentDirectory.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        // A preferred width of 4 keeps a long directory path from widening the dialog during
        // pack(); the label then stretches to the row width through the fill and weightx.
        jLCurrentDirectory.setPreferredSize(new Dimension(4, 22));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        g.setConstraints(jLCurrentDirectory, gridBagConstraints1);
        jPanel1.add(jLCurrentDirectory);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 20, 0, 20);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        // The 0.9 weights let the options panel take the extra space when the dialog grows, while
        // the button row keeps its preferred size.
        gridBagConstraints1.weightx = 0.9;
        gridBagConstraints1.weighty = 0.9;
        getContentPane().add(jPanel1, gridBagConstraints1);

        jBSave.setMnemonic(KeyEvent.VK_S);
        jBSave.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Save"));
        jBSave.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Save"));
        jBSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBSaveActionPerformed(evt);
            }
        });

        jPanel2.add(jBSave);

        jBRegistry.setMnemonic(KeyEvent.VK_R);
        jBRegistry.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("JMF_Registry"));
        jBRegistry.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("call_JMF_Registry"));
        jBRegistry.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRegistryActionPerformed(evt);
            }
        });

        jPanel2.add(jBRegistry);

        jBCancel.setMnemonic(KeyEvent.VK_C);
        jBCancel.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
        jBCancel.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
        jBCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBCancelActionPerformed(evt);
            }
        });

        jPanel2.add(jBCancel);

        jBApply.setMnemonic(KeyEvent.VK_A);
        jBApply.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Apply"));
        jBApply.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Apply"));
        jBApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        jPanel2.add(jBApply);

        // jPanel1 ended its row with REMAINDER, so default constraints put the button row on the
        // next row, centered in its cell.
        getContentPane().add(jPanel2, new GridBagConstraints());

        // Sizes the dialog to its contents, then centers it: a 1920x1080 screen and a 400x500
        // dialog give a location of (760, 290).
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
    }
//GEN-END:initComponents

  protected void buildJf(){
    // Builds the chooser once; later calls return at once and reuse the same instance with its
    // last directory.
    if (jf == null) {
      jf = new JFileChooser();
      jf.setDialogType(JFileChooser.OPEN_DIALOG);
      jf.setMultiSelectionEnabled(false);
      // Files stay hidden unless a current instance exists and has show-hidden on; with no
      // instance the chooser hides them.
      jf.setFileHidingEnabled(MeOrgSystem.getCurrInstance() == null || !MeOrgSystem.getCurrInstance().isShowHidden());
      jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
      
      // An absent os.name reads as "", so the executable filter is added only when the name
      // contains Windows.
      if (System.getProperty("os.name", "").indexOf("Windows") >= 0){  // this is Windows platform
        EasyFileFilter filter = new EasyFileFilter();
        filter.setDescription(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Windows_Executable"));
        filter.setDisplayExt(true);
        // Extensions are given without a leading dot; the filter is added as one choice, not as a
        // replacement for the chooser's default filter.
        filter.addExt("com");
        filter.addExt("exe");
        jf.addChoosableFileFilter(filter);
      }
    }
  }
  
  private void jBBrowseActionPerformed(ActionEvent evt) {
    buildJf();

    // A null parent centers the chooser on the screen rather than on this dialog; Cancel or an
    // empty selection leaves the current text unchanged.
    if (jf.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
       File f = jf.getSelectedFile();
       if (f != null) {
         jTFOnStopExecuteProgram.setText(f.getAbsolutePath());
       }
    }
  }
  private void jCBOnStopExecuteItemStateChanged(ItemEvent evt) {
    // Both controls follow the checkbox: SELECTED enables them and DESELECTED disables them.
    jTFOnStopExecuteProgram.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
    jBBrowse.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
  }
  
  /**
   * Writes the settings but leaves the dialog open for more edits.
   */
  private void jBApplyActionPerformed(ActionEvent evt) {
    save();
  }
  
  private void jCBLocaleItemStateChanged(ItemEvent evt) {
    localeChanged = true;
  }
  
  /**
   * Reloads every control from the current instance before each display, so edits that were
   * cancelled are discarded at the next opening; with no instance, the controls keep their
   * previous values.
   */
  public void show() {
    MeOrgSystem m = MeOrgSystem.getCurrInstance();
    if (m != null) {
      jCBAllowDuplicate.setSelected(m.isAllowDuplicate());
      jCBAutoplay.setSelected(m.isAutoplay());
      jCBAutosave.setSelected(m.isAutosave());
      jCBDragEnable.setSelected(m.isPlaylistDragEnable());
      ((TatTFWithScrollBar)jSBTFPlayDelay).setValue(m.getPlayDelay());
      jCBAutoscroll.setSelected(m.isScrollToPlayingRow());
      jCBTextEncode.setSelectedItem(m.getTextEncode());
      // The locale model has no items; an editable combo still accepts and shows a value that is
      // not in its list.
      jCBLocale.setSelectedItem(m.getLocale().getDisplayName());
      jCBEnableShowHidden.setSelected(m.isShowHidden());
      jCBDisposeOnClose.setSelected(m.isDisposeOnClose());
      jCBSetVolumnAsLastTime.setSelected(m.isSetVolumnAsLastTime());
      jCBCloseWhenFinish.setSelected(m.isCloseWhenFinish());
      jCBOnStopExecute.setSelected(m.isOnStopExecute());
      jTFOnStopExecuteProgram.setText(m.getOnStopExecuteProgram());
      // Enabled state is set directly, because setSelected fires no item event when the checkbox
      // already has that state, and the listener would not run.
      jTFOnStopExecuteProgram.setEnabled(m.isOnStopExecute());
      jBBrowse.setEnabled(m.isOnStopExecute());
    }
    // Cleared after loading the controls, since setSelectedItem on jCBLocale above fires item
    // events that set the flag.
    localeChanged = false;
    // For a modal dialog this call blocks until the dialog is hidden by Save, Cancel or the close
    // box.
    super.show();
  }
  
  /**
   * Copies each control back into the current instance; it does nothing when there is no instance,
   * and it never touches the locale.
   */
  protected void save() {
    MeOrgSystem m = MeOrgSystem.getCurrInstance();
    if (m != null) {
      m.setAllowDuplicate(jCBAllowDuplicate.isSelected());
      m.setAutoplay(jCBAutoplay.isSelected());
      m.setAutosave(jCBAutosave.isSelected());
      // Reads the numeric value through the same cast that show() uses to write it.
      m.setPlayDelay(((TatTFWithScrollBar)jSBTFPlayDelay).getValue());
      m.setScrollToPlayingRow(jCBAutoscroll.isSelected());
      // For the editable combo this is the selected entry or the typed text, cast to String.
      m.setTextEncode((String)jCBTextEncode.getSelectedItem());
      m.setPlaylistDragEnable(jCBDragEnable.isSelected());
      m.setShowHidden(jCBEnableShowHidden.isSelected());
      m.setDisposeOnClose(jCBDisposeOnClose.isSelected());
      m.setCloseWhenFinish(jCBCloseWhenFinish.isSelected());
      m.setOnStopExecute(jCBOnStopExecute.isSelected());
      m.setVolumnAsLastTime(jCBSetVolumnAsLastTime.isSelected());
      // The program path is stored even when the execute option is off, so it is still there when
      // the option is turned on again.
      m.setOnStopExecuteProgram(jTFOnStopExecuteProgram.getText());
    }
  }
  
  /**
   * Writes first and then hides, so a modal show() returns with the new settings already in place.
   */
  private void jBSaveActionPerformed(ActionEvent evt) {
    save();
    closeDialog(null);
  }
  private void jBRegistryActionPerformed(ActionEvent evt) {
    // Created modal with this dialog as owner, so setVisible blocks until the registry dialog is
    // closed.
    if (jmfRegistry == null) jmfRegistry = new JMFRegistry(this, true);
    jmfRegistry.setVisible(true);
  }
  /**
   * Hides without writing; show() reloads the stored values next time, so the edits are lost.
   */
  private void jBCancelActionPerformed(ActionEvent evt) {
    closeDialog(null);
  }
  
  /**
   * Only hides and never disposes, so fields such as jf and jmfRegistry stay alive; the event
   * argument is unused and buttons pass null.
   */
  private void closeDialog(WindowEvent evt) {
      setVisible(false);
  }
  
  /**
   * Opens the dialog on its own with a throwaway frame; with no current instance, show() skips
   * loading and save() writes nothing.
   */
  public static void main(String args[]) {
    new JOptionDialog(new JFrame(), true).show();
  }

// GEN-BEGIN:variables
  // Variables declaration - do not modify
  private javax.swing.JPanel jPanel1;
  private javax.swing.JLabel jLLocale;
  private javax.swing.JComboBox<String> jCBLocale;
  private javax.swing.JLabel jLTextEncode;
  private javax.swing.JComboBox<String> jCBTextEncode;
  private javax.swing.JCheckBox jCBAutosave;
  private javax.swing.JCheckBox jCBAutoplay;
  private javax.swing.JCheckBox jCBAutoscroll;
  private javax.swing.JCheckBox jCBAllowDuplicate;
  private javax.swing.JCheckBox jCBDragEnable;
  private javax.swing.JCheckBox jCBEnableShowHidden;
  private javax.swing.JCheckBox jCBDisposeOnClose;
  private javax.swing.JCheckBox jCBSetVolumnAsLastTime;
  private javax.swing.JCheckBox jCBCloseWhenFinish;
  private javax.swing.JCheckBox jCBOnStopExecute;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JTextField jTFOnStopExecuteProgram;
  private javax.swing.JButton jBBrowse;
  /**
   * Declared as JPanel although it holds a TatTFWithScrollBar, so show() and save() cast it to
   * reach its value.
   */
  private javax.swing.JPanel jSBTFPlayDelay;
  private javax.swing.JLabel jLPlayDelay;
  private javax.swing.JLabel jLCurrentDirectory;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JButton jBSave;
  private javax.swing.JButton jBRegistry;
  private javax.swing.JButton jBCancel;
  private javax.swing.JButton jBApply;
// GEN-END:variables

}
