package core.traction.sdk.event;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.User;

import core.traction.Engine;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The users subscribed to entries, by the entry's original id.
 */
public final class SubscriptionManager
{
  /** "@name", a user name of letters, digits, '.', '_' and '-'. */
  private static final Pattern MENTION = Pattern.compile("(?<![\\w@])@([\\w.-]+)");

  private static final Map<TractionId, Set<Integer>> entry2userIds = new ConcurrentHashMap<TractionId, Set<Integer>>();

  private SubscriptionManager() {}

  /**
   * Subscribes each valid, active user mentioned ("@name") in the entry's title to the entry.
   * An entry the context cannot read subscribes no one.
   */
  public static final void updateForMentions(Context context, TractionId entryId)
  {
    final Entry entry = context.getJournal().getEntry(entryId, context.getDefaultJournalRequest());
    if (entry == null)
    {
      return;
    }
    final Matcher m = MENTION.matcher(entry.getTitle());
    while (m.find())
    {
      final User user = Engine.atoms.getUserByName(m.group(1));
      if (user != null && user.isValid() && user.isActive())
      {
        entry2userIds.computeIfAbsent(entry.getOriginalId(), (id) -> ConcurrentHashMap.newKeySet()).add(user.getId());
      }
    }
  }
}
