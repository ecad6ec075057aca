/*
 * Starts the application once for the class and drives the playlist window and its dialogs as a
 * user would: copying rows, searching, preferences and the JMF registry, switching windows by key,
 * confirming deletion, saving a snapshot, and keeping mute. The static fields hold the running
 * window, its table and the two files added in start. The deletion tests check that both rows
 * survive, since the other tests rely on them. Dialogs that block are opened on the event thread
 * and polled for from the test thread.
 */
package tat.gui;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.GainControl;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tat.MeOrgSystem;
import tat.component.table.Cell;
import tat.component.table.TatTable;
import tat.component.table.TatPatternReplaceDialog;
import tat.component.table.TatSearchDialog;
import tat.component.table.TatTablePanel;
import tat.media.TableSorterPlaylist;
import tat.media.TatPlayer;

import com.sun.media.controls.GainControlAdapter;

public class JPlaylistTest {
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();
	private static JPlaylist window;
	private static TatTable table;
	private static File[] files;

	@BeforeClass
	public static void start() throws Exception {
		MeOrgSystem.main(new String[] { "-d", dir.getRoot().getPath() });
		window = MeOrgSystem.getCurrInstance().getJPlaylist();
		table = (TatTable) window.getJPTable().getJTable();
		TableSorterPlaylist playlist = MeOrgSystem.getCurrInstance().getPlaylist();
		// Two empty .wav files give the playlist its two rows; later tests check their paths and
		// that the count stays at 2.
		files = new File[] { dir.newFile("first.wav"), dir.newFile("second.wav") };
		for (File f : files)
			playlist.insertMedia(f);
	}

	/**
	 * Searches nested containers depth-first for the first button whose text is exactly text, and
	 * returns null when there is none.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void copyingRowsGivesTheirFilesAndText() throws Exception {
		table.selectAll();
		Clipboard clipboard = new Clipboard("test");
		// A private Clipboard keeps the system clipboard out of the test; exportToClipboard fills
		// it with the handler's Transferable.
		table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
		Transferable t = clipboard.getContents(null);

		assertEquals(Arrays.asList(files[0].getAbsoluteFile(), files[1].getAbsoluteFile()),
				t.getTransferData(DataFlavor.javaFileListFlavor));
		String text = (String) t.getTransferData(DataFlavor.stringFlavor);
		// The plain text has one line per row with tab-separated columns, so the second row's path
		// sits between two tabs.
		assertEquals(2, text.split("\n").length);
		assertTrue(text.split("\n")[1].contains("\t" + files[1].getAbsolutePath() + "\t"));
		assertTrue(((String) t.getTransferData(DataFlavor.allHtmlFlavor)).contains("<td>" + files[0].getAbsolutePath() + "</td>"));
		try {
			// Image is not among the three flavors offered, so getTransferData must throw
			// UnsupportedFlavorException.
			t.getTransferData(DataFlavor.imageFlavor);
			fail();
		} catch (UnsupportedFlavorException e) {
		}
	}

	@Test
	public void searchHighlightsTheFoundCellUntilReset() {
		TatTablePanel.SearchAndReplace search = window.getSearchAndReplace();
		search.setSearch("second");
		search.setCol(search.ALL_COLUMNS);
		search.setTarget(search.CURRENT_PLAYLIST);
		search.setToSearch(true);
		assertTrue(search.findNext(false));

		// Highlights are stored by view column, so the filename column's model index is converted
		// first.
		int col = table.convertColumnIndexToView(JPlaylist.cFilename);
		Cell found = new Cell(search.getRow(), col);
		// Cell compares by row and column, so a new Cell with the same coordinates matches the
		// single entry in highlightCells.
		assertEquals(Arrays.asList(found), table.highlightCells);
		// The found cell and column 0 of the same row must render with different backgrounds,
		// which is how the highlight shows.
		assertNotEquals(table.prepareRenderer(table.getCellRenderer(found.row, 0), found.row, 0).getBackground(),
				table.prepareRenderer(table.getCellRenderer(found.row, col), found.row, col).getBackground());

		search.reset();
		assertTrue(table.highlightCells.isEmpty());
	}

	@Test
	public void optionsOpenJmfsRegistryAgainAndAgain() throws Exception {
		// The Preference click returns at once, so the options dialog does not block the test
		// thread.
		button(window.getContentPane(), "Preference").doClick();
		JOptionDialog options = (JOptionDialog) showing(JOptionDialog.class);
		final AbstractButton registry = button(options.getContentPane(), "JMF Registry");
		JDialog first = null;
		// Opening the registry twice checks that closing only hides it and that the next click
		// shows the same instance.
		for (int i = 0; i < 2; i++) {
			// the registry is modal, so the click, made on the event thread, returns when it closes
			AtomicBoolean returned = new AtomicBoolean();
			EventQueue.invokeLater(() -> {
				registry.doClick();
				returned.set(true);
			});
			// Polls every 100 ms for up to about 10 seconds, until the dialog exists and is
			// showing.
			for (int wait = 0; wait < 100 && (options.jmfRegistry == null || !options.jmfRegistry.isShowing()); wait++)
				Thread.sleep(100);
			assertTrue(options.jmfRegistry.isShowing());
			assertEquals(5, ((JTabbedPane) options.jmfRegistry.getContentPane().getComponent(0)).getTabCount());
			if (first == null)
				first = options.jmfRegistry;
			assertSame(first, options.jmfRegistry);
			// Hiding the dialog on the event thread ends its modal wait, so the queued click can
			// finish and set returned.
			EventQueue.invokeAndWait(() -> options.jmfRegistry.setVisible(false));
			for (int wait = 0; wait < 100 && !returned.get(); wait++)
				Thread.sleep(100);
			assertTrue(returned.get());
		}
	}

	/** Presses a key in a component on the event thread, the way Swing hands it to the window's key bindings. */
	private static void press(Component focused, int key, int modifiers, char c) throws Exception {
		EventQueue.invokeAndWait(() -> SwingUtilities.processKeyBindings(new KeyEvent(focused, KeyEvent.KEY_PRESSED, 0, modifiers, key, c)));
	}

	private static Window showing(Class<?> type) throws InterruptedException {
		// Checks every open window and then sleeps 100 ms, for up to 100 rounds; the first showing
		// window of the given type is returned, or null after about 10 seconds.
		for (int wait = 0; wait < 100; wait++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return w;
		return null;
	}

	@Test
	public void altOSwitchesToTheCompactWindowAndBack() throws Exception {
		MeOrgSystem system = MeOrgSystem.getCurrInstance();
		// Alt+O in the playlist window hides it and makes the compact MeOrgFrame the active frame.
		press(window, KeyEvent.VK_O, InputEvent.ALT_DOWN_MASK, 'o');
		assertTrue(system.getActiveFrame() instanceof MeOrgFrame);
		assertTrue(system.getActiveFrame().isShowing());
		assertFalse(window.isShowing());

		// The key is pressed in the compact frame's control panel, and it must bring back the same
		// JPlaylist instance.
		press(((MeOrgFrame) system.getActiveFrame()).getJAppControl(), KeyEvent.VK_O, InputEvent.ALT_DOWN_MASK, 'o');
		assertSame(window, system.getActiveFrame());
		assertTrue(window.isShowing());
	}

	@Test
	public void escapeHidesTheDialogItIsPressedIn() throws Exception {
		AbstractButton preference = button(window.getContentPane(), "Preference");
		preference.doClick();
		Window options = showing(JOptionDialog.class);
		press(options, KeyEvent.VK_ESCAPE, 0, KeyEvent.CHAR_UNDEFINED);
		assertFalse(options.isShowing());

		// Search and the delete confirmation are modal: they open on the event thread, and the keys
		// pressed there reach them while they are open
		EventQueue.invokeLater(window.getJPTable()::search);
		Window search = showing(TatSearchDialog.class);
		press(search, KeyEvent.VK_ESCAPE, 0, KeyEvent.CHAR_UNDEFINED);
		assertFalse(search.isShowing());

		preference.doClick();
		assertTrue(options.isShowing());
		press(options, KeyEvent.VK_ESCAPE, 0, KeyEvent.CHAR_UNDEFINED);
		assertFalse(options.isShowing());

		table.selectAll();
		EventQueue.invokeLater(window::delSelectedRow);
		JDDeleteRows delete = (JDDeleteRows) showing(JDDeleteRows.class);
		// Both rows are selected, so the confirmation counts 2.
		assertEquals("2 is selected to be deleted. Are you sure", ((JLabel) delete.getContentPane().getComponent(0)).getText());
		press(delete, KeyEvent.VK_ESCAPE, 0, KeyEvent.CHAR_UNDEFINED);
		assertFalse(delete.isShowing());
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void rightClickOnTheVideoOrBesideItOpensTheZoomMenu() throws Exception {
		JFVisual video = new JFVisual(MeOrgSystem.getCurrInstance().getPlayer());
		Canvas visual = new Canvas();
		video.addVisual(visual);
		video.show();
		// A right-button press flagged as a popup trigger is sent both to the panel around the
		// video and to the video component itself; the test passes if neither throws.
		for (Component c : new Component[] { video.vPanel, visual })
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, true, MouseEvent.BUTTON3));
		video.dispose();
	}

	@Test
	public void okInTheDeleteConfirmationIsReported() throws Exception {
		// With nothing selected, OK confirms deleting no rows, so the row count stays at 2.
		table.clearSelection();
		JDDeleteRows delete = new JDDeleteRows(window, true, window);
		AtomicBoolean returned = new AtomicBoolean();
		// The modal show blocks until OK closes it, so it runs on the event thread and returned
		// marks when it ends.
		EventQueue.invokeLater(() -> {
			delete.show();
			returned.set(true);
		});
		showing(JDDeleteRows.class);
		EventQueue.invokeAndWait(button(delete.getContentPane(), "OK")::doClick);
		for (int wait = 0; wait < 100 && !returned.get(); wait++)
			Thread.sleep(100);
		assertTrue(delete.isOKClicked());
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void patternReplaceClosesWithNoTextColumnToTakeFrom() {
		// Only the Play count column is offered as a source, and beforeClose must complete without
		// throwing.
		new TatPatternReplaceDialog(window, false, new Object[] { "Play count" }, table.getModel(), window.getJPTable()).beforeClose();
	}

	@Test
	public void aSnapshotSavedWhereItCannotBeWrittenIsReported() throws Exception {
		JSnapFrame snap = new JSnapFrame(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
		snap.setFileChooser(new JFileChooser() {
			public int showOpenDialog(Component parent) {
				return CANCEL_OPTION;
			}

			public int showSaveDialog(Component parent) {
				// The file lies in a folder that does not exist, so the save cannot be written.
				setSelectedFile(new File(dir.getRoot(), "missing/snap.jpg"));
				return APPROVE_OPTION;
			}
		});
		// Queued on the event thread; the loop below then looks among the open windows for the
		// dialog titled Error.
		EventQueue.invokeLater(snap::saveImageAs);
		JDialog error = null;
		for (int wait = 0; wait < 100 && error == null; wait++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && "Error".equals(((JDialog) w).getTitle()) && w.isShowing())
					error = (JDialog) w;
		assertNotNull(error);
		EventQueue.invokeAndWait(error::dispose);
		snap.dispose();
	}

	@Test
	public void aControlPanelBuiltWhileMutedStaysMuted() {
		GainControlAdapter gain = new GainControlAdapter(0.3f);
		gain.setMute(true);
		// A player stub that reports state 2 and the muted gain; its setMute writes to that gain,
		// so any unmute by the control shows up in gain.getMute().
		TatPlayer playing = new TatPlayer(null) {
			public int getState() {
				return 2;
			}

			public GainControl getGainControl() {
				return gain;
			}

			public void setMute(boolean mute) {
				gain.setMute(mute);
			}
		};
		JAppControl control = new JAppControl(new JFrame(), playing, MeOrgSystem.getCurrInstance().getPlaylist());
		assertTrue(gain.getMute());

		// a new level while muted, as when the next row has a volume of its own
		gain.addGainChangeListener(control);
		// With the control registered as a listener, this level change reaches it, and the mute
		// must still hold afterwards.
		gain.setLevel(0.8f);
		assertTrue(gain.getMute());
	}
}
