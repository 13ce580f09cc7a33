/*
 * Exposes native logging, environment lookup and event registration, all backed by one native
 * library that is loaded when the class initializes.
 */
package com.quaranix.CDMS.framework;

/**
 * Native access to Win32 system services
 */

public class Win32System {

    static
    {
       // If the library cannot be found, class initialization throws, so no instance can be
       // created and no native method can be called.
       System.loadLibrary("Win32JavaSystem");
    }

    public native void logInfo(String data);
    public native void logWarning(String data);
    public native void logError(String data);
    public native String getEnvironmentVar(String data);
    public native void   registerEvents();
    public native boolean isEventRegistered();

}
