/*
 * Saves a frame's location, size and extended state (such as maximized) to a properties file and
 * restores them later. The constructor adds a window listener. When the user asks to close the
 * frame and saving is switched on, it calls beforeClose, then saveState. saveState first switches
 * a maximized frame back to normal, so the saved bounds are its un-maximized ones.
 * setSaveState(true) loads right away through beforeShow. loadState applies location, then size,
 * then extended state, each in its own try, so a bad entry skips only that step.
 */
package tat.component;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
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
public class TatFrame extends JFrame {
    // 註記是否需要保存狀態
    private boolean saveState = false;
    // 要保存的變數值
    private Properties propertiesToSave = null;

    /**
     * The listener is added only here, so every frame built this way saves on close once
     * setSaveState(true) has been called.
     */
    public TatFrame() {
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
            }

            // Runs only when the user asks to close the frame; a plain dispose() does not send
            // windowClosing.
            public void windowClosing(WindowEvent evt) {
                if (saveState)// 當連續此功能時,才需要去呼叫副程式
                    beforeClose();
            }
        });
    }

    /**
     * 
     * 在視窗關閉時,做一些設定檔的動作
     */
    public void beforeClose() {
        // A failed write is only logged, and only when ERRMSG is set, so closing goes ahead
        // anyway.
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
        // The point is copied into x and y before it is converted to screen coordinates in place.
        // The screen values are used only for the overflow tests, and the component values for
        // show.
        Point p = e.getPoint(); // get the origin point of the mouse click
        x = p.x; // we need to seperate x and y value
        y = p.y;
        Toolkit osToolkit = Toolkit.getDefaultToolkit();

        Insets insets = osToolkit.getScreenInsets(getGraphicsConfiguration());
        Dimension screenSize = osToolkit.getScreenSize();
        // converts this point from a coordinate space in a source component to
        // be relative to the target component
        SwingUtilities.convertPointToScreen(p, e.getComponent());
        // get the recommended size for the menu pops up
        Dimension size = popup.getPreferredSize();
        if (p.x + size.width > screenSize.width - insets.right)
            x -= size.width; // adjust if menu exceeds screen
        // Example: screen height 1080, bottom inset 40, click at screen y 1000, menu height 120.
        // Then 1120 > 1040, so the menu opens upward by 120.
        if (p.y + size.height > screenSize.height - insets.bottom)
            y -= size.height; // adjust if menu exceeds screen

        // show the popup menu
        popup.show(e.getComponent(), x, y);
    }

    public Properties saveState() throws IOException {
        // Writes to the default per-class file and puts the geometry and State keys into
        // propertiesToSave itself.
        return saveState(null, propertiesToSave);
    }

    public Properties saveState(String filePath, Properties props)
            throws IOException {
        if (props == null) {
            props = new Properties();
        }

        // Extended state is a bit mask; MAXIMIZED_BOTH is 6. Only an exact match is normalized, so
        // a state such as iconified-and-maximized is saved with whatever bounds the frame reports.
        int frameState = getExtendedState();
        props.setProperty("State", Integer.toString(frameState));
        if (frameState == JFrame.MAXIMIZED_BOTH) {
            // 為了要記錄原本的視窗狀態
            // 令之座標與長寬為原有的參數,避免在loadState出現不好的狀況
            // 只有在記錄最大化的screen p才需要去修改
            setExtendedState(JFrame.NORMAL);
        }

        props.setProperty("LocationX", Integer.toString(getX()));
        props.setProperty("LocationY", Integer.toString(getY()));
        props.setProperty("Width", Integer.toString(getWidth()));
        props.setProperty("Height", Integer.toString(getHeight()));

        FileOutputStream fos = null;
        try {
            // Defaults to the class name under MeOrgSystem's directory, and otherwise adds
            // ".properties" when it is missing. This matches loadState, so the same argument finds
            // the same file.
            if (filePath == null) {
                filePath = MeOrgSystem.getCurrInstance().getDirectory()
                        + getClass().getName() + ".properties";
            } else if (!filePath.endsWith(".properties"))
                filePath += ".properties";
            File targetFile = new File(filePath);
            fos = new FileOutputStream(targetFile);
            if (MeOrgSystem.DEBUG)
                Utils.errlog("Save State:" + targetFile.getAbsolutePath());
            props.store(fos, getClass().getName());
        } finally {
            if (fos != null)
                fos.close();
        }
        return props;
    }
    
    public Properties loadState() throws IOException {
        return loadState(null);
    }
    
    public Properties loadState(String filePath) throws IOException {
        FileInputStream fis = null;

        Properties props = new Properties();
        try {
            if (filePath == null) {
                filePath = MeOrgSystem.getCurrInstance().getDirectory()
                        + getClass().getName() + ".properties";
            } else if (!filePath.endsWith(".properties"))
                filePath += ".properties";
            File targetFile = new File(filePath);
            fis = new FileInputStream(targetFile);
            if (MeOrgSystem.DEBUG)
                Utils.errlog("Load State:" + targetFile.getAbsolutePath());
            // Only reading the file can throw out of this method; that IOException is what
            // beforeShow treats as "no saved state".
            props.load(fis);
        } finally {
            if (fis != null)
                fis.close();
        }

        // A missing key gives null, and parseInt(null) throws NumberFormatException. It is logged
        // here and this step is skipped, while the steps after it still run.
        try {
            setLocation(Integer.parseInt(props.getProperty("LocationX")), Integer
                    .parseInt(props.getProperty("LocationY")));
        } catch (Exception ex) {
            if (MeOrgSystem.ERRMSG)
                Utils.errlog(ex);
        }
        try {
            // Size is only applied when the frame is resizable, so call setResizable before
            // setSaveState(true).
            if (isResizable())
                setSize(Integer.parseInt(props.getProperty("Width")), Integer
                        .parseInt(props.getProperty("Height")));
        } catch (Exception ex) {
            if (MeOrgSystem.ERRMSG)
                Utils.errlog(ex);
        }

        try {
            // Applied last, so the bounds set above become the frame's normal bounds. Example:
            // State 6 maximizes the frame, and un-maximizing returns it to the saved LocationX/Y
            // and Width/Height.
            setExtendedState(Integer.parseInt(props.getProperty("State")));
        } catch (Exception ex) {
            if (MeOrgSystem.ERRMSG)
                Utils.errlog(ex);
        }

        return props;
    }

    private void initComponents() {
    }

    public boolean isSaveState() {
        return saveState;
    }

    public void setSaveState(boolean isToSaveState) {
        saveState = isToSaveState;
        // Loading happens as soon as saving is turned on. Setting the flag false only stops saving
        // on close.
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
        // Repainting is held off during the move and resize, and the caller's flag is put back
        // after.
        boolean oldIgnoreRepaintFlag = getIgnoreRepaint();

        setIgnoreRepaint(true);

        boolean visible = isVisible();

        try {
            saveProp = loadState();
        } catch (IOException ex) {
            // No readable file means the frame is centered on screen each run until a close writes
            // one.
            setLocationRelativeTo(null);
            // if can't not load,set the screen location to center for each time
            // this application is run
            if (MeOrgSystem.ERRMSG)
                Utils.errlog(ex);
        }
        // Sets the visibility the frame had before loading again, so loading does not show or hide
        // it.
        setVisible(visible);

        setIgnoreRepaint(oldIgnoreRepaintFlag);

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
        // Set this before the frame closes. The object passed is written as-is and has the
        // geometry and State keys added to it.
        this.propertiesToSave = propertiesToSave;
    }

}
