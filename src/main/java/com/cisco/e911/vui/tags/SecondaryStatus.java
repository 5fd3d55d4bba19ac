package com.cisco.e911.vui.tags;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Built from a secondary status response. Any field whose tag is absent stays null, and stc stays
 * 0.
 */
public class SecondaryStatus {
	
	/**
	 * 'T' and 'Z' are quoted literals, so no zone offset is read. Parsed times are read as UTC.
	 */
	private static final String _dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	
	private CPN cpn = null;
	private ORD ord = null;
	private STA sta = null;
	private CPF cpf = null;
	private String foc = null;
	private String responeType = null;
	private String rco = null;
	private int stc = 0;
	private String rcmt = null;
	private Date dtk = null;
	private Date der = null;
	
	/**
	 * Only an element with no child nodes at all is rejected. Whitespace text counts as a child.
	 * If there are several CPN elements, later ones overwrite fields set by earlier ones.
	 */
	public SecondaryStatus(Node root) throws InvalidVUIMessageException, InvalidVUITagException, ParseException {
		NodeList nodelist = root.getChildNodes();
		if (nodelist.getLength() == 0) {
			throw new InvalidVUIMessageException("SecondaryStatusResponse", "No data in SecondaryStatus");			
		}
		for (int i=0; i<nodelist.getLength();i++) {
			Node n = nodelist.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("CPN")) {
				parseCPNNode(n);
			}
		}		
	}
	
	private void parseCPNNode(Node root) throws InvalidVUIMessageException, InvalidVUITagException, ParseException {
		NodeList nodelist = root.getChildNodes();
		if (nodelist.getLength() == 0) {
			throw new InvalidVUIMessageException("SecondaryStatusResponse", "No data in CPN");			
		}
		for (int i=0; i<nodelist.getLength();i++) {
			Node n = nodelist.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
			if (n.getNodeName().equals("RecordDetail")) {
				extractRecordDetails(n);
			}			
			} else if (n.getNodeType() == Node.TEXT_NODE && i == 0) {
				// CPN node has a TEXT node with CPN value
				String strcpn = n.getNodeValue().replaceAll("\n","");
				// Only a text node at index 0 is read as the CPN. Newlines are removed and the
				// result is trimmed. If the CPN element starts with a child element, cpn stays
				// null.
				cpn = new CPN(strcpn.trim());
			}
		}
		
	}
	
	private void extractRecordDetails(Node root) throws InvalidVUIMessageException, InvalidVUITagException, ParseException {
		NodeList nodelist = root.getChildNodes();
		if (nodelist.getLength() == 0) {
			throw new InvalidVUIMessageException("SecondaryStatusResponse", "No data in RecordDetail");			
		}
		for (int i=0; i<nodelist.getLength();i++) {
			Node n = nodelist.item(i);			
			if (n.getNodeType() == Node.ELEMENT_NODE) {
			if (n.getNodeName().equals("ResponseType")) {
				// Each field takes the value of the element's first child. An element with no
				// children gives a null item and fails with a NullPointerException (an empty STA is
				// refused as empty instead). A repeated tag overwrites the earlier one.
				responeType = n.getChildNodes().item(0).getNodeValue();				
			} else if (n.getNodeName().equals("FOC")) {
				foc = n.getChildNodes().item(0).getNodeValue();								
			} else if (n.getNodeName().equals("ORD")) {
				ord = new ORD(n.getChildNodes().item(0).getNodeValue());
			} else if (n.getNodeName().equals("STA")) {
				sta = new STA(n.getFirstChild() == null ? null : n.getFirstChild().getNodeValue());
			} else if (n.getNodeName().equals("CPF")) {
				cpf = new CPF(n.getChildNodes().item(0).getNodeValue());
			} else if (n.getNodeName().equals("RCO")) {
				rco = n.getChildNodes().item(0).getNodeValue();
			} else if (n.getNodeName().equals("RCMT")) {
				rcmt = n.getChildNodes().item(0).getNodeValue();
			} else if (n.getNodeName().equals("STC")) {
				// A non-numeric STC throws NumberFormatException, which propagates to the caller.
				stc = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
			} else if (n.getNodeName().equals("DER")) {
				String strDer =	n.getChildNodes().item(0).getNodeValue();
				// SimpleDateFormat is not thread-safe, so a fresh instance is created for each
				// parse. A malformed date throws ParseException.
				SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				der = sdf.parse(strDer);
			} else if (n.getNodeName().equals("DTK")) {
				String strDtk = n.getChildNodes().item(0).getNodeValue();
				SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				dtk = sdf.parse(strDtk);
			}			
			}
		}
		
	}


	/**
	 * @return Returns the cpf.
	 */
	public CPF getCpf() {
		return cpf;
	}
	/**
	 * @return Returns the cpn.
	 */
	public CPN getCpn() {
		return cpn;
	}
	/**
	 * @return Returns the der.
	 */
	public Date getDer() {
		return der;
	}
	/**
	 * @return Returns the dtk.
	 */
	public Date getDtk() {
		return dtk;
	}
	/**
	 * @return Returns the foc.
	 */
	public String getFoc() {
		return foc;
	}
	/**
	 * @return Returns the ord.
	 */
	public ORD getOrd() {
		return ord;
	}
	/**
	 * @return Returns the responeType.
	 */
	public String getResponeType() {
		return responeType;
	}
	/**
	 * @return Returns the sta.
	 */
	public STA getSta() {
		return sta;
	}

	/**
	 * @return Returns the rco.
	 */
	public String getRco() {
		return rco;
	}
	/**
	 * @return Returns the stc.
	 */
	public int getStc() {
		return stc;
	}
	/**
	 * @return Returns the rcmt.
	 */
	public String getRcmt() {
		return rcmt;
	}

	public static void main(String[] args) {
		try {
			DOMParser parser = new DOMParser(); 
			parser.parse("C:\\DATA\\CER\\CER7.0\\Args\\responses\\my_secstatus.xml");
			Document doc = parser.getDocument();
			Element root = doc.getDocumentElement();
			SecondaryStatus ss = new SecondaryStatus(root);
			System.out.println(ss.getCpn());
			System.out.println(ss.getResponeType());
			System.out.println(ss.getDer());
			System.out.println(ss.getDtk());
			System.out.println(ss.getOrd());
			System.out.println(ss.getFoc());
			System.out.println(ss.getSta());
			System.out.println(ss.getCpf());
			System.out.println(ss.getRco());
			System.out.println(ss.getStc());
			System.out.println(ss.getRcmt());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}		
	}
}
