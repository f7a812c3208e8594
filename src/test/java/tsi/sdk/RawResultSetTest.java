package tsi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.traction.sdk.util.FqidPredicate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Result sets combine as views of their fqids, describe how they were made, and test
 * membership as an fqid predicate; a result list keeps its order.
 */
public class RawResultSetTest {

	@Test
	public void setOperationsAndPredicate() {
		Set<Long> a = new HashSet<Long>(Set.of(1L, 2L, 3L));
		RawResultSet ra = new RawResultSet(a, "a"), rb = new RawResultSet(Set.of(3L, 4L), "b");
		RawResultSet union = ra.getUnionWith(rb), inter = ra.getIntersectionWith(rb), diff = ra.getDifferenceFrom(rb);
		assertEquals(Set.of(1L, 2L, 3L, 4L), union.results);
		assertEquals(Set.of(3L), inter.results);
		assertEquals(Set.of(1L, 2L), diff.results);
		assertEquals("(a \u2229 b)", inter.asFqidPredicate().toString());
		assertTrue(new RawResultSet(Set.of(), null).isEmpty());

		a.add(5L); // the results are views of the sets they come from
		assertTrue(union.results.contains(5L) && diff.results.contains(5L));

		FqidPredicate p = diff.asFqidPredicate();
		assertSame(p, diff.asFqidPredicate());
		assertTrue(p.test(1L));
		assertFalse(p.test(3L));

		RawResultList list = new RawResultList(List.of(3L, 1L), null, 0);
		assertEquals(List.of(3L, 1L), list.results);
	}
}
