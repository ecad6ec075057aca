package tat.misc;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * EasyFileFilter - nice file filter for use in a JFileChooser
 */
public class EasyFileFilter extends FileFilter implements java.io.FileFilter {
	/**
	 * Shown as the leading text of getDescription; may be null until setDescription is called.
	 */
	String description;

	/** list of vaild extensions */
	private Vector ext;

	private boolean displayExt;

	private FileFilter filter = null;

	/**
	 * Creates a file filter with an empty extension list
	 */
	public EasyFileFilter() {
		ext = new Vector();
		displayExt = true;
	}

	/**
	 * Create a file filter that delegates to the given filter.
	 */
	public EasyFileFilter(FileFilter filter) {
		this.filter = filter;
	}

	/** get the extension of a file. */
	private String getExtension(String str) {
		String extension = null;
		if (str == null) {
			return null;
		}
		int i = str.lastIndexOf('.');
		if (i > 0 && i < str.length() - 1) {
			// Lowercased, so entries in ext must be lowercase and carry no dot to match.
			extension = str.substring(i + 1).toLowerCase();
		}
		return extension;
	}

	/** Accept all directories and all known extensions */
	public boolean accept(File f) {
		if (filter == null) {
			// Directories always pass so the chooser can still browse into them.
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f.getName());
			if (extension == null) {
				return false;
			}
			if (ext.contains(extension)) {
				return true;
			} else {
				return false;
			}
		} else {
			return filter.accept(f);
		}
	}

	/** 取得 File filter 的敘述 */
	public String getDescription() {
		// The delegating constructor leaves ext null, so that filter shows the wrapped one's.
		if (ext == null) {
			return filter == null ? null : filter.getDescription();
		} else if (displayExt) {
			int size = ext.size();
			if (size <= 0) {
				return description;
			} else {// 組裝 extension 字串
				// With description "Text" and ext [txt, log] this builds "Text (txt, log)".
				StringBuffer temp = new StringBuffer(Utils.null2Empty(description));
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						temp.append(" (").append(ext.get(i));
					} else {
						temp.append(", ").append(ext.get(i));
					}
					if (i == size - 1) {
						temp.append(")");
					}
				}
				return temp.toString();
			}
		} else {
			return description;
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExt(int index) {
		return (String) ext.get(index);
	}

	public Vector getExt() {
		return ext;
	}

	public void setExt(int index, String ext) {
		this.ext.set(index, ext);
	}

	public void setExt(Vector ext) {
		this.ext = ext;
	}

	public void addExt(String ext) {
		if (!this.ext.contains(ext)) {
			this.ext.add(ext);
		}
	}

	public boolean isDisplayExt() {
		return displayExt;
	}

	public void setDisplayExt(boolean displayExt) {
		this.displayExt = displayExt;
	}

	public FileFilter getFilter() {
		return filter;
	}

	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

}
