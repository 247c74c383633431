/*
 * Merges a PDF, the CrossIndustryInvoice XML and any extra attachments into one ZUGFeRD/Factur-X
 * PDF with the Mustang exporter, then reopens the result with PDFBox to set title, author, subject
 * and keywords. Callers fill the fields through the Lombok setters and then call write(). The
 * setters for invoiceId, invoiceParty and creator strip their input. write() throws
 * NullPointerException, naming the field, when creator, profile, version, invoiceId or
 * invoiceParty is still null.
 */
package de.torrono.e_rechnung.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.dom4j.DocumentException;
import org.mustangproject.FileAttachment;
import org.mustangproject.ZUGFeRD.PDFAConformanceLevel;
import org.mustangproject.ZUGFeRD.Profiles;
import org.mustangproject.ZUGFeRD.ZUGFeRDExporterFromPDFA;

/**
 * Dieser Writer führt die drei Bestandteile einer ZUGFeRD-Rechnung zusammen:
 * 1. PDF
 * 2. CrossIndustryInvoice-XML
 * 3. Weitere Dateianhänge, die in das PDF eingebettet werden
 * Anschließend werden Titel, Autor, Betreff und Schlüsselwörter des PDFs gesetzt.
 */
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class PdfWriter {
	/**
	 * Created once per writer, so every call to write() on the same instance loads into this same
	 * exporter.
	 */
	final ZUGFeRDExporterFromPDFA exporter = new ZUGFeRDExporterFromPDFA();
	String invoiceId;
	String invoiceParty;
	String creator;
	String profile;
	Integer version;
	byte[] pdf;
	byte[] xml;
	/**
	 * Being final, it gets only a Lombok getter, so callers add attachments to the list that
	 * getter returns.
	 */
	final List<FileAttachment> fileAttachments = new ArrayList<>();

	public void setInvoiceId(String value) {
		// A null or blank value is stored as null, so write() fails in requireNonNull instead of
		// producing an empty title; for example, "  R-17 " is stored as "R-17".
		if (Objects.nonNull(value) && !value.isBlank()) this.invoiceId = value.strip();
		else this.invoiceId = null;
	}

	public void setInvoiceParty(String value) {
		if (Objects.nonNull(value) && !value.isBlank()) this.invoiceParty = value.strip();
		else this.invoiceParty = null;
	}

	public void setCreator(String value) {
		if (Objects.nonNull(value) && !value.isBlank()) this.creator = value.strip();
		else this.creator = null;
	}

	/**
	 * The bytes from the Mustang export are parsed again and saved a second time, so the returned
	 * PDF carries the updated document information.
	 */
	public byte[] write() throws IOException, DocumentException {
		var outputStream = new ByteArrayOutputStream();

		exporter.load(pdf);
		exporter.setProducer("GDI E-Rechnungsexport");
		exporter.setConformanceLevel(PDFAConformanceLevel.BASIC);
		exporter.setCreator(Objects.requireNonNull(creator, "creator"));
		// The profile name is looked up together with the version, and the same version is also
		// set as the ZUGFeRD version on the next line.
		exporter.setProfile(Profiles.getByName(Objects.requireNonNull(profile, "profile"), Objects.requireNonNull(version, "version")));
		exporter.setZUGFeRDVersion(version);
		fileAttachments.forEach(exporter::attachFile);
		exporter.setXML(xml);
		exporter.export(outputStream);

		// update PDF information
		try (PDDocument doc = Loader.loadPDF(outputStream.toByteArray())) {
			PDDocumentInformation info = doc.getDocumentInformation();
			// The subject date comes from the modification date the exporter stamped, read in that
			// date's own time zone, so the day shown matches the stamp.
			var instant = info.getModificationDate().toInstant();
			var zoneId = info.getModificationDate().getTimeZone().toZoneId();
			var date = LocalDate.ofInstant(instant, zoneId);
			info.setTitle("Rechnung " + Objects.requireNonNull(invoiceId, "invoiceId"));
			info.setAuthor(Objects.requireNonNull(invoiceParty, "invoiceParty"));
			info.setSubject("Rechnung %s vom %s ausgestellt von %s"
					.formatted(invoiceId, date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), invoiceParty));
			info.setKeywords("Invoice, Rechnung, ZUGFeRD, Factur-X");

			// reset output stream and save the updated document into it
			outputStream.reset();
			doc.save(outputStream);
			return outputStream.toByteArray();
		}
	}
}
