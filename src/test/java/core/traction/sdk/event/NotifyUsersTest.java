/*
 * Loads the listener configuration from a temporary home with two extra listener files that name
 * another listener as the source of users. It checks which users each listener's NotifyUsers picks
 * for an event. usersFor always asks in the superuser's context and returns the set it fills.
 */
package core.traction.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.User;
import com.bralatix.sdk.event.NotifyUsers;

import core.traction.Engine;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.config.ConfigurationManager;
import tsi.rs.RsProjectEntryID;
import tsi.sdk.BlogJournal;
import tsi.sdk.Context_;

/**
 * Subscriptions and other listeners choose no one without a match or a listener (the users of
 * "init" are chosen at every start, see NotifierTest).
 */
public class NotifyUsersTest {

	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void load() throws Exception {
		// Files.writeString creates no directories, so this relies on TestHome providing
		// config/listeners.
		File home = new TestHome(tmp.newFolder("home"), "", "").dir;
		String other = "events=init\nnotifyusers=core.traction.sdk.event.OtherListenerNotifyUsers\n";
		// lost names the other listener "nobody", and unnamed has no such line.
		Files.writeString(new File(home, "config/listeners/lost.properties").toPath(), other + "notifyusers_other_listener=nobody\n");
		Files.writeString(new File(home, "config/listeners/unnamed.properties").toPath(), other);
		BlogJournal.open(home);
		// The listener configuration is loaded after the journal is open, so any users it looks up
		// come from the blog journal.
		ConfigurationManager.initStandard();
	}

	@AfterClass
	public static void restoreHome() {
		Engine.config.setHomeDirectory(new File("."));
	}

	private static Set<User> usersFor(String listener, EventContext_ event) {
		Set<User> users = new HashSet<User>();
		NotifyUsers notifyUsers = ConfigurationManager.getEventListenerFactory().getListenerConfig(listener).getNotifyUsers();
		notifyUsers.addUsersToNotify(Context_.forUser(Engine.atoms.getSuperUser()), event, users);
		return users;
	}

	@Test
	public void onlyInitGivesTheSuperUserOtherEventsAskTheTemplate() {
		EventContext_ edit = EventContext_.forEntryEvent("entry_edit", Engine.atoms.getId(new RsProjectEntryID("Blog", 1)), new Date(), null);
		// For subscribers neither reinit nor an entry edit selects anyone.
		assertTrue(usersFor("subscribers", EventContext_.forSystemEvent("reinit", new Date())).isEmpty());
		assertTrue(usersFor("subscribers", edit).isEmpty());
	}

	@Test
	public void anUnknownOrUnnamedOtherListenerGivesNoUsers() {
		assertTrue(usersFor("lost", EventContext_.forSystemEvent("init", new Date())).isEmpty());
		// A named but unknown other listener still loads and displays "Unknown".
		assertEquals("Unknown", ConfigurationManager.getEventListenerFactory().getListenerConfig("lost").getNotifyUsers().getUsersDisplay());
		// Without the other-listener line the listener is not loaded at all, so its config lookup
		// returns null.
		assertNull(ConfigurationManager.getEventListenerFactory().getListenerConfig("unnamed"));
	}
}
