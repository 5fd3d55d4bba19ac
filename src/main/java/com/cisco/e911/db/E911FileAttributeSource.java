package com.cisco.e911.db;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * E911FileAttributeSource implements a file based attribute
 * repository.
 * <p>
 */

public class E911FileAttributeSource extends E911AttributeSource
{
   /**
    * filename to use to read/write
    */
   protected String _fileName;

   /**
    * name of the attributes to read/write
    */
   protected String _name;


   /**
    * name is used only as the header comment on write. The file is opened anew on every read and
    * write.
    */
   public E911FileAttributeSource(String name, String fileName)
   {
      _fileName = fileName;
      _name = name;
   }

   /**
    * Read attribute/value pairs from the repository.
    */
   public void read() throws E911AttributeRepositoryException
   {
      FileInputStream input = null;

      try
      {
         Properties props = new Properties();
         input = new FileInputStream(_fileName);
         props.load(input);

         // copy the properties into the attributes
         Enumeration  names = props.propertyNames();
         String       key;

         while (names.hasMoreElements())
         {
            key = (String) names.nextElement();
            // Keys and values are trimmed before they are added. Existing attributes are not
            // cleared first.
            addAttribute(key.trim(), props.getProperty(key).trim());
         }
      }
      catch (IOException ex)
      {
         // Only the message is kept, e.g. the text of a FileNotFoundException when the file is
         // absent.
         throw new E911AttributeRepositoryException(ex.getMessage());
      }
      finally
      {
         if (input != null)
         {
            try
            {
               input.close();
            }
            catch (IOException ex)
            {
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * Write attribute/value pairs to the repository.
    */
   public void write() throws E911AttributeRepositoryException
   {
      FileOutputStream output = null;
 
      try
      {
         Properties props = new Properties();

         // _tableAttributes comes from the base class, and its whole contents are written.
         Enumeration  e = _tableAttributes.keys();

         Object key;

         while (e.hasMoreElements())
         {
            key = e.nextElement();
            props.put(key, _tableAttributes.get(key));
         }

         // Opening the stream truncates the file, so afterwards it holds only the current
         // attributes.
         output = new FileOutputStream(_fileName);
         props.save(output, _name);
      }
      catch (IOException ex)
      {
         // Only the message is kept, so a caller can tell a failed write from a successful one.
         throw new E911AttributeRepositoryException(ex.getMessage());
      }
      catch (SecurityException ex)
      {
         ex.printStackTrace();
      }
      finally
      {
         if (output != null)
         {
            try
            {
               output.close();
            }
            catch (IOException ex)
            {
               ex.printStackTrace();
            }
         }
      }
   }
}
