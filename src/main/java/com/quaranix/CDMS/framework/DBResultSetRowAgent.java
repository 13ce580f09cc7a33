/*
 * Exposes a one-row view of other agents' current rows. initialize maps each field, or each
 * sub-field of a compound field, to a DBResultSetRowColumn that holds its DBCol name. On each
 * perform, every registered field with a source agent has its column overwritten with the source's
 * value at that agent's current row. Callers read columns through getValues, and ackEOF sets the
 * EOF flag on the columns. loadData and setValues do nothing.
 */
package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

public class DBResultSetRowAgent extends AgentBase
{
	private	  BinaryTree 	m_columnXRef;
	private	  boolean		m_ackEOF;

	private static final String	TAG_MD_FIELD_LIST				= "FieldList";
	private static final String	TAG_MD_FIELD					= "Field";
	private static final String	TAG_MD_ATTR_DATABASE_COLUMN		= "DBCol";

	/**
	 * Only columns whose name matches a registered field get the flag. Once it is true, their
	 * getValue throws instead of returning the value.
	 */
	public void ackEOF(boolean ackEof)
	{
		m_ackEOF = ackEof;
		// Find our columns and set EOF
		AgentBase.RegisteredField field = (AgentBase.RegisteredField)m_registeredFields.moveFirst();
		while (field != null)
		{
			DBResultSetRowColumn col = (DBResultSetRowColumn)m_columnXRef.find(field.getName());

			if (col != null)
				col.ackEOF(m_ackEOF);

			field = (AgentBase.RegisteredField)m_registeredFields.moveNext();
		}
	}

	/**
	 * The view always holds a single row, so it reports row 1 whatever the source position.
	 */
	public int getCurrentRow()
	{
		return 1;
	}

	public Resource getValues(String columnName)
	{
		// Returns the column object itself, so a read goes through DBResultSetRowColumn.getValue
		// and marks that column as read.
		return (DBResultSetRowColumn)m_columnXRef.find(columnName);
	}

	public void initialize(MetadataElement elem)
	{
		MetadataElement field;

		super.initialize(elem);

		// Walk through the Field definitions and create a BinaryTree of column info
		m_columnXRef = new BinaryTree();
		MetadataElement fieldList = elem.findFirstChild(TAG_MD_FIELD_LIST);
		if (fieldList != null)
		{
			field = fieldList.findFirstChild(TAG_MD_FIELD);
			while (field != null)
			{
				String fieldName = field.getValue().trim();
				AgentBase.RegisteredField fieldReg = (AgentBase.RegisteredField)m_registeredFields.find(fieldName);
				if (fieldReg.getHasSubFields())
				{
					MetadataElement subField = field.findFirstChild("SubField");
					while (subField != null)
					{
						String dbColumnName = subField.getAttributeValue(TAG_MD_ATTR_DATABASE_COLUMN);
						fieldName = subField.getValue().trim();
						// Sub-fields are keyed by their own names, and the parent field name gets
						// no entry.
						m_columnXRef.add(fieldName, new DBResultSetRowColumn(dbColumnName));
						subField = field.findNextChild("SubField");
					}
				}
				else
				{
					String dbColumnName = field.getAttributeValue(TAG_MD_ATTR_DATABASE_COLUMN);
					m_columnXRef.add(fieldName, new DBResultSetRowColumn(dbColumnName));
				}
				field = fieldList.findNextChild(TAG_MD_FIELD);
			}
		}
	}

	public void loadData(Object source)
	{
	}

	/**
	 * Clears every column's read flag and sets its row to 1 before the base class moves.
	 */
	public boolean moveFirst()
	{
		DBResultSetRowColumn col = (DBResultSetRowColumn)m_columnXRef.moveFirst();
		while (col != null)
		{
			col.resetCounter();
			col = (DBResultSetRowColumn)m_columnXRef.moveNext();
		}

		return super.moveFirst();
	}

	public void perform(Broker broker)
	{
		super.perform(broker);
		try
		{
			AgentBase.RegisteredField field = (AgentBase.RegisteredField)m_registeredFields.moveFirst();
			while (field != null)
			{
				Agent sourceAgent = field.getSourceAgent();
				if (sourceAgent != null)
				{
					DBResultSetRowColumn col = (DBResultSetRowColumn)m_columnXRef.find(field.getName());
					if (col != null)
					{
						// setCurrRow clamps the row, so it stores 1 whenever the source row is
						// above 1.
						col.setCurrRow(sourceAgent.getCurrentRow());
						// getCurrentRow is 1-based and getValue takes an index one lower. A
						// DBQueryAgent that has run once reports 1, so index 0 is read.
						String colValue = sourceAgent.getValue(field.getSourceField(), sourceAgent.getCurrentRow() - 1);
						// A null becomes "" because setValue calls toString on its argument.
						if (colValue == null)
							colValue = "";
						col.setValue(0, colValue);
						m_columnXRef.update(field.getName(), col);
					}
				}

				field = (AgentBase.RegisteredField)m_registeredFields.moveNext();
			}
		}
		catch(Exception e)
		{
			// Any exception ends the copy loop and is reported.
			HndlExc.doExcept(1, "Error in DBResultSetRowAgent::perform()", e);
		}
	}

	public void setValues(String columnName, Resource values)
	{
		// This is a read-only agent
		return;
	}

}
