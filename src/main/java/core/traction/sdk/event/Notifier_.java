package core.traction.sdk.event;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.User;
import com.bralatix.sdk.event.EventContext;
import com.bralatix.sdk.event.Notifier;
import com.bralatix.sdk.util.log.Debug;
import com.google.common.collect.ImmutableMultimap;

import core.traction.journal.atom.User_;
import core.traction.util.bootstrap.BootstrapUtil;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import tsi.config.ConfigurationManager;
import tsi.config.ListenerConfig;

/**
 * Hands each event to the configured listeners for it, once for every user their NotifyUsers
 * chooses and the event's confirmation check lets through.
 */
public final class Notifier_ implements Notifier
{
  private static final Notifier_ instance = new Notifier_();

  public static final Notifier getInstance() {return instance;}

  private Notifier_() {}

  public static final void
  notifyOfProjectEvent(Context context,
      User_ authorUser,
      String event,
      Project target,
      String url,
      NotifyConfirmationCheck confirmation,
      Date date)
  {
    notifyListeners(context, EventContext_.forProjectEvent(event, target, date, authorUser), url, confirmation);
  }

  /** Posts the system event "init" once the server has started. */
  public static final void notifyOfFirstServerInitialization()
  {
    notifyOfSystemEvent("init");
  }

  /** Posts the system event "reinit" after the listeners have been reloaded. */
  public static final void notifyServerReinitialization()
  {
    notifyOfSystemEvent("reinit");
  }

  private static final void notifyOfSystemEvent(String event)
  {
    try (Context context = BootstrapUtil.getSuperUserContext())
    {
      notifyListeners(context, EventContext_.forSystemEvent(event, new Date()), null, null);
    }
  }

  /**
   * A listener that fails is logged, and the others still run.
   */
  private static final void
  notifyListeners(Context context, EventContext eventContext, String url, NotifyConfirmationCheck confirmation)
  {
    final SimpleEventData data = new SimpleEventData(eventContext, url, confirmation, ImmutableMultimap.<String, String>of());
    for (ListenerConfig listener : ConfigurationManager.getEventListenerFactory().getListenerConfigs(eventContext.getEvent()))
    {
      try
      {
        final Set<User> users = new LinkedHashSet<User>();
        listener.getNotifyUsers().addUsersToNotify(context, eventContext, users);
        for (User user : users)
        {
          if (confirmation == null || confirmation.shouldFireForUser((User_) user))
          {
            listener.fire(data, user);
          }
        }
      }
      catch (RuntimeException e)
      {
        Debug.logError(e, "Listener " + listener.getName() + " failed for " + eventContext);
      }
    }
  }
}
