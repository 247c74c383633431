/*
 * Applies the XSLT stylesheet at the classpath path /validation.xslt to the given XML bytes and
 * returns the result. The public transform method opens the input, the stylesheet and an in-memory
 * output buffer in one try-with-resources block. It then builds a fresh JAXP transformer from the
 * stylesheet and writes the transformation into the buffer.
 */
package de.torrono.e_rechnung.validation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ValidationTransformer {
    private static StreamSource source(InputStream inputStream) {
        return new StreamSource(inputStream);
    }

    private static StreamResult result(OutputStream outputStream) {
        return new StreamResult(outputStream);
    }

    /**
     * A new factory and transformer are created on every call, so no transformer state carries
     * over between calls.
     */
    private static Transformer newTransformer(InputStream inputStream) throws TransformerConfigurationException {
        TransformerFactory factory = TransformerFactory.newInstance();
        return factory.newTransformer(source(inputStream));
    }

    private static InputStream getResourceAsStream(String name) {
        return ValidationTransformer.class.getResourceAsStream(name);
    }

    public static byte[] transform(byte[] xmlBytes) {
        try (
                var xmlStream = new ByteArrayInputStream(xmlBytes);
                var xsltStream = getResourceAsStream("/validation.xslt");
                var htmlStream = new ByteArrayOutputStream()
        ) {
            Transformer transformer = newTransformer(xsltStream);
            transformer.transform(source(xmlStream), result(htmlStream));
            return htmlStream.toByteArray();
        } catch (IOException | TransformerException e) {
            // Errors are not rethrown. The input XML is logged with the exception and an empty
            // array is returned, so callers must treat a zero-length result as failure.
            log.error("HTML-Visualisierung des Prüfberichts fehlgeschlagen");
            log.error(new String(xmlBytes, StandardCharsets.UTF_8), e);
            return new byte[0];
        }
    }

    private ValidationTransformer() {

    }
}
