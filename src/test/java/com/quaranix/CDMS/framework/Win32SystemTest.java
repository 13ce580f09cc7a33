/*
 * Tests environment reads and event registration on Win32System; CDMS_TEST_VARIABLE has to be set
 * by the test run to the expected text.
 */
package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class Win32SystemTest {

	@Test
	public void readsVariablesAndRegistersEvents() {
		Win32System system = new Win32System();
		assertEquals("set by the test run", system.getEnvironmentVar("CDMS_TEST_VARIABLE"));
		assertNull(system.getEnvironmentVar("CDMS_NOT_SET"));
		assertFalse(system.isEventRegistered());
		// registerEvents turns on the flag that isEventRegistered reports.
		system.registerEvents();
		assertTrue(system.isEventRegistered());
		system.logError("an error from Win32SystemTest");
	}
}
