<?xml version="1.0" encoding="UTF-8"?>
<!-- One page per test: subject and test details, medications, comments, the
     results of each part, and a chart of mean response time by part. Input:
     the document reports.AnalysisXMLReader reads. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/tests">
    <fo:root font-family="Helvetica" font-size="9pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-width="21cm" page-height="29.7cm" margin="1.5cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <xsl:apply-templates select="test"/>
    </fo:root>
  </xsl:template>

  <xsl:template match="test">
    <fo:page-sequence master-reference="page">
      <fo:flow flow-name="xsl-region-body">
        <fo:block font-size="16pt" font-weight="bold" space-after="8pt">
          Attention test report: <xsl:value-of select="subject/@name"/>
        </fo:block>
        <fo:table table-layout="fixed" width="100%" space-after="8pt">
          <fo:table-column column-width="3cm"/>
          <fo:table-column column-width="6cm"/>
          <fo:table-column column-width="3cm"/>
          <fo:table-column column-width="6cm"/>
          <fo:table-body>
            <xsl:call-template name="pair">
              <xsl:with-param name="a">Subject</xsl:with-param>
              <xsl:with-param name="b" select="concat(subject/@subject, ', group ', subject/@group)"/>
              <xsl:with-param name="c">Test date</xsl:with-param>
              <xsl:with-param name="d" select="concat(subject/@date, ' ', subject/@time, ', session ', subject/@session)"/>
            </xsl:call-template>
            <xsl:call-template name="pair">
              <xsl:with-param name="a">Birth date</xsl:with-param>
              <xsl:with-param name="b" select="concat(subject/@birthdate, ' (', subject/@age, ')')"/>
              <xsl:with-param name="c">Sex</xsl:with-param>
              <xsl:with-param name="d" select="subject/@sex"/>
            </xsl:call-template>
            <xsl:call-template name="pair">
              <xsl:with-param name="a">Stimulus</xsl:with-param>
              <xsl:with-param name="b" select="concat(details/@stimulus, ', format ', details/@format)"/>
              <xsl:with-param name="c">ISI, on, off</xsl:with-param>
              <xsl:with-param name="d" select="concat(details/@isi, ', ', details/@on, ', ', details/@off, ' ms')"/>
            </xsl:call-template>
            <xsl:call-template name="pair">
              <xsl:with-param name="a">Height, weight</xsl:with-param>
              <xsl:with-param name="b" select="concat(details/@height, ', ', details/@weight)"/>
              <xsl:with-param name="c">Anticipatory</xsl:with-param>
              <xsl:with-param name="d" select="concat('under ', details/@anticipatory, ' ms')"/>
            </xsl:call-template>
            <xsl:call-template name="pair">
              <xsl:with-param name="a">Device serial</xsl:with-param>
              <xsl:with-param name="b" select="details/@serial"/>
              <xsl:with-param name="c">File version</xsl:with-param>
              <xsl:with-param name="d" select="details/@version"/>
            </xsl:call-template>
          </fo:table-body>
        </fo:table>
        <fo:block font-weight="bold">Medications</fo:block>
        <xsl:for-each select="medication">
          <fo:block>
            <xsl:value-of select="concat(@name, ': ', @dosage, ' every ', @interval)"/>
            <xsl:if test="@challenge = 'true'"> (challenge)</xsl:if>
          </fo:block>
        </xsl:for-each>
        <xsl:if test="not(medication)"><fo:block>None</fo:block></xsl:if>
        <fo:block font-weight="bold" space-before="6pt">Comments</fo:block>
        <fo:block linefeed-treatment="preserve" space-after="8pt"><xsl:value-of select="comments"/></fo:block>
        <fo:table table-layout="fixed" width="100%" space-after="12pt">
          <fo:table-column column-width="4.5cm"/>
          <fo:table-column column-width="proportional-column-width(1)" number-columns-repeated="{count(part)}"/>
          <fo:table-header font-weight="bold">
            <fo:table-row>
              <fo:table-cell><fo:block>Part</fo:block></fo:table-cell>
              <xsl:for-each select="part">
                <fo:table-cell text-align="end"><fo:block><xsl:value-of select="@name"/></fo:block></fo:table-cell>
              </xsl:for-each>
            </fo:table-row>
          </fo:table-header>
          <fo:table-body>
            <xsl:call-template name="row"><xsl:with-param name="label">Response time mean (ms)</xsl:with-param><xsl:with-param name="attr">rtm</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Variability (ms)</xsl:with-param><xsl:with-param name="attr">var</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">d'</xsl:with-param><xsl:with-param name="attr">dprime</xsl:with-param><xsl:with-param name="fmt">0.00</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Beta</xsl:with-param><xsl:with-param name="attr">beta</xsl:with-param><xsl:with-param name="fmt">0.00</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Commissions</xsl:with-param><xsl:with-param name="attr">commissions</xsl:with-param><xsl:with-param name="fmt">0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Commissions (%)</xsl:with-param><xsl:with-param name="attr">commissionpct</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Commission time (ms)</xsl:with-param><xsl:with-param name="attr">commissiontime</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Omissions</xsl:with-param><xsl:with-param name="attr">omissions</xsl:with-param><xsl:with-param name="fmt">0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Omissions (%)</xsl:with-param><xsl:with-param name="attr">omissionpct</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Anticipatory</xsl:with-param><xsl:with-param name="attr">anticipatory</xsl:with-param><xsl:with-param name="fmt">0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Anticipatory (%)</xsl:with-param><xsl:with-param name="attr">anticipatorypct</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Post-commission responses</xsl:with-param><xsl:with-param name="attr">postcommissions</xsl:with-param><xsl:with-param name="fmt">0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Post-commission mean (ms)</xsl:with-param><xsl:with-param name="attr">postcommissionrtm</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Post-commission var. (ms)</xsl:with-param><xsl:with-param name="attr">postcommissionvar</xsl:with-param><xsl:with-param name="fmt">0.0</xsl:with-param></xsl:call-template>
            <xsl:call-template name="row"><xsl:with-param name="label">Usable</xsl:with-param><xsl:with-param name="attr">usable</xsl:with-param></xsl:call-template>
          </fo:table-body>
        </fo:table>
        <fo:block text-align="center">
          <chart title="Mean response time (ms) by part">
            <xsl:for-each select="part">
              <bar label="{@name}" value="{@rtm}"/>
            </xsl:for-each>
          </chart>
        </fo:block>
      </fo:flow>
    </fo:page-sequence>
  </xsl:template>

  <xsl:template name="pair">
    <xsl:param name="a"/><xsl:param name="b"/><xsl:param name="c"/><xsl:param name="d"/>
    <fo:table-row>
      <fo:table-cell><fo:block font-weight="bold"><xsl:value-of select="$a"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block><xsl:value-of select="$b"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block font-weight="bold"><xsl:value-of select="$c"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block><xsl:value-of select="$d"/></fo:block></fo:table-cell>
    </fo:table-row>
  </xsl:template>

  <xsl:template name="row">
    <xsl:param name="label"/><xsl:param name="attr"/><xsl:param name="fmt"/>
    <fo:table-row>
      <fo:table-cell><fo:block><xsl:value-of select="$label"/></fo:block></fo:table-cell>
      <xsl:for-each select="part">
        <fo:table-cell text-align="end">
          <fo:block>
            <xsl:choose>
              <xsl:when test="$fmt"><xsl:value-of select="format-number(@*[name() = $attr], $fmt)"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="@*[name() = $attr]"/></xsl:otherwise>
            </xsl:choose>
          </fo:block>
        </fo:table-cell>
      </xsl:for-each>
    </fo:table-row>
  </xsl:template>
</xsl:stylesheet>
