package com.torvevia.jni.tools;

/**
 * The IEvironment interface contains all the method to abstract
 * the plugin environment to plugin
 */
public interface IEnvironment
{
   /**
    * Get the absolute path of the temporary directory of the container
    * @return the temporary directory path
    * @throws JNIToolsException
    */
   public String getTemporaryDirectory() throws JNIToolsException;
   /**
    * Get the current process ID
    * @return the process id
    * @throws JNIToolsException
    */
   public int getProcessId() throws JNIToolsException;
   /**
    * Get the application root storage directory
    * @return the storage directory path
    * @throws JNIToolsException
    */
   public String getRootStorageDirectory() throws JNIToolsException;
   /**
    * Get the user a system cpu time
    * @return the cpu time
    * @throws JNIToolsException
    */
   public double getCPUTime() throws JNIToolsException;
   /**
    * Get the VMSize allocated by the process
    * @return the VM size in MB
    * @throws JNIToolsException
    */
   public double getVMSize() throws JNIToolsException;
}
