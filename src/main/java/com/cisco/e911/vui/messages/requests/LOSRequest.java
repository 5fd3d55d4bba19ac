package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.HNO;
import com.cisco.e911.vui.tags.HNS;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.MCN;
import com.cisco.e911.vui.tags.POD;
import com.cisco.e911.vui.tags.PRD;
import com.cisco.e911.vui.tags.STA;
import com.cisco.e911.vui.tags.STN;
import com.cisco.e911.vui.tags.ZIP;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Create a request which checks the level of service available for an
 * address.
 * 
 */
public class LOSRequest extends RequestMessage {

	/**
	 * House Number
	 */
	private HNO hno = null;

	/**
	 * Street Name
	 */
	private STN stn = null;

	/**
	 * MSAG Community
	 */
	private MCN mcn = null;

	/**
	 * State
	 */
	private STA sta = null;

	/**
	 * Pre-directional
	 */
	private PRD prd = null;

	/**
	 * Post-directional
	 */
	private POD pod = null;

	/**
	 * House Number Suffix
	 */
	private HNS hns = null;

	/**
	 * Postal Zip Code
	 */
	private ZIP zip = null;

	/**
	 * Create an empty request message. The request message has to be completed
	 * using the individual setters.
	 * 
	 * @throws InvalidVUIMessageException
	 */
	public LOSRequest() throws InvalidVUIMessageException {
		// The base constructor reads the connection settings and builds the header and trailer, so
		// a missing account ID or schema setting fails here, before any setter runs.
		super();
	}

	/**
	 * This function converts the data provided to construct the final LOS
	 * request.
	 * <p>
	 * Invoke this function before formatting the request for sending purposes.
	 * 
	 * @throws InvalidVUIMessageException
	 * @see com.cisco.e911.vui.messages.requests.RequestMessage#constructRequest()
	 */
	public void constructRequest() throws InvalidVUIMessageException {
		Element elemRequest = null;
		Element elemHNS = null;
		Element elemHNO = null;
		Element elemPRD = null;
		Element elemSTN = null;
		Element elemPOD = null;
		Element elemMCN = null;
		Element elemSTA = null;
		Element elemZIP = null;
		Element elemPayload = null;

		Text newlineText = doc.createTextNode("\n");

		elemPayload = doc.createElement("Payload");

		// The request element carries its own ver attribute of 1.0, separate from the one on the
		// VUI root.
		elemRequest = doc.createElement("InfoCheckLevelOfServiceRequest");
		Attr versionAttr = doc.createAttribute("ver");
		versionAttr.setNodeValue("1.0");
		elemRequest.setAttributeNode(versionAttr);

		// Required fields are checked as they are reached, so only the first missing one in append
		// order is reported.
		if (hno == null) {
			throw new InvalidVUIMessageException(
					"InfoCheckLevelOfServiceRequest", "House Number is empty");
		}
		// Children are appended in the fixed order HNO, HNS, PRD, STN, POD, MCN, STA, ZIP. The XML
		// child order follows the order of these blocks.
		elemHNO = hno.getXMLElement(doc);
		elemRequest.appendChild(elemHNO);

		// Optional tags that were never set are left out entirely rather than written empty.
		if (hns != null) {
			elemHNS = hns.getXMLElement(doc);
			elemRequest.appendChild(elemHNS);
		}

		if (prd != null) {
			elemPRD = prd.getXMLElement(doc);
			elemRequest.appendChild(elemPRD);
		}

		if (stn == null) {
			throw new InvalidVUIMessageException(
					"InfoCheckLevelOfServiceRequest", "Street Name is empty");
		}
		elemSTN = stn.getXMLElement(doc);
		elemRequest.appendChild(elemSTN);

		if (pod != null) {
			elemPOD = pod.getXMLElement(doc);
			elemRequest.appendChild(elemPOD);
		}

		if (mcn == null) {
			throw new InvalidVUIMessageException(
					"InfoCheckLevelOfServiceRequest",
					"MSAG Community Name is empty");
		}
		elemMCN = mcn.getXMLElement(doc);
		elemRequest.appendChild(elemMCN);

		if (sta == null) {
			throw new InvalidVUIMessageException(
					"InfoCheckLevelOfServiceRequest", "State is empty");
		}
		elemSTA = sta.getXMLElement(doc);
		elemRequest.appendChild(elemSTA);

		if (zip == null) {
			throw new InvalidVUIMessageException(
					"InfoCheckLevelOfServiceRequest", "Zip Code is empty");
		}
		elemZIP = zip.getXMLElement(doc);
		elemRequest.appendChild(elemZIP);

		// Nothing is attached to root until every required field has passed its check, so a call
		// that throws leaves root as it was.
		elemPayload.appendChild(elemRequest);

		// Header, payload and trailer are placed under root in that order.
		root.appendChild(newlineText);
		root.appendChild(header.getHeaderElement());

		root.appendChild(doc.createTextNode("\n"));
		root.appendChild(elemPayload);

		root.appendChild(doc.createTextNode("\n"));
		root.appendChild(trailer.getTrailerElement());

	}

	/**
	 * @return the hno
	 */
	public HNO getHno() {
		return hno;
	}

	/**
	 * @param value
	 *            the hno value to set
	 */
	public void setHno(String value) throws InvalidVUITagException {
		// The tag object is created on the first call and reused after that. If the HNO
		// constructor rejects the value, the field stays null and constructRequest reports the
		// house number as empty.
		if (hno == null) {
			hno = new HNO(value);
		} else {
			hno.setValue(value);
		}
	}

	/**
	 * @return the hns
	 */
	public HNS getHns() {
		return hns;
	}

	/**
	 * @param value
	 *            the hns value to set
	 */
	public void setHns(String value) throws InvalidVUITagException {
		// If the first value is rejected, the field stays null and the optional HNS tag is simply
		// omitted.
		if (hns == null) {
			hns = new HNS(value);
		} else {
			hns.setValue(value);
		}
	}

	/**
	 * @return the mcn
	 */
	public MCN getMcn() {
		return mcn;
	}

	/**
	 * @param value
	 *            the mcn value to set
	 */
	public void setMcn(String value) throws InvalidVUITagException {
		if (mcn == null) {
			mcn = new MCN(value);
		} else {
			mcn.setValue(value);
		}
	}

	/**
	 * @return the pod
	 */
	public POD getPod() {
		return pod;
	}

	/**
	 * @param value
	 *            the pod value to set
	 */
	public void setPod(String value) throws InvalidVUITagException {
		if (pod == null) {
			pod = new POD(value);
		} else {
			pod.setValue(value);
		}
	}

	/**
	 * @return the prd
	 */
	public PRD getPrd() {
		return prd;
	}

	/**
	 * @param value
	 *            the prd value to set
	 */
	public void setPrd(String value) throws InvalidVUITagException {
		if (prd == null) {
			prd = new PRD(value);
		} else {
			prd.setValue(value);
		}
	}

	/**
	 * @return the sta
	 */
	public STA getSta() {
		return sta;
	}

	/**
	 * @param value
	 *            the sta value to set
	 */
	public void setSta(String value) throws InvalidVUITagException {
		if (sta == null) {
			sta = new STA(value);
		} else {
			sta.setValue(value);
		}
	}

	/**
	 * @return the stn
	 */
	public STN getStn() {
		return stn;
	}

	/**
	 * @param value
	 *            the stn value to set
	 */
	public void setStn(String value) throws InvalidVUITagException {
		if (stn == null) {
			stn = new STN(value);
		} else {
			stn.setValue(value);
		}
	}

	/**
	 * @return the zip
	 */
	public ZIP getZip() {
		return zip;
	}

	/**
	 * @param value
	 *            the zip value to set
	 */
	public void setZip(String value) throws InvalidVUITagException {
		if (zip == null) {
			zip = new ZIP(value);
		} else {
			zip.setValue(value);
		}
	}

	/**
	 * For unit testing purposes.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			LOSRequest request = new LOSRequest();
			request.setHno("JD@JF324-");
			request.setHns("DJAE");
			request.setPrd("NW");
			request.setStn("Brigade");
			request.setPod("SE");
			request.setMcn("Maruthi");
			request.setSta("KA");
			request.setZip("87091-7878");

			// This must run before getRequestAsString, otherwise only the bare VUI element with
			// its attributes is printed.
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
