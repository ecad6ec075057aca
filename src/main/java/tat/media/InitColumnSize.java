/*
 * Single-method contract: implementers provide setColumnSize, taking no arguments and returning
 * nothing.
 */
package tat.media;

public interface InitColumnSize {
	void setColumnSize();
}
