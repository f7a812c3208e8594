/*
 * Lets one listener reuse another listener's recipient rules: a property names that listener, it
 * is looked up by name on every call, and its NotifyUsers fills the recipients and supplies the
 * display text. When no listener of that name is found, a warning is logged, nobody is added and
 * the display reads a localized Unknown.
 */
package core.traction.sdk.event;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.User;
import com.bralatix.sdk.event.EventContext;
import com.bralatix.sdk.event.NotifyUsers;
import com.bralatix.sdk.i18n;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.log.Debug;

import java.io.PrintWriter;
import java.util.Set;

import tsi.config.ConfigurationManager;
import tsi.config.ListenerConfig;

/**
 *  This one uses the properties 'notifyusers_other_listener' to specify some other listener's 
 *  NotifyUsers class to determine which users to act as.
 */
public class OtherListenerNotifyUsers extends NotifyUsers
{
  public static final String PROP_OTHER_LISTENER = "notifyusers_other_listener";

  @Override
  public void
  addUsersToNotify(Context context, EventContext eventContext, Set<User> recipients)
  {
    final ListenerConfig listener = getOtherListener();
    if (listener != null)
    {
      listener.getNotifyUsers().addUsersToNotify(context, eventContext, recipients);
    }
  }

  private final ListenerConfig getOtherListener()
  {
    final String listenerName = SimpleProperties.loadString(getConfiguration(), PROP_OTHER_LISTENER);
    final ListenerConfig listener =
      ConfigurationManager.getEventListenerFactory().getListenerConfig(listenerName);
    if (listener == null)
    {
      Debug.logWarning(
          "OtherListenerNotifyUsers can't find other listener "
          + listenerName + " to find out what users to notify for listener " + getConfiguration());
    }
    return listener;
  }

  @Override
  public boolean validateConfiguration(Configuration config, PrintWriter errorStream)
  {
    // Only requires the property to be non-empty; whether it names an existing listener shows up
    // later, as the warning logged when it is used.
    if (requireNonEmptyProperty(PROP_OTHER_LISTENER, config, errorStream))
    {
      return true;
    }
    else{
      return false;
    }
  }

  @Override
  public final String getUsersDisplay()
  {
    final ListenerConfig listener = getOtherListener();
    // Looking the listener up here also logs the same warning when it cannot be found.
    return listener == null ? 
        i18n.core("Unknown") : listener.getNotifyUsers().getUsersDisplay();
  }
}
