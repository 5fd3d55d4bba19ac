/*
 * Parses an ALIQueryResponse XML message into typed tag objects, with one field for each
 * recognized child element. parseResponse turns a string into a DOM document via
 * ResponseMessage.getResponseDocument and passes its root element to the constructor. The
 * constructor lets the superclass process the root, throws ErrorResponseException when the
 * superclass reports an error response, and otherwise runs parseMessage on the inherited
 * messageNode. parseMessage reads the ver attribute and the RC1 code and message, and hands every
 * other child element to extractALINodeValue, which fills the matching field. Fields whose element
 * never appears stay null, and the getters expose the results once construction has finished.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.ALT;
import com.cisco.e911.vui.tags.CLS;
import com.cisco.e911.vui.tags.CMT;
import com.cisco.e911.vui.tags.COI;
import com.cisco.e911.vui.tags.CPD;
import com.cisco.e911.vui.tags.CPF;
import com.cisco.e911.vui.tags.CPN;
import com.cisco.e911.vui.tags.CUS;
import com.cisco.e911.vui.tags.ESN;
import com.cisco.e911.vui.tags.EXC;
import com.cisco.e911.vui.tags.HNO;
import com.cisco.e911.vui.tags.HNS;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.LOC;
import com.cisco.e911.vui.tags.MCN;
import com.cisco.e911.vui.tags.MTN;
import com.cisco.e911.vui.tags.NAM;
import com.cisco.e911.vui.tags.ORD;
import com.cisco.e911.vui.tags.PRD;
import com.cisco.e911.vui.tags.STA;
import com.cisco.e911.vui.tags.STN;
import com.cisco.e911.vui.tags.TAR;
import com.cisco.e911.vui.tags.TYS;
import com.cisco.e911.vui.tags.ZIP;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TNQueryResponse extends ResponseMessage {

	/**
	 * Set to the empty string when the root has no ver attribute, so after a successful parse it
	 * is never null.
	 */
	private String version = null;
	private String responseMessage = null;
	/**
	 * Stays 0 if the message has no RC1 element, so 0 alone does not prove that RC1 was present.
	 */
	private int responseCode;

	/**
	 * Each tag field is null until its element is seen; if the same element appears twice, the
	 * later one overwrites the earlier value.
	 */
	private CPN cpn = null;
	private HNO hno = null;
	private HNS hns = null;
	private PRD prd = null;
	private STN stn = null;
	private MCN mcn = null;
	private STA sta = null;
	private LOC loc = null;
	private NAM nam = null;
	private CLS cls = null;
	private TYS tys = null;
	private EXC exc = null;
	private ESN esn = null;
	private MTN mtn = null;
	private ORD ord = null;
	private CPD cpd = null;
	private COI coi = null;
	private CPF cpf = null;
	private ZIP zip = null;
	private CUS cus = null;
	private CMT cmt = null;
	private TAR tar = null;
	private ALT alt = null;

    public TNQueryResponse(Element root) throws InvalidVUIMessageException, ErrorResponseException {
      super(root);
		// The error check runs before parseMessage, so an error-shaped message is reported with
		// its ErrorResponse instead of failing the root-name check below.
		if (isErrorResponse()) {
			throw new ErrorResponseException("Got an error response in ALIQueryResponse", getErrorResponse());
		}
      parseMessage(messageNode);
    }

    @Override
    protected void parseMessage(Node message) throws InvalidVUIMessageException {
      // Compares the local name, so a namespace prefix on the root element does not affect the
      // match.
      if (!message.getLocalName().equals("ALIQueryResponse")) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "Name of root node does not match the VUI Spec");
      }
      NamedNodeMap map = message.getAttributes();
      Node versionNode = map.getNamedItem("ver");
      if (versionNode != null) {
        version = versionNode.getNodeValue();
      } else {
        version = "";
      }
      NodeList nodelist = message.getChildNodes();
      // Any child node counts here, including whitespace text, so a root holding only whitespace
      // passes this check and leaves every tag field null.
      if (nodelist == null || nodelist.getLength() <= 0) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No sub-nodes found under root node");
      }
      for (int i = 0; i < nodelist.getLength(); i++) {
        Node n = nodelist.item(i);
        // Only element children are examined; text, comment and other node types between elements
        // are skipped.
        if (n.getNodeType() == Node.ELEMENT_NODE) {
			if (n.getNodeName().equals("RC1")) {
				// The first child's text is parsed as a decimal int, so <RC1 message="m">0</RC1>
				// yields code 0 and message "m". Text that is not a number makes Integer.parseInt
				// throw NumberFormatException, which is not wrapped.
				responseCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
				NamedNodeMap rc1map = n.getAttributes();
				// RC1 must carry a message attribute, even when the code reports success.
				if (rc1map.getNamedItem("message") == null) {
					throw new InvalidVUIMessageException("ALIQueryResponse", "No Error Message attribute found in RC1");
				}
				responseMessage = rc1map.getNamedItem("message").getNodeValue();
			} else {
          		try {
            		// Tag constructors may reject a value; their InvalidVUITagException is
            		// rewrapped so that callers see a single message-level exception type with the
            		// tag's text kept.
            		extractALINodeValue(n);
          		} catch (InvalidVUITagException ex) {
            		throw new InvalidVUIMessageException("ALIQueryResponse", ex.getExceptionMessage());
          		}
            }
        }
      }
    }
  
  /**
   * Dispatches on the element name. Simple tags take the node value of the element's first child,
   * and an element with no children throws. CLS and TYS instead take the text of their first
   * element child. Names that match no branch are ignored without error, so unknown elements leave
   * the object unchanged.
   */
  private void extractALINodeValue(Node n) throws InvalidVUIMessageException, InvalidVUITagException {
    String nodename = n.getNodeName();
    if (nodename.equals("CPN")) {
      // Only item(0) is read, so the value comes from the first child node whatever its kind; an
      // element such as <CPN>123</CPN> gives the value "123".
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Calling Party Number");
      }
      cpn = new CPN(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("HNO")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for House Number");
      }
      hno = new HNO(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("HNS")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for House Number Suffix");
      }
      hns = new HNS(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("PRD")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Prefix Directional");
      }
      prd = new PRD(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("STN")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Street Name");
      }
      stn = new STN(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("MCN")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for MSAG Community Name");
      }
      mcn = new MCN(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("STA")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for State");
      }
      sta = new STA(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("LOC")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Location");
      }
      loc = new LOC(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("NAM")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Customer Name");
      }
      nam = new NAM(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("EXC")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Exchange");
      }
      exc = new EXC(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("ESN")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Emergency Service Number");
      }
      esn = new ESN(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("MTN")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Main Telephone Number");
      }
      mtn = new MTN(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("ORD")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Order Number");
      }
      ord = new ORD(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("CPD")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Completion Date");
      }
      cpd = new CPD(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("COI")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for County ID");
      }
      coi = new COI(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("CPF")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Dial Tone Company ID");
      }
      cpf = new CPF(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("ZIP")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Zip Code");
      }
      zip = new ZIP(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("CUS")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Customer Code");
      }
      cus = new CUS(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("CMT")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Comments");
      }
      cmt = new CMT(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("TAR")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for TAR Code");
      }
      tar = new TAR(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("ALT")) {
      if (n.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value found for Remote Call Forwarding Number");
      }
      alt = new ALT(n.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("CLS")) {
      // CLS wraps a nested element; for <CLS> followed by whitespace and then <X>B</X>,
      // firstElementChild skips the whitespace text and CLS is built from "B".
      Node childnode = firstElementChild(n);
      if (childnode == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No Type found for Field of Service");
      }
      // The nested element must itself hold a child; an empty nested element such as <X/> fails
      // here.
      if (childnode.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value of Type found for Field of Service");
      }
      cls = new CLS(childnode.getChildNodes().item(0).getNodeValue());
    } else if (nodename.equals("TYS")) {
      // Same two-level lookup as CLS: the first element child must exist and must hold a value.
      Node childnode = firstElementChild(n);
      if (childnode == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No Type found for Type of Service");
      }
      if (childnode.getChildNodes().item(0) == null) {
        throw new InvalidVUIMessageException("ALIQueryResponse", "No value of Type found for Type of Service");
      }
      tys = new TYS(childnode.getChildNodes().item(0).getNodeValue());
    }
  }

	/**
	 * Returns the first child whose node type is ELEMENT_NODE, or null when there is none,
	 * including when the node has no children at all.
	 */
	private static Node firstElementChild(Node n) {
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return children.item(i);
			}
		}
		return null;
	}

	/**
	 * Each tag getter returns null when its element was absent from the message.
	 */
	public ALT getAlt() {
		return alt;
	}

	public CLS getCls() {
		return cls;
	}

	public CMT getCmt() {
		return cmt;
	}

	public COI getCoi() {
		return coi;
	}

	public CPD getCpd() {
		return cpd;
	}

	public CPF getCpf() {
		return cpf;
	}

	public CPN getCpn() {
		return cpn;
	}

	public CUS getCus() {
		return cus;
	}

	public ESN getEsn() {
		return esn;
	}

	public EXC getExc() {
		return exc;
	}

	public HNO getHno() {
		return hno;
	}

	public HNS getHns() {
		return hns;
	}

	public LOC getLoc() {
		return loc;
	}

	public MCN getMcn() {
		return mcn;
	}

	public MTN getMtn() {
		return mtn;
	}

	public NAM getNam() {
		return nam;
	}

	public ORD getOrd() {
		return ord;
	}

	public PRD getPrd() {
		return prd;
	}

	/**
	 * Returns 0 when no RC1 element was parsed.
	 */
	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		// Null when no RC1 element was parsed.
		return responseMessage;
	}

	public STA getSta() {
		return sta;
	}

	public STN getStn() {
		return stn;
	}

	public TAR getTar() {
		return tar;
	}

	public TYS getTys() {
		return tys;
	}

	@Override
	public String getVersion() {
		return version;
	}

	public ZIP getZip() {
		return zip;
	}

  /**
   * Entry point that takes raw XML text; parsing and I/O failures propagate from
   * getResponseDocument, and a validation failure surfaces as InvalidVUIMessageException.
   */
  public static TNQueryResponse parseResponse(String response) throws
      InvalidVUIMessageException, IOException, SAXException,
      InvalidVUITagException, ErrorResponseException {
    Document doc = ResponseMessage.getResponseDocument(response);
    return new TNQueryResponse(doc.getDocumentElement());
  }
  
    /* Interim Test */
  public static void main(String[] args) {
    TNQueryResponse response = null;
    try {
	// A delimiter of "\\A" matches only at the start of input, so next() returns the whole file as
	// a single string.
	response = parseResponse(new java.util.Scanner(new java.io.File("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_tnquery_response.xml"), "UTF-8").useDelimiter("\\A").next());
      //no error
      System.out.println("Version = " + response.getVersion());
	  System.out.println("Response code = " + response.getResponseCode());
	  System.out.println("Response Message = " + response.getResponseMessage());
      System.out.println("Header records = " + response.getHeader().getRecordCount());
      System.out.println("Trailer records = " + response.getTrailer().getRecordCount());
      System.out.println("CPN = " + response.getCpn());
      System.out.println("HNO = " + response.getHno());
      System.out.println("HNS = " + response.getHns());
      System.out.println("PRD = " + response.getPrd());
      System.out.println("STN = " + response.getStn());
      System.out.println("MCN = " + response.getMcn());
      System.out.println("STA = " + response.getSta());
      System.out.println("LOC = " + response.getLoc());
      System.out.println("NAM = " + response.getNam());
      System.out.println("EXC = " + response.getExc());
      System.out.println("ESN = " + response.getEsn());
      System.out.println("MTN = " + response.getMtn());
      System.out.println("ORD = " + response.getOrd());
      System.out.println("CPD = " + response.getCpd());
      System.out.println("COI = " + response.getCoi());
      System.out.println("CPF = " + response.getCpf());
      System.out.println("ZIP = " + response.getZip());
      System.out.println("CUS = " + response.getCus());
      System.out.println("CMT = " + response.getCmt());
      System.out.println("TAR = " + response.getTar());
      System.out.println("ALT = " + response.getAlt());
	  // Calls toString on the CLS and TYS results, so both elements must be present in the sample
	  // for these lines to run; a missing one lands in the generic catch.
	  System.out.println("CLS = " + response.getCls() + "(" + CLS.getTYPValue(response.getCls().toString()) + ")");
	  System.out.println("TYS = " + response.getTys() + "(" + TYS.getTYPValue(response.getTys().toString()) + ")");

    } catch (ErrorResponseException ex) {
      System.out.println("Caught ErrorResponseException");
      System.out.println("Message : " + ex.getExceptionMessage());
      // The ErrorResponse carried by the exception supplies the code, message, version and request
      // text printed below.
      ErrorResponse err = ex.getErrorResponse();
      System.out.println("Error Code = " + err.getErrorCode());
      System.out.println("Error Message = " + err.getErrorMessage());
      System.out.println("Version = " + err.getVersion());
      System.out.println("Request message = " + err.getRequestMessage());
   } catch (Exception ex) {
    	System.out.println(ex.getMessage());
    	ex.printStackTrace();
	}

  }

}
