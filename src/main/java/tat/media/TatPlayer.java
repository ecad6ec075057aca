/*
 * Plays media files from a Playlist through a JMF Player and reports its progress to the GUI.
 * mediaPlay closes the current player, creates a new one and calls realize. It then blocks until a
 * start, error or close event clears startWait. controllerUpdate advances the player step by step:
 * realize complete sets up the video window, gain and controls and then prefetches, prefetch
 * complete starts playback, and end of media or an error starts a PlayThread that moves to the
 * next track. State, rate and control changes go out as property change events. A ProgressThread
 * polls the media time to drive the progress bars and the A-B repeat.
 */
package tat.media;

import com.sun.media.MimeManager;
import com.sun.media.ui.PropertySheet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.media.Buffer;
import javax.media.Control;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Duration;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.Time;
import javax.media.control.BitRateControl;
import javax.media.control.FrameGrabbingControl;
import javax.media.format.FormatChangeEvent;
import javax.media.format.VideoFormat;
import javax.media.util.BufferToImage;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.filechooser.FileFilter;

import tat.MeOrgSystem;
import tat.gui.JFVisual;
import tat.gui.JMeProgressBar;
import tat.gui.JSnapFrame;
import tat.misc.EasyFileFilter;
import tat.misc.Utils;

/**
 * Registered as the controller listener of each player it creates, and as the gain listener of
 * that player's gain control.
 */
public class TatPlayer implements ControllerListener, GainChangeListener {

	/**
	 * Publishes the "state", "rate", "controlPlugins" and "controlGrabber" changes.
	 */
	private PropertyChangeSupport propertyChangeSupport= new PropertyChangeSupport(this);

	protected Playlist playlist= null;

	private JFileChooser jf= null;

	/**
	 * Replaced by mediaPlay and set to null by killCurrentPlayer, so any method may find it null
	 * between tracks.
	 */
	protected Player player= null;

	/**
	 * Taken from the current player in setGainControl and cleared in killCurrentPlayer.
	 */
	protected GainControl gc= null;

	protected Control controlPlugins= null;

	protected Component componentPlugins= null;

	protected FrameGrabbingControl controlGrabber= null;

	protected JSnapFrame frameSnap= null;

	protected JFVisual visualwin= null;

	protected JFrame controlwin= null;

	/**
	 * Holds one of the constants below and changes only through setState, so every change is
	 * reported to listeners.
	 */
	private int state= STOP;

	public static final int PREPARE= 1;

	public static final int PLAY= 2;

	public static final int STOP= 3;

	public static final int PAUSE= 4;

	public static final int DURATIONUPDATE= 5;

	public static final int ERROR= 6;

	/**
	 * Last known playback rate. setRate sets it to 0 when asked to change the rate while there is
	 * no player.
	 */
	private float rate= 0f;

	/**
	 * volLevel and volMute follow the last gain change event, so the next player's gain control
	 * starts with the same level and mute.
	 */
	private float volLevel= 0.7f;

	private boolean volMute= false;

	/**
	 * Gain listeners added to each new player's gain control in setGainControl and removed again
	 * in killCurrentPlayer.
	 */
	private Vector gCListener= new Vector();

	private Vector mediaDurationBars= new Vector();

	/**
	 * At most one progress thread is kept here. It is started on a duration update and stopped in
	 * killCurrentPlayer.
	 */
	private ProgressThread progressThread= null;

	private LanguageRepeater languageRepeater= new LanguageRepeater();

	/**
	 * Seconds PlayThread waits before auto-advancing, unless a forced delay is given.
	 */
	private int playDelay= 0;

	public boolean isPlayThreadStop() {
		return playThreadStop;
	}

	public void setPlayThreadStop(boolean playThreadStop) {
		this.playThreadStop = playThreadStop;
	}

	/**
	 * Set by stopPlayer and cleared by mediaPlay. PlayThread checks it before and after its delay,
	 * so a stop cancels an auto-advance that is still waiting.
	 */
	protected boolean playThreadStop= false;

	private String message;

	private String curFilename= null;

	/**
	 * Volatile because mediaPlay polls it on the calling thread while controller event handlers
	 * clear it.
	 */
	protected volatile boolean startWait;

	/**
	 * True only while processControllerError calls killCurrentPlayer, so that the kill does not
	 * wait for a close event.
	 */
	protected boolean boolErrorClose= false;

	/**
	 * killCurrentPlayer sets this false just before closing the player and then polls it.
	 * processControllerClosed or processControllerError sets it true again.
	 */
	protected boolean boolMediaClosed= true;

	private boolean showHidden;

	/**
	 * playLock makes mediaPlay calls run one after another, killLock does the same for
	 * killCurrentPlayer, and rateLock guards rate updates.
	 */
	protected Object playLock= new Object();

	protected Object killLock= new Object();

	Object rateLock= new Object();

	public TatPlayer() {
	}

	public TatPlayer(Playlist pl) {
		setPlaylist(pl);
	}

	public boolean isShowHidden() {
		return showHidden;
	}

	/**
	 * Takes effect at once on an existing chooser. Otherwise it is applied when buildJf or
	 * buildJfExport creates the chooser.
	 */
	public void setShowHidden(boolean showHidden) {
		this.showHidden = showHidden;
		if (jf != null) {
			jf.setFileHidingEnabled(!showHidden);
		}
	}

	/**
	 * Inverts the MimeManager extension-to-type table into a table from type to a Vector of
	 * extensions, without duplicate extensions. For example, entries e1→t and e2→t give t→[e1,
	 * e2], in Hashtable enumeration order.
	 */
	private Hashtable getMimeTable() {
		Hashtable ht= MimeManager.getMimeTable();
		Hashtable newMimeTable= new Hashtable();
		for (Enumeration enumeration= ht.keys(); enumeration.hasMoreElements();) {
			Object ext= enumeration.nextElement();
			Object mime= ht.get(ext);
			String strDot= ext.toString();
			String mimeName= mime.toString();
			Vector vExtList;
			if (newMimeTable.containsKey(mimeName)) {
				vExtList= (Vector) newMimeTable.get(mimeName);
			} else {
				vExtList= new Vector();
				newMimeTable.put(mimeName, vExtList);
			}
			if (!vExtList.contains(strDot)) {
				vExtList.addElement(strDot);
			}
		}
		return newMimeTable;
	}

	/**
	 * One chooser is shared by open and save. It is reconfigured only when its dialog type
	 * differs, and the old filters are reset so the open-mode media filters do not carry over.
	 */
	protected void buildJfExport() {
		if (jf == null || jf.getDialogType() != JFileChooser.SAVE_DIALOG) {
			if (jf == null) {
				jf= new JFileChooser();
			} else {
				jf.resetChoosableFileFilters();
			}
			jf.setDialogType(JFileChooser.SAVE_DIALOG);

			jf.setFileHidingEnabled(!showHidden);
			jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jf.setMultiSelectionEnabled(false);

			// Two playlist filters, one for each extension, so exportFile can take the extension
			// from whichever filter is selected.
			EasyFileFilter eff= new EasyFileFilter();
			eff.setDescription(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString( "Playlist"));
			eff.setDisplayExt(true);
			eff.addExt("pls");
			jf.addChoosableFileFilter(eff);

			eff= new EasyFileFilter();
			eff.setDescription(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist"));
			eff.setDisplayExt(true);
			eff.addExt("m3u");
			jf.addChoosableFileFilter(eff);
		}

	}
	
	/**
	 * Builds one filter per MIME type, sorted by type name through the TreeSet. It then adds a
	 * playlist filter for m3u and pls, and an all-media filter holding every extension that
	 * MimeManager knows.
	 */
	protected void buildJf() {
		if (jf == null || jf.getDialogType() != JFileChooser.OPEN_DIALOG) {
			if (jf == null) {
				jf= new JFileChooser();
			} else {
				jf.resetChoosableFileFilters();
			}
			jf.setDialogType(JFileChooser.OPEN_DIALOG);

			jf.setMultiSelectionEnabled(true);
			jf.setFileHidingEnabled(!showHidden);
			jf.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

			Hashtable ht= getMimeTable();
			TreeSet t= new TreeSet(ht.keySet());
			for (Iterator iterator= t.iterator(); iterator.hasNext();) {
				String key= (String) iterator.next();
				Vector vList= (Vector) ht.get(key);
				EasyFileFilter eff= new EasyFileFilter();
				eff.setDescription(key);
				int size= vList.size();
				for (int i= 0; i < size; i++) {
					eff.addExt((String) vList.get(i));
				}
				jf.addChoosableFileFilter(eff);
			}

			EasyFileFilter eff= new EasyFileFilter();
			eff.setDescription(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist"));
			eff.setDisplayExt(true);

			eff.addExt("m3u");
			eff.addExt("pls");

			jf.addChoosableFileFilter(eff);

			Iterator iter= MimeManager.getMimeTable().keySet().iterator();

			eff= new EasyFileFilter();
			eff.setDescription(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("All_Media_Files"));
			eff.setDisplayExt(false);
			while (iter.hasNext()) {
				eff.addExt((String) iter.next());
			}
			jf.addChoosableFileFilter(eff);
		}
	}

	/**
	 * Shows the save dialog and writes the playlist to the chosen file. Nothing happens if the
	 * dialog is cancelled or no file is selected.
	 */
	public void exportFile(Component jFrameMain) throws IOException {
		buildJfExport();
		int i= jf.showSaveDialog(jFrameMain);

		if (i == JFileChooser.APPROVE_OPTION) {
			File file= jf.getSelectedFile();
			if (file == null) {
				return;
			}
			// Any dot counts as an extension. "mylist" with a filter whose extension 0 is "m3u"
			// becomes "mylist.m3u", while "my.list" is kept as typed.
			if (file.getName().indexOf(".") < 0) {
				FileFilter fileFilter= jf.getFileFilter();
				if (fileFilter != null && fileFilter instanceof EasyFileFilter) {
					file= new File(file.getAbsolutePath() + "." + ((EasyFileFilter) fileFilter).getExt(0));
				}
			}
			playlist.exportPlaylist(file);
		}
	}

	
	/**
	 * Files and directories, with multiple selection allowed, are handed to the playlist. A
	 * garbage collection and finalization run are requested afterwards.
	 */
	public void addFiles(Component jFrameMain) throws IOException {
		buildJf();
		int i= jf.showOpenDialog(jFrameMain);
		if (i == JFileChooser.APPROVE_OPTION) {
			playlist.insertMedia(jf.getSelectedFiles());
			System.gc();
			System.runFinalization();
		}
	}

	public void setPlaylist(Playlist aPlayList) {
		playlist= aPlayList;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	/**
	 * Records the values from the current gain control, so setGainControl can reapply them to the
	 * next player.
	 */
	public void gainChange(GainChangeEvent event) {
		volMute= event.getMute();
		volLevel= event.getLevel();
	}

	/**
	 * The rate steps up from the cached value: 0 goes to 2, and otherwise rate+1 (1→2→3). The
	 * player may accept a different rate, and setRate stores what it accepted.
	 */
	public void fastForward() {
		if (player == null)
			return;
		if (getRate() == 0.0f) {
			setRate(2);
		} else {
			setRate(1.0f + getRate());
		}
	}

	/**
	 * Steps the rate down by 1, and 0 goes to -1. From 2 the sequence is 1, 0, -1, -2.
	 */
	public void fastBackward() {
		if (player == null)
			return;
		if (getRate() == 0.0f) {
			setRate(-1f);
		} else {
			setRate(getRate() - 1.0f);
		}
	}

	public Player getPlayer() {
		return player;
	}

	public int getPlayDelay() {
		return playDelay;
	}

	public void setPlayDelay(int playDelay) {
		this.playDelay= playDelay;
	}

	public FrameGrabbingControl getControlGrabber() {
		return controlGrabber;
	}

	protected void setControlGrabber(FrameGrabbingControl controlGrabber) {
		FrameGrabbingControl oldvalue= this.controlGrabber;
		this.controlGrabber= controlGrabber;
		propertyChangeSupport.firePropertyChange("controlGrabber", oldvalue, controlGrabber);
	}

	public Control getControlPlugins() {
		return controlPlugins;
	}

	public void setControlPlugins(Control controlPlugins) {
		Control oldvalue= this.controlPlugins;
		this.controlPlugins= controlPlugins;
		propertyChangeSupport.firePropertyChange("controlPlugins", oldvalue, controlPlugins);
	}

	public int getState() {
		return state;
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new Integer values are equal.
	 */
	public void setState(int state) {
		int oldvalue= this.state;
		this.state= state;
		propertyChangeSupport.firePropertyChange("state", new Integer(oldvalue), new Integer(state));
	}

	public boolean getMute() {
		return volMute;
	}

	public float getLevel() {
		return volLevel;
	}

	/**
	 * Only the live gain control is changed. volMute follows once that control reports the change
	 * through gainChange.
	 */
	public void setMute(boolean mute) {
		if (gc != null && gc.getMute() != mute) {
			gc.setMute(mute);
		}
	}

	public void setLevel(float level) {
		if (gc != null) {
			gc.setLevel(level);
		}
	}

	/**
	 * The flag is set before the kill, so a PlayThread started by the resulting events, or one
	 * already waiting, returns without advancing.
	 */
	public void stopPlayer() {
		playThreadStop= true;
		killCurrentPlayer();
	}

	/**
	 * Plays the playlist's previous file and then applies the playlist rate, with 0 treated as 1.
	 * Failures go through realizeError.
	 */
	public void lastTrack() {
		String last= this.playlist.getPreviousFilename();
		if (last == null) {
			return;
		}
		File file= new File(last);
		try {
			mediaPlay(file);
			float dRate= playlist.getRate();
			if (dRate == 0)
				dRate= 1.0f;
			if (player != null && player.getRate() != dRate) {
				setRate(dRate);
			}
		} catch (Exception exception) {
			realizeError(exception);
		} finally {
			file= null;
			last= null;
		}
	}

	/**
	 * Returns 0 when there is no player or the player has no bit rate control.
	 */
	public float getBitRate() {
		if (player == null)
			return 0;
		BitRateControl bitrateC= (BitRateControl) player.getControl("javax.media.control.BitRateControl");
		if (bitrateC == null) {
			return 0;
		} else {
			return bitrateC.getBitRate();
		}
	}

	public long getMediaNanoseconds() {
		if (player == null)
			return -1;
		return player.getMediaNanoseconds();
	}

	/**
	 * Turns nanoseconds into "HH:MM:SS.ss". 3725500000000 ns is 3725.5 s, which gives 62 minutes
	 * and 5.5 s, then 1 hour and 2 minutes, so the result is "01:02:05.50".
	 */
	public static String formatTime(long nt) {
		double mediat= (double) nt / (double) 1000000000;
		long mediao= (long) mediat / 60;
		mediat= mediat % 60;
		long mediah= mediao / 60;
		mediao= mediao % 60;

		DecimalFormat df= new DecimalFormat("00");
		String time= df.format(mediah) + ":" + df.format(mediao) + ":";
		df= new DecimalFormat("00.00");
		time+= df.format(mediat);
		return time;
	}

	/**
	 * When the player reports a known duration, returns the current media time formatted by
	 * formatTime. Otherwise returns null.
	 */
	public String getDurationString() {
		if (player == null)
			return null;
		Time durT= player.getDuration();
		if (durT == Duration.DURATION_UNKNOWN || durT == null) {
			return null;
		}
		return formatTime(player.getMediaNanoseconds());
	}

	/**
	 * Returns 0 when there is no player or the duration is unknown.
	 */
	public long getDuration() {
		if (player == null)
			return 0;
		Time durT= player.getDuration();
		if (durT == Duration.DURATION_UNKNOWN || durT == null) {
			return 0;
		}
		return durT.getNanoseconds();
	}

	/**
	 * pos is a fraction of the duration: 0.25 of a 200 s track seeks to 50 s. The call is ignored
	 * while the duration is unknown.
	 */
	public void setMediaTime(double pos) {
		if (player == null)
			return;
		Time durT= player.getDuration();
		if (durT == Duration.DURATION_UNKNOWN || durT == null) {
			return;
		}
		player.setMediaTime(new Time((long) (durT.getNanoseconds() * pos)));
	}

	/**
	 * There are three cases. A prefetched player, for example after pause, is reset to rate 1 and
	 * started. A started player only has its rate reset to 1, which ends fast forward or backward.
	 * Otherwise the playlist's current file is opened and the playlist rate applied, with 0
	 * treated as 1.
	 */
	public void play() {
		float dRate= playlist.getRate();
		if (dRate == 0)
			dRate= 1.0f;

		if (player != null && player.getState() == Player.Prefetched) {
			if (player.getRate() != 1.0f) {
				setRate(1.0f);
			}
			player.start();
			if (state != PLAY) {
				setState(PLAY);
			}
		} else {
			if (player != null && player.getState() == Player.Started) {
				if (player.getRate() != 1.0f) {
					setRate(1.0f);
				}
				if (state != PLAY) {
					setState(PLAY);
				}
			} else {
				String curFile= playlist.getCurrentFilename();
				if (curFile == null) {
					return;
				}
				File file= new File(curFile);
				try {
					mediaPlay(file);
					if (player != null && player.getRate() != dRate) {
						setRate(dRate);
					}
				} catch (Exception e) {
					realizeError(e);
				} finally {
					file= null;
					curFile= null;
				}
			}
		}
	}

	/**
	 * Same sequence as lastTrack with the next filename. A null filename, such as at the end of
	 * the playlist, leaves everything unchanged.
	 */
	public void nextTrack() {
		String next= playlist.getNextFilename();
		if (next == null) {
			return;
		}
		File file= new File(next);
		try {
			mediaPlay(file);
			float rate= playlist.getRate();
			if (rate == 0)
				rate= 1.0f;
			if (player != null && player.getRate() != rate) {
				setRate(rate);
			}
		} catch (Exception e) {
			realizeError(e);
		} finally {
			file= null;
			next= null;
		}
	}

	/**
	 * Only the first error in a row acts. If the state is already ERROR, no further message or
	 * auto-advance is issued. Otherwise a PlayThread waits 2 s and then tries the next track.
	 */
	protected void realizeError(Exception e) {
		if (MeOrgSystem.ERRMSG)
			Utils.errlog(e);
		if (state != ERROR) {
			setMessage(e.getLocalizedMessage());
			setState(ERROR);
			new PlayThread(PlayThread.NEXTTRACK, 2).start();
		}
	}

	/**
	 * Stopping a started JMF player returns it to Prefetched, which is the case play() resumes
	 * from.
	 */
	public void pause() {
		if (player != null) {
			player.stop();
		}
		setState(PAUSE);
	}

	/**
	 * Closes the old player, creates a new one for the file and calls realize. The
	 * realize-then-prefetch-then-start chain then runs in controllerUpdate. The caller blocks,
	 * polling every 50 ms, until a start, error or close event clears startWait. Holding playLock
	 * makes concurrent calls take turns.
	 */
	void mediaPlay(File file) throws IOException, NoPlayerException {
		// Cleared here so that a later end of media or error may auto-advance again after an
		// earlier stopPlayer.
		playThreadStop= false;
		synchronized (playLock) {
			killCurrentPlayer();
			setState(PREPARE);
			// Raised before the player exists, so no event from the new player can clear it before
			// the wait starts.
			startWait= true;
			player= Manager.createPlayer(file.toURL());
			curFilename= file.getAbsolutePath();
			player.addControllerListener(this);
			player.realize();
			while (startWait) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					if (MeOrgSystem.DEBUG)
						Utils.errlog(e);
				}
			}
		}
	}

	/**
	 * This controllerUpdate function must be defined in order to implement a ControllerListener interface. This function
	 * will be called whenever there is a media event
	 */
	public synchronized void controllerUpdate(ControllerEvent event) {
		// Events are handled one at a time because the method is synchronized. The branches run in
		// order, so each event takes only the first type it matches.
		if (event instanceof PrefetchCompleteEvent) {
			processPrefetchComplete((PrefetchCompleteEvent) event);
		} else if (event instanceof RateChangeEvent) {
			// Records the rate the player reports without calling setRate on the player again.
			setRate(((RateChangeEvent) event).getRate(), false);
		} else if (event instanceof ControllerErrorEvent) {
			processControllerError((ControllerErrorEvent) event);
		} else if (event instanceof ControllerClosedEvent) {
			processControllerClosed((ControllerClosedEvent) event);
		} else if (event instanceof StartEvent) { // controller start event happens
			// Ends the wait in mediaPlay.
			startWait= false;
			if (player != null) {
				// When the playlist asks for no special rate (0 or 1), the cached rate is synced
				// to the player's actual rate.
				float dRate= playlist.getRate();
				if (dRate == 0 || dRate == 1.0f) {
					setRate(player.getRate(), false);
				}
			}
			setState(PLAY);
		} else if (event instanceof EndOfMediaEvent) { // end of media event is signalled by this event
			// The default PlayThread is NEXTTRACK with no forced delay, so playDelay applies.
			new PlayThread().start();
		} else if (event instanceof DurationUpdateEvent) {
			// A new progress thread is started only when none is running. Otherwise the running
			// one is told to reread the duration.
			if (progressThread == null || progressThread.isToContinue() == false) {
				progressThread= new ProgressThread();
				progressThread.setPriority(Thread.NORM_PRIORITY - 1);
				progressThread.start();
			}
			progressThread.setDurationChanged(true);
			setState(DURATIONUPDATE);
		} else if (event instanceof RealizeCompleteEvent) {
			processRealizeComplete((RealizeCompleteEvent) event);
		} else if (event instanceof FormatChangeEvent) {
			processFormatChange((FormatChangeEvent) event);
		}

	}

	protected void processFormatChange(FormatChangeEvent event) {
		createVisual();
	}

	/**
	 * Releases both waits: killCurrentPlayer's poll on boolMediaClosed and mediaPlay's poll on
	 * startWait.
	 */
	protected void processControllerClosed(ControllerClosedEvent event) {
		boolMediaClosed= true;
		startWait= false;
		setState(STOP);
	}

	/**
	 * Closes the player, then waits until the close event arrives. It then stops the progress
	 * thread, hides the windows, detaches the gain listeners and clears the per-player controls.
	 * The state becomes STOP even when there was no player.
	 */
	protected void killCurrentPlayer() {
		synchronized (killLock) {
			if (player != null) {
				curFilename= null;
				boolMediaClosed= false;
				try {
					player.close();
				} catch (Exception e) {
					if (MeOrgSystem.DEBUG)
						Utils.errlog(e);
				}
				// The poll has no timeout and ends only once boolMediaClosed is set true. It is
				// skipped on the error path, where the closed event would have to be handled
				// through the synchronized controllerUpdate that is already running the error
				// handler.
				if (!boolErrorClose) {
					while (!boolMediaClosed) {
						try {
							Thread.sleep(50);
						} catch (Exception e) {
							if (MeOrgSystem.DEBUG)
								Utils.errlog(e);
						}
					}
				}

				if (progressThread != null) {
					progressThread.setToContinue(false);
					progressThread= null;
				}
				if (visualwin != null) {
					visualwin.setVisible(false);
				}

				if (controlwin != null) {
					controlwin.setVisible(false);
				}

				// Detaches each external gain listener from the old control so it stops receiving
				// that player's events.
				if (gc != null && gCListener != null) {
					int size= gCListener.size();
					for (int i= 0; i < size; i++) {
						gc.removeGainChangeListener((GainChangeListener) gCListener.get(i));
					}
				}

				if (componentPlugins != null) {
					componentPlugins.setVisible(false);
				}

				gc= null;
				player.removeControllerListener(this);
				player= null;
				controlPlugins= null;
				componentPlugins= null;
				controlGrabber= null;
			}
			setState(STOP);
		}
	}

	/**
	 * Releases mediaPlay's wait, records the message and schedules a next-track attempt after a
	 * forced 2 s delay.
	 */
	protected void processControllerError(ControllerErrorEvent event) {
		startWait= false;
		if (MeOrgSystem.ERRMSG)
			Utils.errlog(event.getMessage());
		setMessage(event.getMessage());
		setState(ERROR);
		// True means no kill is in progress, so the player is closed here without the wait. False
		// means a kill is already waiting, and the assignment below releases it.
		if (boolMediaClosed) {
			boolErrorClose= true;
			killCurrentPlayer();
			boolErrorClose= false;
		}
		boolMediaClosed= true;

		new PlayThread(PlayThread.NEXTTRACK, 2).start();
	}

	/**
	 * Starting here completes the chain begun by realize in mediaPlay. StartEvent then releases
	 * mediaPlay's wait.
	 */
	protected void processPrefetchComplete(PrefetchCompleteEvent event) {
		player.start();
	}

	/**
	 * Shows the plugin control when it is an AWT Component, and centres its enclosing Frame on the
	 * screen. A 400x300 frame on a 1280x1024 screen is placed at (440, 362).
	 */
	public void showPluginViewer(Frame pframe) {
		if (player == null)
			return;
		Dimension frameSize= null;
		Frame frame= null;

		if (this.componentPlugins != null) {
			this.componentPlugins.setVisible(true);
		} else if (controlPlugins != null) {
			if (controlPlugins instanceof Component) {
				this.componentPlugins= (Component) controlPlugins;
				this.componentPlugins.setVisible(true);
				Component comp= this.componentPlugins;
				while (comp != null) {
					if (comp instanceof Frame) {
						frame= (Frame) comp;
						Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
						frameSize= frame.getSize();
						frame.setLocation((int) (screenSize.width - frameSize.getWidth()) / 2, (int) (screenSize.height - frameSize.getHeight()) / 2);
						break;
					}
					comp=comp.getParent();
				}
			}
		}
	}

	/**
	 * The visual component goes into one JFVisual window that is created once and reused. The
	 * window is hidden when the player has no visual component.
	 */
	protected void createVisual() {
		if (player == null)
			return;
		Component visual;

		if ((visual= player.getVisualComponent()) != null) {
			if (visualwin == null) {
				visualwin= new JFVisual(this);
			}
			visualwin.addVisual(visual);
			visualwin.show();
		} else {
			if (visualwin != null)
				visualwin.hide();
		}
	}

	/**
	 * Puts the player's control panel into one JFrame that is reused. The old content is removed
	 * first, and closing the frame only hides it.
	 */
	protected void createControl() {
		if (player == null)
			return;
		Component control;
		if ((control= player.getControlPanelComponent()) != null) {
			if (controlwin == null) {
				controlwin= new JFrame();
				controlwin.setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
			} else {
				controlwin.getContentPane().removeAll();
			}
			controlwin.getContentPane().add(control);
			controlwin.pack();
			controlwin.setVisible(true);
		} else {
			if (controlwin != null)
				controlwin.setVisible(false);
		}
	}

	/**
	 * Applies the cached mute to the new player's gain control. The level is the playlist volume
	 * when the system option asks for the last volume and that value is not negative, and volLevel
	 * otherwise. Each external listener is then registered and sent a GainChangeEvent with the
	 * current values, so views match at once. Without a gain control, listeners receive null.
	 */
	protected void setGainControl() {
		if (player == null)
			return;
		if ((gc= player.getGainControl()) != null) {
			gc.setMute(volMute);
			if(MeOrgSystem.getCurrInstance().isSetVolumnAsLastTime()){
				float dvol=playlist.getVolumn();
				if(dvol<0){
					dvol=volLevel;
				}
				gc.setLevel(dvol);				
			}else{
				gc.setLevel(volLevel);				
			}
			gc.addGainChangeListener(this);
			GainChangeEvent gcE= new GainChangeEvent(gc, gc.getMute(), gc.getDB(), gc.getLevel());
			int i= gCListener.size() - 1;
			for (; i >= 0; i--) {
				gc.addGainChangeListener((GainChangeListener) gCListener.get(i));
				((GainChangeListener) gCListener.get(i)).gainChange(gcE);
			}
		} else {
			int i= gCListener.size() - 1;
			for (; i >= 0; i--) {
				((GainChangeListener) gCListener.get(i)).gainChange(null);
			}
		}

	}

	/**
	 * If building the property sheet throws, nothing is shown.
	 */
	public void showPropsSheet(Frame frm) {
		if (player == null)
			return;
		PropertySheet sheet;
		try {
			sheet= new PropertySheet(frm, player);
		} catch (Exception e) {
			sheet= null;
		}
		if (sheet != null) {
			sheet.setVisible(true);
		}
	}

	/**
	 * Grabs the current frame, converts it to an Image using the buffer's video format and shows
	 * it in one reused JSnapFrame. Nothing happens without a grabber or when no image results.
	 */
	public void doSnapShot() {
		if (controlGrabber == null) {
			return;
		}
		Buffer buf= controlGrabber.grabFrame();
		BufferToImage btoi= new BufferToImage((VideoFormat) buf.getFormat());
		Image image= btoi.createImage(buf);
		if (image == null) {
			return;
		}
		if (frameSnap == null) {
			frameSnap= new JSnapFrame(image);
		} else {
			frameSnap.setImage(image);
		}
	}
	/**
	 * The window, gain and controls are set up before prefetch. The PrefetchCompleteEvent that
	 * follows starts playback.
	 */
	protected void processRealizeComplete(RealizeCompleteEvent event) {
		if (player == null)
			return;
		createVisual();
		setGainControl();
		setControlPlugins(player.getControl("com.sun.media.JMD"));
		setControlGrabber((FrameGrabbingControl) player.getControl("javax.media.control.FrameGrabbingControl"));
		player.prefetch();
	}

	public float getRate() {
		return rate;
	}

	public float setRate(float rate) {
		return setRate(rate, true);
	}

	/**
	 * With setRate true, the rate the player actually accepted is stored, or 0 when there is no
	 * player. With false, the given value is only recorded; the event handlers use this form.
	 * "rate" fires only when the stored value changes.
	 */
	public float setRate(float rate, boolean setRate) {
		synchronized (rateLock) {
			if (setRate && player != null) {
				rate= player.setRate(rate);
			}
			if (setRate && player == null) {
				rate= 0;
			}
			if (this.rate != rate) {
				float oldvalue= this.rate;
				this.rate= rate;
				propertyChangeSupport.firePropertyChange("rate", new Float(oldvalue), new Float(rate));
			}
		}
		return rate;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public GainControl getGainControl() {
		if (player == null)
			return null;
		return player.getGainControl();
	}

	public GainChangeListener getGCListener(int index) {
		return (GainChangeListener) gCListener.get(index);
	}

	/**
	 * Returns the live Vector. Changes to it affect the next setGainControl and killCurrentPlayer.
	 */
	public Vector getGCListener() {
		return gCListener;
	}

	public void setGCListener(int index, GainChangeListener listener) {
		gCListener.set(index, listener);
	}

	public void setGCListener(Vector listener) {
		gCListener= listener;
	}

	public void addGCListener(GainChangeListener listener) {
		gCListener.add(listener);
	}

	/**
	 * Also detaches the listener from the current gain control, so it stops at once rather than at
	 * the next track.
	 */
	public void removeGCListener(GainChangeListener listener) {
		gCListener.remove(listener);
		if (gc != null)
			gc.removeGainChangeListener(listener);
	}

	public JProgressBar getMediaDurationBars(int index) {
		return (JProgressBar) mediaDurationBars.get(index);
	}

	public Vector getMediaDurationBars() {
		return mediaDurationBars;
	}

	public void setMediaDurationBars(int index, JProgressBar bar) {
		mediaDurationBars.set(index, bar);
	}

	/**
	 * A null bar is ignored. A new bar takes the indeterminate flag of a running progress thread.
	 */
	public void addMediaDurationBars(JProgressBar bar) {
		if (bar == null) {
			return;
		}
		if (progressThread != null && progressThread.isToContinue()) {
			bar.setIndeterminate(progressThread.getIndeterminate());
		}
		mediaDurationBars.add(bar);
	}

	public void removeMediaDurationBars(JProgressBar bar) {
		mediaDurationBars.remove(bar);
	}

	public void setMediaDurationBars(Vector mediaDurationBars) {
		this.mediaDurationBars= mediaDurationBars;
	}

	public String getMessage() {
		return message;
	}

	protected void setMessage(String message) {
		this.message= message;
	}

	public String getCurrentFilename() {
		return curFilename;
	}

	protected void setCurrentFilename(String curFilename) {
		this.curFilename= curFilename;
	}

	/**
	 * action is PlayThread.PLAY or PlayThread.NEXTTRACK. Running it on a new thread keeps the
	 * blocking wait in mediaPlay off the caller.
	 */
	public void threadPlay(int action) {
		new PlayThread(action).start();
	}

	/**
	 * Polls the player every 50 ms to update the duration bars, apply the A-B repeat and push past
	 * a position that stops moving.
	 */
	private class ProgressThread extends Thread {

		private boolean toContinue= true;

		private boolean durationChanged= true;

		protected boolean indeterminate= true;

		public boolean getIndeterminate() {
			return indeterminate;
		}

		private void setIndeterminate(boolean b) {
			this.indeterminate= b;
			int i= mediaDurationBars.size() - 1;
			for (; i >= 0; i--) {
				((JProgressBar) mediaDurationBars.get(i)).setIndeterminate(b);
			}

		}

		/**
		 * Maps the position into each bar's range: 30 s of 120 s on a 0..1000 bar gives 250. With
		 * mediaFull 0, the float result is NaN and the int cast gives 0.
		 */
		private void setValue(long medianow, long mediaFull) {
			int i= mediaDurationBars.size() - 1;
			for (; i >= 0; i--) {
				JProgressBar bar= (JProgressBar) mediaDurationBars.get(i);
				bar.setValue((int) (((float) medianow / mediaFull) * (bar.getMaximum() - bar.getMinimum())));
				if (bar instanceof JMeProgressBar) {
					((JMeProgressBar) bar).setTimeInfo(medianow, mediaFull);
				} else {
					bar.setToolTipText(formatTime(medianow) + " / " + formatTime(mediaFull));
				}
			}

		}

		public void run() {
			Time durT= null;
			// Starts at -10 so the first poll never matches a real position.
			long medianowmo= -10;
			long mediaFull= 0;
			long medianow= 0;
			while (toContinue == true && player != null) {
				if (durationChanged == true) {
					durT= player.getDuration();
					// With an unknown duration the bars are zeroed and made indeterminate, and the
					// thread ends. The next duration update starts a new one.
					if (durT == Duration.DURATION_UNKNOWN || durT == null) {
						setValue(0, 0);
						setIndeterminate(true);
						break;
					}
					setIndeterminate(false);
					durationChanged= false;
				}
				medianow= player.getMediaTime().getNanoseconds();
				mediaFull= durT.getNanoseconds();
				Time bookmark0= languageRepeater.getStart();
				Time bookmark1= languageRepeater.getEnd();
				// A-B repeat applies only when repeat is on, both marks are set and the end is
				// after the start. With start 10 s and end 15 s, reaching 15 s seeks back to 10 s.
				if (languageRepeater.isRepeat && bookmark0 != null && bookmark1 != null && bookmark1.getNanoseconds() > bookmark0.getNanoseconds() && medianow >= bookmark1.getNanoseconds()) {
					player.setMediaTime(bookmark0);
				}

				// media time stuck while playing: nudge it forward
				if (medianowmo == medianow && player.getRate() == 1.0 && TatPlayer.this.getState() == PLAY) {
					medianowmo= medianow + 50;
					if (medianowmo >= mediaFull) {
						break;
					}
					player.setMediaTime(new Time(medianowmo));
				} else {
					medianowmo= medianow;
				}

				setValue(medianow, mediaFull);
				Thread.yield();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					if (MeOrgSystem.ERRMSG)
						Utils.errlog(e);
				}
			}
			// Marks the thread finished, so controllerUpdate starts a new one on the next duration
			// update.
			toContinue= false;
		}

		public boolean isToContinue() {
			return toContinue;
		}

		public void setToContinue(boolean toContinue) {
			this.toContinue= toContinue;
		}

		public boolean isDurationChanged() {
			return durationChanged;
		}

		public void setDurationChanged(boolean durationChanged) {
			this.durationChanged= durationChanged;
		}
	}

	/**
	 * Holds the A-B repeat range that ProgressThread reads, plus two bookmark slots. setStart,
	 * setEnd and setBookmark fire change events; the setLanguageRepeater methods do not.
	 */
	public class LanguageRepeater {

		/**
		 * Read directly by ProgressThread. It is on by default, so a range set with start and end
		 * repeats at once.
		 */
		boolean isRepeat= true;

		/**
		 * Exactly two slots, so index 0 or 1.
		 */
		private Time[] bookmark= new Time[2];

		private PropertyChangeSupport propertyChangeSupport= new PropertyChangeSupport(this);

		private Time start;

		private Time end;

		public LanguageRepeater() {
		}

		public void addPropertyChangeListener(PropertyChangeListener listener) {
			propertyChangeSupport.addPropertyChangeListener(listener);
		}

		public void removePropertyChangeListener(PropertyChangeListener listener) {
			propertyChangeSupport.removePropertyChangeListener(listener);
		}

		public Time getBookmark(int index) {
			return bookmark[index];
		}

		public Time[] getBookmark() {
			return bookmark;
		}

		public void setBookmark(int index, Time bookmark) {
			Time timeold= this.bookmark[index];
			this.bookmark[index]= bookmark;
			propertyChangeSupport.firePropertyChange("bookmark" + Integer.toString(index), timeold, bookmark);
		}

		public Time getStart() {
			return start;
		}

		public void setStart(Time aStart) {
			Time timeold= start;
			start= aStart;
			propertyChangeSupport.firePropertyChange("start", timeold, aStart);
		}

		public Time getEnd() {
			return end;
		}

		public void setEnd(Time aEnd) {
			Time timeold= end;
			end= aEnd;
			propertyChangeSupport.firePropertyChange("end", timeold, aEnd);
		}

		public void setLanguageRepeater(boolean isRepeat, Time start, Time end) {
			this.isRepeat= isRepeat;
			this.start= start;
			this.end= end;
		}

		public void setLanguageRepeater(Time start, Time end) {
			this.start= start;
			this.end= end;
		}

		public void LRPlayStart() {
			if (start == null)
				return;
			player.setMediaTime(start);
		}

		/**
		 * Moves on to the next segment: the old end becomes the start and the end is cleared. The
		 * repeat check then fails and playback continues until a new end is set.
		 */
		public void LRContinue() {
			if (end == null)
				return;
			start= end;
			end= null;
			player.setMediaTime(start);
		}

		public boolean isRepeat() {
			return isRepeat;
		}

		public void setRepeat(boolean repeat) {
			isRepeat= repeat;
		}
	}

	public LanguageRepeater getLanguageRepeater() {
		return languageRepeater;
	}

	/**
	 * PLAY calls play(). NEXTTRACK waits and then advances, unless a stop is requested or a player
	 * has started in the meantime.
	 */
	public class PlayThread extends Thread {

		/**
		 * Inside this class PLAY means 0, not the outer player state PLAY (2).
		 */
		public static final int PLAY= 0;

		public static final int NEXTTRACK= 1;

		int action= NEXTTRACK;

		/**
		 * -1 means no forced delay, so playDelay applies. realizeError and processControllerError
		 * pass 2, which sleeps 2000 ms.
		 */
		int forceDelay= -1;

		public void setForceDelay(int forceDelay) {
			this.forceDelay= forceDelay;
		}

		public PlayThread() {
		}

		public PlayThread(int action) {
			this.action= action;
		}

		public PlayThread(int action, int fd) {
			this.action= action;
			this.forceDelay= fd;
		}

		public void run() {
			if (playThreadStop) {
				return;
			}
			if (action == PLAY) {
				play();
			} else if (action == NEXTTRACK) {
				if (playDelay > 0 || forceDelay > 0) {
					try {
						if (forceDelay > 0) {
							Thread.sleep(forceDelay * 1000);
						} else {
							Thread.sleep(playDelay * 1000);
						}
					} catch (Exception e) {
						if (MeOrgSystem.ERRMSG)
							Utils.errlog(e);
					}
				}
				if (playThreadStop) {
					return;
				}
				// If the current player has started by now, for example after the user chose a
				// track during the delay, the advance is skipped.
				if (player != null) {
					int playerState= player.getState();
					if (playerState == Player.Started) {
						return;
					}
				}
				nextTrack();
			}
		}
	}

	/**
	 * When the system option is on, runs the configured command. A command with a space runs only
	 * if the part before the first space is an existing file; a command without a space runs
	 * unconditionally. It then closes the visual and snapshot windows and stops the player.
	 */
	public void beforeClose() {
		MeOrgSystem myOrgSystem=MeOrgSystem.getCurrInstance();
		if(myOrgSystem==null){
			return;
		}
		if (myOrgSystem.isOnStopExecute() ) {
			String exeProgram = myOrgSystem.getOnStopExecuteProgram();
			if(exeProgram!=null){
				exeProgram=exeProgram.trim();
			}
			if (exeProgram != null && "".equals(exeProgram) == false) {
				int exeParams = exeProgram.indexOf(" ");
				boolean toExecute = false;
				if (exeParams >= 0) {
					File ff = new File(exeProgram.substring(0, exeParams));
					toExecute = ff.exists() && ff.isFile();
				} else {
					toExecute = true;
				}
				if (toExecute) {
					try {
						Utils.errlog("\"" + exeProgram + "\" is  about to initiat.");
						Runtime.getRuntime().exec(exeProgram);
						Utils.errlog("\"" + exeProgram + "\" is  about initiated.");
					} catch (IOException e) {
						Utils.errlog(e);
					}
				}

			}
		}
		if (visualwin != null) {
			visualwin.beforeClose();
		}
		if (frameSnap != null) {
			frameSnap.beforeClose();
		}
		stopPlayer();
	}

	/**
	 * Stops the player and disposes of the windows this object created.
	 */
	protected void finalize() throws Throwable {
		stopPlayer();
		if (progressThread != null) {
			progressThread.setToContinue(false);
			progressThread= null;
		}
		if (visualwin != null) {
			visualwin.dispose();
			visualwin= null;
		}
		if (controlwin != null) {
			controlwin.dispose();
			controlwin= null;
		}
		if (frameSnap != null) {
			frameSnap.dispose();
			frameSnap= null;
		}
		super.finalize();
	}

	/**
	 * Null until a dialog has first been built.
	 */
	public JFileChooser getJf() {
		return jf;
	}

}
