/*
 * Builds a Swing control panel for a TatPlayer and places it inside a given frame: a status line,
 * a volume slider with a mute toggle, a progress bar, tool buttons, transport buttons and a File
 * menu. Buttons, menu items and Alt key bindings turn user actions into calls on the player, and
 * the player reports back through propertyChange for state changes and gainChange for volume and
 * mute. The constructor registers the panel with the player, and wrapup removes those
 * registrations. The playlist button hands control to a JPlaylist window through the shared
 * MeOrgSystem instance, either disposing this frame or hiding it for reuse.
 */
package tat.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Player;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import tat.MeOrgSystem;
import tat.media.Playlist;
import tat.media.TatPlayer;
import tat.misc.Utils;

/**
 * As an applet it follows the applet stop and destroy lifecycle, and as a listener it mirrors the
 * player's state and gain into the widgets. All widget fields are created in initComponents, so no
 * method that touches them may run before it.
 */
public class JAppControl extends JApplet implements GainChangeListener, PropertyChangeListener {

    /**
     * Width in characters of the title part of the first status line. showInfo pads or cuts the
     * title to exactly this many characters and replaces characters 0 to 28 of the text area. The
     * initial text has 32 spaces before its newline, so that range always exists.
     */
    private static final int statusLength=28;
    /**
     * The frame that hosts this panel. It is the owner of the plug-in viewer, properties sheet and
     * about dialog, and the playlist handler casts it to MeOrgFrame.
     */
    private Frame containerFrame=null;
    /**
     * Set only by the full constructor and cleared by destroy. Most handlers call it without a
     * null check, so they assume the full constructor was used and destroy has not run.
     */
    private TatPlayer player = null;
    /**
     * Source of the song, artist and file name that showInfo shows in the status line.
     */
    private Playlist playlist=null;

    private JButton jBCapture;
    private JButton jBFastBackward;
    private JButton jBFastForward;
    private JButton jBInfo;
    private JButton jBLastTrack;
    private JButton jBNextTrack;
    private JButton jBPause;
    private JButton jBPlay;
    private JButton jBPlaylist;
    private JButton jBStop;
    private JMenu jMFile;
    private JMenuItem jMIAbout;
    private JMenuItem jMIExport;
    private JMenuItem jMIOpen;
    private JMenuItem jMIPluginViewer;
    private JMenuBar jMenuBar1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JProgressBar jPlayProgress;
    private JSlider jSVolume;
    private JTextArea jTAStatus;
    private JToggleButton jTBMute;

    /**
     * Creates new form jAppControl
     */
    public JAppControl() {
    }
    /**
     * Order matters here. initComponents must run first, because the next lines hand jPlayProgress
     * to the player and setShortcut's action clicks the buttons it creates. The panel registers as
     * a property and gain listener before being added to the frame, so later state changes reach
     * it.
     */
    public JAppControl(Frame frame,TatPlayer playme,Playlist list) {
        this.player=playme;
        playlist=list;
        containerFrame=frame;
        initComponents();
        setShortcut();
        player.addMediaDurationBars(jPlayProgress);
        player.addPropertyChangeListener(this);
        player.addGCListener(this);
        // A player that is already playing sends no new PLAY state event for the current track, so
        // the status line, menu and gain widgets are synced here directly instead of through
        // propertyChange and gainChange.
        if (player.getState()==TatPlayer.PLAY) {
            showInfo(player.getPlayer());
            menuSetup();
            setupGainControls();
        }
        // A JFrame takes its children through its content pane, while a plain AWT frame takes the
        // applet directly.
        if (frame instanceof JFrame) {
            ((JFrame)frame).getContentPane().add(this);
        }else{
            frame.add(this);
        }
    }
    /**
     * Binds Alt-1 to Alt-7 and Alt-M, Alt-C, Alt-O and Alt-I in the WHEN_IN_FOCUSED_WINDOW map, so
     * they fire whichever component in the window has focus. The actions go into the root pane's own
     * action map. If the root pane has no UI input map, no shortcuts are installed and nothing is
     * reported.
     */
    protected void setShortcut() {
        JRootPane rp=getRootPane();

        // The WHEN_IN_FOCUSED_WINDOW map lets the keys work wherever focus sits inside the window,
        // not only when this applet has focus.
        InputMap inputMap=SwingUtilities.getUIInputMap(rp,JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap=rp.getActionMap();
        if (inputMap!=null) {
            // One action instance serves all eleven keys, so it tells them apart by the action
            // command string. That string is lowercased with the program's locale so letter keys
            // compare in a single case.
            AbstractAction action=new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    String com=e.getActionCommand().toLowerCase(MeOrgSystem.locale);
                    // Keys 1 to 7 follow the left-to-right order of the transport buttons,
                    // matching the Alt numbers shown in their tooltips.
                    if (com.equals("1")) {
                        player.lastTrack();
                    }else if (com.equals("2")) {
                        player.fastBackward();
                    }else if (com.equals("3")) {
                        player.pause();
                    }else if (com.equals("4")) {
                        player.play();
                    }else if (com.equals("5")) {
                        player.stopPlayer();
                    }else if (com.equals("6")) {
                        player.fastForward();
                    }else if (com.equals("7")) {
                        player.nextTrack();
                    }else if (com.equals("m")) {
                        // doClick runs the same listeners as a mouse click. For mute this also
                        // flips the toggle's selected state, so the icon and the player's mute
                        // stay in step.
                        jTBMute.doClick();
                    }else if (com.equals("c")) {
                        jBCapture.doClick();
                    }else if (com.equals("o")) {
                        jBPlaylist.doClick();
                    }else if (com.equals("i")) {
                        jBInfo.doClick();
                    }else {
                        JOptionPane.showMessageDialog(JAppControl.this,"hi",com,JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            };
            // Every name must also appear in the keystroke list below, or its key has no binding.
            actionMap.put("TATKey_1",action);
            actionMap.put("TATKey_2",action);
            actionMap.put("TATKey_3",action);
            actionMap.put("TATKey_4",action);
            actionMap.put("TATKey_5",action);
            actionMap.put("TATKey_6",action);
            actionMap.put("TATKey_7",action);
            actionMap.put("TATKey_M",action);
            actionMap.put("TATKey_C",action);
            actionMap.put("TATKey_O",action);
            actionMap.put("TATKey_I",action);
            // loadKeyBindings reads the array as alternating pairs of keystroke and action name.
            LookAndFeel.loadKeyBindings(inputMap,new Object[]{
                KeyStroke.getKeyStroke(KeyEvent.VK_1,InputEvent.ALT_MASK),"TATKey_1",
                KeyStroke.getKeyStroke(KeyEvent.VK_2,InputEvent.ALT_MASK),"TATKey_2",
                KeyStroke.getKeyStroke(KeyEvent.VK_3,InputEvent.ALT_MASK),"TATKey_3",
                KeyStroke.getKeyStroke(KeyEvent.VK_4,InputEvent.ALT_MASK),"TATKey_4",
                KeyStroke.getKeyStroke(KeyEvent.VK_5,InputEvent.ALT_MASK),"TATKey_5",
                KeyStroke.getKeyStroke(KeyEvent.VK_6,InputEvent.ALT_MASK),"TATKey_6",
                KeyStroke.getKeyStroke(KeyEvent.VK_7,InputEvent.ALT_MASK),"TATKey_7",
                KeyStroke.getKeyStroke(KeyEvent.VK_M,InputEvent.ALT_MASK),"TATKey_M",
                KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.ALT_MASK),"TATKey_C",
                KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.ALT_MASK),"TATKey_O",
                KeyStroke.getKeyStroke(KeyEvent.VK_I,InputEvent.ALT_MASK),"TATKey_I",
            });
        }
    }
    /**
     * Lays out the content pane in three GridBagLayout rows. The first row holds the status text,
     * volume slider and mute toggle, the second the progress bar and the tool buttons, and the
     * third the seven transport buttons at full width. A component added with gridwidth REMAINDER
     * ends its row. The File menu is then attached as the applet's menu bar.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jTAStatus = new javax.swing.JTextArea();
        jSVolume = new javax.swing.JSlider();
        jTBMute = new javax.swing.JToggleButton();
        // The progress bar is built with the player, so player must already be set when this runs.
        jPlayProgress = new JMeProgressBar(player);
        jPanel3 = new javax.swing.JPanel();
        jBPlaylist = new javax.swing.JButton();
        jBInfo = new javax.swing.JButton();
        jBCapture = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jBLastTrack = new javax.swing.JButton();
        jBFastBackward = new javax.swing.JButton();
        jBPause = new javax.swing.JButton();
        jBPlay = new javax.swing.JButton();
        jBStop = new javax.swing.JButton();
        jBFastForward = new javax.swing.JButton();
        jBNextTrack = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMFile = new javax.swing.JMenu();
        jMIOpen = new javax.swing.JMenuItem();
        jMIExport = new javax.swing.JMenuItem();
        jMIPluginViewer = new javax.swing.JMenuItem();
        jMIAbout = new javax.swing.JMenuItem();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        jTAStatus.setBackground(new java.awt.Color(0, 51, 51));
        jTAStatus.setEditable(false);
        jTAStatus.setForeground(new java.awt.Color(255, 102, 0));
        jTAStatus.setRows(2);
        jTAStatus.setTabSize(5);
        // The first line is blank padding that showInfo overwrites with the title. The second line
        // keeps the version text.
        jTAStatus.setText("                                \n" + MeOrgSystem.version);
        jTAStatus.setDisabledTextColor(new java.awt.Color(153, 153, 255));
        jTAStatus.setMinimumSize(new java.awt.Dimension(200, 36));
        jTAStatus.setPreferredSize(new java.awt.Dimension(200, 36));
        jTAStatus.setSelectedTextColor(new java.awt.Color(255, 255, 51));
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        // Horizontal weights share the spare width: 0.7 for the status text, 0.2 for the slider
        // and 0.1 for the mute toggle.
        gridBagConstraints1.weightx = 0.7;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        getContentPane().add(jTAStatus, gridBagConstraints1);

        jSVolume.setPaintTicks(true);
        jSVolume.setMinimumSize(new java.awt.Dimension(100, 16));
        jSVolume.setPreferredSize(new java.awt.Dimension(80, 27));
        // The volume slider and mute toggle start disabled. Only gainChange or setupGainControls
        // enables them, once the player has a gain control.
        jSVolume.setEnabled(false);
        jSVolume.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSVolumeStateChanged(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 0.2;
        gridBagConstraints2.weighty = 1.0;
        getContentPane().add(jSVolume, gridBagConstraints2);

        jTBMute.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Volume16.gif")));
        // Tooltip and menu texts come from the MeOrgGui bundle in MeOrgSystem.locale. The tooltip
        // keys name the Alt shortcuts bound in setShortcut.
        jTBMute.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Mute_(Alt-M)"));
        // Tool buttons draw no border until hovered. The mouse listeners below turn it on when the
        // pointer enters and off when it leaves.
        jTBMute.setBorderPainted(false);
        jTBMute.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Vdisable16.gif")));
        jTBMute.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jTBMute.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Mute16.gif")));
        jTBMute.setEnabled(false);
        jTBMute.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTBMuteItemStateChanged(evt);
            }
        });
        jTBMute.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jTBMuteMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jTBMuteMouseExited(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 0.1;
        gridBagConstraints3.weighty = 1.0;
        getContentPane().add(jTBMute, gridBagConstraints3);

        // The bar starts indeterminate. It is handed to the player through addMediaDurationBars in
        // the constructor.
        jPlayProgress.setIndeterminate(true);
        jPlayProgress.setPreferredSize(new java.awt.Dimension(200, 14));
        java.awt.GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints4.weightx = 0.8;
        gridBagConstraints4.insets = new java.awt.Insets(0, 5, 0, 0);
        getContentPane().add(jPlayProgress, gridBagConstraints4);

        jBPlaylist.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/History16.gif")));
        jBPlaylist.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Show_Playlist_(Alt-O)"));
        jBPlaylist.setBorderPainted(false);
        jBPlaylist.setPreferredSize(new java.awt.Dimension(21, 21));
        jBPlaylist.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBPlaylistActionPerformed(evt);
            }
        });
        jBPlaylist.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jBPlaylistMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jBPlaylistMouseExited(evt);
            }
        });

        jPanel3.add(jBPlaylist);

        jBInfo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Info16.gif")));
        jBInfo.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Show_Info_(Alt-I)"));
        jBInfo.setBorderPainted(false);
        jBInfo.setPreferredSize(new java.awt.Dimension(21, 21));
        jBInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBInfoActionPerformed(evt);
            }
        });
        jBInfo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jBInfoMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jBInfoMouseExited(evt);
            }
        });

        jPanel3.add(jBInfo);

        jBCapture.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Capture16.gif")));
        jBCapture.setBorderPainted(false);
        jBCapture.setPreferredSize(new java.awt.Dimension(21, 21));
        jBCapture.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCaptureActionPerformed(evt);
            }
        });
        jBCapture.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jBCaptureMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jBCaptureMouseExited(evt);
            }
        });

        jPanel3.add(jBCapture);

        java.awt.GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // With gridwidth REMAINDER this panel ends the second row after the progress bar, which
        // takes weight 0.8 against this panel's 0.2.
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints5.weightx = 0.2;
        getContentPane().add(jPanel3, gridBagConstraints5);

        jBLastTrack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/StepBack16.gif")));
        jBLastTrack.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Last_Track_(Alt-1)"));
        jBLastTrack.setPreferredSize(new java.awt.Dimension(40, 26));
        jBLastTrack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBLastTrackActionPerformed(evt);
            }
        });

        jPanel2.add(jBLastTrack);

        jBFastBackward.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Rewind16.gif")));
        jBFastBackward.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Fast_Backward_(Alt-2)"));
        jBFastBackward.setPreferredSize(new java.awt.Dimension(38, 26));
        jBFastBackward.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFastBackwardActionPerformed(evt);
            }
        });

        jPanel2.add(jBFastBackward);

        jBPause.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Pause16.gif")));
        jBPause.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Pause_(Alt-3)"));
        jBPause.setPreferredSize(new java.awt.Dimension(35, 26));
        jBPause.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBPauseActionPerformed(evt);
            }
        });

        jPanel2.add(jBPause);

        jBPlay.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Play16.gif")));
        jBPlay.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Play_(Alt-4)"));
        jBPlay.setPreferredSize(new java.awt.Dimension(35, 26));
        jBPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBPlayActionPerformed(evt);
            }
        });

        jPanel2.add(jBPlay);

        jBStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Stop16.gif")));
        jBStop.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Stop_(Alt-5)"));
        jBStop.setPreferredSize(new java.awt.Dimension(35, 26));
        jBStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBStopActionPerformed(evt);
            }
        });

        jPanel2.add(jBStop);

        jBFastForward.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/FastForward16.gif")));
        jBFastForward.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Fast_Forward_(Alt-6)"));
        jBFastForward.setPreferredSize(new java.awt.Dimension(38, 26));
        jBFastForward.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFastForwardActionPerformed(evt);
            }
        });

        jPanel2.add(jBFastForward);

        jBNextTrack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/StepForward16.gif")));
        jBNextTrack.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Next_Track_(Alt-7)"));
        jBNextTrack.setPreferredSize(new java.awt.Dimension(40, 26));
        jBNextTrack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBNextTrackActionPerformed(evt);
            }
        });

        jPanel2.add(jBNextTrack);

        java.awt.GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Weight 1.0 with REMAINDER gives the transport panel the whole third row.
        gridBagConstraints6.weightx = 1.0;
        getContentPane().add(jPanel2, gridBagConstraints6);

        jMFile.setMnemonic(java.awt.event.KeyEvent.VK_F);
        jMFile.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("File"));
        // Menu accelerators are Ctrl keys and so do not clash with the Alt shortcuts from
        // setShortcut.
        jMIOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
        jMIOpen.setMnemonic(java.awt.event.KeyEvent.VK_F);
        jMIOpen.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Add_Files"));
        jMIOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIOpenActionPerformed(evt);
            }
        });

        jMFile.add(jMIOpen);

        jMIExport.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        jMIExport.setMnemonic(java.awt.event.KeyEvent.VK_X);
        jMIExport.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Export_playlist"));
        jMIExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIExportActionPerformed(evt);
            }
        });

        jMFile.add(jMIExport);

        jMIPluginViewer.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK));
        jMIPluginViewer.setMnemonic(java.awt.event.KeyEvent.VK_U);
        jMIPluginViewer.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Plug-in_Viewer"));
        jMIPluginViewer.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Show_plug-in_viewer"));
        jMIPluginViewer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIPluginViewerActionPerformed(evt);
            }
        });

        jMFile.add(jMIPluginViewer);

        jMIAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
        jMIAbout.setMnemonic(java.awt.event.KeyEvent.VK_B);
        jMIAbout.setText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("About"));
        jMIAbout.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui",MeOrgSystem.locale).getString("Written_by_Jane_Roe"));
        jMIAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAboutActionPerformed(evt);
            }
        });

        jMFile.add(jMIAbout);

        jMenuBar1.add(jMFile);

        setJMenuBar(jMenuBar1);
    }//GEN-END:initComponents

    /**
     * A failed export is logged with its stack when MeOrgSystem.ERRMSG is set. showError then logs
     * the message too under the same flag, and nothing is shown to the user.
     */
    private void jMIExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIExportActionPerformed
        try {
            player.exportFile(this);
        } catch (IOException e) {
            if (MeOrgSystem.ERRMSG) Utils.errlog(e);
            showError(e.getLocalizedMessage());
        }
    }//GEN-LAST:event_jMIExportActionPerformed

    private void jMIPluginViewerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIPluginViewerActionPerformed
        // The container frame is passed as the owner of the plug-in viewer. This item is enabled
        // only when menuSetup finds the player's control plugins to be a Component.
        player.showPluginViewer(containerFrame);
    }//GEN-LAST:event_jMIPluginViewerActionPerformed

    private void jBCaptureActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCaptureActionPerformed
        // Reachable only while menuSetup has enabled the button, which requires a non-null control
        // grabber on the player.
        player.doSnapShot();
    }//GEN-LAST:event_jBCaptureActionPerformed

    /**
     * The hover handlers for the capture, playlist, mute and info buttons all share this pattern,
     * acting on the event source rather than a fixed field.
     */
    private void jBCaptureMouseExited(MouseEvent evt) {//GEN-FIRST:event_jBCaptureMouseExited
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(false);
        }
    }//GEN-LAST:event_jBCaptureMouseExited

    private void jBCaptureMouseEntered(MouseEvent evt) {//GEN-FIRST:event_jBCaptureMouseEntered
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(true);
        }
    }//GEN-LAST:event_jBCaptureMouseEntered

    private void jMIAboutActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIAboutActionPerformed
        new TatAboutDialog(containerFrame,true).show();
    }//GEN-LAST:event_jMIAboutActionPerformed

    /**
     * Errors are handled as in the export handler: they are logged only and never shown in a
     * dialog.
     */
    private void jMIOpenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIOpenActionPerformed
        try {
            player.addFiles(this);
        } catch (IOException ex) {
            if (MeOrgSystem.ERRMSG) Utils.errlog(ex);
            showError(ex.getLocalizedMessage());
        }
    }//GEN-LAST:event_jMIOpenActionPerformed

    private void jBPlaylistMouseEntered(MouseEvent evt) {//GEN-FIRST:event_jBPlaylistMouseEntered
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(true);
        }
    }//GEN-LAST:event_jBPlaylistMouseEntered

    private void jBPlaylistMouseExited(MouseEvent evt) {//GEN-FIRST:event_jBPlaylistMouseExited
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(false);
        }
    }//GEN-LAST:event_jBPlaylistMouseExited

    /**
     * Switches the display to the playlist window in one of two ways, depending on MeOrgSystem's
     * dispose-on-close setting. Disposing tears this frame down and always builds a new JPlaylist.
     * Otherwise this frame is only hidden, and a cached JPlaylist is reused or created once. In
     * both cases the playlist is de-iconified if needed and becomes the active frame.
     */
    private void jBPlaylistActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBPlaylistActionPerformed
        MeOrgSystem sys=MeOrgSystem.getCurrInstance();
        if (sys.isDisposeOnClose()) {
            ((MeOrgFrame)containerFrame).beforeClose();
            containerFrame.setVisible(false);
            containerFrame.dispose();
            JPlaylist jlist=new JPlaylist(sys.getPlayer(),sys.getPlaylist());
            jlist.setVisible(true);
            if (jlist.getExtendedState()==Frame.ICONIFIED) {
                jlist.setExtendedState(Frame.NORMAL);
            }
            sys.setActiveFrame(jlist);
            // Clearing the system's frame reference, together with dispose, leaves the system with
            // no reference to this panel's frame.
            sys.setMeOrgFrame(null);
            sys.setJPlaylist(jlist);
            //allow garbage collection to collect memory
            try {
                // finalize here runs wrapup, which detaches this panel's listeners and progress
                // bar from the player. Without that, the player would keep calling back into the
                // disposed panel.
                finalize();
            }catch (Throwable t) {
            }
            finally {
                // Requests collection and finalization right after dropping the old frame. The JVM
                // may treat both only as hints.
                System.gc();
                System.runFinalization();
            }
        }else{
            //re-use old JPlaylist
            containerFrame.setVisible(false);
            JPlaylist jlist=sys.getJPlaylist();
            // The playlist window is created lazily on first use and then kept in MeOrgSystem, so
            // repeated clicks reuse one window.
            if (jlist==null) {
                jlist=new JPlaylist(sys.getPlayer(),sys.getPlaylist());
                sys.setJPlaylist(jlist);
            }
            // The hidden frame is registered with the system so it can be shown again later.
            sys.setMeOrgFrame((MeOrgFrame)getContainerFrame());
            jlist.setVisible(true);
            if (jlist.getExtendedState()==Frame.ICONIFIED) {
                jlist.setExtendedState(Frame.NORMAL);
            }
            sys.setActiveFrame(jlist);
            System.gc();
            System.runFinalization();
        }
    }//GEN-LAST:event_jBPlaylistActionPerformed

    private void jTBMuteMouseEntered(MouseEvent evt) {//GEN-FIRST:event_jTBMuteMouseEntered
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(true);
        }
    }//GEN-LAST:event_jTBMuteMouseEntered

    private void jTBMuteMouseExited(MouseEvent evt) {//GEN-FIRST:event_jTBMuteMouseExited
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(false);
        }
    }//GEN-LAST:event_jTBMuteMouseExited

    private void jBInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBInfoActionPerformed
        // Opens the player's properties sheet with the container frame as owner. Alt-I reaches it
        // through doClick.
        player.showPropsSheet(containerFrame);
    }//GEN-LAST:event_jBInfoActionPerformed

    private void jBInfoMouseExited(MouseEvent evt) {//GEN-FIRST:event_jBInfoMouseExited
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(false);
        }
    }//GEN-LAST:event_jBInfoMouseExited

    private void jBInfoMouseEntered(MouseEvent evt) {//GEN-FIRST:event_jBInfoMouseEntered
        Object o=evt.getSource();
        if (o instanceof AbstractButton) {
            ((AbstractButton)o).setBorderPainted(true);
        }
    }//GEN-LAST:event_jBInfoMouseEntered

    /**
     * These transport handlers call the same player methods as the Alt-1 to Alt-7 keys.
     */
    private void jBPauseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBPauseActionPerformed
    player.pause();
    }//GEN-LAST:event_jBPauseActionPerformed

    private void jBStopActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBStopActionPerformed
    player.stopPlayer();
    }//GEN-LAST:event_jBStopActionPerformed

    private void jBPlayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBPlayActionPerformed
    player.play();
    }//GEN-LAST:event_jBPlayActionPerformed

    /**
     * Every value change, including one set in code by gainChange, first clears mute and then
     * sends value divided by maximum as the level. With value 30 and maximum 100 that is 0.3. The
     * float cast avoids integer division, which would give 0 for any value below the maximum.
     */
    private void jSVolumeStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSVolumeStateChanged
        JSlider slide=(JSlider)evt.getSource();
        player.setMute(false);
        player.setLevel((float)slide.getValue()/slide.getMaximum());
    }//GEN-LAST:event_jSVolumeStateChanged

    private void jTBMuteItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jTBMuteItemStateChanged
        // SELECTED mutes and DESELECTED unmutes. setSelected with an unchanged state fires no item
        // event, so no call reaches the player then.
        player.setMute(evt.getStateChange()==ItemEvent.SELECTED);
    }//GEN-LAST:event_jTBMuteItemStateChanged

    private void jBLastTrackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBLastTrackActionPerformed
        player.lastTrack();
    }//GEN-LAST:event_jBLastTrackActionPerformed

    private void jBNextTrackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBNextTrackActionPerformed
        player.nextTrack();
    }//GEN-LAST:event_jBNextTrackActionPerformed

    private void jBFastForwardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBFastForwardActionPerformed
        player.fastForward();
    }//GEN-LAST:event_jBFastForwardActionPerformed

    private void jBFastBackwardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBFastBackwardActionPerformed
        player.fastBackward();
    }//GEN-LAST:event_jBFastBackwardActionPerformed

    /**
     Pads the string on the left until it is at least the given length.
     @param x the string to be padded
     @param len the minimum length
     @param padWith the string to pad with
     @return the padded string
     */
    protected String leastLength(String x,int len,String padWith) {
        // Inserts Utils.fill(padWith, len-laen) at position 0. For x of length 5 and len 8 the
        // count passed is 3. A string already len or longer is returned unchanged.
        int laen=x.length();
        StringBuffer y=new StringBuffer(x);
        if (laen<len) {
            y=y.insert(0,Utils.fill(padWith,len-laen));
        }
        return y.toString();
    }
    /**
     * Errors are only written to the log, and only when the message is non-null and
     * MeOrgSystem.ERRMSG is set. No dialog is shown.
     */
    public void showError(String s) {
        if (s!=null) {
            if (MeOrgSystem.ERRMSG) {
                Utils.errlog(s);
            }
        }
    }
    protected void showInfo() {
        showInfo(null);
    }
    /**
     * Does nothing until the player has a current file name. The title is the song, or the file
     * name when the song is empty, plus "-" and the artist when one is known. For a file a.mp3 by
     * artist X with no song this gives "a.mp3-X", 7 characters, padded with 21 spaces to 28. A
     * title longer than 28 keeps only its first 28 characters. Either way exactly 28 characters
     * replace the first 28, so the version line below never shifts.
     */
    protected void showInfo(Player pl) {
        if (player.getCurrentFilename()!=null) {
            String statusString="";
            String title="";
            // null2Empty turns missing fields into empty strings, so the checks below never meet
            // null.
            String song=Utils.null2Empty(playlist.getSong());
            String fileName=Utils.null2Empty(playlist.getFilename());
            String ar=Utils.null2Empty(playlist.getArtist());
            if (Utils.isEmpty(song)) {
                title=fileName;
            }else{
                title=song;
            }
            if (!Utils.isEmpty(ar)) {
                title+="-"+ar;
            }
            if (title.length()<=statusLength) {
                statusString=title+Utils.fill(" ",statusLength-title.length());
            }else{
                statusString=title.substring(0,statusLength);
            }
            jTAStatus.replaceRange(statusString,0,statusLength);
        }
    }
    /**
     * Runs at construction when already playing and on each PLAY event, so availability follows
     * the current media. The plug-in viewer needs control plugins that are a Component, and
     * capture needs a non-null control grabber.
     */
    protected void menuSetup() {
        jMIPluginViewer.setEnabled(player.getControlPlugins()!=null&&
                player.getControlPlugins() instanceof Component);
        jBCapture.setEnabled(player.getControlGrabber()!=null);
    }
    /**
     * Applet lifecycle: stopping the applet stops playback but keeps the player for a later start.
     */
    public void stop() {
        if (player!=null) {
            player.stopPlayer();
        }
        super.stop();
    }
    /**
     * Clears player after stopping it, so later calls to stop and wrapup skip their player work.
     */
    public void destroy() {
        if (player!=null) {
            player.stopPlayer();
            player=null;
        }
        super.destroy();
    }
    /**
     * Undoes the three registrations made by the constructor, so the player stops updating this
     * panel and its progress bar. It is reached through finalize, including the direct call in the
     * playlist handler.
     */
    public void wrapup() {
        if (player!=null) {
            player.removePropertyChangeListener(this);
            player.removeGCListener(this);
            player.removeMediaDurationBars(jPlayProgress);
        }
    }
    protected void finalize() throws Throwable {
        wrapup();
        super.finalize();
    }

    /**
     * A null event means no gain control, so mute and volume are disabled. Otherwise the level
     * maps onto the slider range: 0.5 with a maximum of 100 gives 50. Setting the button and
     * slider here fires their listeners, which call back into the player. The slider is set first,
     * because its listener unmutes; the mute button then puts the mute state back.
     */
    public void gainChange(GainChangeEvent evt) {
        if (evt!=null) {
            jTBMute.setEnabled(true);
            jSVolume.setEnabled(true);
            // The level is cast to int, so fractions of a slider step are truncated.
            jSVolume.setValue((int)(evt.getLevel()*jSVolume.getMaximum()));
            jTBMute.setSelected(evt.getMute());
        }else{
            jTBMute.setEnabled(false);
            jSVolume.setEnabled(false);
        }
    }
    /** sets the mute button and volume slider from the player's current gain control
     */
    protected void setupGainControls() {
        // Same mapping as gainChange, read directly from the player's current gain control. Used
        // when the player is already in state 2 at construction.
        // The mute state is read before the slider is set, because the slider's listener unmutes.
        GainControl gc=player.getGainControl();
        if (gc!=null) {
            boolean mute=gc.getMute();
            jTBMute.setEnabled(true);
            jSVolume.setEnabled(true);
            jSVolume.setValue((int)(gc.getLevel()*jSVolume.getMaximum()));
            jTBMute.setSelected(mute);
        }else{
            jTBMute.setEnabled(false);
            jSVolume.setEnabled(false);
        }
    }
    /**
     * Used by the playlist handler when the hidden frame is registered with MeOrgSystem.
     */
    public Frame getContainerFrame() {
        return containerFrame;
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Only "state" events are handled, and events with any other property name are ignored.
        if (e.getPropertyName()=="state") {
            // The new value is expected to be an Integer holding one of TatPlayer's state
            // constants.
            int state=((Integer)e.getNewValue()).intValue();
            // STOP and ERROR disable the volume controls; ERROR also reports the player's
            // message. PLAY refreshes info and menu but not the gain controls, which come
            // through gainChange.
            if ((state==TatPlayer.STOP)||
                (state==TatPlayer.ERROR)) {
                if (state==TatPlayer.ERROR) {
                    showError(player.getMessage());
                }
                jSVolume.setEnabled(false);
                jTBMute.setEnabled(false);
            }else if (state==TatPlayer.PLAY) {
                showInfo(player.getPlayer());
                menuSetup();
            }
            // PREPARE shows the wait cursor, and every other state restores the default, so the
            // wait cursor clears on the next state change.
            if (state==TatPlayer.PREPARE) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }else{
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
}
