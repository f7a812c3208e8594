/*
 * Tests AllowedLabelChanges and the IMPOSSIBLE and AMBIGUOUS constants on a blog journal opened in
 * a temporary folder before each test. The entry that hello fetches starts with the label news.
 * For user ann the change is allowed, and submitting it moves the entry from news to tech. For
 * user bob it is refused, and the entry keeps news.
 */
package com.bralatix.sdk.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.iter.LabelIterator;

import core.traction.Engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.rs.RsProjectEntryID;
import tsi.sdk.BlogJournal;
import tsi.sdk.Context_;

/**
 * Label changes are checked against the user's permissions and become one reclassification
 * of the entry, submitted once.
 */
public class LabelChangesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LabelName news, tech;

	@Before
	public void openJournal() throws Exception {
		// TemporaryFolder makes a new folder for each test, so each test opens the journal afresh.
		BlogJournal.open(tmp.getRoot());
		// The labels with ids 1 and 2 are taken as news and tech, which matches the local names
		// read back later.
		news = Engine.atoms.getLabelName(1);
		tech = Engine.atoms.getLabelName(2);
	}

	@Test
	public void allowedChangesBecomeOneReclassification() throws Exception {
		try (Context ctx = Context_.forUser(Engine.atoms.getUserByName("ann"))) {
			// tech is to be added and news removed, and both the query and the throwing check
			// agree it is allowed for ann.
			LabelChanges changes = AllowedLabelChanges.getInstance(Set.of(tech), Set.of(news));
			assertTrue(changes.checkAllowedQ(ctx));
			changes.checkAllowedX(ctx);
			NewSingleReclassify recat = changes.createReclassification(hello(ctx));
			// Submitting creates the record Blog3, and afterwards the entry's only normal label is
			// tech.
			assertEquals("Blog3", recat.submit().getName());
			assertEquals(List.of("tech"), labels(hello(ctx)));
			// A second submit of the same reclassification throws AlreadySubmittedException and
			// changes no labels.
			try {
				recat.submit();
				fail();
			} catch (AlreadySubmittedException e) {
				assertEquals(List.of("tech"), labels(hello(ctx)));
			}
		}
	}

	@Test
	public void refusedAndImpossibleChangesChangeNothing() throws Exception {
		try (Context ctx = Context_.forUser(Engine.atoms.getUserByName("bob"))) {
			// null for the second set means only tech is to be added.
			LabelChanges changes = AllowedLabelChanges.getInstance(Set.of(tech), null);
			assertFalse(changes.checkAllowedQ(ctx));
			try {
				changes.checkAllowedX(ctx);
				fail();
			} catch (AuthenticationException e) {
				// bob only reads Blog
			}
			try {
				// Whether creating or submitting throws, the refused change leaves the entry with
				// news.
				changes.createReclassification(hello(ctx)).submit();
				fail();
			} catch (AuthenticationException e) {
				assertEquals(List.of("news"), labels(hello(ctx)));
			}
			// Neither constant is possible, and IMPOSSIBLE refuses even to create a
			// reclassification, with a MessageException.
			assertFalse(LabelChanges.IMPOSSIBLE.isPossible() || LabelChanges.AMBIGUOUS.isPossible());
			try {
				LabelChanges.IMPOSSIBLE.createReclassification(hello(ctx));
				fail();
			} catch (MessageException e) {
				assertEquals("It is not possible to effect the requested transition.", e.getMessage());
			}
		}
	}

	private static Entry hello(Context ctx) {
		// Each call fetches the entry again through the journal, by the id of Blog entry 1.
		return ctx.getJournal().getEntry(Engine.atoms.getId(new RsProjectEntryID("Blog", 1)), ctx.getDefaultJournalRequest());
	}

	private static List<String> labels(Entry e) {
		List<String> ret = new ArrayList<String>();
		// Only the normal labels of the entry's title item are listed, by local name, in iteration
		// order.
		for (LabelIterator it = e.getTitleItem().getLabels().getNormal(); it.hasNext();) {
			ret.add(it.nextLabel().getLabelName().getLocalName());
		}
		return ret;
	}
}
