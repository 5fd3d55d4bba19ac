/*
 * Wraps a Xerces SAX reader whose content handler is an E911XMLExplorer. parseThis feeds it a file
 * path or raw XML text, and the getters then read the results the explorer holds. addTag and
 * makeXMLRecord build XML fragments from E911TagHandler tags keyed by database field name.
 * getRecords joins those fragments into whole documents, parses each one and collects one result
 * Vector per record.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.io.FileReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class E911XMLUtil
{ 
  /**
   * Supplies the opening and closing tag for each database field name used by addTag.
   */
  E911TagHandler  m_tagCollection;
  XMLReader       m_parser; 
  /**
   * Set as the parser's content handler. Its result table and resultVector are what the getters
   * return after a parse.
   */
  E911XMLExplorer m_explorer;
  private E911TracerLog _tracer = null;

  
  /**
   * Any failure during setup is only logged. Fields assigned after the failing step stay null, so
   * a later parseThis fails and logs instead of parsing.
   */
  public E911XMLUtil()
  {
	_tracer = E911AdminModel.getTracer();
	try{
		m_tagCollection = new E911TagHandler(); //for getting tags for a field
        m_parser   = XMLReaderFactory.createXMLReader ("org.apache.xerces.parsers.SAXParser");
        m_explorer = new E911XMLExplorer();
        m_parser.setContentHandler (m_explorer);
        // do not resolve external entities
        m_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        m_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}catch(Exception e){
		_tracer.error("Cannot Create XML Parser" + e.getMessage());
	}
  }


 /**
  * Same setup, except the tag handler is built for the given erlType.
  */
 public E911XMLUtil(String erlType)
 {
 	_tracer = E911AdminModel.getTracer();
 	try{
		m_tagCollection = new E911TagHandler(erlType);
		m_parser   = XMLReaderFactory.createXMLReader ("org.apache.xerces.parsers.SAXParser");
		m_explorer = new E911XMLExplorer();
		m_parser.setContentHandler (m_explorer);
		// do not resolve external entities
		m_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		m_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}catch(Exception e){
		_tracer.error("Cannot Create XML Parser" + e.getMessage());
	}
 }
 
  /**
   * If fileName is true the argument is a file path, otherwise it is the XML text itself. Errors
   * are logged and not rethrown, so callers cannot tell a failed parse from an empty one.
   */
  public void parseThis(String xmlFileNameOrData, boolean fileName)
  {
     try 
     {  if(fileName)
        {
          //If this a file 
          m_parser.parse (new InputSource (new FileReader (xmlFileNameOrData)));
        }
        else
        {
          //This is not a file, so you have XML data as a String to be parsed
          
          m_parser.parse ( new InputSource (new StringReader(xmlFileNameOrData)) ) ;
      
        }
     }
     catch (Exception  e) 
     {
            _tracer.error("Cannot parse XML data" + e.getMessage());
     }

  } 


 /**
  * Returns null when the field was not found in the last parse.
  */
 public String getTagData(String field)
 { return(String) m_explorer.result.get(field);
 }

 public Vector getDataVector()
 {
   return m_explorer.resultVector; 
 }

 public Hashtable getDataHashtable()
 { 
   return m_explorer.result;
 }


 /**
  * Example: if the tags for a field name are "<A>" and "</A>", value "x" becomes "<A>x</A>".
  */
 public String addTag(String value, String fieldName)
 {
  //here the field name passed is the database field name
  
  String beginTag = "";
  String   endTag = "";

   beginTag = m_tagCollection.getOpeningTag(fieldName); 
   endTag   = m_tagCollection.getClosingTag(fieldName);

   return(beginTag+value+endTag);
 }

 /**
  * Pairs data and field names by index. fieldName needs at least data.size() entries, or elementAt
  * throws ArrayIndexOutOfBoundsException.
  */
 public Vector makeXMLRecord(Vector fieldName, Vector data)
 {
   Vector xmlRecord = new Vector();

    for(int i=0;i<data.size();i++)
    xmlRecord.addElement(addTag(((String)data.elementAt(i)),((String)fieldName.elementAt(i))));

   return xmlRecord; 
 }

 /**
  * Keys must be whole opening tags. Putting "/" at index 1 turns "<Name>" into "</Name>", so key
  * "<Name>" with value "Bob" gives "<Name>Bob</Name>". Output order follows Hashtable key
  * enumeration, not insertion order.
  */
 public String makeXMLString(Hashtable ht)
 {
  Enumeration e = ht.keys();
  StringBuffer strBufTemp = null;
  String xmlStr = "";
  String temp = "";
  
  while(e.hasMoreElements())
  {
   strBufTemp = new StringBuffer((String)e.nextElement());
   temp = strBufTemp.toString();
   strBufTemp.insert(1,"/");
   xmlStr = xmlStr + temp + ht.get(temp) + strBufTemp.toString();
  }
 return xmlStr;
 };


/**
 * Each element of dataInXML is one record, held as a Vector of tagged strings. They are joined,
 * wrapped in the UpdReq envelope and parsed from a String. The explorer's result Vector for that
 * record is added to the output before resetResult is called.
 */
public Vector getRecords(Vector dataInXML)
{
  Vector data = new Vector();
  String recordString;
  try{
	  recordString = new String();
	  Vector temp;
	  for(int i=0;i<dataInXML.size();i++)
	  {
		temp = (Vector)dataInXML.elementAt(i);
		for(int j=0;j<temp.size();j++)
		{
			recordString = recordString+(String)temp.elementAt(j);		
		}
		parseThis("<?xml version=\"1.0\" encoding=\"UTF-8\"?><E911ValidUpd>"+
			"<UpdReq ver=\"1.0\">"+
			recordString+
			"</UpdReq></E911ValidUpd>",false);
		data.addElement(getDataVector());
		m_explorer.resetResult();
		// Cleared so each parse holds only the current record's fragments.
		recordString= "";
	  }
     }catch(Exception e)
     {e.printStackTrace();}
    return data;
}

}
