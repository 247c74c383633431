/*
 * Renders invoice XML bytes as German HTML, returned as UTF-8 bytes. Because the Mustang
 * visualizer reads from a path, the bytes go into a temporary file that is deleted in the finally
 * block whether or not rendering succeeds. Checked exceptions are wrapped in RuntimeException,
 * with I/O failures kept apart from XML parsing and transformation failures.
 */
package de.torrono.e_rechnung.presentation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import lombok.extern.slf4j.Slf4j;

import org.mustangproject.ZUGFeRD.ZUGFeRDVisualizer;
import org.xml.sax.SAXException;

@Slf4j
public class Visualizer {
	private Visualizer() {}

	public static byte[] visualize(byte[] xmlData) {
		try {
			var path = Files.createTempFile("GDI-E-Invoice-", null);
			log.debug("Erstelle {}", path);
			try {
				// WRITE without CREATE works here because createTempFile has already created the
				// file, and that file is empty.
				Files.write(path, xmlData, StandardOpenOption.WRITE);

				// A fresh visualizer per call repeats the error-listener replacement each time.
				var visualizer = new MustangVisualizer();
				var html = visualizer.visualize(path.toString(), ZUGFeRDVisualizer.Language.DE);

				return html.getBytes(StandardCharsets.UTF_8);
			} finally {
				log.debug("Lösche {}", path);
				Files.deleteIfExists(path);
			}
		} catch (IOException e) {
			throw new RuntimeException("E/A Fehler", e);
		} catch (ParserConfigurationException | TransformerException | SAXException e) {
			throw new RuntimeException("XML-Rechnung kann nicht visualisiert werden", e);
		}
	}
}
