package com.torvevia.jni.tools;

/**
 * The IProcess interface contains the methods to query and kill
 * processes
 */
public interface IProcess
{
   /**
    * Is the process alive
    * @param pId the process Id
    * @return is the process alive
    * @throws JNIToolsException
    */
   public boolean isProcessAlive(int pId) throws JNIToolsException;
   
   /**
    * Kill the specified process
    * @param pId the process Id
    * @param waitingTime Time to wait before realy killing the process
    * @return has the process been killed
    * @throws JNIToolsException
    */
   public boolean killProcess(int pId, int waitingTime) throws JNIToolsException;
}
