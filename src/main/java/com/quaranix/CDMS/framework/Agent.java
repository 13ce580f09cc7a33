package com.quaranix.CDMS.framework;

/**
 * This interface is implemented by components which obtain and/or persist
 * data for management by the configured Broker.
 * <p>
 * The methods specified by this interface provide a mechanism for managing 
 * data (read/write).
 * <ul>
 * <li>The preinitialize and initialize methods receive the MetadataElement
 *		element associated with the component.
 * <li>The loadData method hydrates this component with its respective data.
 * <li>The persist method persists the component's data.
 * </ul>
 * 
 * @see com.quaranix.CDMS.framework.ASCIIFileAgent
 */
public interface Agent {

	/**
	 * This method executes a specialized formatting of the input String in order 
	 * to place the value in a specific format (per that which is defined by
	 * the formatter registered for the field).
	 *
	 * @param fieldName
	 * @param inputString
	 * @return The String.
	 */
	public String executeFormatter(String fieldName, String inputString);

	/**
	 * This method returns the current row for this Agent.
	 *
	 * @return An integer representing the current recordset position.
	 */
	public int getCurrentRow();
	
	/**
	 * This method is to be executed to retrieve a field value at a given row.
	 * <p>
	 * Callers should respect the end-of-file and null-value logic.
	 *
	 * @param aliasedFieldName
	 * @param row
	 * @throws AgentException
	 */
	public String getValue(String aliasedFieldName, int row)
		throws AgentException;
	
	/**
	 * This method is to be executed to retrieve all values of a field.
	 *
	 * @param fieldName
	 */
	public Resource getValues(String fieldName);

	/**
	 * This method returns a name associated with this component.
	 */
	public String id();

	/**
	 * This method is to be triggered/fired when a MetadataElement element associated
	 * to this component is being installed/bootstrapped into the Framework.
	 *
	 * @param newElement
	 * @throws MetadataException
	 */
	public void preinitialize(MetadataElement newElement)
		throws MetadataException;

	/**
	 * This method is to be triggered/fired with the MetadataElement element
	 * used to configure this component.
	 *
	 * @param newElement
	 */
	public void initialize(MetadataElement newElement);

	/**
	 * This method reports whether the given field has gone past its last value.
	 *
	 * @param aliasedFieldName
	 */
	public boolean isEOF(String aliasedFieldName);

	/**
	 * This method is to be triggered/fired when this component needs
	 * to be hydrated with its data.
	 *
	 * @param source
	 */
	public void loadData(Object source);

	/**
	 * This method is to have the effect of moving to the first record in a given
	 * collection or in the collections associated to this component.
	 */
	public boolean moveFirst();
	
	/**
	 * This method is to have the effect of moving to the next record in a given
	 * collection or in the collections associated to this component.
	 */
	public boolean moveNext();


	/**
	 * This method is to be triggered/fired when this component should perform its
	 * primary logic.
	 *
	 * @param source The Broker context associated to the 
	 *	transformation in progress.
	 */
	public void perform(Broker source);

	/**
	 * This method is to be triggered/fired when this components' dataset must 
	 * be persisted.
	 */
	public void persist();
	
	/**
	 * This method is to be triggered/fired when this components' dataset must 
	 * be persisted.
	 *
	 * @param parameter The target of the persist, such as a file name
	 */
	public void persist(String parameter);

	/**
	 * This method registers a field described by the given MetadataElement.
	 *
	 * @param newElement
	 */
	public void registerField(MetadataElement newElement);

	/**
	 * This method registers a specialized formatter for a field.
	 *
	 * @param fieldName The field
	 * @param aFormatter The formatter to be used
	 */
	public void setFormatter(String fieldName, AgentFormatter aFormatter);

	/**
	 * This method replaces all values of a field.
	 *
	 * @param fieldName
	 * @param newResource
	 */
	public void setValues(String fieldName, Resource newResource);
}
