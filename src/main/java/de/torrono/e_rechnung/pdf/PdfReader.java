package de.torrono.e_rechnung.pdf;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.mustangproject.FileAttachment;
import org.mustangproject.ZUGFeRD.ZUGFeRDImporter;

/**
 * Dieser Reader liest ZUGFeRD-Rechnungen aus und zerlegt sie in ihre drei Bestandteile:
 * 1. PDF
 * 2. CrossIndustryInvoice-XML
 * 3. Die übrigen im PDF eingebetteten Dateianhänge
 * Anhänge, deren Inhalt dem Rechnungs-XML entspricht, werden nicht in die Anhänge übernommen.
 */
@Data
public class PdfReader {
	private final byte[] pdf;
	private final byte[] xml;
	private final List<FileAttachment> fileAttachments;

	public PdfReader(byte[] pdf) {
		// A null PDF is rejected here, before any parsing starts.
		this.pdf = Objects.requireNonNull(pdf, "pdf");

		var inputStream = new ByteArrayInputStream(pdf);
		var importer = new ZUGFeRDImporter(inputStream);

		xml = importer.getRawXML();
		fileAttachments = new ArrayList<>(importer.getFileAttachmentsPDF());
		// An attachment whose bytes equal the invoice XML is dropped, so the XML is not returned a
		// second time as an attachment.
		fileAttachments.removeIf(fileAttachment -> Arrays.equals(xml, fileAttachment.getData()));
	}
}
