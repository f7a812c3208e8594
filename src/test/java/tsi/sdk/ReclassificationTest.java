/*
 * Before each test, Blog1 is reclassified by submitting label changes built from two label atoms,
 * and the id of the new reclassification entry is kept. The tests wrap cross-references to Blog1
 * in references, lay them out in reference grids, and walk them with the all and significant
 * iterators and the reclassification iterator. They expect tech to be added and news removed. They
 * also check how lock references order against each other, and how lock and hide toggles describe
 * themselves and decide visibility.
 */
package tsi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.Reclassification;
import com.bralatix.sdk.ReferenceTypeCode;
import com.bralatix.sdk.edit.AllowedLabelChanges;
import com.bralatix.sdk.iter.ReferenceIterator;
import com.bralatix.sdk.util.TextFormat;

import core.traction.Engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.AbstractGrammar;
import tsi.GrammarVector;
import tsi.atom.TsiDbTractionId;
import tsi.rs.RsProjectEntryID;
import tsi.view.URLgen;
import tsi.view.XRefHide;
import tsi.view.XRefLock;
import tsi.view.XRefRecat;

/**
 * The reclassification of Blog1 that replaces news by tech, read back through its
 * cross-reference, the reference iterators and the reclassification iterator.
 */
public class ReclassificationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context_ ctx;

	/**
	 * hello is Blog1; recat is the id returned by submitting the reclassification of Blog1.
	 */
	private TsiDbTractionId hello, recat;

	@Before
	public void reclassify() throws Exception {
		BlogJournal.open(tmp.getRoot());
		ctx = Context_.forUser(Engine.atoms.getUserByName("ann"));
		// The cast to TsiDbTractionId is what gives access to fqid(), which the cross-references
		// below need.
		hello = (TsiDbTractionId) Engine.atoms.getId(new RsProjectEntryID("Blog", 1));
		// The reclassification is created from Blog1's entry as read with the default journal
		// request. submit() returns the id of the entry it makes.
		recat = (TsiDbTractionId) AllowedLabelChanges.getInstance(Set.of(Engine.atoms.getLabelName(2)), Set.of(Engine.atoms.getLabelName(1)))
				.createReclassification(ctx.getJournal().getEntry(hello, ctx.getDefaultJournalRequest())).submit();
	}

	/**
	 * Builds a new Vector on each call from Blog1's grammar list; the raw List cast lets that list
	 * be copied into a Vector<AbstractGrammar<?>>.
	 */
	private Vector<AbstractGrammar<?>> grammars() {
		return new Vector<AbstractGrammar<?>>((List) new GrammarVector(hello.fqid(), true).getGrammars());
	}

	@Test
	public void theIteratorDescribesTheReclassification() {
		JournalRequest_ jreq = ctx.getDefaultJournalRequest();
		Reference_ ref = new Reference_(new XRefRecat(grammars(), hello.fqid(), hello.fqid(), null), jreq);
		// A one-cell grid feeds the significant iterator, and the reclassification iterator reads
		// Blog1's reclassifications from it.
		ReclassificationIterator_ it = new ReclassificationIterator_(hello.fqid(), new ReferenceAllSignificantIterator_(new ReferenceGrid_(new Reference_[][] {{ref}})), jreq);

		Reclassification r = it.next();
		assertEquals(List.of("tech"), names(r.getAdded()));
		assertEquals(List.of("news"), names(r.getRemoved()));
		assertEquals(recat, r.getTractionId());
		assertEquals(hello, r.getTargetId());
		assertEquals(ReferenceTypeCode.RECLASSIFICATION, r.getTypeCode());
		// The description lists additions first, each with its full ":Project:label" name.
		assertEquals("+:Blog:tech -:Blog:news", r.getDescription());
		assertFalse(it.hasNext());
		URLgen urlgen = new URLgen("");
		// The link expected is the rapid selector for Blog1 and Blog3.
		assertEquals(urlgen.rapidSelector("Blog1 Blog3"), it.getUrl(urlgen, hello));
	}

	@Test
	public void onlyTheSignificantIteratorSkipsStatusToggles() {
		JournalRequest_ jreq = ctx.getDefaultJournalRequest();
		Reference_ recatRef = new Reference_(new XRefRecat(grammars(), hello.fqid(), hello.fqid(), null), jreq);
		Reference_ lockRef = new Reference_(new XRefLock(grammars().get(0), hello.fqid(), hello.fqid(), null, true), jreq);
		// Null cells in the grid are skipped by both iterators.
		ReferenceGrid_ grid = new ReferenceGrid_(new Reference_[][] {{recatRef, null}, {lockRef, null}});
		ReferenceAllIterator_ all = new ReferenceAllIterator_(grid);
		// The lock reference, from the second row, comes out before the reclassification from the
		// first, so iteration order is not row order.
		assertEquals(lockRef, all.next());
		assertEquals(recatRef, all.next());
		assertFalse(all.hasNext());
		ReferenceAllSignificantIterator_ significant = new ReferenceAllSignificantIterator_(grid);
		assertEquals(recatRef, significant.next());
		assertFalse(significant.hasNext());
		// The copy, taken after significant is used up, still yields recatRef, so a copy starts
		// from the beginning rather than from the current position.
		ReferenceIterator copy = significant.copy();
		assertEquals(recatRef, copy.next());
		assertFalse(copy.hasNext());
	}

	/** A lock of an entry by an entry. */
	private static final class Lock extends AbstractGrammar<Lock> {
		Lock(long source, long object) {
			super(source, (short) 0, (short) 3, object, (short) 0, 0);
		}

		@Override
		public Lock copy() {
			// Returns the same instance; the ordering test only reads these grammars.
			return this;
		}
	}

	@Test
	public void aSelfReferenceAndARefOfTheSameDateOrderOneWayRound() throws Exception {
		long second = ((TsiDbTractionId) Engine.atoms.getId(new RsProjectEntryID("Blog", 2))).fqid();
		// both show Blog1, so both have its date
		XRefLock self = new XRefLock(new Lock(hello.fqid(), hello.fqid()), hello.fqid(), hello.fqid(), null, true);
		XRefLock other = new XRefLock(new Lock(second, hello.fqid()), second, second, null, true);
		// Both XRefLocks point at Blog1 and so share its date. The self-reference sorts first, and
		// the pair compares consistently in both directions.
		assertEquals(-1, self.compareTo(other));
		assertEquals(1, other.compareTo(self));
	}

	@Test
	public void statusTogglesNameTheirOperation() {
		AbstractGrammar<?> g = grammars().get(0);
		JournalRequest_ jreq = ctx.getDefaultJournalRequest();
		// The true flag reads "locks" and false reads "unlocks"; "Hello" is how Blog1 is named in
		// the description.
		assertEquals("locks Hello", new XRefLock(g, recat.fqid(), recat.fqid(), null, true).getDescription(jreq, TextFormat.TEXT_ONLY).get());
		assertEquals("unlocks Hello", new XRefLock(g, recat.fqid(), recat.fqid(), null, false).getDescription(jreq, TextFormat.TEXT_ONLY).get());
		XRefHide hide = new XRefHide(g, recat.fqid(), recat.fqid(), null, true);
		assertEquals("hides Hello", hide.getDescription(jreq, TextFormat.TEXT_ONLY).get());
		// visible by the read permission on Blog, unless Blog is the current project and unreadable
		assertTrue(hide.isVisibleToUser(jreq, (short) 0, false));
		assertFalse(hide.isVisibleToUser(jreq, (short) 1, false));
	}

	/**
	 * Collects local names in list order so that assertions can compare them as plain strings.
	 */
	private static List<String> names(List<? extends LabelName> labels) {
		List<String> ret = new ArrayList<String>();
		for (LabelName l : labels) {
			ret.add(l.getLocalName());
		}
		return ret;
	}
}
