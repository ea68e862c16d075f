<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns <chart title="..."><bar label="..." value="..."/>...</chart> into an SVG bar chart for FOP. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:svg="http://www.w3.org/2000/svg">

  <xsl:template match="/chart">
    <xsl:variable name="top">
      <xsl:for-each select="bar[number(@value) &gt; 0]">
        <xsl:sort select="@value" data-type="number" order="descending"/>
        <xsl:if test="position() = 1"><xsl:value-of select="@value"/></xsl:if>
      </xsl:for-each>
    </xsl:variable>
    <xsl:variable name="max">
      <xsl:choose>
        <xsl:when test="string($top) = ''">1</xsl:when>
        <xsl:otherwise><xsl:value-of select="$top"/></xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="width" select="440 div count(bar)"/>
    <fo:instream-foreign-object>
      <svg:svg width="480" height="240" viewBox="0 0 480 240">
        <svg:text x="240" y="14" text-anchor="middle" font-family="Helvetica" font-size="12">
          <xsl:value-of select="@title"/>
        </svg:text>
        <svg:line x1="30" y1="200" x2="470" y2="200" stroke="black"/>
        <xsl:for-each select="bar">
          <xsl:variable name="height">
            <xsl:choose>
              <xsl:when test="number(@value) &gt; 0"><xsl:value-of select="160 * @value div $max"/></xsl:when>
              <xsl:otherwise>0</xsl:otherwise>
            </xsl:choose>
          </xsl:variable>
          <xsl:variable name="x" select="30 + (position() - 1) * $width"/>
          <svg:rect x="{$x + $width * 0.15}" y="{200 - $height}" width="{$width * 0.7}" height="{$height}"
              fill="#4a78b0"/>
          <svg:text x="{$x + $width * 0.5}" y="{195 - $height}" text-anchor="middle"
              font-family="Helvetica" font-size="9">
            <xsl:value-of select="format-number(@value, '0')"/>
          </svg:text>
          <svg:text x="{$x + $width * 0.5}" y="214" text-anchor="middle" font-family="Helvetica" font-size="9">
            <xsl:value-of select="@label"/>
          </svg:text>
        </xsl:for-each>
      </svg:svg>
    </fo:instream-foreign-object>
  </xsl:template>
</xsl:stylesheet>
