/*
 * Tests the single-line XML log layout and the root log level fallback.
 */
package de.torrono.e_rechnung.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.LoggingEvent;

import de.torrono.e_rechnung.xml.XmlDocument;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class LogTest {
  @Test
  void layoutWritesOneLinePerEntry() throws Exception {
    Logger logger = (Logger) LoggerFactory.getLogger("test");
    var exception = new IllegalStateException("außen", new IllegalArgumentException("innen\nzweite Zeile"));
    // The message contains a CRLF and a trailing LF, and the cause message has an embedded LF, so
    // every kind of line break is exercised.
    var event = new LoggingEvent(Logger.class.getName(), logger, Level.ERROR, "erste Zeile\r\nzweite Zeile\n", exception, null);

    String line = new XMLLayout().doLayout(event);
    assertTrue(line.endsWith("</LogEntry>\r\n"));
    // After stripping the closing CRLF, no newline may remain anywhere in the entry.
    assertEquals(-1, line.strip().indexOf('\n'));

    var entry = new XmlDocument(line);
    assertEquals("ERROR", entry.attr("/LogEntry/@Level").orElseThrow());
    // Each break becomes ¦, CRLF counts as one break, and the trailing newline is dropped.
    assertEquals("erste Zeile¦zweite Zeile", entry.text("/LogEntry/Message").orElseThrow());
    String trace = entry.elem("/LogEntry/Exception").orElseThrow().getText();
    assertTrue(trace.startsWith("java.lang.IllegalStateException: außen¦\tat de.torrono.e_rechnung.log.LogTest"));
    // The cause follows its wrapper's stack trace on the same line, and its own line break is also
    // turned into ¦.
    assertTrue(trace.contains("¦java.lang.IllegalArgumentException: innen¦zweite Zeile¦\tat "));
    assertFalse(trace.endsWith("¦"));
  }

  @Test
  void logLevelFallsBackToDebug() {
    // The root logger is shared state, so the final call restores INFO for other tests.
    var root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
    LogUtils.setLogLevel("WARN");
    assertEquals(Level.WARN, root.getLevel());
    // Both an unknown name and null fall back to DEBUG instead of keeping the previous level.
    LogUtils.setLogLevel("UNBEKANNT");
    assertEquals(Level.DEBUG, root.getLevel());
    LogUtils.setLogLevel("ERROR");
    LogUtils.setLogLevel((String) null);
    assertEquals(Level.DEBUG, root.getLevel());
    LogUtils.setLogLevel("INFO");
  }
}
