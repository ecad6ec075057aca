/*
 * Format error thrown when a file lacks the leading ID3 marker.
 */
package tat.media;

public class NoID3v2Tag extends InvalidFormatException {
	public NoID3v2Tag() {
		super("No ID3v2Tag is found");
	}
	public NoID3v2Tag(String message) {
		super(message);
	}
}
