/*
 * Writes small MP3 files byte by byte and checks what Mp3Media.findInfo reads from them. frame
 * builds a frame with a big-endian size, tag wraps frames in a header with a syncsafe size, and
 * id3v1 fills the 128-byte trailer.
 */
package tat.media;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tat.MeOrgSystem;

public class Mp3MediaTest {
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Eight bytes beginning FF FB, the start of an MPEG audio frame header, so each file holds
	 * audio beside its tags.
	 */
	private static final byte[] AUDIO = { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0, 0, 0, 0, 0 };

	@BeforeClass
	public static void setUp() {
		// Puts the media properties file in the temporary folder; ISO-8859-1 makes each byte of
		// encoding-0 text one character.
		MeOrgSystem.mediaPropertiesFilename = new File(dir.getRoot(), "findInfo.properties").getPath();
		MeOrgSystem.textEncode = "ISO-8859-1";
	}

	private static byte[] bytes(Object... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object p : parts) {
			if (p instanceof String)
				out.write(((String) p).getBytes("ISO-8859-1"));
			else if (p instanceof Integer)
				out.write((Integer) p);
			else
				out.write((byte[]) p);
		}
		return out.toByteArray();
	}

	private static byte[] frame(String id, byte[] body) throws IOException {
		int n = body.length;
		return bytes(id, n >>> 24, (n >>> 16) & 0xFF, (n >>> 8) & 0xFF, n & 0xFF, 0, 0, body);
	}

	private static byte[] text(String id, String value) throws IOException {
		return frame(id, bytes(0, value));
	}

	/** An ID3v2.3 tag: header with flags and syncsafe size, then the body. */
	private static byte[] tag(int flags, byte[] body) throws IOException {
		int n = body.length;
		// Seven bits per byte: a body of 300 bytes gives 0, 0, 2, 44, since 300 = 2 × 128 + 44.
		return bytes("ID3", 3, 0, flags, (n >> 21) & 0x7F, (n >> 14) & 0x7F, (n >> 7) & 0x7F, n & 0x7F, body);
	}

	private static byte[] id3v1(String song, int track, int genre) throws IOException {
		byte[] v1 = new byte[128];
		System.arraycopy(bytes("TAG", song), 0, v1, 0, 3 + song.length());
		System.arraycopy(bytes("V1 Artist"), 0, v1, 33, 9);
		System.arraycopy(bytes("1999"), 0, v1, 93, 4);
		System.arraycopy(bytes("V1 comment"), 0, v1, 97, 10);
		v1[126] = (byte) track;
		v1[127] = (byte) genre;
		return v1;
	}

	private static Media read(String name, byte[]... parts) throws Exception {
		File file = new File(dir.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (byte[] p : parts)
				out.write(p);
		}
		Media media = Media.getInstance(file.getPath());
		assertTrue(media instanceof Mp3Media);
		media.findInfo();
		return media;
	}

	@Test
	public void id3v2FramesFillTheColumns() throws Exception {
		// 201 characters plus the encoding byte make the frame size 202, which sets the top bit of
		// its last size byte.
		String longTitle = "Long Title " + new String(new char[190]).replace('\0', 'x');
		byte[] frames = bytes(text("TIT2", longTitle),
				frame("TPE1", bytes(1, 0xFF, 0xFE, "A", 0, "r", 0, "t", 0, 0, 0)),
				text("TALB", "An Album"), text("TCOM", "A Composer"), text("TRCK", "7"),
				text("TYER", "2004"), text("TCON", "(17)"),
				frame("COMM", bytes(0, "eng", "desc", 0, "A comment")), new byte[32]);
		Media m = read("v2.mp3", tag(0, frames), AUDIO);

		assertEquals(longTitle, m.getSong());
		// TPE1 is UTF-16 with the mark FF FE. Dropping trailing zeros leaves 7 bytes after the
		// encoding byte; that is odd, so one zero is taken back, and FF FE 41 00 72 00 74 00
		// decodes to "Art".
		assertEquals("Art", m.getArtist());
		assertEquals("An Album", m.getAlbum());
		assertEquals("A Composer", m.getComposer());
		assertEquals("7", m.getTrack());
		assertEquals("2004", m.getYear());
		// TCON "(17)" is a genre reference, and genres[17] is Rock.
		assertEquals("Rock", m.getGenre());
		// The COMM text starts after the encoding byte, the language "eng", and "desc" up to its
		// terminating zero.
		assertEquals("A comment", m.getComment());
	}

	@Test
	public void withoutAnId3v2TagTheId3v1TagIsRead() throws Exception {
		// The tag is in the last 128 bytes; track 5 sits in byte 126 while byte 125 stays 0, and
		// genre 8 is Jazz.
		Media m = read("v1.mp3", AUDIO, id3v1("V1 Song", 5, 8));
		assertEquals("V1 Song", m.getSong());
		assertEquals("V1 Artist", m.getArtist());
		assertEquals("", m.getAlbum());
		assertEquals("1999", m.getYear());
		assertEquals("V1 comment", m.getComment());
		assertEquals("5", m.getTrack());
		assertEquals("Jazz", m.getGenre());

		// an ID3v2 header of a version the reader refuses also falls back to ID3v1
		byte[] v24 = tag(0, text("TIT2", "v2.4"));
		v24[3] = 4;
		// Track 0 leaves byte 126 zero, so all 30 comment bytes are read; genre 255 is past the
		// end of the list, so no genre is set.
		assertEquals("Refused", read("v24.mp3", v24, AUDIO, id3v1("Refused", 0, 255)).getSong());
	}

	@Test
	public void noTagLeavesTheFieldsEmptyAndOnlyAnUnreadableFileFails() throws Exception {
		Media m = read("none.mp3", AUDIO);
		assertEquals("", m.getSong());
		assertEquals("", m.getGenre());

		Media missing = Media.getInstance(new File(dir.getRoot(), "missing.mp3").getPath());
		try {
			missing.findInfo();
			fail();
		} catch (FindInfoException e) {
		}
	}

	@Test
	public void unsynchronisedTagDropsTheZeroAfterEachFF() throws Exception {
		// "A\u00FF\u00E0B" is stored as 41 FF 00 E0 42; the frame size counts the bytes without
		// the inserted zero
		byte[] frames = bytes("TIT2", 0, 0, 0, 5, 0, 0, 0, "A", 0xFF, 0, 0xE0, "B");
		assertEquals("A\u00FF\u00E0B", read("unsyn.mp3", tag(0x80, frames), AUDIO).getSong());
	}

	@Test
	public void crcFromHalfTheRangeUpIsAccepted() throws Exception {
		byte[] frames;
		CRC32 crc = new CRC32();
		int i = 0;
		// Tries new titles until the CRC is at least 2^31, with its top bit set; when the loop
		// ends, i is one past the number in the title used.
		do {
			frames = text("TALB", "Album " + i++);
			crc.reset();
			crc.update(frames);
		} while (crc.getValue() < 0x80000000L);
		long c = crc.getValue();
		// Extended header: size 10, flags 80 00 for a CRC, padding size 0, then the CRC of the
		// frames, big-endian; tag flag 0x40 announces it.
		byte[] extHeader = bytes(0, 0, 0, 10, 0x80, 0, 0, 0, 0, 0,
				(int) (c >>> 24), (int) (c >>> 16) & 0xFF, (int) (c >>> 8) & 0xFF, (int) c & 0xFF);
		Media m = read("crc.mp3", tag(0x40, bytes(extHeader, frames)), AUDIO);
		assertEquals("Album " + (i - 1), m.getAlbum());
	}
}
