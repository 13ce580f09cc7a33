package com.quaranix.CDMS.framework;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class MetadataFile {
  protected FileInputStream m_metaDataFile;
  protected char[] m_metadataText;
  protected int m_currByte = 0;
  private String m_delimiters = "<>= ";
  private String m_ignoredChars = "\n\t\r";
  protected char m_delimiter;
    /********************************************************************************
  * Constructor for the MetadataFile class. Takes a string with the file name of the XML
  * formatted Metadata file and builds a character array of its contents. A file that
  * can't be read throws.
  ********************************************************************************/
  public MetadataFile(String mdFilename) throws MetadataParserException {
    try {
      byte[] inputArr = new byte[1024];
      int bytesRead = 0;
      m_metaDataFile = new FileInputStream(mdFilename);
      ByteArrayOutputStream metadataBytes = new ByteArrayOutputStream();  // decoded once, so no character is split
	    while (bytesRead >= 0) {
        bytesRead = m_metaDataFile.read(inputArr);
        if (bytesRead > 0) {							// anything read in?
          metadataBytes.write(inputArr,0,bytesRead);
        }
      }
      m_metaDataFile.close();                                   // all read
      m_metadataText = metadataBytes.toString().toCharArray();
      m_delimiter = 0xff;               // no delimiter detected yet
    } catch (Exception e) { 
      throw new MetadataParserException("Metadata file can't be read: " + e.getMessage());
    }
  }

  /********************************************************************************
  * Closes the actual metadata file, if needed.
  ********************************************************************************/
  public void dispose() {
    try {
        if (m_metaDataFile != null) {
          m_metaDataFile.close();
        }
    } catch (Exception e) {}                            // just ignore as we are closing now
  }

  /********************************************************************************
  * Returns the current delimiter value.
  ********************************************************************************/
  public char getDelimiter() {
    return m_delimiter;
  }

  /********************************************************************************
  * Parses the XML text and returns each token it found. Leading whitespace of text tokens is skipped.
  ********************************************************************************/
  public String getToken() {
    String token = new String();
    boolean whitespace = true;                                    // ignore leading spaces
    m_delimiter = 0xff;
    while (whitespace && m_currByte < m_metadataText.length) {  // until we find a token
        if (m_metadataText[m_currByte] == '<') {
            while (m_currByte < m_metadataText.length && m_metadataText[m_currByte] != '>') { 
                // tags may span lines (Entity definitions among them); their newlines are dropped
                if (m_metadataText[m_currByte] != 0x0a) {
                    token += m_metadataText[m_currByte];
                }
                m_currByte++;
            }
        token += '>';
        m_currByte++;
        whitespace = false;
        } else {
            whitespace = true;                                                  // set to true until text or a token is found
            while (m_currByte < m_metadataText.length && m_metadataText[m_currByte] != '<') {
                if (!whitespace || !Character.isWhitespace(m_metadataText[m_currByte])) {         // skip leading whitespace, keep everything after it
                    // skip NUL characters, e.g. padding at end of file
                    if (m_metadataText[m_currByte] != 0x0) {
                        whitespace = false;                                 // this is true for strings like "text1 text2"
                        token += m_metadataText[m_currByte];
                    }
                }
                m_currByte++;
            }
        }
    }
    token.trim();
    return token;
  }
  /********************************************************************************
  * Splices the given text (e.g. system entity contents) into the metadata text
  * at the current position so that it gets parsed in turn.
  ********************************************************************************/
  protected void insertText(String text) {
    String metadataText = new String(m_metadataText);
    String prefix = metadataText.substring(0,m_currByte);
    String suffix = metadataText.substring(m_currByte);
    metadataText = prefix + text + suffix;
    m_metadataText = metadataText.toCharArray();
  }
}
