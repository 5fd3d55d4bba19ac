/*
 * Builds a SecondaryStatusRequest XML message on the DOM document and root inherited from
 * RequestMessage. Callers set the record limit, continuation id, CPN list, begin date and request
 * type through validating setters, then call constructRequest, which wraps the fields in a Payload
 * element placed between the inherited header and trailer. main reads the result through the
 * inherited getRequestAsString. The begin date must be set before constructRequest, because it is
 * always formatted.
 */
package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.CPN;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Represents a VU-I Secondary Status Request message
 */
public class SecondaryStatusRequest extends RequestMessage {
   /**
    * The Z is a quoted literal, so it is correct only because constructRequest sets the formatter
    * to UTC; a time of 12:30:05.250 UTC ends in T12:30:05.250Z.
    */
   private static final String _dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
   /**
    * Upper bound used by setCpnList; its error message spells out 25 separately, so both must
    * change together.
    */
   private static int _maxCPNs = 25;

   /**
    * Written as the recordLimit attribute; stays 100 unless setRecLimit accepts another value.
    */
   private int recLimit = 100;
   private String queryId = null;
   /**
    * Null means no CPNList element is written; setCpnList stores only 1 to 25 entries.
    */
   private Vector<CPN> cpnlist = null;
   private String requestType = null;
   private Date beginDate = null;

   /**
    * @function	SecondaryStatusRequest
    * @description	Class constructor
    * @parameters	
    * @returns	
    * @throws	InvalidVUIMessageException
    */
   public SecondaryStatusRequest() throws InvalidVUIMessageException {
      super();
   }

   /**
    * Appends to the inherited root without clearing it. The request element gets attributes ver,
    * recordLimit and, if set, continuation, then children CPNList, BeginDate and RequestType, with
    * CPNList and RequestType left out while their fields are null.
    */
   public void constructRequest()
      throws InvalidVUIMessageException
   {
      Element elemRequest = null;
      Text newlineText = doc.createTextNode("\n");

      Element elemPayload = doc.createElement("Payload");
      elemRequest = doc.createElement("SecondaryStatusRequest");

      Attr versionAttr = doc.createAttribute("ver");
      versionAttr.setNodeValue("1.0");
      elemRequest.setAttributeNode(versionAttr);

      Attr recLimitAttr = doc.createAttribute("recordLimit");
      recLimitAttr.setNodeValue(Integer.toString(recLimit));
      elemRequest.setAttributeNode(recLimitAttr);

      if (queryId != null && queryId.length() > 0) {
         Attr qidAttr = doc.createAttribute("continuation");
         qidAttr.setNodeValue(queryId);
         elemRequest.setAttributeNode(qidAttr);
      }

      if (cpnlist != null) {
         Element elemCpnList = doc.createElement("CPNList");

         Iterator<CPN> iter = cpnlist.iterator();
         while (iter.hasNext()) {
            CPN cpn = iter.next();
            Element elemCpn = cpn.getXMLElement(doc);
            elemCpnList.appendChild(elemCpn);
         }
         elemRequest.appendChild(elemCpnList);
      }

      Element elemBeginDate = doc.createElement("BeginDate");
      // A new formatter per call, set to UTC so the literal Z suffix matches.
      SimpleDateFormat sd = new SimpleDateFormat(_dateFormat);
      sd.setTimeZone(TimeZone.getTimeZone("UTC"));
      Text txtDate = doc.createTextNode(sd.format(beginDate));
      elemBeginDate.appendChild(txtDate);
      elemRequest.appendChild(elemBeginDate);

      if (requestType != null) {
         Element elemReqType = doc.createElement("RequestType");
         Text txtType = doc.createTextNode(requestType);
         elemReqType.appendChild(txtType);
         elemRequest.appendChild(elemReqType);
      }

      elemPayload.appendChild(elemRequest);

      root.appendChild(newlineText);
      root.appendChild(header.getHeaderElement());
      root.appendChild(doc.createTextNode("\n"));
      root.appendChild(elemPayload);
      root.appendChild(doc.createTextNode("\n"));
      root.appendChild(trailer.getTrailerElement());
   }

   public Date getBeginDate() {
      return beginDate;
   }

   /**
    * Null is ignored, so an earlier date cannot be unset.
    */
   public void setBeginDate(Date d) {
      if (d != null) {
         beginDate = d;
      }
   }

   public String getRequestType() {
      return requestType;
   }

   /**
    * Accepts only these five exact, case-sensitive strings; anything else throws and keeps the
    * current type. s must be non-null, since equals is called on it.
    */
   public void setRequestType(String s)
      throws InvalidVUIMessageException
   {
      if (s.equals("911 DB Status")						||
            s.equals("Assumed Confirmed")				||
            s.equals("Error Corrected")				||
            s.equals("Error Deleted")					||
            s.equals("Error Referred"))
      {
         requestType = s;
      } else {
         throw new InvalidVUIMessageException("SecondaryStatusRequest", "Invalid request type");
      }
   }

   /**
    * Returns the stored vector itself, so caller changes alter what constructRequest writes.
    */
   public Vector<CPN> getCpnList() {
      return cpnlist;
   }

   /**
    * Null, empty or more than 25 entries throw before anything is stored; otherwise each string
    * becomes a CPN tag in order, and CPN validation errors propagate.
    */
   public void setCpnList(Vector<String> v)
      throws InvalidVUITagException, InvalidVUIMessageException
   {
      if (v == null || v.isEmpty()) {
         throw new InvalidVUIMessageException("SecondaryStatusRequest", "CPN List is empty");
      } else if (v.size() > _maxCPNs) {
         throw new InvalidVUIMessageException("SecondaryStatusRequest", "CPN List has more than 25 numbers");
      } else {
         cpnlist = new Vector<CPN>(v.size());
         Iterator<String> iter = v.iterator();
         while (iter.hasNext()) {
            String strCpn = iter.next();
            cpnlist.add(new CPN(strCpn));
         }
      }
   }

   public int getRecLimit() {
      return recLimit;
   }

   /**
    * Inclusive bounds: 0 and 100 are stored, -1 and 101 throw.
    */
   public void setRecLimit(int recLimit)
      throws InvalidVUIMessageException
   {
      if (recLimit < 0 || recLimit > 100) {
         throw new InvalidVUIMessageException("SecondaryStatusRequest", "Invalid record limit: " + Integer.toString(recLimit));
      } else {
         this.recLimit = recLimit;
      }

   }

   public String getQueryId() {
      return queryId;
   }

   /**
    * Rejects null and empty, so a set id is always written as continuation.
    */
   public void setQueryId(String queryId)
      throws InvalidVUIMessageException
   {
      if (queryId == null || queryId.length() <= 0) {
         throw new InvalidVUIMessageException("SecondaryStatusRequest", "Query Id cannot be empty");
      } else {
         this.queryId = queryId;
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
      // Builds a request with three CPNs and the current time, prints the getters and the
      // serialized message.
      try {
         SecondaryStatusRequest request = new SecondaryStatusRequest();
         request.setRecLimit(45);
         request.setQueryId("Jo");
         request.setBeginDate(new Date());
         request.setRequestType("Assumed Confirmed");

         Vector<String> v = new Vector<String>();
         v.add("123");
         v.add("567");
         v.add("890");
         request.setCpnList(v);

         request.constructRequest();

         System.out.println(request.getQueryId());
         System.out.println(request.getRecLimit());
         System.out.println(request.getBeginDate());
         System.out.println(request.getRequestType());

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
