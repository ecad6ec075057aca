/*
 * Shows a registered pop-up component next to a host component when the mouse enters the host, and
 * hides it after a delay or when the host is clicked. register stores the host-to-component pair
 * in a table and adds this manager as the host's mouse listener. mouseEntered calls showPopup,
 * which hides the current popup, places the new one below or above the host (shifted left near the
 * right edge), shows it through PopupFactory, and starts a KillThread. That thread sleeps and then
 * hides the popup on the event thread unless a newer timer has disarmed it. currentHost, popup and
 * killThread are shared by every host that uses one manager, so only one popup is open at a time.
 */
package tat.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JToolBar;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import tat.MeOrgSystem;
import tat.misc.Utils;

/**
 * 在mouseOver時顯示出popup的視窗
 *  
 */
public class TatPopupManager extends MouseAdapter implements ComponentListener {
    /**
     * stopHide, delayHide and hidePopup(Component) act only when given this host, so calls from
     * other hosts are ignored.
     */
    protected Component currentHost = null;

    /**
     * Stays referenced after hiding; it is replaced on the next show.
     */
    protected Popup popup = null;

    /**
     * Hashtable accepts no null keys or values, so register with a null popup throws
     * NullPointerException.
     */
    protected Hashtable cTable = new Hashtable();

    /**
     * Holds only the newest timer; each earlier one is disarmed through setKill(false) before it
     * is replaced.
     */
    protected KillThread killThread = null;

    /**
     * getSharedInstance returns this one object, so every host using it shares a single popup and
     * timer.
     */
    protected static TatPopupManager sharedInstance = new TatPopupManager();

    public static TatPopupManager getSharedInstance() {
        return sharedInstance;
    }

    /**
     * A click hides the popup only if the clicked component is the host now showing one.
     */
    public void mouseClicked(MouseEvent e) {
        hidePopup(e.getComponent());
    }

    protected void showPopup(Component host) {
        Component target = (Component) cTable.get(host);
        // An unregistered or invisible host shows nothing and leaves any open popup alone.
        if (target == null || !host.isVisible())
            return;

        // 先隱藏目前顯示中的popup
        hidePopup();

        PopupFactory factory = PopupFactory.getSharedInstance();

        Point hPoint = host.getLocationOnScreen(); // 取得component在螢幕中的座標
        Toolkit osToolkit = Toolkit.getDefaultToolkit();
        Insets insets = osToolkit
                .getScreenInsets(host.getGraphicsConfiguration());
        Dimension screenSize = osToolkit.getScreenSize();

        int hHeight = host.getHeight();
        int tHeight = target.getHeight();
        // The target's current size is used, not its preferred size, so it must already be sized.
        // Example: host at screen y 900, 20 high, target 200 high, screen 1080 with bottom inset
        // 40. Then 900 + 20 + 200 = 1120 > 1040, so the target goes to y 699, ending just above
        // the host; otherwise it would go to y 921.
        int tWidth = target.getWidth();

        // 若下方無可放元件的空間,則把元件放在上方
        if (hPoint.getY() + hHeight + tHeight > screenSize.height - insets.bottom)
            hPoint.translate(0, -(tHeight + 1));
        else
            hPoint.translate(0, hHeight + 1);

        // 若右方無可放元件的空間,則把元件放在左方
        if (hPoint.getX() + tWidth > screenSize.width - insets.right)
            hPoint.translate(-tWidth, 0);

        currentHost = host;
        // PopupFactory takes screen coordinates here, which is why hPoint was taken from
        // getLocationOnScreen.
        popup = factory.getPopup(host, target, (int)hPoint.getX(), (int)hPoint.getY());
        popup.show();
        // Each show replaces the timer, so the popup hides 4000 ms after the most recent show.
        startKillThread();
    }

    public void mouseEntered(MouseEvent e) {
        showPopup(e.getComponent());
    }

    /**
     * A one-shot timer. kill is volatile because the event thread clears it while this thread
     * reads it.
     */
    public class KillThread extends Thread {
        long sleepTime = 4000;

        private volatile boolean kill = true;
        public KillThread(){
            
        }
        public KillThread(long sleepTime){
            this.sleepTime = sleepTime;
        }
        public void run() {
            try {
                // An interrupt is logged and then the hide goes ahead early, as if the delay had
                // run out.
                sleep(sleepTime);
            } catch (InterruptedException ex) {
                if (MeOrgSystem.ERRMSG)
                    Utils.errlog(ex);
            }
            // Checked again on the event thread, where a newer popup disarms this timer.
            if (kill)
                java.awt.EventQueue.invokeLater(() -> {
                    // Checked again here because a newer show or stopHide may clear kill between
                    // the check on this thread and this runnable running.
                    if (kill)
                        hidePopup();
                });
        }

        public boolean isKill() {
            return kill;
        }

        public void setKill(boolean kill) {
            this.kill = kill;
        }
    }

    public void startKillThread() {
        // The old thread keeps sleeping but finds kill false and does nothing.
        if (killThread != null)
            killThread.setKill(false);

        killThread = new KillThread();
        killThread.start();
    }

    /**
     * Disarms the timer, so the popup stays open until a click, another show, or an explicit hide.
     */
    public void stopHide(Component host) {
        if (host == null || !host.equals(currentHost))
            return;
        if (killThread != null)
            killThread.setKill(false);
    }

    /**
     * 設定Popup會在多久後再隱藏
     */
    public void delayHide(Component host, long delay) {
        if (host == null || !host.equals(currentHost))
            return;
        if (killThread != null)
            killThread.setKill(false);
        
        // Restarts the countdown with delay milliseconds in place of the 4000 ms default.
        killThread = new KillThread(delay);
        killThread.start();
    }
    protected Window findParentWindow(Component host) {
        if (host == null)
            return null; // 本component沒參考到任何component

        Component parent = host;
        // Climbs getParent() until it reaches a Window, or returns null when the chain ends first.
        while (true) {
            parent = parent.getParent();
            if (parent == null || parent instanceof Window)
                break; // 根據JFC說明,沒有參考到任何component的component為window
        }

        return parent == null ? null : (Window)parent;
    }

    protected JToolBar findParentJToolBar(Component host) {
        if (host == null)
            return null; // 本component沒參考到任何component

        Container container = host.getParent();
        // Returns the nearest enclosing JToolBar, or null if there is none.
        while (container != null && !(container instanceof JToolBar))
            container = container.getParent();

        return container == null ? null : (JToolBar)container;
    }

    /**
     * 註冊要顯示的popup component
     */
    public void register(Component host, Component popup) {
        if (host == null)
            return;

        cTable.put(host, popup);
        // This manager becomes the host's mouse listener, so mouseEntered and mouseClicked drive
        // the popup.
        host.addMouseListener(this);
    }
    
    /**
     * 自component Table中拿掉此component,但不是拿掉此HOST
     */
    public void unregister(Component host) {
        if (host == null)
            return;
        
        // The mouse listener stays attached; later entries find no target, and showPopup returns.
        cTable.remove(host);
    }

    public void hidePopup() {
        if (popup != null)
            popup.hide();
    }

    public void hidePopup(Component host) {
        if (host == null || !host.equals(currentHost))
            return;

        // Unlike hidePopup(), this ignores hosts other than currentHost, so leaving or clicking
        // another host cannot close this popup.
        if (popup != null)
            popup.hide();
    }

    protected void finalize() throws Throwable {
        cTable = null;
    }

    public void componentMoved(ComponentEvent e) {
        // The placement is worked out again from the host's new screen position.
        showPopup(e.getComponent());
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
        // Hides the popup only when the hidden component is currentHost.
        hidePopup(e.getComponent());
    }

    public void componentShown(ComponentEvent e) {
    }
}
