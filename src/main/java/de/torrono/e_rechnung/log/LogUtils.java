/*
 * Changes the level of the root logger at run time. The level is given either as a logback Level
 * or as its name.
 */
package de.torrono.e_rechnung.log;

import ch.qos.logback.classic.Level;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Slf4j
public class LogUtils {

    private LogUtils() {
    }

    public static void setLogLevel(Level level) {
        // The level can be set only when the root logger obtained through SLF4J is a logback
        // classic Logger. Otherwise only a warning is logged and nothing changes.
        if (LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) instanceof ch.qos.logback.classic.Logger logger) {
            logger.setLevel(level);
        } else {
            log.warn("Protokolllevel konnte nicht auf den Wert '{}' gesetzt werden", level.levelStr);
        }
    }

    public static void setLogLevel(String level) {
        // String.valueOf turns null into "null" so the switch does not throw. Null, unknown names
        // and lower-case names such as "info" all fall back to DEBUG.
        setLogLevel(switch (String.valueOf(level)) {
            case "TRACE" -> Level.TRACE;
            case "DEBUG" -> Level.DEBUG;
            case "INFO" -> Level.INFO;
            case "WARN" -> Level.WARN;
            case "ERROR" -> Level.ERROR;
            default -> Level.DEBUG;
        });
    }

}
