package de.torrono.e_rechnung.xml;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

/**
 * Konfigurator für XML-Mapping-Objekte.
 */
public class XML {
    private XML() {
        // Utility-Klasse
    }

    /**
     * Xml Mapper-Objekt für die Verarbeitung des XMLs mit Großschreibung für die CamelCases XmLElemente.
     */
    public static final XmlMapper XML_MAPPER;

    static {
        XML_MAPPER = new XmlMapper();
        // Java property "invoiceNumber" maps to element "InvoiceNumber". The configuration
        // finishes before the shared mapper is published.
        XML_MAPPER.setPropertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE);
    }
}
