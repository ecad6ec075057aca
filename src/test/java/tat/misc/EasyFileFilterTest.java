/*
 * Checks that EasyFileFilter puts its extensions in parentheses after the description, in the
 * order they were added, even when no description is set.
 */
package tat.misc;

import static org.junit.Assert.*;

import org.junit.Test;

public class EasyFileFilterTest {
	@Test
	public void aFilterWithoutDescriptionListsItsExtensions() {
		EasyFileFilter filter = new EasyFileFilter();
		filter.getExt().add("wav");
		filter.getExt().add("au");
		assertEquals(" (wav, au)", filter.getDescription());
		filter.setDescription("Sound");
		assertEquals("Sound (wav, au)", filter.getDescription());
	}
}
