package com.quaranix.CDMS.framework;

/**
 * This class is made available as a convenience implementation of
 * {@link com.quaranix.CDMS.framework.ASCIIRecordSetListener}.
 * 
 * @see com.quaranix.CDMS.framework.ASCIIRecordSetListener
 */
public class ASCIIRecordSetAdapter implements ASCIIRecordSetListener {

	/**
	 * Every hook allows the operation: the boolean methods return true, so no add, delete or move
	 * is vetoed.
	 */
	public boolean addRecord() {
		return true;
	}
	public boolean deleteRecord(int pos) {
		return true;
	}
	public void loadRecordSet() {
	}
	public boolean moveRecord(int pos) {
		return true;
	}
	public void persistRecordSet() {
	}
}
