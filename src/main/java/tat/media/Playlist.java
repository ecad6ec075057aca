/*
 * Contract for a playlist: stepping through file names, inserting media files, exporting to a
 * file, and getters for rate, volume, bit rate and tag fields.
 */
package tat.media;

import java.io.File;
import java.io.IOException;

public interface Playlist {
	String getNextFilename();
	String getPreviousFilename();
	String getCurrentFilename();
	void insertMedia(File file[]) throws IOException;
	void exportPlaylist(File file) throws IOException;
	
	float getRate();
	float getVolumn();
	float getBitRate();
	String getComposer();
	String getArtist();
	String getAlbum();
	int getPlaycount();
	String getFilename();
	String getSong();
	String getTrack();
}
