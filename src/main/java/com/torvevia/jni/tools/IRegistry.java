package com.torvevia.jni.tools;

/**
 * The IRegistry interface contains all the method to
 * use the registry from the plugin
 */
public interface IRegistry
{
   /**
    * define the value as a string value 
    */
   public static final int REGISTRY_KEY_VALUE_STRING_TYPE = 1;
   /**
    * Define the value as a 4byte number value
    */
   public static final int REGISTRY_KEY_VALUE_DWORD_TYPE = 2;
   
   /**
    * Get a registry key value
    * @param keyPath the registry key path
    * @param valueName the registry value name
    * @return the registry value
    * @throws JNIToolsException
    */
   public String getRegistryKeyValue(String keyPath, String valueName) throws JNIToolsException;
   
   /**
    * Get a registry key value
    * @param keyPath the registry key path
    * @param valueName the registry value name
    * @param defaultValue the default value in case the key value doesn't exist
    * @return the registry value
    * @throws JNIToolsException
    */
   public String getRegistryKeyValue(String keyPath, String valueName, String defaultValue) throws JNIToolsException;
   
   /**
    * Update or create a registry key value
    * @param keyPath the registry key path
    * @param valueName the registry value name
    * @param value the value to be set in the registry
    * @throws JNIToolsException
    */
   public void updateRegistryKeyValue(String keyPath, String valueName, String value) throws JNIToolsException;
}
