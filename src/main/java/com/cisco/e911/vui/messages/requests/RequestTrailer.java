package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Represents the trailer of a VU-I XML request message
 */
public class RequestTrailer {
   /**
    * Built once in the constructor and returned as is by getTrailerElement, so every caller shares
    * this one element.
    */
   private Element root = null;

   /**
    * Fixed at 1, so every trailer reports REC as 1 whatever the request holds. getRecordCount
    * returns the same value.
    */
   private static final int recordCount = 1;

   /**
    * @function	RequestTrailer
    * @description	Class constructor
    * @parameters	Document doc: the XML document object (for the creation of nodes)
    * @returns		
    * @throws		InvalidVUIMessageException
    */
   private RequestTrailer(Document doc)
      throws InvalidVUIMessageException
   {
      // All nodes come from the given document, so the element can only be appended into that
      // document's tree. DOM rejects nodes owned by another document.
      root = doc.createElement("TRL");

      Element recElement = null;
      Text recText = null;

      recElement = doc.createElement("REC");
      recText = doc.createTextNode(Integer.toString(recordCount));
      recElement.appendChild(recText);

      root.appendChild(recElement);
   }

   /**
    * @function	getTrailerElement
    * @description	Returns the DOM representation of the trailer (an Element object)
    * @parameters	
    * @returns		Element: root
    * @throws		
    */
   public Element getTrailerElement() {
      return root;
   }

   /**
    * @function	getRecordCount
    * @description	Returns the current record count
    * @parameters	
    * @returns		int: recordCount
    * @throws		
    */
   public int getRecordCount() {
      return recordCount;
   }

   /**
    * @function	serialized
    * @description	Returns the serialized form of the trailer
    * @parameters	
    * @returns		String: the serialized form of the trailer
    * @throws		IOException
    */
   public String serialized()
      throws IOException
   {
      OutputFormat formatter = new OutputFormat();
      // The output is an indented TRL element wrapping a single REC element that holds 1.
      formatter.setIndenting(true);
      formatter.setPreserveSpace(true);

      StringWriter sw = new StringWriter();
      XMLSerializer serializer = new XMLSerializer(sw, formatter);
      serializer.serialize(root);        

      return sw.toString();
   }

   /**
    * @function	toString
    * @description	Returns the serialized form of the trailer (a String object)
    * @parameters	
    * @returns	String: the serialized form of the trailer, NULL if serialization failed
    * @throws	
    */
   public String toString() {
      try {
         return serialized();
      } catch (IOException ex) {
         // A failure is printed to standard output and null is returned, so callers of toString
         // must allow for null.
         System.out.println(ex.getMessage());
         ex.printStackTrace(System.out);
      }
      return null;
   }

   /**
    * @function	constructTrailer
    * @description	Constructs a trailer object serviceable for any and all requests
    * @parameters	Document newDoc: any Document object (for the creation of nodes)
    * @returns	RequestTrailer object
    * @throws	InvalidVUIMessageException
    */
   public static RequestTrailer constructTrailer(Document newDoc)
      throws InvalidVUIMessageException
   {
      // The constructor is private, so this is the only way to get a trailer. Each call builds a
      // new element tree.
      return new RequestTrailer(newDoc);
   }

   /**
    * @function	main
    * @description	test function
    * @parameters	String[] args
    * @returns	
    * @throws	
    */
   public static void main(String[] args) {
      try {
         Document doc = new DocumentImpl();

         RequestTrailer trailer = RequestTrailer.constructTrailer(doc);
         System.out.println("Records = " + trailer.getRecordCount());
         System.out.println(trailer.serialized());
      } catch (InvalidVUIMessageException ex) {
         System.out.println(ex.getExceptionMessage());
         ex.printStackTrace(System.out);
      } catch (IOException ex) {
         System.out.println(ex.getMessage());
         ex.printStackTrace(System.out);
      }
   }
}
