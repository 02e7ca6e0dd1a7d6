/*
 * Parses the native plugin-name XML into a collection of name strings, taken from the name
 * attribute of each plugin element under the first plugins element. External entities and DTD
 * loading are disabled in the same way as in AdminParameterListParser.
 */
package com.torvevia.jni.tools.internal;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PluginNameListParser
{
   public PluginNameListParser()
   {
      
   }
   
   public Collection parsePluginNameListXml(String pluginNameListXml) throws Exception
   {
      Collection result = new Vector();
      
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(new ByteArrayInputStream(pluginNameListXml.getBytes("UTF-8")));
      
      Element rootElement = document.getDocumentElement();
      // Matching is by tag name at any depth below the root, and only the first plugins element in
      // document order is read.
      NodeList pluginNamesList = rootElement.getElementsByTagName("plugins");
      
      if(pluginNamesList.getLength() == 0)
      {
         // no attribute
         return result;
      }
      
      Element pluginNamesElement = (Element)pluginNamesList.item(0);
      NodeList pluginNodes = pluginNamesElement.getElementsByTagName("plugin");
      
      for(int i=0; i<pluginNodes.getLength(); i++)
      {
         Element pluginElement = (Element)pluginNodes.item(i);
         String pluginName = pluginElement.getAttribute("name");
         // Duplicate names are kept, and a plugin element without a name attribute adds an empty
         // string.
         result.add(pluginName);
      }
      
      return result;
   }
}
