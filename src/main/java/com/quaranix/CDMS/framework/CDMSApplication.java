package com.quaranix.CDMS.framework;

import java.sql.Connection;

/**
 * Holds the application's parsed metadata and the default database connection that its agents
 * use.
 */
public class CDMSApplication
{
	private static MetadataDocument m_metadata = null;
	private static Connection m_dbConnection = null;

	public static Connection getDBConnection()
	{
		return m_dbConnection;
	}

	public static MetadataDocument getMetadata()
	{
		return m_metadata;
	}

	public static void loadMetadata(String fileName) throws MetadataParserException
	{
		MetadataParser parser = new MetadataParser(fileName);
		m_metadata = parser.parse();
	}

	public static void setDBConnection(Connection dbConnection)
	{
		m_dbConnection = dbConnection;
	}
}
