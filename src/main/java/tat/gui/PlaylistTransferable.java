package tat.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/**
 * Rows dragged or copied from the playlist: the files of the rows as a file list, for moving rows
 * or dropping them elsewhere, and the rows as plain text and HTML for pasting into other programs.
 */
public class PlaylistTransferable implements Transferable {
	private static final DataFlavor[] flavors = {
		DataFlavor.javaFileListFlavor,
		DataFlavor.stringFlavor,
		DataFlavor.allHtmlFlavor
	};

	private String plain;
	private String html;
	private Vector files;

	public PlaylistTransferable(String plain, String html, Vector files) {
		this.plain = plain;
		this.html = html;
		this.files = files;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (int i = 0; i < flavors.length; i++)
			if (flavors[i].equals(flavor))
				return true;
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (DataFlavor.javaFileListFlavor.equals(flavor))
			return new Vector(files);
		if (DataFlavor.stringFlavor.equals(flavor))
			return plain;
		if (DataFlavor.allHtmlFlavor.equals(flavor))
			return html;
		throw new UnsupportedFlavorException(flavor);
	}
}
