package tat.media;

import java.io.UnsupportedEncodingException;

import tat.MeOrgSystem;

/**
 * One frame of an ID3v2.3 tag: a 4-character ID, a 4-byte big-endian size, 2 flag bytes and the
 * body.
 */
public class ID3v2Frame {
	private static final int HEADER_SIZE = 10;
	private String id;
	private byte[] body;

	public ID3v2Frame() {
	}

	/**
	 * Reads the frame starting at where and returns the bytes it took, header included. Padding, an
	 * ID not made of A-Z and 0-9, or a frame running past end means no frame starts there.
	 */
	public int parse(byte[] data, int where, int end) throws IDNotFoundException {
		if (where + HEADER_SIZE > end)
			throw new IDNotFoundException("No frame header");
		for (int i = where; i < where + 4; i++) {
			if (!((data[i] >= 'A' && data[i] <= 'Z') || (data[i] >= '0' && data[i] <= '9')))
				throw new IDNotFoundException("No frame ID");
		}
		int size = ID3v2Tag.byteArrayToInt(data, where + 4, 4);
		if (size < 0 || size > end - where - HEADER_SIZE)
			throw new IDNotFoundException("Frame size runs past the tag");
		id = new String(data, where, 4);
		body = new byte[size];
		System.arraycopy(data, where + HEADER_SIZE, body, 0, size);
		return HEADER_SIZE + size;
	}

	public String getID() {
		return id;
	}

	/**
	 * The text of the frame. Encoding 0 uses the Text Encode option, 1 is UTF-16 with a byte order
	 * mark. A COMM frame's language and description come before its text.
	 */
	public String getTextInfo() throws UnsupportedEncodingException {
		if (body == null || body.length == 0)
			return "";
		boolean unicode = body[0] == 1;
		int start = 1;
		if ("COMM".equals(id)) {
			// skip the language and the description up to its terminator
			start = 4;
			int step = unicode ? 2 : 1;
			while (start + step <= body.length && !(body[start] == 0 && body[start + step - 1] == 0))
				start += step;
			start += step;
		}
		int stop = body.length;
		while (stop > start && body[stop - 1] == 0)
			stop--;
		if (stop <= start)
			return "";
		// an odd UTF-16 length means the last NUL dropped belonged to the final character
		if (unicode && (stop - start) % 2 == 1)
			stop++;
		return new String(body, start, stop - start, unicode ? "UTF-16" : MeOrgSystem.textEncode);
	}
}
