/*
 * Shows a short text, such as a duration, in a borderless window styled like a tooltip. The text
 * sits in a non-editable, non-focusable text area with the tooltip background colour, bold
 * dark-red text and a thin black rounded border. setText repacks so the window fits the text, and
 * close hides and disposes it.
 */
package tat.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/** Small borderless window that shows a duration text in tooltip colours.
 */
public class JDuration extends JWindow {
    /**
     * Only child of the window; its preferred size decides the window size.
     */
    private JTextArea jTextArea1;
    

    /** Creates new form JDuration
     * @param parent
     */
    public JDuration (Frame parent) {
        super (parent);
        initComponents ();
    }
    
    public JDuration () {
        initComponents ();
    }
    
    /**
     * Packs after setting the text so the window tracks the text's size.
     */
    public void setText(String text) {
        jTextArea1.setText (text);
        pack ();
    }
    
    public void close () {
        closeDialog (null);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jTextArea1 = new JTextArea();
        
        // Zero gaps make the window hug the text area with no margin.
        getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        // Reads the look and feel's tooltip background and casts it to Color.
        jTextArea1.setBackground((Color)(UIManager.getDefaults().get("ToolTip.background")));
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new Font("Dialog", Font.BOLD, 12));
        jTextArea1.setForeground(new Color(204, 0, 0));
        // Two rows is the minimum preferred height; longer text still widens or heightens it on
        // pack.
        jTextArea1.setRows(2);
        jTextArea1.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        jTextArea1.setDisabledTextColor(new Color(204, 0, 0));
        jTextArea1.setFocusable(false);
        jTextArea1.setAutoscrolls(false);
        getContentPane().add(jTextArea1);
        
        pack();
    }//GEN-END:initComponents
    
    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    /**
     * @param args the command line arguments
     */
    public static void main (String args[]) {
        // Standalone demo that shows an empty window owned by a new hidden frame.
        JDuration jDBookmarks = new JDuration (new JFrame ()) ;
        
        jDBookmarks.show();
    }
}
