/*
 * About dialog showing a localized HTML page from the MeOrgGui resource bundle in a read-only text
 * pane, with MeOrgSystem's version string below it. It has a fixed 350x250 size, is centered on
 * the screen and is disposed when closed.
 */
package tat.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

import tat.MeOrgSystem;

/**
 * This is the About Dialog of the system.<br>
 *
 */
public class TatAboutDialog extends JDialog
{

  /** Creates new form TatAboutDialog */
  public TatAboutDialog(java.awt.Frame parent, boolean modal)
  {
    super(parent, modal);
    initComponents();
    // Set before setText so the bundle text is parsed as HTML rather than shown as plain text.
    jTPAbout.setContentType("text/html");


    String text = ResourceBundle.getBundle("tat/gui/MeOrgGui" , MeOrgSystem.locale).getString("AboutPage");
    jTPAbout.setText(text);

  }

  private void initComponents()
  {

    jTPAbout = new javax.swing.JTextPane();
    jLVersion = new javax.swing.JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(ResourceBundle.getBundle("tat/gui/MeOrgGui" , MeOrgSystem.locale).getString("About"));
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt)
      {
        closeDialog(evt);
      }
    });

    jTPAbout.setBackground(new java.awt.Color(224, 224, 181));
    jTPAbout.setEditable(false);
    getContentPane().add(jTPAbout, java.awt.BorderLayout.CENTER);

    jLVersion.setText(MeOrgSystem.version);
    getContentPane().add(jLVersion, java.awt.BorderLayout.SOUTH);

    pack();


    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Replaces the size that pack chose. Example: on a 1920x1080 screen the dialog goes to (785,
    // 415).
    setSize(new java.awt.Dimension(350, 250));
    setLocation((screen.width-350)/2,(screen.height-250)/2);
  }

  /** Close the dialog */
  private void closeDialog(WindowEvent evt)
  {
    setVisible(false);
    dispose();
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[])
  {
    // The dialog is modal, so show blocks until it is closed.
    new TatAboutDialog(new JFrame(), true).show();
  }

  private javax.swing.JTextPane jTPAbout;
  private javax.swing.JLabel jLVersion;

}
