package com.quaranix.CDMS.errhndl;

/**
 * Reports the errors that the framework catches on standard error, with their message, so that
 * none is lost.
 */
public class HndlExc
{
	public static void doExcept(int level, String context, String message)
	{
		System.err.println("CDMS error " + level + ": " + context + ": " + message);
	}

	public static void doExcept(int level, String context, Exception e)
	{
		doExcept(level, context, e.toString());
	}
}
