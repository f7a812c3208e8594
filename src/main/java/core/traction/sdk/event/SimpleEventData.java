/*
 * Holds the values of one EventData as given, except that the headers are copied into an immutable
 * multimap.
 */
package core.traction.sdk.event;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.bralatix.sdk.event.EventContext;

/**
 * Simple immutable data holder.
 *
 */
public final class SimpleEventData implements EventData
{
  private final String baseUrl;
  private final NotifyConfirmationCheck confirmation;
  private final Multimap<String,String> headers;
  private final EventContext eventContext;
  
  public SimpleEventData(
      EventContext eventContext,
      String baseUrl,
      NotifyConfirmationCheck confirmation,
	  Multimap<String,String> headers)
  {
    this.eventContext = eventContext;
    this.baseUrl = baseUrl;
    this.confirmation = confirmation;
    // Guava copy: later changes to the caller's multimap are not seen, the getter's result cannot
    // be modified, and a null multimap or a null key or value makes this constructor throw.
    this.headers = ImmutableMultimap.copyOf(headers);
  }
  
  @Override
  public final EventContext getEventContext(){return eventContext;}
  
  @Override
  public final NotifyConfirmationCheck getConfirmationCheck(){return confirmation;}
  
  @Override
  public final Multimap<String, String> getListenerTaskRequestHeaders(){return headers;}
  
  @Override
  public final String getListenerTaskRequestBaseUrl(){return baseUrl;}
  
  @Override
  public final String toString()
  {
    final StringBuilder ret = new StringBuilder();
    ret.append("EventData for ");
    // Relies on the event context's own toString, which for EventContext_ gives the event name,
    // target and author.
    ret.append(eventContext);
	return ret.toString();
  }
}
