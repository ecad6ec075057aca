/*
 * Saves a dialog's location and size to a properties file and restores them later. Every
 * constructor runs init, which adds a window listener. When the user asks to close the dialog and
 * saving is switched on, that listener calls beforeClose, then saveState, which writes LocationX,
 * LocationY, Width and Height into propertiesToSave (or a fresh Properties) and stores them in a
 * file named after the runtime class. setSaveState(true) loads right away through beforeShow: it
 * moves the dialog, resizes it if it is resizable, and centers it if the file can't be read. Two
 * static-free helpers sit beside this: one places a popup menu so it stays on screen, and one
 * binds Escape to a cancel button.
 */
package tat.component;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;

import tat.MeOrgSystem;
import tat.misc.Utils;

/**
 * 
 * 提供保存及取得位置的功能.
 * 當繼續此功能時,你應該呼叫setSaveState(true)用來開啟此功能 <br>
 * 和呼叫setPropertiesToSave()這個方法來設定自己的要存取的內容
 * ! 載入的function名稱為:loadState,而儲存的function名稱為:saveState
 * 
 */
public class TatDialog extends JDialog {
    // 註記是否需要保存狀態
    private boolean saveState = false;
    // 要保存的變數值
    private Properties propertiesToSave = null;

    public TatDialog() {
        init();
    }

    public TatDialog(Frame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public TatDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    /**
     * Every constructor calls this, so the save-on-close hook is the same whatever the owner. A
     * subclass that overrides it without calling super.init() loses that hook.
     */
    protected void init() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent evt) {
            }

            // windowClosing is sent when the user asks to close the window, for example with the
            // title-bar button. A plain dispose() does not send it, so the state is not saved
            // then.
            public void windowClosing(WindowEvent evt) {
                if (saveState) // 當連續此功能時,才需要去呼叫副程式
                    beforeClose();
            }
        });
    }

    /**
     * 
     * 在視窗關閉時,做一些設定檔的動作
     */
    public void beforeClose() {
        // A failed write is only logged, and only when ERRMSG is set, so closing the dialog never
        // fails because of saving.
        try {
            saveState();
        } catch (IOException e) {
            if (MeOrgSystem.ERRMSG)
                Utils.errlog(e);
        }
    }

    public void showPopup(JPopupMenu popup, MouseEvent e) {
        // event即為你所要傳遞的MouseEvent事件
        int x, y;
        Point p = e.getPoint(); // get the origin point of the mouse click
        // x and y are copied before convertPointToScreen changes p in place. x and y stay in the
        // clicked component's coordinates for popup.show, while p becomes screen coordinates for
        // the bounds tests.
        x = p.x; // we need to seperate x and y value
        y = p.y;
        Toolkit osToolkit = Toolkit.getDefaultToolkit();

        // The screen insets leave out edge areas such as a taskbar, so the menu is kept clear of
        // them too.
        Insets insets = osToolkit.getScreenInsets(getGraphicsConfiguration());
        Dimension screenSize = osToolkit.getScreenSize();
        // converts this point from a coordinate space in a source component to
        // be relative to the target component
        SwingUtilities.convertPointToScreen(p, e.getComponent());
        // get the recommended size for the menu pops up
        Dimension size = popup.getPreferredSize();
        // Example: screen width 1920, right inset 0, click at screen x 1850, menu width 150. Then
        // 1850 + 150 = 2000 > 1920, so x drops by 150 and the menu opens to the left of the
        // cursor.
        if (p.x + size.width > screenSize.width - insets.right)
            x -= size.width; // adjust if menu exceeds screen
        if (p.y + size.height > screenSize.height - insets.bottom)
            y -= size.height; // adjust if menu exceeds screen

        // show the popup menu
        popup.show(e.getComponent(), x, y);
    }

    /**
     * 以propertiesToSave儲存視窗的位置與大小
     */
    public Properties saveState() throws IOException {
        // Passes propertiesToSave, so any entries a subclass put there are written with the
        // geometry. The four geometry keys are also added into that same object.
        return saveState(null, propertiesToSave);
    }

    /**
     * 儲存視窗的位置與大小,檔名為null時以class名稱為檔名
     */
    public Properties saveState(String fileName, Properties props)
            throws IOException {
        // With no caller object, a new one holds only the geometry keys; it is returned either
        // way.
        if (props == null) {
            props = new Properties();
        }

        props.setProperty("LocationX", Integer.toString(getX()));
        props.setProperty("LocationY", Integer.toString(getY()));
        props.setProperty("Width", Integer.toString(getWidth()));
        props.setProperty("Height", Integer.toString(getHeight()));

        FileOutputStream fos = null;
        try {
            // The directory string is joined to the class name with no separator added. Because
            // getClass() is used, each subclass gets its own file. A name such as "pos" becomes
            // "pos.properties".
            if (fileName == null) {
                fileName = MeOrgSystem.getCurrInstance().getDirectory()
                        + getClass().getName() + ".properties";
            } else if (!fileName.endsWith(".properties"))
                fileName += ".properties";
            File targetFile = new File(fileName);
            // FileOutputStream creates the file or truncates an existing one.
            fos = new FileOutputStream(targetFile);
            if (MeOrgSystem.DEBUG)
                Utils.errlog("Save State:" + targetFile.getAbsolutePath());
            props.store(fos, getClass().getName());
        } finally {
            // Closing in finally releases the file even when store throws; the exception still
            // reaches the caller.
            if (fos != null)
                fos.close();
        }

        return props;
    }

    public Properties loadState() throws IOException {
        return loadState(null);
    }

    /**
     * If the file is missing, FileInputStream throws FileNotFoundException, an IOException, before
     * anything is moved. beforeShow catches that and centers the dialog instead.
     */
    public Properties loadState(String fileName) throws IOException {
        FileInputStream fis = null;

        Properties props = new Properties();
        try {

            if (fileName == null) {
                fileName = MeOrgSystem.getCurrInstance().getDirectory()
                        + getClass().getName() + ".properties";
            } else if (!fileName.endsWith(".properties"))
                fileName += ".properties";
            File targetFile = new File(fileName);
            fis = new FileInputStream(targetFile);
            if (MeOrgSystem.DEBUG)
                Utils.errlog("Load State:" + targetFile.getAbsolutePath());
            props.load(fis);
        } finally {
            if (fis != null)
                fis.close();
        }

        // A missing or non-numeric entry makes Integer.parseInt throw NumberFormatException, which
        // is not an IOException and is not caught here.
        setLocation(Integer.parseInt(props.getProperty("LocationX")), Integer
                .parseInt(props.getProperty("LocationY")));

        // Location is always restored, but size only when the dialog is resizable, so a fixed-size
        // dialog keeps its own dimensions. Call setResizable before setSaveState(true).
        if (isResizable())
            setSize(Integer.parseInt(props.getProperty("Width")), Integer
                    .parseInt(props.getProperty("Height")));
        return props;
    }

    public boolean isSaveState() {
        return saveState;
    }

    public void setSaveState(boolean isToSaveState) {
        saveState = isToSaveState;
        // Turning saving on loads the saved state immediately, so the dialog should already be
        // built and sized when this is called. Passing false only stops saving on close; it does
        // not touch the file.
        if (isToSaveState) {
            // 自動載入設定值
            beforeShow();
        }
    }

    /**
     * 載入保存的狀態,無法載入時將視窗置中
     */
    protected Properties beforeShow() {
        Properties saveProp = null;
        // Repainting is suppressed while the dialog may be moved and resized, then the caller's
        // setting is put back.
        boolean oldIgnoreRepaintFlag = getIgnoreRepaint();
        setIgnoreRepaint(true);
        boolean visible = isVisible();

        try {
            saveProp = loadState();
        } catch (IOException ex) {
            setLocationRelativeTo(null);
            // if can't not load,set the screen location to center for each time
            // this application is run
            if (MeOrgSystem.ERRMSG)
                Utils.errlog(ex);
        }
        // Sets the visibility the dialog had before loading again, so restoring the state does not
        // show or hide it.
        setVisible(visible);

        setIgnoreRepaint(oldIgnoreRepaintFlag);
        // Returns null when loading failed and the dialog was centered instead.
        return saveProp;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public Properties getPropertiesToSave() {
        return propertiesToSave;
    }

    public void setPropertiesToSave(Properties propertiesToSave) {
        this.propertiesToSave = propertiesToSave;
    }

    /**
     * 設定按下Ecs時,要按下哪個按鈕
     */
    public static void setCancelButton(JComponent targetPane, final JButton jBCancel) {
        // Binds Escape in the input map installed by the look and feel (if there is none, nothing is
        // bound and nothing is reported) to an action in the pane's own action map.
        InputMap inputMap = SwingUtilities.getUIInputMap(targetPane,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = targetPane.getActionMap();
        if (inputMap == null)
            return;
        // The same key string links the Escape keystroke in the input map to the action in the
        // action map; both entries must use it.
        final String ESC = "TATEscapeButton";
        actionMap.put(ESC, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // doClick fires the button's listeners as if it were pressed, so Escape runs the
                // same cancel logic.
                jBCancel.doClick();
            }
        });
        // WHEN_IN_FOCUSED_WINDOW means Escape acts whenever the window holding targetPane has
        // focus, not just when the pane itself does.
        LookAndFeel.loadKeyBindings(inputMap, new Object[]{
                KeyStroke.getKeyStroke("ESCAPE"), ESC,});
    }
}
