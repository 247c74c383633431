/*
 * Checks that each XmlDocument lookup trims text and matches only its own node kind.
 */
package de.torrono.e_rechnung.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XmlDocumentTest {
  @Test
  void findsTextAttributesAndElements() throws Exception {
    var document = new XmlDocument("<Request Type=\"READ_PDF\"><Pdf> JVBER </Pdf><Leer/></Request>");
    // Surrounding spaces in element text are trimmed.
    assertEquals("JVBER", document.text("/Request/Pdf").orElseThrow());
    assertEquals("READ_PDF", document.attr("/Request/@Type").orElseThrow());
    assertEquals("Leer", document.elem("//Leer").orElseThrow().getName());
    // text() on an attribute path and attr() on an element path both come back empty instead of
    // cross-matching.
    assertTrue(document.text("/Request/@Type").isEmpty());
    assertTrue(document.attr("/Request/Pdf").isEmpty());
    assertTrue(document.elem("/Request/Fehlt").isEmpty());
  }
}
