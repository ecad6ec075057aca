/*
 * Undecorated popup window holding one volume slider that drives a TatPlayer's level. Each show
 * starts a four-second KillThread timer that hides and disposes the window unless the timer is
 * disarmed. Mouse entry into the window or the slider disarms it, while mouse exit from either, or
 * loss of focus, closes the window at once. Moving the slider clears mute and sets a level between
 * zero and one.
 */
package tat.gui;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JSlider;
import javax.swing.JWindow;

import tat.MeOrgSystem;
import tat.media.TatPlayer;

/**
 * This is just a JWindow that pop one top of each player.<br>
 * The volume control just tell the player to set the volume.<br>
 *
 */
public class JVolControl extends JWindow
{
  /**
   * Timer from the latest show call; older timers are disarmed rather than interrupted.
   */
  private KillThread killThread = null;

  /**
   * Null when the no-argument constructor is used; then slider moves change nothing.
   */
  private TatPlayer player = null;


  public JVolControl(Frame frame)
  {
    super(frame);
    initComponents();
  }


  public JVolControl(Frame frame , TatPlayer player)
  {
    super(frame);
    this.player = player;
    initComponents();
  }


  /** Creates new form JVolControl */
  public JVolControl()
  {
    initComponents();
  }

  private void initComponents()
  {

    jSVolControl = new javax.swing.JSlider();

    addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt)
      {
        formFocusLost(evt);
      }
    });

    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseExited(java.awt.event.MouseEvent evt)
      {
        formMouseExited(evt);
      }

      public void mouseEntered(java.awt.event.MouseEvent evt)
      {
        formMouseEntered(evt);
      }
    });

    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt)
      {
        closeDialog(evt);
      }
    });

    addWindowFocusListener(new WindowFocusListener() {
      public void windowGainedFocus(WindowEvent evt)
      {
      }

      public void windowLostFocus(java.awt.event.WindowEvent evt)
      {
        formWindowLostFocus(evt);
      }
    });

    jSVolControl.setPreferredSize(new java.awt.Dimension(80, 20));
    // Starts disabled; the slider is exposed through getJSVolControl, so callers decide when it
    // becomes usable.
    jSVolControl.setEnabled(false);
    jSVolControl.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt)
      {
        jSVolControlStateChanged(evt);
      }
    });

    jSVolControl.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseExited(java.awt.event.MouseEvent evt)
      {
        jSVolControlMouseExited(evt);
      }

      public void mouseEntered(java.awt.event.MouseEvent evt)
      {
        jSVolControlMouseEntered(evt);
      }
    });

    getContentPane().add(jSVolControl, java.awt.BorderLayout.CENTER);

    // pack sizes the window around the slider's 80x20 preferred size, which is the size JTBMute
    // reads when placing the window.
    pack();

  }

  private void jSVolControlStateChanged(javax.swing.event.ChangeEvent evt)
  {
    JSlider slider = (JSlider)evt.getSource();
    if (player!=null)
    {
      player.setMute(false);
      // Level is value divided by maximum: in JSlider's default 0–100 range, a value of 50 gives
      // 0.5 and 100 gives 1.0.
      player.setLevel((float)slider.getValue()/slider.getMaximum());
    }
  }

  /**
   * Get the volume slider
   */
  public javax.swing.JSlider getJSVolControl() {
    return jSVolControl;
  }


  private void formMouseEntered(java.awt.event.MouseEvent evt)
{
    // Keeps the window open while the pointer is over it: the pending timer will find kill false
    // and leave the window alone.
    if (killThread!=null)
      killThread.setKill(false);
}

    private void jSVolControlMouseEntered(java.awt.event.MouseEvent evt)
{
    if (killThread!=null)
      killThread.setKill(false);

}

    private void jSVolControlMouseExited(java.awt.event.MouseEvent evt)
{
    closeDialog(null);
}

    private void formMouseExited(java.awt.event.MouseEvent evt)
{
    closeDialog(null);

}

    private void formFocusLost(java.awt.event.FocusEvent evt)
{
    closeDialog(null);
}

    private void formWindowLostFocus(java.awt.event.WindowEvent evt)
{
    closeDialog(evt);
}

    /** Hide and dispose this window */
  private void closeDialog(java.awt.event.WindowEvent evt)
{
    hide();
    // Hiding and then disposing also releases the native window; a later show makes it displayable
    // again.
    dispose();

}

  /**
   * Auto hide after 4 seconds..
   */
  public void show()
  {
    super.show();
    // we set a timer here to make it disappaer
    if (killThread!=null)
      killThread.setKill(false);

    killThread = new KillThread();
    killThread.start();
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[])
  {
    new JVolControl().show();
  }

  private javax.swing.JSlider jSVolControl;


  /**
   * The KillThread is like a timer to let this window disappear after 4 seconds
   */
  public class KillThread extends Thread
  {
    /**
     * Armed by default; this class itself only ever sets it to false. Volatile because the event
     * thread writes it while the timer thread reads it.
     */
    private volatile boolean kill = true;
    public void run()
    {
      try
      {
        sleep(4000);
      }
      catch (InterruptedException ex)
      {
        // An interrupt ends the wait early, and the code still goes on to the close check below.
        if (MeOrgSystem.ERRMSG)
          tat.misc.Utils.errlog(ex);
      }
      // After 4000 ms, the window is hidden and disposed on the event thread unless this timer was
      // disarmed.
      if (kill)
        java.awt.EventQueue.invokeLater(() -> {
          // Checked again on the event thread because the pointer may enter the window between the
          // first check and this task running.
          if (kill)
            JVolControl.this.closeDialog(null);
        });
    }

    public boolean isKill()
    {
      return kill;
    }

    public void setKill(boolean kill)
    {
      this.kill = kill;
    }

  }

}
