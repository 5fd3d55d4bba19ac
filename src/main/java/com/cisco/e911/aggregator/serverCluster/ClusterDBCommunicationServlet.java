/*
 * Reads an XML request from the HTTP body and answers with an XML document. The body is parsed
 * into a DOM, and the root name is checked. CERClusterDataManager turns the DOM into a request
 * object and CERClusterDBManager executes it. CERClusterDataManager then turns the result back
 * into a DOM, which is serialized to the response. A malformed body or a wrong root gives HTTP
 * 400, while a failure in handling a valid request is reported as the status inside the XML reply.
 */
package com.cisco.e911.aggregator.serverCluster;

import com.cisco.e911.db.CERClusterDBManager;
import com.cisco.e911.db.CERClusterDBReqObject;
import com.cisco.e911.db.CERClusterDBResObject;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ClusterDBCommunicationServlet extends HttpServlet{

	private static final long serialVersionUID = -2435388700947541589L;
	
	protected static String SUBFACILITY_NAME = "CER_CLUSTER";
	public static E911TracerLog _tracer = E911Tracer.getInstance().newTracer(
			SUBFACILITY_NAME);

	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		_tracer.debug("ClusterDBCommunicationServlet : init() method being called");
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		_tracer.info("ClusterDBCommunicationServlet: Entered doGEt");
		// GET is handled exactly like POST, so a GET must carry the same XML body.
		doPost(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {

		_tracer.info("ClusterDBCommunicationServlet: Entered doPost");
		
		try{
			CERClusterDBResObject dbRes=new CERClusterDBResObject();
			CERClusterDBReqObject dbReq=new CERClusterDBReqObject();
			InputStream in = req.getInputStream();
			InputSource ins = new InputSource(in);
			DOMParser parser=new DOMParser();
			// Do not resolve external entities or external DTDs from the request
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(ins);
			Document doc=parser.getDocument();
			// This is the document's first child node, so a leading comment or processing
			// instruction becomes a node such as "#comment" and fails the name check below.
			Node root = doc.getFirstChild();
			if (root == null)
			{
				_tracer.error("MalFormed request.. This request will not be handled");
				throw new E911AdminException("Error while getting response"); 
			}
			String type = root.getNodeName(); 
			// Matching ignores case, so a root named cerclusterdbrequest is accepted too.
			if (!type.equalsIgnoreCase("CERClusterDBRequest"))
			{
				_tracer.error("Error while getting request");
				throw new E911AdminException("Error while getting request");
			}
			try{
				dbReq=CERClusterDataManager.instance().receiveClusterDBRequest(doc);
				 dbRes=CERClusterDBManager.instance().communicate(dbReq);
			}catch(Exception ex)
			{
				// If only communicate fails, dbRes is still the empty object built above, now with
				// the exception message as its status, so the client still gets a reply.
				dbRes.setStatus(ex.getMessage());
			}
			OutputStream os=resp.getOutputStream();
			try
			{	
				doc=CERClusterDataManager.instance().sendClusterDBResponse(dbRes);
				OutputFormat format=new OutputFormat(doc);
					XMLSerializer serial =new XMLSerializer(os, format); 
					serial.asDOMSerializer();
					serial.serialize(doc.getDocumentElement());
					os.flush();
					// Errors from here on are only logged, and any bytes already written stay
					// sent.
					os.close();
			}catch(Exception e)
			{
				_tracer.error("Error in writing " +e.getMessage());
				_tracer.error(_tracer.getStackTrace(e));
			}
			_tracer.debug("Written the object");
			
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			// sendError is only allowed while nothing has been committed to the client, so the 400
			// goes out only before any reply bytes.
			if (!resp.isCommitted())
			{
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, ex.getMessage());
			}
		}
		
		
		
		
	}

}
