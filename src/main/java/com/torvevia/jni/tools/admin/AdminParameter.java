/*
 * Holds one named administration setting as an untyped value plus an int type tag, and the typed
 * getters check that tag before casting the stored value. The tag and the value are set together,
 * by the constructor and by setValue, so a getter succeeds only when the caller asks for the type
 * that was stored. ContainerImpl writes these objects to XML and AdminParameterListParser builds
 * them from it.
 */
package com.torvevia.jni.tools.admin;

import java.util.Date;

public class AdminParameter
{
   public static final int UNDEFINED_TYPE = 0;
   public static final int STRING_TYPE = 1;
   public static final int INT_TYPE = 2;
   public static final int BOOL_TYPE = 3;
   public static final int DATE_TYPE = 4;
   public static final int DOUBLE_TYPE = 5;
   
   private String _paramName = "";
   private Object _paramValue = null;
   /**
    * Defaults to STRING_TYPE, but the only constructor overwrites it with the type it is given.
    */
   private int _paramType = STRING_TYPE;
   
   public AdminParameter(String paramName, Object paramValue, int paramType)
   {
      _paramName = paramName;
      _paramValue = paramValue;
      _paramType = paramType;
   }
   
   public String getName()
   {
      return _paramName;
   }
   
   /**
    * Replaces the value and the tag together; nothing checks that the object matches the tag, so a
    * mismatch shows up only later as a ClassCastException in the matching getter.
    */
   public void setValue(Object paramValue, int paramType)
   {
      _paramValue = paramValue;
      _paramType = paramType;
   }
   
   public Object getValue()
   {
      return _paramValue;
   }
   
   public String getStringValue() throws Exception
   {
      if(_paramType!=STRING_TYPE)
      {
         throw new Exception("type mismatch for the parameter " + _paramName);
      }
      
      return (String)_paramValue;
   }
   
   public int getIntValue() throws Exception
   {
      if(_paramType!=INT_TYPE)
      {
         throw new Exception("type mismatch for the parameter" + _paramName);
      }
      
      // The tag check runs before the cast. A value stored under INT_TYPE that is not an Integer
      // fails here with ClassCastException, and a null value fails with NullPointerException on
      // unboxing.
      return ((Integer)_paramValue).intValue();
   }
   
   public boolean getBoolValue() throws Exception
   {
      if(_paramType!=BOOL_TYPE)
      {
         throw new Exception("type mismatch for the parameter" + _paramName);
      }
      
      return ((Boolean)_paramValue).booleanValue();
   }
   
   public double getDoubleValue() throws Exception
   {
      if(_paramType!=DOUBLE_TYPE)
      {
         throw new Exception("type mismatch for the parameter" + _paramName);
      }
      
      return ((Double)_paramValue).doubleValue();
   }
   
   public Date getDateValue() throws Exception
   {
      if(_paramType!=DATE_TYPE)
      {
         throw new Exception("type mismatch for the parameter" + _paramName);
      }
      
      return (Date)_paramValue;
   }
   
   public int getType()
   {
      return _paramType;
   }
   
   

}
