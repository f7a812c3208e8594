/*
 * Keeps one notifier per project event name, created during class initialization for the four
 * project events and retrieved through getInstance. Notifying pairs the project with a permission
 * check that limits firing to users allowed to access it, stamps the current time, and hands
 * everything to Notifier_ together with the project's URL.
 */
package core.traction.sdk.event;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.event.ProjectNotifier;

import core.traction.journal.atom.User_;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tsi.sdk.Context_;

public final class ProjectNotifier_ extends ProjectNotifier
{
  /**
   * Must stay declared above the static instance fields, since static initializers run in textual
   * order and getOrCreateInstance uses this map while those fields are set; it is filled only
   * during class initialization and only read afterwards.
   */
  private static final Map<String, ProjectNotifier_> eventName2notifier = new HashMap<String, ProjectNotifier_>();

  public static final ProjectNotifier_ createProject_ = getOrCreateInstance("project_create");
  public static final ProjectNotifier_ editProjectSettings_ = getOrCreateInstance("project_edit_settings");
  public static final ProjectNotifier_ editProjectName_ = getOrCreateInstance("project_edit_name");
  public static final ProjectNotifier_ toggleProjectActive_ = getOrCreateInstance("project_toggle_active");

  private static final ProjectNotifier_ getOrCreateInstance(String eventName)
  {
    ProjectNotifier_ instance = eventName2notifier.get(eventName);
    if (instance != null)
    {
      return instance;
    }
    else
    {
      instance = new ProjectNotifier_(eventName);
      eventName2notifier.put(eventName, instance);
      return instance;
    }
  }
  
  public static final ProjectNotifier_
  getInstance(String eventName)
  {
    final ProjectNotifier_ instance = eventName2notifier.get(eventName);
    if (instance != null)
    {
      return instance;
    }
    else
    {
      // Only the four names registered above are accepted; any other name throws instead of
      // creating a notifier.
      throw new IllegalArgumentException("No such project event type as "+eventName+".");
    }
  }
  
  private ProjectNotifier_(String event)
  {
    super(event);
  }
  
  private final void
  notify(Context context,
	  User_ authorUser,
      Project target)
  {
	Notifier_.notifyOfProjectEvent(
		context,
		authorUser,
		event,
		target,
		EventListenerUtil.getUrlForProject(context, target),
		new ProjectPermissionsCheck(event, target),
		new Date()
	);
  }
  
  final void notifyInternal(Context_ ctx, Project target){notify(ctx, ctx.user(), target);}
}
