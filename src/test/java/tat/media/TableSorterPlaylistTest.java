/*
 * Exercises TableSorterPlaylist over a fifteen-column ExtTableModel in which column 5 holds the
 * file name and column 12 the Play box. The tests cover what happens after the last enabled row
 * with and without repeat, random play, how the playing row follows inserts and removals, reading
 * an M3U list, and parsing durations. setUp builds a fresh model and playlist for each test. Its
 * anonymous subclass counts afterLastSongIsPlayed calls in ended, so a test can check when the end
 * of the list was reached.
 */
package tat.media;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tat.misc.ExtTableModel;

public class TableSorterPlaylistTest {
	private ExtTableModel model;
	private TableSorterPlaylist playlist;
	/**
	 * Starts at zero in every test, because JUnit makes a new instance per test method.
	 */
	private int ended;
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A playlist of the rows a, b, c, d as MeOrgSystem.init builds it; d's Play box is clear. */
	@Before
	public void setUp() {
		model = new ExtTableModel(null, new String[] { "Name", "Artist", "Album", "Track", "Genre",
				"File name", "Year", "Composer", "Duration", "Play count", "Bit Rate", "Comment",
				"Play", "Volumn", "Play rate" });
		playlist = new TableSorterPlaylist(new TatPlayer(null), model) {
			public void afterLastSongIsPlayed() {
				ended++;
			}
		};
		// Row d is added with its Play value false, so only a, b and c are enabled at first.
		for (String name : new String[] { "a", "b", "c", "d" })
			model.addRow(new Object[] { name, "", "", "", "", name + ".wav", "", "", null, 0, 0f, "",
					!name.equals("d"), null, null });
	}

	@Test
	public void afterTheLastEnabledRowRepeatDecidesWhetherToWrap() {
		// From c, the next row d is disabled, so the list ends: null is returned and ended becomes
		// 1.
		playlist.setPlayIndex(2);
		assertNull(playlist.getNextFilename());
		// Once d is enabled, playing it still ends the list, resets the index to -1 and raises
		// ended to 2.
		model.setValueAt(Boolean.TRUE, 3, 12);
		playlist.setPlayIndex(3);
		assertNull(playlist.getNextFilename());
		assertEquals(-1, playlist.getPlayIndex());
		assertEquals(2, ended);

		// With repeat on, the list wraps from d back to a and the end hook is not called.
		playlist.setRepeat(true);
		playlist.setPlayIndex(3);
		assertEquals("a.wav", playlist.getNextFilename());
		assertEquals(2, ended);
	}

	@Test
	public void randomPlayPlaysEachRowOnceWithoutRepeat() {
		// With all four rows enabled, four draws must give four different names, and the fifth
		// draw ends the list once.
		model.setValueAt(Boolean.TRUE, 3, 12);
		playlist.setRandomPlay(true);
		Set<String> played = new HashSet<String>();
		for (int i = 0; i < 4; i++)
			played.add(playlist.getNextFilename());
		assertEquals(4, played.size());
		assertNull(playlist.getNextFilename());
		assertEquals(1, ended);

		// With repeat on, a new random round starts without calling the end hook, drawing from the
		// same four names.
		playlist.setRepeat(true);
		for (int i = 0; i < 4; i++)
			playlist.getNextFilename();
		assertTrue(played.contains(playlist.getNextFilename()));
		assertEquals(1, ended);
	}

	@Test
	public void removingRowsMovesThePlayingRowUp() {
		playlist.setPlayIndex(2);
		// Removing row a shifts the playing row c from index 2 to 1, and inserting a row above
		// moves it back to 2.
		model.removeRows(0, 0);
		assertEquals(1, playlist.getPlayIndex());
		assertEquals("c.wav", playlist.getValueAt(playlist.getPlayIndex(), 5));

		model.insertRow(0, new Object[15]);
		assertEquals(2, playlist.getPlayIndex());

		// removing the playing row with the one before it leaves the row before them current
		model.removeRows(1, 2);
		assertEquals(0, playlist.getPlayIndex());
		assertEquals("d.wav", playlist.getValueAt(1, 5));
	}

	@Test
	public void aPlaylistFileNamesItsTracksAndAFileWithoutExtensionIsRefused() throws Exception {
		File m3u = dir.newFile("list.m3u");
		try (FileWriter out = new FileWriter(m3u)) {
			// The header line and the blank line are skipped, giving two tracks, and the relative
			// a.wav resolves against the list's folder.
			out.write("#EXTM3U\na.wav\n\n" + new File(dir.getRoot(), "b.wav").getPath() + "\n");
		}
		File[] tracks = playlist.processPlaylistFile(m3u);
		assertEquals(2, tracks.length);
		assertEquals(new File(dir.getRoot(), "a.wav"), tracks[0]);

		try {
			// A file name with no extension is refused with FindInfoException.
			playlist.insertMedia(dir.newFile("README"));
			fail();
		} catch (FindInfoException e) {
		}
	}

	@Test
	public void aDurationWithOneColonIsMinutesAndSeconds() {
		// A single colon is read as minutes and seconds, and output always shows hours, minutes,
		// seconds and two decimals.
		assertEquals("00:05:30.00", new MediaDuration("5:30").toString());
		assertEquals("01:02:03.50", new MediaDuration("1:02:03.5").toString());
	}
}
