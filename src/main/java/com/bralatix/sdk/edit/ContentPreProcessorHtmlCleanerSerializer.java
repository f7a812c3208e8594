/*
 * Serializes an HtmlCleaner tag tree back to text. Spans with the traction-literal class are
 * replaced by marker text, and the text inside them is written as Base64 of the HTML-unescaped
 * text. serialize wraps the writer in one LiteralTrackingWriter that nested tags reuse, so the
 * literal depth and the HTML-edit flag are shared across the whole recursive walk. Once a body tag
 * with a true htmledit attribute is met, literal spans are no longer special and every later tag
 * is written as an ordinary tag.
 */
package com.bralatix.sdk.edit;

import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.util.Base64Util;
import com.bralatix.sdk.util.HtmlUtil;
import com.bralatix.sdk.util.log.Debug;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.htmlcleaner.BaseToken;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;

public final class ContentPreProcessorHtmlCleanerSerializer extends SimpleHtmlSerializer
{
  public static final String CLASS_NAME_LITERAL = "traction-literal";
  /**
   * Carries state through the recursive serialization; depth counts open literal spans so that
   * only the outermost span writes begin and end markers.
   */
  private static final class LiteralTrackingWriter extends FilterWriter
  {
    private static final LiteralTrackingWriter getInstance(Writer out)
    {
      // Reusing an existing wrapper keeps depth and mode intact when child nodes come back through
      // serialize.
      if (out instanceof LiteralTrackingWriter)
      {
        return (LiteralTrackingWriter) out;
      }
      return new LiteralTrackingWriter(out);
    }
    private int depth = 0;
    private boolean htmlEditMode = false;
    private LiteralTrackingWriter(Writer out)
    {
      super(out);
    }
    public final boolean onEnterLiteralSpan()
    {
      // Example: entering two nested literal spans moves depth from 0 to 1, which returns true and
      // writes a marker, then from 1 to 2, which returns false.
      ++(this.depth);
      if (this.depth == 1)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    public final boolean onExitLiteralSpan()
    {
      --(this.depth);
      if (this.depth == 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    public final boolean isInLiteral()
    {
      if (this.depth > 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    public final void setHtmlEditMode(boolean htmlEditMode)
    {
      // Only ever called with true, so once set the mode stays on for the rest of the walk.
      this.htmlEditMode = htmlEditMode;
    }
    public final boolean isHtmlEditMode()
    {
      return this.htmlEditMode;
    }
  }
  private static final String getBase64EncodedString(String text)
  {
    return Base64Util.getEncodedString(text, Integer.MAX_VALUE);
  }
  public ContentPreProcessorHtmlCleanerSerializer(CleanerProperties props, GetProperty otherProperties)
  {
    super(props);
  }
  @Override
  protected final void serialize(TagNode tagNode, Writer writer) throws IOException
  {
    this.serializeImpl(tagNode, LiteralTrackingWriter.getInstance(writer));
  }
  private enum NodeMode
    { LITERAL_SPAN, LINK, OTHER };
  private final NodeMode getNodeMode(TagNode tagNode, LiteralTrackingWriter writer)
  {
    // Literal and link detection apply only while HTML-edit mode is off; once it is on, every node
    // is OTHER.
    if (!writer.isHtmlEditMode())
    {
      if (isLiteral(tagNode))
      {
        return NodeMode.LITERAL_SPAN;
      }
      else if (isLink(tagNode))
      {
        return NodeMode.LINK;
      }
    }
    return NodeMode.OTHER;
  }
  /*
   * Literal spans are replaced by literal markers with Base64-encoded text content;
   * all other tags are written out as-is.
   */
  private final void serializeImpl(TagNode tagNode, LiteralTrackingWriter writer) throws IOException
  {
    NodeMode currentNodeMode = this.getNodeMode(tagNode, writer); // link, literal_span, other
    // serializeOpenTag also writes out the '/>' at the end for minimized representation
    switch (currentNodeMode)
    {
    case LITERAL_SPAN:
      // Only the outermost literal span writes the begin marker, and the span tag itself is never
      // written.
      if (writer.onEnterLiteralSpan())
      {
        writer.write("[[ /literal_begin ]]");
      }
      break;
    default:
      // Runs before the open tag is written, so the body tag that turns the mode on is written
      // normally and its children are serialized in that mode.
      this.checkHtmlEditMode(tagNode, writer);
      this.serializeOpenTag(tagNode, writer, false);
      break;
    }
    // isLiteral rejects minimized spans, so returning early here never leaves the literal depth
    // raised.
    if (this.isMinimizedTagSyntax(tagNode)) // test for '<hr/>'
    {
      return; // no children or body
    }
    // iterate through children
    for (BaseToken childToken : tagNode.getAllChildren())
    {
      if (childToken instanceof ContentNode)
      {
        String text = childToken.toString();
        // Text at any depth inside a literal span is unescaped and then Base64-encoded. For
        // example, "a &amp; b" is encoded as "a & b".
        if (writer.isInLiteral())
        {
          writer.write("[[ /literal '");
          writer.write(getBase64EncodedString(StringEscapeUtils.unescapeHtml4(text)));
          writer.write("' ]]");
        }
        else
        {
          writer.write(text);
        }
      }
      else if (childToken instanceof TagNode)
      {
        // Child tags go back through serialize, which reuses this writer because it is already a
        // LiteralTrackingWriter.
        childToken.serialize(this, writer);
      }
      else
      {
        // Tokens that are neither text nor tags are dropped with only a debug trace.
        Debug.xform.println("ContentPreProcessorHtmlCleanerSerializer discarding ",childToken);
      }
    }
    switch (currentNodeMode)
    {
    case LITERAL_SPAN:
      // Pairs with the enter call above; the end marker is written only when the outermost span
      // closes.
      if (writer.onExitLiteralSpan())
      {
        writer.write("[[ /literal_end ]]");
      }
      break;
    default:
      this.serializeEndTag(tagNode, writer, false);
      break;
    }
  }
  private final boolean isLiteral(TagNode tagNode)
  {
    if ("SPAN".equalsIgnoreCase(tagNode.getName()) && !this.isMinimizedTagSyntax(tagNode))
    {
      final String clazz = tagNode.getAttributeByName("class");
      // The tag name is compared case-insensitively, and the class attribute may hold other class
      // names beside the literal one.
      return HtmlUtil.containsClassName(clazz, CLASS_NAME_LITERAL);
    }
    return false;
  }
  private final boolean isLink(TagNode tagNode)
  {
    if ("A".equalsIgnoreCase(tagNode.getName()) && !this.isMinimizedTagSyntax(tagNode))
    {
      final String href = tagNode.getAttributeByName("href");
      // An anchor with a blank or missing href is treated as an ordinary tag.
      if (StringUtils.isNotBlank(href))
      {
        return true;
      }
    }
    return false;
  }
  private final void checkHtmlEditMode(TagNode tagNode, LiteralTrackingWriter writer)
  {
    // <body icontent="3498900" project="4284" view="3866" user="0" htmledit="0" track2="1" structure="0" kind="1">
    if ("BODY".equalsIgnoreCase(tagNode.getName()))
    {
      // A missing attribute uses the default false passed here.
      boolean isHtmlEdit = NativeTypeConversion.stringToBoolean(tagNode.getAttributeByName("htmledit"),false);
      // A false value never clears a mode that is already on.
      if (isHtmlEdit)
      {
        writer.setHtmlEditMode(isHtmlEdit);
      }
    }
  }
}
