package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class defines methods which replace standard
 * procesnode editing tools for the purpose of preventing
 * file corruption. All changes made to the processnode
 * file should be made through this class.
 *
 */
public class E911ProcessNode
{
	/**
	 * singleton instance of E911ProcessNode;
	 */
	private static E911ProcessNode _instance;

	/**
	 * tracer for logging in the class.
	 */
	private static E911TracerLog _tracer = E911AdminModel.getTracer();

	/**
	 * Absolute path of processnode xml file
	 */
	private static final String _PROCESSNODE_XML =
	  "/usr/local/platform/conf/processnode.xml";

	/**
	 * query tag name in the xml.
	 */
	private static final String _nodeQuery = "query";

	/**
	 * table tag name in the xml.
	 */
	private static final String _nodeTable = "table";

	/**
	 * action tag name in the xml.
	 */
	private static final String _nodeAction = "action";

	/**
	 * data tag name in the xml.
	 */
	private static final String _nodeData = "data";

	/**
	 * hostName tag name in the xml.
	 */
	private static final String _nodeHostName = "hostName";
        
     /**
         * pkid tag name in the xml.
         */
        private static final String _nodepkid = "pkid";
       
     /**
         * role tag name in the xml.
         */
        private static final String _noderole = "role";

	/**
	 * processnode file that is parsed and read into
	 * a buffered reader
	 */
	private File processNodeFile;

	/**
	 * List of servers
	 */
	private ArrayList<String> serverList = new ArrayList<>();

	/**
	 * Method to get the instance of this class.
	 * Throws an E911AdminException in case the
	 * processnode file did not read correctly.
	 */
	public static E911ProcessNode instance()
		   throws E911AdminException
	{
		if (_instance == null)
		{
			_instance = new E911ProcessNode();
		}

		return _instance;
	}

	/**
	 * Returns the number of servers in the
	 * processnode file
	 */
	public int getNumOfEntries()
	{
		return serverList.size();
	}

	/**
	 * Return the list of servers in processnode
	 */
	public ArrayList<String> getServerList()
	{
		return serverList;
	}

	/**
	 * Return true if entry exists
	 * @param hostname the hostname to be queried
	 */
	public boolean hasEntry(String hostname)
	{
		return serverList.contains(hostname);
	}
	/**
	 * Method to append a new server name to the list
	 * of servers in the processnode file.
	 * @param hostname name of new server
	 * @return true if add is successful
	 *		   false otherwise
	 */
	public boolean addEntry(String hostname)
	{
		boolean ret = true;

		if (hostname == null || hostname.trim().equals(""))
		{
			return false;
		}

		try
		{
			appendToProcessNode(hostname);
		}
		catch (E911AdminException ex)
		{
			ret = false;
			_tracer.error(ex.getMessage());
			return ret;
		}

		serverList.add(hostname);

		return ret;
	}

	/**
	 * Method to remove a server from the processnode
	 * file.
	 * @param hostname name of server
	 * @return true if successful and false otherwise
	 */
	public boolean removeEntry(String hostname)
	{
		boolean ret = true;

		if (hostname == null || hostname.trim().equals(""))
		{
			return false;
		}

		ret = serverList.remove(hostname);

		if (!ret)
		{
			_tracer.info("No processnode entry found for " +
					  hostname + ", returning success");
			return true;
		}

		try
		{
			writeProcessNodeFile();
		}
		catch (E911AdminException ex)
		{
			ret = false;
			_tracer.error(ex.getMessage());
		}

		return ret;
	}

	/**
	 * This Method updates the private member serverList with any changes
	 * the processnode.xml was updated outside the system
	 */
	public void refreshProcessNode() throws E911AdminException
	{
		serverList.clear();
		readProcessNodeFile();
	}

	/**
	 * Private constructor. Reads from the processnode file
	 * @throws E911AdminException if there are any problems in reading
	 * from the processnode file
	 */
	private E911ProcessNode() throws E911AdminException
	{
		processNodeFile = new File(_PROCESSNODE_XML);

		if (!processNodeFile.exists() ||
			!processNodeFile.canRead() ||
			!processNodeFile.canWrite())
		{
			_tracer.error("Could not find / read / write " + _PROCESSNODE_XML +
						  " file");
			throw new E911AdminException("Failed to read " +
						  "processnode.xml file");
		}

		readProcessNodeFile();
	}

	/**
	 * Method to read in the processnode file
	 * @throws E911AdminException if there were any issues
	 */
	private void readProcessNodeFile() throws E911AdminException
	{
		BufferedReader reader = null;

		try
		{
			reader = new BufferedReader(new FileReader(processNodeFile));
			// Parse each line in processnode and get server name
			// from each line.

			String line = null;

			while ((line = reader.readLine()) != null)
			{
				if (_tracer.isDebugEnabled())
				{
					_tracer.debug("Read line : " + line +
								  " from processnode");
				}

				// Parse the line

				Document root = getXMLDocument(line);

				if (root == null)
				{
					throw new E911AdminException("Failed to parse " +
												 "procesnode entry : " + line);
				}

				// Navigate the XML and find the hostName node
				// child node value. Else signal the error

				String hostname =
					parseHostname(root.getDocumentElement());

				if (hostname == null || hostname.trim().equals(""))
				{
					// Continue with the rest of the process
					continue;
				}
				else
				{
					serverList.add(hostname);
				}

			}
		}
		catch (FileNotFoundException ex)
		{
			_tracer.error(ex.getMessage());

			if (_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ex));
			}

			throw new E911AdminException("Failed to read " +
						  "processnode.xml file");
		}
		catch (IOException ex)
		{
			_tracer.error(ex.getMessage());

			if (_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ex));
			}

			throw new E911AdminException("Failed to read " +
						  "processnode.xml file");
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method to append a line containing the server name
	 * to the processnode file. The file is opened in
	 * append mode and the entry for the new ECS server
	 * is written at its end.
	 * @param hostname name of the new ECS server
	 * @throws E911AdminException if there were any issues
	 */
	private void appendToProcessNode(String hostname)
		   throws E911AdminException
	{
		// Construct the line to write to file

		Element line = getXMLElement(hostname);

		BufferedWriter writer = null;

		try
		{
			// Stringify

			String lineToWrite = XMLToString(line);

			_tracer.info("Writing line '" + lineToWrite +
						 "' to processnode");

			// Open in append mode
			writer = new BufferedWriter(new FileWriter(processNodeFile, true));

			// Write the line
			writer.write(lineToWrite);

			// Flush it through
			writer.flush();
		}
		catch (IOException ex)
		{
			_tracer.error(ex.getMessage());

			if (_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ex));
			}

			throw new E911AdminException("Failed to write to " +
						  "processnode file");
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method to rewrite the processnode file with
	 * the servers currently held in serverList.
	 * @throws E911AdminException if there were any issues
	 */
	private void writeProcessNodeFile()
		   throws E911AdminException
	{
		BufferedWriter writer = null;

		try
		{
			// Keep the stored entries of the servers still listed
			ArrayList<String> keptLines = new ArrayList<>();

			try (BufferedReader reader =
				  new BufferedReader(new FileReader(processNodeFile)))
			{
				String stored = null;

				while ((stored = reader.readLine()) != null)
				{
					Document root = getXMLDocument(stored);
					String hostname = (root == null) ? null :
						parseHostname(root.getDocumentElement());

					if (hostname == null || hostname.trim().equals("") ||
						serverList.contains(hostname))
					{
						keptLines.add(stored);
					}
				}
			}

			// Open in overwrite mode, once for all entries
			writer = new BufferedWriter(
				  new FileWriter(processNodeFile, false));

			for (int i = 0; i < keptLines.size(); i++)
			{
				String lineToWrite = keptLines.get(i);

				_tracer.info("Writing line '" + lineToWrite +
							 "' to processnode");

				// Write the line
				writer.write(lineToWrite);
				writer.newLine();
			}

			// Flush it through
			writer.flush();
		}
		catch (IOException ex)
		{
			_tracer.error(ex.getMessage());

			if (_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ex));
			}

			throw new E911AdminException("Failed to write to " +
						  "processnode file");
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method to parse the document element and find
	 * if it has the hostName node and get the value
	 * associated with it under the child data node.
	 * @param root the root of the document
	 */
	private String parseHostname(Element root)
	{
		if (!root.getLocalName().equals(_nodeQuery))
		{
			_tracer.error("Found invalid node...returning empty hostname");
			return null;
		}

		NodeList nodelist = root.getChildNodes();

		if (nodelist == null)
		{
			_tracer.error("Found no child nodes for query...returning empty " +
						  "hostname");
			return null;
		}

		for (int i = 0; i < nodelist.getLength(); i++)
		{
			Node n = nodelist.item(i);

			if (n.getLocalName().equals(_nodeTable))
			{
				if (_tracer.isDebugEnabled())
				{
					_tracer.debug("Found sub-node table, " +
								  "containing data " +
								  n.getChildNodes().item(0).getNodeValue());
				}

				continue;
			}
			else if (n.getLocalName().equals(_nodeAction))
			{
				if (_tracer.isDebugEnabled())
				{
					_tracer.debug("Found sub-node action, " +
								  "containing data " +
								  n.getChildNodes().item(0).getNodeValue());
				}

				continue;
			}
			else if (n.getLocalName().equals(_nodeData))
			{
				if (_tracer.isDebugEnabled())
				{
					_tracer.debug("Found sub-node data");
				}

				NodeList sublist = n.getChildNodes();

				if (sublist == null)
				{
					_tracer.error("Found no sub-nodes for data...returning " +
								  "empty hostname");
					return null;
				}

				for (int j = 0; j < sublist.getLength(); j++)
				{
					Node subnode = sublist.item(j);

					if (subnode.getLocalName().equals(_nodeHostName))
					{
						if (_tracer.isDebugEnabled())
						{
							_tracer.debug("Found sub-node hostName");
						}

						String host =
							 subnode.getChildNodes().item(0).getNodeValue();

						if (_tracer.isDebugEnabled())
						{
							_tracer.debug("Found hostname " + host);
						}

						return host;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Simple Xerces parsing method. Parses
	 * the string and returns the Document after
	 * the parsing is done.
	 * @param line string to be parsed
	 */
	private Document getXMLDocument(String line)
	{
		DOMParser parser = new DOMParser();
		StringReader reader = new StringReader(line);

		InputSource src = new InputSource(reader);

		try
		{
			// Reject DOCTYPE declarations so no external entities get resolved
			parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (SAXException ex)
		{
			_tracer.error(ex.getMessage());
		}

		try
		{
			parser.parse(src);
		}
		catch (SAXException ex)
		{
			_tracer.error(ex.getMessage());

			if (_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ex));
			}

			return null;
		}
		catch (IOException ex)
		{
			_tracer.error(ex.getMessage());

			if (_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ex));
			}

			return null;
		}

		return parser.getDocument();
	}

	/**
	 * Create a line that may be directly written
	 * to the XML processnode.xml file.
	 * @param hostname the hostname to be inserted
	 * @return the XML Element Object that is
	 *		   ready to be written to file
	 */
	private Element getXMLElement(String hostname)
	{
		// Construct the Document tree, with the hostname being
		// used as the characterdata
                Document doc = new DocumentImpl();

                Element elemQuery = doc.createElement(_nodeQuery);
                Element elemTable = doc.createElement(_nodeTable);
                Text textTable = doc.createTextNode("processnode");
                elemTable.appendChild(textTable);
                elemQuery.appendChild(elemTable);
                
                Element elemAction = doc.createElement(_nodeAction);
                Text textAction = doc.createTextNode("Q");
                elemAction.appendChild(textAction);
                elemQuery.appendChild(elemAction);
                
                Element elemData = doc.createElement(_nodeData);
                
                Element elemRole = doc.createElement(_noderole);
                Text textRole = doc.createTextNode("1");
                elemRole.appendChild(textRole);
                elemData.appendChild(elemRole);
                
                Element elemHostname = doc.createElement(_nodeHostName);
                Text textHostname = doc.createTextNode(hostname);
                elemHostname.appendChild(textHostname);
                elemData.appendChild(elemHostname);

                Element elempkid = doc.createElement(_nodepkid);
                
                _tracer.debug("The UUID value is"+UUID.randomUUID().toString());
                
                Text textpkid =  doc.createTextNode(UUID.randomUUID().toString());
                elempkid.appendChild(textpkid);
                elemData.appendChild(elempkid);
               
                elemQuery.appendChild(elemData);
                
                _tracer.debug("The pkid is "+ elempkid.toString());

                return elemQuery;
	}

	/**
	 * Serializes the given Element to a String,
	 * indented and without XML declaration or document type.
	 * @param elem the Element to be serialized
	 * @throws IOException in case no data could be written
	 */
private String XMLToString(Element elem) throws IOException
{
                // Set output formatting information
                OutputFormat formatter = new OutputFormat();

                formatter.setIndenting(true);
                formatter.setPreserveSpace(true);
                formatter.setOmitXMLDeclaration(true);
                formatter.setOmitDocumentType(true);

                StringWriter sw = new StringWriter();
                XMLSerializer serializer = new XMLSerializer(sw, formatter);
                serializer.serialize(elem);

                return sw.toString();


}

}
