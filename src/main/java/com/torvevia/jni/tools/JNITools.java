package com.torvevia.jni.tools;

import com.torvevia.jni.tools.internal.ContainerImpl;
import com.torvevia.jni.tools.internal.EnvironmentImpl;
import com.torvevia.jni.tools.internal.JNIFacade;
import com.torvevia.jni.tools.internal.ProcessImpl;
import com.torvevia.jni.tools.internal.RegistryImpl;

/**
 * Static factory for the tool modules. Each getter returns a new wrapper, and all wrappers share
 * the one JNIFacade created when this class loads.
 */
public class JNITools
{
   private static JNIFacade _jniFacade = null;
   
   /**
    * Creating the facade here runs the JNIFacade static initializer, which loads the native
    * library once before any module is handed out.
    */
   static
   {
      _jniFacade = new JNIFacade();
   }
   /**
    * Create and return an instance of the registry module
    * @return The registry instance
    */
   public static IRegistry getRegistry()
   {
      return new RegistryImpl(_jniFacade);
   }
   /**
    * Create and return an instance of the environment module
    * @return The environment instance
    */
   public static IEnvironment getEnvironment()
   {
      return new EnvironmentImpl(_jniFacade);
   }
   
   /**
    * Create and return an instance of the container module
    * @return the container intance
    */
   public static IContainer getContainer()
   {
      return new ContainerImpl(_jniFacade);
   }
   
   /**
    * Create and return an instance of the process module
    * @return the process module instance
    */
   public static IProcess getProcess()
   {
      return new ProcessImpl(_jniFacade);
   }
}
