/*
 * Static helpers for the package: reflective object creation, string repetition and substring
 * replacement, file extensions, appending error messages to errlog.txt in
 * MeOrgSystem.getDirectory(), combo box and table column lookups, and saving and loading
 * Properties files. The createObject methods return null on any failure and log it only when
 * MeOrgSystem.ERRMSG is set. The errlog methods swallow their own IOExceptions, so logging never
 * throws to the caller.
 */
package tat.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import tat.MeOrgSystem;

public class Utils {
	/**
	 * The path is computed once, when the class loads.
	 */
	public final static String logfilename = MeOrgSystem.getDirectory()+"errlog.txt";

	public Utils() {
	}

	/**
	 * Needs a public constructor taking a single String; a missing class, a missing constructor or
	 * an exception thrown by the constructor all give null.
	 */
	public static Object createObject(String className, String param) {
		try {
			Class[] params =
				new Class[] {
					Class.forName("java.lang.String")
					 };
			return Class.forName(className).getConstructor(params).newInstance(new Object[]{ param });
		} catch (Exception xx) {
			if (MeOrgSystem.ERRMSG) errlog(xx);
			return null;
		}
	}
	public static Object createObject(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception xx) {
			if (MeOrgSystem.ERRMSG) errlog(xx);
			return null;
		}
	}

	/**
	 * A zero or negative count gives "", and fill("ab", 3) gives "ababab".
	 */
	public static String fill(String str, int count) {
		if (str == null) return null;
		StringBuffer bf = new StringBuffer();
		for (int i=0; i<count; i++)
			bf.append(str);
		return bf.toString();
	}

	public static boolean isEmpty(String str) {
		// A string of only spaces is not empty.
		return (str == null || str.equals(""));
	}

	public static String getExtension(File file) {
		if (file == null)
			return null;
		return getExtension(file.getName());
	}	

	public static String null2Empty(String str) {
		return (str == null ? "" : str);
	}

	public static String nvl(String value, String subject) {
		return (value == null ? subject : value);
	}

	public static String replaceAll(String strSubject, String str, String rep) {
		return replaceAll(strSubject, str, rep, false);
	}

	public static String replaceAll(String strSubject, String str, String rep, boolean noCase) {
		return replace(strSubject, str, rep, -1, noCase);
	}

	public static String replace(String strSubject, String str, String rep, int start) {
		return replace(strSubject, str, rep, start, false);
	}

	/**
	 * A start of -1 replaces every match from position 0; any other start replaces only the first
	 * match at or after it. After each replacement the search resumes at pos + rep.length(), so
	 * inserted text is not searched again: replacing "a" with "aa" in "aa" gives "aaa" with pos 2,
	 * then "aaaa" with pos 4, which ends the loop.
	 */
	public static String replace(String strSubject, String str, String rep, int start, boolean noCase) {
		StringBuffer bf = new StringBuffer(strSubject);
		
		int len = rep.length();
		boolean all = (start == -1);
		int pos = (start == -1 ? 0 : start);
		do {
			if (noCase) {
				String strCompare = bf.toString();
				pos = strCompare.toUpperCase(MeOrgSystem.locale).indexOf(str.toUpperCase(MeOrgSystem.locale), pos);
			}
			else {
				pos = bf.indexOf(str, pos);	//pos = index to start
			}
			if (pos >= 0) {
				bf = bf.replace(pos, pos + str.length(), rep);
				if (!all)	//if !ALL return
					return bf.toString();
			}
			// When nothing is found, pos stays -1 and the loop ends.
			pos = (pos >= 0 ? pos + len: pos);	//inc pos with len
		} while ((pos > 0 || (pos == 0 && str.length() > 0)) && pos < bf.length());	//search until end of the buffer
		return bf.toString();	//return at last
	}

	public static String getExtension(String strFileName) {
		String extension = null;
		if (strFileName == null)
			return null;
		String s = strFileName;
		int i = s.lastIndexOf('.');

		// The dot must be neither the first nor the last character: "a.TXT" gives "txt", while
		// ".bashrc" and "file." give null.
		if (i > 0 &&  i < s.length() - 1) {
			extension = s.substring(i+1).toLowerCase();
		}
		return extension;
	}

	public static void errlog(String str){
		try {
			// The log is opened in append mode on each call and closed again afterwards.
			FileOutputStream eo = new FileOutputStream(logfilename, true);
			PrintStream err = new PrintStream(eo, true);
			if (str == null) str = "NULL";
			err.println(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, MeOrgSystem.locale).format(new Date()) + " : "+str);
			if (MeOrgSystem.DEBUG)
				System.out.println(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, MeOrgSystem.locale).format(new Date()) + " : "+str);
			err.close();
			eo.close();
		} catch (IOException _xx) {
			;
		}
	}

	public static void errlog(Throwable str){
		FileOutputStream eo = null;
		PrintStream err = null;
		try {
			eo = new FileOutputStream(logfilename, true);
			// Autoflush is off; the finally block flushes and closes both streams even if writing
			// fails.
			err = new PrintStream(eo, false);
			if (str == null){
				err.println(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, MeOrgSystem.locale).format(new Date()) + " : NULL");
				if (MeOrgSystem.DEBUG)
					System.out.println(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, MeOrgSystem.locale).format(new Date()) + " : NULL");
			}
			else{
				err.println(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, MeOrgSystem.locale).format(new Date()) + " : "+str.getLocalizedMessage());
				// The stack trace goes under the message line.
				str.printStackTrace(err);
				if (MeOrgSystem.DEBUG){
					System.out.println(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, MeOrgSystem.locale).format(new Date()) + " : "+str.getLocalizedMessage());
					str.printStackTrace(System.out);
				}
			}
		} catch (IOException _xx) {
			;
		} finally {
			try {
				if (err != null) {
					err.flush();
					err.close();
				}
				if (eo != null)
					eo.close();
			} catch (IOException closeEx) { }
		}
	}
	/**
	 * Returns the first item equal to the given one, and returns -1 for a null item without
	 * scanning.
	 */
	public static int getItemIndex(JComboBox comboBox, Object item){
		if (item == null)
			return -1;
		int cnt = comboBox.getItemCount();
		for (int i=0; i<cnt; i++){
			if (item.equals(comboBox.getItemAt(i)))
				return i;
		}
		return -1;
	}

	public static String[] getColumnNames(TableModel tableModel) {
		int colCount = tableModel.getColumnCount();

		String[] strArray= new String[colCount];
		for (int i=0; i<colCount; i++) {
			strArray[i] = tableModel.getColumnName(i);
		}
		return strArray;
	}

	public static Class[] getColumnClasses(TableModel tableModel) {
		int colCount = tableModel.getColumnCount();
		Class[] array= new Class[colCount];
		for (int i=0; i<colCount; i++) {
			array[i] = tableModel.getColumnClass(i);
		}
		return array;
	}
	public static int indexOfColumnName(TableModel dataModel, String columnName) {
		if (columnName == null || dataModel == null)
			return -1;
		// TableMap and ExtTableModel use their own lookup; other models are scanned for the first
		// exact name match.
		if (dataModel instanceof TableMap) {
			return ((TableMap) dataModel).indexOfColumnName(columnName);
		}
		if (dataModel instanceof ExtTableModel) {
			return ((ExtTableModel) dataModel).indexOfColumnName(columnName);
		}
		int colCount = dataModel.getColumnCount();
		for (int i=0; i<colCount; i++) {
			if (columnName.equals(dataModel.getColumnName(i)))
				return i;
		}
		return -1;
	}
	public static int indexOfColumnName(JTable table, String columnName) {
		return indexOfColumnName(table.getModel(), columnName);
	}
	/**
	 * A null p stores an empty Properties. A null fileName returns null before any file is opened.
	 * ".properties" is appended when missing, so "view" becomes "view.properties". The file is
	 * overwritten, and the object that was stored is returned.
	 */
	public static Properties saveState(String fileName, Properties p) throws IOException {
		Properties prop = null;
		if (p == null )
			prop = new Properties();
		else
			prop = p;

		FileOutputStream out = null;
		if (fileName == null)
			return null;
		if (!fileName.endsWith(".properties")) {
			fileName += ".properties";
		}
		try {
			File file = new File(fileName);
			out = new FileOutputStream(file);
			if (MeOrgSystem.DEBUG) Utils.errlog("Save State:" + file.getAbsolutePath());
			prop.store(out, "Properties Store Helper");
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
		return prop;
	}

	/**
	 * A missing file throws FileNotFoundException, an IOException, after the finally block; a null
	 * name returns null.
	 */
	public static Properties loadState(String fileName) throws IOException {
		FileInputStream in = null;
		Properties prop = new Properties();

		if (fileName == null)
			return null;
		if (!fileName.endsWith(".properties")) {
			fileName += ".properties";
		}
		try {
			File file = new File(fileName);
			in = new FileInputStream(file);
			if (MeOrgSystem.DEBUG) Utils.errlog("Load State:" + file.getAbsolutePath());
			prop.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return prop;		
	}
}
