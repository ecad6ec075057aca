/*
 * Shows one playlist at a time as an editable, sortable table, in a window that drives a shared
 * TatPlayer through two toolbars, a right-click menu and Alt-key shortcuts. The table model is a
 * TableSorterPlaylist over an ExtTableModel. The play index and the JTable rows are sorter rows,
 * while edits, deletions and duplicate removal work on base rows. After each reordering the
 * playing file is found again by filename. The player reports back through propertyChange and
 * gainChange. Picking another name in the playlist combo box saves the old playlist file and loads
 * the new one, and beforeClose writes window settings and the table state.
 */
package tat.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tat.MeOrgSystem;
import tat.compare.Condition;
import tat.component.TatFrame;
import tat.component.TatPopupManager;
import tat.component.table.TatTable;
import tat.component.table.TatTablePanel;
import tat.media.InitColumnSize;
import tat.media.MediaDuration;
import tat.media.Mp3Media;
import tat.media.PlaylistException;
import tat.media.TableSorterPlaylist;
import tat.media.TatPlayer;
import tat.misc.ExtTableModel;
import tat.misc.SelectRowHelper;
import tat.misc.SelectRowHelperAction;
import tat.misc.TableModelStore;
import tat.misc.TableSorter;
import tat.misc.Utils;

/**
 * The frame listens to the player for state, rate and gain changes, and passes itself to the table
 * panel and the playlist helpers as their owner. Its fields hold the widgets built by
 * initComponents plus a few preference flags read in readPreference. The constructor fixes the
 * order in which these are set up.
 */
public class JPlaylist extends TatFrame
        implements GainChangeListener, PropertyChangeListener, InitColumnSize
{
    /**
     * Model column indices of the playlist table. Code that reads through the JTable converts them
     * with convertColumnIndexToView, because view order can differ from model order. Calls on the
     * sorter or the base model use them as they are. cTemp holds the Boolean play checkbox that
     * judgeSelectRows and togglePlay read and write.
     */
    public final static int cName = 0;
    public final static int cArtist = 1;
    public final static int cAlbum = 2;
    public final static int cTrack = 3;
    public final static int cGenre = 4;
    public final static int cFilename = 5;
    public final static int cYear = 6;
    public final static int cComposer = 7;
    public final static int cDuration = 8;
    public final static int cPlaycount = 9;
    public final static int cBitrate = 10;
    public final static int cComment = 11;
    public final static int cTemp = 12;
    public final static int cVolumn = 13;
    public final static int cPlayRate = 14;

    /**
     * While false, jCBPlaylistActionPerformed returns at once. Code that changes the combo items
     * or the selection can therefore do so without saving or loading a playlist.
     */
    boolean needProgPlaylistComboBox = false;
    /**
     * Localized window title, read once from the MeOrgGui bundle in MeOrgSystem.locale when the
     * class is initialized.
     */
    private final static String winTitle =
            ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).
            getString("Playlist");
    /**
     * False only while beforeShow restores the explorer check item. During that time the item
     * listener just records the check mark, and show() opens the explorer later, when the frame
     * appears.
     */
    private boolean showExplorer = true;
    /**
     * Options dialog, created on the first Preference click and reused after that; wrapup disposes
     * it.
     */
    private JOptionDialog jOption = null;

	/**
	 * baseTableModel holds the rows in stored order. sortTableModel is the same object as playlist
	 * and maps between those base rows and the rows the JTable shows. Both are assigned in
	 * setupTablePanel.
	 */
	private ExtTableModel baseTableModel;
	private TableSorter sortTableModel;
	/**
	 * Taken from jPTable in setupTablePanel. It supplies the row lock and the save, load and
	 * row-moving operations used throughout this class.
	 */
	private TatTable jMETable;
	/**
	 * Side window, created lazily by show() or by the explorer check item, and disposed in wrapup.
	 */
	private JExplorer jExplorer = null;

	/**
	 * Name of the playlist now loaded in the table; it is also the file name under
	 * MeOrgSystem.getDirectory(). It starts as the localized default and is replaced by
	 * synPlaylists during beforeShow.
	 */
	private String currPlaylistName = ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Default_Playlist");

	private JScrollPane jScrollPane = null;
	private JButton jBAddPlaylist;
	private JButton jBArrange;
	private JButton jBCapture;
	private JButton jBCompact;
	private JButton jBFastBackward;
	private JButton jBFastForward;
	private JButton jBInfo;
	private JButton jBLastTrack;
	private JButton jBMoveDown;
	private JButton jBMoveUp;
	private JButton jBNextTrack;
	private JButton jBPause;
	private JButton jBPlay;
	private JButton jBScrollToPlayingRow;
	private JButton jBSelect;
	private JButton jBStop;
	private JCheckBoxMenuItem jCBExplorerView;
	private JCheckBoxMenuItem jCBMediaBar;
	private JComboBox jCBPlaylist;
	private JCheckBoxMenuItem jCBPlaylistBar;
	private JPanel jControlPanel;
	private JLabel jLabel1;
	private JMenu jMCopyTo;
	private JMenuItem jMIAbout;
	private JMenuItem jMIAdd;
	private JMenuItem jMIClearStatus;
	private JMenuItem jMIDelete;
	private JMenuItem jMIFilter;
	private JMenuItem jMIOption;
	private JMenuItem jMIPlugInViewer;
	private JMenuItem jMIRefresh;
	private JMenuItem jMIRemoveDuplicate;
	private JMenuItem jMIReplace;
	private JMenuItem jMIReplaceByPattern;
	private JMenuItem jMISearch;
	private JMenuItem jMISort;
	private JMenu jMSendTo;
	private JMenu jMToolBar;
	private JPanel jPPlaylist;
	private JPanel jPTable;
	private JProgressBar jPlayProgress;
	private JPopupMenu jPopupList;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JSeparator jSeparator4;
	private JSeparator jSeparator5;
	private JSeparator jSeparator6;
	private JSeparator jSeparator7;
	private JToolBar jTBMediaControl;
	private JToggleButton jTBMute;
	private JToolBar jTBPlaylist;
	private JToggleButton jTBRandom;
	private JToggleButton jTBRepeat;
	private JTextField jTPlayRate;

	/**
	 * Shared media player. Every transport button and shortcut ends in a call on it, and wrapup
	 * detaches the listeners that the constructor adds.
	 */
	private TatPlayer player = null;
	/**
	 * Popup panel opened from the add-playlist button; wrapup only drops this reference.
	 */
	protected JPlaylistControlPanel jPlaylistControlPanel = null;

    /**
     * Shared playlist buffer. It owns the playlist names, the current name, the repeat and random
     * flags and the play index, and it is also the table's sorter model.
     */
    private TableSorterPlaylist playlist = null;
	/**
	 * scrollToPlayingRow is read by the play-index listener and scrollToSelection by moveUp and
	 * moveDown. autosave decides whether switching or closing saves without asking. randomPlay
	 * mirrors the toggle and is pushed to the playlist.
	 */
	private boolean scrollToPlayingRow = true;
	private boolean randomPlay = false;
	private boolean scrollToSelection = true;
	private boolean autosave = true;

    /**
     * One handler shared by every instance. It exports the selected rows as text, HTML and a file
     * list.
     */
    protected static TableTransferHandler defaultTransferHandler =
                                new TableTransferHandler();


    /** Creates new form JPlaylist */
    public JPlaylist(TatPlayer player, TableSorterPlaylist playlist)
    {
        // Both references must be set before initComponents, which hands player to the progress
        // bar and mute button, and before setupTablePanel, which takes its models from playlist.
        this.player = player;
        this.playlist = playlist;

        initComponents();

		// The control panel needs jBAddPlaylist to exist, so it is created after initComponents.
		// The popup manager then opens it from that button.
		jPlaylistControlPanel = new JPlaylistControlPanel(this, jBAddPlaylist);
		TatPopupManager.getSharedInstance().register(jBAddPlaylist, jPlaylistControlPanel);

		// Fetches the table and its models. Everything below that touches jMETable depends on this
		// call.
		setupTablePanel();
        setShortcut();

        // The popup stays inside the content pane while hidden, and PopupListener puts it back
        // after every showing; PopupListener explains why.
        getContentPane().add(jPopupList);
        jPopupList.setVisible(false);
        jPopupList.addPopupMenuListener(new PopupListener());

        // wrapup undoes these three registrations. From here on, player state changes reach
        // propertyChange and gain changes reach gainChange.
        player.addMediaDurationBars(jPlayProgress);
        player.addPropertyChangeListener(this);
        player.addGCListener(this);
        jMETable.setTransferHandler(defaultTransferHandler);

        // beforeShow fills the combo box and loads the current playlist's table state, then
        // readPreference applies the flags. The combo listener is attached only after both, so
        // filling and selecting items during setup never triggers the save-and-load path in
        // jCBPlaylistActionPerformed.
        beforeShow();
        readPreference();
        jCBPlaylist.addActionListener(new java.awt.event.ActionListener()
		{
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jCBPlaylistActionPerformed(evt);
            }
        });
    }

	public void setRepeat(boolean repeat)
	{
		// setSelected fires the item listener only when the state actually changes, and that
		// listener writes the value back to playlist.setRepeat.
		jTBRepeat.setSelected(repeat);
	}

	protected void readPreference()
	{
		MeOrgSystem meorg = MeOrgSystem.getCurrInstance();

		// Autosave, scroll-to-playing and drag enablement come from the application preferences,
		// while random and repeat come from the playlist itself. The toggles are set so that they
		// show the playlist's state.
		setAutosave(meorg.isAutosave());
		setScrollToPlayingRow(meorg.isScrollToPlayingRow());
        getJPTable().getJTable().setDragEnabled(meorg.isPlaylistDragEnable());
		setRandomPlay(playlist.isRandomPlay());
		setRepeat(playlist.isRepeat());

		// PLAY is the state on which propertyChange also calls menuSetup. If the player is
		// already in it, no event will arrive, so menus and gain controls are set up here.
		if (player.getState() == TatPlayer.PLAY)
		{
			menuSetup();
			setupGainControls();
		}
	}

	protected void setupTablePanel()
	{
		// The table panel owns the JTable and its scroll pane. Installing the sorter as its model
		// is what makes every JTable row index a sorter row in the rest of this class.
		jMETable = (TatTable) ((TatTablePanel) jPTable).getJTable();
		jScrollPane = ((TatTablePanel) jPTable).getJScrollPane();

		baseTableModel = (ExtTableModel) playlist.getModel();
		sortTableModel = playlist;
		((TatTablePanel) jPTable).setTableModel(sortTableModel);
		// Header clicks sort through the sorter, and this frame is passed along with the table and
		// scroll pane. setColumnSize then applies the default widths to the freshly installed
		// model.
		sortTableModel.addMouseListenerToHeaderInTable(jMETable, jScrollPane, this);
		setColumnSize();

		// Listening on the scroll pane as well means a right-click in the empty area under the
		// last row opens the same popup as a click on a row.
		jScrollPane.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				jScrollPaneMousePressed(evt);
			}

			public void mouseReleased(java.awt.event.MouseEvent evt)
			{
				jScrollPaneMouseReleased(evt);
			}

			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				jScrollPaneMouseClicked(evt);
			}

		});


		// Key and mouse handlers on the table start playback of a row, by Space or double-click,
		// and open the popup menu.
		jMETable.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				jMETableKeyPressed(evt);
			}
		});

		jMETable.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				jMETableMousePressed(evt);
			}

			public void mouseReleased(java.awt.event.MouseEvent evt)
			{
				jMETableMouseReleased(evt);
			}

			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				jMETableMouseClicked(evt);
			}
		});


		// The same PlaylistCellRenderer is registered for the class of every column, so every cell
		// is painted by it. Because renderers are keyed by class, columns that share a class
		// cannot get different renderers here.
		PlaylistCellRenderer renderer = new PlaylistCellRenderer();
        int columnCount = jMETable.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            jMETable.setDefaultRenderer(jMETable.getColumnClass(i), renderer);
        }
		// Columns the Replace mass edit may change. cDuration, cPlaycount, cBitrate, cVolumn and
		// cPlayRate are not listed, so bulk edits leave them alone.
		baseTableModel.setColCanMassEdit(new int[] {cName, cFilename, cAlbum, cArtist,
										 cComposer, cGenre, cYear, cTrack,
										 cComment, cTemp});

        // Only cTemp is marked always editable. The array has one entry per table column, so with
        // 15 columns entry 12 is true and all others false. The other columns keep whatever
        // editing rules the model applies.
        int columnTotal = jMETable.getColumnCount();
        boolean[] colsCanAlwaysEdit = new boolean[columnTotal];
        for (int i = 0; i < columnTotal; i++)
            colsCanAlwaysEdit[i] = (i==cTemp);

		baseTableModel.setColCanAlwaysEdit(colsCanAlwaysEdit);

        // Registers cFilename as an extra index on the sorter. The binarySearch(cFilename, ...)
        // calls that find the playing file again all search this column.
        sortTableModel.addAltIndex(cFilename);


		// Drops are taken both on the table and on the scroll pane, so files dropped below the
		// last row also arrive; rowAtPoint gives -1 there.
		jMETable.setDropTarget(
			new DropTarget(jMETable,new TatTableTarget(playlist)));

		// The playlist fires properties whose names start with playIndex when the playing row
		// changes. Old and new rows are repainted so the highlight moves. Only the
		// playIndex_scroll variant scrolls, and only when the preference allows it. Example: play
		// moving from row 3 to row 7 repaints rows 3 and 7, and for playIndex_scroll also scrolls
		// to 7.
		playlist.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				if (e.getPropertyName().startsWith("playIndex"))
				{
					int oldRow = ((Integer) e.getOldValue()).intValue();
					int newRow = ((Integer) e.getNewValue()).intValue();

					jMETable.repaintRow(oldRow);
					jMETable.repaintRow(newRow);

					if ("playIndex_scroll".equals(e.getPropertyName()) && scrollToPlayingRow)
						scrollToRow(newRow);
				}
			}
		});

		jScrollPane.setDropTarget(
			new DropTarget(jScrollPane,new TatTableTarget(playlist)));

		jMETable.getTableHeader().setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Click_header_to_sort,_press_CRTL_and_click_invoke_sorting_in_descending_order"));

		// Installs the genre combo editor; loadPlaylist and jCBPlaylistActionPerformed install it
		// again after each load.
		setCellEditor();

		// Keeps the Select button in step when a single play checkbox is edited. Only one-row
		// UPDATE events on cTemp pass. The base row from the event is mapped to a sorter row, and
		// a negative result is ignored. Inserts, deletions and multi-row updates do not recompute
		// the button here.
		baseTableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent evt)
			{
				if (evt.getType() != TableModelEvent.UPDATE)
					return;

				if (evt.getColumn() != cTemp) return;

				int row = evt.getFirstRow();
				if (row != evt.getLastRow()) return;

				int sortedRow = sortTableModel.convertBaseRowtoSorterRow(row);
				if (sortedRow < 0) return;

				if (jMETable.isRowSelected(sortedRow))
					judgeSelectRows();

			}
		});

		// Any selection change re-evaluates which row actions are enabled.
		jMETable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				judgeSelectRows();
			}
		});
		// Runs once now so that, with no selection yet, the row actions start disabled.
		judgeSelectRows();
	} // setupTablePanel()

	/**
	 * Enables the row actions when at least one row is selected, and folds the selected rows' play
	 * checkboxes into one state: 0 all off, 1 mixed, 2 all on. A null value counts as off. The
	 * first row sets 0 or 2, any later disagreement makes it 1, and state 1 is never left.
	 * Example: on, on, off gives 2, 2, then 1.
	 */
	protected void judgeSelectRows()
	{
		int [] rows = jMETable.getSelectedRows();
		if (rows != null && rows.length > 0)
		{
			jBMoveDown.setEnabled(true);
			jBMoveUp.setEnabled(true);
			jBSelect.setEnabled(true);
			jMIDelete.setEnabled(true);
			jMIRefresh.setEnabled(true);
			jMIRemoveDuplicate.setEnabled(true);
			jMCopyTo.setEnabled(true);
			jMSendTo.setEnabled(true);

			int selectState = -1;
				// -1 = undefined (for temp assignment)
				// 0 = not selected
				// 1 = half selected
				// 2 = selected
			boolean selected;
			for (int i=0; i<rows.length; i++)
			{
				Boolean val = (Boolean) jMETable.getValueAt(rows[i], jMETable.convertColumnIndexToView(cTemp));
				selected = false;
				if (val != null) selected = val.booleanValue();

				if (selected)
				{
					if (selectState ==0 || selectState == 1)
						selectState = 1;
					else
						selectState = 2;
				}
				else
				{
					if (selectState == 2 || selectState == 1)
						selectState = 1;
					else
						selectState = 0;
				}
			}
			// The state picks the Select button's icon and command. For states 0 and 1 the command
			// Select turns every selected checkbox on; for state 2 De-Select turns them off.
			// jBSelectActionPerformed reads the command.
			if (selectState == 0)
			{
				jBSelect.setActionCommand("Select");
				jBSelect.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/De-select16.gif"))); // NOI18N
			}
			else
			if (selectState == 1)
			{
				jBSelect.setActionCommand("Select");
				jBSelect.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Half-select16.gif"))); // NOI18N
			}
			else
			if (selectState == 2)
			{
				jBSelect.setActionCommand("De-Select");
				jBSelect.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Select16.gif"))); // NOI18N
			}

		}
		else
		{
			// With nothing selected, every row action is disabled: select, move up and down,
			// delete, refresh, duplicate removal and both submenus.
			jBSelect.setEnabled(false);
			jBMoveDown.setEnabled(false);
			jBMoveUp.setEnabled(false);
			jMIDelete.setEnabled(false);
			jMIRefresh.setEnabled(false);
			jMIRemoveDuplicate.setEnabled(false);
			jMCopyTo.setEnabled(false);
			jMSendTo.setEnabled(false);
		}
	}

	/**
	 * Play index as a sorter row, numbered like the jMETable rows; the playlist owns the value.
	 */
	public int getPlayIndex()
	{
		return ((TableSorterPlaylist) sortTableModel).getPlayIndex();
	}

	public void setPlayIndex(int index)
	{
		((TableSorterPlaylist) sortTableModel).setPlayIndex(index);
	}

	/**
	 * The boolean is handed to the playlist; moveUp and moveDown pass false.
	 */
	public void setPlayIndex(int index, boolean scrollToRow)
	{
		((TableSorterPlaylist) sortTableModel).setPlayIndex(index, scrollToRow);
	}

	/**
	 * Filename of the playing entry, read from the playlist. Callers use it to find the row again
	 * after rows are removed, loaded, sorted or moved.
	 */
	public String getPlayFilename()
	{
		return ((TableSorterPlaylist) sortTableModel).getPlayFilename();
	}

	public TatTablePanel getJPTable()
	{
		return (TatTablePanel) jPTable;
	}


	/**
	 * All three mouse handlers check isPopupTrigger, because platforms differ on whether the popup
	 * gesture arrives with the press, the release or the click event.
	 */
	private void jScrollPaneMouseClicked(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	private void jScrollPaneMouseReleased(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	private void jScrollPaneMousePressed(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	/**
	 * Space plays the selected row, and the player is stopped first so the new index takes effect
	 * on play. Keys are ignored while a cell is being edited, so Space can still be typed into the
	 * editor. getSelectedRow gives the first selected row, or -1 when none is selected.
	 */
	private void jMETableKeyPressed(java.awt.event.KeyEvent evt)
	{
		int key = evt.getKeyCode();
		if (jMETable.isEditing())
			return;

		if (key == KeyEvent.VK_SPACE)
		{
			int row = jMETable.getSelectedRow();

			if (row >= 0)
			{
				player.stopPlayer();
				setPlayIndex(row);
				player.play();
			}
		}
	}

	/**
	 * A left-button double click plays the row under the pointer; a click outside any row gives -1
	 * and does nothing. The popup check runs afterwards for every button.
	 */
	private void jMETableMouseClicked(java.awt.event.MouseEvent evt)
	{
		if (evt.getButton() == MouseEvent.BUTTON1)
		{
			if (evt.getClickCount() > 1)
			{
				Point point = evt.getPoint();
				int row = jMETable.rowAtPoint(point);

				if (row >= 0)
				{
					player.stopPlayer();
					setPlayIndex(row);
					player.play();
				}
			}
		}

		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	private void jMETableMouseReleased(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	private void jMETableMousePressed(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	/**
	 * Replaces the editor of the genre column with an editable combo box listing the known genres
	 * alphabetically, so a value missing from the list can still be typed. The column is found by
	 * its view index, so this also works after columns have been reordered.
	 */
	void setCellEditor()
	{
		TableColumnModel cm = jMETable.getColumnModel();
		int idx = jMETable.convertColumnIndexToView(cGenre);
		TableColumn column = cm.getColumn(idx);
		String[] gn = Mp3Media.getGenres();
		Arrays.sort(gn);
		JComboBox jCBGenre = new JComboBox(gn);
		jCBGenre.setEditable(true);
		jCBGenre.setMaximumRowCount(15);
		TableCellEditor editor = new DefaultCellEditor(jCBGenre);
		column.setCellEditor(editor);
	}

	/**
	 * Binds Alt plus a digit or letter, active anywhere in the focused window, to one shared
	 * action that dispatches on the key. Alt-1 to Alt-7 match the media toolbar from left to
	 * right. Most letters click a toolbar button, so a disabled button ignores its shortcut. E, S,
	 * L, D and X call methods directly, and P moves focus to the playlist combo box.
	 */
	protected void setShortcut()
	{
		JRootPane root = getRootPane();
		InputMap im = SwingUtilities.getUIInputMap(root,
												   JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = root.getActionMap();

		// Without a UI input map there is nowhere to bind the shortcuts, so none are set. The
		// actions go into this window's own action map.
		if (im == null) return;

		Action action = new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Swing passes the pressed key's character as the command, so each binding below
				// arrives here as a single character. Lower-casing it with the application locale
				// lets one comparison per key cover both cases.
				String actionCommand = ae.getActionCommand().toLowerCase(MeOrgSystem.locale);


				if (actionCommand.equals("1"))
					player.lastTrack();
				else
				if (actionCommand.equals("2"))
					player.fastBackward();
				else
				if (actionCommand.equals("3"))
					player.pause();
				else
				if (actionCommand.equals("4"))
					player.play();
				else
				if (actionCommand.equals("5"))
					player.stopPlayer();
				else
				if (actionCommand.equals("6"))
					player.fastForward();
				else
				if (actionCommand.equals("7"))
					player.nextTrack();
				else
				if (actionCommand.equals("m"))
					jTBMute.doClick();
				else
				if (actionCommand.equals("c"))
					jBCapture.doClick();
				else
				if (actionCommand.equals("e"))
					renamePlaylist();
				else
				if (actionCommand.equals("o"))
					jBCompact.doClick();
				else
				if (actionCommand.equals("i"))
					jBInfo.doClick();
				else
				if (actionCommand.equals("r"))
					jTBRandom.doClick();
				else
				if (actionCommand.equals("s"))
					savePlaylist();
				else
				if (actionCommand.equals("l"))
					loadPlaylist();
				else
				if (actionCommand.equals("p"))
					jCBPlaylist.requestFocusInWindow();
				else
				if (actionCommand.equals("j"))
					jBMoveUp.doClick();
				else
				if (actionCommand.equals("n"))
					jBMoveDown.doClick();
				else
				if (actionCommand.equals("w"))
					jBArrange.doClick();
				else
				if (actionCommand.equals("a"))
					jBAddPlaylist.doClick();
				else
				if (actionCommand.equals("d"))
					removePlaylist();
				else
				if (actionCommand.equals("b"))
					jBScrollToPlayingRow.doClick();
				else
				if (actionCommand.equals("t"))
					jBSelect.doClick();
				else
				if (actionCommand.equals("x"))
					exportPlaylist();
				else
					JOptionPane.showMessageDialog(JPlaylist.this, "hi", actionCommand,
								JOptionPane.INFORMATION_MESSAGE);
			}

		};

		// Every action-map key points to the same action. The input map built below ties each
		// keystroke to one of these keys.
		am.put("TATKey_1", action);
		am.put("TATKey_2", action);
		am.put("TATKey_3", action);
		am.put("TATKey_4", action);
		am.put("TATKey_5", action);
		am.put("TATKey_6", action);
		am.put("TATKey_7", action);
		am.put("TATKey_M", action);
		am.put("TATKey_C", action);
		am.put("TATKey_E", action);
		am.put("TATKey_I", action);
		am.put("TATKey_O", action);
		am.put("TATKey_R", action);
		am.put("TATKey_S", action);
		am.put("TATKey_L", action);
		am.put("TATKey_P", action);
		am.put("TATKey_J", action);
		am.put("TATKey_N", action);
		am.put("TATKey_W", action);
		am.put("TATKey_A", action);
		am.put("TATKey_D", action);
		am.put("TATKey_B", action);
		am.put("TATKey_T", action);
		am.put("TATKey_X", action);

		// Pairs of keystroke and action-map key, in the alternating layout that
		// LookAndFeel.loadKeyBindings reads. These Alt keys sit alongside the Ctrl accelerators of
		// the popup menu items.
		Object[] bindings = new Object[] {
				KeyStroke.getKeyStroke("alt 1"), "TATKey_1",
				KeyStroke.getKeyStroke("alt 2"), "TATKey_2",
				KeyStroke.getKeyStroke("alt 3"), "TATKey_3",
				KeyStroke.getKeyStroke("alt 4"), "TATKey_4",
				KeyStroke.getKeyStroke("alt 5"), "TATKey_5",
				KeyStroke.getKeyStroke("alt 6"), "TATKey_6",
				KeyStroke.getKeyStroke("alt 7"), "TATKey_7",
				KeyStroke.getKeyStroke("alt M"), "TATKey_M",
				KeyStroke.getKeyStroke("alt C"), "TATKey_C",
				KeyStroke.getKeyStroke("alt E"), "TATKey_E",
				KeyStroke.getKeyStroke("alt I"), "TATKey_I",
				KeyStroke.getKeyStroke("alt O"), "TATKey_O",
				KeyStroke.getKeyStroke("alt R"), "TATKey_R",
				KeyStroke.getKeyStroke("alt S"), "TATKey_S",
				KeyStroke.getKeyStroke("alt L"), "TATKey_L",
				KeyStroke.getKeyStroke("alt P"), "TATKey_P",
				KeyStroke.getKeyStroke("alt J"), "TATKey_J",
				KeyStroke.getKeyStroke("alt N"), "TATKey_N",
				KeyStroke.getKeyStroke("alt W"), "TATKey_W",
				KeyStroke.getKeyStroke("alt A"), "TATKey_A",
				KeyStroke.getKeyStroke("alt B"), "TATKey_B",
				KeyStroke.getKeyStroke("alt D"), "TATKey_D",
				KeyStroke.getKeyStroke("alt X"), "TATKey_X",
				KeyStroke.getKeyStroke("alt T"), "TATKey_T"
			};

		LookAndFeel.loadKeyBindings(im, bindings);
	}

	protected Properties beforeShow()
	{
		String str;

		// The superclass restores the common frame settings and returns its properties, which may
		// be null.
		Properties p = super.beforeShow();

		// Refills the combo box with the playlist names and the current name. The flag stays false
		// around the call so that, if the combo listener were attached, no save or load would be
		// triggered.
		needProgPlaylistComboBox = false;
		synPlaylists(false);
		needProgPlaylistComboBox = true;

		// Loads the saved table state of the current playlist from its file in the application
		// directory, passing the header count as the number of columns. A failure is reported in a
		// dialog, and the window still opens.
		if (!Utils.isEmpty(currPlaylistName))
		{
			synchronized (currPlaylistName)
			{
				try
				{
					jMETable.loadState(MeOrgSystem.getDirectory() + currPlaylistName,
							this, baseTableModel.getHeaderIdentifier().size());
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog(this,
							ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error_loading_playlist_'")
							+ currPlaylistName + "'",
							ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"),
							JOptionPane.ERROR_MESSAGE);
					if (MeOrgSystem.ERRMSG)
						Utils.errlog(e);
				}
			}
		}

		// Each setting has a default when missing: explorer off, both toolbars on. Selecting the
		// check items fires their listeners, which show or hide the toolbars at once.
		if (p != null)
		{
			str = p.getProperty("CBExplorerView", "false");
			boolean explorerView = Boolean.valueOf(str).booleanValue();

			str = p.getProperty("ShowMediaControl", "true");
			boolean mediaBar = Boolean.valueOf(str).booleanValue();
			str = p.getProperty("ShowPlaylistControl", "true");
			boolean playlistBar = Boolean.valueOf(str).booleanValue();

			jCBMediaBar.setSelected(mediaBar);
			jCBPlaylistBar.setSelected(playlistBar);

			// The explorer check item is restored while showExplorer is false, so its listener
			// does not open the explorer here; show() creates and shows it when the frame itself
			// appears.
			showExplorer = false;
			jCBExplorerView.setSelected(explorerView);
			showExplorer = true;
		}

		// Builds the Move To and Copy To submenus for the names just loaded.
		maintainPopup();
		return p;
	}

	public TableSorter getTableSorter()
	{
		return sortTableModel;
	}


	/**
	 * Creates a new playlist named after the localized default name, fills it from the given file
	 * or from the entries of the given directory, and makes it current. Nothing happens when the
	 * file does not exist.
	 */
	public void startAndPlay(File file)
	{
		if (!file.exists()) return;

		String playlistName = ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Default_Playlist");
		String parentName = playlistName;
		int cnt = 1;

		// Finds a free name by appending a counter and restarting the scan each time the candidate
		// is taken. Example: if the default name and the default name plus 1 both exist, the
		// result is the default name plus 2. With no playlists the loop does not run and the base
		// name is used.
		int playlistsCount = playlist.getPlaylistsCount();
        for (int i = 0; i < playlistsCount; i++) {
            if (playlist.isPlaylistExists(playlistName)) {
                playlistName = parentName + Integer.toString(cnt++);
                i = -1;
            }
        }
		try
		{
			// initFiles prepares the file for the new name before the name is registered with the
			// playlist.
			jMETable.initFiles(MeOrgSystem.getDirectory()+playlistName); // add playlist

			playlist.addPlaylist(playlistName);
			playlist.setPlaylistName(playlistName);
			jCBPlaylist.addItem(playlistName);
			// Selecting the new item runs jCBPlaylistActionPerformed, which saves the previous
			// playlist and loads the new one before the media are inserted.
			jCBPlaylist.setSelectedItem(playlistName);
			maintainPopup();

			// For a directory, listFiles gives only its direct entries. The second argument true
			// is passed to insertMedia in both cases.
			if (file.isDirectory())
				playlist.insertMedia(file.listFiles(), true);
			else
				playlist.insertMedia(new File[] {file}, true);
		}
		catch (IOException e)
		{
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
		}
		catch (PlaylistException e)
		{
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
		}
	}

	/**
	 * Sets preferred widths in pixels by view position, so after columns are reordered the widths
	 * follow positions rather than columns. With the default order the filename column gets 220
	 * and the name column 140. The table needs at least 15 columns.
	 */
	public void setColumnSize()
	{
		int [] size = {140, 120, 120, 45, 45, 220, 45, 120,
						65, 65, 65, 100, 45, 45, 50};

		TableColumnModel tcm = jMETable.getColumnModel();

		tcm.getColumn(0).setPreferredWidth(size[0]);
		tcm.getColumn(1).setPreferredWidth(size[1]);
		tcm.getColumn(2).setPreferredWidth(size[2]);
		tcm.getColumn(3).setPreferredWidth(size[3]);
		tcm.getColumn(4).setPreferredWidth(size[4]);
		tcm.getColumn(5).setPreferredWidth(size[5]);
		tcm.getColumn(6).setPreferredWidth(size[6]);
		tcm.getColumn(7).setPreferredWidth(size[7]);
		tcm.getColumn(8).setPreferredWidth(size[8]);
		tcm.getColumn(9).setPreferredWidth(size[9]);
		tcm.getColumn(10).setPreferredWidth(size[10]);
		tcm.getColumn(11).setPreferredWidth(size[11]);
		tcm.getColumn(12).setPreferredWidth(size[12]);
		tcm.getColumn(13).setPreferredWidth(size[13]);
		tcm.getColumn(14).setPreferredWidth(size[14]);
	}

	public void delSelectedRow()
	{
		// Asks for confirmation in a modal JDDeleteRows dialog that shows the number of selected
		// rows; with no selection no dialog opens. The dialog gets this frame both as its owner
		// and as the playlist window to act on.
		int total = jMETable.getSelectedRowCount();

		if (total <= 0) return;

		JDDeleteRows dlg = new JDDeleteRows(this, true, this);

		dlg.setLabelText(Integer.toString(total) + ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("is_selected_to_be_deleted._Are_you_sure"));
		dlg.show();
	}

	void postDelSelectedRow(boolean removeFromDisk)
	{
		// The playing filename is read first, because removing rows shifts the indices. Afterwards
		// it is searched in the filename column, and the found base row is converted back to a
		// sorter row. When nothing was playing, -1 goes through the conversion.
		String playFilename = getPlayFilename();
		String filename;
		File file;


		if (removeFromDisk)
		{
			// Rows are read by sorter index with the model column cFilename. Only existing regular
			// files are deleted, so directories are skipped, and a null filename skips the row.
			int [] rows = jMETable.getSelectedRows();
			if (rows == null || rows.length <= 0) return;

			for (int i=0; i<rows.length; i++)
			{
				filename = (String) sortTableModel.getValueAt(rows[i], cFilename);

				if (filename == null) continue;

				file = new File(filename);
				if (file.isFile() && file.exists())
					file.delete();
			}
		}

		// The selected rows are removed from the table whether or not files were deleted.
		jMETable.removeSelectedRows();

		 // update play index
		int index = -1;

		if (playFilename != null)
		{
			index = sortTableModel.binarySearch(cFilename, playFilename);
		}

		setPlayIndex(sortTableModel.convertBaseRowtoSorterRow(index));
	}

	public void removeDuplicate()
	{
		// Removes duplicate filenames across the whole playlist while holding the table's row
		// lock, so the rows do not change during the scan. The playing file is looked up again
		// afterwards, because removals shift base rows.
		int index = -1;
		String filename = getPlayFilename();
		synchronized (jMETable.rowlock)
		{
			removeDuplicateRows(0, baseTableModel.getRowCount() - 1);
		}
		index = sortTableModel.binarySearch(cFilename, filename);

		setPlayIndex(sortTableModel.convertBaseRowtoSorterRow(index));
	}

	public void removeDuplicateSelectedRows()
	{
		// Like removeDuplicate, but limited to the selection. SelectRowHelper turns the selected
		// sorter rows into ranges and calls removeDuplicateRows for each one.
		int index = -1;
		String filename = getPlayFilename();

		synchronized (jMETable.rowlock)
		{
			SelectRowHelper.processSelectedRows(sortTableModel,
					jMETable.getSelectedRows(), new SelectRowHelperAction()
					{
						public void action(int startRow, int endRow)
						{
							removeDuplicateRows(startRow, endRow);
						}
					});
		}

		index = sortTableModel.binarySearch(cFilename, filename);

		setPlayIndex(sortTableModel.convertBaseRowtoSorterRow(index));
	}

	/**
	 * Scans from stopRow down to startRow, so removing row i only shifts rows already visited. A
	 * row is removed when the search for its filename, given i as its third argument, reports a
	 * different index. A range with startRow above stopRow does nothing.
	 */
	public void removeDuplicateRows(int startRow, int stopRow)
	{
		int i = 0;
		if (startRow > stopRow) return;

		for (i=stopRow; i >= startRow; i--)
		{
			// Example: with the same file at base rows 2 and 5 in the range 0 to 6, row 5 is
			// checked while row 2 still exists. If the search reports row 2, row 5 is removed and
			// the earlier copy stays.
			int index = sortTableModel.binarySearch(cFilename, baseTableModel.getValueAt(i, cFilename), i);

			if (index >= 0 && index != i)
				baseTableModel.removeRow(i);
		}
	}

	public void refreshSelectedRows()
	{
		// Asks the playlist to read the media information again for each range of selected rows,
		// under the row lock.
		synchronized (jMETable.rowlock)
		{
			SelectRowHelper.processSelectedRows(sortTableModel,
					jMETable.getSelectedRows(), new SelectRowHelperAction()
					{
						public void action(int startRow, int endRow)
						{
							playlist.refreshRows(startRow, endRow);
						}
					});
		}
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds every widget of the window: the right-click menu, the media toolbar, the playlist
        // toolbar and the table panel, laid out in three GridBag rows. Each listener only forwards
        // to a handler method further down.
        java.awt.GridBagConstraints gridBagConstraints;

        jPopupList = new javax.swing.JPopupMenu();
        jMIAdd = new javax.swing.JMenuItem();
        jMIDelete = new javax.swing.JMenuItem();
        jMIReplace = new javax.swing.JMenuItem();
        jMIReplaceByPattern = new javax.swing.JMenuItem();
        jMIRefresh = new javax.swing.JMenuItem();
        jMISort = new javax.swing.JMenuItem();
        jMISearch = new javax.swing.JMenuItem();
        jMIFilter = new javax.swing.JMenuItem();
        jMIRemoveDuplicate = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        jMSendTo = new javax.swing.JMenu();
        jMCopyTo = new javax.swing.JMenu();
        jCBExplorerView = new javax.swing.JCheckBoxMenuItem();
        jMIClearStatus = new javax.swing.JMenuItem();
        jMIOption = new javax.swing.JMenuItem();
        jMToolBar = new javax.swing.JMenu();
        jCBMediaBar = new javax.swing.JCheckBoxMenuItem();
        jCBPlaylistBar = new javax.swing.JCheckBoxMenuItem();
        jSeparator5 = new javax.swing.JSeparator();
        jMIPlugInViewer = new javax.swing.JMenuItem();
        jMIAbout = new javax.swing.JMenuItem();
        jControlPanel = new javax.swing.JPanel();
        jTBMediaControl = new javax.swing.JToolBar();
        jBLastTrack = new javax.swing.JButton();
        jBFastBackward = new javax.swing.JButton();
        jBPause = new javax.swing.JButton();
        jBPlay = new javax.swing.JButton();
        jBStop = new javax.swing.JButton();
        jBFastForward = new javax.swing.JButton();
        jBNextTrack = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jTPlayRate = new javax.swing.JTextField();
        jSeparator2 = new javax.swing.JSeparator();
        // The progress bar and the mute button are custom classes that take the player, so player
        // must already be set when this runs.
        jPlayProgress = new JMeProgressBar(player);
        jTBMute = new JTBMute(this, player);
        jBInfo = new javax.swing.JButton();
        jBCapture = new javax.swing.JButton();
        jPPlaylist = new javax.swing.JPanel();
        jTBPlaylist = new javax.swing.JToolBar();
        jLabel1 = new javax.swing.JLabel();
        jCBPlaylist = new javax.swing.JComboBox();
        jBAddPlaylist = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jBMoveUp = new javax.swing.JButton();
        jBMoveDown = new javax.swing.JButton();
        jTBRandom = new javax.swing.JToggleButton();
        jSeparator6 = new javax.swing.JSeparator();
        jTBRepeat = new javax.swing.JToggleButton();
        jBArrange = new javax.swing.JButton();
        jBScrollToPlayingRow = new javax.swing.JButton();
        jSeparator7 = new javax.swing.JSeparator();
        jBSelect = new javax.swing.JButton();
        jBCompact = new javax.swing.JButton();
        // The table panel receives this frame; setupTablePanel later reads its JTable and scroll
        // pane.
        jPTable = new TatTablePanel(this);

        // The popup items carry Ctrl accelerators. They work even while the popup is hidden,
        // because it is kept in the content pane.
        jMIAdd.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.event.InputEvent.CTRL_MASK));
        jMIAdd.setMnemonic('F');
        jMIAdd.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add_Files"));
        jMIAdd.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add_Files"));
        jMIAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAddActionPerformed(evt);
            }
        });

        jPopupList.add(jMIAdd);

        jMIDelete.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0));
        jMIDelete.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Delete"));
        jMIDelete.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Delete_selected_rows"));
        jMIDelete.setMnemonic('D');
        jMIDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIDeleteActionPerformed(evt);
            }
        });

        jPopupList.add(jMIDelete);

        jMIReplace.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_MASK));
        jMIReplace.setMnemonic('R');
        jMIReplace.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace"));
        jMIReplace.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace"));
        jMIReplace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIReplaceActionPerformed(evt);
            }
        });

        jPopupList.add(jMIReplace);

        jMIReplaceByPattern.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));
        jMIReplaceByPattern.setMnemonic('E');
        jMIReplaceByPattern.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace_by_pattern"));
        jMIReplaceByPattern.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Replace_by_pattern_for_selected_rows"));
        jMIReplaceByPattern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIReplaceByPatternActionPerformed(evt);
            }
        });

        jPopupList.add(jMIReplaceByPattern);

        jMIRefresh.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H, java.awt.event.InputEvent.CTRL_MASK));
        jMIRefresh.setMnemonic('H');
        jMIRefresh.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Refresh"));
        jMIRefresh.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Try_to_get_Info_from_media_file"));
        jMIRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIRefreshActionPerformed(evt);
            }
        });

        jPopupList.add(jMIRefresh);

        jMISort.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        jMISort.setMnemonic('O');
        jMISort.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Order_by"));
        jMISort.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Order_by"));
        jMISort.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMISortActionPerformed(evt);
            }
        });

        jPopupList.add(jMISort);

        jMISearch.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        jMISearch.setMnemonic('S');
        jMISearch.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Search"));
        jMISearch.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Search"));
        jMISearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMISearchActionPerformed(evt);
            }
        });

        jPopupList.add(jMISearch);

        jMIFilter.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.event.InputEvent.CTRL_MASK));
        jMIFilter.setMnemonic('T');
        jMIFilter.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Filter"));
        jMIFilter.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Filter"));
        jMIFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIFilterActionPerformed(evt);
            }
        });

        jPopupList.add(jMIFilter);

        jMIRemoveDuplicate.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_MASK));
        jMIRemoveDuplicate.setMnemonic('D');
        jMIRemoveDuplicate.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Remove_Duplicate"));
        jMIRemoveDuplicate.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Remove_duplicate_rows_in_selected_rows"));
        jMIRemoveDuplicate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIRemoveDuplicateActionPerformed(evt);
            }
        });

        jPopupList.add(jMIRemoveDuplicate);

        jPopupList.add(jSeparator4);

        // Move To and Copy To start empty; maintainPopup fills them with one item per playlist.
        jMSendTo.setMnemonic('M');
        jMSendTo.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Move_To..."));
        jMSendTo.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Move_selected_rows_to_target_playlist"));
        jPopupList.add(jMSendTo);

        jMCopyTo.setMnemonic('Y');
        jMCopyTo.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Copy_To..."));
        jMCopyTo.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Copy_selected_rows_to_target_rows"));
        jPopupList.add(jMCopyTo);

        jCBExplorerView.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Explorer_View"));
        jCBExplorerView.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Explorer_View"));
        // Toggling the explorer check item opens or hides the explorer window through
        // jCBExplorerViewItemStateChanged.
        jCBExplorerView.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBExplorerViewItemStateChanged(evt);
            }
        });

        jPopupList.add(jCBExplorerView);

        jMIClearStatus.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L, java.awt.event.InputEvent.CTRL_MASK));
        jMIClearStatus.setMnemonic('L');
        jMIClearStatus.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Clear_Status_Bar"));
        jMIClearStatus.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Clear_Status_Bar"));
        jMIClearStatus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIClearStatusActionPerformed(evt);
            }
        });

        jPopupList.add(jMIClearStatus);

        jMIOption.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_MASK));
        jMIOption.setMnemonic('P');
        jMIOption.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Preference"));
        jMIOption.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Preference"));
        jMIOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIOptionActionPerformed(evt);
            }
        });

        jPopupList.add(jMIOption);

        jMToolBar.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Tool_Bar"));

        // Both toolbars start visible; beforeShow may hide them again from the saved settings.
        jCBMediaBar.setSelected(true);
        jCBMediaBar.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Media_Control_Panel"));
        jCBMediaBar.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBMediaBarItemStateChanged(evt);
            }
        });

        jMToolBar.add(jCBMediaBar);

        jCBPlaylistBar.setSelected(true);
        jCBPlaylistBar.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist_Control_Panel"));
        jCBPlaylistBar.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBPlaylistBarItemStateChanged(evt);
            }
        });

        jMToolBar.add(jCBPlaylistBar);

        jPopupList.add(jMToolBar);

        jPopupList.add(jSeparator5);

        jMIPlugInViewer.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_U, java.awt.event.InputEvent.CTRL_MASK));
        jMIPlugInViewer.setMnemonic('U');
        jMIPlugInViewer.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Plug-in_Viewer"));
        jMIPlugInViewer.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Show_plug-in_viewer"));
        jMIPlugInViewer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIPlugInViewerActionPerformed(evt);
            }
        });

        jPopupList.add(jMIPlugInViewer);

        jMIAbout.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, java.awt.event.InputEvent.CTRL_MASK));
        jMIAbout.setMnemonic('B');
        jMIAbout.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("About"));
        jMIAbout.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Written_by_Jane_Doe"));
        jMIAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAboutActionPerformed(evt);
            }
        });

        jPopupList.add(jMIAbout);

        // GridBag layout with each component on its own row. The two toolbars stretch only
        // horizontally, while the table fills both directions and takes all extra height.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle(winTitle);
        // Closing the window ends the application, and iconifying and restoring hide and show the
        // explorer along with it.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowDeiconified(java.awt.event.WindowEvent evt) {
                formWindowDeiconified(evt);
            }
            public void windowIconified(java.awt.event.WindowEvent evt) {
                formWindowIconified(evt);
            }
        });

        jControlPanel.setLayout(new java.awt.BorderLayout());

        jControlPanel.setMinimumSize(new java.awt.Dimension(10, 22));
        jTBMediaControl.setMinimumSize(new java.awt.Dimension(10, 22));
        jTBMediaControl.setPreferredSize(new java.awt.Dimension(410, 22));
        // The tooltips name the Alt shortcuts that setShortcut binds.
        jBLastTrack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/StepBack16.gif"))); // NOI18N
        jBLastTrack.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Last_Track_(Alt-1)"));
        jBLastTrack.setMaximumSize(new java.awt.Dimension(25, 22));
        jBLastTrack.setMinimumSize(new java.awt.Dimension(25, 22));
        jBLastTrack.setPreferredSize(new java.awt.Dimension(25, 22));
        jBLastTrack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBLastTrackActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBLastTrack);

        jBFastBackward.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Rewind16.gif"))); // NOI18N
        jBFastBackward.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Fast_Backward_(Alt-2)"));
        jBFastBackward.setMaximumSize(new java.awt.Dimension(25, 22));
        jBFastBackward.setMinimumSize(new java.awt.Dimension(25, 22));
        jBFastBackward.setPreferredSize(new java.awt.Dimension(25, 22));
        jBFastBackward.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFastBackwardActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBFastBackward);

        jBPause.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Pause16.gif"))); // NOI18N
        jBPause.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Pause_(Alt-3)"));
        jBPause.setMaximumSize(new java.awt.Dimension(25, 22));
        jBPause.setMinimumSize(new java.awt.Dimension(25, 22));
        jBPause.setPreferredSize(new java.awt.Dimension(25, 22));
        jBPause.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBPauseActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBPause);

        jBPlay.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Play16.gif"))); // NOI18N
        jBPlay.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Play_(Alt-4)"));
        jBPlay.setMaximumSize(new java.awt.Dimension(25, 22));
        jBPlay.setMinimumSize(new java.awt.Dimension(25, 22));
        jBPlay.setPreferredSize(new java.awt.Dimension(25, 22));
        jBPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBPlayActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBPlay);

        jBStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Stop16.gif"))); // NOI18N
        jBStop.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Stop_(Alt-5)"));
        jBStop.setMaximumSize(new java.awt.Dimension(25, 22));
        jBStop.setMinimumSize(new java.awt.Dimension(25, 22));
        jBStop.setPreferredSize(new java.awt.Dimension(25, 22));
        jBStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBStopActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBStop);

        jBFastForward.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/FastForward16.gif"))); // NOI18N
        jBFastForward.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Fast_Forward_(Alt-6)"));
        jBFastForward.setMaximumSize(new java.awt.Dimension(25, 22));
        jBFastForward.setMinimumSize(new java.awt.Dimension(25, 22));
        jBFastForward.setPreferredSize(new java.awt.Dimension(25, 22));
        jBFastForward.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFastForwardActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBFastForward);

        jBNextTrack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/StepForward16.gif"))); // NOI18N
        jBNextTrack.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Next_Track_(Alt-7)"));
        jBNextTrack.setMaximumSize(new java.awt.Dimension(25, 22));
        jBNextTrack.setMinimumSize(new java.awt.Dimension(25, 22));
        jBNextTrack.setPreferredSize(new java.awt.Dimension(25, 22));
        jBNextTrack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBNextTrackActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBNextTrack);

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setMaximumSize(new java.awt.Dimension(2, 22));
        jSeparator3.setMinimumSize(new java.awt.Dimension(2, 22));
        jSeparator3.setPreferredSize(new java.awt.Dimension(2, 22));
        jTBMediaControl.add(jSeparator3);

        // Read-only display of the play rate; propertyChange writes each new rate here.
        jTPlayRate.setBackground(new java.awt.Color(255, 255, 204));
        jTPlayRate.setEditable(false);
        jTPlayRate.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jTPlayRate.setText("0");
        jTPlayRate.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Play_rate"));
        jTPlayRate.setMaximumSize(new java.awt.Dimension(28, 22));
        jTPlayRate.setMinimumSize(new java.awt.Dimension(28, 22));
        jTPlayRate.setPreferredSize(new java.awt.Dimension(28, 22));
        jTBMediaControl.add(jTPlayRate);

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setMaximumSize(new java.awt.Dimension(2, 22));
        jSeparator2.setMinimumSize(new java.awt.Dimension(2, 22));
        jSeparator2.setPreferredSize(new java.awt.Dimension(2, 22));
        jTBMediaControl.add(jSeparator2);

        // Indeterminate until the player, which registers this bar in the constructor, drives it.
        jPlayProgress.setIndeterminate(true);
        jPlayProgress.setMinimumSize(new java.awt.Dimension(100, 14));
        jTBMediaControl.add(jPlayProgress);

        jTBMute.setMaximumSize(new java.awt.Dimension(25, 22));
        jTBMute.setMinimumSize(new java.awt.Dimension(25, 22));
        jTBMute.setPreferredSize(new java.awt.Dimension(25, 22));
        jTBMediaControl.add(jTBMute);

        jBInfo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Info16.gif"))); // NOI18N
        jBInfo.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Media_Infomation_(Alt-I)"));
        jBInfo.setMaximumSize(new java.awt.Dimension(25, 22));
        jBInfo.setMinimumSize(new java.awt.Dimension(25, 22));
        jBInfo.setPreferredSize(new java.awt.Dimension(25, 22));
        jBInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBInfoActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBInfo);

        jBCapture.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Capture16.gif"))); // NOI18N
        jBCapture.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Capture_Scree_shot_(Alt-C)"));
        jBCapture.setMaximumSize(new java.awt.Dimension(25, 22));
        jBCapture.setMinimumSize(new java.awt.Dimension(25, 22));
        jBCapture.setPreferredSize(new java.awt.Dimension(25, 22));
        jBCapture.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCaptureActionPerformed(evt);
            }
        });

        jTBMediaControl.add(jBCapture);

        jControlPanel.add(jTBMediaControl, java.awt.BorderLayout.NORTH);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jControlPanel, gridBagConstraints);

        jPPlaylist.setLayout(new java.awt.BorderLayout());

        jPPlaylist.setMinimumSize(new java.awt.Dimension(10, 22));
        jTBPlaylist.setMinimumSize(new java.awt.Dimension(10, 22));
        jTBPlaylist.setPreferredSize(new java.awt.Dimension(425, 22));
        jLabel1.setText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist:"));
        jLabel1.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist_(Alt-P)"));
        jLabel1.setOpaque(true);
        jTBPlaylist.add(jLabel1);

        // Starts with only the initial name; beforeShow replaces the items with the playlist's
        // names.
        jCBPlaylist.setModel(new javax.swing.DefaultComboBoxModel(new String[] { currPlaylistName }));
        jCBPlaylist.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist_(Alt-P)"));
        jCBPlaylist.setMaximumSize(new java.awt.Dimension(32767, 22));
        jCBPlaylist.setMinimumSize(new java.awt.Dimension(120, 22));
        jCBPlaylist.setPreferredSize(new java.awt.Dimension(120, 22));
        jTBPlaylist.add(jCBPlaylist);

        jBAddPlaylist.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Add16.gif"))); // NOI18N
        jBAddPlaylist.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add_playlist_(Alt-A)"));
        jBAddPlaylist.setActionCommand("+");
        jBAddPlaylist.setMaximumSize(new java.awt.Dimension(25, 22));
        jBAddPlaylist.setMinimumSize(new java.awt.Dimension(25, 22));
        jBAddPlaylist.setPreferredSize(new java.awt.Dimension(25, 22));
        jBAddPlaylist.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBAddPlaylistActionPerformed(evt);
            }
        });

        jTBPlaylist.add(jBAddPlaylist);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setMaximumSize(new java.awt.Dimension(2, 22));
        jSeparator1.setMinimumSize(new java.awt.Dimension(2, 18));
        jSeparator1.setPreferredSize(new java.awt.Dimension(2, 18));
        jTBPlaylist.add(jSeparator1);

        jBMoveUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Up16.gif"))); // NOI18N
        jBMoveUp.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Move_selected_rows_up_(Alt-J)"));
        jBMoveUp.setMaximumSize(new java.awt.Dimension(25, 22));
        jBMoveUp.setMinimumSize(new java.awt.Dimension(25, 22));
        jBMoveUp.setPreferredSize(new java.awt.Dimension(25, 22));
        jBMoveUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBMoveUpActionPerformed(evt);
            }
        });

        jTBPlaylist.add(jBMoveUp);

        jBMoveDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Down16.gif"))); // NOI18N
        jBMoveDown.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Move_selected_rows_down_(Alt-N)"));
        jBMoveDown.setMaximumSize(new java.awt.Dimension(25, 22));
        jBMoveDown.setMinimumSize(new java.awt.Dimension(25, 22));
        jBMoveDown.setPreferredSize(new java.awt.Dimension(25, 22));
        jBMoveDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBMoveDownActionPerformed(evt);
            }
        });

        jTBPlaylist.add(jBMoveDown);

        // The random toggle swaps icons when selected, and its item listener calls setRandomPlay.
        jTBRandom.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/AlignJustify16.gif"))); // NOI18N
        jTBRandom.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Random_Play_(Alt-R)"));
        jTBRandom.setMaximumSize(new java.awt.Dimension(25, 22));
        jTBRandom.setMinimumSize(new java.awt.Dimension(25, 22));
        jTBRandom.setPreferredSize(new java.awt.Dimension(25, 22));
        jTBRandom.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/AlignLeft16.gif"))); // NOI18N
        jTBRandom.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTBRandomItemStateChanged(evt);
            }
        });

        jTBPlaylist.add(jTBRandom);

        jSeparator6.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator6.setMaximumSize(new java.awt.Dimension(2, 22));
        jSeparator6.setMinimumSize(new java.awt.Dimension(2, 18));
        jSeparator6.setPreferredSize(new java.awt.Dimension(2, 18));
        jTBPlaylist.add(jSeparator6);

        jTBRepeat.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/NonRepeat16.gif"))); // NOI18N
        jTBRepeat.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Refresh16.gif"))); // NOI18N
        // The repeat toggle's listener passes its state to playlist.setRepeat.
        jTBRepeat.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jTBRepeatItemStateChanged(evt);
            }
        });

        jTBPlaylist.add(jTBRepeat);

        jBArrange.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/AlignJustifyVertical16.gif"))); // NOI18N
        jBArrange.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Arrange_Windows_(Alt-W)"));
        jBArrange.setMaximumSize(new java.awt.Dimension(25, 22));
        jBArrange.setMinimumSize(new java.awt.Dimension(25, 22));
        jBArrange.setPreferredSize(new java.awt.Dimension(25, 22));
        jBArrange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBArrangeActionPerformed(evt);
            }
        });

        jTBPlaylist.add(jBArrange);

        jBScrollToPlayingRow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Bookmarks16.gif"))); // NOI18N
        jBScrollToPlayingRow.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Scroll_to_playing_row_(Alt-B)"));
        jBScrollToPlayingRow.setMaximumSize(new java.awt.Dimension(25, 22));
        jBScrollToPlayingRow.setMinimumSize(new java.awt.Dimension(25, 22));
        jBScrollToPlayingRow.setPreferredSize(new java.awt.Dimension(25, 22));
        jBScrollToPlayingRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBScrollToPlayingRowActionPerformed(evt);
            }
        });

        jTBPlaylist.add(jBScrollToPlayingRow);

        jSeparator7.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator7.setMaximumSize(new java.awt.Dimension(2, 22));
        jSeparator7.setMinimumSize(new java.awt.Dimension(2, 18));
        jSeparator7.setPreferredSize(new java.awt.Dimension(2, 18));
        jTBPlaylist.add(jSeparator7);

        // Disabled until judgeSelectRows sees a selection; the action command starts as Select.
        jBSelect.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Select16.gif"))); // NOI18N
        jBSelect.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Toggle_Play_checkbox_for_selected_rows_(Alt-T)"));
        jBSelect.setActionCommand("Select");
        jBSelect.setMaximumSize(new java.awt.Dimension(25, 22));
        jBSelect.setMinimumSize(new java.awt.Dimension(25, 22));
        jBSelect.setPreferredSize(new java.awt.Dimension(25, 22));
        jBSelect.setEnabled(false);
        jBSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBSelectActionPerformed(evt);
            }
        });

        jTBPlaylist.add(jBSelect);

        jBCompact.setIcon(new javax.swing.ImageIcon(getClass().getResource("/tat/toolbarGraphic/Home16.gif"))); // NOI18N
        jBCompact.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Compact_Mode_(Alt-O)"));
        jBCompact.setMaximumSize(new java.awt.Dimension(25, 22));
        jBCompact.setMinimumSize(new java.awt.Dimension(25, 22));
        jBCompact.setPreferredSize(new java.awt.Dimension(25, 22));
        jBCompact.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCompactActionPerformed(evt);
            }
        });

        jTBPlaylist.add(jBCompact);

        jPPlaylist.add(jTBPlaylist, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPPlaylist, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPTable, gridBagConstraints);

        // pack sizes the frame to the preferred sizes set above.
        pack();
    }

	private void jTBRepeatItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// Selected means repeat is on. The value lives in the playlist, not in this frame.
		playlist.setRepeat(evt.getStateChange() == ItemEvent.SELECTED);
	}

	private void jCBPlaylistBarItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// Hides or shows the playlist toolbar; beforeClose saves the check state as
		// ShowPlaylistControl.
		jTBPlaylist.setVisible(evt.getStateChange()==ItemEvent.SELECTED);
	}

	private void jCBMediaBarItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// Hides or shows the media toolbar; beforeClose saves the check state as ShowMediaControl.
		jTBMediaControl.setVisible(evt.getStateChange()==ItemEvent.SELECTED);
	}

	/**
	 * The player runs the export with this frame as parent. An IO failure is logged when enabled
	 * and shown in the status bar rather than in a dialog.
	 */
	public void exportPlaylist()
	{
		try
		{
			player.exportFile(this);
		}
		catch (IOException e)
		{
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
			showStatus(e.getLocalizedMessage());
		}
	}

	/**
	 * Sets the play checkbox of every selected row to select. Each sorter row is converted to a
	 * base row, and the Boolean is stored straight into that row's vector, which fires no table
	 * event. The listener on cTemp updates therefore does not run, so each row is repainted here
	 * and judgeSelectRows is called at the end. Rows with a negative base index or with data that
	 * is not a Vector are skipped.
	 */
	public void togglePlay(boolean select)
	{
		int [] rows = jMETable.getSelectedRows();

		if (rows == null || rows.length <=0 )
			return;

		Vector dataVector = baseTableModel.getDataVector();
		if (dataVector == null) return;

		for (int i=0; i<rows.length; i++)
		{
			int row = sortTableModel.convertSorterRowtoBaseRow(rows[i]);

			if (row < 0) continue;

			Object rowData = dataVector.get(row);
			if (rowData != null && rowData instanceof Vector)
			{
				((Vector)rowData).set(cTemp, new Boolean(select));
				jMETable.repaintRow(rows[i]);
			}
		}
		judgeSelectRows();
	}

	private void jBSelectActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The command comes from judgeSelectRows: Select for states 0 and 1, De-Select for state
		// 2.
		if ("Select".equals(evt.getActionCommand()))
			togglePlay(true);
		else
		if ("De-Select".equals(evt.getActionCommand()))
			togglePlay(false);
	}

	private void jMIReplaceByPatternActionPerformed(java.awt.event.ActionEvent evt)
	{
		replaceByPattern();
	}

	private void jBScrollToPlayingRowActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Scrolls only when something is playing, that is, when the play index is 0 or more.
		if (getPlayIndex() >= 0)
			scrollToRow(getPlayIndex());
	}

	private void jMIPlugInViewerActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Plug-in viewer, media information and screen capture are all delegated to the player;
		// the first two get this frame as parent.
		player.showPluginViewer(this);
	}

	private void jBInfoActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.showPropsSheet(this);
	}

	private void jBCaptureActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.doSnapShot();
	}

	private void jMIRemoveDuplicateActionPerformed(java.awt.event.ActionEvent evt)
	{
		removeDuplicateSelectedRows();
	}

	/**
	 * Same Space handling as jMETableKeyPressed: ignored while editing, otherwise stop, make the
	 * selected row the play index and play.
	 */
	private void jTPlaylistKeyPressed(java.awt.event.KeyEvent evt)
	{
		int key = evt.getKeyCode();
		if (jMETable.isEditing())
			return;

		if (key == KeyEvent.VK_SPACE)
		{
			int row = jMETable.getSelectedRow();
			if (row >= 0)
			{
				player.stopPlayer();
				setPlayIndex(row);
				player.play();
			}
		}
	}

	private void jMIRefreshActionPerformed(java.awt.event.ActionEvent evt)
	{
		refreshSelectedRows();
	}

	private void jBArrangeActionPerformed(java.awt.event.ActionEvent evt)
	{
		arrangeWindow();
	}

	/**
	 * Fits the windows to the usable screen area, which is the screen size minus insets such as
	 * task bars. With the explorer shown, the explorer gets the left quarter and this frame the
	 * right three quarters. Both are set back to normal state first so the new bounds take effect.
	 * Example: a 1600 by 900 screen with a 40-pixel bottom inset gives the explorer 400 by 860 at
	 * the left edge and this frame 1200 by 860 at x 400.
	 */
	public void arrangeWindow()
	{
		Toolkit toolKit = Toolkit.getDefaultToolkit();
		Insets d = toolKit.getScreenInsets(getGraphicsConfiguration());
		Dimension screenSize = toolKit.getScreenSize();

		int height = screenSize.height - d.top - d.bottom;
		int width = screenSize.width - d.left - d.right;

		if (jCBExplorerView.isSelected())
		{
			width = width / 4;

			if (jExplorer.getExtendedState() != Frame.NORMAL)
				jExplorer.setExtendedState(Frame.NORMAL);

			jExplorer.setLocation(d.left, d.top);
			jExplorer.setSize(width, height);
			jExplorer.validate();
			jExplorer.requestFocus();

			if (getExtendedState() != Frame.NORMAL)
				setExtendedState(Frame.NORMAL);
			setLocation(d.left + width, d.top);
			setSize(3 * width, height);
			validate();
			requestFocus();
		}
		else
		{
			// Without the explorer, the frame fills the usable area only when it is in normal
			// state; a maximized or iconified frame is left as it is.
			if (getExtendedState() == Frame.NORMAL)
			{
				setLocation(d.left, d.top);
				setSize(width, height);
				validate();
			}
		}
	}

	public void savePlaylist()
	{
		try
		{
			// Writes the table to the current playlist's file in the application directory. On
			// failure a dialog names the playlist, and the error is logged when enabled.
			jMETable.saveAs(MeOrgSystem.getDirectory() + currPlaylistName);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error_saving_playlist_'")
					+ currPlaylistName + "'", ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
		}
	}

	public void loadPlaylist()
	{
		try
		{
			// Reloads the current playlist's file over the table. Any exception is reported in a
			// dialog, and the play index is restored in either case.
			jMETable.loadFrom(MeOrgSystem.getDirectory() + currPlaylistName,
					baseTableModel.getHeaderIdentifier(), this);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error_loading_playlist_'")
					+ currPlaylistName + "'", ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
		}

		 // update play index
		int index = -1;

		// The playing file is searched in the reloaded rows, and the found base row is turned into
		// a sorter row; with no playing file, -1 is passed through.
		if (getPlayFilename() != null)
		{
			index = sortTableModel.binarySearch(cFilename, getPlayFilename());
		}
		setPlayIndex(sortTableModel.convertBaseRowtoSorterRow(index));

		setCellEditor();
	}

	private void jMIOptionActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The options dialog is non-modal, created once and shown again on later clicks.
		if (jOption == null)
			jOption = new JOptionDialog(this, false);

		jOption.show();
	}

	private void jMIAboutActionPerformed(java.awt.event.ActionEvent evt)
	{
		TatAboutDialog dlg = new TatAboutDialog(this, true);
		dlg.show();
	}

	private void jMIReplaceActionPerformed(java.awt.event.ActionEvent evt)
	{
		massEdit();
	}

	private void jMISortActionPerformed(java.awt.event.ActionEvent evt)
	{
		sort();
	}

	private void formWindowDeiconified(java.awt.event.WindowEvent evt)
	{
		// With explorer view on, the explorer follows this frame out of the iconified state and
		// focus returns here; formWindowIconified hides it again.
		if (jCBExplorerView.isSelected() && jExplorer != null)
		{
			jExplorer.show();
			requestFocus();
		}
	}

	private void formWindowIconified(java.awt.event.WindowEvent evt)
	{
		if (jCBExplorerView.isSelected() && jExplorer != null)
			jExplorer.hide();
	}


	public void show()
	{
		// With explorer view on, for example after beforeShow restored the check item, the
		// explorer is created if needed and shown before the frame itself.
		if (jCBExplorerView.isSelected())
		{
			if (jExplorer == null)
			{
				jExplorer = new JExplorer(this);
			}
			jExplorer.show();
		}

		super.show();
	}

	private void jCBExplorerViewItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// Selecting shows the explorer and attaches its table listener. Deselecting hides it and
		// detaches the listener, keeping the instance for later. While showExplorer is false,
		// selecting only changes the check mark.
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			if (showExplorer)
			{
				if (jExplorer == null)
				{
					jExplorer = new JExplorer(this);
				}

				jExplorer.show();
				jExplorer.attachTableListener();
			}
		}
		else
		{
			if (jExplorer != null)
			{
				jExplorer.hide();
				jExplorer.removeTableListener();
			}
		}
	}

	public void setJCBExplorerViewOff()
	{
		// Clearing the check item fires its listener, which hides and detaches the explorer; if
		// the item is already clear, nothing happens.
		if (jCBExplorerView.isSelected())
			jCBExplorerView.setSelected(false);
	}

	private void jMIClearStatusActionPerformed(java.awt.event.ActionEvent evt)
	{
		showStatus("");
	}

	private void jMIFilterActionPerformed(java.awt.event.ActionEvent evt)
	{
		filter();
	}

	private void jBMoveUpActionPerformed(java.awt.event.ActionEvent evt)
	{
		moveUp(1);
	}

	/**
	 * Moves the selected rows up by n while keeping the playing entry marked. The play index is a
	 * sorter row, so it is converted to a base row before the move and back afterwards. It is
	 * written, without scrolling, only when the result differs. Any active cell edit is discarded
	 * first.
	 */
	public void moveUp(int n)
	{
		jMETable.editingCanceled(null);

		int row = sortTableModel.convertSorterRowtoBaseRow(getPlayIndex());

		jMETable.moveSelectedUp(n);

		int index = sortTableModel.convertBaseRowtoSorterRow(row);

		if (index != getPlayIndex())
			setPlayIndex(index, false);

		// With scrollToSelection on, the view follows the first selected row to its new position.
		if (scrollToSelection)
			scrollToRow(jMETable.getSelectedRow());
	}

	/**
	 * Mirror of moveUp for downward moves, with the same play-index bookkeeping and scrolling.
	 */
	public void moveDown(int n)
	{
		jMETable.editingCanceled(null);

		int row = sortTableModel.convertSorterRowtoBaseRow(getPlayIndex());

		jMETable.moveSelectedDown(n);

		int index = sortTableModel.convertBaseRowtoSorterRow(row);

		if (index != getPlayIndex())
			setPlayIndex(index, false);

		if (scrollToSelection)
			scrollToRow(jMETable.getSelectedRow());
	}

	private void jBMoveDownActionPerformed(java.awt.event.ActionEvent evt)
	{
		moveDown(1);
	}

	private void jTBRandomItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// The toggle's state becomes the random-play mode; setRandomPlay also updates the tooltip
		// and the playlist.
		setRandomPlay(evt.getStateChange() == ItemEvent.SELECTED);
	}

	private void jCBPlaylistActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Switches the table to the playlist chosen in the combo box. Nothing happens while
		// needProgPlaylistComboBox is false, and an open cell edit is cancelled before the table
		// contents are replaced.
		if (!needProgPlaylistComboBox) return;

		if (jMETable.isEditing())
			jMETable.cancelEditing();

		synchronized (currPlaylistName)
		{
			JComboBox jcb = (JComboBox) evt.getSource();

			String selPlayName = (String) jcb.getSelectedItem();
			// Only a change of name does anything. The old playlist is saved when it has a name
			// and either autosave is on or the user agrees. With autosave on, the condition
			// short-circuits and no dialog appears.
			if (!currPlaylistName.equals(selPlayName))
			{
				if (currPlaylistName != null && !"".equals(currPlaylistName.trim()) && (
					autosave || JOptionPane.showConfirmDialog(this,
						ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Do_you_want_to_save_the_current_playlist?"),
						ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Save"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION))
				{
					try
					{
						// A playlist that was just removed is no longer among the combo items, so
						// its file is not written back.
						int index = Utils.getItemIndex(jcb, currPlaylistName);

						if (index >= 0) // still exists
							jMETable.saveAs(MeOrgSystem.getDirectory() + currPlaylistName);
					}
					catch (IOException e)
					{
						JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error_saving_playlist_'")
								+ currPlaylistName + "'", ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"),
								JOptionPane.ERROR_MESSAGE);
						if (MeOrgSystem.ERRMSG)
							Utils.errlog(e);
					}
				}

				// The name is switched even if saving failed. The playlist buffer is then told,
				// and the new file is loaded; a load error is reported, but the switch stays.
				currPlaylistName = selPlayName;

				playlist.setPlaylistName(selPlayName); // set to another playlist

				try
				{
					jMETable.loadFrom(
							MeOrgSystem.getDirectory() + currPlaylistName,
							baseTableModel.getHeaderIdentifier(), this);
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error_loading_playlist_'")
							+ currPlaylistName + "'", ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"),
							JOptionPane.ERROR_MESSAGE);
					if (MeOrgSystem.ERRMSG)
						Utils.errlog(e);
				}

				// The play index is recomputed for the loaded rows from the playing filename,
				// using -1 when nothing is playing.
				int index = -1;
				String filename = getPlayFilename();

				if (filename != null)
				{
					index = sortTableModel.binarySearch(cFilename,
							filename);
				}

				setPlayIndex(sortTableModel.convertBaseRowtoSorterRow(index)); // update play index to current playlist

				setCellEditor();
			}
		}
		// The submenus are rebuilt on every call, even when the name did not change, because the
		// current item decides which playlist Move To leaves out.
		maintainPopup();
	}

	/**
	 * Swaps this window for the compact MeOrgFrame. With dispose-on-close, state is saved through
	 * beforeClose, this window is disposed, a new frame becomes both the active and the registered
	 * frame, and the system forgets this playlist window. Otherwise this window and the explorer
	 * are only hidden, stay registered, and an existing frame is reused.
	 */
	private void jBCompactActionPerformed(java.awt.event.ActionEvent evt)
	{
		MeOrgSystem meorg = MeOrgSystem.getCurrInstance();

		if (meorg.isDisposeOnClose())
		{
			beforeClose();

			hide();
			dispose();

			MeOrgFrame frame = new MeOrgFrame(meorg.getPlayer(),
											  meorg.getPlaylist());
			frame.show();

			if (frame.getExtendedState() == Frame.ICONIFIED)
				frame.setExtendedState(Frame.NORMAL);

			meorg.setActiveFrame(frame);
			meorg.setMeOrgFrame(frame);
			meorg.setJPlaylist(null);

			// Calling finalize runs wrapup, which disposes the explorer and the options dialog and
			// detaches this window's listeners from the shared player. Anything it throws is
			// ignored.
			try
			{
				finalize();
			}
			catch (java.lang.Throwable e)
			{
			}

			System.gc();
			System.runFinalization();
		}
		else
		{
			hide();

			if (jExplorer != null)
				jExplorer.hide();

			MeOrgFrame frame = meorg.getMeOrgFrame();
			if (frame == null)
			{
				frame = new MeOrgFrame(meorg.getPlayer(),
									   meorg.getPlaylist());
				meorg.setMeOrgFrame(frame);
			}
			// The hidden window stays registered so it can be shown again instead of being
			// rebuilt.
			meorg.setJPlaylist(this);
			frame.show();

			// A frame left iconified is restored to normal so that it actually appears.
			if (frame.getExtendedState() == Frame.ICONIFIED)
				frame.setExtendedState(Frame.NORMAL);

			meorg.setActiveFrame(frame);

			System.gc();
			System.runFinalization();
		}
	}

	private void jMIAddActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The player adds the files with this frame as parent; IO errors are logged when enabled
		// and shown in the status bar.
		try
		{
			player.addFiles(this);
		}
		catch (IOException e)
		{
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
			showStatus(e.getLocalizedMessage());
		}
	}


	/**
	 * This method and those after it forward to the table panel, which owns the replace, pattern,
	 * search and filter operations.
	 */
	public void massEdit()
	{
		((TatTablePanel) jPTable).massEdit();
	}

	public void replaceByPattern()
	{
		((TatTablePanel) jPTable).replaceByPattern();
	}


	/**
	 * Sorts through the table panel while keeping the play marker on the same entry. Before
	 * sorting, the playing sorter row is turned into a base row, and afterwards that base row is
	 * mapped to its new sorter row. If no play index is set after the sort, the playing filename
	 * is searched instead. Example: base row 7 playing at view row 2, placed first by the sort,
	 * gives play index 0.
	 */
	public void sort()
	{
		int index = -1;

		if (getPlayIndex() >= 0)
			index = sortTableModel.convertSorterRowtoBaseRow(getPlayIndex());

		((TatTablePanel) jPTable).sort();

		if (getPlayIndex() < 0)
			index = sortTableModel.binarySearch(cFilename,
												getPlayFilename());

		setPlayIndex(sortTableModel.convertBaseRowtoSorterRow(index));
	}


	/**
	 * Scrolling is done by the table panel; row is a sorter row.
	 */
	private void scrollToRow(int row)
	{
		((TatTablePanel) jPTable).scrollToRow(row);
	}

	private void scrollToRow(int row, int column)
	{
		((TatTablePanel) jPTable).scrollToRow(row, column);
	}

	public void search()
	{
		((TatTablePanel) jPTable).search();
	}

	public void filter()
	{
		((TatTablePanel) jPTable).filter();
	}

	public void setFilter(Condition condition)
	{
		((TatTablePanel) jPTable).setFilter(condition);
	}

	/**
	 * Copies the selected rows to destPlayListname and returns the selected sorter rows, so sendTo
	 * can remove the same rows. For the current playlist the rows are appended to the base data,
	 * and an insert event covers the new range. For another playlist they are appended to its file
	 * through TableModelStore. Example: with 10 rows and 3 selected, copying to the current
	 * playlist fills rows 10 to 12.
	 */
	public int [] copyTo(String destPlayListname) throws IOException
	{
		// Discards any active cell edit before the rows are read.
		jMETable.editingCanceled(null);

		// get selected rows
		int [] rows = jMETable.getSelectedRows();
		int iTotal = rows.length;

		// get data vector of current playlist
		Vector vector = baseTableModel.getDataVector();
		// create new vector to hold selected records
		Vector vectorToProcess = new Vector(iTotal);

		// temp variable
		Vector oneRow = null;

		for (int i=0; i<iTotal; i++)
		{
			if (currPlaylistName.equals(destPlayListname))
			{
				// require to clone otherwise data looks like reference
				oneRow = (Vector) ((Vector) vector.get(sortTableModel.convertSorterRowtoBaseRow(rows[i]))).clone();
				vectorToProcess.add(oneRow);
			}
			else
			{
				// For another playlist the row vectors themselves are passed on, since they go to
				// TableModelStore rather than into this model.
				vectorToProcess.add(vector.get(sortTableModel.convertSorterRowtoBaseRow(rows[i])));
			}
		}

		if (currPlaylistName.equals(destPlayListname))
		{
			int insertIndex = vector.size();

			vector.addAll(vectorToProcess);
			baseTableModel.fireTableRowsInserted(insertIndex,
					insertIndex + vectorToProcess.size() - 1);
		}
		else
		{
			TableModelStore.appendRecord(MeOrgSystem.getDirectory() + destPlayListname,
							 vectorToProcess);
		}
		return rows;
	}

	private int [] copyTo(ActionEvent evt) throws IOException
	{
		// Menu items carry the destination playlist name as their action command.
		return copyTo(evt.getActionCommand());
	}

	public void sendTo(String destPlayListname) throws IOException
	{
		// Moves the selection: it copies the rows, removes the same sorter rows, then finds the
		// playing file again to restore the play index. A copy failure throws before any row is
		// removed.
		String filename = getPlayFilename();

		int [] rows = copyTo(destPlayListname);

		int index = -1;

		jMETable.removeSelectedRows(rows);

		// update play index
		index = sortTableModel.binarySearch(cFilename, filename);
		setPlayIndex(sortTableModel.convertBaseRowtoSorterRow(index));
	}

	private void sendTo(ActionEvent evt) throws IOException
	{
		sendTo(evt.getActionCommand());
	}

	/**
	 * Rebuilds both submenus from the combo items. Move To leaves out the current playlist, while
	 * Copy To lists every playlist, including the current one, where a copy appends duplicates.
	 * Items are numbered from 1 with matching digit mnemonics, and each action command holds a
	 * playlist name. Example: playlists A, B, C with B current give Move To 1. A, 2. C and Copy To
	 * 1. A, 2. B, 3. C.
	 */
	private void maintainPopup()
	{
		// Old items are removed first, so repeated calls do not stack entries.
		jMSendTo.removeAll();
		jMCopyTo.removeAll();

		JMenuItem jmi;
		int i=0, j=0;
		int total = jCBPlaylist.getItemCount();
		int current = jCBPlaylist.getSelectedIndex();

		for (int k=0; k<total; k++)
		{
			if (k != current)
			{
				jmi = new JMenuItem();
				jmi.setMnemonic(KeyEvent.VK_1 + i);
				jmi.setText(Integer.toString(1 + i) + ". " + jCBPlaylist.getItemAt(k));
				jmi.setActionCommand((String) jCBPlaylist.getItemAt(k));
				jmi.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						// A failed move is logged when enabled and reported in a dialog; a failed
						// copy is handled the same way below.
						try
						{
							sendTo(evt);
						}
						catch (IOException e)
						{
							if (MeOrgSystem.ERRMSG)
								Utils.errlog(e);

							JOptionPane.showMessageDialog(JPlaylist.this,
									ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Fail_to_send_selected_records_-_") + e.getLocalizedMessage(),
									ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				jMSendTo.add(jmi);
				i++;
			}

			jmi = new JMenuItem();
			jmi.setMnemonic(KeyEvent.VK_1 + j);
			jmi.setText(Integer.toString(1 + j) + ". " + jCBPlaylist.getItemAt(k));
			jmi.setActionCommand((String) jCBPlaylist.getItemAt(k));
			jmi.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					try
					{
						copyTo(evt);
					}
					catch (IOException e)
					{
						if (MeOrgSystem.ERRMSG)
							Utils.errlog(e);

						JOptionPane.showMessageDialog(JPlaylist.this,
								ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Fail_to_copy_selected_records_-_") + e.getLocalizedMessage(),
								ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			jMCopyTo.add(jmi);
			j++;
		}
	}

	private void jMISearchActionPerformed(java.awt.event.ActionEvent evt)
	{
		search();
	}

	/**
	 * Same popup-trigger checks as the table's mouse handlers.
	 */
	private void jTPlaylistMouseReleased(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	private void jTPlaylistMousePressed(java.awt.event.MouseEvent evt)
	{
		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	private void jMIDeleteActionPerformed(java.awt.event.ActionEvent evt)
	{
		delSelectedRow();
	}

	private void jBAddPlaylistActionPerformed(java.awt.event.ActionEvent evt)
	{
		addPlaylist();
	}

	private void jBFastForwardActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.fastForward();
	}

	private void jBStopActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.stopPlayer();
	}

	private void jBPlayActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.play();
	}

	private void jBPauseActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.pause();
	}

	private void jBNextTrackActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.nextTrack();
	}

	private void jBLastTrackActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.lastTrack();
	}

	private void jBFastBackwardActionPerformed(java.awt.event.ActionEvent evt)
	{
		player.fastBackward();
	}

	/**
	 * Same double-click and popup behaviour as jMETableMouseClicked.
	 */
	private void jTPlaylistMouseClicked(java.awt.event.MouseEvent evt)
	{
		if (evt.getButton() == MouseEvent.BUTTON1)
		{
			if (evt.getClickCount() > 1)
			{
				Point point = evt.getPoint();
				int row = jMETable.rowAtPoint(point);

				if (row >= 0)
				{
					player.stopPlayer();
					setPlayIndex(row);
					player.play();
				}
			}
		}

		if (evt.isPopupTrigger())
			showPopup(jPopupList, evt);
	}

	private void formWindowClosing(java.awt.event.WindowEvent evt)
	{
		// Saves through beforeClose and lets the system object save its own state before
		// System.exit, which does not return.
		beforeClose();

		MeOrgSystem.getCurrInstance().beforeClose();
		System.exit(0);
	}

	protected void renamePlaylist()
	{
		// Asks for a new name. A cancelled dialog gives null, which the two-argument form ignores.
		if (currPlaylistName == null) return;

		String ret = JOptionPane.showInputDialog(this,
			ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist_Name:"), "Rename Playlist", JOptionPane.INFORMATION_MESSAGE);
		renamePlaylist(currPlaylistName, ret);
	}

	protected void renamePlaylist(String oldPlaylistName, String newPlaylistName)
	{
		// Ignores null, blank or unchanged names, and names that are not in the combo box. The
		// playlist is renamed first, so if that throws, the combo stays as it was.
		if (newPlaylistName == null
		    || newPlaylistName.trim().equals("")
		    || newPlaylistName.equals(oldPlaylistName))
			return;

		int iOld = Utils.getItemIndex(jCBPlaylist, oldPlaylistName);
		if (iOld < 0) return;

		try
		{
			playlist.renamePlaylist(oldPlaylistName, newPlaylistName);

			needProgPlaylistComboBox = false;

			// The new name is inserted right after the old one before the old one is removed, so
			// it takes the old position. The flag is off meanwhile, so these item changes neither
			// save nor load a playlist.
			jCBPlaylist.insertItemAt(newPlaylistName, iOld + 1);
			jCBPlaylist.removeItem(oldPlaylistName);
			jCBPlaylist.setSelectedItem(newPlaylistName);

			currPlaylistName = newPlaylistName;
			needProgPlaylistComboBox = true;
			maintainPopup();
		}
		catch (PlaylistException e)
		{
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(),
					ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void addPlaylist()
	{
		// Asks for a name and registers it with the playlist and the combo box; blank input or
		// cancel does nothing. The new playlist is not selected, and errors from the playlist are
		// shown in a dialog.
		String ret = JOptionPane.showInputDialog(this,
				ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Playlist_Name:"), 
				ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Add_Playlist"), JOptionPane.INFORMATION_MESSAGE);

		if (ret == null || ret.trim().equals("")) return;

		try
		{
			playlist.addPlaylist(ret);
			jCBPlaylist.addItem(ret);
			maintainPopup();
		}
		catch (PlaylistException e)
		{
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(),
					ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"), JOptionPane.ERROR_MESSAGE);
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
		}
	}

	protected void synPlaylists(boolean removeAction)
	{
		// Reloads the combo items from the playlist and selects the playlist's current name, which
		// also becomes currPlaylistName. With removeAction, the handler is silenced only while the
		// items are cleared and refilled, and it is active again for the final selection.
		Vector v = playlist.getPlaylists();
		String currentSelection = playlist.getPlaylistName();

		if (removeAction)
			needProgPlaylistComboBox = false;
		jCBPlaylist.removeAllItems();

		int total = v.size();
		for (int i=0; i<total; i++)
			jCBPlaylist.addItem(v.get(i));

		if (removeAction)
			needProgPlaylistComboBox = true;
		// After a removal this selection reaches jCBPlaylistActionPerformed. The removed name
		// differs from the new one and is no longer an item, so nothing is saved and the new
		// playlist is loaded.
		jCBPlaylist.setSelectedItem(currentSelection);
		currPlaylistName = currentSelection;
	}

	protected void removePlaylist()
	{
		// Deletes the selected playlist after confirmation, then resynchronizes the combo box,
		// which switches the table to the playlist's new current name. Errors are shown and
		// logged.
		String ret = (String) jCBPlaylist.getSelectedItem();

		if (JOptionPane.showConfirmDialog(this,
			ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Do_you_really_want_to_delete_playlist_'") + ret + "' ?",
			ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Remove_Playlst"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			try
			{
				playlist.removePlaylist(ret);
				synPlaylists(true);
				maintainPopup();
			}
			catch (PlaylistException e)
			{
				JOptionPane.showMessageDialog(this, e.getLocalizedMessage(),
					ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Error"), JOptionPane.ERROR_MESSAGE);
				if (MeOrgSystem.ERRMSG)
					Utils.errlog(e);
			}
		}
	}

	public void beforeClose()
	{
		// Saves settings and the table state when autosave is on or the user confirms; declining
		// skips only the saving. The explorer and the two replace dialogs get their own
		// beforeClose in every case.
		if (autosave || JOptionPane.showConfirmDialog(this,
					ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Do_you_want_to_save_the_current_playlist?"),
					ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Save"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			// Writes toolbar visibility, explorer view, the selected name and the item list, as
			// CBCount plus CBItem0 up to the last index. Example: three playlists give CBCount 3
			// and CBItem0 to CBItem2. beforeShow reads the toolbar and explorer keys back.
			Properties p = new Properties();
			int total = jCBPlaylist.getItemCount();
			String key;
			int i;

			p.setProperty("ShowMediaControl", Boolean.toString(jCBMediaBar.isSelected()));
			p.setProperty("ShowPlaylistControl", Boolean.toString(jCBPlaylistBar.isSelected()));
			p.setProperty("CBCount", Integer.toString(total));
			p.setProperty("CBSelect", (String) jCBPlaylist.getSelectedItem());
			p.setProperty("CBExplorerView", Boolean.toString(jCBExplorerView.isSelected()));

			for (i=0; i<total; i++)
			{
				key = "CBItem" + Integer.toString(i);
				p.setProperty(key, (String) jCBPlaylist.getItemAt(i));
			}
			setPropertiesToSave(p);

			// The filter is cleared before the frame's own beforeClose runs and before the table
			// state is saved.
			setFilter(null);

			super.beforeClose();

			try
			{
				synchronized (currPlaylistName)
				{
					// The table state goes to the current playlist's file; a failure is only
					// logged.
					jMETable.saveState(MeOrgSystem.getDirectory() + currPlaylistName);
				}
			}
			catch (IOException e)
			{
				if (MeOrgSystem.ERRMSG)
					Utils.errlog(e);
			}
		}

		if (jExplorer != null)
		{
			jExplorer.beforeClose();
		}

		if (((TatTablePanel) jPTable).jPatternReplaceDialog != null)
			((TatTablePanel) jPTable).jPatternReplaceDialog.beforeClose();

		if (((TatTablePanel) jPTable).jReplaceDialog != null)
			((TatTablePanel) jPTable).jReplaceDialog.beforeClose();
	}

	public void showStatus(String msg)
	{
		((TatTablePanel) jPTable).showStatus(msg);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if ( event.getPropertyName()=="state" )
		{
			// DURATIONUPDATE writes the player's bit rate and duration into the playing row. The index is
			// range-checked against the view because the play index can be stale. Columns are
			// converted because JTable.setValueAt takes view indices.
			int newState = (Integer) event.getNewValue();
			// PREPARE shows a wait cursor, and every other state restores the default cursor.
			// ERROR also shows the player's message, and PLAY refreshes the plug-in and capture
			// availability.
			if (newState == TatPlayer.PREPARE)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			else
			if (newState == TatPlayer.ERROR)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				showStatus(player.getMessage());
			}
			else
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				if (newState == TatPlayer.PLAY)
				{
					menuSetup();
				}
				else
				if (newState == TatPlayer.DURATIONUPDATE)
				{
					if (getPlayIndex() >= 0 && getPlayIndex()<jMETable.getRowCount())
					{
						jMETable.setValueAt(new Float(player.getBitRate()), getPlayIndex(), jMETable.convertColumnIndexToView(cBitrate));
						jMETable.setValueAt(new MediaDuration(player.getDuration()), getPlayIndex(), jMETable.convertColumnIndexToView(cDuration));
					}
				}
			}
		}
		else
		if ("rate".equals(event.getPropertyName()))
		{
			// A rate event shows the new value's text unchanged.
			jTPlayRate.setText(event.getNewValue().toString());
		}
	}

	protected void menuSetup()
	{
		// Enables the plug-in viewer only when the player's control plugins object is an AWT
		// Component, and capture only when a frame grabber control exists. Called when play starts
		// and from readPreference.
		jMIPlugInViewer.setEnabled(
			player.getControlPlugins() != null && player.getControlPlugins() instanceof Component);
		jBCapture.setEnabled(player.getControlGrabber() != null);
	}

	public void gainChange(GainChangeEvent evt)
	{
		if (evt != null)
		{
			jTBMute.setEnabled(true);
			JSlider volCtrl = ((JTBMute) jTBMute).getJVolControl().getJSVolControl();
			volCtrl.setEnabled(true);
			// The gain level is scaled to the slider range. Example: level 0.5 on a slider with
			// maximum 100 gives 50. A null event disables mute and volume. The slider unmutes, so
			// the mute state is set after it.
			volCtrl.setValue((int)(evt.getLevel() * volCtrl.getMaximum()));
			jTBMute.setSelected(evt.getMute());
		}
		else
		{
			jTBMute.setEnabled(false);
			((JTBMute) jTBMute).getJVolControl().getJSVolControl().setEnabled(false);
		}
	}

	protected void setupGainControls()
	{
		// Sets mute and volume from the player's current gain control instead of from an event;
		// readPreference uses it when the window opens during playback. Without a gain control,
		// both are disabled.
		GainControl gc = player.getGainControl();
		if (gc != null)
		{
			// The mute state is read before the slider is set, because the slider unmutes.
			boolean mute = gc.getMute();
			jTBMute.setEnabled(true);
			JSlider volCtrl = ((JTBMute) jTBMute).getJVolControl().getJSVolControl();
			volCtrl.setEnabled(true);
			volCtrl.setValue((int)(gc.getLevel() * volCtrl.getMaximum()));
			jTBMute.setSelected(mute);
		}
		else
		{
			jTBMute.setEnabled(false);
			((JTBMute) jTBMute).getJVolControl().getJSVolControl().setEnabled(false);
		}
	}

	/**
	 * Releases what this window holds outside itself. It disposes the explorer and the options
	 * dialog, drops the control panel, and removes the three player registrations made in the
	 * constructor so the player stops calling back.
	 */
	public void wrapup()
	{
		if (jExplorer != null)
		{
			jExplorer.dispose();
			jExplorer = null;
		}

		if (jOption != null)
		{
			jOption.dispose();
			jOption = null;
		}

		if (jPlaylistControlPanel != null)
		{
			jPlaylistControlPanel = null;
		}

		if (player != null)
		{
			player.removePropertyChangeListener(this);
			player.removeGCListener(this);
			player.removeMediaDurationBars(jPlayProgress);
		}
	}

	protected void finalize() throws java.lang.Throwable
	{
		// Finalization also runs wrapup before the superclass finalizer.
		wrapup();
		super.finalize();
	}

	Object getValueAt(int row, int col)
	{
		// Reads a cell through the JTable, so row and column are view indices.
		return jMETable.getValueAt(row, col);
	}

	void setValueAt(Object obj, int row, int col)
	{
		// Rows outside the table's row count are ignored; others are written through the sorter.
		if (row < 0 || row >= jMETable.getRowCount())
			return;

		sortTableModel.setValueAt(obj, row, col);
	}


	public boolean isScrollToPlayingRow()
	{
		return scrollToPlayingRow;
	}

	public void setScrollToPlayingRow(boolean scrollToPlayingRow)
	{
		this.scrollToPlayingRow = scrollToPlayingRow;
	}

	public boolean isRandomPlay()
	{
		return randomPlay;
	}

	/**
	 * Stores the mode, updates the toggle and its tooltip, and passes the mode to the playlist.
	 * Selecting the toggle can fire its listener, which calls back here with the same value; that
	 * second call finds the toggle already set, so no further event follows. The tooltip names the
	 * other mode: Continuous_Play while random is on.
	 */
	public void setRandomPlay(boolean randomPlay)
	{
		this.randomPlay = randomPlay;

		if (randomPlay)
		{
			jTBRandom.setSelected(true);
			jTBRandom.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Continuous_Play"));
		}
		else
		{
			jTBRandom.setSelected(false);
			jTBRandom.setToolTipText(ResourceBundle.getBundle("tat/gui/MeOrgGui", MeOrgSystem.locale).getString("Random_Play"));
		}

        ((TableSorterPlaylist) sortTableModel).setRandomPlay(randomPlay);
	}


	public boolean isScrollToSelection()
	{
		return scrollToSelection;
	}

	public void setScrollToSelection(boolean scrollToSelection)
	{
		this.scrollToSelection = scrollToSelection;
	}

	public boolean isAutosave()
	{
		return autosave;
	}

	public void setAutosave(boolean autosave)
	{
		this.autosave = autosave;
	}


	public TatTablePanel.SearchAndReplace getSearchAndReplace()
	{
		return ((TatTablePanel) jPTable).getSearchAndReplace();
	}



    /* TatTableTarget: */
    class TatTableTarget implements java.awt.dnd.DropTargetListener
	{
		/**
		 * Drop handler for the table and scroll pane. File lists from outside this application are
		 * inserted into its playlist at the drop row, and a drag inside the application moves the
		 * selected rows to the drop row. This field shadows the frame's playlist with the one
		 * given at construction.
		 */
		TableSorterPlaylist playlist;

		public TatTableTarget(TableSorterPlaylist buffer)
		{
			super();
			playlist = buffer;
		}

		public void dragEnter(DropTargetDragEvent e)
		{
			// Every drag over the targets is accepted as a copy, whatever it carries; the flavor
			// is checked only on drop.
			e.acceptDrag(DnDConstants.ACTION_COPY);
		}

		public void dragOver(DropTargetDragEvent e) {
			e.acceptDrag(DnDConstants.ACTION_COPY);
		}

		public void dragExit(DropTargetEvent e) {
		}

		public void drop(DropTargetDropEvent e)
		{
			DropTargetContext context = e.getDropTargetContext();

			boolean rc = false;
			// Drops that do not offer copy are rejected. Otherwise the drop is accepted before the
			// data is read, since the transfer data may only be read after acceptDrop.
			if ((e.getSourceActions() & DnDConstants.ACTION_COPY) != 0)
			{
				e.acceptDrop(DnDConstants.ACTION_COPY);

				Transferable tf = e.getTransferable();
				DataFlavor flavor = null;

				DataFlavor [] dfList = e.getCurrentDataFlavors();
				// Only the Java file list flavor is used. Without it, flavor stays null and the
				// drop completes as failed.
				for (int i=0; i<dfList.length; i++)
				{
					if (DataFlavor.javaFileListFlavor.equals(dfList[i]))
					{
						flavor = dfList[i];
						break;
					}
				}

				if (flavor != null)
				{
					List data = null;
					try
					{
						data = (List) tf.getTransferData(flavor);

					}
					catch (IOException exp)
					{
						if (MeOrgSystem.ERRMSG)
							Utils.errlog(exp);
						context.dropComplete(false);
						return;
					}
					catch (UnsupportedFlavorException exp)
					{
						if (MeOrgSystem.ERRMSG)
							Utils.errlog(exp);
						context.dropComplete(false);
						return;
					}

					if (data != null)
					{
						Point location = e.getLocation();
						int row = jMETable.rowAtPoint(location);

						// Local drags move the selection. A drop with nothing selected, or onto
						// the first selected row, fails; a drop below the last row targets the
						// last row.
						if (e.isLocalTransfer() == true)
						{
							int selectedRow = jMETable.getSelectedRow();
							if (selectedRow < 0 || selectedRow == row)
							{
								context.dropComplete(false);
								return;
							}

							if (row < 0)
								row = jMETable.getRowCount()-1;

							// Moving down, n starts as the distance from the first selected row to
							// the target and loses one for each selected row strictly between
							// them, since those rows travel with the block. Example: selection 2
							// and 3 dropped on row 6 gives n = 4 - 1 = 3, which puts the rows at 5
							// and 6.
							if (selectedRow < row)
							{
								// drag & down

								int [] rows = jMETable.getSelectedRows();
								int n = row - selectedRow;
								for (int i=0; i<rows.length; i++)
									if (rows[i] > selectedRow && rows[i] < row)
										n--;

								moveDown(n);
							}
							else
							{
								// drag & up
								moveUp(selectedRow - row);
							}

							rc = true;
						}
						else
						{
							// External files are inserted at the drop row, or at -1 when dropped
							// below the rows; any exception ends the drop as failed.
							try
							{
								playlist.insertMedia(data.toArray(),
													 false, true, row);
								rc = true;
							}
							catch (Exception exp)
							{
								if (MeOrgSystem.ERRMSG)
									Utils.errlog(exp);
								context.dropComplete(false);
								return;
							}
						}
					}
				}
				context.dropComplete(rc);
			}
			else
			{
				e.rejectDrop();
			}
		}

		public void dragScroll(DropTargetDragEvent e) {
		}

		public void dropActionChanged(DropTargetDragEvent e) {
		}
    }


    /**
     * Exports table rows for drag and copy as tab-separated text, as an HTML table and as the
     * files named in the filename column, wrapped in a PlaylistTransferable. Because it implements
     * UIResource, a look-and-feel table UI may replace it with its own default handler when the UI
     * is installed again.
     */
    static class TableTransferHandler extends TransferHandler implements
                                                                 UIResource
    {
        protected Transferable createTransferable(JComponent c)
        {
            if (c instanceof JTable)
            {
                JTable t = (JTable) c;
                // When neither rows nor columns can be selected, nothing is exported. When only
                // one kind can be, all rows or all columns are taken.
                if (!t.getRowSelectionAllowed() &&
                        !t.getColumnSelectionAllowed())
                {
                    return null;
                }

                int[] rows;
                if (!t.getRowSelectionAllowed())
                {
                    // Get all rows.
                    int totalRows = t.getRowCount();
                    rows = new int[totalRows];
                    for (int counter = 0; counter < totalRows; counter++)
                    {
                        rows[counter] = counter;
                    }
                }
                else
                {
                    rows = t.getSelectedRows();
                }

                int[] cols;
                if (!t.getColumnSelectionAllowed())
                {
                    // Get all columns.
                    int totalCols = t.getColumnCount();
                    cols = new int[totalCols];
                    for (int counter = 0; counter < totalCols; counter++)
                    {
                        cols[counter] = counter;
                    }
                }
                else
                {
                    cols = t.getSelectedColumns();
                }

                if (rows == null || cols == null || rows.length == 0 ||
                    cols.length == 0)
                {
                    return null;
                }

                // Append text to be transferred
                StringBuffer plainBuf = new StringBuffer();
                StringBuffer htmlBuf = new StringBuffer();
				Vector files = new Vector();

                htmlBuf.append(
                    "<html>\n<body>\n<table>\n");

				// The filename column is matched by view index, because the cols array holds view
				// indices. Each row adds one File built from that cell's text.
				int fileColumn = t.convertColumnIndexToView(cFilename);

                for (int row = 0; row < rows.length; row++)
                {
                    htmlBuf.append("<tr>\n");
                    for (int col = 0; col < cols.length; col++)
                    {
                        Object obj = t.getValueAt(rows[row], cols[col]);
                        // Example: a row with cells Song and a.mp3 adds Song, a tab and a.mp3 to
                        // the text, and the trailing tab is then replaced by a newline. After the
                        // last row the final newline is dropped.
                        String val = ((obj == null) ? "" : obj.toString());
                        plainBuf.append(val + "\t");
                        htmlBuf.append(
                            "  <td>" + val + "</td>\n");

						if (cols[col] == fileColumn)
							files.add(new File(val));
                    }
                    // We want a newline at the end of each line and not a tab
                    plainBuf.deleteCharAt(plainBuf.length() - 1).append("\n");
                    htmlBuf.append("</tr>\n");
                }

                // Remove final newline
                plainBuf.deleteCharAt(plainBuf.length() - 1);
                htmlBuf.append(
                    "</table>\n</body>\n</html>");

                return new PlaylistTransferable(plainBuf.toString(),
                                        htmlBuf.toString(), files);
            }
            return null;
        }

        public int getSourceActions(JComponent c)
        {
            // Copy is the only source action offered, and the drop target likewise accepts only
            // copy.
            return COPY;
        }

    }


	/**
	 * Keeps jPopupList inside this frame between showings. Menu item accelerators are bound in
	 * focused-window input maps, which act only while the items belong to this frame's component
	 * tree. Showing the popup moves it into a popup window, so on hiding it is added back at size
	 * 0 by 0, which keeps the Ctrl shortcuts working without it being seen.
	 */
	private class PopupListener implements PopupMenuListener
	{
		public PopupListener()
		{
			super();
		}

		public void popupMenuCanceled(PopupMenuEvent e)
		{
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
		{
			// The popup is packed before each showing, so it fits the Move To and Copy To items
			// that maintainPopup last built.
			jPopupList.pack();
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
			// put the hidden popup back into the content pane
			Container container = getContentPane();

			container.add(jPopupList);
			jPopupList.setSize(0, 0);
		}
	}

}
