package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * This class is used to manage ASCII file data (read/write).
 * <p>
 * Resulting field data is stored in a BinaryTree.
 *
 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
 */
public class ASCIIRecordSet {

	private int m_currRec;
	private int	m_recLength;
	private boolean m_eof;
	private boolean m_forceVariable;
	private String m_fileName;
	private String m_recDelimiter;
	private String m_fieldDelimiter;
	/**
	 * Both trees hold the same definitions: m_fieldDefs keyed by 8-digit zero-padded ordinal and
	 * walked to build records, m_fieldDefXRef keyed by field name.
	 */
	private BinaryTree m_fieldDefXRef;
	private BinaryTree m_fieldDefs;
	private ASCIIRecordSetListener m_recordsetListener;
	private ASCIIFieldListener m_fieldListener;

	/**
	 * This method is for internal framework use only.
	 *
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public ASCIIRecordSet() {
		this(null, null);
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param recDelimiter The delimiter for the end of a record.
	 * @param fieldDelimiter The delimiter for the end of a field.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public ASCIIRecordSet(String recDelimiter, String fieldDelimiter) {
		super();
		m_fieldDefXRef = new BinaryTree();
		m_fieldDefs = new BinaryTree();
		// Null delimiters become empty strings, so the delimiter fields are never null after
		// construction.
		if (recDelimiter == null) {
			m_recDelimiter = "";
		} else {
			m_recDelimiter = recDelimiter;
		}
		if (fieldDelimiter == null) {
			m_fieldDelimiter = "";
		} else {
			m_fieldDelimiter = fieldDelimiter;
		}
		m_recLength = 0;
		m_recordsetListener = null;
		m_fieldListener = null;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param recDelimiter The delimiter for the end of a record.
	 * @param fieldDelimiter The delimiter for the end of a field.
	 * @param forceVariable Whether a variable length record is forced.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public ASCIIRecordSet(	String recDelimiter, 
				String fieldDelimiter,
				String forceVariable) {
		super();
		m_fieldDefXRef = new BinaryTree();
		m_fieldDefs = new BinaryTree();
		if (recDelimiter == null) {
			m_recDelimiter = "";
		} else {
			m_recDelimiter = recDelimiter;
		}
		if (fieldDelimiter == null) {
			m_fieldDelimiter = "";
		} else {
			m_fieldDelimiter = fieldDelimiter;
		}
		// Only exactly "Y" turns this on; "y" or "Yes" leave it off.
		if (forceVariable != null && forceVariable.equals("Y")) {
			m_forceVariable = true;
		} else {
			m_forceVariable = false;
		}
		m_recLength = 0;
		m_recordsetListener = null;
		m_fieldListener = null;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param name The field name.
	 * @param ordinalPos The field position; negative positions are ignored.
	 * @param width The field width.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void addField(String name, 
				 int ordinalPos,
				 int width
				 ) {
		// A field with a negative position is added to neither tree.
		if (ordinalPos < 0) {
			return;
		}
		ASCIIFieldDef fld = new ASCIIFieldDef(name, width, this);
		// Padding makes string order follow number order: 42 gives "0000000042", cut to
		// "00000042", which sorts before "00000100". Positions over 8 digits lose leading digits,
		// so 123456789 becomes "23456789".
		String key = "00000000"+Integer.toString(ordinalPos);
		key = key.substring(key.length() - 8);
		m_fieldDefs.add(key, fld);
		m_fieldDefXRef.add(name, fld);
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param newListener A reference to the ASCIIFieldListener.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void addFieldListener(ASCIIFieldListener newListener) {
		m_fieldListener = newListener;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return An integer representing the current recordset position.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	private int addRecord() {
		boolean canAdd = true;
		int addPos = -1;
		// A listener veto adds nothing and returns -1.
		if (m_recordsetListener != null &&
			m_recordsetListener.addRecord() == false) {
			return -1;
		}
		// Every field must still hold an ASCIIField; if any was replaced via setAllValues, no row
		// is added and -1 comes back.
		ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
		while (field != null && canAdd) {
			canAdd = field.canAdd();
			field = (ASCIIFieldDef)m_fieldDefs.moveNext();
		}
		if (canAdd) {
			field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
			while (field != null) {
				addPos = field.addValue("");
				field = (ASCIIFieldDef)m_fieldDefs.moveNext();
			}
			// The returned row is the last field's new index, which matches the others only while
			// all fields hold the same count. With no fields it stays -1.
			m_currRec = addPos;
			return addPos;
		}
		return addPos;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param newListener A reference to the ASCIIRecordSetListener.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void addRecordSetListener(ASCIIRecordSetListener newListener) {
		m_recordsetListener = newListener;
	}

	/**
	 * This method does nothing.
	 *
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void deleteRecord() {
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param agent The ASCIIFileAgent
	 * @return The delimited string representing agent.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	private String depopulateDelimitedRecord(Agent agent) {
		String fieldText;
		String value;
		String recordText = "";
		boolean hasFieldValues = false;
		try {
			// lastField keeps a delimiter from trailing the record: fields "a" and "b" with ","
			// give "a,b".
			ASCIIFieldDef lastField = (ASCIIFieldDef)m_fieldDefs.moveLast();
			ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
			while (field != null) {
				int fieldWidth = field.getWidth();
				fieldText = agent.getValue(field.getName(), m_currRec);
				if (fieldText == null) {
					value = "";
				} else {
					value = fieldText;
				}
				if (fieldWidth > 0) {
					// Padding adds 11 spaces per pass and then trims: "ab" at width 5 grows to 13
					// characters and is cut to "ab   ".
					while (value.length() < fieldWidth) {
						value = value+"           ";
					}
					if (value.length() > fieldWidth) {
						value = value.substring(0, fieldWidth);
					}
				}
				// A row counts as present if any field has a non-empty value or has not read past
				// its last value; m_eof is set only when neither holds for every field.
				if (	fieldText != null && 
					fieldText.equals("") == false) {

					hasFieldValues = true;
				} else if (agent.isEOF(field.getName()) == false) {
					hasFieldValues = true;
				}
				recordText = recordText + value;
				if (field != lastField) {
					recordText = recordText + m_fieldDelimiter;
				}
				field = (ASCIIFieldDef)m_fieldDefs.moveNext();
			}
		}
		catch (AgentException e) {
			HndlExc.doExcept(
				 1,
				 "Error in ASCIIRecordset::depopulateDelimitedRecord()", e) ;
		}
		/*
		 * This insures that an entirely empty row will be handled
		 */
		m_eof = (hasFieldValues == false);
		return recordText;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param agent The ASCIIFileAgent
	 * @return The fixed width string representing agent.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	private String depopulateFixedRecord(Agent agent) {
		StringBuffer recordText = new StringBuffer();
		ASCIIFieldDef field;
		String fieldValue, value;
		boolean hasFieldValues = false;
		try {
			field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
			recordText.setLength(0);
			while (field != null) {
				fieldValue = "";

				/*
				 * If the widths don't match exactly just truncate.
				 */
				value = agent.getValue(field.getName(), m_currRec);
				int fieldWidth = field.getWidth();
				if (value == null || value.equals("")) {
					value = "";
				}
				// Unlike the delimited form, a non-empty value alone does not mark the row
				// present; only isEOF decides.
				if (agent.isEOF(field.getName()) == false) {
					hasFieldValues = true;
				}
				fieldValue = fieldValue + value;
				while (fieldValue.length() < fieldWidth) {
					fieldValue = fieldValue+"           ";
				}
				// A width-0 field contributes nothing in fixed output, since any value is cut to
				// zero characters.
				if (fieldValue.length() > fieldWidth) {
					value = fieldValue.substring(0, fieldWidth);
				} else {
					value = fieldValue;
				}
				recordText.append(value);
				field = (ASCIIFieldDef)m_fieldDefs.moveNext();
			}
			if (m_recDelimiter != null) {
				recordText.append(m_recDelimiter);
			}
		} catch (Exception e) {
			HndlExc.doExcept(
				 1,
				 "Error in ASCIIRecordSet::depopulateFixedRecord()", e) ;
		}
		/*
		 * This insures that an entirely empty row will be handled
		 */
		m_eof = (hasFieldValues == false);
		return recordText.toString();
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param name The field name.
	 * @return The resource representing the field
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public Resource getAllValues(String name) {
		ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefXRef.find(name);
		if (field != null) {
			return field.getAllValues();
		}
		return null;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return An integer representing the current recordset position.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public int getCurrentRec() {
		return m_currRec;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return The filename.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public String getFileName() {
		return m_fileName;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return The fixed record length.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public int getRecordLength() {
		ASCIIFieldDef field;
		// Recomputed on every call as the sum of widths, e.g. 10, 5 and 3 give 18.
		m_recLength = 0;
		field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
		while (field != null) {
			m_recLength = m_recLength + field.getWidth();
			field = (ASCIIFieldDef)m_fieldDefs.moveNext();
		}
		return m_recLength;
	}

	/**
	 * This method is used to pull data (strings) back from fields.
	 *
	 * @param	position	The field position.
	 * @return	Represents the field value at the current dataset
	 * 		row and column coordinates.
	 *
	 */
	public String getValue(int position) {
		String value = null;
		ASCIIFieldDef field;
		// Same key format as addField, so position 7 looks up "00000007". An unknown position or a
		// failing read gives null.
		String key = "00000000"+Integer.toString(position);
		key = key.substring(key.length() - 8);
		field = (ASCIIFieldDef)m_fieldDefs.find(key);
		try {
			if (field != null) {
				value = field.getValue(m_currRec);
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * This method is used to pull data (strings) back from fields.
	 *
	 * @param	fieldName	The field name.
	 * @return	Represents the field value at the current dataset
	 * 		row and column coordinates.
	 *
	 */
	public String getValue(String fieldName) {
		String value = null;
		ASCIIFieldDef field;
		field = (ASCIIFieldDef)m_fieldDefXRef.find(fieldName);
		try {
			if (field != null) {
				value = field.getValue(m_currRec);
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param fileName The file to be parsed.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void loadRecords(String fileName) {
		byte[] inputArr = new byte[1024];
		String record;
		int index;
		String fileText = new String();
		// The bytes are decoded once, so a character split across two reads stays whole.
		ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
		int bytesRead = 0;
		
		if (m_recordsetListener != null) {
			m_recordsetListener.loadRecordSet();
		}
		if (m_recDelimiter.length() == 0) {
			m_recLength = getRecordLength();
		}
		m_fileName = fileName;
		// A missing or unreadable file, or a null name, is caught below and leaves fileText empty,
		// so no rows are added.
		try (FileInputStream inFile = new FileInputStream(m_fileName)) {
			/*
			 * Read until read() returns -1.
			 */
			while (bytesRead >= 0) {
				bytesRead = inFile.read(inputArr);
				if (bytesRead > 0) {
					fileBytes.write(inputArr, 0, bytesRead);
				}
			}
			fileText = fileBytes.toString();
		} catch (Exception e) {
			// Guess We Don't Have Data
		}
		if (m_recLength > 0 && !m_forceVariable) {
			while (fileText.length() > 0) {
				// A short last record keeps what it holds, and a record delimiter after a record,
				// as depopulateFixedRecord writes it, is skipped.
				record = fileText.substring(0, Math.min(m_recLength, fileText.length()));
				fileText = fileText.substring(record.length());
				if (fileText.startsWith(m_recDelimiter)) {
					fileText = fileText.substring(m_recDelimiter.length());
				}
				populateFixedRecord(record);
			}
		} else if (m_recDelimiter.length() > 0) {
			while (fileText.length() > 0) {
				// Text after the last delimiter forms a final record, and a trailing delimiter
				// adds none: "a|b|" with "|" yields "a" and "b".
				index = fileText.indexOf(m_recDelimiter);
				if (index >= 0) {
					record = fileText.substring(0, index);
					fileText = fileText.substring(index + m_recDelimiter.length());
				} else { 
					record = fileText;
					fileText = "";
				}
				populateDelimitedRecord(record);
			}
		}
		moveFirst();
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return <code>true</code> if we moved to the first record
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public boolean moveFirst() {
		// The listener receives the row being left and can veto the move, leaving the cursor
		// unchanged.
		if (	m_recordsetListener != null &&
			m_recordsetListener.moveRecord(m_currRec) == false) {
			return false;
		}
		try {
			m_currRec = 0;
			ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
			// Reading row 0 of an empty ASCIIField returns null rather than throwing, so this also
			// returns true when no records were loaded.
			field.getValue(m_currRec);
		} catch (Exception e) {
			// We'll get the exception if there are no fields
			return false;
		}
		return true;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return <code>true</code> if we have a next record
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public boolean moveNext() {
		boolean hasValues = true;
		if (	m_recordsetListener != null &&
			m_recordsetListener.moveRecord(m_currRec) == false) {
			return false;
		}
		if (m_currRec < 0) {
			return moveFirst();
		}
		m_currRec++;
		ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
		while (field != null) {
			try {
				// The first field whose read does not throw ends the loop with hasValues true; an
				// ASCIIField read past its end returns null instead of throwing.
				field.getValue(m_currRec);
			} catch (Exception e) {
				hasValues = false;
			}
			if (hasValues) {
				break;
			}
			field = (ASCIIFieldDef)m_fieldDefs.moveNext();
		}
		m_eof = (hasValues == false);
		return hasValues;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @return <code>true</code> if we have a previous record
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public boolean movePrevious() {
		if (	m_recordsetListener != null &&
			m_recordsetListener.moveRecord(m_currRec) == false) {
			return false;
		}
		if (m_currRec > 0) {
			m_currRec--;
		} else {
			m_currRec = -1;
			return false;
		}
		return true;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param agent The ASCIIFileAgent.
	 */
	public void persist(Agent agent, boolean appendFlg) {
		String fileText = "";
		String record;
		// Fixed-width output needs a positive width sum and ForceVariable off; otherwise records
		// are written delimited. A record flagged as past the end (m_eof) ends the output and is
		// not written.
		m_recLength = getRecordLength();
		if (m_recLength > 0 && !m_forceVariable) {
			if (moveFirst()) {
				do {
					record = depopulateFixedRecord(agent);
					if (m_eof) {
						break;
					}
					fileText = fileText + record;
				} while (moveNext());
			}
		} else {
			if ((m_recDelimiter != null) && moveFirst()) {
				do {
					record = depopulateDelimitedRecord(agent);
					if (m_eof) {
						break;
					}
					// Every delimited record, the last included, is followed by the record
					// delimiter.
					fileText = fileText + record + m_recDelimiter;
					moveNext();
				} while (m_eof == false);
			}
		}
		// appendFlg true adds to the end of the file, false replaces its content. A write that
		// fails is reported, and the listener below is not told of a persist.
		try (FileOutputStream outFile = new FileOutputStream(m_fileName, appendFlg)) {
			outFile.write(fileText.getBytes());
		} catch (Exception e) {
			HndlExc.doExcept(
				 1,
				 "Error in ASCIIRecordSet::persist()", e) ;
			return;
		}
		if (m_recordsetListener != null) {
			m_recordsetListener.persistRecordSet();
		}
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param newFileName The file to be written.
	 */
	public void persist(String newFileName, Agent agent, boolean appendFlg) {
		m_fileName = newFileName;
		persist(agent, appendFlg) ;
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param record The record text to be split into fields.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	private void populateDelimitedRecord(String record) {
		// If addRecord returns -1, ASCIIField ignores the negative row, so this record's values
		// are dropped.
		m_currRec = addRecord();
		ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
		// Values beyond the defined fields are discarded; fields with no text left keep the empty
		// string addRecord stored, e.g. "a,b,c" over two fields keeps "a" and "b".
		while (record.length() > 0 && field != null) {
			int index = record.indexOf(m_fieldDelimiter);
			String fieldValue;
			if (index >= 0) {
				fieldValue = record.substring(0, index);
				record = record.substring(index + m_fieldDelimiter.length());
			} else {
				fieldValue = record;
				record = "";
			}
			if (m_fieldListener != null) {
				fieldValue = m_fieldListener.initialPopulate(field,
									fieldValue);
			}
			field.setValue(m_currRec, fieldValue);
			field = (ASCIIFieldDef)m_fieldDefs.moveNext();
		}

	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param record The record text to be split into fields.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	private void populateFixedRecord(String record) {
		m_currRec = addRecord();
		ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefs.moveFirst();
		while (record.length() > 0 && field != null) {
			int fieldWidth = field.getWidth();
			if (fieldWidth > 0) {
				String fieldValue = record.substring(0, Math.min(fieldWidth, record.length()));
				record = record.substring(fieldValue.length());
				if (m_fieldListener != null) {
					fieldValue = m_fieldListener.initialPopulate(
												field,
												fieldValue);
				}
				field.setValue(m_currRec, fieldValue);
			}
			field = (ASCIIFieldDef)m_fieldDefs.moveNext();
		}

	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param name The field name.
	 * @param newResource The resource
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void setAllValues(String name, Resource newResource) {
		ASCIIFieldDef field = (ASCIIFieldDef)m_fieldDefXRef.find(name);
		if (field != null) {
			field.setAllValues(newResource);
		}
	}

	/**
	 * This method is for internal framework use only.
	 *
	 * @param newFileName The file name.
	 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
	 */
	public void setFileName(String newFileName) {
		m_fileName = newFileName;
	}

	/**
	 * This method is used to set data (strings) in fields either by name 
	 * or number.
	 *
	 * @param	position The field position.
	 * @param	newValue The value to be set.
	 */
	public void setValue(int position, String newValue) {
		ASCIIFieldDef field;
		String key = "00000000"+Integer.toString(position);
		key = key.substring(key.length() - 8);
		field = (ASCIIFieldDef)m_fieldDefs.find(key);
		// The listener runs before the null check, so it may receive a null field for an unknown
		// position; its result is then discarded.
		if (m_fieldListener != null) {
			newValue = m_fieldListener.changeFieldValue(field, newValue);
		}
		if (field != null) {
			field.setValue(m_currRec, newValue);
		}
	}

	/**
	 * This method is used to set data (strings) in fields either by name 
	 * or number.
	 *
	 * @param	fieldName The field name.
	 * @param	newValue The value to be set.
	 */
	public void setValue(String fieldName, String newValue) {
		ASCIIFieldDef field;
		field = (ASCIIFieldDef)m_fieldDefXRef.find(fieldName);
		if (field != null) {
			if (m_fieldListener != null) {
				newValue = m_fieldListener.changeFieldValue(field, newValue);
			}
			field.setValue(m_currRec, newValue);
		}
	}
}
