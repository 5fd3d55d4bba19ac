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
 * Query the MSAG database to fetch the appropriate <code>Record Limit</code>
 * number of records for the parameters specified.
 * <p>
 * <code>QueryID</code> is used to control which the appropriate <code>Record Limit</code>
 * number of records are returned. This class can be used to create both the
 * initial and the subsequent requests.
 * 
 */
public class MSAGQueryRequest extends RequestMessage {
	/**
	 * The default of 100 is the top of the range setRecLimit accepts. It is written into every
	 * request as the recordLimit attribute.
	 */
	private int recLimit = 100;

	/**
	 * Null until setQueryId succeeds. A null value marks an initial query, which is sent without a
	 * continuation attribute.
	 */
	private String queryId = null;

	private HNO hno = null;

	private PRD prd = null;

	private POD pod = null;

	private STS sts = null;

	private STN stn = null;

	private MCN mcn = null;

	private STA sta = null;

	/**
	 *  Class Constructor.<p>
	 *  
	 *  <code>Record Limit/Number of records limited to 100 by default </code>
	 *
	 * @throws InvalidVUIMessageException
	 */
	public MSAGQueryRequest() throws InvalidVUIMessageException {
		super();
	}

	/**
	 * 
	 * This function converts the data provided to construct the final MSAG 
	 * query request.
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

		elemRequest = doc.createElement("MSAGQueryRequest");
		Attr versionAttr = doc.createAttribute("ver");
		versionAttr.setNodeValue("1.0");
		// The limit is written as a decimal string, so setRecLimit(45) gives recordLimit="45".
		Attr recLimitAttr = doc.createAttribute("recordLimit");
		recLimitAttr.setNodeValue(Integer.toString(recLimit));

		elemRequest.setAttributeNode(versionAttr);
		elemRequest.setAttributeNode(recLimitAttr);

		// The continuation attribute is added only for a subsequent request. setQueryId never
		// stores null or empty, so once it is set this branch is always taken.
		if (queryId != null && queryId.length() > 0) {
			Attr qidAttr = doc.createAttribute("continuation");
			qidAttr.setNodeValue(queryId);
			elemRequest.setAttributeNode(qidAttr);
		}
		// Only STN and STA are required in a query. HNO and MCN are optional here, unlike the
		// pre-validation request.
		if (hno != null) {
			elemHNO = hno.getXMLElement(doc);
			elemRequest.appendChild(elemHNO);
		}

		// The child order is HNO, PRD, POD, STS, STN, MCN, STA, and it follows the order of these
		// blocks.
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
		
		// The first missing required field in append order is the one reported.
		if(stn == null) {
			throw new InvalidVUIMessageException("MSAGValidationRequest",
			"Street Name is empty");
		}
		elemSTN = stn.getXMLElement(doc);
		elemRequest.appendChild(elemSTN);

		if (mcn != null) {
			elemMCN = mcn.getXMLElement(doc);
			elemRequest.appendChild(elemMCN);
		}

		if (sta == null) {
			throw new InvalidVUIMessageException("MSAGValidationRequest",
					"State is empty");
		}
		elemSTA = sta.getXMLElement(doc);
		elemRequest.appendChild(elemSTA);

		// Root is attached only after the checks, so a call that throws leaves root unchanged.
		elemPayload.appendChild(elemRequest);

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
	 * @throws InvalidVUITagException
	 */
	public void setHno(String value) throws InvalidVUITagException {
		if (hno == null) {
			hno = new HNO(value);
		} else {
			hno.setValue(value);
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
		if (sts == null) {
			sts = new STS(value);
		} else {
			sts.setValue(value);
		}
	}

	/**
	 * Return the Record Limit (maximum number of records) to query the
	 * MSAG database for.
	 * 
	 * @return the recLimit
	 */
	public int getRecLimit() {
		return recLimit;
	}

	/**
	 * SetRecord Limit (maximum number of records) to query the MSAG 
	 * database for.<p>
	 * Valid values, <code>0 - 100</code>
	 * 
	 * @param recLimit
	 *            the maximum number of records to query the MSAG 
	 * 			  the database for.

	 * @throws InvalidVUIMessageException
	 */
	public void setRecLimit(int recLimit) throws InvalidVUIMessageException {
		// The range is inclusive, 0 to 100. A value such as 101 or -1 throws and keeps the
		// previous limit.
		if (recLimit >= 0 && recLimit <= 100) {
			this.recLimit = recLimit;
		} else {
			throw new InvalidVUIMessageException("MSAGQueryRequest",
					"Invalid record limit: " + Integer.toString(recLimit));
		}
	}

	/**
	 * Return the Query Id.
	 * 
	 * @return the queryId
	 */
	public String getQueryId() {
		return queryId;
	}

	/**
	 * Set the Query Id to be used in a subsequent request.
	 * @param queryId
	 *            the queryId to set
	 * @throws InvalidVUIMessageException 
	 */
	public void setQueryId(String queryId) throws InvalidVUIMessageException {
		// Null and empty values are rejected, so a query ID cannot be cleared once set. Sending an
		// initial query again needs a new instance.
		if (queryId != null && queryId.length() > 0) {
			this.queryId = queryId;
		} else {
			throw new InvalidVUIMessageException("MSAGQueryRequest",
					"Query Id cannot be empty");
		}
	}

	/**
	 * For unit testing purposes only
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			MSAGQueryRequest request = new MSAGQueryRequest();
			// 45 lies within 0 to 100 and is emitted as recordLimit="45".
			request.setRecLimit(45);
			// Setting a query ID makes this a subsequent request carrying continuation="Tst".
			request.setQueryId("Tst");

			request.setHno("JD@JF324-");
			request.setPrd("NW");
			request.setPod("SE");
			request.setSts("AVE");
			request.setStn("Brigade");
			request.setMcn("Maruthi");
			request.setSta("KA");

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
