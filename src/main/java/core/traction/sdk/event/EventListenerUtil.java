package core.traction.sdk.event;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Project;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class EventListenerUtil
{
  private EventListenerUtil() {}

  /**
   * The server-relative URL of a project's view, the base URL of its listener tasks, such as
   * "/traction?proj=Blog" for the project Blog.
   */
  public static final String getUrlForProject(Context context, Project project)
  {
    return "/traction?proj=" + URLEncoder.encode(project.getName(), StandardCharsets.UTF_8);
  }
}
