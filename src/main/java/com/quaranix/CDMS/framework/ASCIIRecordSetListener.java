package com.quaranix.CDMS.framework;

/**
 * This interface should be implemented by management classes which are to
 * perform specialized data validation and/or manipulation operations
 * on a record set and its records.
 * <p>
 * The methods specified by this interface provide a mechanism for
 * managing the process of iterating through the record set and processing
 * each record.  Each method provides a point in time to perform
 * manipulation on datasets, records, and values.
 *
 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
 * @see com.quaranix.CDMS.framework.ASCIIFieldListener
 */
public interface ASCIIRecordSetListener {

	/**
	 * This method is triggered/fired when the record set must add a record.
	 *
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 */
	public boolean addRecord();
	
	/**
	 * This method is triggered/fired when the record set is deleting a record.
	 *
	 * @param pos The record position in ASCIIRecordSet.
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 */
    public boolean deleteRecord(int pos);
	
	/**
	 * This method is triggered/fired when the record set is in the 
	 * process of loading data from an ASCII (text) file and populating
	 * fields in its internal structure.
	 *
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 */
    public void loadRecordSet();
	
	/**
	 * This method is triggered/fired when the record set is moving from the 
	 * current row as per its last access irrespective of moving backwards, 
	 * forwards, first, last, etc.
	 *
	 * @param pos The record position in ASCIIRecordSet.
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 */
    public boolean moveRecord(int pos);
	
	/**
	 * This method is triggered/fired when the record set has 
	 * persisted data from its internal structure to an ASCII (text) file.
	 *
	 * @see com.quaranix.CDMS.framework.ASCIIRecordSet
	 */
    public void persistRecordSet();
	
}
