/*
 * Checked exception for failing to read media information; format errors subclass it.
 */
package tat.media;

public class FindInfoException extends Exception {
	public FindInfoException() {
	}
	public FindInfoException(String message) {
		super(message);
	}
}
