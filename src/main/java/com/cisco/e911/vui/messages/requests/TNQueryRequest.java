/*
 * Builds a TN query message whose payload element is named ALIQueryRequest and holds one CPN tag.
 * setCpn fills the tag, then constructRequest checks it is present and adds newline, header,
 * newline, Payload, newline and trailer to the inherited root. main prints the serialized result
 * through the inherited getRequestAsString.
 */
package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.CPN;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Represents a VU-I TN Query Request message
 */
public class TNQueryRequest extends RequestMessage {
   private CPN cpn = null;

   /**
    * @function	TNQueryRequest
    * @description	Class constructor
    * @parameters	
    * @returns	
    * @throws	InvalidVUIMessageException
    */
   public TNQueryRequest() throws InvalidVUIMessageException {
      super();
   }

   public void constructRequest()
      throws InvalidVUIMessageException
   {
      // Construct aliquery request
      if (cpn == null) {
         // Thrown before any node is created or appended, so a failed call leaves root untouched.
         throw new InvalidVUIMessageException("ALIQueryRequest", "Calling Party Number is empty");
      }

      Element elemCPN = null;
      Text newlineText = doc.createTextNode("\n");

      elemCPN = cpn.getXMLElement(doc);

      Element elemPayload = doc.createElement("Payload");
      Element elemRequest = doc.createElement("ALIQueryRequest");

      // Root attributes
      Attr versionAttr = doc.createAttribute("ver");
      versionAttr.setNodeValue("1.0");
      elemRequest.setAttributeNode(versionAttr);

      elemRequest.appendChild(elemCPN);

      elemPayload.appendChild(elemRequest);

      root.appendChild(doc.createTextNode("\n"));
      root.appendChild(header.getHeaderElement());
      root.appendChild(doc.createTextNode("\n"));
      root.appendChild(elemPayload);
      // newlineText is used only once; a fresh node fills the first gap, because a DOM node can
      // sit in only one place in the tree.
      root.appendChild(newlineText);
      root.appendChild(trailer.getTrailerElement());
   }

   public CPN getCPN() {
      return cpn;
   }

   /**
    * The first call creates the CPN tag; later calls reuse it through setValue, so an object
    * returned earlier by getCPN sees the new value.
    */
   public void setCpn(String value)
      throws InvalidVUITagException
   {
      if (cpn == null) {
         cpn = new CPN(value);
      } else {
         cpn.setValue(value);
      }
   }

   /**
    * @function	main
    * @description	Test function
    * @parameters	String[] args
    * @returns		
    * @throws		
    */
   public static void main(String[] args) {
      try {
         TNQueryRequest request = new TNQueryRequest();

         request.setCpn("5550192");

         request.constructRequest();

         System.out.println(request.getRequestAsString());
      } catch (IOException ex) {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
      } catch (Exception ex) {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
      }
   }
}
