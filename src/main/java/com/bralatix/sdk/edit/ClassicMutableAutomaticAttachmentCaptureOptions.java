/*
 * Holds mutable settings for automatic attachment capture: a list of URI strings, an optional base
 * URI and one set of HTTP credentials. getURIs resolves the strings against the base URI each time
 * it is called, so a later base change alters the result. The same credentials are returned for
 * every URI.
 */
package com.bralatix.sdk.edit;

import com.bralatix.sdk.util.UrlUtil;
import com.bralatix.sdk.util.httpclient.HttpCredentials;
import com.bralatix.sdk.util.log.Debug;
import com.tractionsoftware.commons.util.CollectionsUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class ClassicMutableAutomaticAttachmentCaptureOptions
  implements NewContentEntry.AutomaticAttachmentCaptureOptions
{
  private HttpCredentials credentials = null;
  /**
   * Kept as raw strings and resolved only when getURIs is called.
   */
  private final List<String> uriSpecs = new ArrayList<>();
  private URI baseURI = null;

  @Override
  public final Set<URI> getURIs()
  {
    // Strings for which UrlUtil.toURISafe yields null are dropped, and duplicates merge in the
    // set, so the result can be smaller than the list.
    return uriSpecs.stream()
        .map(uriSpec -> UrlUtil.toURISafe(baseURI, uriSpec))
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
  }

  @Override
  public final HttpCredentials getCredentials(URI uri)
  {
    return(credentials);
  }
  public final void setCredentails(HttpCredentials credentials)
  {
    this.credentials = credentials;
  }
  public final URI getBaseURI()
  {
    return baseURI;
  }
  public final void setBaseURI(String baseUriSpec)
  {
    // Blank input and input that URI.create rejects both leave baseURI null; a rejection is logged
    // as a warning and not thrown.
    if (StringUtils.isBlank(baseUriSpec))
    {
      baseURI = null;
      return;
    }
    try
    {
      baseURI = URI.create(baseUriSpec);
    }
    catch (RuntimeException e)
    {
      Debug.logWarning(Debug.edit, e, "Failed to set URL attachment capturer base URL '" + baseUriSpec + "'");
      baseURI = null;
    }
  }
  public final void setURIs(Collection<String> uriSpecs)
  {
    CollectionsUtil.clearAndCopy(uriSpecs, this.uriSpecs);
  }
}
