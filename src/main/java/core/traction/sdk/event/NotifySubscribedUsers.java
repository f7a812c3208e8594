/*
 * Picks the users an event listener acts for. The init event yields only the super user; any other
 * event first subscribes users mentioned in the source entry when the event targets an entry, then
 * hands recipient selection to an embedded SdlNotifyUsers. Configuration goes to that helper as
 * well as to the base class, and validation is delegated to it entirely, so this listener needs
 * the same SDL template property.
 */
package core.traction.sdk.event;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.CJournalRequest;
import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.DraftNotVisibleException;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.JournalException;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.User;
import com.bralatix.sdk.event.EventContext;
import com.bralatix.sdk.event.NotifyUsers;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.PrintWriter;
import java.util.Set;

/**
 *  Users who have matching subscriptions will be determined via SDL and added.
 *  
 *  Also, if the event is to init the system, return the super user.
 *  
 *  Else, the users mentioned in the entry are subscribed to the entry.
 *  
 */
public final class NotifySubscribedUsers extends NotifyUsers
{
  /**
   * Holds whatever configuration setConfiguration last passed on, and its addUsersToNotify reads
   * the SDL template from that configuration.
   */
  private final SdlNotifyUsers sdlNotifyUsers = new SdlNotifyUsers();

  @Override
  public final void
  addUsersToNotify(Context context, EventContext eventContext, Set<User> recipients)
  {
    // The init event skips mention handling and SDL evaluation, so the super user is the only
    // recipient added.
    if ("init".equals(eventContext.getEvent()))
    {
      recipients.add(Engine.atoms.getSuperUser());
    }
    else
    {
      // Mention subscriptions are updated before the SDL recipients are computed, and for events
      // that do not target an entry nothing is subscribed.
      subscribeMentionedUsers(context, eventContext);
      sdlNotifyUsers.addUsersToNotify(context, eventContext, recipients);
    }
  }
  
 private final void
 subscribeMentionedUsers(Context context, EventContext eventContext)
 {    
    if (eventContext.getSourceType() == EventContext.SourceType.ENTRY){
      SubscriptionManager.updateForMentions(context, eventContext.getSource());
   }
 }
  
  private final Entry
  getPreviousNonErasedVersion(TractionId sourceEditId, Entry currentVersion, CJournalRequest jrequest)
  {
    // walk back through the history before the given edit to the newest version that was not erased
    final TractionId[] history = currentVersion.getHistoryIds().toArray(TractionId[]::new);
    final int len = history.length;
    int beforeCurrent = -1;
    for (int i = len-1; i >= 0; i--)
    {
      if (sourceEditId.equals(history[i]))
      {
        beforeCurrent = i-1;
        break;
      }
    }
    if (beforeCurrent >= 0)
    {
      for (int i = beforeCurrent; i >= 0; i--)
      {
        try
        {
          final Entry version = jrequest.getContext().getJournal().getExactEntry(history[i], jrequest);
          if (!version.wasErased())
          {
            return version;
          }
        }
        catch (
            AuthenticationException
            | DraftNotVisibleException e)
        {
          Debug.logWarning(Debug.event,
              e,
              "Failed to load exact version "
              + history[i] + " to find previous non-erased version of "
              + currentVersion);
        }
        catch (JournalException
            | RuntimeException e)
        {
          Debug.logError(
              e,
              "Failed to load exact version "
              + history[i] + " to find previous non-erased version of "
              + currentVersion);
        }
      }
    }
    return null;
  }
  
  @Override
  public final boolean
  validateConfiguration(final Configuration config, final PrintWriter errorStream)
  {
    return sdlNotifyUsers.validateConfiguration(config, errorStream);
  }
  
  @Override
  public final void
  setConfiguration(Configuration config)
  {
    // The helper reads its template from its own configuration, so it must receive the config here
    // as well as the base class.
    super.setConfiguration(config);
    sdlNotifyUsers.setConfiguration(config);
  }
  
  @Override
  public final String getUsersDisplay()
  {
    return "Users who have matching subscriptions";
  }
}
