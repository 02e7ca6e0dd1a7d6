/*
 * Walks through the four JNITools modules in turn: it prints environment values, writes and reads
 * back a registry value and a container property, then lists admin parameters for each plugin and
 * for the container. Plugin parameters come from one map, fetched once and looked up by each name
 * that getPluginNames returns. With a process id argument, it reports whether that process is
 * alive and then asks to kill it, passing 1000 as the second argument.
 */
import com.torvevia.jni.tools.IContainer;
import com.torvevia.jni.tools.IEnvironment;
import com.torvevia.jni.tools.IProcess;
import com.torvevia.jni.tools.IRegistry;
import com.torvevia.jni.tools.JNITools;
import com.torvevia.jni.tools.admin.AdminParameter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The library's example: what a plugin does with each module of JNITools. Given a process id as
 * its argument, it also kills that process.
 */
public class JNIToolsExample
{
   public static void main(String[] args) throws Exception
   {
      IEnvironment environment = JNITools.getEnvironment();
      System.out.println("root storage directory: " + environment.getRootStorageDirectory());
      System.out.println("temporary directory: " + environment.getTemporaryDirectory());
      System.out.println("process id: " + environment.getProcessId());
      System.out.println("CPU time: " + environment.getCPUTime() + " s");
      System.out.println("VM size: " + environment.getVMSize() + " MB");

      IRegistry registry = JNITools.getRegistry();
      registry.updateRegistryKeyValue("Software\\Example", "greeting", "hello");
      System.out.println("registry Software\\Example greeting: " + registry.getRegistryKeyValue("Software\\Example", "greeting"));

      IContainer container = JNITools.getContainer();
      container.setContainerProperty("example.started", "yes");
      System.out.println("container property example.started: " + container.getContainerProperty("example.started"));

      // A plugin name with no entry in this map gives null from get, and printParameters skips it.
      HashMap pluginParameters = container.getPluginAdminParameters();
      Iterator names = container.getPluginNames().iterator();
      while (names.hasNext())
      {
         Object name = names.next();
         System.out.println("plugin " + name);
         printParameters((Collection)pluginParameters.get(name));
      }
      System.out.println("container admin parameters");
      printParameters(container.getContainerAdminParameters());

      // The process module is used only when an argument is given. A non-numeric argument makes
      // parseInt throw NumberFormatException, which main lets propagate.
      if (args.length > 0)
      {
         IProcess process = JNITools.getProcess();
         int pId = Integer.parseInt(args[0]);
         System.out.println("process " + pId + " alive: " + process.isProcessAlive(pId));
         System.out.println("process " + pId + " killed: " + process.killProcess(pId, 1000));
      }
   }

   /**
    * Print the name, type and value of each parameter
    * @param params Collection of AdminParameter, or null
    */
   private static void printParameters(Collection params)
   {
      // Null means there is nothing to print, as for a plugin name that is absent from the
      // parameter map.
      if (params == null)
      {
         return;
      }
      Iterator it = params.iterator();
      while (it.hasNext())
      {
         // The cast requires every element to be an AdminParameter. Any other element throws
         // ClassCastException.
         AdminParameter param = (AdminParameter)it.next();
         System.out.println("   " + param.getName() + " (type " + param.getType() + "): " + param.getValue());
      }
   }
}
