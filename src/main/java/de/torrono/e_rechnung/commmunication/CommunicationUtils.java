/*
 * Connects the process to its caller through the standard streams. All of standard input is read
 * as one XML document and mapped to a Request subtype. Each response is serialized to XML and
 * printed on standard output.
 */
package de.torrono.e_rechnung.commmunication;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.torrono.e_rechnung.commmunication.request.Request;
import de.torrono.e_rechnung.commmunication.response.ExceptionResponse;
import de.torrono.e_rechnung.commmunication.response.Response;
import de.torrono.e_rechnung.xml.XML;

import java.io.IOException;
import java.nio.charset.Charset;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CommunicationUtils {
  private CommunicationUtils() {
  }

  public static Request receiveRequest() {
    try {
      byte[] bytes = System.in.readAllBytes();
      // The input is decoded with the platform's default charset, so the caller has to send bytes
      // in that encoding.
      String xml = new String(bytes, Charset.defaultCharset());
      log.debug(xml);
      return XML.XML_MAPPER.readValue(xml, Request.class);
    } catch (IOException e) {
      log.error("Ungültige Anfrage", e);

      ExceptionResponse response = new ExceptionResponse();
      response.setMessage("Ungültige Anfrage");
      sendResponse(response);
      // Null tells the caller that an error response has already been written.
      return null;
    }
  }

  public static void sendResponse(Response response) {
    try {
      String data = XML.XML_MAPPER.writeValueAsString(response);
      log.debug(data);
      System.out.println(data);
    } catch (JsonProcessingException e) {
      // A serialization failure is only logged, and nothing is printed, so the caller receives no
      // output.
      log.error("Ungültige Antwort", e);
    }
  }
}
