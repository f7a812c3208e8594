/*
 * Describes one event as an immutable record of its name, date, author and a single target, plus a
 * concurrent state map that handlers of the event can fill. Each static factory picks a Target
 * implementation for its kind of event, and every typed getter simply asks that target, so getters
 * for other kinds fall back to null or false. getSourceType derives the kind from the event name
 * alone, and getOneSource and getSourceDocumentId switch on that kind to reach the matching
 * getter. getFakeEventContext builds such a context from request URL parameters and, for entry
 * events, seeds the state with subscription data.
 */
package core.traction.sdk.event;

import com.bralatix.sdk.CTractionUrl;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.User;
import com.bralatix.sdk.event.EventContext;
import com.bralatix.sdk.event.NotificationProfile;
import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.search.AbstractFileType;
import com.bralatix.search.EntryType;

import core.traction.Engine;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains all of the data about an event and 
 * knows how to store state.
 *
 */
public final class EventContext_ implements EventContext
{
  /**
   * Uniform view over the different kinds of target, so the context needs one field instead of one
   * per kind; each implementation overrides only the members for its own kind.
   */
  private interface Target
  {
    public TractionId getEntryId(); // maybe null
    public User getUser(); // maybe null
    public Project getProject(); // maybe null
    public String getFilePath(); // maybe null
    public String getDestinationFilePath(); // maybe null
    public boolean isFileDirectory();
  }
  
  /**
   * Supplies the null and false defaults that the concrete targets leave in place for everything
   * they do not carry.
   */
  private static abstract class AbstractTarget implements Target
  {
    public TractionId getEntryId() {return null;}
    public User getUser() {return null;}
    public Project getProject() {return null;}
    public String getFilePath() {return null;}
    public String getDestinationFilePath() {return null;}
    public boolean isFileDirectory() {return false;}
  }
  
  private static final class EntryTarget extends AbstractTarget
  {
	private final TractionId targetId;
	
	private EntryTarget(TractionId targetId)
	{
      this.targetId = targetId;
	}
	
	@Override public final TractionId getEntryId() {return targetId;}
  }
  
  /**
   * Plain file event: a source path only, with no destination, and isFileDirectory stays false.
   */
  private static final class FileTarget extends AbstractTarget
  {
	private final String filePath;
	
	private FileTarget(String filePath)
	{
      this.filePath = filePath;
	}
	
	@Override public final String getFilePath() {return filePath;}
  }
  
  /**
   * Move of a file or directory: source path, destination path and whether the moved path is a
   * directory.
   */
  private static final class FileMoveTarget extends AbstractTarget
  {
	private final String sourceFilePath;
	private final String destinationFilePath;
	private final boolean isDirectory;
	
	private FileMoveTarget(String sourceFilePath, String destinationFilePath, boolean isDirectory)
	{
      this.sourceFilePath = sourceFilePath;
      this.destinationFilePath = destinationFilePath;
      this.isDirectory = isDirectory;
	}
	
	@Override public final String getFilePath() {return sourceFilePath;}
	@Override public final String getDestinationFilePath() {return destinationFilePath;}
	@Override public final boolean isFileDirectory() {return isDirectory;}
  }
  
  private static final class UserTarget extends AbstractTarget
  {
	private final User user;
	
	private UserTarget(User user)
	{
      this.user = user;
	}
	
	@Override public final User getUser() {return user;}
  }
  
  private static final class ProjectTarget extends AbstractTarget
  {
	private final Project project;
	
	private ProjectTarget(Project project)
	{
      this.project = project;
	}
	
	@Override public final Project getProject() {return project;}
  }
  
  /**
   * Target for system events, where every getter keeps its default; since it holds no data, one
   * instance is shared by all system contexts.
   */
  private static final Target SERVER_TARGET = new AbstractTarget(){};
  
  public static final EventContext_
  forEntryEvent(String event,
      TractionId targetId,
      Date date,
      User authorUser)
  {
	return new EventContext_(event, new EntryTarget(targetId), date, authorUser);
  }
  
  public static final EventContext_
  forFileEvent(String event,
      String targetFilePath,
      Date date,
      User authorUser)
  {
	return new EventContext_(event, new FileTarget(targetFilePath), date, authorUser);
  }
  
  public static final EventContext_
  forFileMoveEvent(String event,
      String sourceFilePath,
      String destinationFilePath,
      Date date,
      User authorUser,
      boolean isDirectory)
  {
	return new EventContext_(
      event,
      new FileMoveTarget(sourceFilePath, destinationFilePath, isDirectory),
      date,
      authorUser);
  }

  /**
   * Passes the arguments straight to the other forFileMoveEvent, which takes isDirectory last
   * instead of before the date.
   */
  public static final EventContext_
  forFileMoveEvent(Context context,
      String event,
      String sourceFilePath,
      String destinationFilePath,
      boolean isDirectory,
      Date date,
      User authorUser)
  {
    return forFileMoveEvent(event, sourceFilePath, destinationFilePath, date, authorUser, isDirectory);
  }

  public static final EventContext_
  forUserEvent(String event,
      User targetUser,
      Date date,
      User authorUser)
  {
	return new EventContext_(event, new UserTarget(targetUser), date, authorUser);
  }
  
  public static final EventContext_
  forProjectEvent(String event,
      Project targetProject,
      Date date,
      User authorUser)
  {
	return new EventContext_(event, new ProjectTarget(targetProject), date, authorUser);
  }
  
  public static final EventContext_
  forSystemEvent(String event,
	  Date date)
  {
    // System events have no author, so getAuthorUser returns null for them.
    return new EventContext_(event, SERVER_TARGET, date, null);
  }
  
  /**
   * Scratch space for whoever handles this event, such as SdlNotifyUsers and the fake subscription
   * data below; as a ConcurrentHashMap it rejects null keys and null values.
   */
  private final ConcurrentMap<Object, Object> state = new ConcurrentHashMap<Object, Object>();
  
  private final String event;
  
  private final Target target;
  
  private final Date date;
  
  private final User authorUser;
  
  private EventContext_(String event,
      Target target,
      Date date,
      User authorUser)
  {
    this.event = event;
    this.target = target;
    this.date = date;
    this.authorUser = authorUser;
  }
  
  @Override
  public final String toString()
  {
	return event+" targeting "+target+" by "+authorUser;
  }
  
  @Override
  public final String getEvent() {return event;}
  
  @Override
  public final SourceType getSourceType() {
    // Derived on each call from the event name rather than from the target, so the factory used
    // must match that kind for the switches below to find a value.
    return SourceType.fromEvent(event);
  }
  
  /** @return may be null if this is not an entry event */
  @Override
  public final TractionId getSource() {return target.getEntryId();}
  
  /** @return may be null if this is not an file event */
  @Override
  public final String getFileSource() {return target.getFilePath();}
  
  /** @return may be null if this is not an file event with a destination */
  @Override
  public final String getFileMoveDestination() {return target.getDestinationFilePath();}
  
  /** @return false if this is not an file event with a destination or if it is a file event but the file is not a directory */
  @Override
  public final boolean isFileDirectory() {return target.isFileDirectory();}
  
  /** @return may be null if this is not an user event */
  @Override
  public final User getUserSource() {return target.getUser();}
  
  /** @return may be null if this is not an project event */
  @Override
  public final Project getProjectSource() {return target.getProject();}
  
  /**
   * Returns the live map rather than a copy, so entries put by one caller are visible to every
   * later reader of this context.
   */
  @Override
  public final ConcurrentMap<Object, Object>
  getState() {return state;}
  
  @Override
  public final Date getDate() {return date;}
  
  @Override
  public final User getAuthorUser() {return authorUser;}
  
  /**
   * Returns the single object identifying what the event is about: an entry id, a file path (the
   * source path for a move), a project or a user, the literal "server" for system events, and
   * "(?)" for any kind not listed.
   */
  public final Object getOneSource()
  {
	final Object source;
	switch (getSourceType())
	{
	  case ENTRY:{source = getSource(); break;}
	  case FILE:{source = getFileSource(); break;}
	  case PROJECT:{source = getProjectSource(); break;}
	  case SYSTEM:{source = "server"; break;}
	  case USER:{source = getUserSource(); break;}
	  default: source = "(?)";
	}
	return source;
  }
  
  @Override
  public final String getSourceDocumentId()
  {
    // Only entry and file events have a document id and every other kind yields null; a file move
    // is keyed by its source path, not its destination.
    final String documentId;
	switch (getSourceType())
	{
	  case ENTRY:{ documentId = EntryType.getExactEntryDocumentIdForNotification(getSource()); break;}
	  case FILE:{ documentId = AbstractFileType.getDocumentIdForAnyFilePath(getFileSource()).getId(); break;}
	  default : { documentId = null; break;}
	}
	return documentId;
  }
  
  /**
   * Builds a context from request URL parameters instead of a real event, dated now and authored
   * by the requesting user. The "event" parameter, empty when absent, chooses the kind; each kind
   * then needs its own target parameter and throws MessageException when it is missing or invalid,
   * as does any kind not handled here. For example, with event file_move, both path and
   * destination must be non-blank and directory defaults to false.
   */
  public static final EventContext_
  getFakeEventContext(Context context)
  {
	final CTractionUrl url = context.getUrl();
	final String event = SimpleProperties.loadString(url, "event", "");
	final SourceType type = SourceType.fromEvent(event);
	
	final EventContext_ ret;
	switch (type)
	{
	  case ENTRY:
	  {
		final TractionId entryId = url.getEntry();
		if (entryId == null)
		{
		  throw new MessageException("No target entry.");
		}
		else
		{
		  ret = forEntryEvent(event, entryId, getFakeEventDate(), context.getUser());
		  break;
		}
	  }
	  case FILE:
		{
		  // Blank covers null, empty and whitespace-only, all of which count as no target.
		  String filePath = SimpleProperties.loadString(url, "path");
		  if (StringUtils.isBlank(filePath))
		  {
			throw new MessageException("No target file.");
		  }
		  else
		  {
			// Only the exact name file_move needs a destination; any other file event ignores the
			// destination and directory parameters.
			if ("file_move".equals(event))
			{
			  final String destination = SimpleProperties.loadString(url, "destination");
			  if (StringUtils.isBlank(destination))
			  {
				throw new MessageException("No destination file path.");
			  }
			  else
			  {
				ret = forFileMoveEvent(
					event,
					filePath,
					destination,
					getFakeEventDate(),
					context.getUser(),
				    SimpleProperties.loadBoolean(url, "directory", false));
				break;
			  }
			}
			else{
		      ret = forFileEvent(event, filePath, getFakeEventDate(), context.getUser());
		      break;
			}
		  }
		}
		case PROJECT:
		  {
		    // The project parameter may be an id or a name, and the lookup result is judged by
		    // isValid rather than by a null check.
		    final Project project = Engine.atoms.getProjectFromIdOrName(url.getProj());
	        if (!project.isValid())
	        {
	          throw new MessageException("No target project.");
	        }
	        else
	        {
	          ret = forProjectEvent(event, project, getFakeEventDate(), context.getUser());
	          break;
	        }
		  }
		  case SYSTEM:
		  {
		    ret = forSystemEvent(event, getFakeEventDate());
		    break;
		  }
		  case USER:
		  {
		    // The record parameter is parsed with a fallback instead of throwing, so a missing or
		    // non-numeric value still reaches the lookup and is left to the isValid check.
		    final User user = Engine.atoms.getUser(NativeTypeConversion.stringToInt(url.getRec(), -2));
	        if (!user.isValid())
	        {
	          throw new MessageException("No target user.");
	        }
	        else
	        {
	          ret = forUserEvent(event, user, getFakeEventDate(), context.getUser());
	          break;
	        }
		  }
		  default:
		  {
		    throw new MessageException("Unknown event type '"+event+"'.");
		  }
	}
	
	// Only entry events get seeded subscription data; every other kind is returned with an empty
	// state map.
	if (ret.getSourceType() == SourceType.ENTRY)
	{
	  setFakeSubscriptionProfileData(context, url, ret);
	}
	return ret;
  }

  private static final Date getFakeEventDate()
  {
    return new Date(System.currentTimeMillis());
  }

  /**
   * Fills the state with a map nested as user id, then subscription id, then the profile name,
   * plus an event type. For example, user id 7 with no profile or subscriptionid parameter and a
   * first notification profile named Daily gives data = {"7": {"dummy-sub-id": {"profile":
   * "Daily"}}} and eventtype = "post".
   */
  private static final void setFakeSubscriptionProfileData(Context context, CTractionUrl url, final EventContext_ ret)
  {
    final HashMap<String, String> sub = new HashMap<String, String>();
    String profileName = SimpleProperties.loadString(url, "profile", "");
    if (StringUtils.isBlank(profileName))
    {
      // Without a profile parameter the user's first notification profile is used; if the user has
      // none, the inner map stays empty.
      final List<? extends NotificationProfile> allProfiles = context.getUser().getUserPreferences(context).getNotificationProfiles();
      if (!allProfiles.isEmpty())
      {
        profileName = allProfiles.getFirst().getName();
      }
    }
    if (!StringUtils.isBlank(profileName))
    {
      sub.put("profile", profileName);
    }
    final HashMap<String, HashMap<String, String>> id2sub = new HashMap<String, HashMap<String,String>>();
    final String subscriptionId = SimpleProperties.loadString(url, "subscriptionid", "dummy-sub-id");
	id2sub.put(subscriptionId, sub);
	final HashMap<String, HashMap<String, HashMap<String, String>>> userid2user = new HashMap<String, HashMap<String,HashMap<String,String>>>();
	// The outer key is the user id as text, so readers must look it up by string, not by number.
	userid2user.put(String.valueOf(context.getUser().getId()), id2sub);
	ret.getState().put("data", userid2user);
	ret.getState().put("eventtype", SimpleProperties.loadString(url, "eventtype", "post"));
  }
}
