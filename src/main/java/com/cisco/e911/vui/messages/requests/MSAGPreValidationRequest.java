package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.HNO;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.MCN;
import com.cisco.e911.vui.tags.POD;
import com.cisco.e911.vui.tags.PRD;
import com.cisco.e911.vui.tags.STA;
import com.cisco.e911.vui.tags.STN;
import com.cisco.e911.vui.tags.STS;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * MSAG Prevalidation request creation utility<p>
 * 
 * Creates a MSAG pre-validation request which can be used to test the 
 * correctness of data to be sent to the MSAG database.
 *
 */
public class MSAGPreValidationRequest extends RequestMessage {
	/**
	 * There is no suffix or zip tag here and STS is added. Only HNO, STN, MCN and STA are required
	 * by constructRequest.
	 */
	private HNO hno = null;

	private STN stn = null;

	private MCN mcn = null;

	private STA sta = null;

	private PRD prd = null;

	private POD pod = null;

	private STS sts = null;

	/**
	 * @return the hno
	 */
	public HNO getHno() {
		return hno;
	}

	/**
	 * @param value
	 *            the hno value to set
	 * @throws InvalidVUITagException
	 */
	public void setHno(String value) throws InvalidVUITagException {
		// Created on the first call and reused after that. A value rejected by the constructor
		// leaves the field null, which constructRequest reports as a missing house number.
		if (hno == null) {
			hno = new HNO(value);
		} else {
			hno.setValue(value);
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
	 * @throws InvalidVUITagException
	 */
	public void setStn(String value) throws InvalidVUITagException {
		if (stn == null) {
			stn = new STN(value);
		} else {
			stn.setValue(value);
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
	 * @throws InvalidVUITagException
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
	 * @throws InvalidVUITagException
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
	 * @throws InvalidVUITagException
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
	 * @throws InvalidVUITagException
	 */
	public void setSta(String value) throws InvalidVUITagException {
		if (sta == null) {
			sta = new STA(value);
		} else {
			sta.setValue(value);
		}
	}

	/**
	 * @return the sts
	 */
	public STS getSts() {
		return sts;
	}

	/**
	 * @param value
	 *            the sts value to set
	 * @throws InvalidVUITagException
	 */
	public void setSts(String value) throws InvalidVUITagException {
		// A rejected first value leaves sts null, so the optional STS tag is omitted from the
		// request.
		if (sts == null) {
			sts = new STS(value);
		} else {
			sts.setValue(value);
		}
	}


	/**
	 * Create an empty pre-validation request.
	 * 
	 * @throws InvalidVUIMessageException
	 */
	public MSAGPreValidationRequest() throws InvalidVUIMessageException {
		// Fails here if the account ID or schema settings cannot be loaded.
		super();
	}

	/**
	 * This function converts the data provided to construct the final MSAG 
	 * pre-validation request.
	 * <p> 
	 * Invoke this function before formatting the request for sending purposes.
	 * 
	 * @throws InvalidVUIMessageException
	 * @see com.cisco.e911.vui.messages.requests.RequestMessage#constructRequest()
	 */
	public void constructRequest() throws InvalidVUIMessageException {
		Element elemRequest = null;
		Element elemHNO = null;
		Element elemPRD = null;
		Element elemSTN = null;
		Element elemPOD = null;
		Element elemMCN = null;
		Element elemSTA = null;
		Element elemPayload = null;
		Element elemSTS = null;


		Text newlineText = doc.createTextNode("\n");

		elemPayload = doc.createElement("Payload");

		// The request element has its own ver attribute of 1.0, independent of the VUI root
		// version.
		elemRequest = doc.createElement("MSAGValidationRequest");
		Attr versionAttr = doc.createAttribute("ver");
		versionAttr.setNodeValue("1.0");
		elemRequest.setAttributeNode(versionAttr);

		// The first missing required field in append order is the one reported.
		if (hno == null) {
			throw new InvalidVUIMessageException("MSAGValidationRequest",
					"House Number is empty");
		}
		elemHNO = hno.getXMLElement(doc);
		// The child order is HNO, PRD, POD, STS, STN, MCN, STA. PRD, POD and STS all come before
		// STN here, unlike the level of service request.
		elemRequest.appendChild(elemHNO);

		if (prd != null) {
			elemPRD = prd.getXMLElement(doc);
			elemRequest.appendChild(elemPRD);
		}

	

		if (pod != null) {
			elemPOD = pod.getXMLElement(doc);
			elemRequest.appendChild(elemPOD);
		}

		if(sts != null){
			elemSTS = sts.getXMLElement(doc);
			elemRequest.appendChild(elemSTS);
		}
		
		if(stn == null) {
			throw new InvalidVUIMessageException("MSAGValidationRequest",
			"Street Name is empty");
		}
		elemSTN = stn.getXMLElement(doc);
		elemRequest.appendChild(elemSTN);

		if (mcn == null) {
			throw new InvalidVUIMessageException("MSAGValidationRequest",
					"MSAG Community Name is empty");
		}
		elemMCN = mcn.getXMLElement(doc);
		elemRequest.appendChild(elemMCN);

		if (sta == null) {
			throw new InvalidVUIMessageException("MSAGValidationRequest",
					"State is empty");
		}
		elemSTA = sta.getXMLElement(doc);
		elemRequest.appendChild(elemSTA);

		// Root is only touched after all checks pass, so a call that throws leaves root unchanged.
		elemPayload.appendChild(elemRequest);

		root.appendChild(newlineText);
		root.appendChild(header.getHeaderElement());

		root.appendChild(newlineText.cloneNode(false));
		root.appendChild(elemPayload);

		root.appendChild(newlineText.cloneNode(false));
		root.appendChild(trailer.getTrailerElement());
	}

	/**
	 * For unit testing purposes only
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			MSAGPreValidationRequest request = new MSAGPreValidationRequest();
			request.setHno("JD@JF324-");
			request.setPrd("NW");
			request.setPod("SE");
			request.setSts("AVE");
			request.setStn("Brigade");
			request.setMcn("Maruthi");
			request.setSta("KA");

			// Must precede getRequestAsString, which otherwise prints only the empty VUI element.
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
