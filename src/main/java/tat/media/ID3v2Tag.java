/*
 * Reads an ID3v2 tag from a RandomAccessFile and keeps the text of common frames. parse fixes the
 * order of steps: the header read leaves the file at offset 10, then the extended header is read
 * if it is flagged, then the frame bytes from the current position. After an optional CRC check
 * and unsync removal, those bytes are cut into ID3v2Frame objects kept in order in a Vector. The
 * static helpers, shared with ID3v2ExtHeader, decode syncsafe and big-endian integers and strip
 * unsync stuffing.
 */
package tat.media;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.zip.CRC32;

public class ID3v2Tag {
	private ID3v2Header header;
	private ID3v2ExtHeader extHeader;
	private Vector frame;
	protected String composer;
	protected String artist;
	protected String album;
	protected String song;
	protected String track;
	private String genre;
	
	@Override
	protected void finalize() throws Throwable {
		extHeader = null;
		frame = null;
		composer = null;
		artist = null;
		album = null;
		song = null;
		track = null;
	}
	
	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	/**
	 * Each call replaces the header and frame list; text fields from an earlier parse stay unless
	 * a matching frame overwrites them.
	 */
	public void parse(RandomAccessFile raf) throws IOException,InvalidFormatException {
		byte[] data = null;
		long reallyReadSize = 0;
		frame = new Vector();
		header = new ID3v2Header();
		header.parse(raf);
		if (header.isGotExtHeader()) {
			extHeader = new ID3v2ExtHeader(header.isUnsyn());
			extHeader.parse(raf);
			if (extHeader.isCheckCRC()) {
				// With a CRC, only the frame bytes before the padding are read. The tag size
				// excludes the 10-byte header, so with tagSize 1000, padding 100 and the pointer
				// at 24, the count is 1000 - 100 - 24 + 10 = 886 bytes.
				reallyReadSize = header.getTagSize()
						- extHeader.getPaddingSize() - raf.getFilePointer()
						+ 10L;
				if (reallyReadSize < 0)
					throw new InvalidFormatException(
							"Error getting size info ");
				if (reallyReadSize > raf.length() - raf.getFilePointer())
					throw new InvalidFormatException(
							"Error getting size info - Frame Data too Short");
				data = new byte[(int) reallyReadSize];
				if (raf.read(data) < reallyReadSize)
					throw new InvalidFormatException(
							"Error getting size info - Frame Data too Short");
				CRC32 crc32 = new CRC32();
				crc32.update(data);
				// CRC32.getValue is unsigned 32-bit, so the stored int is masked before comparing.
				if(crc32.getValue() != (extHeader.getCRC() & 0xFFFFFFFFL))
					throw new InvalidFormatException(
							"CRC checksum Error!!");
			}
		}

		// Without a CRC check, tagSize bytes are read from the current position, which is after
		// the extended header when one was parsed.
		if (data == null) {
			reallyReadSize = header.getTagSize();
			if (reallyReadSize < 0)
				throw new InvalidFormatException("Error getting size info ");
			if (reallyReadSize > raf.length() - raf.getFilePointer())
				throw new InvalidFormatException(
						"Error getting size info - Frame Data too Short");
			data = new byte[(int) reallyReadSize];
			if (raf.read(data) < reallyReadSize)
				throw new InvalidFormatException(
						"Error getting size info - Frame Data too Short");
		}
		// Unsync removal shrinks the data in place; the returned length becomes the parse limit
		// and bytes past it are ignored.
		if (header.isUnsyn())
			reallyReadSize = unSyn(data, 0, data.length);

		// An IDNotFoundException from a frame ends the loop without error; frames read before it
		// stay in the list and fields.
		try {
			int where = 0;
			int objectSize = 0;
			ID3v2Frame id3v2frame;
			// ID3v2Frame.parse returns the bytes the frame took, which moves where on to the next
			// frame.
			while (where < reallyReadSize) {
				id3v2frame = new ID3v2Frame();
				objectSize = id3v2frame.parse(data, where, (int) reallyReadSize);
				where += objectSize;
				if("TALB".equals(id3v2frame.getID()))
					this.setAlbum(id3v2frame.getTextInfo());
				if("TPE1".equals(id3v2frame.getID()))
					this.setArtist(id3v2frame.getTextInfo());
				if("TIT2".equals(id3v2frame.getID()))
					this.setSong(id3v2frame.getTextInfo());
				if("TCOM".equals(id3v2frame.getID()))
					this.setComposer(id3v2frame.getTextInfo());
				if("TRCK".equals(id3v2frame.getID()))
					this.setTrack(id3v2frame.getTextInfo());
				if("TCON".equals(id3v2frame.getID()))
					this.setGenre(id3v2frame.getTextInfo());
				frame.add(id3v2frame);
			}
		} catch (IDNotFoundException e) {
		}
	}

	public ID3v2Header getHeader() {
		return header;
	}

	public void setHeader(ID3v2Header header) {
		this.header = header;
	}

	public ID3v2ExtHeader getExtHeader() {
		return extHeader;
	}

	public void setExtHeader(ID3v2ExtHeader extHeader) {
		this.extHeader = extHeader;
	}

	public ID3v2Frame getFrame(int index) {
		return (ID3v2Frame) frame.get(index);
	}

	/**
	 * Returns a shallow copy, so adding to or removing from it leaves this tag's list unchanged.
	 */
	public Vector getFrame() {
		return (Vector) frame.clone();
	}

	/**
	 * Inserts at the index and shifts later frames up, rather than replacing one.
	 */
	public void setFrame(int index, ID3v2Frame frame) {
		this.frame.add(index, frame);
	}

	public void setFrame(Vector frames) {
		this.frame = (Vector) frames.clone();
	}

	/**
	 * Returns a mask of the low number bits, e.g. 3 gives 7.
	 */
	private static int getMask(int number) {
		int topbit = 0;
		for (int j = 0; j < number; j++)
			topbit += (1 << j);
		return topbit;
	}

	/**
	 * Repacks four seven-bit bytes by shifting each byte's low bits into the gap above its
	 * neighbour. Example: 00 00 02 01 gives 1 plus 256, which is 257. Returns -1 if fewer than
	 * four bytes follow where.
	 */
	public static int getSynSafe(byte[] array,int where) {
		int total = 0;
		int number = 4;
		if (array.length < where + number)
			return -1;
		for (int j = number - 1; j > 0; j--) {
			int last = array[where + j - 1] & getMask(number - j);
			int b1 = last << (8 - number + j);
			int b2 = (array[where + j] >> (number - j - 1));
			int b3 = b1 | b2;
			total += b3 << ((number - j - 1) * 8);
		}
		return total;
	}

	/**
	 * Moves the bytes from where+1 to end down by one, clamping end to the last index; the byte at
	 * end keeps its value.
	 */
	private static void removeAt(byte[] array, int where, int end) {
		if (end > array.length - 1)
			end = array.length - 1;
		for (int j = where; j < end; j++)
			array[j] = array[j + 1];
	}

	/**
	 * Drops the 00 after each FF in the range and returns the shortened length. Example: FF 00 E0
	 * with end 3 becomes FF E0 and returns 2.
	 */
	static int unSyn(byte[] array, int where, int end) {
		int end2 = end - 1;
		int newend = end;
		for (int j = where; j < end2; j++) {
			if (array[j] == (byte)0xFF && array[j + 1] == (byte) 0) {
				newend--;
				removeAt(array, j + 1, newend);
			}
		}
		return newend;
	}

	/**
	 * Big-endian read of number unsigned bytes, e.g. 00 00 01 0A gives 266 and 00 00 00 C8 gives
	 * 200.
	 */
	static int byteArrayToInt(byte[] array, int where, int number) {
		int total = 0;
		for (int j = 0; j < number; j++) {
			total += (array[j + where] & 0xFF) << (8 * (number - j - 1));
		}
		return total;
	}
	protected int byteArrayToInt(byte[] array) {
		return byteArrayToInt(array,0,array.length);
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}
}
