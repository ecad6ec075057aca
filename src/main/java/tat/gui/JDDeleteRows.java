/*
 * Asks the user to confirm deleting the playlist's selected rows and whether the matching files on
 * the filesystem should go too. The constructor builds the form, makes OK the Enter default and
 * gives Cancel to TatDialog as the cancel button. show() clears the previous answer before each
 * display. OK passes the checkbox state to JPlaylist.postDelSelectedRow and closes the dialog.
 * Callers can read isOKClicked and isDeleteOSFiles afterwards.
 */
package tat.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;

import tat.MeOrgSystem;
import tat.component.TatDialog;

/**
 * Modal or modeless depending on the constructor flag; one instance can be shown repeatedly
 * because show() resets its state.
 */
public class JDDeleteRows extends JDialog {

  /**
   * Playlist that receives the delete request when OK is pressed.
   */
  protected JPlaylist jPlaylist = null;
  private JLabel jLabel1;
  private JButton jBOK;
  private JButton jBCancel;
  private JCheckBox jCBDeleteOnOS;
  /**
   * Set only by the OK handler, so closing via Cancel or the window leaves it false.
   */
  private boolean OKClicked = false;

  /** Creates new form JDDeleteRows
   * @param parent
   */
  public JDDeleteRows(final Frame parent, final boolean modal,
                        final JPlaylist jPlaylist) {

    super(parent, modal);
    this.jPlaylist = jPlaylist;
    initComponents ();

    JRootPane rootPane = this.getRootPane();
    rootPane.setDefaultButton (jBOK);
    TatDialog.setCancelButton (rootPane, jBCancel);

  }
  /**
   * Resets the checkbox and OK flag so a reused dialog never carries over the last answer; after
   * closeDialog has disposed it, showing it again re-creates the native window.
   */
  public void show () {
    jCBDeleteOnOS.setSelected (false);
    OKClicked = false;
    super.show ();
  }

  private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        jBOK = new JButton();
        jBCancel = new JButton();
        jCBDeleteOnOS = new JCheckBox();

        getContentPane().setLayout(new GridBagLayout());

        setTitle(ResourceBundle.getBundle ("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Confirm"));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // The label spans the whole first row; OK and Cancel then share the second row, with OK
        // anchored east and Cancel west so they meet in the middle.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = gridBagConstraints1.REMAINDER;
        getContentPane().add(jLabel1, gridBagConstraints1);

        jBOK.setText(ResourceBundle.getBundle ("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("OK"));
        jBOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBOKActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = gridBagConstraints2.EAST;
        getContentPane().add(jBOK, gridBagConstraints2);

        jBCancel.setText(ResourceBundle.getBundle ("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Cancel"));
        jBCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBCancelActionPerformed(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = gridBagConstraints2.REMAINDER;
        gridBagConstraints2.anchor = gridBagConstraints2.WEST;
        getContentPane().add(jBCancel, gridBagConstraints2);

        jCBDeleteOnOS.setText(ResourceBundle.getBundle ("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Do_you_also_want_to_delete_the_files_on_filesystem?"));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = gridBagConstraints2.REMAINDER;
        gridBagConstraints2.anchor = gridBagConstraints2.WEST;
        getContentPane().add(jCBDeleteOnOS, gridBagConstraints2);

        // Centres the packed dialog on screen, e.g. a 400x150 dialog on a 1920x1080 screen is
        // placed at (760, 465).
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }//GEN-END:initComponents

  private void jBCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCancelActionPerformed
    closeDialog (null);
  }//GEN-LAST:event_jBCancelActionPerformed

  /**
   * The delete runs before the dialog closes, so isOKClicked is already true by the time a modal
   * show() returns.
   */
  private void jBOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBOKActionPerformed
    OKClicked = true;
    jPlaylist.postDelSelectedRow (jCBDeleteOnOS.isSelected ());
    closeDialog (null);
  }//GEN-LAST:event_jBOKActionPerformed

  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
    setVisible (false);
    dispose ();
  }//GEN-LAST:event_closeDialog
  
  /**
   * Reflects the checkbox until the next show(), which clears it.
   */
  public boolean isDeleteOSFiles () {
    return jCBDeleteOnOS.isSelected ();
  }
  
  /**
   * Repacks so the dialog grows or shrinks to fit the new message.
   */
  public void setLabelText (String text) {
    jLabel1.setText (text);
    pack ();
  }
  
  public boolean isOKClicked () {
    return OKClicked;
  }

	
}
