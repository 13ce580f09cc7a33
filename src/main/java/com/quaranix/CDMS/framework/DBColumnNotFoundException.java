package com.quaranix.CDMS.framework;

/**
 * Raised when a result holds no column of the given name.
 */
public class DBColumnNotFoundException extends DBException {
	public DBColumnNotFoundException(String columnName) {
		super("DB Column not found: " + columnName);
	}
}
