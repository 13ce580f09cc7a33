package com.quaranix.CDMS.framework;

import java.util.Vector;

public class MetadataElement {
  BinaryTree m_properties;														// structured tree of element attributes
  Vector m_childElements;														// vector of child elements
  int m_currChild;																// pointer of current child element
  MetadataElement m_parent;														// pointer to parent element of this element
  String m_tag;																	// this element's tag name
  String m_value;																// this element's value
  public MetadataElement(MetadataParser parser) throws MetadataParserException {
    this("","",parser);														// empty tag and empty value
  }
  public MetadataElement(String tag, MetadataParser parser) throws MetadataParserException {
    this(tag,"",parser);												// empty value
  }
  /********************************************************************************
  * Constructor for the MetadataElement class. Takes a tag string that is broken into the tag name and its attributes.
  * These are then broken up into a name/value pair and stored in the attribute tree.
  ********************************************************************************/
  public MetadataElement(String tag, String value, MetadataParser parser) throws MetadataParserException {
    m_properties =  new BinaryTree();												// structured attributes list
    m_childElements = new Vector();												// empty vector
    extractAttributes(tag, parser);					// pass the tag string and return when done
    setValue(value);
    m_currChild = -1;												// no current child yet
  }
  public void add(MetadataAttribute newAttrib){
	    m_properties.add(newAttrib.getTag(),newAttrib);
  }
  /********************************************************************************
  * Adds a child element to this element object.
  ********************************************************************************/
  public void add(MetadataElement newElem){
      m_childElements.addElement(newElem);
  }
  /********************************************************************************
  * Returns the count of child elements, if any, of this element.
  ********************************************************************************/
  public int childCount(){
    return m_childElements.size();
  }
  private void extractAttributes(String tagAttrStr, MetadataParser parser) 
    throws MetadataParserException {
    tagAttrStr.trim();
    int index = tagAttrStr.indexOf(" ");
		String tag;
    if (index >= 0) {
      tag = tagAttrStr.substring(0,index+1);
      tagAttrStr = tagAttrStr.substring(index).trim();								// skip first " " and spaces
      
	  while (tagAttrStr.length() > 0) {  
        index = tagAttrStr.indexOf("=");
	      if (index >= 0) {
	          String attrName = tagAttrStr.substring(0,index).trim();					// must be in 'firstspace-to-equal' format
	          tagAttrStr = tagAttrStr.substring(index+1).trim();						// skip past = and spaces
	          index = tagAttrStr.indexOf("\"");										// find first quote
	          tagAttrStr = tagAttrStr.substring(index+1).trim();						// skip the " and drop leading spaces
	          index = tagAttrStr.indexOf("\"");										// and look for the closing quote
	          if (index < 0) {
	              throw new MetadataParserException("Invalid Attribute: " + attrName);
	          }
	          String attrValue = tagAttrStr.substring(0,index).trim();				// found extract Value
	          tagAttrStr = tagAttrStr.substring(index+1).trim();						// again-skip past {"} and spaces
	          attrValue = parser.translateEntities(attrValue);						// translate any entities into string values
	          MetadataAttribute mdAttr = new MetadataAttribute(attrName, attrValue);    // the attribute now just requires a name/value pair
	          add(mdAttr);															// and store it in the attribute tree
	      } else {
	          throw new MetadataParserException("Invalid Attribute: " + tagAttrStr);	// a word without "=" and a value
	      }
	    }
    } else {
      tag = tagAttrStr;
    }
    setTag(tag);
  }
  /********************************************************************************
  * Returns a reference to the first child element with matching tag in the list or null if none found.
  ********************************************************************************/  
  public MetadataElement findFirstChild(String tag){
    for (MetadataElement elem = firstChild(); elem != null; elem = nextChild()){
      if (elem.getTag().compareTo(tag) == 0){			// have we found it?
          return elem;								// yes- return the element
      }
    }
    return null;     									// must not be there--so return nothing

  }
  /********************************************************************************
  * Returns a reference to the next child element with matching tag in the list or null if none found.
  ********************************************************************************/  
  public MetadataElement findNextChild(String tag){
      for (MetadataElement elem = nextChild(); elem != null; elem = nextChild()){
        if (elem.getTag().compareTo(tag) == 0){			// have we found it?
            return elem;								// yes- return the element
        }
    }
    return null;     									// must not be there--so return nothing
     
  }

  public MetadataElement firstChild(){
      if (childCount() > 0) {
        m_currChild = 0;
          return (MetadataElement) m_childElements.elementAt(m_currChild);
      } else {
        return null;
      }
  }
  public String getAttributeValue(String attrib){
	  MetadataAttribute mdAttrib = (MetadataAttribute) m_properties.find(attrib);
	  if (mdAttrib != null){
		  return mdAttrib.getValue(); 
	  }else{
		  return null;
	  }  
  }
  public MetadataElement getParent(){
    return m_parent;
  }
  public String getTag(){
      return m_tag.trim();
  }

  public String getValue(){
      return m_value;
  }

  public MetadataElement lastChild(){
      if (childCount() > 0) {
        m_currChild = childCount()-1;
        return (MetadataElement) m_childElements.elementAt(m_currChild);
      } else {
        return null;
      }
  }
  public MetadataElement nextChild(){
        if (childCount() == 0) {
          return null;
        } else if (m_currChild < 0) {
          return firstChild();
        } else if (m_currChild < (childCount()-1)) {
          ++m_currChild;
          return (MetadataElement) m_childElements.elementAt(m_currChild);
        } else {
          return null;
        }
  }
  public MetadataElement previousChild(){
      if (childCount() > 0) {
        if (m_currChild <= 0) {
          return lastChild();
        } else {
          --m_currChild;
          return (MetadataElement) m_childElements.elementAt(m_currChild);
        }
      } else {
        return null;
      }
  }
  public void setParent(MetadataElement parent){
    m_parent = parent;
  }
  public void setTag(String tag){
      m_tag = tag;
  }

  public void setValue(String value){
      m_value = value;
  }
}
