package com.torvevia.jni.tools;

import java.util.Collection;
import java.util.HashMap;

/**
 * The IConatiner interface contains all the method to abstract
 * the container to plugin
 */
public interface IContainer
{
   /**
    * Set a container property
    * @param key the property name
    * @param value the property value
    * @throws JNIToolsException
    */
   public void setContainerProperty(String key, String value) throws JNIToolsException;
   
   /**
    * Get a container property
    * @return the container property
    * @throws JNIToolsException
    */
   public String getContainerProperty(String key) throws JNIToolsException;
   
   /**
    * Get the list of the plugins installed in the container
    * @return Collection of plugins name
    * @throws JNIToolsException
    */
   public Collection getPluginNames() throws JNIToolsException;
   
   /**
    * Get the list of the parameters that must be updated by the admin tools
    * @return Collection of AdminParameter
    * @throws JNIToolsException
    */
   public Collection getContainerAdminParameters() throws JNIToolsException;
   
   /**
    * Get the list of the plugins parameters that must be updated by the admin tools
    * @return HashMap (pluginName, Collection of AdminParameter)
    * @throws JNIToolsException
    */
   public HashMap getPluginAdminParameters() throws JNIToolsException;
   
   /**
    * Update the container parameters
    * @param params the list of parameters to save in the container 
    * @throws JNIToolsException
    */
   public void updateContainerAdminParameters(Collection params) throws JNIToolsException;
   
   /**
    * Update the plugins parameters
    * @param params the list of plugins parameters to save in the container 
    * @throws JNIToolsException
    */
   public void updatePluginAdminParameters(HashMap params) throws JNIToolsException;
}
