package com.torvevia.jni.tools;

/**
 * Status of a JNITools native call, filled by the native code
 */
public class JNIToolsCallStatus
{
    /**
     * UNDEFINED status (default)
     */
    public static final int CALL_STATUS_UNDEFINED = 0;
    /**
     * The method call succeeded
     */
    public static final int CALL_STATUS_SUCCEEDED = 1;
    /**
     * The method call failed
     */
    public static final int CALL_STATUS_FAILED = 2;
    
    /**
     * Implementations treat any code other than CALL_STATUS_SUCCEEDED as failure. Since the
     * default is CALL_STATUS_UNDEFINED (0), a native call that never sets the code is reported as
     * an error.
     */
    private int _errorCode = CALL_STATUS_UNDEFINED;
    private String _errorMessage = "";
    
    /**
     * Set the operation error message
     * @param errorMessage the error message
     */
    public void setErrorMessage(String errorMessage)
    {
        _errorMessage = errorMessage;
    }
    
    /**
     * get the operation error message
     * @return the error message
     */
    public String getErrorMessage()
    {
        return _errorMessage;
    }
    
    /**
     * Set the operation error code
     * @param errorCode the error code
     */
    public void setErrorCode(int errorCode)
    {
        _errorCode = errorCode;
    }
    
    /**
     * get the operation error code
     * @return the error code
     */
    public int getErrorCode()
    {
        return _errorCode;
    }
}
