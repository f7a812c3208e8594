/*
 * Wraps a single Parser built from a file path and a set of elements to itemize, and runs it
 * against ParseTargets. A target bundles an input stream, a Notifiable that receives parse events,
 * the input charset and a timer. parse starts the target's timer, parses under a lock on the
 * parser, and reports the outcome as a ParseResult instead of throwing. Static helpers build
 * targets from text or streams and look up user ids by name. Other helpers keep the parser's
 * project registry in step with the engine's projects by name.
 */
package core.traction.journal.content.token;

import com.google.common.collect.Iterables;
import com.jaxo.traction.EntryReference;
import com.jaxo.traction.Notifiable;
import com.jaxo.traction.Parser;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Resource;
import com.bralatix.sdk.search.TextSearchMatchType;
import com.bralatix.sdk.search.UserQueryMatchField;
import com.bralatix.sdk.util.DurationFormats;
import com.bralatix.sdk.util.Encoding;
import com.bralatix.sdk.util.IOUtil;
import com.bralatix.sdk.util.Timer;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.util.meter.Meter;

import core.traction.Engine;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.User_;
import core.traction.journal.atom.data.UserDataQuery;
import core.traction.journal.atom.data.UserDataUtil;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.text.StringEscapeUtils;

public final class JaxoParserAdapter {
    public interface ParseTarget extends Closeable {
        public InputStream getInput() throws IOException;

        public Notifiable getNotifiable();

        public Charset getInputCharsetEncoding();

        @Override public void close();

        public Timer getTimer();
    }

    private static final class SimpleTarget implements ParseTarget {
        private final InputStream   input;
        private final Notifiable    notifiee;
        private final boolean       closeInput;

        private final Supplier<? extends Timer> timerProvider;
        /**
         * Obtained from timerProvider on the first getTimer call and then reused, so repeated
         * parses of one target share one timer.
         */
        private       Timer                     timer;

        private SimpleTarget(InputStream input, Notifiable notifiee, boolean closeInput, Supplier<? extends Timer> timerProvider) {
            Objects.requireNonNull(input, "input");
            Objects.requireNonNull(notifiee, "notifiee");
            Objects.requireNonNull(timerProvider, "timer provider");

            this.input         = input;
            this.notifiee      = notifiee;
            this.closeInput    = closeInput;
            this.timerProvider = timerProvider;
        }

        @Override public final Notifiable    getNotifiable() { return notifiee; }
        @Override public final InputStream   getInput()      { return input; }

        /**
         * Always the internal encoding, which matches how textToParserInputStream encodes text, so
         * string-built targets are decoded with the charset they were written in.
         */
        @Override public final Charset getInputCharsetEncoding() { return Encoding.getInternalEncodingCharset(); }

        @Override
        public final void close() {
            // Streams passed in with closeInput false stay open for their owner to close.
            if(closeInput)
                IOUtil.close(input);
        }

        @Override
        public final Timer getTimer() {
            if(timer == null)
                timer = timerProvider.get();
            return timer;
        }
    }

    /**
     * Successful results carry no error, so getError returns null for them, while failed ones
     * return the caught exception.
     */
    public interface ParseResult {
        public boolean wasSuccessful();
        public void printDebug();
        public Exception getError();
    }

    private static final class SuccessfulParseResult implements ParseResult {
        /**
         * Covers only the time spent inside parser.parse after the lock was taken.
         */
        private final long durationMs;

        private SuccessfulParseResult(long ms) {
            durationMs = ms;
        }

        @Override public final boolean wasSuccessful() { return true; }

        @Override
        public final void printDebug() {
            // Reported only when both the parser and timing debug channels are on.
            if(Debug.parser.enabled() && Debug.timing.enabled())
                Debug.parser.println("Parser took " + DurationFormats.getFormattedDuration(durationMs)
                                   + " to parse its last input.");
        }

        @Override public final Exception getError() { return null; }
    }

    private static final class FailedParseResult implements ParseResult {
        private final Exception e;

        private FailedParseResult(Exception e) {
            this.e = e;
        }

        @Override public final boolean wasSuccessful() { return false; }

        @Override
        public final void printDebug() {
            Debug.logError(e, "Failed to parse");
        }

        @Override public final Exception getError() { return e; }
    }

    /**
     * Seeds the registry with every project name the engine knows; addNewProject and
     * removeDeletedProject then keep it current.
     */
    public static final void initProjects()                        { EntryReference.initProjects(Iterables.transform(Engine.atoms.getProjects(), Project_::getName)); }
    public static final void addNewProject(Project_ newProject)    { EntryReference.addProject(newProject.getName()); }
    /**
     * Projects are registered and removed by name.
     */
    public static final void removeDeletedProject(Project_ del)    { EntryReference.removeProject(del.getName()); }

    public static final JaxoParserAdapter createInstance(String odtFilePath, Set<String> itemizeElements) {
        Parser prs = createParserInstance(odtFilePath, itemizeElements);
        return new JaxoParserAdapter(prs);
    }

    public static final ParseTarget createSimpleTarget(String inputText, Notifiable notifiee) {
        // The stream is created here, so the target owns it and closes it.
        return createSimpleTarget(textToParserInputStream(inputText), notifiee, true, Meter.contentParse::getTimer);
    }

    public static final ParseTarget createSimpleTarget(String inputText, Notifiable notifiee, Supplier<? extends Timer> timerProvider) {
        return createSimpleTarget(textToParserInputStream(inputText), notifiee, true, timerProvider);
    }

    public static final ParseTarget createSimpleTarget(InputStream input, Notifiable notifiee, boolean closeInput) {
        return createSimpleTarget(input, notifiee, closeInput, Meter.contentParse::getTimer);
    }

    public static final ParseTarget createSimpleTarget(InputStream input, Notifiable notifiee, boolean closeInput, Supplier<? extends Timer> timerProvider) {
        return new SimpleTarget(input, notifiee, closeInput, timerProvider);
    }

    public static final InputStream textToParserInputStream(String inputText) {
        // Leading and trailing whitespace is trimmed before encoding, and the bytes are dumped to
        // the encoding debug channel.
        byte[] textBytes = inputText.trim().getBytes(Encoding.getInternalEncodingCharset());
        Debug.encoding.printHex("Byte array for parser: ", textBytes);
        return new ByteArrayInputStream(textBytes);
    }

    public static final int getUserId(Context ctx, String userName) {
      // The name is HTML-unescaped first, so "&amp;" is searched as "&".
      userName = StringEscapeUtils.unescapeHtml4(userName);

      // Prefix match on user name, so "ann" finds both "Ann" and "Anna", and the loop then keeps
      // only a case-insensitive exact match.
      UserDataQuery query = UserDataUtil.getUnlimitedSingleFieldUserDataQuery(ctx, userName,
                                                                              TextSearchMatchType.PREFIX, UserQueryMatchField.USER_NAME,
                                                                              false, false);
      // Timer.NO_OP is passed, so the lookup isn't timed.
      final Iterator<? extends User_> results = UserDataUtil.findUsers(query, Timer.NO_OP).iterator();
      int count = 0;
      while (results.hasNext()) {
        User_ user = results.next();
        if (user.getName().equalsIgnoreCase(userName))
            return user.getId();
        ++count;
    }

    // -1 means users matched the prefix but none matched exactly, and -2 means none matched at
    // all; "ann" with only "Anna" present yields -1.
    return count > 0 ? -1 : -2;
  }

    private static final Parser createParserInstance(String odtFilePath, Set<String> itemizeElements) {
        // Itemize elements are registered before the parser is wrapped, so every parse through
        // this adapter uses them.
        Parser prs = new Parser(Debug.parser, odtFilePath, Encoding.getInternalEncoding());
        for (String itemizeElm : itemizeElements) {
          prs.itemizeElement(itemizeElm);
        }
        return prs;
    }

    private final Parser parser;
    /**
     * Instances are made only through createInstance.
     */
    private JaxoParserAdapter(Parser parser) { this.parser = parser; }

    public final ParseResult parse(ParseTarget target) {
        // The timer runs from here until the result is returned, so it includes any time spent
        // waiting for the parser lock.
        try (Resource runningTimer = target.getTimer().start()) {
            return parse_(target);
        }
    }

    private final ParseResult parse_(ParseTarget target) {
        // The input stream is left open: target.close(), which this method does not call, closes
        // it when the target's closeInput says so.
        try {
            final InputStream  input                = target.getInput();
            final Notifiable   notifiable           = target.getNotifiable();
            final Charset      inputCharSetEncoding = target.getInputCharsetEncoding();
            final long         startParse, endParse;

            // The wrapped parser is shared by all callers of this adapter, so only one parse runs
            // at a time.
            synchronized(parser) {
                startParse = System.currentTimeMillis();
                parser.parse(input, notifiable, inputCharSetEncoding.name());
                endParse = System.currentTimeMillis();
            }

            return new SuccessfulParseResult(endParse - startParse);
        }
        catch (Exception e) {
            Debug.logError(e, "Failed to parse this input");
            return new FailedParseResult(e);
        }
    }
}
