package tsi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TsiSortedVectorTest {

	@Test
	public void insertSearchRemoveIgnoringCase() {
		TsiSortedStringVector names = new TsiSortedStringVector(TsiSortedVector.NO_DUPLICATES, Arrays.asList("delta", "Bravo", "alpha", "BRAVO", "Charlie"), false);
		assertEquals(Arrays.asList("alpha", "Bravo", "Charlie", "delta"), names.strings());

		assertEquals(1, names.search("bRaVo").index);
		assertFalse(names.search("echo").isValid());
		assertTrue(names.remove("ALPHA"));
		assertFalse(names.remove("alpha"));
		assertEquals(Arrays.asList("Bravo", "Charlie", "delta"), names.strings());

		// prefix search: the first name starting with "CH"
		TsiSearchComparator<TsiStringComparable> prefix = (elem, key) -> elem.compare.startsWith(key.compare) ? 0 : elem.compare.compareTo(key.compare);
		assertEquals("Charlie", names.search(prefix, "ch", null).current().value);
		// a search that starts past the last element finds nothing
		assertFalse(names.search(prefix, new TsiStringComparable("ch", "CH"), names.size()).isValid());
		assertEquals(-1, names.indexOf(names.elementAt(2), names.size()));
	}

	@Test
	public void scoreListKeepsPositiveScoresHighestFirst() {
		TsiSortedStringVector names = new TsiSortedStringVector(true, Arrays.asList("a", "bb", "ccc", "dddd"), false);
		// odd lengths score their length, even ones 0; the scan stops at the first name longer than three
		TsiScorer<TsiStringComparable> byLength = (elem, crit) -> elem.value.length() > 3 ? -1 : elem.value.length() % 2 * elem.value.length();
		TsiScoredVector<TsiStringComparable> scored = names.genScoreList(byLength, null);
		assertEquals(2, scored.size());
		assertEquals("ccc", scored.elementAt(0).element.value);
		assertEquals("a", scored.elementAt(1).element.value);
		// a copy keeps taking duplicates
		TsiSortedVector<TsiStringComparable> copy = new TsiSortedVector<>(names);
		copy.insert(copy.elementAt(0));
		assertEquals(5, copy.size());
	}
}
