/*
 * Implements IRegistry on top of the shared JNIFacade. Each call creates a fresh
 * JNIToolsCallStatus and invokes the native method, then turns any status other than
 * CALL_STATUS_SUCCEEDED, or any Throwable, into a JNIToolsException.
 */
package com.torvevia.jni.tools.internal;

import com.torvevia.jni.tools.IRegistry;
import com.torvevia.jni.tools.JNIToolsCallStatus;
import com.torvevia.jni.tools.JNIToolsException;

public class RegistryImpl implements IRegistry
{
   private JNIFacade _jniFacade = null;
   
   public RegistryImpl(JNIFacade jniFacade)
   {
      this._jniFacade = jniFacade;   
   }
   

   public String getRegistryKeyValue(String keyPath, String valueName) throws JNIToolsException
   {
      // The two-argument form passes an empty string as the default, so both overloads go through
      // the same native call.
      return getRegistryKeyValue(keyPath, valueName, "");
   }
   public String getRegistryKeyValue(String keyPath, String valueName, String defaultValue) throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         String result = _jniFacade.getRegistryKeyValue(keyPath, valueName, defaultValue, resp);
         if (resp.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(resp);
         }
      
         return result;
      } 
      catch (JNIToolsException e) 
      {
         // Rethrown unchanged so the native error code survives; the branch below would build a
         // new exception whose code is 0.
         throw e;
      } 
      catch (Throwable t) 
      {
         // This also catches errors such as UnsatisfiedLinkError when the native library did not
         // load, reporting them by their text alone.
         throw new JNIToolsException(t.toString());
      }
   }
   public void updateRegistryKeyValue(String keyPath, String valueName, String value) throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         _jniFacade.updateRegistryKeyValue(keyPath, valueName, value, resp);
         if (resp.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
           throw new JNIToolsException(resp);
         }
      
      } 
      catch (JNIToolsException e) 
      {
         throw e;
      } 
      catch (Throwable t) 
      {
         throw new JNIToolsException(t.toString());
      }
   }

}
