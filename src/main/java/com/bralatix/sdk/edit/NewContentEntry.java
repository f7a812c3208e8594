package com.bralatix.sdk.edit;

import com.bralatix.sdk.util.httpclient.HttpCredentials;

import java.net.URI;
import java.util.Set;

/**
 * A new entry being written: its title and content, which entry filters may change before it is
 * submitted.
 */
public interface NewContentEntry
{
  /**
   * The URIs whose content is captured as attachments of the new entry, and the credentials to
   * fetch each.
   */
  interface AutomaticAttachmentCaptureOptions
  {
    Set<URI> getURIs();
    HttpCredentials getCredentials(URI uri);
  }
  String getTitle();
  void setTitle(String title);
  String getContent();
  void setContent(String content);
}
