/*
 * Reads the ID3v2 extended header that sits right after the 10-byte tag header, pulling out its
 * size, CRC flag, padding size and optional CRC.
 */
package tat.media;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ID3v2ExtHeader {
	private int size;
	private boolean checkCRC;
	private int paddingSize;
	private boolean unsyn;
	private int CRC;
	private byte[] extHeader;

	public int getCRC() {
		return CRC;
	}

	public void setCRC(int crc) {
		CRC = crc;
	}

	public void setPaddingSize(int i) {
		paddingSize = i;
	}

	public int getPaddingSize() {
		return paddingSize;
	}

	public void setSize(int i) {
		size = i;
	}

	public int getSize() {
		return size;
	}

	public void setCheckCRC(boolean b) {
		checkCRC = b;
	}

	public boolean isCheckCRC() {
		return checkCRC;
	}

	public void setUnsyn(boolean b) {
		unsyn = b;
	}

	public boolean isUnsyn() {
		return unsyn;
	}

	public ID3v2ExtHeader(boolean unsyn) {
		this.unsyn = unsyn;
	}

	/**
	 * Seeks to offset 10 and fills a 10-byte buffer. When the tag is unsynchronised, the loop
	 * strips FF 00 stuffing and refills the freed tail from the file until all 10 bytes are real
	 * data. The file pointer ends after those bytes, or after the CRC when one is read.
	 */
	public void parse(RandomAccessFile raf) throws InvalidFormatException,IOException {
		extHeader = new byte[10];
		// the extended header follows the 10 byte tag header
		raf.seek(10);

		if(raf.read(extHeader) != extHeader.length)
			throw new InvalidFormatException("File too short");
		int lastWhere = 0;
		if (unsyn) {
			do {
				lastWhere = ID3v2Tag.unSyn(extHeader, lastWhere,
						extHeader.length);
				if (lastWhere < extHeader.length) {
					byte[] morebuf = new byte[extHeader.length - lastWhere];
					if (raf.read(morebuf) != morebuf.length)
						throw new InvalidFormatException("File too short");
					for (int i = lastWhere; i < extHeader.length; i++)
						extHeader[i] = morebuf[i - lastWhere];
				}
			} while (lastWhere != extHeader.length);
		}

		size = ID3v2Tag.byteArrayToInt(extHeader, 0, 4);
		// The byte is sign-extended, so masking with ~127 leaves -128 exactly when its top bit is
		// set, which marks a CRC as present.
		checkCRC = (extHeader[4] & (~(Byte.MAX_VALUE))) == Byte.MIN_VALUE;
		paddingSize = ID3v2Tag.byteArrayToInt(extHeader, 6, 4);
		if (checkCRC) {
			if (size >= 10)
				CRC = raf.readInt();
		}
	}
}
