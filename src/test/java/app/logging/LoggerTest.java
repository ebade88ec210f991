/*
 * Robolectric tests of Logger. ShadowLog records android.util.Log calls per tag, so each test
 * reads back what Logger wrote under LogTags.TAG and checks the level, the message formatting and
 * the verbose switch.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.core.LogTags;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Resets the static verbose switch so that a test turning it on does not carry into the next
     * one.
     */
    @After
    public void quiet() {
        Logger.setVerbose(false);
    }

    @Test
    public void logsUnderTheAppTagFormattingOnlyWithArguments() {
        // Only this call has arguments. The next message contains a bare "%" and must come out
        // unchanged, which shows formatting is applied only when arguments are given.
        Logger.info("%d apps", 3);
        Logger.warn("100% read");
        Logger.error(new IllegalStateException("broken"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogTags.TAG);
        assertEquals(3, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("3 apps", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("100% read", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        // An error from an exception logs the message, a newline, and then the exception's trace.
        assertTrue(logs.get(2).msg.startsWith("broken\njava.lang.IllegalStateException: broken"));
    }

    @Test
    public void debugIsLoggedOnlyWhenVerbose() {
        // Verbose is off here because of the reset after each test, so nothing may reach the log.
        Logger.debug("hidden %s", "x");
        assertEquals(0, ShadowLog.getLogsForTag(LogTags.TAG).size());

        Logger.setVerbose(true);
        Logger.debug("shown %s", "x");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogTags.TAG);
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("shown x", logs.get(0).msg);
    }
}
