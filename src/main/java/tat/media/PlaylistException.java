/*
 * Checked exception for playlist failures, with or without a message.
 */
package tat.media;

public class PlaylistException extends Exception {
	public PlaylistException() {
	}
	public PlaylistException(String message) {
		super(message);
	}
}
