/*
 * Logback layout that copies each logging event into a LogEntry, serializes it with XML.XML_MAPPER
 * and appends CRLF, so each event becomes one XML line. If serialization fails, it returns the
 * stack trace of that failure instead of the entry.
 */
package de.torrono.e_rechnung.log;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.LayoutBase;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.torrono.e_rechnung.xml.XML;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class XMLLayout extends LayoutBase<ILoggingEvent> {

    /**
     * The buffer and print stream are created once and reused by every fallback in this layout
     * instance.
     */
    private final ByteArrayOutputStream outputStream;
    private final PrintStream printStream;

    public XMLLayout() {
        outputStream = new ByteArrayOutputStream();
        printStream = new PrintStream(outputStream);
    }

    @Override
    public String doLayout(ILoggingEvent event) {
        LogEntry logEntry = new LogEntry();
        logEntry.setLevel(event.getLevel().levelStr);
        logEntry.setLogger(event.getLoggerName());
        logEntry.setMessage(event.getFormattedMessage());
        logEntry.setTimestamp(event.getInstant());
        logEntry.setException(event.getThrowableProxy());
        try {
            return XML.XML_MAPPER.writeValueAsString(logEntry) + "\r\n";
        } catch (JsonProcessingException e) {
            // Fall back to the plain stack trace when the entry cannot be serialized
            outputStream.reset();
            // The buffer was reset just before, so the returned text holds only this failure's
            // trace and nothing left from an earlier one.
            e.printStackTrace(printStream);
            return outputStream.toString();
        }
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

}
