/*
 * Converts attachments between the Mustang type and this serializable form, carrying the binary
 * content as Base64 text in both directions.
 */
package de.torrono.e_rechnung.data;

import de.torrono.e_rechnung.utils.Base64;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Übertragungsform eines Dateianhangs von Mustang, mit den Daten in Base64.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FileAttachment {
  protected String filename;
  protected String mimetype;
  protected String relation;
  protected String description;
  protected String data;

  /**
   * Copies each field and encodes the bytes with the basic encoder, so the output has no line
   * breaks.
   */
  public FileAttachment(org.mustangproject.FileAttachment attachment) {
    this(attachment.getFilename(), attachment.getMimetype(), attachment.getRelation(),
        attachment.getDescription(), Base64.encodeBase64(attachment.getData()));
  }

  /**
   * Decodes with the MIME decoder, which also accepts line-wrapped Base64, and sets the
   * description via the chained setter.
   */
  public org.mustangproject.FileAttachment toMustang() {
    return new org.mustangproject.FileAttachment(filename, mimetype, relation, Base64.decodeBase64(data))
        .setDescription(description);
  }
}
