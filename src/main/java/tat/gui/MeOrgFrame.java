package tat.gui;

import java.util.ResourceBundle;

import tat.MeOrgSystem;
import tat.component.TatFrame;
import tat.media.Playlist;
import tat.media.TatPlayer;

public class MeOrgFrame extends TatFrame {

    private JAppControl jCon;
    
    public MeOrgFrame(TatPlayer p, Playlist pl) {
        init(p, pl);
    }

    /**
     * This is the init function to initialize everything. The init() normally
     * got called from the constructer. It creates the JAppControl and the
     * frame components.
     */
    protected void init(TatPlayer p, Playlist pl) {
        // The control is created first, so getJAppControl() is already non-null while
        // initComponents() and beforeShow() run.
        this.jCon = new JAppControl(this, p, pl);
        initComponents();
        beforeShow();
    }

    private void initComponents() {
        getContentPane().setLayout(new java.awt.FlowLayout());

        // JFrame runs the windowClosing listeners before exiting, so both beforeClose() calls
        // happen before the VM stops.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("MyPlayer"));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pack();

    }

    /** Exit the Application */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        beforeClose();
        MeOrgSystem.getCurrInstance().beforeClose();
    }


    /**
     * Get the instance of the JAppControl.
     */
    public JAppControl getJAppControl() {
        return jCon;
    }

    public static void main(String[] args) {
        MeOrgSystem.main(args);
    }

    public void wrapup() {
        // This needs init() to have run, otherwise jCon is null.
        jCon.wrapup();
    }
}
