/*
 * Saves EntryProperties to its string form and loads it back, checking the result is equal. It
 * then checks the wrap style, the url-to-attachment-number lookup and the full-text printing. A
 * second test checks that default properties save as an empty string, and that empty or truncated
 * input loads as default.
 */
package tsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.Entry;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Entry properties kept as a string.
 */
public class EntryPropertiesTest {

	@Test
	public void savedAndLoadedPropertiesAreEqual() {
		EntryProperties props = new EntryProperties();
		props.isTextOnly = true;
		props.headerVolume = Entry.MetadataDisplayVolume.MINIMAL;
		// The value holds quotes, angle brackets, an ampersand and a newline, so the round trip
		// must keep characters that need escaping in the string form.
		props.putProperty(EntryProperties.AUTHOR_NAME, "Ann \"A\" <a&b>\nSmith");
		props.putProperty("auto_capture.urls", "http://x.org/a,http://x.org/b");
		props.putProperty("auto_capture.attachment_numbers", "3,7");
		// A name with a space and an equals sign must also survive the round trip.
		props.putProperty("odd name=1", "v");
		props.putProperty(EntryProperties.WAS_NAMED, "Old Title");

		EntryProperties loaded = EntryProperties.loadEntryProperties(EntryProperties.saveEntryProperties(props));
		assertEquals(props, loaded);
		assertEquals(EntryProperties.WRAP_FIXED, loaded.getWrapStyle());
		assertEquals(7, EntryProperties.getAttachedUrlNumber(loaded, "http://x.org/b"));
		// A url missing from the list gives -1.
		assertEquals(-1, EntryProperties.getAttachedUrlNumber(loaded, "http://x.org/c"));

		StringWriter text = new StringWriter();
		loaded.printForFulltext(new PrintWriter(text, true), () -> true);
		// The author value is printed as stored, newline included, followed by a space.
		assertTrue(text.toString().contains("Ann \"A\" <a&b>\nSmith "));
		assertTrue(!text.toString().contains("Old Title") && !text.toString().contains("ThisArticleHasSections"));
	}

	@Test
	public void defaultsAndBadInputLoadAsDefault() {
		assertEquals("", EntryProperties.saveEntryProperties(new EntryProperties()));
		assertTrue(EntryProperties.loadEntryProperties("").isDefault());
		// A map tag cut off before its end loads as default rather than failing.
		assertTrue(EntryProperties.loadEntryProperties("<map isTextOnly=\"true\"").isDefault());

		// a number list shorter than the url list gives no number
		EntryProperties props = new EntryProperties();
		props.putProperty("auto_capture.urls", "u1,u2");
		props.putProperty("auto_capture.attachment_numbers", "4");
		// u1 is at index 0 of the url list and pairs with 4.
		assertEquals(4, EntryProperties.getAttachedUrlNumber(props, "u1"));
		// u2 is at index 1, which the one-number list does not reach, so it gives -1.
		assertEquals(-1, EntryProperties.getAttachedUrlNumber(props, "u2"));
	}
}
