package com.quaranix.CDMS.framework;

import com.quaranix.CDMS.errhndl.HndlExc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs one SQL statement whose $name$ markers are bound to per-row parameter values. m_row picks
 * which row of each parameter's values is used, and it advances with each execution, one whose
 * values are refused included.
 */
public class DBQueryAgent extends AgentBase implements Agent
{
	protected Connection m_dbConnection = null;
	protected BinaryTree m_parameters;
	protected BinaryTree m_parameterXRef;
	protected String	 m_sql;
	protected int		 m_row = 0;
	private PreparedStatement m_stmnt = null;
	private DBQueryListener m_queryListener = null;

	private static final String TAG_MD_SQL					= "SQL";
	private static final String TAG_MD_ATTR_DB_DATATYPE		= "DBDataType";

	/**
	 * Direction codes for requery(). MOVE_FIRST has no case there, so it targets parameter row 0.
	 */
	public static final int MOVE_FIRST = 0;
	public static final int MOVE_NEXT = 1;
	public static final int MOVE_PREVIOUS = 2;
	public static final int MOVE_LAST = 3;
	
	// /////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// /////////////////////////////////////////////////////////////////////////

	public void addQueryListener(DBQueryListener listener)
	{
		m_queryListener = listener;
	}

	/**
	 * Returns null when no parameters are set up, when preparing fails, or when the statement
	 * yields no result set.
	 */
	protected ResultSet executeSQL()
	{
		ResultSet rs = null;
		int paramCnt = 1;

		// Do we have a set of parameters?
		if (m_parameters == null)
			return null;

		// Create a new PreparedStatement every time this method runs
		try
		{
			// The previous statement is closed, and its result with it. prepareSQL runs every
			// time, which also rebuilds m_parameterXRef from m_sql.
			if (m_stmnt != null)
				m_stmnt.close();
			m_stmnt = prepareSQL();

			m_stmnt.clearParameters();
		}
		catch (SQLException e)
		{
			HndlExc.doExcept(1, "Error creating Prepared Statement", e);
			return null;
		}
		catch (Exception e)
		{
			// No SQL, or no connection to prepare it on
			HndlExc.doExcept(1, "Error creating Prepared Statement", e);
			return null;
		}

		// Walk through the prepared statement and set the parameter values accordingly
		try
		{
			// m_row advances before binding, so the next call binds the following row even when a
			// value of this one is refused. After the first run it is 1.
			int row = m_row++;
			// XRef keys are zero-padded positions, so walking them in key order gives the markers
			// in SQL order, matching the ? index in paramCnt.
			String paramName = (String)m_parameterXRef.moveFirst();
			while (paramName != null)
			{
				// Find the parameter and set it's value in the PreparedStatement
				DBQueryParameter param = (DBQueryParameter)m_parameters.find(paramName);
				if (param != null)
				{
					String value = param.getValue(row);
					// The value is always bound as a String and the driver converts it to the
					// configured SQL type. Scale 10 only matters for numeric and decimal types.
					m_stmnt.setObject(paramCnt, value, param.getDataType(), 10);
				}

				// Get the next parameter
                paramName = (String)m_parameterXRef.moveNext();
				// paramCnt advances even when no parameter has that name, so later markers keep
				// their positions.
				paramCnt++;
			}

			// Execute the SQL
			rs = m_stmnt.executeQuery();
			
			if (m_queryListener != null)
				m_queryListener.postExecuteSQL(rs);
		}
		catch (SQLException e)
		{
			String errMsg = e.toString();
			// A statement with no result set is recognised only by this message text. It returns
			// null without reporting an error.
			if (errMsg.indexOf("Statement did not generate a result set") >= 0)
			{
				rs = null;
			}
			else
			{
				HndlExc.doExcept(1, "Error executing SQL Statement", e);
				e.printStackTrace();
			}
		}

		return rs;
	}

	public void finalize() throws Throwable
	{
		super.finalize();
		m_dbConnection = null;
		m_parameters = null;
		m_parameterXRef = null;
		m_sql = null;
		m_stmnt = null;
	}

	public int getCurrentRow()
	{
		return m_row;
	}

	private Object getParameterValue(String parameterName, int row)
	{
		// Find the parameter and return its value for the given row
		DBQueryParameter param = (DBQueryParameter)m_parameters.find(parameterName);
		if (param != null)
			return param.getValue(row);
		else
			return null;
	}

	public Resource getValues(String columnName)
	{
		// Find the parameter and return it's entire array of values
		DBQueryParameter param = (DBQueryParameter)m_parameters.find(columnName);
		if (param != null)
			return param.getAllValues();
		else
			return null;
	}

	/**
	 * Reads SQL and FieldList/Field entries into m_parameters. FieldList must exist, since it is
	 * dereferenced unchecked. Fields without DBDataType are skipped.
	 */
	public void initialize(MetadataElement elem)
	{
		MetadataElement field = null;

		MetadataElement sql = elem.findFirstChild(TAG_MD_SQL);
		if (sql != null)
			m_sql = sql.getValue();

		// Walk through the Field definitions and create a BinaryTree of parameter info
		m_parameters = new BinaryTree();
		MetadataElement fieldList = elem.findFirstChild("FieldList");
		field = fieldList.findFirstChild("Field");
		while (field != null)
		{
			String fieldName = field.getValue().trim();
			String fieldDataType = field.getAttributeValue(TAG_MD_ATTR_DB_DATATYPE);
			if (fieldDataType != null)
			{
				DBQueryParameter param = new DBQueryParameter(fieldName, fieldDataType);
				m_parameters.add(fieldName, param);
			}

			field = fieldList.findNextChild("Field");
		}
	}

	public void loadData(Object source)
	{
		// Execute the Query
		executeSQL();
	}

	public void perform(Broker broker)
	{
		super.perform(broker);
		executeSQL();
	}

	public void perform(Broker broker, boolean executeSQL)
	{
		super.perform(broker);
		if (executeSQL)
			executeSQL();
	}

	/**
	 * Example: "a = $A$ and b = $B$" becomes "a = ? and b = ?", with XRef 000001 -> A and 000002
	 * -> B. Returns null when m_sql is null.
	 */
	private PreparedStatement prepareSQL() throws SQLException
	{
		String sql = "";
		String parameter = "";
		String posString;
		int posCount = 1;
		int startIndex = 0;
		int endIndex;

		if (m_sql == null)
			return null;

		// Initialize the parameter cross reference
		m_parameterXRef = new BinaryTree();

		// Walk through SQL string looking for PreparedStatement parameter markers
		//  (any parameter name that is enclosed by a pair of dollar signs ($))
		endIndex = m_sql.indexOf("$");
		while (endIndex >= 0)
		{
			sql += m_sql.substring(startIndex, endIndex);
			// Skip over dollar sign
			startIndex = endIndex + 1;

			// Look for the other half of the Parameter Marker
			endIndex = m_sql.indexOf("$", startIndex);
			if (endIndex >= 0)
			{
				parameter = m_sql.substring(startIndex, endIndex);
				// Skip over dollar sign again
				startIndex = endIndex + 1;
				endIndex = m_sql.indexOf("$", startIndex);
			}
			else
			{
				// An unmatched marker takes the rest of the SQL as its name
				parameter = m_sql.substring(startIndex);
				startIndex = m_sql.length();
			}

			// Create the marker and index in the XRef
			posString = "000000" + Integer.toString(posCount);
			posString = posString.substring(posString.length() - 6);
			m_parameterXRef.add(posString, parameter);
			posCount++;

			// Add a Prepared Statement marker to the SQL
			sql += "?";
		}

		// Append whatever SQL is left and create the PreparedStatement
		sql += m_sql.substring(startIndex);
		Connection dbConnection;
		// Use the connection passed in to this object, if there is one
		if (m_dbConnection == null)
			dbConnection = CDMSApplication.getDBConnection();
		else
			dbConnection = m_dbConnection;
		return dbConnection.prepareStatement(sql);
	}

	/**
	 * Picks the target parameter row for the direction. If no parameter has a non-null value
	 * there, it returns false without running the query.
	 */
	protected boolean requery(DBResultSet resultSet, int direction)
	{
		String paramName = null;
		boolean moreParameters = false;
		Object paramValue = null;
		int targetRow = 0;

		// Check the state of the parameters to see if it is even worthwhile to requery
		// First, remember the current row to be used in direction traversal
		switch (direction)
		{
			case MOVE_NEXT:
				targetRow = m_row + 1;
				break;
			case MOVE_PREVIOUS:
				targetRow = m_row - 1;
                break;
			case MOVE_LAST:
				targetRow = 999999999;
				break;
		}

		// Walk down parameter collection looking for anything other than NULLs
		if (m_parameterXRef != null)
			paramName = (String)m_parameterXRef.moveFirst();
		while (paramName != null)
		{
			DBQueryParameter param = (DBQueryParameter)m_parameters.find(paramName);
			if (param != null)
				paramValue = param.getValue(targetRow);
			if (paramValue != null)
			{
				moreParameters = true;
				break;
			}
			paramName = (String)m_parameterXRef.moveNext();
		}

		if (moreParameters)
		{
			// Requery with existing parameters
			boolean retValue = true;
			// executeSQL binds the values of m_row and then increments it, so m_row must hold the
			// target row first.
			m_row = targetRow;
			ResultSet rs = executeSQL();
			resultSet.setResultSet(rs);
			// Moving back lands on the last row of the newly fetched result set.
			if (direction == MOVE_PREVIOUS)
				retValue = resultSet.moveLast();	// we have already executed the query at this point, let's not double execute
			if (direction == MOVE_NEXT)
				retValue = resultSet.isEOF();
			return retValue;
		}
		else
		{
			// Return false, direction was requested off end of resultset
			//  there is no point in running the query again
			return false;
		}
	}

	public void setDBConnection(Connection dbConnection)
	{
		m_dbConnection = dbConnection;
	}

	/**
	 * Replaces the whole value array of a parameter. Unknown column names are ignored.
	 */
	public void setValues(String columnName, Resource values)
	{
		// Find the parameter and set it's entire array of values
		DBQueryParameter param = (DBQueryParameter)m_parameters.find(columnName);
		if (param != null)
		{
			param.setValues(values);
			m_parameters.update(columnName, param);
		}
	}
}
