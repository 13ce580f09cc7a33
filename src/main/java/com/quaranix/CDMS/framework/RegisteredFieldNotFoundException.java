/*
 * Signals that a registered field was not found, naming that field.
 */
package com.quaranix.CDMS.framework;

public class RegisteredFieldNotFoundException extends AgentException {
    public RegisteredFieldNotFoundException(String fieldName) {
        super("Registered Field not found: "+fieldName);
    }
}
