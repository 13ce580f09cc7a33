package com.quaranix.CDMS.framework;

/**
 * This class is the ASCII file implementation of an Agent.
 * <p>
 * It manages ASCII file data (read/write).
 * <ul>
 * <li>The initialize method reads the file name, delimiters and field
 *		list from the metadata and sets up an ASCIIRecordSet.
 * <li>The loadData method reads the records from the input file.
 * <li>The persist method writes the records back to a file.
 * </ul>
 *
 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
 */
public class ASCIIFileAgent 
	extends AgentBase implements Agent {
	
	protected ASCIIRecordSet m_recordSet;
	protected String m_fileName;
	protected boolean m_append = false;
	/**
	 * Listeners given before initialize are held here and handed over once the record set exists;
	 * only the latest of each kind is kept.
	 */
	private ASCIIRecordSetListener m_lazyRecordSetListener;
	private ASCIIFieldListener m_lazyFieldListener;
	private static final String TAG_MD_INPUT_FILE = "InputFile";
	private static final String TAG_MD_RECORD_DELIMITER = "RecordDelimiter";
	private static final String TAG_MD_FIELD_DELIMITER = "FieldDelimiter";
	private static final String TAG_MD_FIELD_LIST = "FieldList";
	private static final String TAG_MD_FIELD = "Field";
	private static final String TAG_MD_FIELD_WIDTH = "Width";
	private static final String TAG_MD_ORDINAL_POS = "OrdinalPos";
	private static final String TAG_MD_FORCE_VARIABLE = "ForceVariable";

	/**
	 * The constructor.
	 * 
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 */
	public ASCIIFileAgent() {
		super();
	}
	/**
	 * This method lets the user-defined programmer create a specialized
	 * field listener object specific to a field and its value.
	 * 
	 * @param listener The new fieldlistener
	 */
	public final void addFieldListener(ASCIIFieldListener listener){
		if (m_recordSet != null){
			m_recordSet.addFieldListener(listener);
		}
		else {
		m_lazyFieldListener = listener;
		}
	}
	
	/**
	 * This method is for internal framework use only.
	 *
	 * @return The value 0.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public int addRecord() {
		return 0;
	}

	/**
	 * This method lets the user-defined programmer create a specialized
	 * recordset listener object specific to the values in the recordset.
	 * 
	 * @param listener The new recordset listener
	 */
	public final void addRecordSetListener(ASCIIRecordSetListener listener){
		if (m_recordSet != null){
			m_recordSet.addRecordSetListener(listener);
		}
		else {
			m_lazyRecordSetListener = listener;
		}
	}
	
	/**
	 * This method gets append flag.
	 *
	 * @return The append flag
	 */
	public boolean getAppend() {
		return m_append;
	}

	/**
	 * This method returns the current row for this dataset
	 *
	 * @return An integer representing the current recordset position.
	 */
	public int getCurrentRow() {
		// Before initialize there is no record set, and row 0 is reported.
		if (m_recordSet != null)
			return m_recordSet.getCurrentRec();
		else
			return 0;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param alias
	 * @return the Resource object
	 */
	public Resource getValues(String alias) {
		return m_recordSet.getAllValues(alias);
	} 
	
	/**
	 * This method is for internal framework use only.
	 *
	 * @param elem The user-defined programmer-provided metadata
	 */
	public void initialize(MetadataElement elem) {
		MetadataElement childElem; 
		int ordinalPos;
		int fieldWidth;
		String recordDelimiter;
		String fieldDelimiter;
		String forceVariable;
		MetadataElement fieldList;
		MetadataElement fieldElem;
		String ordinal;
		String fieldName;
		String fieldWidthStr;
		
		//obtain the file name
		childElem = elem.findFirstChild(TAG_MD_INPUT_FILE);
		if (childElem != null) {
			m_fileName = childElem.getValue();
		} else {
			m_fileName = null;
		}
		
		// The same local is reused for each optional tag; a missing tag leaves null, which
		// ASCIIRecordSet turns into an empty delimiter or a false ForceVariable.
		childElem = elem.findFirstChild(TAG_MD_RECORD_DELIMITER);
		if (childElem != null) {
			recordDelimiter = childElem.getValue();
		} else {
			recordDelimiter = null;
		}
		
		childElem = elem.findFirstChild(TAG_MD_FIELD_DELIMITER);
		if (childElem != null) {
			fieldDelimiter = childElem.getValue();
		} else {
			fieldDelimiter = null;
		}
		
		childElem = elem.findFirstChild(TAG_MD_FORCE_VARIABLE);
		if (childElem != null) {
			forceVariable = childElem.getValue();
		} else {
			forceVariable = null;
		}
		
		fieldList = elem.findFirstChild(TAG_MD_FIELD_LIST);
		// A new record set replaces any earlier one, so calling initialize again discards loaded
		// rows and listeners already handed over.
		m_recordSet = new ASCIIRecordSet(recordDelimiter, fieldDelimiter, forceVariable);
		if (m_lazyFieldListener != null){
			m_recordSet.addFieldListener(m_lazyFieldListener);
			//we're done with this
			m_lazyFieldListener = null;
		}
		if (m_lazyRecordSetListener != null){
			m_recordSet.addRecordSetListener(m_lazyRecordSetListener);
			//we're done with this
			m_lazyRecordSetListener = null;
		}
		// A FieldList element must be present; it is used without a null check.
		fieldElem = fieldList.findFirstChild(TAG_MD_FIELD);
		while (fieldElem != null) {
			fieldWidth = 0;
			// A field without OrdinalPos keeps -1 and addField drops it. Non-numeric OrdinalPos or
			// Width makes parseInt throw NumberFormatException.
			ordinalPos = -1;
			ordinal = fieldElem.getAttributeValue(TAG_MD_ORDINAL_POS);
			if (ordinal != null) {
				ordinalPos = Integer.parseInt(ordinal, 10);
			}
			fieldName = fieldElem.getValue().trim();
			// Width is read only when no FieldDelimiter is configured; delimited fields keep width
			// 0, meaning no padding on output.
			if (fieldDelimiter == null){
				fieldWidthStr = fieldElem.getAttributeValue(TAG_MD_FIELD_WIDTH);
				if (fieldWidthStr != null) {
					fieldWidth = Integer.parseInt(fieldWidthStr, 10);
				}
			}
			m_recordSet.addField(fieldName, ordinalPos, fieldWidth);
			fieldElem = fieldList.findNextChild(TAG_MD_FIELD);
		}
	}
	
	/**
	 * This method is for internal framework use only.
	 *
	 * @param source
	 */
	public void loadData(Object source) {
		// The source argument is not used; the InputFile name from the metadata is read.
		m_recordSet.loadRecords(m_fileName);
	}

	/**
	 * This method is for internal framework use only.
	 */
	public void persist() {
		// Without a file name, the record set writes to the name it last loaded from, wrote to or
		// was given.
		if (m_fileName != null) {
			m_recordSet.persist(m_fileName, this, m_append);
		} else {
			m_recordSet.persist(this, m_append);
		} 
	}
	
	/**
	 * This method is for internal framework use only.
	 *
	 * @param fileName The file to be written.
	 */
	public void persist(String fileName) {
		// The new name is kept for later persist calls.
		m_fileName = fileName;
		persist();
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param flag
	 */
	public void setAppend(boolean flag) {
		m_append = flag;
	}
	
	/**
	 * This method is for internal framework use only.
	 *
	 * @param fieldName
	 * @param newResource
	 */
	public void setValues(String fieldName, Resource newResource) {
		m_recordSet.setAllValues(fieldName, newResource);
	}
}
