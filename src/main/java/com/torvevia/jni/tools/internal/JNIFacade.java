package com.torvevia.jni.tools.internal;

import com.torvevia.jni.tools.JNIToolsCallStatus;

/**
 * This class contains the definition of the native methods
 */
public class JNIFacade
{
   /**
    * Runs once when the class loads. A load failure is only logged, so the class still loads and
    * each native call later fails with UnsatisfiedLinkError, which the Impl classes wrap as
    * JNIToolsException.
    */
   static 
   {
      try 
      {  
         // The name is resolved to the platform library file, e.g. JNITools.dll or libJNITools.so,
         // on java.library.path.
         System.loadLibrary("JNITools");
      } 
      catch (Throwable t)
      {
         System.err.println("unable to load the JNITools native library");
         t.printStackTrace();
      }
   }
   
   /**
    * constructor
    */
   public JNIFacade()
   {
      
   }
    /**
     * @brief Get a registry key value
     * @param keyPath the registry key path
     * @param valueName the registry value name
     * @param defaultValue the default value in case the key value doesn't exist
     * @param resp the response structure to be filled by 
     * @return the registry value
     */
   public native String getRegistryKeyValue(String keyPath, 
                                            String valueName, 
                                            String defaultValue,
                                            JNIToolsCallStatus resp);
   
   /**
    * @brief Update or Create a registry key value
    * @param keyPath the registry key path
    * @param valueName the registry value name
    * @param value the value to be set in the registry 
    * @param resp the response structure to be filled by 
    */                                            
   public native void updateRegistryKeyValue(String keyPath, 
                                             String valueName, 
                                             String value,
                                             JNIToolsCallStatus resp);

   /**
    * @brief Get the application root storage directory
    * @param resp the response structure to be filled by 
    * @return the storage directory path
    */
   public native String getRootStorageDirectory(JNIToolsCallStatus resp);                                     
   /**
    * @brief Get the absolute path of the temporary directory of the plugin
    * @param resp the response structure to be filled by 
    * @return the temporary directory path
    */
   public native String getTemporaryDirectory(JNIToolsCallStatus resp);
   /**
    * @brief Get the current process ID
    * @param resp the response structure to be filled by 
    * @return the process id
    */
   public native int getProcessId(JNIToolsCallStatus resp);
   /**
    * @brief Get the user a system cpu time
    * @param resp the response structure to be filled by 
    * @return the cpu time
    */
   public native double getCPUTime(JNIToolsCallStatus resp);
   
   /**
    * @brief Get the VMSize allocated by the process
    * @param resp the response structure to be filled by 
    * @return the VM size in MB
    */
   public native double getVMSize(JNIToolsCallStatus resp);
   
   /**
    * @brief Add data to the plugin environment
    * @param key the data key
    * @param value the data value
    * @param resp the response structure to be filled by 
    */
   public native void setContainerProperty(String key, String value, JNIToolsCallStatus resp);
   
   /**
    * @brief Get data from the plugin environment
    * @param key the data key
    * @param resp the response structure to be filled by 
    * @return the data value
    */
   public native String getContainerProperty(String key, JNIToolsCallStatus resp);

   /**
    * @brief Is the specified process still in memory
    * @param pId the process Id 
    * @param resp the response structure to be filled by 
    * @return is the process alive
    */
   public native boolean isProcessAlive(int pId, JNIToolsCallStatus resp);

   /**
    * @brief Kill the specified process
    * @param pId the process Id
    * @param waitingTime Time to wait before realy killing the process
    * @param resp the response structure to be filled by 
    * @return has the process been killed
    */
   public native boolean killProcess(int pId, 
                                     int waitingTime, 
                                     JNIToolsCallStatus resp);

   /**
    * @brief Get the list of the plugin installed in this container
    * @param resp the response structure to be filled by 
    * @return XML string listing the plugin names
    */
   public native String getPluginNames(JNIToolsCallStatus resp);
   

   /**
    * @brief get the container parameters to edit by the admin tools
    * @param resp the response structure to be filled by 
    * @return XML string of the container parameters
    */
   public native String getContainerAdminParameters(JNIToolsCallStatus resp);
   
   /**
    * @brief get the plugins parameters to edit by the admin tools
    * @param resp the response structure to be filled by 
    * @return XML string of the parameters by plugin
    */
   public native String getPluginAdminParameters(JNIToolsCallStatus resp);
   
   /**
    * @brief update the container parameters specified in the xml message
    * @param paramListXmlStr the parameter list to be updated
    * @param resp the response structure to be filled by 
    */
   public native void updateContainerAdminParameters(String paramListXmlStr, JNIToolsCallStatus resp);
   
   /**
    * @brief update the plugin parameters specified in the xml message
    * @param paramListXmlStr the parameter list to be updated
    * @param resp the response structure to be filled by 
    */
   public native void updatePluginAdminParameters(String paramListXmlStr, JNIToolsCallStatus resp);
}
