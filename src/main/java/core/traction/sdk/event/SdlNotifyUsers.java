/*
 * Finds recipients by running a configured SDL template with event values bound as global
 * variables, including an initially empty list that the template appends user ids to. After
 * evaluation each listed id is parsed and looked up, and only valid, active users are added to the
 * recipients. The variable names default to recipients, state, source, event and sourceType, and
 * each can be renamed through its own property.
 */
package core.traction.sdk.event;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.User;
import com.bralatix.sdk.event.EventContext;
import com.bralatix.sdk.event.NotifyUsers;
import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.sdl.Scope;
import com.bralatix.sdk.sdl.SdlEvaluator;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *  Users whose ids an SDL template puts into the recipients list will be added.
 *  
 */
public final class SdlNotifyUsers extends NotifyUsers
{
  public static final String PROP_SDL = "sdluser";
  public static final String PROP_RECIPIENTS = "sdluser_recipients";
  public static final String PROP_STATE = "sdluser_state";
  public static final String PROP_SOURCE = "sdluser_source";
  public static final String PROP_EVENT = "sdluser_event";
  public static final String PROP_SOURCE_TYPE = "sdluser_source_type";

  @Override
  public final void
  addUsersToNotify(Context context,
      EventContext eventContext,
      Set<User> recipients)
  {
    Configuration config = getConfiguration();
    final String sdlTemplate = SimpleProperties.loadString(config, PROP_SDL);
    final SdlEvaluator sdlEval =
      context.getSdlFactory()
        .createSdlEvaluator(context, sdlTemplate);
    final String recipientsVariable =
      SimpleProperties.loadString(config, PROP_RECIPIENTS, "recipients");
    final String stateVariable =
      SimpleProperties.loadString(config, PROP_STATE, "state");
    final String sourceVariable =
      SimpleProperties.loadString(config, PROP_SOURCE, "source");
    final String eventVariable =
      SimpleProperties.loadString(config, PROP_EVENT, "event");
    final String sourceTypeVariable =
      SimpleProperties.loadString(config, PROP_SOURCE_TYPE, "sourceType");
    final List<String> recipientList = new ArrayList<String>();
    final Scope scope = sdlEval.getScope();
    scope.setGlobalVariable(recipientsVariable, recipientList);
    scope.setGlobalVariable(stateVariable, eventContext.getState());
    // File events expose their path as the source; every other kind gets getSource, which in
    // EventContext_ is null unless the event targets an entry.
    if (eventContext.getSourceType() == EventContext.SourceType.FILE)
    {
      scope.setGlobalVariable(sourceVariable, eventContext.getFileSource());
    }
    else
    {
      scope.setGlobalVariable(sourceVariable, eventContext.getSource());
    }
    scope.setGlobalVariable(eventVariable, eventContext.getEvent());
    scope.setGlobalVariable(sourceTypeVariable, eventContext.getSourceType().getName());
    try
    {
      // An IOException is logged and not rethrown, so any ids the template added before failing
      // are still processed below.
      sdlEval.evalIgoringOutput();
    }
    catch (IOException e)
    {
      Debug.logError(e,
        "There was an unexpected error evaluating the SDL template to determine which "
        + "users to run an event listener as");
    }
    for (String userIdStr : recipientList)
    {
      // Entries that are not integers become Integer.MIN_VALUE instead of throwing and are then
      // left to the validity check.
      final int userId = NativeTypeConversion.string2int(userIdStr, Integer.MIN_VALUE);
      final User user = Engine.atoms.getUser(userId);
      // Invalid ids and inactive users are skipped without any log entry.
      if (user.isValid())
      {
        if (user.isActive())
        {
          recipients.add(user);
        }
      }
    }
  }
  
  @Override
  public final boolean
  validateConfiguration(final Configuration config, final PrintWriter errorStream)
  {
    // TODO check that other variables used?
    if (
        requireNonEmptyProperty(PROP_SDL, config, errorStream))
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
    // Shows the raw template text as the description of who is notified.
    return "Determined via " + SimpleProperties.loadString(getConfiguration(), PROP_SDL);
  }
}
