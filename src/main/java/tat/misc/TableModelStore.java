/*
 * Persists a Swing DefaultTableModel in three files that share a base path: base.dat holds the
 * rows, base.properties the column count and names, and base.indexes.dat a TableSorter's row order
 * followed by a 10-byte NUL-padded row count. Both .dat files open with an identifier and byte 30.
 * Rows end with byte 30, cells are split by byte 31 and each cell ends with a NUL, and separator
 * bytes inside values are doubled. Loading checks the identifier, parses records through Record
 * into typed rows, installs them, then hands the indexes to the sorter.
 */
package tat.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import tat.MeOrgSystem;

public class TableModelStore {

	private static String propertiesHeader = "tat.misc.TableModelStore";
	private static String encoding = "UTF-8";

	/**
	 * String forms of the byte separators below: 31 between cells, 30 after each row or index
	 * entry.
	 */
	public static final String fieldSeperator = "\u001F";
	public static final String recordSeperator = "\u001E";

	public static final byte bFieldSeperator = 31;
	public static final byte bRecordSeperator = 30;

	/**
	 * Read chunk size for the data file and the capacity of its pushback buffer.
	 */
	private static final int orgSize = 2048;

	/**
	 * Written at the start of the index and data files before one separator and compared on load;
	 * a mismatch raises IOException.
	 */
	public static final String indexesIdentifier = "MeOrg INDEX";
	public static final String dataIdentifier = "MeOrg DATA";

	/**
	 * Searches the whole array, not just a filled prefix; returns -1 when c is absent.
	 */
	private static int indexOf(final byte[] b, final byte c, final int from) {
		for (int i = from; i < b.length; i++) {
			if (b[i] == c) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Writes each byte 30 or 31 twice so readers can tell data from delimiters, e.g. {65,31,66}
	 * becomes {65,31,31,66}; the first pass sizes the new array exactly, and input without
	 * separators is returned as is.
	 */
	private static byte[] doubleSeperator(byte[] buf) {
		int double_count = 0;
		for (int i = 0; i < buf.length; i++) {
			if (buf[i] == bFieldSeperator || buf[i] == bRecordSeperator) {
				double_count++;
			}
		}
		if (double_count == 0) {
			return buf;
		} else {
			int o = 0;
			byte[] new_buf = new byte[buf.length + double_count];
			for (int i = 0; i < buf.length; i++) {
				if (buf[i] == bFieldSeperator) {
					new_buf[o] = bFieldSeperator;
					new_buf[o + 1] = bFieldSeperator;
					o += 2;
				} else if (buf[i] == bRecordSeperator) {
					new_buf[o] = bRecordSeperator;
					new_buf[o + 1] = bRecordSeperator;
					o += 2;
				} else {
					new_buf[o] = buf[i];
					o++;
				}

			}
			return new_buf;
		}
	}

	/**
	 * Creates an empty table file, holding only the identifier and a separator, unless a regular
	 * file already exists.
	 */
	public static void initData(String base)throws java.io.IOException{
		FileOutputStream dat = null;
		File d = new File(base + ".dat");
		if(!d.exists() || !d.isFile()){
			try {
				dat = new FileOutputStream(base + ".dat");
				dat.write(dataIdentifier.getBytes(encoding));
				dat.write(bRecordSeperator);
			} finally {
				if (dat != null) {
					dat.flush();
					dat.close();
				}
				dat = null;
			}
		}
		dat = null;
	}
	public static void initFiles(String base) throws java.io.IOException{
		initIndex(base);
		initData(base);
		new File(base + ".properties").createNewFile();
	}

	/**
	 * Writes no index entries and a count of "0" plus nine NULs, so the count trailer is always
	 * the last 10 bytes.
	 */
	public static void initIndex(String base)throws java.io.IOException{
		FileOutputStream index = null;
		File f = new File(base + ".indexes.dat");
		if(!f.exists() || !f.isFile()){
			try {
				index = new FileOutputStream(base + ".indexes.dat");
				index.write(indexesIdentifier.getBytes(encoding));
				index.write(bRecordSeperator);
				byte[] bytes = "0".getBytes(encoding);
				index.write(bytes);
				// Pad 10 bytes
				for (int i = 10 - bytes.length; i > 0; i--) {
					index.write(0);
				}
				index.flush();
			} finally {
				if (index != null) {
					index.flush();
					index.close();
				}
				index = null;
			}
		}
		f = null;
		index = null;
	}

	/**
	 * String columns keep the raw cell, null included; other columns get null or a
	 * Utils.createObject result for the column class. Rows are padded or cut to the column count.
	 * Because setDataVector runs in finally, rows parsed before an error are still installed.
	 */
	protected static void loadData(String base, Vector columnNames,
			DefaultTableModel model)
			throws IOException {

		if (model == null) {
			return;
		}
		FileInputStream data = null;
		PushbackInputStream pushback_input_stream = null;
		Vector dataVector = new Vector();
		int columnCount = columnNames.size();
		Vector rowVector = null;
		byte[] buf = null;
		try {

			data = new FileInputStream(base + ".dat");
			pushback_input_stream = new PushbackInputStream(data, orgSize);

			// The identifier is ASCII, so its char count equals its byte count; the skipped byte
			// is its separator.
			byte[] bytes = new byte[dataIdentifier.length()];
			pushback_input_stream.read(bytes);
			pushback_input_stream.skip(1);

			Record r = new Record();
			if (!dataIdentifier.equals(new String(bytes, encoding))) {
				throw new IOException(ResourceBundle.getBundle(
						"tat/gui/MeOrgGui",
						MeOrgSystem.locale).getString(
							"Invalid_Data_file_format"));
			}
			do {
				buf = readRecord(pushback_input_stream);
				if (buf != null) {
					r.setBuf(buf);
					rowVector = new Vector();
					int column = 0;
					// At least one cell is read per record; noMore turns true after the last one.
					do {
						String value = r.getField();
						Class vc = model.getColumnClass(column);
						if (String.class.equals(vc)) {
							rowVector.add(value);
						} else if (value == null) {
							rowVector.add(null);
						} else {

							Object obj = Utils.createObject(vc.getName(), value);
							rowVector.add(obj);
						}
						column++;

					} while (!r.noMore());
					rowVector.setSize(columnCount);
					dataVector.add(rowVector);
				}
			} while (buf != null);
		} finally {
			if (model instanceof DefaultTableModel) {
				model.setDataVector(dataVector, columnNames);
			}
			if (pushback_input_stream != null) {
				pushback_input_stream.close();
			}
			if (data != null) {
				data.close();
			}
			data = null;
			pushback_input_stream = null;
		}
	}

	/**
	 * Column names come from the sorter's underlying model; other model types are ignored.
	 */
	public static void loadFrom(String base, TableSorter tms)
			throws IOException {
		TableModel tm = tms.getModel();
		if (tm == null || !(tm instanceof DefaultTableModel)) {
			return;
		}
		DefaultTableModel dtm = (DefaultTableModel) tm;
		loadFrom(base, loadHeaderIdentifier(base, dtm), dtm, tms);
		dtm = null;
		tm = null;
	}

	public static void loadFrom(String base, DefaultTableModel dtm)
			throws IOException {
		if (dtm == null) {
			return;
		}
		loadFrom(base, loadHeaderIdentifier(base, dtm), dtm, null);
	}

	/**
	 * A plain DefaultTableModel gets rows only; a TableSorter wrapping one also gets its indexes.
	 */
	public static void loadFrom(String base, Vector columnNames,
			TableModel tm) throws IOException {
		if (tm instanceof DefaultTableModel) {
			loadFrom(base, columnNames, (DefaultTableModel) tm, null);
		} else if (tm instanceof TableSorter) {
			TableModel dtm = ((TableSorter) tm).getModel();
			if (dtm instanceof DefaultTableModel) {
				loadFrom(base, columnNames, (DefaultTableModel) dtm, (TableSorter) tm);
			}
			dtm = null;
		}
	}

	public static void loadFrom(String base, Vector columnNames,
			DefaultTableModel model, TableSorter tms)
			throws IOException {

		if (columnNames == null || model == null) {
			return;
		}
		loadData(base, columnNames, model);
		if (tms != null) {
			loadIndexes(base, tms);
		}
	}

	/**
	 * base is not read: the names come from the model's current columns, not the .properties file.
	 */
	public static Vector loadHeaderIdentifier(String base, TableModel tm) {
		int columnCount = tm.getColumnCount();
		Vector columnNames = new Vector(columnCount);
		for (int i = 0; i < columnCount; i++) {
			columnNames.add(tm.getColumnName(i));
		}
		return columnNames;

	}

	/**
	 * Reads the count from the 10-byte trailer, cut at the first NUL, then returns past the header
	 * and parses one decimal entry per record. Slots beyond the stored entries get their own
	 * position: count 7 with 5 entries yields those 5, then 5 and 6, which is what appendRecord
	 * leaves behind.
	 */
	public static void loadIndexes(String base, TableSorter tms)
			throws IOException {
		if (tms == null) {
			return;
		}
		RandomAccessFile indexes = null;
		int[] iV = new int[0];
		try {
			indexes = new RandomAccessFile(base + ".indexes.dat", "r");
			byte[] bytes = new byte[indexesIdentifier.length()];
			indexes.read(bytes);
			indexes.skipBytes(1);
			if (!indexesIdentifier.equals(new String(bytes, encoding))) {
				throw new IOException(ResourceBundle.getBundle(
						"tat/gui/MeOrgGui",
						MeOrgSystem.locale).getString(
							"Invalid_File_Format"));
			}
			byte[] sizeb = new byte[10];
			long b = indexes.getFilePointer();
			indexes.seek(indexes.length() - 10);
			indexes.read(sizeb);
			String ss = new String(sizeb, encoding);

			sizeb = null;

			int ind = ss.indexOf(0);
			if (ind >= 0) {
				ss = ss.substring(0, ind);
			}
			iV = new int[Integer.parseInt(ss)];
			indexes.seek(b);
			int size = iV.length;
			for (int i = 0; i < size; i++) {
				// The trailer has no separator, so reading into it gives null and stops further
				// reads.
				if (bytes != null) {
					bytes = readRecord(indexes);
				}
				if (bytes != null) {
					iV[i] = Integer.parseInt(new String(bytes, encoding));
				} else {
					if (i < size) {
						iV[i] = i;
					}
				}
			}
			bytes = null;
			tms.setIndexes(iV);
		} finally {
			if (indexes != null) {
				indexes.close();
			}
			indexes = null;
		}
	}

	/**
	 * Scans for the next byte 30, then seeks back and reads the record in one call, leaving the
	 * pointer past the separator; returns null if end of file comes first.
	 */
	private static byte[] readRecord(final RandomAccessFile f)
			throws IOException {

		byte b = 0;
		long startPos = f.getFilePointer();
		byte[] record = null;
		do {
			if ((b = (byte) f.read()) == bRecordSeperator) {
				// Record separator found
				record = new byte[(int) (f.getFilePointer() - startPos - 1)];
				f.seek(startPos);
				f.read(record);
				f.skipBytes(1);
				return record;
			}
		} while (b != -1);
		return record;

	}

	/**
	 * Returns the bytes before the next lone separator, leaving doubled separators in place, and
	 * grows the buffer by orgSize while reads fill their chunk and no separator appears. Bytes
	 * read beyond the separator are pushed back for the next call: for a chunk a,30,b,30 it
	 * returns {a} and unreads b,30.
	 */
	private static byte[] readRecord(final PushbackInputStream in)
			throws IOException {
		int size = orgSize;
		byte[] bytes = new byte[size];
		int start = 0;
		int idx = 0;
		int j = 0;
		do {
			// idx counts the bytes held so far; a first read at end of file gives -1, hence null.
			idx = in.read(bytes, start, orgSize) + idx;
			if (idx <= 0) {
				return null;
			}
			j = 0;
			do {
				j = indexOf(bytes, bRecordSeperator, j);
				if (j >= 0) {
					byte o;
					if (j + 1 < idx) {
						o = bytes[j + 1];
					} else {
						// The separator is the last byte held, so one more byte is read to check
						// for a second copy.
						o = (byte) in.read();
					}
					if (o == bRecordSeperator) {
						// A doubled separator is data: the search goes on after both copies.
						j += 2;
						continue;
					} else {
						if (j + 1 >= idx) {
							in.unread(o);
						} else {
							in.unread(bytes, j + 1, idx - j - 1);

						}
						byte[] record = new byte[j];
						System.arraycopy(bytes, 0, record, 0, j);
						return record;
					}

				}

			} while (j >= 0 && j < bytes.length);

			byte[] b = bytes;
			bytes = null;
			size = size + orgSize;
			start = start + orgSize;
			bytes = new byte[size];
			System.arraycopy(b, 0, bytes, 0, b.length);
			b = null;

		} while (idx == start);
		return null;
	}

	public static void saveAs(String base, DefaultTableModel dtm)
			throws IOException {

		if (dtm == null) {
			return;
		}
		saveData(base, dtm);
		saveHeaderIdentifier(base, dtm);
	}

	/**
	 * Unlike the DefaultTableModel overload, this one also writes the sorter's indexes.
	 */
	public static void saveAs(String base, TableSorter tms)
			throws IOException {
		if (tms == null) {
			return;
		}
		TableModel tm = tms.getModel();
		if (tm == null) {
			return;
		}
		if (tm instanceof DefaultTableModel) {
			DefaultTableModel dtm = (DefaultTableModel) tm;
			saveData(base, dtm);
			saveHeaderIdentifier(base, dtm);
			saveIndexes(base, tms);
			tm = null;
			dtm = null;

		}
	}

	/**
	 * Overwrites base.dat; a null data vector is reported as ArrayIndexOutOfBoundsException before
	 * the file is opened.
	 */
	protected static void saveData(String base, DefaultTableModel dtm)
			throws IOException {
		if (dtm == null) {
			return;
		}
		FileOutputStream data = null;
		Vector dataVector = null;
		if (dtm instanceof DefaultTableModel) {
			dataVector = dtm.getDataVector();
		}
		if (dataVector == null) {
			if (MeOrgSystem.ERRMSG) {
				Utils.errlog("DataVector is null");
			}
			throw new ArrayIndexOutOfBoundsException("DataVector is null");
		}
		try {
			data = new FileOutputStream(base + ".dat");

			data.write(dataIdentifier.getBytes(encoding));
			data.write(bRecordSeperator);
			saveRecords(data, dataVector);

		} finally {
			if (data != null) {
				data.flush();
				data.close();
			}
			data = null;
		}
	}

	/**
	 * Merges ColumnCount and ColumnName0, ColumnName1, ... into the stored properties so other
	 * keys survive; if loading throws IOException a new set is used. The whole set is rewritten
	 * and returned.
	 */
	protected static Properties saveHeaderIdentifier(String base, TableModel dtm)
			throws IOException {
		if (dtm == null) {
			return null;
		}
		Properties state = null;
		try {
			state = Utils.loadState(base);
		} catch (IOException io) {
		}
		if (state == null) {
			state = new Properties();
		}
		int columnCount = dtm.getColumnCount();
		state.setProperty("ColumnCount", Integer.toString(columnCount));
		for (int i = 0; i < columnCount; i++) {
			state.setProperty("ColumnName" + Integer.toString(i),
					dtm.getColumnName(i));
		}
		FileOutputStream pw = null;
		try {
			pw = new FileOutputStream(base + ".properties");
			state.store(pw, propertiesHeader);
		} finally {
			if (pw != null) {
				pw.flush();
				pw.close();
			}
			pw = null;
		}
		return state;
	}

	/**
	 * Each index is written in decimal followed by byte 30, then the length as the trailer; a
	 * non-negative int has at most 10 digits, so it always fits.
	 */
	protected static void saveIndexes(String base, TableSorter tms)
			throws IOException {
		if (tms == null) {
			return;
		}
		FileOutputStream indexes = null;
		int[] iV = tms.getIndexes();
		try {
			indexes = new FileOutputStream(base + ".indexes.dat");
			indexes.write(indexesIdentifier.getBytes(encoding));
			indexes.write(bRecordSeperator);
			for (int i = 0; i < iV.length; i++) {
				indexes.write(Integer.toString(iV[i]).getBytes(encoding));
				indexes.write(30);
			}
			byte[] bb = Integer.toString(iV.length).getBytes(encoding);
			indexes.write(bb);
			if (bb.length < 10) {
				// Pad 10 bytes
				for (int i = 10 - bb.length; i > 0; i--) {
					indexes.write(0);
				}
			}
			indexes.flush();
		} finally {
			if (indexes != null) {
				indexes.flush();
				indexes.close();
			}
			indexes = null;
		}
	}

	/**
	 * Each row is a Vector written as one record, with escaped toString bytes plus a NUL per cell.
	 * A null cell becomes two NULs and "" one NUL, which Record.getField reads back as null and
	 * "". A null row throws after the earlier rows are written.
	 */
	public static void saveRecords(OutputStream record, Vector dataVector)
			throws IOException {
		byte[] ba = null;
		Vector rowVector = null;
		Object obj = null;
		int columnCount = 0;
		int dataRows = dataVector.size();
		for (int i = 0; i < dataRows; i++) {
			rowVector = (Vector) dataVector.get(i);
			if (rowVector == null) {
				if (MeOrgSystem.ERRMSG) {
					Utils.errlog("rowVector is null");
				}
				throw new ArrayIndexOutOfBoundsException("DataVector is null");
			}
			columnCount = rowVector.size();
			for (int j = 0; j < columnCount; j++) {

				obj = rowVector.get(j);
				if (obj == null) {
					record.write(0);
				} else {
					ba = doubleSeperator(obj.toString().getBytes(encoding));
					record.write(ba);
				}
				record.write(0);
				if (j < columnCount - 1) {
					record.write(bFieldSeperator);
				}
			}
			record.write(bRecordSeperator);
			record.flush();
		}
		ba = null;
		obj = null;
		rowVector = null;
	}

	/**
	 * Appends rows to the data file and updates the row count in the index
	 * file.
	 * 
	 * @param base
	 *            is a file name of a table document
	 * @param rows
	 *            is row and data cell
	 * @throws IOException
	 */
	public static void appendRecord(String base, Vector rows)
			throws java.io.IOException {

		FileOutputStream dat = null;
		RandomAccessFile indexes = null;
		try {
			indexes = new RandomAccessFile(base + ".indexes.dat", "rw");
			byte[] bytes = new byte[indexesIdentifier.length()];
			indexes.read(bytes);
			indexes.skipBytes(1);
			if (!indexesIdentifier.equals(new String(bytes, encoding))) {
				throw new IOException(ResourceBundle.getBundle(
						"tat/gui/MeOrgGui",
						MeOrgSystem.locale).getString(
							"Invalid_File_Format"));
			}
			byte[] sizeb = new byte[10];
			indexes.seek(indexes.length() - 10);
			indexes.read(sizeb);
			String ss = new String(sizeb, encoding);
			int ind = ss.indexOf(0);
			if (ind >= 0) {
				ss = ss.substring(0, ind);
			}
			// Example: a stored count of 5 plus 3 rows gives 8, written over the same trailer with
			// NUL padding.
			int newrowCount = Integer.parseInt(ss) + rows.size();
			// Seek to the row count field at the end
			indexes.seek(indexes.length() - 10);

			byte[] bb = Integer.toString(newrowCount).getBytes(encoding);
			indexes.write(bb);
			if (bb.length < 10) {

				for (int i = 10 - bb.length; i > 0; i--) {
					indexes.write(0);
				}
			}
		} finally {
			if (indexes != null) {
				indexes.close();
			}
			indexes = null;
		}
		// The count is raised before the rows are appended; no index entries are added, so
		// loadIndexes numbers the new rows itself.
		try {
			dat = new FileOutputStream(base + ".dat", true);
			saveRecords(dat, rows);
		} finally {
			if (dat != null) {
				dat.flush();
				dat.close();
			}
			dat = null;

		}
	}

	/**
	 * A missing index or data file is created empty under newBase, and a missing .properties file
	 * is skipped. A failed rename throws, and earlier renames are kept.
	 */
	public static void renameFiles(String oldBase, String newBase)
			throws java.io.IOException {

		File f = new File(oldBase + ".indexes.dat");
		if (f.exists() && f.isFile()) {
			if (!f.renameTo(new File(newBase + ".indexes.dat")))
				throw new IOException("Cannot rename " + f.getPath() + " to " + newBase + ".indexes.dat");
		} else {
			initIndex(newBase);
		}
		f = new File(oldBase + ".dat");
		if (f.exists() && f.isFile()) {
			if (!f.renameTo(new File(newBase + ".dat")))
				throw new IOException("Cannot rename " + f.getPath() + " to " + newBase + ".dat");
		} else {
			initData(newBase);
		}
		f = new File(oldBase + ".properties");
		if (f.exists() && f.isFile()) {
			if (!f.renameTo(new File(newBase + ".properties")))
				throw new IOException("Cannot rename " + f.getPath() + " to " + newBase + ".properties");
		}
		f = null;

	}

	/**
	 * Cursor over one record's cells; getField edits buf in place, dropping one copy of each
	 * doubled field separator and shrinking length. lastIndex is the previous separator (-1 at
	 * start), and index is where the next search begins; loadData reuses one instance via setBuf.
	 */
	private static class Record {
		byte[] buf;
		int lastIndex;
		int index;
		int length;
		boolean noMore;

		public void Record(byte[] buf) {
			setBuf(buf);
		}

		public void setBuf(byte[] buf) {
			this.buf = buf;
			this.lastIndex = -1;
			this.index = 0;
			this.length = buf.length;
			this.noMore = false;
		}

		public boolean noMore() {
			return noMore;
		}

		/**
		 * Finds the next lone separator or the record end and returns the bytes after the previous
		 * separator minus the trailing NUL; lenMinus is that length, with 0 giving "" and a lone
		 * NUL giving null. For A,0,31,0,0 the first call finds 2, gets lenMinus 1 and returns "A";
		 * the second uses the end, 5, gets lenMinus 1 over a NUL, returns null and sets noMore.
		 */
		public String getField()
				throws UnsupportedEncodingException {
			boolean ok;
			do {
				ok = true;
				index = indexOf(this.buf, bFieldSeperator, index);

				if ((index >= 0)
						&& ((index + 1) < length)
						&& (this.buf[index + 1] == bFieldSeperator)) {
					// If the pair ends the buffer the search stops; otherwise the tail shifts left
					// one byte and the search resumes after the kept copy.
					if ((index + 2) >= length) {
						index = -1;
					} else {
						System.arraycopy(buf, index + 2, buf, index + 1,
								length - (index + 2));
						index++;
						ok = false;
					}
					length--;
				}
				if (index >= length) {
					index = -1;
				}
			} while (!ok && (index >= 0));

			if (index < 0) {
				index = length;
			}
			int lenMinus = index - lastIndex - 2;
			String wstr = null;

			if (lenMinus > 0) {
				// A single NUL byte marks a null value
				if (lenMinus == 1 && buf[lastIndex + 1] == 0) {
					wstr = null;
				} else {
					wstr = new String(buf, lastIndex + 1, index - lastIndex
							- 2, encoding);
				}
			} else {
				wstr = "";
			}
			// The last cell has no separator after it, so reaching the logical end finishes the
			// record.
			if (index >= length - 1) {
				noMore = true;
			} else {
				noMore = false;
			}
			lastIndex = index;
			index++;
			return wstr;
		}
	}
}
