/*
 * Runs a named Transformer over a new entry's body, title or both. setConfiguration reads the
 * transformer name and mode into volatile fields, so process uses whatever was configured last.
 * The Transformer is looked up by name on every process call. Exceptions raised while processing
 * are logged, not passed on, and the entry keeps whatever changes were made up to that point.
 */
package com.bralatix.sdk.edit;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.Transformer;
import com.bralatix.sdk.util.log.Debug;

import java.io.PrintWriter;

/**
 * EntryFilter implementation that operates on the entry content using a Transformer.
 */
public final class ContentTransformerEntryFilter extends EntryFilter
{
  private static final String PROP_NAME_MODE = "mode";
  /**
   * Any value other than body, body_only, title or title_only, including a missing mode, selects
   * BOTH; matching ignores case, so "Title" gives TITLE_ONLY.
   */
  private static enum Mode
  {
    BODY_ONLY, TITLE_ONLY, BOTH;
    public static final Mode fromString(String text)
    {
      if ("body".equalsIgnoreCase(text)
       || "body_only".equalsIgnoreCase(text))
      {
        return BODY_ONLY;
      }
      else if ("title".equalsIgnoreCase(text)
           || "title_only".equalsIgnoreCase(text))
      {
        return TITLE_ONLY;
      }
      else
      {
        return BOTH;
      }
    }
  }
  private volatile String xfName;
  private volatile Mode mode;
  @Override
  public final boolean validateConfiguration(Configuration config, PrintWriter errorStream)
  {
    // Only the presence of the name is checked here; whether it names a real Transformer is found
    // out only in process.
    String textXfName = SimpleProperties.loadString(config, "transformer", null);
    if (textXfName == null)
    {
      errorStream.println("ContentTransformerEntryFilter requires that the \"transformer\" be set and refer to a valid Transformer configuration.");
      return true; // configuration is invalid
    }
    return false; // configuration is not invalid
  }
  @Override
  public final void setConfiguration(Configuration configuration)
  {
    super.setConfiguration(configuration);
    this.xfName = SimpleProperties.loadString(configuration, "transformer", null);
    this.mode = Mode.fromString(SimpleProperties.loadString(configuration, PROP_NAME_MODE, null));
  }
  @Override
  public final void process(Context context, NewContentEntry newEntry) throws SubmitException
  {
    try
    {
      Debug.entryfilter.println("ContentTransformer (", this.xfName, ")");

      Transformer xf = Transformer.getTransformer(this.xfName);
      // A name that resolves to no Transformer logs a warning and leaves the entry unchanged, and
      // the submission still goes on.
      if (xf == null)
      {
        Debug.logWarning("The "+this.getName()+" ContentTransformer EntryFilter configuration refers to the \""
            +this.xfName+"\" Transformer configuration, but that does not appear to be a valid Transformer.");
        return;
      }
      if (this.mode == Mode.BOTH || this.mode == Mode.BODY_ONLY)
      {
        // The body is done before the title; if the title transform throws, the body change
        // already set is kept.
        String body = newEntry.getContent();
        body = xf.transform(body);
        newEntry.setContent(body);
      }
      if (this.mode == Mode.BOTH || this.mode == Mode.TITLE_ONLY)
      {
        String title = newEntry.getTitle();
        title = xf.transform(title);
        newEntry.setTitle(title);
      }
    }
    catch (Exception e)
    {
      // Exceptions raised inside the try are logged here instead of thrown, so a failing
      // transformer does not block the submission.
      Debug.logWarning(Debug.entryfilter, e, "Failed to apply this ContentTransformerEntryFilter (" + this.xfName + ")");
    }
  }
}
