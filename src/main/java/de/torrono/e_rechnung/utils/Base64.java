package de.torrono.e_rechnung.utils;

/**
 * Kodierung und Dekodierung der Binärdaten in Anfragen und Antworten.
 */
public class Base64 {
  private Base64() {
    // Utility-Klasse
  }

  /**
   * Dekodiert Base64, auch mit Zeilenumbrüchen.
   */
  public static byte[] decodeBase64(String data) {
    // The MIME decoder skips characters outside the alphabet, such as CR and LF.
    return java.util.Base64.getMimeDecoder().decode(data);
  }

  public static String encodeBase64(byte[] data) {
    // Encodes as a single line with no breaks.
    return java.util.Base64.getEncoder().encodeToString(data);
  }
}
