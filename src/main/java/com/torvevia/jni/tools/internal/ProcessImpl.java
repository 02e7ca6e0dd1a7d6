package com.torvevia.jni.tools.internal;

import com.torvevia.jni.tools.IProcess;
import com.torvevia.jni.tools.JNIToolsCallStatus;
import com.torvevia.jni.tools.JNIToolsException;

/**
 * @brief Implementation of the IProcess interface
 */
public class ProcessImpl implements IProcess
{
   /**
    * Shared facade from JNITools. It is never null when built through the factory.
    */
   private JNIFacade _jniFacade = null;
   
   /**
    * Constructor
    * @param jniFacade
    */
   public ProcessImpl(JNIFacade jniFacade)
   {
      _jniFacade = jniFacade;
   }
   /**
    * @brief Is the specified process still in memory
    * @param pId the process Id 
    * @return is the process alive
    * @throws JNIToolsException
    */
   public boolean isProcessAlive(int pId) throws JNIToolsException
   {
      try 
      {
         JNIToolsCallStatus resp = new JNIToolsCallStatus();
      
         // The boolean is meaningful only if the status is SUCCEEDED. Otherwise a
         // JNIToolsException is thrown instead of returning false.
         boolean result = _jniFacade.isProcessAlive(pId, resp);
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
    * @brief Kill the specified process
    * @param pId the process Id
    * @param waitingTime Time to wait before realy killing the process
    * @return has the process been killed
    * @throws JNIToolsException
    */
   public boolean killProcess(int pId, int waitingTime) throws JNIToolsException
   {
      try 
      {
          JNIToolsCallStatus resp = new JNIToolsCallStatus();
       
          // waitingTime is passed to native code unchanged. Its unit and range are defined there.
          boolean result = _jniFacade.killProcess(pId, waitingTime, resp);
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
