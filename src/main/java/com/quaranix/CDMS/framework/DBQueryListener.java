/*
 * Callback for DBQueryAgent, which passes each executed query's result set to postExecuteSQL.
 */
package com.quaranix.CDMS.framework;

import java.sql.ResultSet;

public interface DBQueryListener
{
	void postExecuteSQL(ResultSet rs);
	String preExecuteSQL(String sql);
}
