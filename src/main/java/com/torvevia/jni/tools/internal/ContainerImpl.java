/*
 * Implements IContainer by calling the shared JNIFacade natives, each time with a new
 * JNIToolsCallStatus that the native side fills. Reads either pass the returned string straight
 * through or hand the returned XML to PluginNameListParser or AdminParameterListParser. Updates go
 * the other way: they render AdminParameter collections into an indented XML document with escaped
 * attributes and pass it to the native update call. In every public method, a status other than
 * CALL_STATUS_SUCCEEDED becomes a JNIToolsException carrying the native code and message, and any
 * other Throwable is wrapped into one with its text.
 */
package com.torvevia.jni.tools.internal;

import com.torvevia.jni.tools.IContainer;
import com.torvevia.jni.tools.JNIToolsCallStatus;
import com.torvevia.jni.tools.JNIToolsException;
import com.torvevia.jni.tools.admin.AdminParameter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContainerImpl implements IContainer
{
   /**
    * JNITools creates one static facade and passes that same instance to every module it hands
    * out.
    */
   private JNIFacade _jniFacade = null;
   
   public ContainerImpl(JNIFacade jniFacade)
   {
      this._jniFacade = jniFacade;
   }

   public String getContainerProperty(String key) throws JNIToolsException
   {
      try
      {
         JNIToolsCallStatus callStatus = new JNIToolsCallStatus();
         String value = _jniFacade.getContainerProperty(key, callStatus);
         
         // The status starts as CALL_STATUS_UNDEFINED, so a native call that never sets the code
         // counts as a failure, just as an explicit CALL_STATUS_FAILED does.
         if(callStatus.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(callStatus);
         }
         
         return value;
      }
      catch(JNIToolsException e)
      {
         // Rethrown as is so the native error code is kept. Without this catch, the Throwable
         // branch below would wrap it, and the String constructor leaves the code at 0.
         throw e;
      }
      catch(Throwable t)
      {
         // This covers runtime failures such as UnsatisfiedLinkError when the native library did
         // not load, which JNIFacade only reports on standard error.
         throw new JNIToolsException(t.toString());
      }
   }
   public void setContainerProperty(String key, String value) throws JNIToolsException
   {
      try
      {
         JNIToolsCallStatus callStatus = new JNIToolsCallStatus();
         _jniFacade.setContainerProperty(key, value, callStatus);
         
         if(callStatus.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(callStatus);
         }
      }
      catch(JNIToolsException e)
      {
         throw e;
      }
      catch(Throwable t)
      {
         throw new JNIToolsException(t.toString());
      }
   }
   public Collection getPluginNames() throws JNIToolsException
   {
      try
      {
         JNIToolsCallStatus callStatus = new JNIToolsCallStatus();
         String pluginNamesXmlStr = _jniFacade.getPluginNames(callStatus);
         
         if(callStatus.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(callStatus);
         }
         
         PluginNameListParser parser = new PluginNameListParser();
         
         return parser.parsePluginNameListXml(pluginNamesXmlStr);
      }
      catch(JNIToolsException e)
      {
         throw e;
      }
      catch(Throwable t)
      {
         // This branch also catches failures of the native call itself, not only parser errors, so
         // the message prefix does not by itself show that the XML was at fault.
         throw new JNIToolsException("unable to parse the XML retrieved from JNI : " + t.toString());
      }
   }
   public Collection getContainerAdminParameters() throws JNIToolsException
   {
      try
      {
         JNIToolsCallStatus callStatus = new JNIToolsCallStatus();
         String adminParametersXmlStr = _jniFacade.getContainerAdminParameters(callStatus);
         
         if(callStatus.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(callStatus);
         }
         
         AdminParameterListParser parser = new AdminParameterListParser();
         
         return parser.parseContainerAdminXml(adminParametersXmlStr);
      }
      catch(JNIToolsException e)
      {
         throw e;
      }
      catch(Throwable t)
      {
         throw new JNIToolsException("unable to parse the XML retrieved from JNI : " + t.toString());
      }
   }
   
   public HashMap getPluginAdminParameters() throws JNIToolsException
   {
      try
      {
         JNIToolsCallStatus callStatus = new JNIToolsCallStatus();
         String adminParametersXmlStr = _jniFacade.getPluginAdminParameters(callStatus);
         
         if(callStatus.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(callStatus);
         }
         
         AdminParameterListParser parser = new AdminParameterListParser();
         
         return parser.parsePluginsAdminXml(adminParametersXmlStr);
      }
      catch(JNIToolsException e)
      {
         throw e;
      }
      catch(Throwable t)
      {
         throw new JNIToolsException("unable to parse the XML retrieved from JNI : " + t.toString());
      }
   }
   public void updateContainerAdminParameters(Collection params) throws JNIToolsException
   {
      // The document is built before the try block. A null collection, or an element that is not
      // an AdminParameter, therefore raises NullPointerException or ClassCastException directly
      // instead of a JNIToolsException.
      String paramListXmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
      paramListXmlStr += "<container>\n";
      
      // container parameters
      paramListXmlStr += getAdminParameterList(params, 1);
      
      paramListXmlStr += "</container>\n";
      
      try
      {
         JNIToolsCallStatus callStatus = new JNIToolsCallStatus();
         
         _jniFacade.updateContainerAdminParameters(paramListXmlStr, callStatus);
         
         if(callStatus.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(callStatus);
         }
         
      }
      catch(JNIToolsException e)
      {
         throw e;
      }
      catch(Throwable t)
      {
         throw new JNIToolsException(t.toString());
      }
   }
   
   /**
    * Writes container/plugins/plugin/params, the same nesting that parsePluginsAdminXml reads.
    * Every map value must be a Collection of AdminParameter.
    */
   public void updatePluginAdminParameters(HashMap params) throws JNIToolsException
   {
      String paramListXmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
      paramListXmlStr += "<container>\n";
      
      // plugins parameters
      paramListXmlStr += indent(1) + "<plugins>\n";
      
      Iterator it = params.entrySet().iterator();
      
      while(it.hasNext())
      {
         Map.Entry pairs = (Map.Entry)it.next();
         Object pluginName = pairs.getKey();
         // escapeXml turns the key into text with String.valueOf, so a key that is not a String is
         // written using its toString.
         paramListXmlStr += indent(2) + "<plugin name=\"" + escapeXml(pluginName) + "\" >\n";
         // The plugins appear in the XML in the map's iteration order, which HashMap does not fix.
         Collection pluginParams = (Collection)pairs.getValue();
         
         paramListXmlStr += getAdminParameterList(pluginParams, 3);
         
         paramListXmlStr += indent(2) + "</plugin>\n";
      }
      paramListXmlStr += indent(1) + "</plugins>\n";
      
      paramListXmlStr += "</container>\n";
      
      try
      {
         JNIToolsCallStatus callStatus = new JNIToolsCallStatus();
         
         _jniFacade.updatePluginAdminParameters(paramListXmlStr, callStatus);
         
         if(callStatus.getErrorCode() != JNIToolsCallStatus.CALL_STATUS_SUCCEEDED)
         {
            throw new JNIToolsException(callStatus);
         }
      }
      catch(JNIToolsException e)
      {
         throw e;
      }
      catch(Throwable t)
      {
         throw new JNIToolsException(t.toString());
      }
   }
   
   /**
    * Example: at indentationLevel 1, a parameter named "a&b" of INT_TYPE holding 5 gives four
    * spaces and <params>, then eight spaces and <param name="a&amp;b" type="Integer" value="5" />,
    * then the closing tag. An empty collection yields only the opening and closing tags.
    */
   private String getAdminParameterList(Collection params, int indentationLevel)
   {
      String result = indent(indentationLevel) + "<params>\n";
      
      Iterator it = params.iterator();
      while(it.hasNext())
      {
         AdminParameter param = (AdminParameter)it.next();
         result += indent(indentationLevel+1) + "<param name=\"";
         result += escapeXml(param.getName());
         result += "\" type=\"";
         result += convertAdminParameterType(param.getType());
         result += "\" value=\"";
         // Only the name and the value are escaped; the type always comes from the fixed names in
         // convertAdminParameterType.
         result += escapeXml(convertAdminParameterValue(param));
         result +="\" />\n";
      }
      result += indent(indentationLevel) + "</params>\n";
      
      return result;
   }
   
   /**
    * Escape the XML special characters of a value written in an attribute
    */
   private String escapeXml(Object value)
   {
      // String.valueOf turns null into the text "null", so a STRING_TYPE parameter holding null is
      // written as value="null".
      String result = String.valueOf(value);
      // "&" must be replaced first. Otherwise the ampersands added by the later replacements would
      // be escaped again, turning "<" into "&amp;lt;".
      result = result.replace("&", "&amp;");
      result = result.replace("<", "&lt;");
      result = result.replace(">", "&gt;");
      result = result.replace("\"", "&quot;");
      result = result.replace("'", "&apos;");
      return result;
   }
   
   private String indent(int level)
   {
      String result = "";
      // Each level adds four spaces; for example, level 3 gives twelve.
      for(int i=0; i<level; i++)
      {
         result += "    ";
      }

      return result;
   }
   
   /**
    * DOUBLE_TYPE, DATE_TYPE and UNDEFINED_TYPE values are written as an empty string. Together
    * with the "Undefined" type name, the parser reads them back as UNDEFINED_TYPE with an empty
    * value.
    */
   private String convertAdminParameterValue(AdminParameter param)
   {
      switch(param.getType())
      {
      case AdminParameter.STRING_TYPE:
         return (String)param.getValue();
         
      case AdminParameter.INT_TYPE:
         return ((Integer)param.getValue()).toString();
         
      case AdminParameter.BOOL_TYPE:
         // Unboxing a null Boolean here throws NullPointerException.
         return (Boolean)param.getValue() ? "true" : "false";
      }
      
      return "";
   }
   
   /**
    * These names match the strings AdminParameterListParser.convert(String) accepts, so String,
    * Integer and Boolean parameters keep their type when read back.
    */
   private String convertAdminParameterType(int paramType)
   {
      switch(paramType)
      {
      case AdminParameter.STRING_TYPE:
         return "String";
         
      case AdminParameter.INT_TYPE:
         return "Integer";
         
      case AdminParameter.BOOL_TYPE:
         return "Boolean";
      }
      
      return "Undefined";
   }
}
