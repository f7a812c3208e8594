/*
 * Bundles an event context with its per-user firing check and the base URL and headers for a
 * listener task request.
 */
package core.traction.sdk.event;

import com.google.common.collect.Multimap;
import com.bralatix.sdk.event.EventContext;

public interface EventData
{
  public EventContext getEventContext();
  
  public NotifyConfirmationCheck getConfirmationCheck();
  
  public Multimap<String, String> getListenerTaskRequestHeaders();

  public String getListenerTaskRequestBaseUrl();
}
