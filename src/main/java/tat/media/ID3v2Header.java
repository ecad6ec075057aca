/*
 * Parses the fixed 10-byte ID3v2 header at the start of a file: it checks the "ID3" marker and the
 * version, then takes the unsync flag, the extended-header flag and the tag size.
 */
package tat.media;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ID3v2Header {
	/**
	 * Bit masks for the flags byte at offset 5 of the header.
	 */
	public static byte UNSYN = Byte.MIN_VALUE;
	public static byte EXTHEADER = 0x40;
	public static byte EXPERIMENTAL = 0x20;
	public static byte FOOTER = 0x10;

	private byte[] header;
	private boolean unsyn;
	private boolean gotExtHeader;
	private int tagSize;

	public void parse(RandomAccessFile raf) throws InvalidFormatException,IOException {
		header = new byte[10];
		raf.seek(0);

		if(raf.read(header) != 10)
			throw new InvalidFormatException("File too short!!");
		
		if (header[0] != 'I' || header[1] != 'D' || header[2] != '3')
			throw new NoID3v2Tag();

		// Only major versions 0 to 3 are accepted; byte 4 is not read.
		if (header[3] <= 3 && header[3] >= 0) {
			unsyn = (header[5] & UNSYN) == UNSYN;
			gotExtHeader = (header[5] & EXTHEADER) == EXTHEADER;
			// Bytes 6 to 9 hold a syncsafe size of seven bits per byte; see getSynSafe for a
			// worked value.
			tagSize = ID3v2Tag.getSynSafe(header, 6);
			if (tagSize <= 0)
				throw new InvalidFormatException("Invalid tag size specificed");
		} else
			throw new InvalidFormatException(
					"Only support ID3v2 upto revision 3");
	}

	public int getTagSize() {
		return tagSize;
	}

	public void setTagSize(int tagSize) {
		this.tagSize = tagSize;
	}

	public boolean isUnsyn() {
		return unsyn;
	}

	public void setUnsyn(boolean unsyn) {
		this.unsyn = unsyn;
	}

	public boolean isGotExtHeader() {
		return gotExtHeader;
	}

	public void setGotExtHeader(boolean gotExtHeader) {
		this.gotExtHeader = gotExtHeader;
	}
}
