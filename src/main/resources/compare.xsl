<?xml version="1.0" encoding="UTF-8"?>
<!-- The tests side by side: one row per test with its whole-test values, and a
     chart of mean response time by test. Input: the document
     reports.AnalysisXMLReader reads. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/tests">
    <fo:root font-family="Helvetica" font-size="9pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-width="29.7cm" page-height="21cm" margin="1.5cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt" font-weight="bold" space-after="8pt">Attention test comparison</fo:block>
          <fo:table table-layout="fixed" width="100%" space-after="12pt">
            <fo:table-column column-width="5cm"/>
            <fo:table-column column-width="3cm"/>
            <fo:table-column column-width="proportional-column-width(1)" number-columns-repeated="9"/>
            <fo:table-header font-weight="bold">
              <fo:table-row>
                <fo:table-cell><fo:block>Name</fo:block></fo:table-cell>
                <fo:table-cell><fo:block>Date</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>Session</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>Stimulus</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>RT mean (ms)</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>Variability (ms)</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>d'</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>Comm. (%)</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>Om. (%)</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>Antic. (%)</fo:block></fo:table-cell>
                <fo:table-cell text-align="end"><fo:block>Usable</fo:block></fo:table-cell>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="test">
                <xsl:variable name="t" select="part[last()]"/>
                <fo:table-row>
                  <fo:table-cell><fo:block><xsl:value-of select="subject/@name"/></fo:block></fo:table-cell>
                  <fo:table-cell><fo:block><xsl:value-of select="concat(subject/@date, ' ', subject/@time)"/></fo:block></fo:table-cell>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="subject/@session"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="details/@stimulus"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="format-number($t/@rtm, '0.0')"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="format-number($t/@var, '0.0')"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="format-number($t/@dprime, '0.00')"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="format-number($t/@commissionpct, '0.0')"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="format-number($t/@omissionpct, '0.0')"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="format-number($t/@anticipatorypct, '0.0')"/></xsl:call-template>
                  <xsl:call-template name="cell"><xsl:with-param name="v" select="$t/@usable"/></xsl:call-template>
                </fo:table-row>
              </xsl:for-each>
            </fo:table-body>
          </fo:table>
          <fo:block text-align="center">
            <chart title="Mean response time (ms) by test">
              <xsl:for-each select="test">
                <bar label="{concat(subject/@name, ' (', subject/@session, ')')}" value="{part[last()]/@rtm}"/>
              </xsl:for-each>
            </chart>
          </fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template name="cell">
    <xsl:param name="v"/>
    <fo:table-cell text-align="end"><fo:block><xsl:value-of select="$v"/></fo:block></fo:table-cell>
  </xsl:template>
</xsl:stylesheet>
