/*
 * Format error that ID3v2Tag.parse catches to stop reading frames quietly.
 */
package tat.media;

public class IDNotFoundException extends InvalidFormatException {
	public IDNotFoundException() {
	}
	public IDNotFoundException(String message) {
		super(message);
	}
}
