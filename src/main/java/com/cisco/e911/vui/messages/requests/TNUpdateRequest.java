/*
 * Builds a TN update message whose payload element is named ALIUpdateRequest, with a FOC attribute
 * and up to 22 VU-I tag children. Each tag field has a setter that creates the tag object on first
 * use and updates it afterwards. constructRequest then checks FOC and the mandatory tags, appends
 * the tags in a fixed order and adds header, Payload and trailer to the inherited root. A missing
 * mandatory tag throws InvalidVUIMessageException naming the field, while an unset optional tag is
 * simply left out.
 */
package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.CLS;
import com.cisco.e911.vui.tags.CMT;
import com.cisco.e911.vui.tags.CPD;
import com.cisco.e911.vui.tags.CPF;
import com.cisco.e911.vui.tags.CPN;
import com.cisco.e911.vui.tags.CUS;
import com.cisco.e911.vui.tags.EXC;
import com.cisco.e911.vui.tags.HNO;
import com.cisco.e911.vui.tags.HNS;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.LOC;
import com.cisco.e911.vui.tags.MCN;
import com.cisco.e911.vui.tags.MTN;
import com.cisco.e911.vui.tags.NAM;
import com.cisco.e911.vui.tags.ORD;
import com.cisco.e911.vui.tags.POD;
import com.cisco.e911.vui.tags.PRD;
import com.cisco.e911.vui.tags.STA;
import com.cisco.e911.vui.tags.STN;
import com.cisco.e911.vui.tags.STS;
import com.cisco.e911.vui.tags.TAR;
import com.cisco.e911.vui.tags.TYS;
import com.cisco.e911.vui.tags.ZIP;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Represents a VU-I TN Update message
 */
public class TNUpdateRequest extends RequestMessage {
   /**
    * Written as the FOC attribute; setFoc and constructRequest both accept only C, D or I.
    */
   private String foc = null;
   /**
    * A null tag field means not set. No code here sets a field back to null, so an optional tag,
    * once set, is always written.
    */
   private CPN cpn = null;
   private HNO hno = null;
   private HNS hns = null;
   private PRD prd = null;
   private STN stn = null;
   private MCN mcn = null;
   private STA sta = null;
   private LOC loc = null;
   private STS sts = null;
   private POD pod = null;
   private NAM nam = null;
   private CLS cls = null;
   private TYS tys = null;
   private EXC exc = null;
   private MTN mtn = null;
   private ORD ord = null;
   private CPD cpd = null;
   private CPF cpf = null;
   private ZIP zip = null;
   private CUS cus = null;
   private CMT cmt = null;
   private TAR tar = null;

   /**
    * @function	TNUpdateRequest
    * @description	Class constructor
    * @parameters	
    * @returns	
    * @throws	InvalidVUIMessageException
    */
   public TNUpdateRequest() throws InvalidVUIMessageException {
      super();
   }

   /**
    * FOC is checked again because it starts null and only setFoc validates it, so an unset FOC
    * throws here. Tags are checked in output order, so the first missing mandatory tag in that
    * order is the one reported.
    */
   public void constructRequest()
      throws InvalidVUIMessageException, InvalidVUITagException
   {
      if (foc == null || foc.length() == 0) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "FOC cannot be empty");
      } else if (!foc.equals("C") && !foc.equals("D") && !foc.equals("I")) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Invalid value of FOC (" + foc + ")");
      }

      Element elemPayload = null;
      Element elemRequest = null;
      Text newlineText = doc.createTextNode("\n");

      elemPayload = doc.createElement("Payload");
      // The element name is ALIUpdateRequest, the same name given as the source of this method's
      // exceptions.
      elemRequest = doc.createElement("ALIUpdateRequest");

      // Root attributes
      Attr versionAttr = doc.createAttribute("ver");
      versionAttr.setNodeValue("1.0");
      elemRequest.setAttributeNode(versionAttr);

      // Attribute order on the request element is ver, then FOC.
      Attr focAttr = doc.createAttribute("FOC");
      focAttr.setNodeValue(foc);
      elemRequest.setAttributeNode(focAttr);

      // CPN
      if (cpn == null) {
         // CPN, HNO, STN, MCN, STA, NAM, CLS, TYS, MTN, CPF and ZIP are mandatory and throw when
         // unset. Earlier tags may already be on elemRequest, but it is not yet attached to root,
         // so root stays unchanged on failure.
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Calling Party Number is empty");
      }
      // getXMLElement gets the shared doc, so the tag element has the same owner document as root,
      // which DOM requires before it can be appended.
      Element elemCPN = cpn.getXMLElement(doc);
      elemRequest.appendChild(elemCPN);

      // HNO
      if (hno == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "House Number is empty");
      }
      Element elemHNO = hno.getXMLElement(doc);
      elemRequest.appendChild(elemHNO);

      // HNS
      if (hns != null) {
         // Optional tags are appended only when set, each keeping its place in the fixed order:
         // HNS sits between HNO and PRD.
         Element elemHNS = hns.getXMLElement(doc);
         elemRequest.appendChild(elemHNS);
      }

      // PRD
      if (prd != null) {
         Element elemPRD = prd.getXMLElement(doc);
         elemRequest.appendChild(elemPRD);
      }

      // STN
      if (stn == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Street Name is empty");
      }
      Element elemSTN = stn.getXMLElement(doc);
      elemRequest.appendChild(elemSTN);

      // MCN
      if (mcn == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "MSAG Community Name is empty");
      }
      Element elemMCN = mcn.getXMLElement(doc);
      elemRequest.appendChild(elemMCN);

      // STA
      if (sta == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "State is empty");
      }
      Element elemSTA = sta.getXMLElement(doc);
      elemRequest.appendChild(elemSTA);

      // LOC
      if (loc != null) {
         // LOC, STS and POD are optional and come after STA, before NAM.
         Element elemLOC = loc.getXMLElement(doc);
         elemRequest.appendChild(elemLOC);
      }

      // STS
      if (sts != null) {
         Element elemSTS = sts.getXMLElement(doc);
         elemRequest.appendChild(elemSTS);
      }

      // POD
      if (pod != null) {
         Element elemPOD = pod.getXMLElement(doc);
         elemRequest.appendChild(elemPOD);
      }

      // NAM
      if (nam == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Customer Name is empty");
      }
      Element elemNAM = nam.getXMLElement(doc);
      elemRequest.appendChild(elemNAM);

      // CLS
      if (cls == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Field of Service is empty");
      }
      Element elemCLS = cls.getXMLElement(doc);
      elemRequest.appendChild(elemCLS);

      // TYS
      if (tys == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Type of Service is empty");
      }
      Element elemTYS = tys.getXMLElement(doc);
      elemRequest.appendChild(elemTYS);

      // EXC
      if (exc != null) {
         // EXC is optional between TYS and MTN; ORD and CPD are optional between MTN and CPF.
         Element elemEXC = exc.getXMLElement(doc);
         elemRequest.appendChild(elemEXC);
      }

      // MTN
      if (mtn == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Main Telephone Number is empty");
      }
      Element elemMTN = mtn.getXMLElement(doc);
      elemRequest.appendChild(elemMTN);

      // ORD
      if (ord != null) {
         Element elemORD = ord.getXMLElement(doc);
         elemRequest.appendChild(elemORD);
      }

      // CPD
      if (cpd != null) {
         Element elemCPD = cpd.getXMLElement(doc);
         elemRequest.appendChild(elemCPD);
      }

      // CPF
      if (cpf == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Dial Tone Company ID is empty");
      }
      Element elemCPF = cpf.getXMLElement(doc);
      elemRequest.appendChild(elemCPF);

      // ZIP
      if (zip == null) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Zip Code is empty");
      }
      Element elemZIP = zip.getXMLElement(doc);
      elemRequest.appendChild(elemZIP);

      // CUS
      if (cus != null) {
         // CUS, CMT and TAR are optional and written last, in that order.
         Element elemCUS = cus.getXMLElement(doc);
         elemRequest.appendChild(elemCUS);
      }

      // CMT
      if (cmt != null) {
         Element elemCMT = cmt.getXMLElement(doc);
         elemRequest.appendChild(elemCMT);
      }

      // TAR
      if (tar != null) {
         Element elemTAR = tar.getXMLElement(doc);
         elemRequest.appendChild(elemTAR);
      }

      // Nothing reaches root until every check above has passed.
      elemPayload.appendChild(elemRequest);

      // newlineText fills the first gap and shallow clones fill the later ones: appending
      // newlineText again would move it out of its first place, since a DOM node has one parent. A
      // shallow clone of a Text node still copies its character data.
      root.appendChild(newlineText);
      root.appendChild(header.getHeaderElement());
      root.appendChild(newlineText.cloneNode(false));
      root.appendChild(elemPayload);
      root.appendChild(newlineText.cloneNode(false));
      root.appendChild(trailer.getTrailerElement());
   }

   /**
    * Getters return the stored tag object itself, so changes made through it reach the message.
    */
   public CPN getCPN() {
      return cpn;
   }

   /**
    * Every tag setter follows this pattern: the first call builds the tag, later calls pass the
    * value to setValue on the same object. The tag class does the validation; if its constructor
    * throws, the field stays null.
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

   public String getFoc() {
      return foc;
   }

   /**
    * Same rule as in constructRequest; a rejected value throws and keeps the previous FOC.
    */
   public void setFoc(String foc)
      throws InvalidVUIMessageException
   {
      if (foc == null || foc.length() == 0) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "FOC cannot be empty");
      } else if (!foc.equals("C") && !foc.equals("D") && !foc.equals("I")) {
         throw new InvalidVUIMessageException("ALIUpdateRequest", "Invalid value of FOC (" + foc + ")");
      } else {
         this.foc = foc;
      }
   }

   public HNO getHno() {
      return hno;
   }

   /**
    * HNO is mandatory; without this call constructRequest stops at the House Number check.
    */
   public void setHno(String value)
      throws InvalidVUITagException
   {
      if (hno == null) {
         hno = new HNO(value);
      } else {
         hno.setValue(value);
      }
   }

   public HNS getHns() {
      return hns;
   }

   /**
    * HNS is optional, and this setter only creates or updates the tag, so it gives no way to drop
    * HNS once set.
    */
   public void setHns(String value)
      throws InvalidVUITagException
   {
      if (hns == null) {
         hns = new HNS(value);
      } else {
         hns.setValue(value);
      }
   }

   public MCN getMcn() {
      return mcn;
   }

   public void setMcn(String value)
      throws InvalidVUITagException
   {
      if (mcn == null) {
         mcn = new MCN(value);
      } else {
         mcn.setValue(value);
      }
   }

   public POD getPod() {
      return pod;
   }

   public void setPod(String value)
      throws InvalidVUITagException
   {
      if (pod == null) {
         pod = new POD(value);
      } else {
         pod.setValue(value);
      }
   }

   public PRD getPrd() {
      return prd;
   }

   public void setPrd(String value)
      throws InvalidVUITagException
   {
      if (prd == null) {
         prd = new PRD(value);
      } else {
         prd.setValue(value);
      }
   }

   public STA getSta() {
      return sta;
   }

   public void setSta(String value)
      throws InvalidVUITagException
   {
      if (sta == null) {
         sta = new STA(value);
      } else {
         sta.setValue(value);
      }
   }

   public STN getStn() {
      return stn;
   }

   public void setStn(String value)
      throws InvalidVUITagException
   {
      if (stn == null) {
         stn = new STN(value);
      } else {
         stn.setValue(value);
      }
   }

   public ZIP getZip() {
      return zip;
   }

   public void setZip(String value)
      throws InvalidVUITagException
   {
      if (zip == null) {
         zip = new ZIP(value);
      } else {
         zip.setValue(value);
      }
   }

   public STS getSts() {
      return sts;
   }

   public void setSts(String value)
      throws InvalidVUITagException
   {
      if (sts == null) {
         sts = new STS(value);
      } else {
         sts.setValue(value);
      }
   }

   public CLS getCls() {
      return cls;
   }

   public void setCls(String value)
      throws InvalidVUITagException
   {
      if (cls == null) {
         cls = new CLS(value);
      } else {
         cls.setValue(value);
      }
   }

   public CMT getCmt() {
      return cmt;
   }

   public void setCmt(String value)
      throws InvalidVUITagException
   {
      if (cmt == null) {
         cmt = new CMT(value);
      } else {
         cmt.setValue(value);
      }
   }

   public CPD getCpd() {
      return cpd;
   }

   public void setCpd(String value)
      throws InvalidVUITagException
   {
      if (cpd == null) {
         cpd = new CPD(value);
      } else {
         cpd.setValue(value);
      }
   }

   public CPF getCpf() {
      return cpf;
   }

   public void setCpf(String value)
      throws InvalidVUITagException
   {
      if (cpf == null) {
         // CPF is mandatory and is checked just before ZIP in constructRequest.
         cpf = new CPF(value);
      } else {
         cpf.setValue(value);
      }
   }

   public CUS getCus() {
      return cus;
   }

   public void setCus(String value)
      throws InvalidVUITagException
   {
      if (cus == null) {
         cus = new CUS(value);
      } else {
         cus.setValue(value);
      }
   }

   public EXC getExc() {
      return exc;
   }

   public void setExc(String value)
      throws InvalidVUITagException
   {
      if (exc == null) {
         exc = new EXC(value);
      } else {
         exc.setValue(value);
      }
   }

   public LOC getLoc() {
      return loc;
   }

   public void setLoc(String value)
      throws InvalidVUITagException
   {
      if (loc == null) {
         loc = new LOC(value);
      } else {
         loc.setValue(value);
      }
   }

   public ORD getOrd() {
      return ord;
   }

   public void setOrd(String value)
      throws InvalidVUITagException
   {
      if (ord == null) {
         ord = new ORD(value);
      } else {
         ord.setValue(value);
      }
   }

   public TYS getTys() {
      return tys;
   }

   public void setTys(String value)
      throws InvalidVUITagException
   {
      if (tys == null) {
         tys= new TYS(value);
      } else {
         tys.setValue(value);
      }
   }

   public MTN getMtn() {
      return mtn;
   }

   public void setMtn(String value)
      throws InvalidVUITagException
   {
      if (mtn == null) {
         // MTN is mandatory; main passes it the same number as CPN.
         mtn = new MTN(value);
      } else {
         mtn.setValue(value);
      }
   }

   public NAM getNam() {
      return nam;
   }

   public void setNam(String value)
      throws InvalidVUITagException
   {
      if (nam == null) {
         nam = new NAM(value);
      } else {
         nam.setValue(value);
      }
   }

   public TAR getTar() {
      return tar;
   }

   public void setTar(String value)
      throws InvalidVUITagException
   {
      if (tar == null) {
         tar = new TAR(value);
      } else {
         tar.setValue(value);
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
      // Sets FOC to C and every mandatory and optional tag, builds the request and prints it; a
      // value rejected by a tag class lands in the generic Exception handler.
      try {
         TNUpdateRequest request = new TNUpdateRequest();

         request.setFoc("C");

         request.setCpn("5555501234");
         request.setHno("19");
         request.setHns("Up");
         request.setPrd("NW");
         request.setStn("Oak");
         request.setMcn("Lakeside");
         request.setSta("KA");
         request.setLoc("Sub Arcade");
         request.setSts("AVE");
         request.setPod("SE");
         request.setNam("Jordan");
         request.setCls("6");
         request.setTys("2");
         request.setExc("ABCD");
         request.setMtn("5555501234");
         request.setOrd("563453");
         request.setCpd("2006-06-04");
         request.setCpf("HJAS4");
         request.setZip("88011");
         request.setCus("123");
         request.setCmt("HELLO");
         request.setTar("F563DJ");

         // Must follow the setters, since constructRequest throws on any mandatory tag still null.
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
