/*
 * Runs the Mustang ZUGFeRD validator on a file, removes the <pdf> section from its XML report and
 * passes the remaining report to ValidationTransformer.
 */
package de.torrono.e_rechnung.validation;

import java.nio.charset.StandardCharsets;

import org.mustangproject.validator.ZUGFeRDValidator;

public class Validator {
	private static final String PDF_OPEN = "<pdf>";
	private static final String PDF_CLOSE = "</pdf>";

	private Validator() {
		// Utility-Klasse
	}
	
	public static byte[] validate(byte[] fileContent) {
		ZUGFeRDValidator validator = new ZUGFeRDValidator();
		String xml = validator.validate(fileContent, "unknown");
		int pdfOpenPos = xml.indexOf(PDF_OPEN); 
		int pdfClosePos = xml.indexOf(PDF_CLOSE);
		// Both tags must be found after position 0. Only the first pair is cut out, tags included.
		if(pdfOpenPos > 0 && pdfClosePos > 0) {
			xml = xml.substring(0, pdfOpenPos) + xml.substring(pdfClosePos + PDF_CLOSE.length());
		} 
		
		return ValidationTransformer.transform(xml.getBytes(StandardCharsets.UTF_8));
	}

}
