/*
 * Each test fetches a module from JNITools, makes a change through the native library and checks
 * what it reads back, including the failure each call is expected to report. The environment,
 * registry and container tests share storage under the root directory named by JNITOOLS_ROOT,
 * which must be set. The last test writes container.xml there directly, so container reads that
 * follow it see that file.
 */
package com.torvevia.jni.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torvevia.jni.tools.admin.AdminParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * One test a job of the library, each through JNITools on the built native library, then the
 * rules the jobs rest on
 */
public class JNIToolsTest
{
   @Test
   public void registryValueIsUpdatedAndRead() throws Exception
   {
      IRegistry registry = JNITools.getRegistry();
      registry.updateRegistryKeyValue("Software\\Torvevia\\Test", "colour", "blue");

      assertEquals("blue", registry.getRegistryKeyValue("Software\\Torvevia\\Test", "colour"));
      // With the three-argument form, a missing value comes back as the given default. With the
      // two-argument form it comes back as an empty string.
      assertEquals("none", registry.getRegistryKeyValue("Software\\Torvevia\\Test", "absent", "none"));
      assertEquals("", registry.getRegistryKeyValue("Software\\Torvevia\\Test", "absent"));
   }

   @Test
   public void environmentValuesComeFromTheProcessAndTheRoot() throws Exception
   {
      IEnvironment environment = JNITools.getEnvironment();

      // If JNITOOLS_ROOT is unset, getenv returns null and new File throws NullPointerException.
      // Comparing canonical paths lets a relative or linked root still match.
      assertEquals(new File(System.getenv("JNITOOLS_ROOT")).getCanonicalPath(), environment.getRootStorageDirectory());
      assertTrue(new File(environment.getTemporaryDirectory()).isDirectory());
      assertEquals(ProcessHandle.current().pid(), environment.getProcessId());
      // CPU time and VM size vary from run to run, so they are only required to be positive.
      assertTrue(environment.getCPUTime() > 0);
      assertTrue(environment.getVMSize() > 0);
   }

   @Test
   public void containerPropertyIsSetAndRead() throws Exception
   {
      IContainer container = JNITools.getContainer();
      container.setContainerProperty("owner", "plugin A");

      assertEquals("plugin A", container.getContainerProperty("owner"));
      // A property that was never set must throw with CALL_STATUS_FAILED rather than return null
      // or an empty string.
      JNIToolsException e = assertThrows(JNIToolsException.class, () -> container.getContainerProperty("never set"));
      assertEquals(JNIToolsCallStatus.CALL_STATUS_FAILED, e.getErrorCode());
   }

   @Test
   public void pluginAdminParametersAreSavedAndRead() throws Exception
   {
      IContainer container = JNITools.getContainer();
      HashMap<String, Collection<AdminParameter>> plugins = new HashMap<>();
      // The quotes and ampersand in the title check that the saved form keeps characters that are
      // special in XML, the format of container.xml in the last test.
      plugins.put("reporter", Arrays.asList(new AdminParameter("title", "\"Q1\" & more", AdminParameter.STRING_TYPE),
                                            new AdminParameter("pages", Integer.valueOf(12), AdminParameter.INT_TYPE)));
      plugins.put("mailer", Arrays.asList(new AdminParameter("enabled", Boolean.TRUE, AdminParameter.BOOL_TYPE)));
      container.updatePluginAdminParameters(plugins);

      assertEquals(plugins.keySet(), new HashSet<>(container.getPluginNames()));
      HashMap read = container.getPluginAdminParameters();
      // The test copies the collection into a list to index it by position. This relies on the
      // read collection keeping the saved order: title first, then pages.
      List<AdminParameter> reporter = new ArrayList<>((Collection<AdminParameter>)read.get("reporter"));
      assertEquals("\"Q1\" & more", reporter.get(0).getStringValue());
      assertEquals(12, reporter.get(1).getIntValue());
      assertTrue(((AdminParameter)((Collection)read.get("mailer")).iterator().next()).getBoolValue());
   }

   @Test
   public void containerAdminParametersAreSavedAndRead() throws Exception
   {
      IContainer container = JNITools.getContainer();
      container.updateContainerAdminParameters(Arrays.asList(new AdminParameter("host", "localhost", AdminParameter.STRING_TYPE),
                                                             new AdminParameter("port", Integer.valueOf(8080), AdminParameter.INT_TYPE),
                                                             new AdminParameter("secure", Boolean.FALSE, AdminParameter.BOOL_TYPE),
                                                             new AdminParameter("other", null, AdminParameter.UNDEFINED_TYPE)));

      // Parameters must come back in the order they were saved. The UNDEFINED_TYPE parameter saved
      // with a null value reads back with an empty string value.
      Iterator it = container.getContainerAdminParameters().iterator();
      assertEquals("localhost", ((AdminParameter)it.next()).getStringValue());
      assertEquals(8080, ((AdminParameter)it.next()).getIntValue());
      assertFalse(((AdminParameter)it.next()).getBoolValue());
      AdminParameter other = (AdminParameter)it.next();
      assertEquals(AdminParameter.UNDEFINED_TYPE, other.getType());
      assertEquals("", other.getValue());
      assertFalse(it.hasNext());
   }

   @Test
   public void processIsFoundAliveAndKilled() throws Exception
   {
      IProcess process = JNITools.getProcess();
      // The test starts a real sleep process, so a sleep command must be on the path. Its long pid
      // is narrowed to the int that IProcess takes.
      int pId = (int)new ProcessBuilder("sleep", "300").start().pid();

      assertTrue(process.isProcessAlive(pId));
      assertTrue(process.killProcess(pId, 1000));
      // Death may lag the kill call, so the test polls up to 100 times at 20 ms, about 2 s, before
      // asserting the process is gone.
      for (int i = 0; i < 100 && process.isProcessAlive(pId); i++)
      {
         Thread.sleep(20);
      }
      assertFalse(process.isProcessAlive(pId));
      // Killing a process that is already dead returns false rather than throwing, while pid 0
      // makes isProcessAlive throw.
      assertFalse(process.killProcess(pId, 1000));
      assertThrows(JNIToolsException.class, () -> process.isProcessAlive(0));
   }

   @Test
   public void adminParametersKeepToTheirTypes() throws Exception
   {
      AdminParameter port = new AdminParameter("port", Integer.valueOf(80), AdminParameter.INT_TYPE);
      // The value is stored as an INT_TYPE, so reading it as a string must throw.
      assertThrows(Exception.class, () -> port.getStringValue());

      String root = JNITools.getEnvironment().getRootStorageDirectory();
      // The Integer parameter's value "eighty" cannot be parsed, so reading container admin
      // parameters must fail with JNIToolsException. This write replaces any container.xml saved
      // before.
      Files.writeString(new File(root, "container.xml").toPath(),
                        "<container><params><param name=\"port\" type=\"Integer\" value=\"eighty\" /></params></container>");
      assertThrows(JNIToolsException.class, () -> JNITools.getContainer().getContainerAdminParameters());
   }
}
