/*
 * Holds one logging event for XML output: level, logger and timestamp become attributes, and
 * message and exception text become elements. XMLLayout fills it through its setters. The custom
 * setters flatten multi-line text by replacing line breaks with ¦, so each entry stays on one
 * line.
 */
package de.torrono.e_rechnung.log;

import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.StackTraceElementProxy;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import de.torrono.e_rechnung.Static;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Objects;

import lombok.Data;
import lombok.NoArgsConstructor;

@SuppressWarnings("SpellCheckingInspection")
@Data
@NoArgsConstructor
public class LogEntry {

    @JacksonXmlProperty(isAttribute = true)
    private String level;
    @JacksonXmlProperty(isAttribute = true)
    private String logger;
    @JacksonXmlProperty(isAttribute = true)
    private String timestamp;
    private String message;
    private String exception;

    public void setMessage(String message) {
        if (Objects.isNull(message)) {
            this.message = null;
        } else {
            // CRLF is replaced before LF so it becomes a single ¦. The other order would turn
            // "a\r\nb" into "a\r¦b" and leave the carriage return behind.
            this.message = message.strip()
                    .replace("\r\n", "¦")
                    .replace("\n", "¦");
        }
    }

    /**
     * Takes an Instant rather than a String. The field therefore holds text converted with
     * Static.ZONE_OFFSET and formatted with Static.DD_MM_YYYY_HH_MM_SS.
     */
    public void setTimestamp(Instant timestamp) {
        this.timestamp = LocalDateTime.ofInstant(timestamp, Static.ZONE_OFFSET).format(Static.DD_MM_YYYY_HH_MM_SS);
    }

    public void setException(IThrowableProxy exception) {
        if (Objects.isNull(exception)) {
            this.exception = null;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(exception.getClassName()).append(": ");
            // A null message becomes an empty string, so this part reads "ClassName: ¦" before the
            // stack frames follow, each tab-indented and ended by ¦.
            builder.append(Objects.toString(exception.getMessage(), "").replace("\r\n", "¦").replace("\n", "¦")).append("¦");
            for (StackTraceElementProxy element : exception.getStackTraceElementProxyArray()) {
                builder.append("\t");
                builder.append(element);
                builder.append("¦");
            }
            // Only the direct cause is added in the same layout. Causes nested deeper than that
            // are not written.
            if (Objects.nonNull(exception.getCause())) {
                IThrowableProxy cause = exception.getCause();
                builder.append(cause.getClassName()).append(": ");
                builder.append(Objects.toString(cause.getMessage(), "").replace("\r\n", "¦").replace("\n", "¦")).append("¦");
                for (StackTraceElementProxy element : cause.getStackTraceElementProxyArray()) {
                    builder.append("\t");
                    builder.append(element);
                    builder.append("¦");
                }
            }
            // The builder always holds at least the class name, so charAt cannot fail here.
            // Dropping the final separator keeps the text from ending in ¦.
            if (builder.charAt(builder.length() - 1) == '¦') {
                builder.deleteCharAt(builder.length() - 1);
            }
            this.exception = builder.toString();
        }
    }

}
