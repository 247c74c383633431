/*
 * Parses an XML string once into a dom4j document and answers XPath queries on it with Optional
 * values. The constructor turns off external entities and external DTD loading before reading.
 * Each lookup takes the first node the expression selects. It returns empty when nothing matches
 * or when that node has the wrong type.
 */
package de.torrono.e_rechnung.xml;

import java.io.StringReader;
import java.util.Optional;

import lombok.Getter;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Klasse für den komfortablen Zugriff auf ein XML-Document durch XPath-Ausdrücke.
 */
@Getter
public class XmlDocument {
    private final Document document;

    public XmlDocument(String xml) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // keine externen Entitäten oder DTDs auflösen
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A reader that rejects one of these features makes construction fail with the same
            // exception type that read throws for unparsable XML.
            throw new DocumentException(e);
        }
        this.document = reader.read(new StringReader(xml));
    }

    public Optional<String> attr(String xpathExpression) {
        // An expression such as //Invoice/@id yields the attribute value, while one selecting an
        // element, such as //Invoice, yields empty.
        return Optional.ofNullable(document.selectSingleNode(xpathExpression))
                .filter(Attribute.class::isInstance)
                .map(Attribute.class::cast)
                .map(Attribute::getValue);
    }

    public Optional<Element> elem(String xpathExpression) {
        return Optional.ofNullable(document.selectSingleNode(xpathExpression))
                .filter(Element.class::isInstance)
                .map(Element.class::cast);
    }

    public Optional<String> text(String xpathExpression) {
        // Yields the element's trimmed text, and empty when the expression selects an attribute.
        return Optional.ofNullable(document.selectSingleNode(xpathExpression))
                .filter(Element.class::isInstance)
                .map(Element.class::cast)
                .map(Element::getTextTrim);
    }
}
