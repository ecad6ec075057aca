/*
 * Keeps a sortable, filterable table of media files as a playlist, and tracks one current row in
 * playIndex. getNextFilename, getPreviousFilename and getCurrentFilename step over enabled rows,
 * either in row order or in the shuffled order held in randomPlaylist, and each of them moves
 * playIndex through setPlayIndex, which fires a change event. The insertMedia methods add
 * placeholder rows under the inherited rowlock, and UpdateThread instances fill in the media
 * details afterwards on background threads. Player state, rate and gain events are written back
 * into the current row. Playlist names and play settings are saved to and loaded from properties
 * files in the system directory.
 */
package tat.media;

import com.sun.media.MimeManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.swing.JFileChooser;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import tat.MeOrgSystem;
import tat.gui.JPlaylist;
import tat.misc.EasyFileFilter;
import tat.misc.ExtTableModel;
import tat.misc.TableModelStore;
import tat.misc.TableSorter;
import tat.misc.Utils;

// table columns: 0 song, 1 artist, 2 album, 3 track, 4 genre, 5 filename,
// 6 year, 7 composer, 8 duration, 9 play count, 10 bit rate, 11 comment,
// 12 enabled, 13 volume, 14 rate
public class TableSorterPlaylist
    extends TableSorter
    implements Playlist, PropertyChangeListener, GainChangeListener {

  /**
   * When set, next and previous go through randomPlaylist instead of row order.
   */
  private boolean randomPlay;
  /**
   * When false, both insertMedia paths skip any file whose absolute path is already in the file
   * name column.
   */
  private boolean allowDuplicate;
  /**
   * Lets forward navigation wrap from the last row to the first. Backward navigation wraps whether
   * or not this is set.
   */
  private boolean repeat;
  /**
   * Extensions accepted when no file chooser filter is in use, taken from the keys of the media
   * framework's mime table. The lookup is case-sensitive.
   */
  private Collection filter = MimeManager.getMimeTable().keySet();

  /**
   * Sorter (view) row now playing, or -1 for none. It is assigned only in setPlayIndex, so every
   * change fires a property change event.
   */
  private int playIndex = -1;
  //TODO: update playFilename
  private String playFilename = null;
  /**
   * Base-row numbers in shuffled play order, built by buildRandomPlaylist. It is null while random
   * play is off.
   */
  protected int[] randomPlaylist = null;

  /**
   * The same object that the superclass holds as its model, kept with the subtype so its data
   * vector and fire methods can be reached.
   */
  protected ExtTableModel extModel = null;

  /**
   * Source of the state, rate and gain events that this table listens to.
   */
  protected TatPlayer player;
  /**
   * Name of the active playlist. saveAs and the playlist file operations use it as a file stem
   * under the system directory.
   */
  protected String playlistName = "";

  /**
   * list of all playlist names
   */
  protected Vector playlists = new Vector();
  /**
   * Arrays.binarySearch is used on this array, so it has to stay sorted ascending. Extensions are
   * lowercased before they are looked up.
   */
  protected String[] playlistExt = new String[] {
      "m3u", "pls"
  };

  /**
   * Registers for the player's property and gain events. The table model is set separately, by the
   * other constructor or by setModel.
   */
  public TableSorterPlaylist(TatPlayer player) {
    this.player = player;
    player.addPropertyChangeListener(this);
    player.addGCListener(this);
  }

  public TableSorterPlaylist(TatPlayer player, ExtTableModel model) {
    this(player);
    this.setModel(model);
  }

  /**
   * Only the "state" and "rate" properties are acted on. Each one writes into the current row,
   * which then shows in the table like any other edit.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if ("state".equals(evt.getPropertyName())) {
      int value = ( (Integer) evt.getNewValue()).intValue();
      // On PLAY, the play count goes up, with a missing count treated as 0.
      // On ERROR, the row is disabled so navigation skips it.
      if (value == TatPlayer.PLAY) {
        // The bounds check keeps a stale or -1 play index from reaching the model.
        if (this.getPlayIndex() >= 0 &&
            this.getPlayIndex() < this.getRowCount()) {
          Integer i_count = (Integer) getValueAt(getPlayIndex(), JPlaylist.cPlaycount);
          int count = 1;
          if (i_count != null) {
            count = i_count.intValue() + 1;
          }
          setValueAt(new Integer(count), getPlayIndex(), JPlaylist.cPlaycount);
        }
      }
      else if (value == TatPlayer.ERROR) {
        setValueAt(Boolean.FALSE, getPlayIndex(), JPlaylist.cTemp);
      }
    }

    // The new rate is kept in the row's rate column, and getRate reads it back from there.
    if ("rate".equals(evt.getPropertyName())) {
      setValueAt(evt.getNewValue(), getPlayIndex(), JPlaylist.cPlayRate);
    }
  }

  /**
   * Restores the playlist names and play settings written by saveState from the properties file
   * named after this class. A null result means nothing was saved, so the defaults stay. Names are
   * appended to the existing vector, not swapped in for it.
   */
  public void loadState() throws IOException {
    Properties ps = Utils.loadState(MeOrgSystem.getCurrInstance().getDirectory() +
                                    this.getClass().getName());
    if (ps == null) {
      return;
    }

    int itemCount = 0;
    try {
      // A missing ItemCount reaches parseInt as null and throws NumberFormatException, which is
      // reported as an IOException.
      itemCount = Integer.parseInt(ps.getProperty("ItemCount"));
    }
    catch (NumberFormatException ex) {
      throw new IOException("Get Item Count Error");
    }
    // Empty entries are dropped. For example, ItemCount=2 with Item0="Rock" and Item1="" adds only
    // "Rock".
    for (int i = 0; i < itemCount; i++) {
      String tmp = ps.getProperty("Item" + Integer.toString(i));
      if (!Utils.isEmpty(tmp)) {
        this.playlists.add(tmp);
      }
    }

    this.playlistName = ps.getProperty("PlaylistName");
    boolean randomPlay = Boolean.valueOf(ps.
                                         getProperty("RandomPlay", "false")).
        booleanValue();

    boolean repeat = Boolean.valueOf(ps.getProperty("Repeat", "false")).
        booleanValue();

    // Going through the setter, instead of assigning the field, also rebuilds the shuffled order
    // when random play is on.
    this.setRandomPlay(randomPlay);
    this.setRepeat(repeat);
  }

  /**
   * Writes the same keys that loadState reads: Item0..ItemN-1, ItemCount, PlaylistName, RandomPlay
   * and Repeat.
   */
  public void saveState() throws IOException {
    Properties ps = new Properties();
    int itemCount = this.playlists.size();
    for (int i = 0; i < itemCount; i++) {
      ps.setProperty("Item" + Integer.toString(i),
                     (String) this.playlists.get(i));
    }
    ps.setProperty("ItemCount", Integer.toString(itemCount));
    ps.setProperty("PlaylistName", this.playlistName);
    ps.setProperty("RandomPlay", Boolean.toString(this.isRandomPlay()));
    ps.setProperty("Repeat", Boolean.toString(this.isRepeat()));
    Utils.saveState(MeOrgSystem.getCurrInstance().getDirectory() +
                    this.getClass().getName(), ps);
  }

  /**
   * TableModelStore writes the rows first. The properties file at the same name is then read back,
   * PlayIndex is added, and it is written again, so the play position is stored next to the rows.
   */
  public void saveAs(String filename) throws IOException {
    TableModelStore.saveAs(filename, this);
    Properties table = Utils.loadState(filename);
    table.setProperty("PlayIndex", Integer.toString(this.getPlayIndex()));
    Utils.saveState(filename, table);
  }

  /**
   * The finally block sets a play index even when loading throws. It uses 0 when PlayIndex is
   * missing or unreadable and does not scroll the view. setPlayIndex turns a value at or above the
   * row count into -1, so PlayIndex=7 with only 5 rows gives -1.
   */
  public void loadFrom(String filename) throws IOException {
    int playIndex = 0;
    try {
      TableModelStore.loadFrom(filename, this);
      Properties table = Utils.loadState(filename);
      try {
        playIndex = Integer.parseInt(table.getProperty("PlayIndex", "0"));
      }
      catch (NumberFormatException ex) {
      }
    }
    finally {
      this.setPlayIndex(playIndex, false);
    }
  }

  /**
   * Each save has its own try block, so a failed settings save still lets the rows of a named
   * playlist be saved.
   */
  public void beforeClose() {
    try {
      this.saveState();
    }
    catch (IOException ex1) {
      if (MeOrgSystem.ERRMSG) {
        Utils.errlog(ex1);
      }
    }
    if (!Utils.isEmpty(this.playlistName)) {
      try {
        this.saveAs(MeOrgSystem.getDirectory() + this.playlistName);
      }
      catch (IOException ex2) {
        if (MeOrgSystem.ERRMSG) {
          Utils.errlog(ex2);
        }
      }
    }

  }

  public void setModel(ExtTableModel tableModel) {
    this.extModel = tableModel;
    super.setModel(tableModel);
  }

  /**
   * A valid current row is returned as it is. Otherwise the scan starts at row 0 and selects the
   * first enabled row. For rows [disabled, enabled] it checks row 0, moves to row 1 and sets
   * playIndex to 1. If every row is disabled, the index passes the end, wraps to 0, meets the
   * start a second time with round set and becomes -1, which clears playIndex and returns null.
   */
  public String getCurrentFilename() {
    int rspCount = this.getRowCount();
    if (rspCount <= 0) {
      return null;
    }

    if (this.playIndex >= 0 && rspCount > this.playIndex) {
      return (String) getValueAt(this.playIndex, JPlaylist.cFilename);
    }
    int index = 0;
    int startRow = index;
    boolean isEnabled = true;
    boolean round = false;
    do {
      if (rspCount <= index) {
        index = index % rspCount;
      }
      if (index == startRow) {
        if (round) {
          index = -1;
        }
        else {
          round = true;
        }
      }
      if (index < 0) {
        break;
      }
      isEnabled = Boolean.TRUE.equals(getValueAt(index, JPlaylist.cTemp));
      if (!isEnabled) {
        index++;
      }
    }
    while (! (isEnabled || index < 0));

    this.setPlayIndex(index);
    if (index < 0) {
      return null;
    }
    return (String) getValueAt(this.playIndex, JPlaylist.cFilename);
  }

  /**
   * A null vector counts as no playlists, and isPlaylistExists treats it the same way.
   */
  public int getPlaylistsCount() {
    if (this.playlists == null) {
      return 0;
    }
    return this.playlists.size();
  }

  public boolean isPlaylistExists(String name) {
    if (this.playlists == null) {
      return false;
    }
    return this.playlists.contains(name);
  }

  /**
   * return index in this.randomPlaylist array whose value is the base row of index
   * @param index int
   * @return int
   */
  protected int mapPlayIndexInRandomPlaylist(int index) {
    int rspCount = this.getRowCount();
    if (rspCount <= 0 || index < 0 || index >= rspCount) {
      return -1;
    }

    int rToReturn = -1;
    int indTmp = -1;
    // The sorter row is turned into its base row through the active index array, which is
    // filterIndexes while filtering and indexes otherwise. That base row is then found in the
    // shuffled array by a linear search.
    if (isFilter) {
      indTmp = filterIndexes[index];
    }
    else {
      indTmp = indexes[index];
    }

    int rndPlaylistSize = this.randomPlaylist.length;
    for (int i = 0; i < rndPlaylistSize; i++) {
      if (indTmp == this.randomPlaylist[i]) {
        rToReturn = i;
        break;
      }
    }
    return rToReturn;
  }

  /**
   * return position in the indexes array whose value is randomPlaylist[randomIndex]
   * @param randomIndex int
   * @return int
   */
  protected int mapRandomPlaylistIndexInIndexes(int randomIndex) {
    int rspCount = this.getRowCount();
    if (rspCount <= 0 || randomIndex < 0 || randomIndex >= rspCount) {
      return -1;
    }

    int retVal = -1;
    int indTmp = this.randomPlaylist[randomIndex];

    // This is the inverse of mapPlayIndexInRandomPlaylist. It takes the base row in the given
    // shuffled slot and finds its position in the active index array, which is a sorter row.
    int[] indArray = isFilter ? filterIndexes : this.indexes;
    int indSize = indArray.length;
    for (int k = 0; k < indSize; k++) {
      if (indTmp == indArray[k]) {
        retVal = k;
        break;
      }
    }

    return retVal;
  }

  /**
   * Forward step through the shuffled order, reached only from getNextFilename while random play
   * is on. It walks slots the same way the sequential loop walks rows, and it checks the enabled
   * flag on the base model because slots hold base rows.
   */
  protected String getRNextFilename() {

    int rndPlaylistSize = this.randomPlaylist.length;

    if (rndPlaylistSize <= 0) {
      return null;
    }

    // A current row that isn't found maps to -1, so the search starts at slot 0. Only with repeat
    // does the last slot wrap to slot 0.
    int startRow = this.mapPlayIndexInRandomPlaylist(this.playIndex) + 1;
    if (startRow >= rndPlaylistSize && this.repeat) {
      startRow = 0;
    }

    // Example: randomPlaylist [4,1,3] with the current row mapping to base row 1 (slot 1). The
    // search starts at slot 2, and if base row 3 is enabled, the result is the sorter row whose
    // index entry is 3.
    int index = startRow;
    boolean isEnabled = true;
    boolean round = false;
    int mapIndex = -1;
    do {
      if (rndPlaylistSize <= index) {
        if (this.repeat) {
          index = 0;
        }
        else {
          index = -1;
        }
      }
      if (index >= 0) {
        if (index == startRow) {
          if (round) {
            index = -1;
          }
          else {
            round = true;
          }
        }
      }
      if (index < 0) {
        break;
      }
      isEnabled = Boolean.TRUE.equals(model.getValueAt(randomPlaylist[index],
          JPlaylist.cTemp));
      if (!isEnabled) {
        index++;
      }
    }
    while (! (isEnabled || index < 0));

    // A slot of -1 maps to -1, so setPlayIndex clears the current row and null is returned.
    mapIndex = this.mapRandomPlaylistIndexInIndexes(index);
    this.setPlayIndex(mapIndex);
    if (mapIndex < 0) {
      return null;
    }

    return (String) getValueAt(this.playIndex, JPlaylist.cFilename);
  }

  /**
   * When the system is set to close after playback, wrapup runs on a new thread, and this call
   * returns without waiting for it.
   */
  public void afterLastSongIsPlayed() {
    final MeOrgSystem meorg = MeOrgSystem.getCurrInstance();
    if (meorg.isCloseWhenFinish()) {
      new Thread() {
        public void run() {
          meorg.wrapup();
        }
      }.start();
    }
  }

  /**
   * Returns the next enabled row's file name and makes it current. A null result, whether the list
   * ended or the row has no file name, triggers afterLastSongIsPlayed.
   */
  public String getNextFilename() {
    int rspCount = this.getRowCount();
    if (rspCount <= 0) {
      return null;
    }

    int start = this.playIndex;

    if (this.randomPlay) {
      String song = this.getRNextFilename();
      if (song == null) {
        afterLastSongIsPlayed();
      }
      return song;
    }

    // Searching starts just after the current row. With no current row (-1), it starts at row 0.
    // Only with repeat does the last row wrap to row 0.
    int startRow = start + 1;
    if (startRow >= rspCount && this.repeat) {
      startRow = 0;
    }

    // The loop stops on an enabled row or on -1. It reaches startRow a second time only after a
    // full lap with repeat on, and that means no row is enabled. Example: 3 rows with playIndex 2
    // and repeat off gives startRow 3, which becomes -1 and returns null. With repeat on, startRow
    // becomes 0 instead.
    int index = startRow;
    boolean isEnabled = true;
    boolean round = false;
    do {

      if (rspCount <= index) {
        if (this.repeat) {
          index = 0;
        }
        else {
          index = -1;
        }
      }
      if (index >= 0) {
        if (index == startRow) {
          if (round) {
            index = -1;
          }
          else {
            round = true;
          }
        }
      }
      if (index < 0) {
        break;
      }
      isEnabled = Boolean.TRUE.equals(getValueAt(index, JPlaylist.cTemp));
      if (!isEnabled) {
        index++;
      }
    }
    while (! (isEnabled || index < 0));

    // Setting -1 here clears the current row when nothing playable is left.
    this.setPlayIndex(index);
    if (index < 0) {
      afterLastSongIsPlayed();
      return null;
    }
    String song = (String) getValueAt(this.playIndex, JPlaylist.cFilename);
    if (song == null) {
      afterLastSongIsPlayed();
    }
    return song;
  }

  /**
   * Backward step through the shuffled order. It starts one slot before the current row's slot and
   * wraps from the first slot to the last whether or not repeat is set. Disabled entries are
   * skipped until the start slot comes round again, and then the result is -1.
   */
  public String getRPreviousFilename() {
    int rspCount = this.getRowCount();
    if (rspCount <= 0) {
      return null;
    }

    int startRow = this.mapPlayIndexInRandomPlaylist(this.playIndex) - 1;
    boolean isEnabled = true;
    if (startRow < 0) {
      startRow = rspCount - 1;
    }

    int index = startRow;
    boolean round = false;
    int mapIndex = -1;
    do {
      if (rspCount <= index) {
        index = 0;
      }
      else if (index < 0) {
        index = rspCount - 1;
      }
      if (index == startRow) {
        if (round) {
          index = -1;
          break;
        }
        else {
          round = true;
        }
      }
      if (index >= 0) {
        isEnabled = Boolean.TRUE.equals(model.getValueAt(randomPlaylist[index],
            JPlaylist.cTemp));
        if (!isEnabled) {
          index--;
        }
      }
    }
    while (!isEnabled);
    mapIndex = this.mapRandomPlaylistIndexInIndexes(index);
    this.setPlayIndex(mapIndex);
    if (mapIndex < 0) {
      return null;
    }

    return (String) getValueAt(this.playIndex, JPlaylist.cFilename);

  }

  /**
   * Backward navigation always wraps. Example: 4 rows with playIndex 0 gives startRow 3. With
   * playIndex -1, startRow is -2 and also becomes 3.
   */
  public String getPreviousFilename() {
    int rspCount = this.getRowCount();

    if (rspCount <= 0) {
      return null;
    }

    int start = this.playIndex;

    if (this.randomPlay) {
      return this.getRPreviousFilename();
    }

    int startRow = start - 1;
    boolean isEnabled = true;
    if (startRow < 0) {
      startRow = rspCount - 1;
    }

    int index = startRow;
    boolean round = false;
    // Decrementing from row 0 gives -1, which the next pass wraps to the last row. Meeting
    // startRow a second time ends the loop with -1, so when every row is disabled, playIndex is
    // cleared and null is returned.
    do {
      if (rspCount <= index) {
        index = 0;
      }
      else if (index < 0) {
        index = rspCount - 1;
      }
      if (index == startRow) {
        if (round) {
          index = -1;
          break;
        }
        else {
          round = true;
        }
      }
      if (index >= 0) {
        isEnabled = Boolean.TRUE.equals(getValueAt(index, JPlaylist.cTemp));
        if (!isEnabled) {
          index--;
        }
      }
    }
    while (!isEnabled);

    this.setPlayIndex(index);
    if (index < 0) {
      return null;
    }
    return (String) getValueAt(this.playIndex, JPlaylist.cFilename);
  }

  /**
   * The playing row is remembered as a base row before the filter changes the sorter rows, then
   * mapped back afterwards. With no play index, the last played file name is looked up in the
   * file name column instead. The random order is rebuilt because the active index array changed.
   */
  public void setFilter(int[] filterIndexes) {
    int base = -1;
    if (this.getPlayIndex() >= 0) {
      base = this.convertSorterRowtoBaseRow(this.getPlayIndex());
    }
    super.setFilter(filterIndexes);
    // The file name lookup is used only when no current row survived, so a file that was playing
    // before can be found again after the filter changed the sorter rows.
    if (this.getPlayIndex() < 0) {
      base = binarySearch(JPlaylist.cFilename, this.getPlayFilename());
    }
    this.setPlayIndex(this.convertBaseRowtoSorterRow(base));
    // This rebuild happens whether or not random play is on.
    this.randomPlaylist = this.buildRandomPlaylist();
  }

  /**
   * The superclass updates its index arrays first, and the play index and shuffled order are
   * adjusted after that.
   */
  public void reallocateIndexes(TableModelEvent evt) {
    super.reallocateIndexes(evt);
    int type = evt.getType();
    int from = evt.getFirstRow();
    int to = evt.getLastRow();

    if ( (type == TableModelEvent.INSERT || type == TableModelEvent.DELETE) &&
        this.playIndex >= 0) {
      // Rows added at or before the playing row move it down; rows removed move it up, to the row
      // before the removed ones when the playing row itself is removed.
      if (from <= this.playIndex) {
        if (type == TableModelEvent.INSERT) {
          // Examples: with playIndex 5, inserting rows 1–2 gives 7. Deleting rows 2–3 gives max(3,
          // 1) = 3. Deleting rows 4–6, which includes the playing row, gives max(2, 3) = 3.
          this.setPlayIndex(this.playIndex + (to - from + 1));
        }
        else {
          this.setPlayIndex(Math.max(this.playIndex - (to - from + 1), from - 1));
        }
      }
    }

    if (this.randomPlay) {
      // A header-row event means the whole table changed, so the shuffle is rebuilt from scratch.
      // Any other event adjusts the existing array through getNewIndexes.
      if (from == TableModelEvent.HEADER_ROW) {
        this.randomPlaylist = this.buildRandomPlaylist();
      }
      else {
        //TODO: optimize random play list
        this.randomPlaylist = getNewIndexes(evt, this.randomPlaylist,
                                            this.getRowCount(), from, to);
      }
    }
  }

  /**
   * Convenience overloads: hidden files follow the system setting, the chooser's filter is
   * applied, and rows go at the end (-1).
   */
  public void insertMedia(Object[] list) throws IOException {
    insertMedia(list, MeOrgSystem.getCurrInstance().isShowHidden());
  }

  public void insertMedia(File[] sel) throws IOException {
    insertMedia(sel, MeOrgSystem.getCurrInstance().isShowHidden());
  }

  public void insertMedia(Object[] list, boolean showhidden) throws
      IOException {
    insertMedia(list, true, showhidden, -1);
  }

  /**
   * Placeholder rows are added on the calling thread, then one insert event covers the whole
   * range. The update thread starts afterwards at below-normal priority and fills in the media
   * details. It registers as a model listener only inside run, so the insert event fired here does
   * not shift its own range.
   */
  public void insertMedia(Object[] list, boolean useAutoFilter,
                          boolean showhidden, int index) throws IOException {

    UpdateThread updateThread = new UpdateThread();
    insertMedia(list, updateThread, useAutoFilter, showhidden, index);

    int from = updateThread.getFrom();
    if (from >= 0) {
      this.extModel.fireTableRowsInserted(from, updateThread.getTo());
    }
    updateThread.setPriority(Thread.NORM_PRIORITY - 1);
    updateThread.start();
  }

  /**
   * Lines starting with # and empty lines are skipped, and relative paths resolve against the
   * playlist's own folder. Returns null when the file names no entries.
   */
  protected File[] processPlaylistFile(File f) throws IOException {
    if (f == null) {
      return null;
    }
    File[] tracks = null;
    Vector v = new Vector();
    FileReader fi = null;
    BufferedReader br = null;
    try {
      fi = new FileReader(f);
      br = new BufferedReader(fi);
      String line = null;
      File trackFile = null;
      // Relative entries resolve against the folder that holds the playlist file.
      String dir = f.getParent();
      do {
        line = br.readLine();
        if (line != null) {
          line = line.trim();
          if (!line.startsWith("#") && line.length() > 0) {
            trackFile = new File(line);
            if (!trackFile.isAbsolute()) {
              trackFile = new File(dir + File.separator + line);
            }
            if (trackFile != null) {
              v.add(trackFile);
            }
          }
        }
      }
      while (line != null);

    } finally {
      if (br != null) {
        br.close();
      }
      if (fi != null) {
        fi.close();
      }
    }
    int vsize = v.size();
    if (v != null && vsize > 0) {
      tracks = new File[vsize];
      for (int i = 0; i < vsize; i++) {
        tracks[i] = (File) v.get(i);
      }
    }
    return tracks;
  }

  /**
   * Recursive worker for the public insertMedia overloads. Folders and playlist files are
   * expanded, and each accepted file becomes a placeholder row in the range recorded on
   * updateThread. A null list, such as listFiles returning null for an unreadable folder, returns
   * at once.
   */
  protected void insertMedia(Object[] list, UpdateThread updateThread,
                             boolean useAutoFilter, boolean showhidden,
                             int index) throws IOException {
    if (list == null || list.length <= 0) {
      return;
    }
    FileFilter ff = null;
    // With the auto filter on, the player's file chooser supplies the filter, whatever it
    // currently shows.
    if (useAutoFilter) {
      JFileChooser jf = this.player.getJf();
      if (jf != null) {
        ff = jf.getFileFilter();
      }
    }

    File f = null;
    for (int i = 0; i < list.length; i++) {

// get the next file or url
      if (list[i] == null) {
        continue;
      }
      if (list[i] instanceof File) {
        f = (File) list[i];
      }
      else if (list[i] instanceof String) {
        f = new File( (String) list[i]);
      }
      else {
        continue;
      }

// check if it exists and is visible
      if (! (f.exists() && (showhidden || !f.isHidden()))) {
        continue;
      }

// if it is a dir, recurse!
      if (f.isDirectory()) {
        // The same updateThread and index are passed down, so files found in subfolders join the
        // same contiguous range of rows.
        if (ff != null) {
          insertMedia(f.listFiles(new EasyFileFilter(ff)), updateThread,
                      useAutoFilter, showhidden, index);
        }
        else {
          insertMedia(f.listFiles(), updateThread, useAutoFilter, showhidden,
                      index);
        }
        continue;
      }

// duplicate check
      if (!this.allowDuplicate) {
        // Duplicates are detected by absolute path against the file name column.
        if (isExists(JPlaylist.cFilename, f.getAbsolutePath())) {
          continue;
        }
      }

// check the filename if it matches filefilter
      String ext = null;

      // With a chooser filter, a file only needs an extension. Without one, the extension has to
      // be a key of the mime table.
      if (ff != null) {
        if (!ff.accept(f)) {
          continue;
        }
        ext = Utils.getExtension(f);
        if (ext == null) {
          continue;
        }
      }
      else {
        ext = Utils.getExtension(f);
        if (ext == null || !this.filter.contains(ext)) {
          continue;
        }
      }

      // Playlist files are expanded in place. Their entries skip the chooser filter, so they are
      // checked against the mime table, and hidden entries are kept.
      if (Arrays.binarySearch(this.playlistExt,
                              ext.toLowerCase(MeOrgSystem.locale)) >= 0) {
        this.insertMedia(this.processPlaylistFile(f), updateThread, false, true,
                         index);
        continue;
      }
      // add a placeholder row; the update thread fills in the media info later
      synchronized (this.rowlock) {
        Vector row = this.extModel.getDataVector();
        int toInsert = this.extModel.getRowCount();
        if (index >= 0) {
          toInsert = index;
        }

        // Rows are placed one after another. The first one sets from, and each later one goes at
        // to + 1. With index 3, the first file goes to row 3 and the next to row 4, so input order
        // is kept. Without an index, a table of N rows gets rows N, N+1, and so on.
        if (updateThread.getFrom() == -1) {
          updateThread.setFrom(toInsert);
        }

        if (updateThread.getTo() >= 0) {
          toInsert = updateThread.getTo() + 1;
        }
        updateThread.setTo(toInsert);

        Vector newRow = new Vector();
        // Sizing the row to the column count lets each cell be set by its column number. The
        // enabled flag starts TRUE so navigation can pick the row before its details arrive, and a
        // null volume makes getVolumn return -1.
        newRow.setSize(this.extModel.getColumnCount());
        newRow.setElementAt(f.getAbsolutePath(), JPlaylist.cFilename);
        newRow.setElementAt(new Integer(0), JPlaylist.cPlaycount);
        newRow.setElementAt(Boolean.TRUE, JPlaylist.cTemp);
        newRow.setElementAt("", JPlaylist.cAlbum);
        newRow.setElementAt("", JPlaylist.cArtist);
        newRow.setElementAt(new Float(0.0f), JPlaylist.cBitrate);
        newRow.setElementAt("", JPlaylist.cComment);
        newRow.setElementAt("", JPlaylist.cComposer);
        newRow.setElementAt(new MediaDuration(0L), JPlaylist.cDuration);
        newRow.setElementAt("", JPlaylist.cGenre);
        newRow.setElementAt("", JPlaylist.cName);
        newRow.setElementAt("", JPlaylist.cTrack);
        newRow.setElementAt("", JPlaylist.cYear);
        newRow.setElementAt(null, JPlaylist.cVolumn);
        row.add(toInsert, newRow);
      }

    }

  }

  /**
   * Adds one file synchronously, reading its media details on the calling thread and appending a
   * complete row. Missing files and duplicates are ignored, and an unsupported extension throws
   * FindInfoException with a localized message.
   */
  public void insertMedia(File f) throws FindInfoException, IOException {
    if (f == null) {
      return;
    }
    if (!f.exists()) {
      return;
    }

    if (!this.allowDuplicate) {
      if (isExists(JPlaylist.cFilename, f.getAbsolutePath())) {
        return;
      }
    }
    String ext = Utils.getExtension(f);
    if (ext != null && Arrays.binarySearch(this.playlistExt,
                            ext.toLowerCase(MeOrgSystem.locale)) >= 0) {
      // A playlist file goes through the asynchronous path with the chooser filter on and hidden
      // files excluded. A file with no entries gives null and adds nothing.
      this.insertMedia(this.processPlaylistFile(f), false);
      return;
    }

    if (ext == null || !this.filter.contains(ext)) {
      throw new FindInfoException(ResourceBundle.getBundle("tat/gui/MeOrgGui",
          MeOrgSystem.locale).
                                  getString("File_type_is_not_supported"));
    }

    Media m = Media.getInstance(f.getAbsolutePath());
    m.findInfo();
    synchronized (this.rowlock) {
      Vector row = null;
      int toInsert = this.extModel.getRowCount();
      // Appends an empty row at the end, and the cells are then filled one at a time while rowlock
      // is held.
      this.extModel.addRow(row);

// fill in all info
      this.extModel.setValueAt(f.getAbsolutePath(), toInsert, JPlaylist.cFilename);
      this.extModel.setValueAt(m.getSong(), toInsert, JPlaylist.cName);
      this.extModel.setValueAt(m.getArtist(), toInsert, JPlaylist.cArtist);
      this.extModel.setValueAt(m.getAlbum(), toInsert, JPlaylist.cAlbum);
      this.extModel.setValueAt(m.getComposer(), toInsert, JPlaylist.cComposer);
      this.extModel.setValueAt(m.getTrack(), toInsert, JPlaylist.cTrack);
      this.extModel.setValueAt(m.getComment(), toInsert, JPlaylist.cComment);
      this.extModel.setValueAt(m.getGenre(), toInsert, JPlaylist.cGenre);
      this.extModel.setValueAt(m.getYear(), toInsert, JPlaylist.cYear);

      this.extModel.setValueAt(new Float(m.getBitRate()), toInsert, JPlaylist.cBitrate);
      this.extModel.setValueAt(m.getDuration(), toInsert, JPlaylist.cDuration);
      this.extModel.setValueAt(new Integer(0), toInsert, JPlaylist.cPlaycount);
      this.extModel.setValueAt(Boolean.TRUE, toInsert, JPlaylist.cTemp);
      this.extModel.setValueAt(null, toInsert, JPlaylist.cVolumn);
      row = null;
    }

  }

  /**
   * Each current-row getter returns null, or 0 for numbers, when there is no current row or it is
   * past the last row. Otherwise it reads that row's column.
   */
  public String getAlbum() {
    if (playIndex < 0) {
      return null;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return null;
    }

    if (count <= playIndex) {
      return null;
    }

    String album = (String) getValueAt(this.playIndex, JPlaylist.cAlbum);
    return album;
  }

  public String getComposer() {
    if (playIndex < 0) {
      return null;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return null;
    }

    if (count <= playIndex) {
      return null;
    }

    String value = (String) getValueAt(this.playIndex, JPlaylist.cComposer);
    return value;
  }

  public String getSong() {
    if (playIndex < 0) {
      return null;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return null;
    }

    if (count <= playIndex) {
      return null;
    }

    String value = (String) this.getValueAt(this.playIndex, JPlaylist.cName);
    return value;
  }

  public float getBitRate() {
    if (playIndex < 0) {
      return 0;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return 0;
    }

    if (count <= playIndex) {
      return 0;
    }

    // Placeholder rows hold 0.0f here, so the value can be unboxed before the details are filled
    // in.
    Float value = (Float) this.getValueAt(this.playIndex, JPlaylist.cBitrate);
    return value.floatValue();
  }

  public String getFilename() {
    if (playIndex < 0) {
      return null;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return null;
    }

    if (count <= playIndex) {
      return null;
    }

    String value = (String) getValueAt(this.playIndex, JPlaylist.cFilename);
    return value;
  }

  public int getPlaycount() {
    if (this.playIndex < 0) {
      return 0;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return 0;
    }

    if (count <= playIndex) {
      return 0;
    }

    // Both insert paths start the count at 0, and the PLAY state handler adds one on each play.
    return ( (Integer) this.getValueAt(this.playIndex, JPlaylist.cPlaycount)).intValue();
  }

  public String getTrack() {
    if (playIndex < 0) {
      return null;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return null;
    }

    if (count <= playIndex) {
      return null;
    }

    String track = (String) getValueAt(this.playIndex, JPlaylist.cTrack);
    return track;
  }

  public String getArtist() {
    if (playIndex < 0) {
      return null;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return null;
    }

    if (count <= playIndex) {
      return null;
    }

    String track = (String) getValueAt(this.playIndex, JPlaylist.cArtist);
    return track;
  }

  /**
   * Starts a background refill of the media details for base rows from..to. The thread does
   * nothing if either end is outside the current row count.
   */
  public void refreshRows(int from, int to) {
    UpdateThread updateThread = new UpdateThread();
    updateThread.setFrom(from);
    updateThread.setTo(to);
    updateThread.start();

  }

  /**
   * Collects the file names of enabled rows in the current sorter order and skips empty names. An
   * empty table gives null.
   */
  protected Vector prepareExportlist() {
    int rowCount = this.getRowCount();
    if (rowCount <= 0) {
      return null;
    }

    Vector tracks = new Vector();
    Boolean isEnabled = null;
    String filename = null;

    for (int index = 0; index < rowCount; index++) {
      isEnabled = (Boolean) this.getValueAt(index, JPlaylist.cTemp);
      if (isEnabled != null && isEnabled.booleanValue()) {
        filename = (String) this.getValueAt(index, JPlaylist.cFilename);
        if (!Utils.isEmpty(filename)) {
          tracks.add(filename);
        }
      }
    }
    return tracks;
  }

  /**
   * The first line starts with #, so processPlaylistFile skips it when the list is read back in.
   * It holds a version and a tab-separated date and time, and each track path follows on its own
   * line. With no tracks, no file is opened.
   */
  protected void writeExportlist(File pls, Vector tracks) throws IOException {
    if (pls == null || tracks == null) {
      return;
    }
    int trackCount = tracks.size();
    if (trackCount <= 0) {
      return;
    }
    FileWriter fo = null;
    BufferedWriter bw = null;
    try {
      fo = new FileWriter(pls);
      bw = new BufferedWriter(fo);
      String line = "#Me2Org " + MeOrgSystem.version + "\t" + DateFormat.getDateTimeInstance().
          format(new java.util.Date());
      bw.write(line);
      bw.newLine();
      for (int index = 0; index < trackCount; index++) {
        line = (String) tracks.get(index);
        bw.write(line);
        bw.newLine();
      }
    } finally {
      if (bw != null) {
        bw.flush();
        bw.close();
      }
      if (fo != null) {
        fo.close();
      }
    }
  }

  // we need to read the filename and status of each media and
  // write all enabled filenames into an m3u playlist
  public void exportPlaylist(File pls) throws IOException {
    if (pls == null) {
      return;
    }

    Vector tracks = prepareExportlist();
    writeExportlist(pls, tracks);
  }

  public int getPlayIndex() {
    return playIndex;
  }

  public boolean isRandomPlay() {
    return randomPlay;
  }

  /**
   * Turning random play on builds a fresh shuffle around the current row, and turning it off drops
   * the shuffle.
   */
  public void setRandomPlay(boolean randomPlay) {
    this.randomPlay = randomPlay;
    if (randomPlay) {
      this.randomPlaylist = this.buildRandomPlaylist();
    }
    else {
      this.randomPlaylist = null;
    }
  }

  /**
   * Returns a whole number from 0 to maxValue−1. For maxValue 4, the bound becomes 5 and
   * Math.round gives 0..5. The draw is repeated until it lands in 1..4, so the result is 0..3 with
   * equal chances, since each accepted value covers an interval of width 1.
   */
  int getRandom(int maxValue) {
    int rndVal = 0;
    maxValue++;
    do {
      rndVal = (int) Math.round(Math.random() * maxValue);
    }
    while (rndVal < 1 || rndVal > maxValue - 1);
    return rndVal - 1;
  }

  /**
   * Slot 0 holds the current row's base row, or -1 when there is none. Every other row is dropped
   * into a random slot, moving forward with wrap-around until it finds a slot still at -1. Example
   * with 3 rows and playIndex 1: slot 0 gets row 1's base row. Row 0 draws 2 and takes slot 2. Row
   * 2 draws 0, which is taken, and moves on to slot 1.
   */
  protected int[] buildRandomPlaylist() {
    int[] indArray = null;
    if (isFilter) {
      indArray = filterIndexes;
    }
    else {
      indArray = this.indexes;
    }
    if (indArray == null) {
      return null;
    }
    int indSize = indArray.length;
    int[] rndPlaylist = new int[indSize];

    // An empty index array gives an empty shuffle, not null.
    if (indSize <= 0) {
      return rndPlaylist;
    }
    int current = -1;
    if (playIndex >= 0 && playIndex < indSize) {
      current = indArray[playIndex];
    }
    rndPlaylist[0] = current;
    for (int k = 1; k < indSize; k++) {
      rndPlaylist[k] = -1;
    }

    int rndCount = 0;
    for (int i = 0; i < indSize; i++) {
      if (i != playIndex) {
        rndCount = getRandom(indSize);
        while (rndPlaylist[rndCount] >= 0) {
          rndCount++;
          if (rndCount >= indSize) {
            rndCount = 0;
          }
        }
        rndPlaylist[rndCount] = indArray[i];
      }
    }
    return rndPlaylist;
  }

  public boolean isAllowDuplicate() {
    return allowDuplicate;
  }

  public void setAllowDuplicate(boolean allowDuplicate) {
    this.allowDuplicate = allowDuplicate;
  }

  /**
   * File name last recorded by setPlayIndex. It is kept when the index goes to -1, so setFilter
   * can find the row again.
   */
  public String getPlayFilename() {
    return playFilename;
  }

  public void setPlayIndex(int playIndex) {
    this.setPlayIndex(playIndex, true);
  }

  /**
   * Indexes at or above the row count become -1, and negative values are stored as given.
   * Listeners get "playIndex_scroll" or "playIndex_notscroll" with the old and new values.
   * PropertyChangeSupport sends nothing when both values are equal.
   */
  public void setPlayIndex(int playIndex, boolean scroll) {
    if (playIndex >= this.getRowCount()) {
      playIndex = -1;
    }
    int oldValue = this.playIndex;
    this.playIndex = playIndex;

    if (playIndex >= 0) {
      this.playFilename = (String) this.getValueAt(playIndex, JPlaylist.cFilename);
    }

    if (scroll) {
      this.propertyChangeSupport.firePropertyChange("playIndex_scroll",
          new Integer(oldValue),
          new Integer(playIndex));
    }
    else {
      this.propertyChangeSupport.firePropertyChange("playIndex_notscroll",
          new Integer(oldValue),
          new Integer(playIndex));
    }
  }

  private java.beans.PropertyChangeSupport propertyChangeSupport = new java.beans.
      PropertyChangeSupport(this);

  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    this.propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    this.propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * With more than one playlist, the name is removed, its four store files are deleted, and the
   * first remaining name becomes active. Results of delete are not checked. The last playlist is
   * kept instead: it is renamed to the localized default name, its rows are cleared, and the empty
   * table is saved.
   */
  public void removePlaylist(String name) throws PlaylistException {

    try {
      if (this.playlists.size() > 1) {
        this.playlists.remove(name);
        String base = MeOrgSystem.getDirectory() + name;
        new File(base + ".properties").delete();
        new File(base + ".indexes.dat").delete();
        new File(base + ".dat").delete();
        new File(base + ".header").delete();

        this.playlistName = (String) this.playlists.get(0);
      }
      else {
        // last playlist: rename it to the default playlist and clear its rows
        String defName = ResourceBundle.getBundle("tat/gui/MeOrgGui",
            MeOrgSystem.locale).
            getString(
            "Default_Playlist");

        if (!defName.equalsIgnoreCase(this.playlistName)) {
          renamePlaylist(this.playlistName, defName);
        }
        // All rows are removed at once, followed by one delete event for rows 0..rows−1.
        int rows = this.model.getRowCount();
        if (rows > 0) {
          if (this.model instanceof DefaultTableModel) {
            ( (DefaultTableModel) this.model).getDataVector().
                removeAllElements();
            ( (DefaultTableModel) this.model).fireTableRowsDeleted(0, rows - 1);
          }
        }
        TableModelStore.saveAs(MeOrgSystem.getDirectory() + this.playlistName,
                               this);
      }
    }
    catch (IOException ex1) {
      if (MeOrgSystem.ERRMSG) {
        Utils.errlog(ex1);
      }
      throw new PlaylistException(ex1.getLocalizedMessage());
    }

  }

  /**
   * Blank, null or unchanged new names are ignored. Any existing name that matches while ignoring
   * case is rejected, so renaming "rock" to "Rock" throws because "rock" itself matches. The files
   * are renamed before the list entry, so an IOException leaves the list as it was.
   */
  public void renamePlaylist(String oldName, String newName) throws
      PlaylistException {

    if (newName == null || oldName == null || newName.trim().equals("") ||
        newName.equals(oldName)) {
      return;
    }
    int i = playlists.size() - 1;
    while (i >= 0) {
      if (newName.equalsIgnoreCase( (String) playlists.get(i))) {
        throw new PlaylistException(ResourceBundle.getBundle(
            "tat/gui/MeOrgGui", MeOrgSystem.locale).
                                    getString("Playlist_with_the_same_name_is_already_existed"));
      }
      i--;
    }
    int index = this.playlists.indexOf(oldName);
    if (index < 0) {
      return;
    }

    try {
      TableModelStore.renameFiles(MeOrgSystem.getDirectory() + oldName,
                                  MeOrgSystem.getDirectory() + newName);

      this.playlists.set(index, newName);
      this.playlistName = newName;
    }
    catch (IOException ex) {
      if (MeOrgSystem.ERRMSG) {
        Utils.errlog(ex);
      }
      throw new PlaylistException(ex.getLocalizedMessage());
    }

  }

  /**
   * Duplicates are checked with an exact, case-sensitive match here. The store files are created
   * first, and the name is added only if that succeeds. It becomes the active playlist when it is
   * the first one or none is active.
   */
  public String addPlaylist(String name) throws PlaylistException {
    String retVal = null;
    if (name == null || name.trim().equals("")) {
      return null;
    }
    if (this.playlists.contains(name)) {
      throw new PlaylistException(ResourceBundle.getBundle("tat/gui/MeOrgGui",
          MeOrgSystem.locale).
                                  getString("Playlist_with_the_same_name_is_already_existed"));
    }

    try {
      TableModelStore.initFiles(MeOrgSystem.getDirectory() + name);
      if (this.playlists.size() <= 0 || Utils.isEmpty(this.playlistName)) {
        this.setPlaylistName(name);
      }
      this.playlists.add(name);
      retVal = name;
    }
    catch (IOException ex1) {
      if (MeOrgSystem.ERRMSG) {
        Utils.errlog(ex1);
      }
      throw new PlaylistException(ResourceBundle.getBundle("tat/gui/MeOrgGui",
          MeOrgSystem.locale).
                                  getString("Error_create_playlist_files_for_'") +
                                  name + "'");
    }
    return retVal;
  }

  public String getPlaylistName() {
    return playlistName;
  }

  public Vector getPlaylists() {
    return playlists;
  }

  public void setPlaylistName(String playlistName) {
    this.playlistName = playlistName;
  }

  /**
   * A null argument is ignored, and the given vector is used directly.
   */
  public void setPlaylists(Vector playlists) {
    if (playlists == null) {
      return;
    }
    this.playlists = playlists;
  }

  /**
   * Background filler for base rows from..to of extModel. While it runs, it listens to the model
   * and moves or splits its range when rows are inserted or removed, so it keeps filling the rows
   * it was given.
   */
  private class UpdateThread
      extends Thread implements TableModelListener {
    private int from = -1, to = -1;
    private boolean toContinue = true;
    private int currIndex = -1;

    /**
     * Update events are ignored, which includes the ones this thread causes itself. A header-row
     * event stops the thread. Insert and delete events before the end of the range shift from,
     * currIndex and to under rowlock.
     */
    public void tableChanged(TableModelEvent e) {
      if (this.from == -1 || !this.toContinue) {
        return;
      }

      if (e.getType() == TableModelEvent.UPDATE) {
        return;
      }

      int from = e.getFirstRow();
      if (from == TableModelEvent.HEADER_ROW) {
        this.toContinue = false;
        return;
      }

      synchronized (rowlock) {
        int to = e.getLastRow();
        int currInd = (currIndex >= 0) ? currIndex : this.from;
        if (e.getType() == TableModelEvent.INSERT) {
          if (from > this.to) {
            return;
          }
          // Example of an insert inside the range: range 10–20 with current row 12, inserting rows
          // 15–16. A new thread takes 17–22, which is the old rest shifted by two, and this one
          // stops at 14. If the insert falls at or before the current row, such as rows 5–6, the
          // current row becomes 14 and the end becomes 22.
          if (from > currInd) {
            int offset = to - from + 1;
            UpdateThread thread = new UpdateThread();
            thread.setFrom(to + 1);
            thread.setTo(this.to + offset);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            thread.start();
            this.to = from - 1;
          }
          else {
            int offset = to - from + 1;
            this.currIndex = currInd + offset;
            this.from = this.currIndex;
            this.to = this.to + offset;
          }
          return;
        }
        else if (e.getType() == TableModelEvent.DELETE) {
          if (from > this.to) {
            return;
          }

          // Rows removed after the current row only shrink the end. With to 20 and rows 15–25
          // deleted, 20−15+1 = 6 rows count, so to becomes 14.
          if (from > currInd) {
            if (to > this.to) {
              to = this.to - from + 1;
            }
            else {
              to = to - from + 1;
            }
            this.to = this.to - to;
          }
          else if (to >= currInd) {
            this.from = from;
            this.currIndex = from;
            if (to >= this.to) {
              this.to = this.currIndex - 1;
            }
            else {
              this.to = this.to - (to - from + 1);
            }
          }
          else { //to < currInd
            // The whole deletion lies before the current row, so every position moves back by the
            // number of rows removed.
            int offset = to - from + 1;
            if (from < this.from) {
              this.from = (to >= this.from) ? from : this.from - offset;
            }
            this.currIndex = this.currIndex - offset;
            this.to = this.to - offset;
          }
          return;
        }

      }

    }

    /**
     * Stops this thread from receiving model events once it is done.
     */
    protected void finish() {
      extModel.removeTableModelListener(this);

      System.gc();
      System.runFinalization();
    }

    /**
     * Each row is read and written while rowlock is held. A file whose details can't be read is
     * disabled and skipped. Values go straight into the row vector without events, and ten cell
     * update events are fired after the lock is released.
     */
    public void run() {
      Vector v = extModel.getDataVector();
      int size = extModel.getRowCount();
      if (size <= this.from || size <= this.to || this.from < 0 ||
          this.to < 0) {
        return;
      }
      extModel.addTableModelListener(this);
      Vector row = null;
      this.currIndex = this.from;
      while (currIndex <= to && this.toContinue) {
        synchronized (rowlock) {
          if (currIndex >= extModel.getRowCount()) {
            finish();
            return;
          }
          Media m = null;
          try {
            m = Media.getInstance( (String) extModel.getValueAt(this.currIndex,
                JPlaylist.cFilename));
            m.findInfo();

          }
          catch (FindInfoException ex) {
            if (MeOrgSystem.DEBUG) {
              Utils.errlog(ex);
            }
            extModel.setValueAt(Boolean.FALSE, this.currIndex, JPlaylist.cTemp);
            this.currIndex++;
            continue;
          }

          row = (Vector) v.get(this.currIndex);
          row.setElementAt(m.getSong(), JPlaylist.cName);
          row.setElementAt(m.getArtist(), JPlaylist.cArtist);
          row.setElementAt(m.getAlbum(), JPlaylist.cAlbum);
          row.setElementAt(m.getComposer(), JPlaylist.cComposer);
          row.setElementAt(m.getTrack(), JPlaylist.cTrack);
          row.setElementAt(m.getYear(), JPlaylist.cYear);
          row.setElementAt(m.getGenre(), JPlaylist.cGenre);
          row.setElementAt(m.getComment(), JPlaylist.cComment);
          row.setElementAt(m.getDuration(), JPlaylist.cDuration);
          row.setElementAt(new Float(m.getBitRate()), JPlaylist.cBitrate);
          m = null;
        }
        int viewRow = convertBaseRowtoSorterRow(this.currIndex);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cName);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cArtist);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cAlbum);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cComposer);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cTrack);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cYear);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cGenre);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cComment);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cDuration);
        extModel.fireTableCellUpdated(viewRow, JPlaylist.cBitrate);

        this.currIndex++;

      }
      finish();
    }

    public int getFrom() {
      return from;
    }

    public void setFrom(int from) {
      this.from = from;
    }

    public int getTo() {
      return to;
    }

    public void setTo(int to) {
      this.to = to;
    }

    public boolean isToContinue() {
      return toContinue;
    }

    public void setToContinue(boolean toContinue) {
      this.toContinue = toContinue;
    }

    public int getCurrIndex() {
      return currIndex;
    }

    public void setCurrIndex(int currIndex) {
      this.currIndex = currIndex;
    }
  }

  /**
   * Null events are ignored.
   */
  public void gainChange(GainChangeEvent event) {
    if (event == null) {
      return;
    }
    // The gain level is stored per row in the volume column, and getVolumn reads it back.
    this.setValueAt(new Float(event.getLevel()), this.getPlayIndex(), JPlaylist.cVolumn);

  }

  /**
   * Returns -1 when there is no usable stored volume: no current row, a row out of range, a null
   * cell, or a value outside 0..1. A stored 1.5, for example, gives -1.
   */
  public float getVolumn() {
    float volumn = -1.0f;
    if (playIndex < 0) {
      return volumn;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return volumn;
    }

    if (count <= playIndex) {
      return volumn;
    }

    Float value = (Float) this.getValueAt(this.playIndex, JPlaylist.cVolumn);
    if (value == null) {
      return volumn;
    }

    volumn = value.floatValue();
    if (volumn >= 0.0f & volumn <= 1.0f) {
      return volumn;
    }
    return -1.0f;
  }

  public boolean isRepeat() {
    return repeat;
  }

  public void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  /**
   * Returns 0 when there is no current row or no rate has been stored for it yet.
   */
  public float getRate() {
    if (playIndex < 0) {
      return 0;
    }
    int count = this.getRowCount();
    if (count <= 0) {
      return 0;
    }

    if (count <= playIndex) {
      return 0;
    }

    Float value = (Float) this.getValueAt(this.playIndex, JPlaylist.cPlayRate);
    if (value == null) {
      return 0;
    }

    return value.floatValue();
  }

}
