package tat.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tat.MeOrgSystem;
import tat.component.table.Cell;
import tat.component.table.TatTable;
import tat.component.table.TatTablePanel;
import tat.media.TableSorterPlaylist;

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
		files = new File[] { dir.newFile("first.wav"), dir.newFile("second.wav") };
		for (File f : files)
			playlist.insertMedia(f);
	}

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
		table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
		Transferable t = clipboard.getContents(null);

		assertEquals(Arrays.asList(files[0].getAbsoluteFile(), files[1].getAbsoluteFile()),
				t.getTransferData(DataFlavor.javaFileListFlavor));
		String text = (String) t.getTransferData(DataFlavor.stringFlavor);
		assertEquals(2, text.split("\n").length);
		assertTrue(text.split("\n")[1].contains("\t" + files[1].getAbsolutePath() + "\t"));
		assertTrue(((String) t.getTransferData(DataFlavor.allHtmlFlavor)).contains("<td>" + files[0].getAbsolutePath() + "</td>"));
		try {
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

		int col = table.convertColumnIndexToView(JPlaylist.cFilename);
		Cell found = new Cell(search.getRow(), col);
		assertEquals(Arrays.asList(found), table.highlightCells);
		assertNotEquals(table.prepareRenderer(table.getCellRenderer(found.row, 0), found.row, 0).getBackground(),
				table.prepareRenderer(table.getCellRenderer(found.row, col), found.row, col).getBackground());

		search.reset();
		assertTrue(table.highlightCells.isEmpty());
	}

	@Test
	public void optionsOpenJmfsRegistryAgainAndAgain() throws Exception {
		button(window.getContentPane(), "Preference").doClick();
		JOptionDialog options = null;
		for (Window w : Window.getWindows())
			if (w instanceof JOptionDialog && w.isShowing())
				options = (JOptionDialog) w;
		final AbstractButton registry = button(options.getContentPane(), "JMF Registry");
		JDialog first = null;
		for (int i = 0; i < 2; i++) {
			// the registry is modal, so the click returns when it closes
			Thread click = new Thread() {
				public void run() {
					registry.doClick();
				}
			};
			click.start();
			for (int wait = 0; wait < 100 && (options.jmfRegistry == null || !options.jmfRegistry.isShowing()); wait++)
				Thread.sleep(100);
			assertTrue(options.jmfRegistry.isShowing());
			assertEquals(5, ((JTabbedPane) options.jmfRegistry.getContentPane().getComponent(0)).getTabCount());
			if (first == null)
				first = options.jmfRegistry;
			assertSame(first, options.jmfRegistry);
			options.jmfRegistry.setVisible(false);
			click.join(10000);
			assertFalse(click.isAlive());
		}
	}
}
