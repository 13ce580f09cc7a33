package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

import java.sql.ResultSet;

/**
 * Serves result-set columns under field names. m_columnXRef maps each field or subfield name to
 * its DBCol column.
 */
public class DBResultSetAgent extends DBQueryAgent implements Agent {

	private String		   m_persistAgent; 
	public DBResultSet     m_resultSet;
	private BinaryTree	   m_columnXRef;

	private static final String	TAG_MD_FIELD_LIST	= "FieldList";
	private static final String	TAG_MD_FIELD		= "Field";
	private static final String TAG_MD_PERSIST		= "PersistAgent";
	private static final String	TAG_MD_ATTR_DATABASE_COLUMN	= "DBCol";


	// /////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// /////////////////////////////////////////////////////////////////////////


	public Resource getValues(String columnName)
	{
		Resource values = null;

		// Check for an existing resultset
		if (m_resultSet == null)
			return super.getValues(columnName);

		try
		{
			String dbColumnName = (String)m_columnXRef.find(columnName);
			if (dbColumnName != null)
				values =	m_resultSet.getAllValues(dbColumnName);
		}
		catch (DBException e)
		{
			HndlExc.doExcept(1, "Error in DBResultSetAgent::getValues()", e);
		}

		return values;
	}

	/**
	 * Every Field name must already be registered, or fieldReg.getHasSubFields() throws. Fields
	 * with subfields map each SubField to its own DBCol.
	 */
	public void initialize(MetadataElement elem)
	{
		MetadataElement field = null;

		super.initialize(elem);

		MetadataElement persistAgent = elem.findFirstChild(TAG_MD_PERSIST);
		if (persistAgent != null)
			m_persistAgent = persistAgent.getValue();
		else
			m_persistAgent = null;

		// Walk through the Field definitions and create a BinaryTree of column info
		m_columnXRef = new BinaryTree();
		MetadataElement fieldList = elem.findFirstChild(TAG_MD_FIELD_LIST);
		field = fieldList.findFirstChild(TAG_MD_FIELD);
		while (field != null)
		{
			// check if this field does compound pieces first
			String fieldName = field.getValue().trim();
			AgentBase.RegisteredField fieldReg = (AgentBase.RegisteredField)m_registeredFields.find(fieldName);
			if (fieldReg.getHasSubFields())
			{
				MetadataElement subField = field.findFirstChild("SubField");
				while (subField != null)
				{
					String dbColumnName = subField.getAttributeValue(TAG_MD_ATTR_DATABASE_COLUMN);
					fieldName = subField.getValue().trim();
					m_columnXRef.add(fieldName, dbColumnName);
					subField = field.findNextChild("SubField");
				}
			}
			else
			{
				String dbColumnName = field.getAttributeValue(TAG_MD_ATTR_DATABASE_COLUMN);
				m_columnXRef.add(fieldName, dbColumnName);
			}
			field = fieldList.findNextChild(TAG_MD_FIELD);
		}
	}

	/**
	 * A null source runs the query. Otherwise source must be a java.sql.ResultSet, and any other
	 * type is reported as a ClassCastException.
	 */
	public void loadData(Object source)
	{
		try
		{
			// If there is an existing DBResultSet, dump it
			if (m_resultSet != null)
			{
				// The inner cache reference is dropped before the wrapper so both can be
				// collected.
				m_resultSet.m_resultSet = null;
				m_resultSet = null;
				System.gc();
			}

			// Get the JDBC ResultSet
			if (source == null)
			{
				ResultSet resultSet = executeSQL();
				m_resultSet = new DBResultSet(resultSet, this);
			}
			else
			{
				m_resultSet = new DBResultSet((ResultSet)source, this);
			}
		}
		catch(ClassCastException e)
		{
			HndlExc.doExcept(1, "Invalid Object Type passed to loadData()", e);
		}
		catch (Exception e)
		{
			HndlExc.doExcept(1, "Error loading data from ResultSet.", e);
		}
	}

	public boolean moveFirst()
	{
		// Move to the first recordset row
		return m_resultSet.moveFirst();
	}

	public boolean moveNext()
	{
		// Call superclass, events should fire?
		super.moveNext();

		// Move to the next recordset row
		boolean okay = m_resultSet.moveNext();
		// The row counter only moves when the result set actually advanced.
		if (okay)
			m_row++;
		
		return okay;
	}

	public void perform(Broker broker)
	{
		// Passing false stops the superclass from executing, so the query runs once here.
		super.perform(broker, false);

		// Execute the Query and return the ResultSet
		ResultSet rs = executeSQL();

		// Now populate the cache object from the ResultSet
		loadData(rs);
	}

	/**
	 * Runs a Broker from this agent to the agent named by PersistAgent, which then persists.
	 * Nothing happens when none is configured, and metadata errors are reported, not thrown.
	 */
	public void persist()
	{
		// Build an Agent that will persist this agent
		if (m_persistAgent != null)
		{
			Agent persistAgent;
			try
			{
				persistAgent = AgentFactory.createAgent(m_persistAgent);
				Broker broker = new Broker(this, persistAgent);
				broker.perform();
				persistAgent.persist();
			}
			catch (MetadataException e)
			{
				HndlExc.doExcept(1, "Error in Metadata for Agent: " + m_persistAgent, e);				
			}
		}
	}

	public void persist(String parameter)
	{
		// The new name replaces the configured PersistAgent for later persist() calls too.
		m_persistAgent = parameter;
		persist();
	}

	public void setValues(String columnName, Resource values)
	{
		// Check for an existing result set
		if (m_resultSet == null)
		{
			super.setValues(columnName, values);
			return;
		}

		try
		{
			String dbColumnName = (String)m_columnXRef.find(columnName);
			if (dbColumnName != null)
				m_resultSet.setAllValues(dbColumnName, values);
		}
		catch (DBException e)
		{
			HndlExc.doExcept(1, "Error in DBResultSetAgent::setValues()", e);
		}
	}

}
