/*
 * Carries what is needed to embed invoice XML into a PDF: both documents as Base64 text, invoice
 * metadata that Main hands to the PDF writer unchanged, and extra attachments.
 */
package de.torrono.e_rechnung.commmunication.request;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import de.torrono.e_rechnung.data.FileAttachment;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@JacksonXmlRootElement(localName = "Request")
public class WritePdfRequest extends Request {
  protected String pdf;
  protected String xml;
  protected String invoiceId;
  protected String invoiceParty;
  protected String creator;
  protected String profile;
  /**
   * A wrapper type, so it stays null when the element is absent and is passed to the writer that
   * way.
   */
  protected Integer version;
  /**
   * Attachments are read as FileAttachment elements inside a FileAttachments wrapper; the list
   * starts out empty, so it is not null when the element is absent and Main can stream it.
   */
  @JacksonXmlElementWrapper(localName = "FileAttachments")
  @JacksonXmlProperty(localName = "FileAttachment")
  protected List<FileAttachment> fileAttachments = new ArrayList<>();
}
