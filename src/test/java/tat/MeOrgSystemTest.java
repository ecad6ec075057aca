/*
 * Starts the whole application against a temporary folder and checks the first window, the
 * command-line parsing, and that each bundle key and toolbar icon named by a string literal in the
 * main sources can be found. The class-wide TemporaryFolder gives both main and processArguments
 * the same empty folder.
 */
package tat;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tat.gui.JPlaylist;

public class MeOrgSystemTest {
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void firstStartOpensThePlaylistWindow() throws Exception {
		MeOrgSystem.main(new String[] { "-d", dir.getRoot().getPath() });
		MeOrgSystem system = MeOrgSystem.getCurrInstance();

		assertTrue(system.getActiveFrame() instanceof JPlaylist);
		assertTrue(system.getActiveFrame().isShowing());
		assertTrue(system.jLanguageRepeater.isShowing());
		JTable table = system.getJPlaylist().getJPTable().getJTable();
		assertEquals(15, table.getColumnCount());
		assertEquals("Name", table.getColumnName(0));
		assertEquals("Play rate", table.getColumnName(14));
		assertEquals("Default Playlist", system.getPlaylist().getPlaylistName());

		// the Genre column is edited with the genre names, sorted
		DefaultCellEditor editor = (DefaultCellEditor) table.getColumnModel()
				.getColumn(table.convertColumnIndexToView(JPlaylist.cGenre)).getCellEditor();
		JComboBox genres = (JComboBox) editor.getComponent();
		// Sorting follows String.compareTo, so "A capella" comes first: after the shared 'A', its
		// space (32) sorts before the 'c' (99) of "Acid".
		assertEquals("A capella", genres.getItemAt(0));
		// A strict less-than on each neighbouring pair also proves that no name appears twice.
		for (int i = 1; i < genres.getItemCount(); i++)
			assertTrue(((String) genres.getItemAt(i - 1)).compareTo((String) genres.getItemAt(i)) < 0);
	}

	@Test
	public void helpStopsBeforeStarting() {
		assertFalse(MeOrgSystem.processArguments(new String[] { "a.wav", "-h" }));
		assertTrue(MeOrgSystem.processArguments(new String[] { "-d", dir.getRoot().getPath() }));
	}

	@Test
	public void everyBundleKeyAndIconTheSourcesReadExists() throws Exception {
		// Matches getBundle("name") and then, lazily up to the first semicolon, a getString whose
		// argument is one or more string literals joined by +, with // comments allowed between
		// them; group 1 is the bundle name and group 2 is the raw argument.
		Pattern bundleCall = Pattern.compile(
				"getBundle\\s*\\(\\s*\"([^\"]+)\"[^;]*?getString\\s*\\(((?:\\s*(?://[^\\n]*\\n)?\\s*\"(?:[^\"\\\\]|\\\\.)*\"\\s*\\+?)+)\\s*\\)");
		Pattern literal = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
		Pattern icon = Pattern.compile("\"(/tat/toolbarGraphic/[^\"]+)\"");
		int keys = 0;
		// The paths are relative, so the test must run from the project root.
		try (Stream<java.nio.file.Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Object o : files.filter(p -> p.toString().endsWith(".java")).toArray()) {
				String source = new String(Files.readAllBytes((java.nio.file.Path) o), "UTF-8");
				Matcher call = bundleCall.matcher(source);
				while (call.find()) {
					StringBuilder key = new StringBuilder();
					Matcher part = literal.matcher(call.group(2));
					while (part.find())
						key.append(part.group(1).replace("\\n", "\n").replace("\\\"", "\""));
					// A key that is absent makes getString throw MissingResourceException, which
					// also fails the test.
					assertNotNull(o + ": " + key, ResourceBundle.getBundle(call.group(1)).getString(key.toString()));
					keys++;
				}
				Matcher name = icon.matcher(source);
				while (name.find())
					assertNotNull(o + ": " + name.group(1), getClass().getResource(name.group(1)));
			}
		}
		// Guards the pattern itself: if it stopped matching, the loop would check nothing and
		// still pass.
		assertTrue(keys > 250);
	}
}
