package com.torvevia.jni.tools.internal;

import com.torvevia.jni.tools.IEnvironment;
import com.torvevia.jni.tools.JNIToolsCallStatus;
import com.torvevia.jni.tools.JNIToolsException;

/**
 * @brief Implementation of the IEnvironment interface
 */
public class EnvironmentImpl implements IEnvironment
{
   
   /**
    * Shared facade from JNITools. Each call allocates its own status object, so calls do not share
    * status state.
    */
   private JNIFacade _jniFacade = null;
   
  
   /**
    * Constructor
    * @param jniFacade
    */
   public EnvironmentImpl(JNIFacade jniFacade)
   {
      _jniFacade = jniFacade;
   }
   
   /**
    * @brief Get the absolute path of the temporary directory of the container
    * @return the temporary directory path
    * @throws JNIToolsException
    */
   public String getTemporaryDirectory() throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         String result = _jniFacade.getTemporaryDirectory(resp);
         // The result is ignored unless the native code marks the call SUCCEEDED, because on
         // failure it may be null or meaningless.
         if (resp.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(resp);
         }
      
         return result;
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
   
   /**
    * @brief Get the current process ID
    * @return the process id
    * @throws JNIToolsException
    */
   public int getProcessId() throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         int result = _jniFacade.getProcessId(resp);
         if (resp.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(resp);
         }
      
         return result;
      } 
      catch (JNIToolsException e) 
      {
         throw e;
      } 
      catch (Throwable t) 
      {
         // Java-side errors such as UnsatisfiedLinkError, when the native library failed to load,
         // end up here as message-only exceptions.
         throw new JNIToolsException(t.toString());
      }
   }
   
   /**
    * @brief Get the application root storage directory
    * @return the storage directory path
    * @throws JNIToolsException
    */
   public String getRootStorageDirectory() throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         String result = _jniFacade.getRootStorageDirectory(resp);
         if (resp.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(resp);
         }
      
         return result;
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
   
   /**
    * @brief Get the user a system cpu time
    * @return the cpu time
    * @throws JNIToolsException
    */
   public double getCPUTime() throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         // The unit is whatever the native code returns. Only the success status is checked here.
         double result = _jniFacade.getCPUTime(resp);
         if (resp.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(resp);
         }
      
         return result;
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
   
   /**
    * @brief Get the VMSize allocated by the process
    * @return the VM size in MB
    * @throws JNIToolsException
    */
   public double getVMSize() throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         // A double in MB per the interface, so fractional megabytes are possible.
         double result = _jniFacade.getVMSize(resp);
         if (resp.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(resp);
         }
      
         return result;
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
