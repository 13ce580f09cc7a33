package com.quaranix.CDMS.framework;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.StringTokenizer;

public class MetadataParser {
  /********************************************************************************************************************************
  * This class maintains objects associated with a DTD entity
  *********************************************************************************************************************************/
  class MetadataEntity {
      private String m_name;
      private String m_substitution;
      private boolean m_system;
      /********************************************************************************
      * Constructor for this class. Takes an entity name and its substitution text and
      * stores the name with the decoded substitution text.
      ********************************************************************************/
      public MetadataEntity(String name, String substitution, boolean system) throws MetadataParserException {
          m_name = name;
          m_substitution = decodeEntity(substitution);
          m_system = system;
      }
      /********************************************************************************
      * Returns a flag indicating that this entity is a system entity.
      ********************************************************************************/
      public boolean isSystemEntity() {
          return m_system;
      }
      /********************************************************************************
      * Returns the substitution text for this entity. For system entities, it reads the file
      * and returns the text that was read in; a file that can't be read throws.
      ********************************************************************************/
      public String getSubstitution() throws MetadataParserException {
        if (m_system) {
          if (m_substitution.startsWith("file://")){
        	  ByteArrayOutputStream metadataText = new ByteArrayOutputStream();  // decoded once, so no character is split
        	  byte[] inputArr = new byte[1024];
              int bytesRead = 0;
              String fileName = m_substitution.substring(7);
          	  try (FileInputStream incFile = new FileInputStream(fileName)) {
	              while (bytesRead >= 0) {
	                bytesRead = incFile.read(inputArr);
	                if (bytesRead > 0) {                            // anything read in?
	                        metadataText.write(inputArr,0,bytesRead);
	                }
	              }
          	  }catch (Exception e){
          	      throw new MetadataParserException("Invalid System Entity " + m_name + ": " + e.getMessage());
          	  }
              return metadataText.toString();
          }else{
              return "";
          }
        } else {
          return m_substitution;
        }
      }
      /********************************************************************************
      * Private function that is used to translate encoded entity text into the proper character value.
      ********************************************************************************/
      private String decodeEntity(String entityString) throws MetadataParserException {
        String charValue = "";
        int startPos = 0;
          if (entityString.equals("&")) {                                                                             // a lone ampersand is kept as is
              return entityString;
          }   
        int encodedStartPos;
        while ((encodedStartPos = entityString.indexOf('&',startPos)) >= 0) {
          charValue += entityString.substring(startPos,encodedStartPos);
          int encodedEndPos = entityString.indexOf(';',encodedStartPos);
          if (encodedEndPos < 0) {
              throw new MetadataParserException("Invalid Entity Substitution on Entity " + m_name);
          }
          String encodedCharValue = entityString.substring(encodedStartPos+1,encodedEndPos);
          if (!encodedCharValue.startsWith("#")) {
              throw new MetadataParserException("Invalid Entity Encoding on Entity: " + m_name);
          } else {
              charValue += (char)Integer.parseInt(encodedCharValue.substring(1));    // Can throw invalid integer error
          }
          startPos = encodedEndPos+1;
        }       
        charValue += entityString.substring(startPos);
        return charValue;
      }
  }
  private MetadataFile m_metadataFile;										// the actual xml metadata file contents
  private String m_docType;											// raw doctype definition extracted from the metadata file
  private BinaryTree m_entityDefs;													// binary tree structured list of entities
	public MetadataParser(String metadataFile) throws MetadataParserException {
	    m_metadataFile = new MetadataFile(metadataFile);
	}
  private BinaryTree buildEntityDefs()throws MetadataParserException{
      int startPos = 0;
      BinaryTree entityTree = new BinaryTree();
      //
      // Create standard entity definitions
      //
    try {
        entityTree.add("lt",new MetadataEntity("lt","<",false));
        entityTree.add("gt",new MetadataEntity("gt",">",false));
        entityTree.add("eq",new MetadataEntity("eq","=",false));
        entityTree.add("amp",new MetadataEntity("amp","&",false));
    } catch (Exception e) {
      System.out.println(e);
      return null;
    }
    int endPos;
    while ((startPos = m_docType.indexOf('<',startPos)) >= 0) {
      // parse tags
      endPos = m_docType.indexOf('>',startPos);
      if (endPos <=0) {                                          // no closing '>' for this tag
          throw new MetadataParserException("Invalid Entity Definition");
      } else {
        String token = m_docType.substring(startPos + 1, endPos).trim();
        if (token.startsWith("!ENTITY")) {                          // is it an entity def?
            int valuePos = token.indexOf('"',7);                  // yes. Find substitution value
            String name = token.substring(7,valuePos).trim();     // get the entity name
            boolean isSystem;
            int sysPos = name.indexOf(' ');
            if (sysPos >= 0) {                                    // system entity?
                isSystem = true;
                name = name.substring(0,sysPos).trim();
            } else {
                isSystem = false;
            }
            
            String value = token.substring(valuePos+1);           // skip opening quote
            if (value.endsWith("\"")) {                           // if SYSTEM entities then may not end with a quote mark
                value = value.substring(0,value.length()-1);      // strip trailing quote mark
            }
            Object checkDupObject = entityTree.find(name);
            if (checkDupObject == null) {
                entityTree.add(name,new MetadataEntity(name, value, isSystem));
            }
           
        }
        startPos = endPos;
      }
    }
    return entityTree;
  }
  /********************************************************************************
  * Parses the XML text of the metadata file. If a DOCTYPE is found, the text is saved for later analysis if Entities are used.
  ********************************************************************************/
	private MetadataElement buildTree(MetadataElement parent) throws MetadataParserException {
		String token = m_metadataFile.getToken();									// get first token
		MetadataElement elem = null;
		while (token.length() > 0) {												// while there is text left
        if (token.startsWith("<")) {
            token = token.substring(1);
            if (Character.isLetterOrDigit(token.charAt(0))) {
                if (!token.endsWith(">")) {                                                 // we may have an attribute on the next line
                    throw new MetadataParserException("Invalid Element Tag: " + token);
                }
                token = token.substring(0,token.length()-1);
                if (token.endsWith("/")) {
                    if (parent == null) {
                      elem = new MetadataDocument(token.substring(0,token.length()-1), this);
                    } else {
                      elem = new MetadataElement(token.substring(0,token.length()-1),this);
                      elem.setParent(parent);
                      parent.add(elem);
                    }
                } else {
                    if (parent == null) {
                      elem = new MetadataDocument(token,this);
                    } else {
                      elem = new MetadataElement(token,this);
                      elem.setParent(parent);
                      parent.add(elem);
                    }
                     buildTree(elem);                                    // this element may contain other elements, grab them now
                 }
            } else if (token.startsWith("/")) {                           // this must be token for the end of an element
                return null;                                             // done--go up a level
            } else if (token.startsWith("?") || token.startsWith("--")) { // Comment or XML Declaration
            } else if (token.startsWith("!DOCTYPE")) {                    // this will be the DOCTYPE definition
                m_docType= "";
                while (token.length() > 0) {                              // if not, we will prematurely end if there are real subelements
                    if (token.startsWith("]")) {
                        m_docType += "\n]";
                        break;
                    } else {
                        m_docType += token;                               // otherwise keep getting and copying tokens until DOCTYPE definition ends
                    }
                    token = m_metadataFile.getToken();                    // get next token
                }
            if (token.length() <= 0) {                                                      // something may have gone wrong--end tag not found
                 throw new MetadataParserException("End Tag for !DOCTYPE not found"); 
            } else {                                                                        // everything seems OK--build the entity definitions
                m_entityDefs = buildEntityDefs();
            }
            }
        } else if (token.startsWith("&")) {                                                 // beginning of partial entity substitution ?
            String value = translateEntities(token);										// yes -so translate this text now
            if (isSystemToken(token)) {
                m_metadataFile.insertText(value);  
            } else {
                parent.setValue(value);
            }
        } else {
            String value = translateEntities(token);										// translate the element text
            parent.setValue(value);
        }
		token = m_metadataFile.getToken();
		}
		return elem;
	}
/********************************************************************************
* Private method that returns whether the first known entity in a token string is a system entity.
********************************************************************************/
   private boolean isSystemToken(String valueStr) {
      StringTokenizer tokenizer = new StringTokenizer(valueStr,"&;",false);
      while (tokenizer.hasMoreTokens()) {
          String token = tokenizer.nextToken();
          MetadataEntity entity = (MetadataEntity)m_entityDefs.find(token);
          if (entity != null) {
            return entity.isSystemEntity();
          } 
      }
      return false;
  }

  public MetadataDocument parse() throws MetadataParserException {
	    m_docType = "";                                                 // the standard entities, for a document without a DOCTYPE
	    m_entityDefs = buildEntityDefs();
	    return (MetadataDocument) buildTree(null);
  }
	/********************************************************************************
	* Replaces all Entities inside the contents of the string using the Entity Definition object.
	********************************************************************************/
	public String translateEntities(String valueStr) throws MetadataParserException {
	    String returnStr = "";                                                      // return string
	    boolean inEntity = false;
	    StringTokenizer tokenizer = new StringTokenizer(valueStr,"&;",true);        // leave return tokens on
	    while (tokenizer.hasMoreTokens()) {
	        String token = tokenizer.nextToken();
	        if (token.compareTo("&") == 0) {                                        // potential tokename?
	            inEntity = true;                                                    // yes! start accumulating entity name
	            if (tokenizer.hasMoreTokens()) {                                    // has tokens followed
	                token = tokenizer.nextToken();                                  // get " &" followed token
	            } else {
	                throw new MetadataParserException("Invalid Format of Entity Entry " + valueStr);
	            }
	            MetadataEntity entity = (MetadataEntity)m_entityDefs.find(token);
	            if (entity != null) {
	                String substitution = entity.getSubstitution();
	                returnStr += substitution;
	            } else {
	                throw new MetadataParserException("Invalid Entity Reference: &" + token + ";");
	            }
	        } else if (token.compareTo(";") == 0) {
	            if (inEntity) {                                                     // only skip it if we were in an entity
	                inEntity = false;
	            } else {
	                returnStr += token;
	            }
	        } else {
	            returnStr += token;
	        }
	    }
	    return returnStr;
	}
}
