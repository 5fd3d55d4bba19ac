/*
 * Collects the fields of an external-key ALI update as tag objects, then checks the required ones
 * and writes them, in a fixed order, into a DOM request element inside a Payload wrapper. Callers
 * use the setters first, then call constructRequest, then read the output, as main does with
 * getRequestAsString. The document, root element, header and trailer used here come from
 * RequestMessage and are shared with it. Each setter keeps one tag object per field, creating it
 * on first use and updating it afterward; a field that is never set stays null, and
 * constructRequest treats null as absent.
 */
package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.MessageTags;
import com.cisco.e911.vui.tags.CLS;
import com.cisco.e911.vui.tags.CMT;
import com.cisco.e911.vui.tags.CPD;
import com.cisco.e911.vui.tags.CPF;
import com.cisco.e911.vui.tags.CUS;
import com.cisco.e911.vui.tags.EXC;
import com.cisco.e911.vui.tags.ExternalKey;
import com.cisco.e911.vui.tags.ExternalKeyType;
import com.cisco.e911.vui.tags.HNO;
import com.cisco.e911.vui.tags.HNS;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.LOC;
import com.cisco.e911.vui.tags.MCN;
import com.cisco.e911.vui.tags.NAM;
import com.cisco.e911.vui.tags.ORD;
import com.cisco.e911.vui.tags.POD;
import com.cisco.e911.vui.tags.PRD;
import com.cisco.e911.vui.tags.STA;
import com.cisco.e911.vui.tags.STN;
import com.cisco.e911.vui.tags.STS;
import com.cisco.e911.vui.tags.SubscriberID;
import com.cisco.e911.vui.tags.TAR;
import com.cisco.e911.vui.tags.TYS;
import com.cisco.e911.vui.tags.ZIP;

import java.io.IOException;

public class ExternalKeyUpdateRequest extends RequestMessage
{
    private String foc = null;
    /**
     * Each tag field stays null until its setter is called; constructRequest rejects a null
     * required field and skips a null optional one.
     */
    private ExternalKey externalKey = null;
    private ExternalKeyType externalKeyType = null;
    private HNO hno = null;
    private HNS hns = null;
    private PRD prd = null;
    private STN stn = null;
    private MCN mcn = null;
    private STA sta = null;
    private LOC loc = null;
    private STS sts = null;
    private POD pod = null;
    private SubscriberID subscriberId = null;
    private NAM nam = null;
    private CLS cls = null;
    private TYS tys = null;
    private EXC exc = null;
    private ORD ord = null;
    private CPD cpd = null;
    private CPF cpf = null;
    private ZIP zip = null;
    private CUS cus = null;
    private CMT cmt = null;
    private TAR tar = null;
    
    /**
     * Builds nothing; every field starts null, so the setters must run before constructRequest.
     */
    public ExternalKeyUpdateRequest() throws InvalidVUIMessageException
    {
    }
        
    /**
     * Throws InvalidVUIMessageException naming the first missing required field, checked in output
     * order; with both Zip and Customer Name missing, the error is about Customer Name. Root is
     * touched only after every check has passed, so a failed call leaves root unchanged, and
     * elements made before the failure are left unattached.
     */
    @Override
    public void constructRequest()throws InvalidVUIMessageException, InvalidVUITagException
    {
        // FOC is checked again here because setFoc may never have been called, which leaves the
        // field null.
        if (this.foc == null || this.foc.length() == 0)
        {
        	throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "FOC cannot be empty");
        }
        else if (!this.foc.equals(MessageTags._focChange) &&
        		 !this.foc.equals(MessageTags._focDelete) &&
        		 !this.foc.equals(MessageTags._focInsert))
        {
        	throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Invalid value of FOC (" + this.foc + ")");
        }
        
        org.w3c.dom.Element elemRequest = null;
        // One newline node is made here and later copies are cloned from it. A DOM node has a
        // single parent, so appending the same node a second time would move it instead of adding
        // another.
        org.w3c.dom.Text newlineText = doc.createTextNode("\n");
        // The Payload wrapper is created first but filled only at the end, after every child of
        // the request element is in place.
        org.w3c.dom.Element elemPayload = doc.createElement(MessageTags._Payload);
        
        // Create Request Message
        elemRequest = doc.createElement(MessageTags._ExternalKeyUpdateRequest);
        
        // Create version attribute
        org.w3c.dom.Attr versionAttr = doc.createAttribute(MessageTags._attrVer);
        // The ver attribute is fixed at "1.0" and set before FOC, so the request element always
        // carries both attributes.
        versionAttr.setNodeValue(MessageTags._version);
        elemRequest.setAttributeNode(versionAttr);
    
        // Create FOC Attribute 
        org.w3c.dom.Attr focAttr = doc.createAttribute(MessageTags._attrFOC);
        focAttr.setNodeValue(this.foc);
        elemRequest.setAttributeNode(focAttr);
        
        // External Key
        if (externalKey == null)
        {
        	throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "External Key is empty");
        }
        
        if (externalKey != null)
        {
            org.w3c.dom.Element elemExternalKey = externalKey.getXMLElement(doc);
            elemRequest.appendChild(elemExternalKey);
        }
        
        // External Key Type
        if (this.externalKeyType == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "External Key Type is empty");
        }
        // Children are appended in call order: ExternalKey, ExternalKeyType, HNO, HNS, PRD, STN,
        // MCN, STA, LOC, STS, POD, SubscriberID, NAM, CLS, TYS, EXC, ORD, CPD, CPF, ZIP, CUS, CMT,
        // TAR.
        org.w3c.dom.Element elemExternalKeyType = externalKeyType.getXMLElement(doc);
        elemRequest.appendChild(elemExternalKeyType);
        
        // House Number
        if (hno == null)
        {
        	throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "House Number is empty");
        }
        org.w3c.dom.Element elemHNO = hno.getXMLElement(doc);
        elemRequest.appendChild(elemHNO);
        
        // House Number Suffix
        if (hns != null)
        {
            org.w3c.dom.Element elemHNS = hns.getXMLElement(doc);
            elemRequest.appendChild(elemHNS);
        }
        
        // Pre Directional
        if (prd != null)
        {
            org.w3c.dom.Element elemPRD = prd.getXMLElement(doc);
            elemRequest.appendChild(elemPRD);
        }
        
        // Street Name 
        if (stn == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Street Name is empty");
        }
        org.w3c.dom.Element elemSTN = stn.getXMLElement(doc);
        elemRequest.appendChild(elemSTN);
        
        // MSAG Community Name 
        if (mcn == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "MSAG Community Name is empty");
        }
        org.w3c.dom.Element elemMCN = mcn.getXMLElement(doc);
        elemRequest.appendChild(elemMCN);
        
        // State 
        if (sta == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "State is empty");
        }
        org.w3c.dom.Element elemSTA = sta.getXMLElement(doc);
        elemRequest.appendChild(elemSTA);
        
        // Location 
        if (loc != null)
        {
            org.w3c.dom.Element elemLOC = loc.getXMLElement(doc);
            elemRequest.appendChild(elemLOC);
        }
        
        // Street Type
        if (sts != null)
        {
            org.w3c.dom.Element elemSTS = sts.getXMLElement(doc);
            elemRequest.appendChild(elemSTS);
        }
        
        // Post Directional
        if (pod != null)
        {
            org.w3c.dom.Element elemPOD = pod.getXMLElement(doc);
            elemRequest.appendChild(elemPOD);
        }
        
        // Subscriber ID 
        if (this.externalKey != null && subscriberId == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Subscriber ID is empty");
        }
        org.w3c.dom.Element elemSubscriberId = subscriberId.getXMLElement(doc);
        elemRequest.appendChild(elemSubscriberId);
        
        // Customer Name 
        if (nam == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Customer Name is empty");
        }
        org.w3c.dom.Element elemNAM = nam.getXMLElement(doc);
        elemRequest.appendChild(elemNAM);
        
        // Field Of Service 
        if (cls == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Field of Service is empty");
        }
        org.w3c.dom.Element elemCLS = cls.getXMLElement(doc);
        elemRequest.appendChild(elemCLS);
        
        // Type Of Service 
        if (tys == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Type of Service is empty");
        }
        org.w3c.dom.Element elemTYS = tys.getXMLElement(doc);
        elemRequest.appendChild(elemTYS);

        // Exchange Code
        if (exc != null)
        {
            org.w3c.dom.Element elemEXC = exc.getXMLElement(doc);
            elemRequest.appendChild(elemEXC);
        }
        
        // Order Number
        if (ord != null)
        {
            org.w3c.dom.Element elemORD = ord.getXMLElement(doc);
            elemRequest.appendChild(elemORD);
        }
        
        // CPD (optional)
        if (cpd != null)
        {
            org.w3c.dom.Element elemCPD = cpd.getXMLElement(doc);
            elemRequest.appendChild(elemCPD);
        }
        
        // Dial Tone Company ID 
        if (cpf == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Dial Tone Company ID is empty");
        }
        org.w3c.dom.Element elemCPF = cpf.getXMLElement(doc);
        elemRequest.appendChild(elemCPF);
        
        // Zip Code 
        if (zip == null)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Zip Code is empty");
        }
        org.w3c.dom.Element elemZIP = zip.getXMLElement(doc);
        elemRequest.appendChild(elemZIP);
        
        // Customer Code 
        if (cus != null)
        {
            org.w3c.dom.Element elemCUS = cus.getXMLElement(doc);
            elemRequest.appendChild(elemCUS);
        }
       
        // Comments
        if (cmt != null)
        {
            org.w3c.dom.Element elemCMT = cmt.getXMLElement(doc);
            elemRequest.appendChild(elemCMT);
        }
        
        // Tariff Number
        if (tar != null)
        {
            org.w3c.dom.Element elemTAR = tar.getXMLElement(doc);
            elemRequest.appendChild(elemTAR);
        }
        
        // Attaches the finished request to the payload. Root then receives, in order: newline,
        // header, newline, payload, newline, trailer.
        elemPayload.appendChild(elemRequest);
        
        // The newline text nodes only separate the header, payload and trailer in the serialized
        // output.
        root.appendChild(newlineText);
        root.appendChild(header.getHeaderElement());
        root.appendChild(newlineText.cloneNode(false));
        root.appendChild(elemPayload);
        root.appendChild(newlineText.cloneNode(false));
        root.appendChild(trailer.getTrailerElement());
    }
    
    public String getFoc()
    {
        return foc;
    }
    
    /**
     * Rejects null, empty, or anything other than exactly C, D or I, and keeps the old value on
     * rejection; for example "c" fails with the message "ALIUpdateRequest: Invalid value of FOC
     * (c)".
     */
    public void setFoc(String foc) throws InvalidVUIMessageException
    {
        if (foc == null || foc.length() == 0)
        {
            throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "FOC cannot be empty");
        }
        else if (!foc.equals(MessageTags._focChange) &&
        		 !foc.equals(MessageTags._focDelete) &&
        		 !foc.equals(MessageTags._focInsert))
        {
        	throw new InvalidVUIMessageException(MessageTags._ExternalKeyUpdateRequest, "Invalid value of FOC (" + foc + ")");
        }
        this.foc = foc;
    }
    
    public ExternalKey getExternalKey()
    {
        return this.externalKey;
    }
    
    /**
     * The first call builds the ExternalKey tag from the value; later calls pass the value to
     * setValue on that same object, so a reference obtained earlier from getExternalKey sees the
     * change. If the constructor throws, the field stays null.
     */
    public void setExternalKey(String value) throws InvalidVUITagException
    {
        if (this.externalKey == null)
        {
            this.externalKey = new ExternalKey(value);
        }
        else
        {
            this.externalKey.setValue(value);
        }
    }
    
    public ExternalKeyType getExternalKeyType()
    {
        return this.externalKeyType;
    }
    
    /**
     * Required by constructRequest; uses the same create-then-update pattern as setExternalKey.
     */
    public void setExternalKeyType(String value) throws InvalidVUITagException
    {
        if (this.externalKeyType == null)
        {
            this.externalKeyType = new ExternalKeyType(value);
        }
        else
        {
            this.externalKeyType.setValue(value);
        }
    }
    
    public HNO getHno()
    {
        return this.hno;
    }
    
    /**
     * House number is required by constructRequest and is written right after the external key
     * type.
     */
    public void setHno(String value)throws InvalidVUITagException 
    {
        if (hno == null)
        {
            hno = new HNO(value);
        }
        else
        {
            hno.setValue(value);
        }
    }
   
    public HNS getHns()
    {
        return this.hns;
    }
    
    /**
     * Optional; written after the house number only when set.
     */
    public void setHns(String value) throws InvalidVUITagException 
    {
        if (hns == null)
        {
            this.hns = new HNS(value);
        }
        else
        {
            this.hns.setValue(value);
        }
    }
    
    public MCN getMcn()
    {
        return this.mcn;
    }
    
    /**
     * Required; written after the street name.
     */
    public void setMcn(String value) throws InvalidVUITagException
    {
        if (this.mcn == null)
        {
            this.mcn = new MCN(value);
        }
        else
        {
            this.mcn.setValue(value);
        }
    }
    
    public POD getPod()
    {
        return this.pod;
    }
    
    /**
     * Optional; written after the street type.
     */
    public void setPod(String value)throws InvalidVUITagException
    {
        if (this.pod == null)
        {
            this.pod = new POD(value);
        }
        else
        {
            this.pod.setValue(value);
        }
    }

    public SubscriberID getSubscriberId()
    {
        return this.subscriberId;
    }
   
    /**
     * Required whenever an external key is present, and constructRequest itself requires the
     * external key, so a Subscriber ID is always needed.
     */
    public void setSubscriberId(String value) throws InvalidVUITagException
    {
        if (this.subscriberId == null)
        {
        	this.subscriberId = new SubscriberID(value);
        }
        else
        {
        	this.subscriberId.setValue(value);
        }
    }
    
    public PRD getPrd()
    {
        return this.prd;
    }
    
    /**
     * Optional; written after the house number suffix.
     */
    public void setPrd(String value) throws InvalidVUITagException 
    {
        if (this.prd == null)
        {
            this.prd = new PRD(value);
        }
        else
        {
            this.prd.setValue(value);
        }
    }
    
    public STA getSta()
    {
        return this.sta;
    }
    
    /**
     * Required; written after the community name.
     */
    public void setSta(String value) throws InvalidVUITagException
    {
        if (this.sta == null)
        {
            this.sta = new STA(value);
        }
        else
        {
            this.sta.setValue(value);
        }
    }
    
    public STN getStn()
    {
        return this.stn;
    }
    
    /**
     * Street name; required.
     */
    public void setStn(String value) throws InvalidVUITagException
    {
        if (this.stn == null)
        {
            this.stn = new STN(value);
        }
        else
        {
            this.stn.setValue(value);
        }
    }
   
    public ZIP getZip()
    {
        return this.zip;
    }
    
    /**
     * Required; written after CPF.
     */
    public void setZip(String value) throws InvalidVUITagException
    {
        if (this.zip == null)
        {
            this.zip = new ZIP(value);
        }
        else
        {
            this.zip.setValue(value);
        }
    }
    
    public STS getSts()
    {
        return this.sts;
    }
    
    /**
     * Optional; written after location.
     */
    public void setSts(String value) throws InvalidVUITagException
    {
        if (this.sts == null)
        {
            this.sts = new STS(value);
        }
        else
        {
            this.sts.setValue(value);
        }
    }
    
    public CLS getCls()
    {
        return this.cls;
    }
    
    /**
     * Required; a missing value is reported as "Field of Service is empty".
     */
    public void setCls(String value) throws InvalidVUITagException
    {
        if (this.cls == null)
        {
            this.cls = new CLS(value);
        }
        else
        {
            this.cls.setValue(value);
        }
    }
    
    public CMT getCmt()
    {
        return this.cmt;
    }
    
    /**
     * Optional; written after CUS.
     */
    public void setCmt(String value) throws InvalidVUITagException
    {
        if (this.cmt == null)
        {
            this.cmt = new CMT(value);
        }
        else
        {
            this.cmt.setValue(value);
        }
    }
    
    public CPD getCpd()
    {
        return this.cpd;
    }
    
    public void setCpd(String value) throws InvalidVUITagException
    {
        if (this.cpd == null)
        {
            this.cpd = new CPD(value);
        }
        else
        {
            this.cpd.setValue(value);
        }
    }
    
    public CPF getCpf()
    {
        return this.cpf;
    }
    
    /**
     * Required; a missing value is reported as "Dial Tone Company ID is empty".
     */
    public void setCpf(String value) throws InvalidVUITagException
    {
        if (this.cpf == null)
        {
            this.cpf = new CPF(value);
        }
        else
        {
            this.cpf.setValue(value);
        }
    }    
    
    public CUS getCus()
    {
        return this.cus;
    }
    
    /**
     * Optional; written after the zip code.
     */
    public void setCus(String value) throws InvalidVUITagException
    {
        if (this.cus == null)
        {
            this.cus = new CUS(value);
        }
        else
        {
            this.cus.setValue(value);
        }
    }
    
    public EXC getExc()
    {
        return this.exc;
    }
    
    /**
     * Optional; written after the type of service.
     */
    public void setExc(String value)throws InvalidVUITagException
    {
        if (this.exc == null)
        {
            this.exc = new EXC(value);
        }
        else
        {
            this.exc.setValue(value);
        }
    }
    
    public LOC getLoc()
    {
        return this.loc;
    }
    
    /**
     * Optional; written after the state.
     */
    public void setLoc(String value) throws InvalidVUITagException
    {
        if (this.loc == null)
        {
            this.loc = new LOC(value);
        }
        else
        {
            this.loc.setValue(value);
        }
    }    
    
    public ORD getOrd()
    {
        return this.ord;
    }
    
    /**
     * Optional; written after EXC.
     */
    public void setOrd(String value) throws InvalidVUITagException
    {
        if (this.ord == null)
        {
            this.ord = new ORD(value);
        }
        else
        {
            this.ord.setValue(value);
        }
    }
    
    public TYS getTys()
    {
        return this.tys;
    }
    
    /**
     * Required; written after CLS.
     */
    public void setTys(String value) throws InvalidVUITagException
    {
        if (this.tys == null)
        {
            this.tys = new TYS(value);
        }
        else
        {
            this.tys.setValue(value);
        }
    }
    
    public NAM getNam()
    {
        return this.nam;
    }
    
    /**
     * Required; written right after the Subscriber ID.
     */
    public void setNam(String value) throws InvalidVUITagException
    {
        if (this.nam == null)
        {
            this.nam = new NAM(value);
        }
        else
        {
            this.nam.setValue(value);
        }
    }
    
    public TAR getTar()
    {
        return this.tar;
    }
    
    /**
     * Optional; when set, this is the last child of the request element.
     */
    public void setTar(String value) throws InvalidVUITagException
    {
        if (this.tar == null)
        {
            this.tar = new TAR(value);
        }
        else
        {
            this.tar.setValue(value);
        }
    }
    
    
    /**
     * Demo run that sets most fields but not the external key, external key type or Subscriber ID.
     * constructRequest therefore throws at the first of these, and the Exception handler prints
     * "ALIUpdateRequest: External Key is empty" with its stack trace, so nothing comes from
     * getRequestAsString and the later setCpd call is not reached.
     */
    public static void main(String[] args)
    {
        try
        {
            ExternalKeyUpdateRequest request = new ExternalKeyUpdateRequest();
            request.setFoc("C");
            request.setHno("19");
            request.setHns("Up");
            request.setPrd("NW");
            request.setStn("Elmwood");
            request.setMcn("Springvale");
            request.setSta("KA");
            request.setLoc("Sub Arcade");
            request.setSts("AVE");
            request.setPod("SE");
            request.setNam("Jordan");
            request.setCls("6");
            request.setTys("2");
            request.setExc("ABCD");
            request.setOrd("563453");
            request.setCpd("2006-06-04");
            request.setCpf("HJAS4");
            request.setZip("88011");
            request.setCus("123");
            request.setCmt("HELLO");
            request.setTar("F563DJ");
            
            request.constructRequest();
            System.out.println(request.getRequestAsString());
            request.setCpd("test");
        }
        catch (IOException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
