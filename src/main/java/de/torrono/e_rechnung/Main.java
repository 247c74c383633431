/*
 * Reads one XML request from standard input, handles it according to its concrete request type,
 * and writes one XML response to standard output. Each branch Base64-decodes its payloads, passes
 * them to the PDF reader, PDF writer, visualizer or validator, and Base64-encodes the result into
 * the matching response type. A failure inside a branch is logged and becomes an ExceptionResponse
 * with a fixed German message. Anything thrown outside the branches is caught by the outer
 * handler, which passes the exception's own message to the caller. The request's log level is
 * applied before any branch runs.
 */
package de.torrono.e_rechnung;

import de.torrono.e_rechnung.commmunication.CommunicationUtils;
import de.torrono.e_rechnung.commmunication.request.ReadPdfRequest;
import de.torrono.e_rechnung.commmunication.request.Request;
import de.torrono.e_rechnung.commmunication.request.ValidateRequest;
import de.torrono.e_rechnung.commmunication.request.VisualizeRequest;
import de.torrono.e_rechnung.commmunication.request.WritePdfRequest;
import de.torrono.e_rechnung.commmunication.response.ExceptionResponse;
import de.torrono.e_rechnung.commmunication.response.ReadPdfResponse;
import de.torrono.e_rechnung.commmunication.response.ValidateResponse;
import de.torrono.e_rechnung.commmunication.response.VisualizeResponse;
import de.torrono.e_rechnung.commmunication.response.WritePdfResponse;
import de.torrono.e_rechnung.data.FileAttachment;
import de.torrono.e_rechnung.log.LogUtils;
import de.torrono.e_rechnung.pdf.PdfReader;
import de.torrono.e_rechnung.pdf.PdfWriter;
import de.torrono.e_rechnung.presentation.Visualizer;
import de.torrono.e_rechnung.utils.Base64;
import de.torrono.e_rechnung.validation.Validator;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class Main {
  public static void main(String[] args) {
    try {
      // receiveRequest has already sent an error response when it returns null, so returning here
      // keeps the caller from getting a second response.
      Request genericRequest = CommunicationUtils.receiveRequest();
      if (Objects.isNull(genericRequest))
        return;
      // Applied before dispatch so that logging in every branch follows the level the request
      // asked for.
      LogUtils.setLogLevel(genericRequest.getLogLevel());

      if (genericRequest instanceof ReadPdfRequest readRequest) {
        try {
          byte[] pdf = Base64.decodeBase64(readRequest.getPdf());
          PdfReader pdfReader = new PdfReader(pdf);

          ReadPdfResponse response = new ReadPdfResponse();
          // The response sets pdf and xml only when the reader found them, so a part the reader
          // did not find is left unset in the response.
          if (Objects.nonNull(pdfReader.getPdf()))
            response.setPdf(Base64.encodeBase64(pdfReader.getPdf()));
          if (Objects.nonNull(pdfReader.getXml()))
            response.setXml(Base64.encodeBase64(pdfReader.getXml()));
          // Each attachment the reader found is converted into the response's own FileAttachment
          // type through that type's constructor.
          response.setFileAttachments(pdfReader
              .getFileAttachments()
              .stream()
              .map(FileAttachment::new)
              .toList());

          CommunicationUtils.sendResponse(response);
        } catch (Exception e) {
          log.error("PDF konnte nicht ausgelesen werden", e);

          ExceptionResponse response = new ExceptionResponse();
          response.setMessage("PDF konnte nicht ausgelesen werden");
          CommunicationUtils.sendResponse(response);
        }
      } else if (genericRequest instanceof WritePdfRequest writeRequest) {
        try {
          byte[] pdf = Base64.decodeBase64(writeRequest.getPdf());
          byte[] xml = Base64.decodeBase64(writeRequest.getXml());

          PdfWriter pdfWriter = new PdfWriter();
          pdfWriter.setPdf(pdf);
          pdfWriter.setXml(xml);
          pdfWriter.setInvoiceId(writeRequest.getInvoiceId());
          pdfWriter.setInvoiceParty(writeRequest.getInvoiceParty());
          pdfWriter.setCreator(writeRequest.getCreator());
          pdfWriter.setProfile(writeRequest.getProfile());
          pdfWriter.setVersion(writeRequest.getVersion());
          // Request attachments are converted with toMustang and appended to the writer's list;
          // this has to happen before write() so they are included in the output.
          pdfWriter.getFileAttachments().addAll(writeRequest.getFileAttachments().stream().map(FileAttachment::toMustang).toList());

          WritePdfResponse response = new WritePdfResponse();
          // write() runs only after every setter above, so the whole request is in place before
          // the PDF is produced.
          response.setPdf(Base64.encodeBase64(pdfWriter.write()));
          CommunicationUtils.sendResponse(response);
        } catch (Exception e) {
          log.error("PDF konnte nicht konvertiert werden", e);

          ExceptionResponse response = new ExceptionResponse();
          response.setMessage("PDF konnte nicht konvertiert werden");
          CommunicationUtils.sendResponse(response);
        }
      } else if (genericRequest instanceof VisualizeRequest visualizeRequest) {
        try {
          byte[] bytes = Base64.decodeBase64(visualizeRequest.getXml());
          // The HTML bytes are Base64-encoded so they can travel inside the XML response as text.
          byte[] html = Visualizer.visualize(bytes);

          VisualizeResponse response = new VisualizeResponse();
          response.setHtml(Base64.encodeBase64(html));
          CommunicationUtils.sendResponse(response);
        } catch (Exception e) {
          log.error("XML konnte nicht visualisiert werden", e);

          ExceptionResponse response = new ExceptionResponse();
          response.setMessage("XML konnte nicht visualisiert werden");
          CommunicationUtils.sendResponse(response);
        }
      } else if (genericRequest instanceof ValidateRequest validateRequest) {
        try {
          byte[] data = Base64.decodeBase64(validateRequest.getData());
          // The input may be a PDF or an XML document; either way, the validator's output is
          // returned in the xml field.
          byte[] bytes = Validator.validate(data);

          ValidateResponse response = new ValidateResponse();
          response.setXml(Base64.encodeBase64(bytes));
          CommunicationUtils.sendResponse(response);
        } catch (Exception e) {
          log.error("PDF/XML konnte nicht validiert werden werden", e);

          ExceptionResponse response = new ExceptionResponse();
          response.setMessage("PDF/XML konnte nicht validiert werden");
          CommunicationUtils.sendResponse(response);
        }
      } else {
        // Reached only for a Request subtype that has no branch above; each of the four types
        // registered on Request has one.
        log.error("Ungültige Anfrage");

        ExceptionResponse response = new ExceptionResponse();
        response.setMessage("Ungültige Anfrage");
        CommunicationUtils.sendResponse(response);
      }
    } catch (Exception e) {
      log.error("Unerwarteter Fehler", e);

      ExceptionResponse response = new ExceptionResponse();
      // Unlike the branch handlers, this passes the raw exception message through to the caller
      // instead of a fixed text.
      response.setMessage(e.getMessage());
      CommunicationUtils.sendResponse(response);
    }
  }
}
