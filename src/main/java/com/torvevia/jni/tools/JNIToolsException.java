package com.torvevia.jni.tools;

/**
 * JNITools exception
 *
 */
public class JNIToolsException extends Exception
{
	/**
	 * Stays 0 when built from a plain message, for example when a Java Throwable is wrapped
	 * instead of a native status.
	 */
	private int _errorCode = 0;
	
	/**
	 * Constructor
	 * @param message the error message
	 */
	public JNIToolsException(String message)
	{
		super(message);
	}
	/**
	 * Istntiate an exception using the status call returned by the different tools
	 * @param callStatus JNITools return
	 */
	public JNIToolsException(JNIToolsCallStatus callStatus)
	{
		// Carries both the native message and code, so callers can tell native failures from
		// wrapped Java errors.
		super(callStatus.getErrorMessage());
		_errorCode = callStatus.getErrorCode();
	}
	
	/**
	 * Get the error code 
	 * @return the error code
	 */
	public int getErrorCode()
	{
		return _errorCode;
	}
}
