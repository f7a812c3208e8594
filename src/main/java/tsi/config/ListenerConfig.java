package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfigurationException;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.User;
import com.bralatix.sdk.event.EventContext;
import com.bralatix.sdk.event.NotifyUsers;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.sdl.SdlEvaluator;
import com.bralatix.sdk.util.log.Debug;

import core.traction.journal.atom.User_;
import core.traction.sdk.OtherUserContext;
import core.traction.sdk.event.EventData;
import core.traction.sdk.event.NotifySubscribedUsers;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One event listener from the configuration: the events it listens to ("events", a comma
 * separated list), the NotifyUsers class that chooses whom it acts for ("notifyusers",
 * NotifySubscribedUsers by default; it reads its own properties from the same file) and the SDL
 * template it evaluates as each of them ("sdl", optional).
 */
public final class ListenerConfig extends ConfiguredElement {

	public static final String PROP_EVENTS = "events";

	public static final String PROP_NOTIFY_USERS = "notifyusers";

	public static final String PROP_SDL = "sdl";

	private static final InstanceParameters<NotifyUsers> NOTIFY_USERS_CREATION_PARAMS = SimplestInstanceParameters.createInstance(
			true, PROP_NOTIFY_USERS, NotifyUsers.class, NotifySubscribedUsers.class, Debug.event);

	private volatile Set<String> events;

	private volatile NotifyUsers notifyUsers;

	@Override
	public final boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
		return requireNonEmptyProperty(PROP_EVENTS, config, errorStream);
	}

	@Override
	public final void setConfiguration(Configuration config) {
		super.setConfiguration(config);
		events = new LinkedHashSet<String>(SimpleProperties.loadList(config, PROP_EVENTS));
		notifyUsers = AbstractConfiguredElementFactory.defaultLoader().createConfiguredElement(config, NOTIFY_USERS_CREATION_PARAMS);
		if (notifyUsers == null) {
			throw new ConfigurationException("Invalid " + PROP_NOTIFY_USERS + " in " + config + ".");
		}
	}

	public final boolean listensTo(String event) {
		return events.contains(event);
	}

	public final NotifyUsers getNotifyUsers() {
		return notifyUsers;
	}

	/**
	 * Acts for the user: evaluates the template, if any, in the user's context with the variables
	 * event, sourceType, source (the file path for file events), state and url.
	 */
	public final void fire(EventData data, User user) {
		final EventContext eventContext = data.getEventContext();
		Debug.event.println("Running listener ", getName(), " for ", eventContext.getEvent(), " as user ", user.getName(), " (", user.getId(), ")");
		final String template = SimpleProperties.loadString(getConfiguration(), PROP_SDL);
		if (template == null) {
			return;
		}
		try (Context context = OtherUserContext.forUser((User_) user)) {
			final SdlEvaluator eval = context.getSdlFactory().createSdlEvaluator(context, template);
			eval.setVariable("event", eventContext.getEvent());
			eval.setVariable("sourceType", eventContext.getSourceType().getName());
			eval.setVariable("source", eventContext.getSourceType() == EventContext.SourceType.FILE ? eventContext.getFileSource() : eventContext.getSource());
			eval.setVariable("state", eventContext.getState());
			eval.setVariable("url", data.getListenerTaskRequestBaseUrl());
			eval.evalIgoringOutput();
		} catch (IOException e) {
			Debug.logError(e, "Listener " + getName() + " failed for " + eventContext + " as user " + user.getName());
		}
	}
}
