package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * Base for agents whose fields are declared in metadata. Registered fields and subfields share one
 * tree keyed by trimmed field name.
 */
public abstract class AgentBase implements Agent {

	/*
	 * Inner Class to hold information on a registered
	 * Agent object field
	 */
	class RegisteredField {
		private String m_fieldName;
		private AgentFormatter m_formatter;
		private Agent m_sourceAgent;
		private String m_sourceField;
		private RegisteredField m_parent;
		private String m_delimiter;
		private int m_width;
		private int m_ordinalPos;
		private Map m_subFields;
		
		public RegisteredField() {
			this("", null);
		}
		
		public RegisteredField(String fieldName) {
			this(fieldName, null);
		}

		public RegisteredField(String fieldName, AgentFormatter formatter) {
			setName(fieldName);
			setFormatter(formatter);
			m_sourceAgent = null;
			m_subFields = null;
			m_parent = null;
		}
		
		public String getName() { return m_fieldName; }
		public void setName(String fieldName) {
			m_fieldName = fieldName;
		}
		
		public AgentFormatter getFormatter() { return m_formatter; }
		public void setFormatter(AgentFormatter formatter) {
			m_formatter = formatter;
		}
		
		public Agent getSourceAgent() { return m_sourceAgent; }
		public void setSourceAgent(Agent sourceAgent) {
			m_sourceAgent = sourceAgent;
		}
		
		public String getSourceField() { return m_sourceField; }
		public void setSourceField(String sourceField) {
			m_sourceField = sourceField;
		}
		
		/**
		 * True only once at least one subfield has been added.
		 */
		public boolean getHasSubFields() { 
			if (m_subFields != null) {
				if (m_subFields.size() > 0)
					return true;
				else
					return false;
			}
			else
				return false;
		}
		
		public RegisteredField getParent() { return m_parent; }
		
		/**
		 * Subfields are keyed by ordinal position, so they iterate in ascending ordinal order. A
		 * second subfield with the same ordinal replaces the first in the map.
		 */
		public void addSubField(RegisteredField field) {
			field.m_parent = this;
			Integer ordPos = field.getOrdinalPos();
			if (m_subFields == null) m_subFields = new TreeMap();
			m_subFields.put(ordPos, field);
		}
		
		public Integer getOrdinalPos() { return Integer.valueOf(m_ordinalPos); }
		public void setOrdinalPosition(int ordinalPos) {
			m_ordinalPos = ordinalPos;
		}
		
		/**
		 * Only meaningful once getHasSubFields is true, since the map is created by the first
		 * addSubField.
		 */
		public Collection getSubFields() {
			return m_subFields.values();
		}
		
		public String getDelimiter() { return m_delimiter;	}
		public void setDelimiter(String delimiter) {
			m_delimiter = delimiter; 
		}
		
		public int getWidth() { return m_width; }
		public void setWidth(int width) { m_width = width; }
		
		
	}
/*-- End of Inner Class ----------------------*/
	
	BinaryTree m_registeredFields = new BinaryTree();
	protected static final String TAG_MD_FIELD_LIST = "FieldList";
	protected static final String TAG_MD_FIELD = "Field";
	protected static final String TAG_MD_SUB_FIELD = "SubField";
	protected static final String TAG_MD_ATT_FORMATTER = "Formatter";
	protected static final String TAG_MD_SUB_FIELD_DELIMITER = "SubFieldDelimiter";
	protected static final String TAG_MD_SUB_FIELD_WIDTH = "Width";
	protected static final String TAG_MD_ORDINAL_POS = "OrdinalPos";
	protected int m_currentItem = 0;
	
	/*
	 * Create an instance of an AgentFormatter implementer based
	 * on the name in the formatterName parameter.
	 */
	private AgentFormatter createFormatter(String formatterName) {
		AgentFormatter formatter = null;
		// A null or empty name means no formatter. A class that fails to load is reported through
		// HndlExc and also yields null, so the field is still registered, just unformatted.
		if (formatterName != null && !formatterName.equals("")) {				
			try {
				Class formatterClass = Class.forName(formatterName);
				formatter = (AgentFormatter)formatterClass.newInstance();
			}
			catch(InstantiationException e) {
				HndlExc.doExcept(1,
						"Error Instantiating " + formatterName,
						e.getMessage());
				e.printStackTrace();
			}
			catch(IllegalAccessException e) {
				HndlExc.doExcept(1,
						"Illegal Access Error for " +  formatterName,
						e.getMessage());
				e.printStackTrace();
			}
			catch(ClassNotFoundException e) {
				HndlExc.doExcept(1,
						formatterName + " Class not found",
						e.getMessage());
				e.printStackTrace();
			}
		}
		return formatter;
	}

	/*
	 * This method will execute a formatter registered by the Field method.
	 * It will first get the source agent from the field (that was obtained),
	 * via the broker and execute the source data via the source agent.
	 * After the execution of the source agent, then the data is passed to
	 * it's own formatter and then the data is returned.
	 */
	public String executeFormatter(String columnName, String columnValue) {
		// The source agent's formatting for the mapped field runs first, then this field's own
		// formatter, so formatting composes along the broker chain.
		String returnValue = columnValue;
		// find also moves the registered-field tree's cursor, so calling this while iterating that
		// tree changes where moveNext continues.
		RegisteredField field = (RegisteredField)m_registeredFields.find(columnName);
		// A column that is not registered has no formatting to run.
		if (field == null)
			return returnValue;
		Agent sourceAgent = field.getSourceAgent();
		String sourceColumnName = field.getSourceField();
		if (sourceAgent != null && sourceColumnName != null)
			returnValue = sourceAgent.executeFormatter(sourceColumnName, returnValue);
		AgentFormatter formatter = field.getFormatter(); 
		if (formatter != null)
			returnValue = formatter.onFormat(this, returnValue);
		return returnValue;
	}
	
	public int getCurrentItem() { return m_currentItem; }
	
	/*
	 * This method will handle all getValues calls from required context with
	 * various configuration options. 
	 * 		Calls to getValue() will incorporate handling for concatenating
	 * sub fields based on what the attribute settings are in the metadata.
	 */
	public String getValue(String columnName, int row) throws AgentException {
		String returnValue = "";
		String subFieldValue = null;
		boolean hasSubFields = false;
		
		// Columns that are not registered are still read directly through getValues.
		RegisteredField regField = (RegisteredField)m_registeredFields.find(columnName);
		if (regField != null) {
			hasSubFields = regField.getHasSubFields();
		}
		if (hasSubFields) {
			Collection col = regField.getSubFields();
			// Cols should be sorted before this point.
			String delimiter = regField.getDelimiter();
			if (col == null) {
				throw new AgentException("Sub Field was not initialized properly for: " +
						columnName); 
			}
			
			// The loop ends when the iterator throws NoSuchElementException, caught below.
			Iterator iter = col.iterator();
			try {
				while (true) {
					RegisteredField subField = (RegisteredField)iter.next();
					String subFieldName = subField.getName();
					Resource columnValues = getValues(subFieldName);
					if (columnValues == null) {
						throw new AgentFieldNotFoundException(subFieldName);
					}
									
					try {
						// Null values become empty strings, and every subfield value is trimmed
						// before it is formatted.
						subFieldValue = columnValues.getValue(row);
						if (subFieldValue == null)
							subFieldValue = "";
						else
							subFieldValue = subFieldValue.trim();
					}
					catch(Exception e) {
						throw new AgentException(e.getMessage());
					}
							
					//
					// This executes the formatter
					//
					subFieldValue = executeFormatter(subFieldName, subFieldValue);

					// Without a delimiter, each value is padded with blocks of ten spaces and then
					// cut to its width. For example, "AB" with width 5 becomes "AB   ". A width of
					// 0 contributes nothing.
					if (delimiter == null) {
						int width = subField.getWidth();
						while(subFieldValue.length() < width)
							subFieldValue += "          ";
						subFieldValue = subFieldValue.substring(0, width);
						returnValue += subFieldValue;
					}
					else {
						// Empty results are not delimited, so with "," the values "" then "X" give
						// "X", not ",X".
						if (returnValue.equals(""))
							returnValue = subFieldValue;
						else
							returnValue += delimiter + subFieldValue; 
					}
				}
			}
			catch(NoSuchElementException e) {
				// just get out
			}
		}
		else {
			Resource columnValues = getValues(columnName);
			if (columnValues != null) {
				try {
					returnValue = columnValues.getValue(row);
				}
				catch(Exception e) {
					// Reading past the last row yields an empty string rather than an error.
					if (e.getMessage().indexOf("Request beyond EOF") >= 0) {
						returnValue = "";
					}
					else {
						throw new AgentException(e.getMessage());
					}
				}
			}
			else {
				// A registered field with no values reads as empty, while an unknown column fails.
				if (regField == null)
					throw new AgentFieldNotFoundException(columnName);
				else
					returnValue = "";
			}
		}
		// For a composite field, the parent's formatter runs on the joined result after each
		// subfield was formatted.
		returnValue = executeFormatter(columnName, returnValue);
		return returnValue;
	}
	
	public abstract Resource getValues(String columnName);
	
	/**
	 * Unqualified class name, for example "com.quaranix.CDMS.framework.Foo" gives "Foo". It is the
	 * broker key and the prefix of qualified column names.
	 */
	public String id() {
		String className = getClass().getName();
		// Cut off the preceding package name
		className = className.substring(className.lastIndexOf('.') + 1);
		return className;
	}
	
	public void initialize(MetadataElement elem) { }
	
	/*
	 * This method will determine the end of the data
	 * based on the values that were obtained via the
	 * getValues method.  
	 */
	public boolean isEOF(String columnName) {
		// An unknown column reports not-at-end.
		Resource field = getValues(columnName);
		if (field != null)
			return field.isEOF();
		return false;
	}
	
	public void loadData(Object source) { }
	
	public boolean moveFirst() {
		m_currentItem = 0;
		return true;		
	}
	
	/**
	 * Only advances the counter. Running out of rows shows up through isEOF and getValue.
	 */
	public boolean moveNext() {
		m_currentItem++;
		return true;
	}
	
	/**
	 * Subfields are visited too, since they sit in the same tree. The first metadata error stops
	 * the remaining fields.
	 */
	public void perform(Broker broker) {
		RegisteredField field = (RegisteredField)m_registeredFields.moveFirst();
		while (field != null) {
			String columnName = field.getName();
			// For example, agent Foo with column Name asks for "Foo.Name", the form the broker
			// uses for its target keys.
			String qualifiedColumnName = id() + "." + columnName;
			try {		
				// A column that the broker does not map keeps its values, a StaticValues among them.
				Resource columnValues = broker.getValues(qualifiedColumnName);
				if (columnValues != null)
					setValues(columnName, columnValues);
				field.setSourceAgent(broker.getSourceAgent(qualifiedColumnName));
				field.setSourceField(broker.getSourceField(qualifiedColumnName));
			}
			catch(MetadataException e) {
				HndlExc.doExcept(1,
						"Error Perofrming Broker in AgentBase::perform()",
						e.getMessage());
				return;
			}
			
			field = (RegisteredField)m_registeredFields.moveNext();
		}
	}
	
	public void persist() {	}
	
	public void persist(String parameter) { }

	/**
	 * A FieldList is required. Each field's subfields are registered right after it, because
	 * registerSubField looks the parent up by name.
	 */
	public final void preinitialize(MetadataElement elem) throws MetadataException {
		MetadataElement fieldList = elem.findFirstChild(TAG_MD_FIELD_LIST);
		
		// Throw Exception if there is no Field List to initialize
		if (fieldList == null)
			throw new RequiredMetadataElementMissingException(TAG_MD_FIELD_LIST,
					id());
		
		// Go down the Field List and register each field (or fields) for
		// this Agent.  or any fields that inherit this one.
		MetadataElement field = fieldList.findFirstChild(TAG_MD_FIELD);
		MetadataElement subField;
		while (field != null) {
			registerField(field);
			
			// Now register any subfields that may exist.
			subField = field.findFirstChild(TAG_MD_SUB_FIELD);
			while (subField != null) {
				registerSubField(field, subField);
				subField = field.findNextChild(TAG_MD_SUB_FIELD);
			}
			field = fieldList.findNextChild(TAG_MD_FIELD);
		}
	}

	/**
	 * A missing SubFieldDelimiter attribute leaves the delimiter null, which selects fixed-width
	 * joining in getValue.
	 */
	public final void registerField(MetadataElement field) {
		String fieldName = field.getValue();
		String formatterName = field.getAttributeValue(TAG_MD_ATT_FORMATTER);
		String delimiter = field.getAttributeValue(TAG_MD_SUB_FIELD_DELIMITER);

		fieldName = fieldName.trim();
		
		RegisteredField regField = new RegisteredField(fieldName,
				createFormatter(formatterName));
		regField.setDelimiter(delimiter);
		
		m_registeredFields.add(fieldName, regField);
	}
	
	private void registerSubField(MetadataElement parent,
			MetadataElement subField) {

		String parentName = parent.getValue().trim();
		String formatterName = subField.getAttributeValue(TAG_MD_ATT_FORMATTER);
		String ordPos = subField.getAttributeValue(TAG_MD_ORDINAL_POS);
		String width = subField.getAttributeValue(TAG_MD_SUB_FIELD_WIDTH); 

		String subFieldName = subField.getValue();
		subFieldName = subFieldName.trim();
		
		RegisteredField subFieldObj = new RegisteredField( subFieldName,
				createFormatter(formatterName) );
		// OrdinalPos must be a parseable integer, or NumberFormatException is thrown.
		subFieldObj.setOrdinalPosition(Integer.parseInt(ordPos));
		// Width is optional and defaults to 0.
		if (width != null && width.length() > 0)
			subFieldObj.setWidth(Integer.parseInt(width));
		else
			subFieldObj.setWidth(0);
		
		RegisteredField parentField = 
		(RegisteredField)m_registeredFields.find(parentName);
		
		parentField.addSubField(subFieldObj);
		
		// Also registered under its own name so perform and executeFormatter can find it.
		m_registeredFields.add(subFieldName, subFieldObj);
	}
	
	/*
	 * Dynamically set the formatting class to be used for 
	 * a given field.
	 */
	public void setFormatter(String fieldName, AgentFormatter formatter) {
		RegisteredField field =
			(RegisteredField)m_registeredFields.find(fieldName);
		if (field != null) {
			field.setFormatter(formatter);
			m_registeredFields.update(fieldName, field);
		}
	}
	
	public abstract void setValues(String columnName, Resource columnValues);
	
	public String toString() { return id(); }
}
