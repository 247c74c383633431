/*
 * Extends the Mustang visualizer so that XSLT messages reach this class's SLF4J logger. On
 * construction, it uses reflection to read the superclass's private mFactory field and gives that
 * TransformerFactory a Saxon StandardErrorListener with its own Logger. If the field is missing or
 * not accessible, only a warning is logged and the factory keeps its previous listener.
 */
package de.torrono.e_rechnung.presentation;

import java.lang.reflect.Field;

import javax.xml.transform.TransformerFactory;

import lombok.extern.slf4j.Slf4j;

import net.sf.saxon.lib.StandardErrorListener;

import org.mustangproject.ZUGFeRD.ZUGFeRDVisualizer;

@Slf4j
public class MustangVisualizer extends ZUGFeRDVisualizer {
	public MustangVisualizer() {
		// Wir ersetzen per Reflection den ErrorListener der von Mustang genutzten TransformerFactory
		try {
			// getSuperclass() resolves to ZUGFeRDVisualizer only while this class is the runtime
			// class; in a further subclass it would search MustangVisualizer instead.
			Field mFactoryField = getClass().getSuperclass().getDeclaredField("mFactory");
			mFactoryField.setAccessible(true);
			TransformerFactory factory = (TransformerFactory) mFactoryField.get(this);
			factory.setErrorListener(getStandardErrorListener());
		} catch (NoSuchFieldException | IllegalAccessException e) {
			log.warn("Externes Logging-System konnte nicht überschrieben werden", e);
		}
	}

	private StandardErrorListener getStandardErrorListener() {
		// Wir versehen den StandardErrorListener mit einem eigenen Logger
		var errorListener = new StandardErrorListener();
		errorListener.setLogger(new net.sf.saxon.lib.Logger() {
			@Override
			public void println(String message, int severity) {
				// ERROR and DISASTER both log as error, and any severity not listed falls to
				// debug.
				switch (severity) {
					case INFO: log.info(message); break;
					case WARNING: log.warn(message); break;
					case ERROR:
					case DISASTER: log.error(message); break;
					default: log.debug(message);
				}
			}
		});

		return errorListener;
	}
}
