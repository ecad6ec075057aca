/*
 * Data format error, a FindInfoException subtype, with "Invalid Format" as its default message.
 */
package tat.media;

public class InvalidFormatException extends FindInfoException {
	public InvalidFormatException() {
		super("Invalid Format");
	}
	public InvalidFormatException(String message) {
		super(message);
	}
}
