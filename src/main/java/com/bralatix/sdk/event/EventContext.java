package com.bralatix.sdk.event;

import com.bralatix.sdk.Project;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.User;

import java.util.Date;
import java.util.concurrent.ConcurrentMap;

/**
 * One event as listeners see it: its name, what it happened to, when and by whom.
 */
public interface EventContext
{
  /**
   * What kind of thing an event happens to, read from the event name: "entry_...", "file_...",
   * "project_..." and "user_..." events, and the system events "init" and "reinit".
   */
  public enum SourceType
  {
    ENTRY("entry"),
    FILE("file"),
    PROJECT("project"),
    SYSTEM("system"),
    USER("user"),
    /** An event name that none of the others claims. */
    UNKNOWN("unknown");

    private final String name;

    private SourceType(String name)
    {
      this.name = name;
    }

    public final String getName() {return name;}

    public static final SourceType fromEvent(String event)
    {
      if ("init".equals(event) || "reinit".equals(event))
      {
        return SYSTEM;
      }
      for (SourceType type : values())
      {
        if (type != SYSTEM && type != UNKNOWN && event != null && event.startsWith(type.name + "_"))
        {
          return type;
        }
      }
      return UNKNOWN;
    }
  }

  public String getEvent();

  public SourceType getSourceType();

  public TractionId getSource();

  public String getFileSource();

  public String getFileMoveDestination();

  public boolean isFileDirectory();

  public User getUserSource();

  public Project getProjectSource();

  public ConcurrentMap<Object, Object> getState();

  public Date getDate();

  public User getAuthorUser();

  public String getSourceDocumentId();
}
