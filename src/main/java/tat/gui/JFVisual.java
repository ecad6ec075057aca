/*
 * A frame that shows a player's visual component on a black panel, with a bottom toolbar of
 * playback controls and a popup menu for zoom, full window, full screen, toolbar visibility and
 * aspect ratio. The constructor builds the widgets and then ties the frame to the player: duration
 * bar, gain listener, property listener and Alt-key shortcuts. Show and resize events lead to
 * refit, which either stretches the visual over the panel or letterboxes it in the middle.
 * Entering or leaving full screen disposes the frame and shows it again, decorated or not. Toolbar
 * visibility, full screen and aspect ratio are saved in beforeClose and read back in beforeShow,
 * and a restored full screen is applied only after show. Player state and rate changes update the
 * cursor, the capture button and the rate field; gain changes update the mute toggle and the
 * volume slider.
 */
package tat.gui;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import tat.MeOrgSystem;
import tat.component.TatFrame;
import tat.media.TatPlayer;

/**
 * JFVisual is frame to show Visual Component
 * 
 */
public class JFVisual extends TatFrame implements PropertyChangeListener,
        GainChangeListener {

    /**
     * Acts only in full screen, where the toolbar auto-hides. If the toolbar is visible and pinned
     * by the control-bar checkbox, nothing happens. Otherwise it hides when the pointer moves
     * above the bottom strip and shows when the pointer enters the strip. With a frame height of
     * 768, y < 746 hides it and y > 746 shows it; at exactly 746 neither branch fires.
     */
    protected MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            // Matches the 22-pixel height given to the toolbar in initComponents.
            final int HEIGHT = 22;
            if (fullScr) {
                if (jToolBarControl.isVisible()) {
                    if (cbControlBar.getState()) {
                        return;
                    }
                    int h = getHeight();
                    if (e.getY() < h - HEIGHT) {
                        jToolBarControl.setVisible(false);
                        // The visibility change alters vPanel's height, so the visual is refitted
                        // in a later event-queue turn, once the current mouse event is done.
                        new RefitThread().start();
                    }
                } else {
                    int h = getHeight();
                    if (e.getY() > h - HEIGHT) {
                        jToolBarControl.setVisible(true);
                        new RefitThread().start();
                    }
                }
            }
        }
    };
    /**
     * Popup triggers are checked on press, release and click because AWT platforms differ on which
     * of these events reports isPopupTrigger. This listener goes on both vPanel and each visual.
     */
    protected MouseAdapter mouseAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popupZoom.show((Component) e.getSource(), e.getX(), e.getY());
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popupZoom.show((Component) e.getSource(), e.getX(), e.getY());
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popupZoom.show((Component) e.getSource(), e.getX(), e.getY());
            } else if (e.getClickCount() > 1) {
                // A double click that is not a popup trigger brings the frame returned by
                // getActiveFrame to the front; if that is null, nothing happens.
                Frame aFrame = MeOrgSystem.getCurrInstance().getActiveFrame();
                if (aFrame != null) {
                    aFrame.toFront();
                }
            }
        }
    };
    /**
     * Set once in the constructor. Every toolbar button, shortcut and gain or state update goes
     * through this player.
     */
    protected TatPlayer player = null;
    /**
     * Black BorderLayout container for the visual; refit sizes the visual against this panel's
     * current width and height.
     */
    protected JPanel vPanel = null;
    // variables to set full screen mode and full window mode
    private boolean fullScr = false;
    /**
     * Set by the Full Window item and cleared by the zoom items and by entering full screen. While
     * set, addVisual maximizes the frame again.
     */
    private boolean fullWin = false;
    /**
     * Read from the saved properties in beforeShow and used once by show, which clears it.
     */
    private boolean toSetFullScreen = false;
    // ratio=1.0 -> 100%
    private double dScale = 1.0;
    /**
     * The visual currently in vPanel, null until addVisual. refit and the resize helpers do
     * nothing while it is null.
     */
    private Component cVisual = null;

    /** 
     * Can only create visual frame by passing a TatPlayer
     */
    public JFVisual(TatPlayer player) {
        // The player must be assigned before initComponents, because the progress bar and mute
        // toggle built there are created with it.
        this.player = player;
        initComponents();
        vPanel = new JPanel();
        vPanel.setLayout(new BorderLayout());
        vPanel.setBackground(Color.black);
        vPanel.addMouseListener(mouseAdapter);
        vPanel.addMouseMotionListener(mouseMotionAdapter);
        getContentPane().add(vPanel, BorderLayout.CENTER);
        // The toolbar's progress bar is handed to the player here, so the player can drive it.
        player.addMediaDurationBars(jPlayProgress);
        player.addGCListener(this);
        player.addPropertyChangeListener(this);
        setShortcut();
        setSaveState(true);
    }

    /**
     * Saves the toolbar's actual visibility, not the checkbox. A toolbar that was auto-shown in
     * full screen at close therefore comes back pinned, because beforeShow copies this value into
     * the checkbox.
     */
    @Override
    public void beforeClose() {
        Properties props = new Properties();
        props.setProperty("ShowToolBar", Boolean.toString(jToolBarControl.isVisible()));
        props.setProperty("FullScr", Boolean.toString(fullScr));
        props.setProperty("KeepAspectRatio", Boolean.toString(cbKeepAspectRatio.getState()));
        setPropertiesToSave(props);
        super.beforeClose();
    }

    /**
     * If the superclass returns no properties, all controls keep their defaults. A missing key
     * defaults to "false", and new Boolean(String) gives true only for "true" in any letter case.
     * Full screen is not applied here; it is only flagged for show.
     */
    @Override
    protected Properties beforeShow() {
        Properties props = super.beforeShow();
        if (props != null) {
            cbControlBar.setState(new Boolean(props.getProperty("ShowToolBar", Boolean.FALSE.toString())));
            jToolBarControl.setVisible(cbControlBar.getState());
            cbKeepAspectRatio.setState(new Boolean(props.getProperty("KeepAspectRatio", Boolean.FALSE.toString())));
            toSetFullScreen = new Boolean(props.getProperty("FullScr", Boolean.FALSE.toString()));
        }
        return props;
    }

    /**
     * Entering full screen clears fullWin, so a later addVisual maximizes only because fullScr is
     * set.
     */
    public void toggleFullScreen() {
        if (fullScr) {
            setFullScr(false);
        } else {
            fullWin = false;
            setFullScr(true);
        }
    }

    protected void setShortcut() {
        JRootPane rpane = this.getRootPane();
        InputMap inputMap = SwingUtilities.getUIInputMap(rpane, JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = rpane.getActionMap();
        // Without the root pane's UI input map no shortcuts are installed, and the toolbar and
        // menu still work. The actions go into this window's own action map.
        if (inputMap == null) {
            return;
        }

        // One action serves every binding. It relies on the action command being the pressed key's
        // character, lowercased, so "m", "c" and "i" match. Any command not listed, such as the
        // one from Ctrl+Enter, falls through to toggleFullScreen.
        javax.swing.AbstractAction aAction = new javax.swing.AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                String eString = e.getActionCommand();
                eString = eString.toLowerCase(MeOrgSystem.locale);
                if (eString.equals("1")) {
                    player.lastTrack();
                } else if (eString.equals("2")) {
                    player.fastBackward();
                } else if (eString.equals("3")) {
                    player.pause();
                } else if (eString.equals("4")) {
                    player.play();
                } else if (eString.equals("5")) {
                    player.stopPlayer();
                } else if (eString.equals("6")) {
                    player.fastForward();
                } else if (eString.equals("7")) {
                    player.nextTrack();
                } // M for mute
                else if (eString.equals("m")) {
                    // Mute, capture and info use doClick so the keyboard runs the same listeners
                    // as the toolbar buttons and shows the press.
                    jTBMute.doClick();
                } else if (eString.equals("c")) {
                    jBCapture.doClick();
                } else if (eString.equals("i")) {
                    jBInfo.doClick();
                } else {
                    toggleFullScreen();
                }
            }
        };
        // These action-map keys must be exactly the strings paired with the keystrokes below, or
        // the binding finds no action.
        actionMap.put("TATKey_1", aAction);
        actionMap.put("TATKey_2", aAction);
        actionMap.put("TATKey_3", aAction);
        actionMap.put("TATKey_4", aAction);
        actionMap.put("TATKey_5", aAction);
        actionMap.put("TATKey_6", aAction);
        actionMap.put("TATKey_7", aAction);
        actionMap.put("TATKey_M", aAction);
        actionMap.put("TATKey_C", aAction);
        actionMap.put("TATKey_I", aAction);
        actionMap.put("TATKey_Enter", aAction);
        // loadKeyBindings reads the array as alternating keystroke and action-key pairs and puts
        // each pair into the input map.
        javax.swing.LookAndFeel.loadKeyBindings(inputMap,
                new Object[]{
                    KeyStroke.getKeyStroke(KeyEvent.VK_1,
                    InputEvent.ALT_MASK), "TATKey_1",
                    KeyStroke.getKeyStroke(KeyEvent.VK_2,
                    InputEvent.ALT_MASK), "TATKey_2",
                    KeyStroke.getKeyStroke(KeyEvent.VK_3,
                    InputEvent.ALT_MASK), "TATKey_3",
                    KeyStroke.getKeyStroke(KeyEvent.VK_4,
                    InputEvent.ALT_MASK), "TATKey_4",
                    KeyStroke.getKeyStroke(KeyEvent.VK_5,
                    InputEvent.ALT_MASK), "TATKey_5",
                    KeyStroke.getKeyStroke(KeyEvent.VK_6,
                    InputEvent.ALT_MASK), "TATKey_6",
                    KeyStroke.getKeyStroke(KeyEvent.VK_7,
                    InputEvent.ALT_MASK), "TATKey_7",
                    KeyStroke.getKeyStroke(KeyEvent.VK_M,
                    InputEvent.ALT_MASK), "TATKey_M",
                    KeyStroke.getKeyStroke(KeyEvent.VK_C,
                    InputEvent.ALT_MASK), "TATKey_C",
                    KeyStroke.getKeyStroke(KeyEvent.VK_I,
                    InputEvent.ALT_MASK), "TATKey_I",
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                    InputEvent.CTRL_MASK), "TATKey_Enter"});
    }

    /**
     * Replaces any previous visual in vPanel. The mouse listeners go on the visual as well,
     * because over its area it receives the mouse events instead of vPanel.
     */
    public void addVisual(Component visual) {
        if (cVisual != null) {
            vPanel.remove(cVisual);
        }
        cVisual = visual;
        visual.addMouseListener(mouseAdapter);
        visual.addMouseMotionListener(mouseMotionAdapter);
        vPanel.add(cVisual, BorderLayout.CENTER);
        // The zoom popup is attached to vPanel so it can be shown over the visual and over the
        // black bars around it on a popup trigger.
        vPanel.add(popupZoom);
        // After a visual is swapped in, a frame in full window or full screen is maximized again.
        if (fullWin || fullScr) {
            setExtendedState(MAXIMIZED_BOTH);
        }
    }

    /**
     * Overridden because both setVisible(true) and setFullScr end up here.
     */
    @Override
    public void show() {
        super.show();
        // full screen if last time show happen here
        if (toSetFullScreen) {
            // Cleared before anything else, because setFullScr calls setVisible(true), which comes
            // back into this method. Without the clear, full screen would be scheduled again and
            // again.
            toSetFullScreen = false;
            // Run on the event thread after show() returns rather than inside it. setFullScr
            // disposes and re-shows this same frame.
            new SetFullScrThread().start();
        }
    }

    /** 
     * refit visual to resize frame
     */
    public void refit() {
        // Chooses between letterboxing and stretching using the checkbox's current state. Both
        // helpers return at once when no visual has been added.
        if (cbKeepAspectRatio.getState()) {
            resizeComponentAndKeepAspectRatio(cVisual, vPanel);
        } else {
            resizeComponentNotKeepAspectRatio(cVisual, vPanel);
        }
    }

    /**
     * Stretches the component over the whole parent from its top-left corner and ignores its
     * preferred size.
     */
    protected void resizeComponentNotKeepAspectRatio(
            Component component, Container parent) {
        if (component == null || parent == null) {
            return;
        }
        component.setSize(parent.getWidth(), parent.getHeight());
        component.setLocation(0, 0);
    }

    /**
     * function to keep component in parent in the middle and keep length ratio
     */
    protected void resizeComponentAndKeepAspectRatio(
            Component component, Container parent) {
        // Either argument being null leaves everything unchanged.
        if (component == null || parent == null) {
            return;
        }

        // aspect ratio>1,width>height 
        Dimension dim = component.getPreferredSize();
        // The ratio comes from the visual's preferred size. For 320x240 it is about 1.333.
        float aspectRatio = (float) dim.width / (float) dim.height;
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        int width, height;
        height = parentHeight;
        width = parentWidth;
        float parentRatio = (float) width / (float) height;
        // Wider parent than visual: height fills and width shrinks. For 1.333 in 800x400 (ratio
        // 2.0), width = 533 and the location is (133, 0). Taller parent: width fills. For 400x600
        // (ratio 0.667), height = 300 and the location is (0, 150).
        if (parentRatio < aspectRatio) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        component.setSize(width, height);
        component.setLocation(
                (parentWidth - width) / 2,
                (parentHeight - height) / 2);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the popup menu and toolbar. Each label and tooltip is looked up in the MeOrgGui
        // resource bundle for MeOrgSystem.locale, and a key missing from the bundle throws
        // MissingResourceException.
        popupZoom = new PopupMenu();
        mi50 = new MenuItem();
        mi100 = new MenuItem();
        mi200 = new MenuItem();
        miFullWin = new MenuItem();
        miFullScr = new MenuItem();
        cbControlBar = new CheckboxMenuItem();
        cbKeepAspectRatio = new CheckboxMenuItem();
        jPanel1 = new JPanel();
        jToolBarControl = new JToolBar();
        jBLastTrack = new JButton();
        jBFastBackward = new JButton();
        jBPause = new JButton();
        jBPlay = new JButton();
        jBStop = new JButton();
        jBFastForward = new JButton();
        jBNextTrack = new JButton();
        jSeparator1 = new JSeparator();
        jTPlayRate = new JTextField();
        jSeparator2 = new JSeparator();
        // Both custom widgets take the player, which the constructor has already set.
        jPlayProgress = new JMeProgressBar(player);
        jTBMute = new JTBMute(this, player);
        jBInfo = new JButton();
        jBCapture = new JButton();

        popupZoom.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("PopupMenu"));
        popupZoom.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("PopupMenu"));
        mi50.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("50%"));
        mi50.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("50%"));
        mi50.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mi50ActionPerformed(e);
            }
        });

        popupZoom.add(mi50);

        mi100.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("100%"));
        mi100.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("100%"));
        mi100.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mi100ActionPerformed(e);
            }
        });

        popupZoom.add(mi100);

        mi200.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("200%"));
        mi200.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("200%"));
        mi200.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mi200ActionPerformed(e);
            }
        });

        popupZoom.add(mi200);

        miFullWin.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Full_Window"));
        miFullWin.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Full_Window"));
        miFullWin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                miFullWinActionPerformed(e);
            }
        });

        popupZoom.add(miFullWin);

        miFullScr.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Full_Screen"));
        miFullScr.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Full_Screen"));
        // AWT adds the platform's menu shortcut modifier to this Enter key, so the shortcut shown
        // in the menu lines up with the Ctrl+Enter key binding on platforms where that modifier is
        // Ctrl.
        miFullScr.setShortcut(new MenuShortcut(KeyEvent.VK_ENTER, false));
        miFullScr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                miFullScrActionPerformed(e);
            }
        });

        popupZoom.add(miFullScr);

        popupZoom.addSeparator();

        cbControlBar.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Show_control_bar"));
        cbControlBar.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Show_control_bar"));
        cbControlBar.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cbControlBarItemStateChanged(e);
            }
        });

        popupZoom.add(cbControlBar);

        cbKeepAspectRatio.setActionCommand(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Keep_aspect_ratio"));
        cbKeepAspectRatio.setLabel(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Keep_aspect_ratio"));
        cbKeepAspectRatio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cbKeepAspectRatioItemStateChanged(e);
            }
        });

        popupZoom.add(cbKeepAspectRatio);

        setTitle("Visual");
        setBackground(Color.black);
        // Both a resize and the first showing of the frame lead to refit, so the visual follows
        // every change in frame size.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                formComponentResized(e);
            }

            public void componentShown(ComponentEvent e) {
                formComponentShown(e);
            }
        });

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // exitForm has an empty body, so closing is handled by whatever the frame does by
                // default.
                exitForm(e);
            }
        });

        jPanel1.setLayout(new BorderLayout());

        // The fixed 22-pixel height is the same strip height that mouseMoved uses to show and hide
        // the bar in full screen.
        jToolBarControl.setMinimumSize(new Dimension(400, 22));
        jToolBarControl.setPreferredSize(new Dimension(400, 22));
        jBLastTrack.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/StepBack16.gif")));
        jBLastTrack.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Last_Track_(Alt-1)"));
        jBLastTrack.setPreferredSize(new Dimension(25, 22));
        jBLastTrack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBLastTrackActionPerformed(e);
            }
        });

        jToolBarControl.add(jBLastTrack);

        jBFastBackward.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Rewind16.gif")));
        jBFastBackward.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Fast_Backward_(Alt-2)"));
        jBFastBackward.setPreferredSize(new Dimension(25, 22));
        jBFastBackward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBFastBackwardActionPerformed(e);
            }
        });

        jToolBarControl.add(jBFastBackward);

        jBPause.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Pause16.gif")));
        jBPause.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Pause_(Alt-3)"));
        jBPause.setPreferredSize(new Dimension(25, 22));
        jBPause.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBPauseActionPerformed(e);
            }
        });

        jToolBarControl.add(jBPause);

        jBPlay.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Play16.gif")));
        jBPlay.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Play_(Alt-4)"));
        jBPlay.setPreferredSize(new Dimension(25, 22));
        jBPlay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBPlayActionPerformed(e);
            }
        });

        jToolBarControl.add(jBPlay);

        jBStop.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Stop16.gif")));
        jBStop.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Stop_(Alt-5)"));
        jBStop.setPreferredSize(new Dimension(25, 22));
        jBStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBStopActionPerformed(e);
            }
        });

        jToolBarControl.add(jBStop);

        jBFastForward.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/FastForward16.gif")));
        jBFastForward.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Fast_Forward_(Alt-6)"));
        jBFastForward.setPreferredSize(new Dimension(25, 22));
        jBFastForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBFastForwardActionPerformed(e);
            }
        });

        jToolBarControl.add(jBFastForward);

        jBNextTrack.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/StepForward16.gif")));
        jBNextTrack.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Next_Track_(Alt-7)"));
        jBNextTrack.setPreferredSize(new Dimension(25, 22));
        jBNextTrack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBNextTrackActionPerformed(e);
            }
        });

        jToolBarControl.add(jBNextTrack);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMaximumSize(new Dimension(2, 22));
        jSeparator1.setMinimumSize(new Dimension(2, 22));
        jSeparator1.setPreferredSize(new Dimension(2, 22));
        jToolBarControl.add(jSeparator1);

        // Read-only. Its text is replaced by each "rate" property change from the player.
        jTPlayRate.setBackground(new Color(255, 255, 204));
        jTPlayRate.setEditable(false);
        jTPlayRate.setHorizontalAlignment(SwingConstants.RIGHT);
        jTPlayRate.setText("0");
        jTPlayRate.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Play_rate"));
        jTPlayRate.setMaximumSize(new Dimension(28, 22));
        jTPlayRate.setMinimumSize(new Dimension(28, 22));
        jTPlayRate.setPreferredSize(new Dimension(28, 22));
        jToolBarControl.add(jTPlayRate);

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMaximumSize(new Dimension(2, 22));
        jSeparator2.setMinimumSize(new Dimension(2, 22));
        jSeparator2.setPreferredSize(new Dimension(2, 22));
        jToolBarControl.add(jSeparator2);

        // Starts indeterminate; the constructor passes it to the player through
        // addMediaDurationBars.
        jPlayProgress.setIndeterminate(true);
        jPlayProgress.setMinimumSize(new Dimension(80, 14));
        jToolBarControl.add(jPlayProgress);

        jToolBarControl.add(jTBMute);

        jBInfo.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Info16.gif")));
        jBInfo.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Media_Infomation_(Alt-I)"));
        jBInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBInfoActionPerformed(e);
            }
        });

        jToolBarControl.add(jBInfo);

        jBCapture.setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Capture16.gif")));
        jBCapture.setToolTipText(java.util.ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Capture_Scree_shot_(Alt-C)"));
        jBCapture.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBCaptureActionPerformed(e);
            }
        });

        jToolBarControl.add(jBCapture);

        jPanel1.add(jToolBarControl, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.SOUTH);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 320x300 frame on the screen. On a 1920x1080 screen the origin is (800, 390).
        setBounds((screenSize.width - 320) / 2, (screenSize.height - 300) / 2, 320, 300);
    }//GEN-END:initComponents

    private void formComponentShown(ComponentEvent e) {//GEN-FIRST:event_formComponentShown
        // Runs refit through the event queue rather than directly, so it happens after the show
        // event has been handled.
        new RefitThread().start();
    }//GEN-LAST:event_formComponentShown

    private void cbKeepAspectRatioItemStateChanged(ItemEvent e) {//GEN-FIRST:event_cbKeepAspectRatioItemStateChanged
        refit();
    }//GEN-LAST:event_cbKeepAspectRatioItemStateChanged

    private void formComponentResized(ComponentEvent e) {//GEN-FIRST:event_formComponentResized
        // Resize events already arrive on the event thread, so refit is called directly.
        refit();
    }//GEN-LAST:event_formComponentResized

    private void jBInfoActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBInfoActionPerformed
        player.showPropsSheet(this);
    }//GEN-LAST:event_jBInfoActionPerformed

    private void jBCaptureActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBCaptureActionPerformed
        player.doSnapShot();
    }//GEN-LAST:event_jBCaptureActionPerformed

    private void jBNextTrackActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBNextTrackActionPerformed
        player.nextTrack();
    }//GEN-LAST:event_jBNextTrackActionPerformed

    private void jBFastForwardActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBFastForwardActionPerformed
        player.fastForward();
    }//GEN-LAST:event_jBFastForwardActionPerformed

    private void jBStopActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBStopActionPerformed
        player.stopPlayer();
    }//GEN-LAST:event_jBStopActionPerformed

    private void jBPlayActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBPlayActionPerformed
        player.play();
    }//GEN-LAST:event_jBPlayActionPerformed

    private void jBPauseActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBPauseActionPerformed
        player.pause();
    }//GEN-LAST:event_jBPauseActionPerformed

    private void jBFastBackwardActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBFastBackwardActionPerformed
        player.fastBackward();
    }//GEN-LAST:event_jBFastBackwardActionPerformed

    private void jBLastTrackActionPerformed(ActionEvent e) {//GEN-FIRST:event_jBLastTrackActionPerformed
        player.lastTrack();
    }//GEN-LAST:event_jBLastTrackActionPerformed

    private void cbControlBarItemStateChanged(ItemEvent e) {//GEN-FIRST:event_cbControlBarItemStateChanged
        // SELECTED shows the toolbar and DESELECTED hides it. The refit follows because vPanel's
        // height changes.
        jToolBarControl.setVisible(e.getStateChange() == ItemEvent.SELECTED);
        new RefitThread().start();
    }//GEN-LAST:event_cbControlBarItemStateChanged

    private void miFullScrActionPerformed(ActionEvent e) {//GEN-FIRST:event_miFullScrActionPerformed
        toggleFullScreen();
    }//GEN-LAST:event_miFullScrActionPerformed

    private void miFullWinActionPerformed(ActionEvent e) {//GEN-FIRST:event_miFullWinActionPerformed
        // fullWin is set before leaving full screen, so a later addVisual maximizes again.
        // setFullScr shows the frame decorated at its packed size, and the frame is then
        // maximized.
        fullWin = true;
        setFullScr(false);
        setExtendedState(MAXIMIZED_BOTH);
    }//GEN-LAST:event_miFullWinActionPerformed

    private void mi200ActionPerformed(ActionEvent e) {//GEN-FIRST:event_mi200ActionPerformed
        // Each zoom item leaves full window and full screen before resize, so resize measures the
        // insets of the decorated frame. At 200% with a 320x240 visual, insets of 30/8/8/8 and a
        // visible 22-pixel toolbar, the frame becomes 656x540.
        fullWin = false;
        dScale = 2.0;
        setFullScr(false);
        resize();
    }//GEN-LAST:event_mi200ActionPerformed

    private void mi100ActionPerformed(ActionEvent e) {//GEN-FIRST:event_mi100ActionPerformed
        fullWin = false;
        dScale = 1.0;
        setFullScr(false);
        resize();

    }//GEN-LAST:event_mi100ActionPerformed

    private void mi50ActionPerformed(ActionEvent e) {//GEN-FIRST:event_mi50ActionPerformed
        fullWin = false;
        dScale = 0.5;
        setFullScr(false);
        resize();
    }//GEN-LAST:event_mi50ActionPerformed

    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
    }//GEN-LAST:event_exitForm

    protected void finalize() throws Throwable {
        // Drops the reference to the visual component when the frame is finalized.
        cVisual = null;
        super.finalize();
    }

    /** 
     * Resize to fit visual component
     */
    public void resize() {
        // Without a visual, the frame is sized from the toolbar panel's current size. With one,
        // the size is the scaled preferred size plus the frame insets.
        Dimension aDim;
        if (cVisual == null) {
            aDim = new Dimension(jPanel1.getWidth(), jPanel1.getHeight());
        } else {
            Insets insets = getInsets();
            aDim = cVisual.getPreferredSize();
            aDim.width = (int) (aDim.width * dScale)
                    + insets.left + insets.right;
            aDim.height = (int) (aDim.height * dScale)
                    + insets.top + insets.bottom;
            if (jToolBarControl.isVisible()) {
                // The toolbar's height is added only while it is shown, so hiding it gives the
                // zoomed visual the whole content area.
                aDim.height += jToolBarControl.getPreferredSize().height;
            }
        }
        setSize(aDim);
        // With aspect ratio kept, the visual is letterboxed right after the new size is set.
        if (cbKeepAspectRatio.getState()) {
            resizeComponentAndKeepAspectRatio(cVisual, vPanel);
        }
    }

    /** Keep track of full screen state of this window
     * @param fullscr Full Screen mode to set to
     */
    protected void setFullScr(boolean fullscr) {
        // Does nothing unless the mode changes. setUndecorated throws on a displayable frame, so
        // the frame is disposed first, then shown, packed, and maximized only when entering full
        // screen.
        if (fullScr != fullscr) {
            fullScr = fullscr;
            if (isDisplayable()) {
                dispose();
            }
            setUndecorated(fullscr);
            setVisible(true);
            pack();
            if (fullscr) {
                setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
            }
        }
    }

    /**
     * A short-lived thread whose only job is to post refit to the AWT event queue. The refit then
     * runs after the event that started it has finished.
     */
    private class RefitThread extends Thread {

        /**
         * Hands refit to the event thread, after the event that asked for it.
         */
        public void run() {
            // invokeLater keeps refit on the event thread even though it is posted from this
            // thread.
            java.awt.EventQueue.invokeLater(JFVisual.this::refit);
        }
    }

    /**
     * Posts setFullScr(true) to the event queue from a separate thread, so the dispose and show
     * again start only after the outer show has returned.
     */
    private class SetFullScrThread extends Thread {

        public void run() {
            java.awt.EventQueue.invokeLater(() -> setFullScr(true));
        }
    }

    /** Listen to the state of the player. */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "state" and "rate" are handled; any other property name is ignored.
        if ("state".equals(evt.getPropertyName())) {
            // The new value must be an Integer, or this cast throws. PREPARE shows the wait
            // cursor; every other state restores the default cursor.
            int state = ((Integer) evt.getNewValue()).intValue();
            if (state == TatPlayer.PREPARE) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (state == TatPlayer.PLAY) {
                    // PLAY also refreshes which toolbar buttons are enabled.
                    menuSetup();
                }
            }
        } else if ("rate".equals(evt.getPropertyName())) {
            // The rate text is the new value's toString, shown as it is.
            jTPlayRate.setText(evt.getNewValue().toString());
        }
    }

    /**
     * Capture is enabled only while the player reports a frame grabber control.
     */
    protected void menuSetup() {
        jBCapture.setEnabled(player.getControlGrabber() != null);
    }// end menuSetup

    /**
     * A null event disables the mute toggle and the volume slider. The casts work because jTBMute
     * is built as a JTBMute in initComponents.
     */
    public void gainChange(GainChangeEvent evt) {
        if (evt != null) {
            jTBMute.setEnabled(true);
            JSlider jsVolControl =
                    ((JTBMute) jTBMute).getJVolControl().getJSVolControl();
            jsVolControl.setEnabled(true);
            // The gain level is scaled onto the slider's maximum. For example, level 0.5 on a
            // slider with maximum 100 sets 50. The slider unmutes, so the mute state is set after.
            jsVolControl.setValue((int) (evt.getLevel() * jsVolControl.getMaximum()));
            jTBMute.setSelected(evt.getMute());
        } else {
            jTBMute.setEnabled(false);
            ((JTBMute) jTBMute).getJVolControl().getJSVolControl().setEnabled(false);

        }
    }

    /**
     * Reads the player's current GainControl directly rather than an event. Without one, the mute
     * toggle and slider are disabled, just as for a null event.
     */
    protected void setupGainControls() {
        GainControl gc = player.getGainControl();
        if (gc != null) {
            jTBMute.setEnabled(true);
            jTBMute.setSelected(gc.getMute());
            JSlider jsVolControl =
                    ((JTBMute) jTBMute).getJVolControl().getJSVolControl();
            jsVolControl.setEnabled(true);
            jsVolControl.setValue((int) (gc.getLevel() * jsVolControl.getMaximum()));
        } else {
            jTBMute.setEnabled(false);
            ((JTBMute) jTBMute).getJVolControl().getJSVolControl().setEnabled(false);

        }
    }
    /*********************** gui interface specific generated varialbes ***************************/
    //GEN-BEGIN:variables
    private MenuItem mi50;
    private MenuItem mi100;
    private MenuItem mi200;
    private JProgressBar jPlayProgress;
    private JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    /**
     * Its visibility is shared state: mouseMoved toggles it, resize adds its height, and
     * beforeClose saves it.
     */
    private javax.swing.JToolBar jToolBarControl;
    private javax.swing.JButton jBLastTrack;
    private javax.swing.JButton jBFastBackward;
    private javax.swing.JButton jBPause;
    private javax.swing.JButton jBPlay;
    private javax.swing.JButton jBStop;
    private javax.swing.JButton jBFastForward;
    private javax.swing.JButton jBNextTrack;
    private javax.swing.JButton jBInfo;
    private javax.swing.JButton jBCapture;
    private javax.swing.JTextField jTPlayRate;
    /**
     * Declared as JToggleButton but always holds a JTBMute, so the gain methods can reach its
     * volume slider.
     */
    private javax.swing.JToggleButton jTBMute;
    private javax.swing.JSeparator jSeparator2;
    private java.awt.CheckboxMenuItem cbControlBar;
    private java.awt.PopupMenu popupZoom;
    private java.awt.MenuItem miFullScr;
    private java.awt.MenuItem miFullWin;
    private java.awt.CheckboxMenuItem cbKeepAspectRatio;
    //GEN-END:variables
}
