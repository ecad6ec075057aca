/*
 * Toolbar toggle button that mutes a TatPlayer and pops up a JVolControl slider window beside
 * itself. Hovering over the button places and shows the window. While the window is visible,
 * moving the button or the owning frame places it again, so it follows the toolbar. Selecting the
 * button mutes the player and deselecting it unmutes it. The button starts disabled, so it reacts
 * to clicks only once it is enabled.
 */
package tat.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import tat.MeOrgSystem;
import tat.media.TatPlayer;

/**
 * This is the volume button on the toolbar..<br>
 *
 *
 *
 */
public class JTBMute extends JToggleButton
{
  protected TatPlayer player = null;
  protected JVolControl jVolControl = null;
  protected Frame frame = null;

  /** Creates new form JTBMute */
  public JTBMute(Frame frame , TatPlayer player)
  {
    this.frame = frame;
    // Built from the constructor arguments, so it gets the player even though the player field is
    // assigned only further down.
    jVolControl = new JVolControl(frame, player);
    // A null frame is allowed; then only moves of the button itself place the popup again.
    if (frame!=null)
      frame.addComponentListener(new ComponentAdapter() {
	    public void componentMoved(ComponentEvent evt) {
	      formComponentMoved(evt);
	    }
	  });
    this.player = player;
    setIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Volume16.gif")));
    setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui" , MeOrgSystem.locale).getString("Mute_(Alt-M)"));
    setDisabledIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Vdisable16.gif")));
    setPreferredSize(new Dimension(25, 22));
    setSelectedIcon(new ImageIcon(getClass().getResource("/tat/toolbarGraphic/Mute16.gif")));
    setEnabled(false);
    addComponentListener(new ComponentAdapter() {
		public void componentMoved(ComponentEvent evt) {
		  jTBMuteComponentMoved(evt);
		}
	});
    addItemListener(new ItemListener() {
	public void itemStateChanged(ItemEvent evt) {
	  jTBMuteItemStateChanged(evt);
	}
	});
    addMouseListener(new MouseAdapter() {
	public void mouseEntered(MouseEvent evt) {
	  jTBMuteMouseEntered(evt);
	}
	});
  }

  private void formComponentMoved(ComponentEvent evt) {
    if (jVolControl.isVisible())
      setJVolControlLocation();

  }

  private void jTBMuteComponentMoved(ComponentEvent evt) {
    if (jVolControl.isVisible())
      setJVolControlLocation();
  }

  private void jTBMuteMouseEntered(MouseEvent evt) {
    if (jVolControl == null)
      jVolControl = new tat.gui.JVolControl(frame ,player);
    // Placing comes before show so the window first appears at its final spot.
    setJVolControlLocation();
    jVolControl.show();
  }


  /**
   * Get the JVolControl window for this player.
   */
  public tat.gui.JVolControl getJVolControl() {
    return jVolControl;
  }


  protected void setJVolControlLocation() {
    // getLocationOnScreen needs the button to be showing, which holds when the pointer enters it
    // or it is moved while the popup is up.
    Point point = getLocationOnScreen();
    int y = point.y + getHeight();

    /* Show the window below the button, or above it when it would
     * run past the bottom of the screen.
     */
    Toolkit tk = Toolkit.getDefaultToolkit();
    Insets screenInsets = tk.getScreenInsets(getGraphicsConfiguration());
    Dimension screenSize = tk.getScreenSize();
    Dimension preferredSize = jVolControl.getPreferredSize();
    // Example: a button top at 1030 with height 22 gives y=1052; with a 20-pixel popup and a
    // usable screen bottom of 1040, 1072 > 1040, so y becomes 1010 and the popup sits above the
    // button.
    if ((y + preferredSize.height) > (screenSize.height - screenInsets.bottom))
      y = point.y - preferredSize.height;


    // Right-aligns the popup with the button: its right edge lands on the button's right edge.
    jVolControl.setLocation(point.x + getWidth() - jVolControl.getWidth(), y);

  }

  private void jTBMuteItemStateChanged(ItemEvent evt) {
    // The toggle state is the mute state: selected mutes and deselected unmutes.
    player.setMute(evt.getStateChange() == ItemEvent.SELECTED);
  }

  protected void finalize() throws Throwable {
    // Disposes the popup's native window too, since the window is owned by the frame rather than
    // by this button.
    if  (jVolControl  != null)
      jVolControl.dispose();
    player = null;
    jVolControl=null;
    frame = null;
    super.finalize();
  }
}
