/*
 * Abstract base of every incoming request. Jackson picks the concrete subclass from the Type
 * value, so a request whose Type is READ_PDF is read as a ReadPdfRequest.
 */
package de.torrono.e_rechnung.commmunication.request;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Data;

@Data
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "Type")
@JsonSubTypes({
    // Each request kind needs an entry here and a branch in Main; a Type value that is not listed
    // fails deserialization.
    @JsonSubTypes.Type(value = ReadPdfRequest.class, name = "READ_PDF"),
    @JsonSubTypes.Type(value = WritePdfRequest.class, name = "WRITE_PDF"),
    @JsonSubTypes.Type(value = ValidateRequest.class, name = "VALIDATE"),
    @JsonSubTypes.Type(value = VisualizeRequest.class, name = "VISUALIZE")
})
public abstract class Request {
  // Read from an attribute on the root element rather than from a child element.
  @JacksonXmlProperty(isAttribute = true)
  protected String logLevel;
}
