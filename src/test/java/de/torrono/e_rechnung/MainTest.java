/*
 * End-to-end tests that feed XML requests to Main.main through a swapped System.in and parse its
 * System.out output back into a Response subclass. Requests are built as strings around Base64
 * test resources, and a PDF produced by a WRITE_PDF run is reused as input for the READ_PDF and
 * VALIDATE cases. Each test casts the response to the type it expects, so an unexpected
 * ExceptionResponse surfaces as a ClassCastException rather than as an assertion message.
 */
package de.torrono.e_rechnung;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrono.e_rechnung.commmunication.response.ExceptionResponse;
import de.torrono.e_rechnung.commmunication.response.ReadPdfResponse;
import de.torrono.e_rechnung.commmunication.response.Response;
import de.torrono.e_rechnung.commmunication.response.ValidateResponse;
import de.torrono.e_rechnung.commmunication.response.VisualizeResponse;
import de.torrono.e_rechnung.commmunication.response.WritePdfResponse;
import de.torrono.e_rechnung.pdf.PdfReader;
import de.torrono.e_rechnung.utils.Base64;
import de.torrono.e_rechnung.xml.XML;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;

class MainTest {
  /**
   * One attachment element whose Data the read test expects to decode back to "Hallo Welt".
   */
  private static final String ATTACHMENT = "<FileAttachment><Filename>notiz.txt</Filename><Mimetype>text/plain</Mimetype>"
      + "<Relation>Supplement</Relation><Description>Notiz</Description><Data>SGFsbG8gV2VsdA==</Data></FileAttachment>";

  /**
   * Loads a classpath resource from the root; a missing resource gives a null stream and a
   * NullPointerException.
   */
  private static byte[] resource(String name) throws Exception {
    try (InputStream stream = MainTest.class.getResourceAsStream("/" + name)) {
      return stream.readAllBytes();
    }
  }

  /**
   * The original streams are restored in the finally block before parsing, so a failing Main or
   * parse never leaves later tests writing into the captured buffer.
   */
  private static Response run(InputStream request) throws Exception {
    InputStream in = System.in;
    PrintStream out = System.out;
    var captured = new ByteArrayOutputStream();
    try {
      System.setIn(request);
      // Autoflush plus UTF-8 ensures every byte Main prints is in the buffer and decodes with the
      // same charset below.
      System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
      Main.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    // Parsing to the base Response type relies on the mapper choosing the concrete subclass, which
    // callers then cast.
    return XML.XML_MAPPER.readValue(captured.toString(StandardCharsets.UTF_8), Response.class);
  }

  private static Response run(String request) throws Exception {
    return run(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * Passing an empty creator omits the Creator element, which the failure test uses; null
   * attachments omit FileAttachments entirely, while "" yields an empty element.
   */
  private static String writeRequest(String creator, String attachments) throws Exception {
    return "<Request Type=\"WRITE_PDF\" LogLevel=\"INFO\"><Pdf>" + Base64.encodeBase64(resource("invoice.pdf"))
        + "</Pdf><Xml>" + Base64.encodeBase64(resource("invoice.xml")) + "</Xml><InvoiceId>RE-4711</InvoiceId>"
        + "<InvoiceParty>Torrono GmbH</InvoiceParty>" + creator + "<Profile>EN16931</Profile><Version>2</Version>"
        + (attachments == null ? "" : "<FileAttachments>" + attachments + "</FileAttachments>") + "</Request>";
  }

  private static String writePdf(String attachments) throws Exception {
    return ((WritePdfResponse) run(writeRequest("<Creator>Torrono</Creator>", attachments))).getPdf();
  }

  private static String message(Response response) {
    return ((ExceptionResponse) response).getMessage();
  }

  @Test
  void writePdfEmbedsXmlAndSetsTitle() throws Exception {
    // No attachments here, so the only embedded file is the invoice XML.
    byte[] pdf = Base64.decodeBase64(writePdf(null));
    assertArrayEquals(resource("invoice.xml"), new PdfReader(pdf).getXml());
    try (PDDocument document = Loader.loadPDF(pdf)) {
      // The title is "Rechnung " followed by the InvoiceId from the request.
      assertEquals("Rechnung RE-4711", document.getDocumentInformation().getTitle());
    }
  }

  @Test
  void readPdfSplitsXmlFromAttachments() throws Exception {
    var response = (ReadPdfResponse) run("<Request Type=\"READ_PDF\" LogLevel=\"INFO\"><Pdf>" + writePdf(ATTACHMENT) + "</Pdf></Request>");
    assertArrayEquals(resource("invoice.xml"), Base64.decodeBase64(response.getXml()));
    // Exactly one attachment shows that the embedded invoice XML is returned separately and not
    // listed again.
    assertEquals(1, response.getFileAttachments().size());
    assertEquals("notiz.txt", response.getFileAttachments().get(0).getFilename());
    assertEquals("Hallo Welt", new String(Base64.decodeBase64(response.getFileAttachments().get(0).getData()), StandardCharsets.UTF_8));
  }

  @Test
  void visualizeAnswersGermanHtml() throws Exception {
    var response = (VisualizeResponse) run("<Request Type=\"VISUALIZE\" LogLevel=\"INFO\"><Xml>"
        + Base64.encodeBase64(resource("invoice.xml")) + "</Xml></Request>");
    String html = new String(Base64.decodeBase64(response.getHtml()), StandardCharsets.UTF_8);
    assertTrue(html.contains("Rechnungsnummer"));
    assertTrue(html.contains("RE-4711"));
  }

  @Test
  void validateAnswersReportForXmlAndPdf() throws Exception {
    // Both raw XML and a generated PDF must go through the same validation path and yield a
    // comparable report.
    for (String data : new String[] {Base64.encodeBase64(resource("invoice.xml")), writePdf("")}) {
      var response = (ValidateResponse) run("<Request Type=\"VALIDATE\" LogLevel=\"INFO\"><Data>" + data + "</Data></Request>");
      String html = new String(Base64.decodeBase64(response.getXml()), StandardCharsets.UTF_8);
      // (?s) lets the dot span line breaks, and either verdict is accepted, so the test does not
      // depend on whether the fixture is valid.
      assertTrue(html.matches("(?s).*Ergebnis: <b>(un)?gültig</b>.*"), html);
      assertTrue(html.contains("urn:cen.eu:en16931:2017"), html);
      assertTrue(html.contains("<td>Hinweis</td>"), html);
    }
  }

  @Test
  void requestInTwoPartsIsReadToItsEnd() throws Exception {
    byte[] request = writeRequest("<Creator>Torrono</Creator>", "").getBytes(StandardCharsets.UTF_8);
    // Splitting at byte 100 makes the first read end mid-request; the response is only a
    // WritePdfResponse if Main keeps reading until end of stream.
    var parts = new SequenceInputStream(new ByteArrayInputStream(request, 0, 100),
        new ByteArrayInputStream(request, 100, request.length - 100));
    assertTrue(run(parts) instanceof WritePdfResponse);
  }

  @Test
  void failuresAnswerWithTheirOwnMessage() throws Exception {
    assertEquals("Ungültige Anfrage", message(run("<Request Type=\"UNBEKANNT\" LogLevel=\"INFO\"/>")));
    // Empty creator drops the Creator element, which must produce the conversion error.
    assertEquals("PDF konnte nicht konvertiert werden", message(run(writeRequest("", ""))));
    // A short Base64 payload that the PDF reader cannot open must map to the read error text.
    assertEquals("PDF konnte nicht ausgelesen werden",
        message(run("<Request Type=\"READ_PDF\" LogLevel=\"INFO\"><Pdf>a2VpbiBQREY=</Pdf></Request>")));
  }
}
