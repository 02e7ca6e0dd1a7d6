/*
 * Turns XML documents returned by the native side into AdminParameter objects.
 * parseContainerAdminXml reads the first params element into a collection, and
 * parsePluginsAdminXml reads plugins/plugin/params into a map keyed by plugin name. Both build a
 * DOM with external entities and external DTD loading turned off. Both then share parseParamsXml,
 * which uses the two convert overloads to map each param element's type attribute to an
 * AdminParameter tag and its value attribute to a matching object.
 */
package com.torvevia.jni.tools.internal;

import com.torvevia.jni.tools.admin.AdminParameter;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdminParameterListParser
{
   public AdminParameterListParser()
   {
      
   }
   
   public Collection parseContainerAdminXml(String containerAdminParameters) throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // The string is encoded as UTF-8 bytes before parsing. A malformed document makes parse
      // throw, and ContainerImpl reports that as a JNIToolsException.
      Document document = builder.parse(new ByteArrayInputStream(containerAdminParameters.getBytes("UTF-8")));
      
      Element rootElement = document.getDocumentElement();
      // getElementsByTagName matches descendants at any depth, so item(0) below is the first
      // params element in document order, wherever it sits under the root.
      NodeList containerParamsList = rootElement.getElementsByTagName("params");
      
      if(containerParamsList.getLength() == 0)
      {
         // no parameters
         return new Vector<AdminParameter>();
      }
      
      Element containerParamListElement = (Element)containerParamsList.item(0);
      
      return parseParamsXml(containerParamListElement);
   }
   
   public HashMap parsePluginsAdminXml(String pluginsAdminParameters) throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(new ByteArrayInputStream(pluginsAdminParameters.getBytes("UTF-8")));
      
      Element rootElement = document.getDocumentElement();
      NodeList pluginsParamsList = rootElement.getElementsByTagName("plugins");
      
      if(pluginsParamsList.getLength() == 0)
      {
         // no parameters
         return new HashMap();
      }
      
      Element pluginsParamListElement = (Element)pluginsParamsList.item(0);
      
      HashMap result = new HashMap();
      
      NodeList pluginList = pluginsParamListElement.getElementsByTagName("plugin");
      
      for(int i=0; i<pluginList.getLength(); i++)
      {
         Element pluginElement = (Element)pluginList.item(i);
         
         // A plugin element without a name attribute gives the empty string as its key, and a
         // repeated name replaces the earlier entry in the map.
         String pluginName = pluginElement.getAttribute("name");
         
         NodeList paramsList = pluginElement.getElementsByTagName("params");
         
         if(paramsList.getLength() == 0)
         {
            // A plugin with no params element is left out of the map entirely, instead of mapping
            // to an empty collection.
            continue;
         }
         
         Element pluginParamListElement = (Element)paramsList.item(0);
         
         Collection pluginParams = parseParamsXml(pluginParamListElement);
         
         result.put(pluginName, pluginParams);
      }
      
      return result;
   }
   
   private Collection parseParamsXml(Element paramListElement) throws Exception
   {
      Collection result = new Vector();
      // Collects every param descendant in document order, including any nested deeper than a
      // direct child.
      NodeList paramsNodes = paramListElement.getElementsByTagName("param");
      
      for(int i=0; i<paramsNodes.getLength(); i++)
      {
         Element paramElement = (Element)paramsNodes.item(i);
         String paramName = paramElement.getAttribute("name");
         String paramTypeStr = paramElement.getAttribute("type");
         
         int paramType = convert(paramTypeStr);
         Object paramValue = convert(paramElement.getAttribute("value"), paramType);
         
         AdminParameter param = new AdminParameter(paramName, paramValue, paramType);
         
         result.add(param);
      }
      return result;
   }
   
   private Object convert(String value, int type)
   {
      switch(type)
      {
      case AdminParameter.STRING_TYPE:
         return value;
         
      case AdminParameter.INT_TYPE:
         // A value that is not a decimal integer, such as "abc" or "", makes parseInt throw
         // NumberFormatException, which aborts the whole parse.
         return new Integer(Integer.parseInt(value));
         
      case AdminParameter.BOOL_TYPE:
         // Any text other than "true" in some letter case gives false: "TRUE" gives true and "yes"
         // gives false.
         return new Boolean(value.equalsIgnoreCase("true"));
      }
      // Every other tag, including UNDEFINED_TYPE, stores an empty string as the value.
      return "";
   }
   
   private int convert(String sType)
   {
      // Names are compared case-sensitively, so only "String", "Integer" and "Boolean" are
      // recognised. Both "integer" and a missing type attribute (read as "") map to
      // UNDEFINED_TYPE.
      if(sType.equals("String"))
      {
         return AdminParameter.STRING_TYPE;
      }
      
      if(sType.equals("Integer"))
      {
         return AdminParameter.INT_TYPE;
      }
      
      if(sType.equals("Boolean"))
      {
         return AdminParameter.BOOL_TYPE;
      }
      
      return AdminParameter.UNDEFINED_TYPE;
   }
}
