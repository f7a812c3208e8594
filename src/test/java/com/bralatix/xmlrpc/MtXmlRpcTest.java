/*
 * Starts a real server on a temporary home holding the blog journal, then drives the mt.* XML-RPC
 * methods through an Apache XML-RPC client. The server is started once for the class and stopped
 * after it, and all tests share one running server and journal. The category test restarts the
 * server halfway through, so start and stop are separate helpers. The call helper sends each
 * request, field flattens returned struct arrays, and assertFault checks the fault code and text
 * of refusals.
 */
package com.bralatix.xmlrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import core.traction.Engine;
import core.traction.server.WebServer;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;
import core.traction.util.shutdown.ShutdownManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.sdk.BlogJournal;

/**
 * A blog client asks the running server's /xmlrpc for a blog's categories and a post's,
 * and adds a category to a post.
 */
public class MtXmlRpcTest {

	/**
	 * A class rule, so the home folder lives for the whole class and survives the restart inside
	 * the category test.
	 */
	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by start, stop and every test; set once in startServer.
	 */
	private static TestHome home;

	@BeforeClass
	public static void startServer() throws Exception {
		// port=0 leaves the port to the server, which is why call asks WebServer.getPort for it
		// rather than using a fixed number.
		home = new TestHome(tmp.newFolder("home"), "port=0\ncurdb=journal\n", "");
		// The journal must be written before the server starts, since start boots straight into
		// it.
		BlogJournal.write(home.dir);
		start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		stop();
	}

	private static void start() {
		// -noExitKeypress keeps shutdown from waiting on console input, which would stall the test
		// run.
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});
	}

	private static void stop() throws InterruptedException {
		Engine.shutdown.shutdown(false, ShutdownManager.EXIT_CODE_SHUTDOWN);
		// The shutdown is reported through the home's exit-code queue, and the test waits up to
		// ten seconds for it and requires the value 2.
		assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
	}

	/**
	 * Builds a fresh client for every request and reads the port each time, so calls after a
	 * restart reach whatever port the new server took.
	 */
	private static Object call(String method, Object... params) throws Exception {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL("http://localhost:" + WebServer.getPort() + "/xmlrpc"));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		return client.execute(method, params);
	}

	/**
	 * Expects an Object array of maps, such as mt.getCategoryList returns, and picks one string
	 * field from each map in order. Any other shape throws ClassCastException.
	 */
	private static List<String> field(Object structs, String key) {
		List<String> ret = new ArrayList<String>();
		for (Object o : (Object[]) structs) {
			ret.add((String) ((Map<?, ?>) o).get(key));
		}
		return ret;
	}

	@Test
	public void getCategoryListGivesTheActiveLabelsOutsideTheResponseGroup() throws Exception {
		Object cats = call("mt.getCategoryList", "Blog", "ann", "pw");
		// Category ids carry the project prefix (":Blog:news"), while names are the bare labels.
		assertEquals(List.of(":Blog:news", ":Blog:tech"), field(cats, "categoryId"));
		assertEquals(List.of("news", "tech"), field(cats, "categoryName"));
	}

	@Test
	public void getPostCategoriesMarksTheFirstLabelPrimary() throws Exception {
		Object cats = call("mt.getPostCategories", "Blog2", "ann", "pw");
		// The order follows the post's labels, not alphabetical order: tech comes first here and
		// is the one marked primary, as the string "true".
		assertEquals(List.of(":Blog:tech", ":Blog:news"), field(cats, "categoryId"));
		assertEquals(List.of("true", "false"), field(cats, "isPrimary"));
	}

	@Test
	public void setPostCategoriesAddsTheCategoryForGood() throws Exception {
		Map<String, String> tech = Map.of("categoryId", ":Blog:tech");
		// Blog1 starts with news only, so setting tech returns TRUE and adds tech after news
		// rather than replacing it.
		assertEquals(Boolean.TRUE, call("mt.setPostCategories", "Blog1", "ann", "pw", new Object[] {tech}));
		assertEquals(List.of("news", "tech"), field(call("mt.getPostCategories", "Blog1", "ann", "pw"), "categoryName"));

		// Restarting and reading Blog1 again shows the added category was stored in the journal,
		// not only held in memory.
		stop();
		start();
		assertEquals(List.of("news", "tech"), field(call("mt.getPostCategories", "Blog1", "ann", "pw"), "categoryName"));
	}

	@Test
	public void refusalsAreFault4WithAMessage() throws Exception {
		// Each refusal must come back as an XmlRpcException with code 4 and exactly this message;
		// one case each covers bad password, unknown project, unknown post, unknown label and
		// missing permission.
		assertFault("Invalid username or password.", "mt.getCategoryList", "Blog", "ann", "wrong");
		assertFault("Nowhere is not a valid project name.", "mt.getCategoryList", "Nowhere", "ann", "pw");
		assertFault("XX is not a valid post id.", "mt.getPostCategories", "XX", "ann", "pw");
		assertFault(":Blog:nothing is not a valid label.", "mt.setPostCategories", "Blog2", "ann", "pw",
				new Object[] {Map.of("categoryId", ":Blog:nothing")});
		// bob may read Blog but not reclassify in it
		assertFault("bob may not reclassify with :Blog:tech.", "mt.setPostCategories", "Blog2", "bob", "pw",
				new Object[] {Map.of("categoryId", ":Blog:tech")});
		// bob can still read Blog2, and its categories are still tech then news, so the refused
		// calls changed nothing.
		assertEquals(List.of("tech", "news"), field(call("mt.getPostCategories", "Blog2", "bob", "pw"), "categoryName"));
	}

	/**
	 * Fails with "no fault" if the call succeeds; any exception other than XmlRpcException
	 * propagates and fails the test.
	 */
	private static void assertFault(String message, String method, Object... params) throws Exception {
		try {
			call(method, params);
			fail("no fault");
		} catch (XmlRpcException e) {
			assertEquals(4, e.code);
			assertEquals(message, e.getMessage());
		}
	}
}
