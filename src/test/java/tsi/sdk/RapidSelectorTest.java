/*
 * These tests drive user ann's rapid selector over a journal opened fresh in a temporary folder
 * before each test. They check that label, reference type and entry id specs resolve as expected,
 * and that a navigation spec resolves to a project. They also check that bare project names are
 * pulled out of a selector string. Every test depends on openJournal building the context, the
 * selector and the Blog project in order, because each of the three is derived from the one
 * before.
 */
package tsi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.RapidSelector;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.UnrecognizedLabelException;

import core.traction.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rapid selector of a user's context reads labels, reference types, entry ids and
 * navigation against the blog journal.
 */
public class RapidSelectorTest {

	/**
	 * Gives each test its own root folder, so one test's journal never carries over into the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context_ ctx;

	private RapidSelector rs;

	private Project blog;

	@Before
	public void openJournal() throws Exception {
		// The journal has to be open before the user lookup on the next line can find ann. The
		// tests expect it to hold a Blog project with labels tech and news, and a News project
		// with world.
		BlogJournal.open(tmp.getRoot());
		ctx = Context_.forUser(Engine.atoms.getUserByName("ann"));
		rs = ctx.getRapidSelector();
		// This project is the default that bare label names and bare entry numbers resolve
		// against.
		blog = ctx.getSdkFactory().createProject(ctx, "Blog");
	}

	@Test
	public void parsesLabelsAndReferenceTypes() throws Exception {
		LabelName news = rs.parseLabelName(":Blog:news", null);
		assertTrue(news.isValid());
		assertEquals("news", news.getLocalName());
		// A bare local name takes its project from the default argument, so "news" with blog is
		// the same label as ":Blog:news". The selector's own format of the label parses back to an
		// equal label.
		assertEquals(news, rs.parseLabelName("news", blog));
		assertEquals(news, rs.parseLabelName(news.getRapidSelectorFormat(), blog));
		// Names are split on runs of whitespace, here two spaces, and come back in input order.
		assertEquals(List.of("tech", "news"), localNames(rs.parseLabelNames(":Blog:tech  news", blog)));
		// An unknown label in a known project parses to an invalid label instead of throwing,
		// unlike the blank and malformed specs of the next test.
		assertFalse(rs.parseLabelName(":Blog:nothing", null).isValid());
		// An explicit project prefix overrides the default project argument.
		LabelName world = rs.parseLabelName(":News:world", blog);
		assertTrue(world.isValid());
		assertEquals("News", world.getProject().getName());
		assertEquals(List.of("world", "news"), localNames(rs.parseLabelNames(":News:world news", blog)));
		assertEquals("reply", rs.parseReferenceType("reply", null).getName());
	}

	@Test
	public void blankOrMalformedLabelsAreUnrecognized() {
		// An empty local name after the project, an empty spec and a spec with too many colons
		// must each throw. fail(spec) names the spec that got through.
		for (String spec : new String[] {":Blog: ", "", "a:b:c:d"}) {
			try {
				rs.parseLabelName(spec, blog);
				fail(spec);
			} catch (UnrecognizedLabelException e) {
				// expected
			}
		}
	}

	@Test
	public void parsesEntryIdsChainingTheProject() {
		assertEquals("Blog2", rs.parseTractionId("Blog2").getName());
		List<String> ids = new ArrayList<String>();
		// "2" has no project of its own and takes Blog from the id before it, giving Blog2.
		// Nowhere3 names no project, so it is dropped from the list, and on its own it parses to
		// null.
		for (TractionId id : rs.parseTractionIds("Blog1, 2, Nowhere3")) {
			ids.add(id.getName());
		}
		assertEquals(List.of("Blog1", "Blog2"), ids);
		assertNull(rs.parseTractionId("Nowhere3"));
	}

	@Test
	public void navigatesToAProjectAndExtractsProjects() {
		TractionUrl_ here = new TractionUrl_(ctx, ctx.getUrlspec());
		assertEquals("Blog", rs.processNavigation(here, "Blog").getProj());
		// An entry id navigates to the project that owns it.
		assertEquals("Blog", rs.processNavigation(here, "Blog2").getProj());
		List<String> projects = new ArrayList<String>();
		// The bare name "Blog" is moved into projects, and the remaining text ":Blog:news" is
		// returned. A label carrying a project prefix stays in the returned text.
		assertEquals(":Blog:news", rs.extractProjects(here, "Blog :Blog:news", projects));
		assertEquals(List.of("Blog"), projects);
	}

	private static List<String> localNames(LabelName[] labels) {
		List<String> ret = new ArrayList<String>();
		for (LabelName l : labels) {
			ret.add(l.getLocalName());
		}
		return ret;
	}
}
