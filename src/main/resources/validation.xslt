<?xml version="1.0" encoding="UTF-8"?>
<!-- Stellt den Prüfbericht von Mustangs ZUGFeRDValidator als HTML-Seite dar -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <xsl:variable name="status" select="(//summary)[last()]/@status"/>
    <html lang="de">
      <head>
        <meta charset="UTF-8"/>
        <title>Prüfbericht</title>
      </head>
      <body>
        <h1>Prüfbericht</h1>
        <p>Ergebnis: <b><xsl:choose>
          <xsl:when test="$status = 'valid'">gültig</xsl:when>
          <xsl:when test="$status = 'invalid'">ungültig</xsl:when>
          <xsl:otherwise><xsl:value-of select="$status"/></xsl:otherwise>
        </xsl:choose></b></p>
        <p>Profil: <xsl:value-of select="//info/profile"/></p>
        <p>Version: <xsl:value-of select="//info/version"/></p>
        <table border="1">
          <tr><th>Art</th><th>Typ</th><th>Ort</th><th>Meldung</th></tr>
          <xsl:for-each select="//messages/*">
            <tr>
              <td><xsl:choose>
                <xsl:when test="local-name() = 'error'">Fehler</xsl:when>
                <xsl:when test="local-name() = 'warning'">Warnung</xsl:when>
                <xsl:when test="local-name() = 'notice'">Hinweis</xsl:when>
                <xsl:otherwise><xsl:value-of select="local-name()"/></xsl:otherwise>
              </xsl:choose></td>
              <td><xsl:value-of select="@type"/></td>
              <td><xsl:value-of select="@location"/></td>
              <td><xsl:value-of select="."/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
