/*
 * With the flag true, Equal matches strings ignoring case, refuses text against an Integer, and
 * matches an Integer with its text.
 */
package tat.compare;

import static org.junit.Assert.*;

import org.junit.Test;

public class EqualTest {
	@Test
	public void aStringEqualsOnlyAStringAndANumberTakesTheTextsValue() {
		assertTrue(Equal.evaluate("rock", "ROCK", true));
		assertFalse(Equal.evaluate("2004", Integer.valueOf(2004), true));
		assertTrue(NotEqual.evaluate("2004", Integer.valueOf(2004), true));
		assertTrue(Equal.evaluate(Integer.valueOf(7), "7", true));
	}
}
