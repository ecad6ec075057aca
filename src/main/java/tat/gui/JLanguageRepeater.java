/*
 * Controls the player's language repeater, which loops playback between a start and an end time.
 * Ten buttons in a five-column grid set those times from the player's current media time, store
 * them in two bookmark slots, and restore start or end from those slots. They also clear the end
 * and restart or continue playback. A toggle switches repeating on and off. Each handler reads the
 * repeater fetched from the player, so the player must be supplied through the constructor or
 * setPlayer before any button is used.
 */
package tat.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.media.Time;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import tat.component.TatDialog;
import tat.media.TatPlayer;

/**
 * Button labels are fixed English text; only the title comes from the resource bundle.
 */
public class JLanguageRepeater extends TatDialog {
  /**
   * Fetched from the player and replaced together with it in setPlayer.
   */
  private TatPlayer.LanguageRepeater languageRepeater = 
                                               null;
  private TatPlayer player = null;
  private JButton jBCancel;
  private JButton jBMarkEnd;
  private JButton jBMarkStart;
  private JButton jButton1;
  private JButton jButton2;
  private JButton jButton3;
  private JButton jButton4;
  private JButton jButton5;
  private JButton jButton6;
  private JToggleButton jTBRepeat;
  
  public JLanguageRepeater  (TatPlayer player, java.awt.Frame parent, boolean modal) {
   super (parent, modal);
   this.player = player;
   this.languageRepeater = player.getLanguageRepeater ();
   initComponents ();
  }
  
  /**
   * Leaves player and repeater null; setPlayer must be called before the handlers run.
   */
  public JLanguageRepeater  () {
   initComponents ();
  }

  private void initComponents() {//GEN-BEGIN:initComponents
        jBMarkStart = new JButton();
        jBMarkEnd = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jBCancel = new JButton();
        jButton3 = new JButton();
        jButton5 = new JButton();
        jButton4 = new JButton();
        jButton6 = new JButton();
        jTBRepeat = new JToggleButton();

        // Zero rows with five columns wraps the ten controls into two rows of five.
        getContentPane().setLayout(new GridLayout(0, 5));

        // The window's close control does not hide or dispose the dialog here.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Uses the default locale, unlike dialogs that pass MeOrgSystem.locale.
        setTitle(ResourceBundle.getBundle ("tat/gui/MeOrgGui").getString("Language_Repeater"));
        setResizable(false);
        jBMarkStart.setText("Mark Start");
        jBMarkStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMarkStartActionPerformed(evt);
            }
        });

        getContentPane().add(jBMarkStart);

        jBMarkEnd.setText("Mark End");
        jBMarkEnd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMarkEndActionPerformed(evt);
            }
        });

        getContentPane().add(jBMarkEnd);

        jButton1.setText("Continue");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton1);

        jButton2.setText("Play from start");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton2);

        jBCancel.setText("Clear End");
        jBCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBCancelActionPerformed(evt);
            }
        });

        getContentPane().add(jBCancel);

        jButton3.setText("Bookmark Start");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton3);

        jButton5.setText("Bookmark end");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton5);

        jButton4.setText("Set start to B1");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton4);

        jButton6.setText("Set end to B2");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton6);

        // Selected before the item listener is attached, so this does not call setRepeat; the
        // repeater's repeat flag is left as it was.
        jTBRepeat.setSelected(true);
        jTBRepeat.setText("Pause");
        jTBRepeat.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jTBRepeatItemStateChanged(evt);
            }
        });

        getContentPane().add(jTBRepeat);

        pack();
    }//GEN-END:initComponents

    /**
     * Restores the end from bookmark slot 1; an empty slot (null) leaves the end unchanged.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
      Time target = languageRepeater.getBookmark (1);
      if (target == null) return;
      languageRepeater.setEnd (target);
    }//GEN-LAST:event_jButton6ActionPerformed

    /**
     * Restores the start from bookmark slot 0; an empty slot leaves the start unchanged.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
      Time target = languageRepeater.getBookmark (0);
      if (target == null) return;
      languageRepeater.setStart (target);
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Sets the end and stores the same time in slot 1, so "Set end to B2" can return to it after
     * the end is moved or cleared.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
      Time time = player.getPlayer ().getMediaTime ();
      languageRepeater.setEnd (time);
      languageRepeater.setBookmark (1, time);

    }//GEN-LAST:event_jButton5ActionPerformed

    /**
     * Sets the start and stores the same time in slot 0 for later use by "Set start to B1".
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
      Time time = player.getPlayer ().getMediaTime ();
      languageRepeater.setStart (time);
      languageRepeater.setBookmark (0, time);
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
      languageRepeater.LRPlayStart ();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
      languageRepeater.LRContinue ();

    }//GEN-LAST:event_jButton1ActionPerformed

  /**
   * A null end clears only the end mark; the start and bookmarks stay.
   */
  private void jBCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCancelActionPerformed
    languageRepeater.setEnd (null);
    
  }//GEN-LAST:event_jBCancelActionPerformed

  private void jBMarkStartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMarkStartActionPerformed
    languageRepeater.setStart (player.getPlayer ().getMediaTime ());
  }//GEN-LAST:event_jBMarkStartActionPerformed

  /**
   * Selected means repeating is on, so the button offers "Pause"; deselected shows "Repeat".
   */
  private void jTBRepeatItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jTBRepeatItemStateChanged
    if (evt.getStateChange () == evt.SELECTED) {
      languageRepeater.setRepeat (true);
      this.jTBRepeat.setText ("Pause");
    } else {
      languageRepeater.setRepeat (false);
      this.jTBRepeat.setText ("Repeat");
    }
  }//GEN-LAST:event_jTBRepeatItemStateChanged

  private void jBMarkEndActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMarkEndActionPerformed
    languageRepeater.setEnd (player.getPlayer ().getMediaTime ());

	}
  
  public static void main (String args[]) {
    new JLanguageRepeater (new TatPlayer (null), null, false).show ();
  }
  
  /**
   * Swaps the controlled player and fetches its repeater, so later button presses act on the new
   * player.
   */
  public void setPlayer (TatPlayer player) {
    this.player = player;
    languageRepeater = player.getLanguageRepeater ();
  }

}
