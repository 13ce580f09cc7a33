package com.quaranix.CDMS.framework;

/**
 * Checked failure raised while serving database results.
 */
public class DBException extends Exception {
	public DBException(String s) {
		super(s);
	}
}
