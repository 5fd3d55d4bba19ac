/*
 * Filters, sorts and pages an in-memory table whose rows are Vectors of column values and whose
 * column names sit in _Fields, and it builds SQL WHERE fragments from the same SearchObj
 * conditions. getPage and the getSortedPage overloads run search over _Data, or reuse a result
 * cached under an HttpSession attribute. They then optionally sort that result, store it in
 * _result and return the slice starting at startAt. getMaxRecords and getResult read _result, so
 * they give meaningful values only after a page call. The date helpers turn a MM/DD/YYYY search
 * value into a long-style date so DateFormat can compare it with row values.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911PageHandler{
	/**
	 * Each handler keeps the data and fields given to its own constructor or setter.
	 */
	public Vector _Data      = new Vector(); 
	public static boolean _VALID    = false;
	/**
	 * Full, unpaged result of the last getPage, getSortedPage or getEarlyCalls call; null until
	 * one of them runs.
	 */
	public  Vector _result          = null;
	private E911TracerLog _tracer   = null;
	/**
	 * Column names in row order; search, sortResult and sortResultByDate find a column by indexOf
	 * on this list, so each name they use must be present here.
	 */
	public  Vector _Fields   = null;
    /**
     * Loads fields and rows through E911Data from the named file. If loading throws, the error is
     * logged and the handler gets empty fields and data, so later searches return no rows.
     */
    public E911PageHandler(String fileName) {
    	try {
          E911Data DataObj = new E911Data(fileName);
          _Fields  = DataObj.getFields();
          Vector data   = DataObj.getData();
          setData(data);
          _tracer =  E911AdminModel.getTracer();
    	} catch (Exception e) 
    	{
    		// _tracer is assigned only at the end of the try block, so it is still null when
    		// loading throws and must be fetched here before logging.
    		if(_tracer == null)
    			_tracer =  E911AdminModel.getTracer();
    		_tracer.error(e.getMessage());
    		setFields(new Vector());
    		setData(new Vector());
    	}

    }
    /**
     * This constructor leaves _Fields null, so setFields must be called before search or the sort
     * methods handle any row.
     */
    public E911PageHandler(Vector data) {
      setData(data);
      _tracer =  E911AdminModel.getTracer();
    }
	
    public E911PageHandler(Vector fields,Vector data) {
      setFields(fields);
      setData(data);
      _tracer =  E911AdminModel.getTracer();
    }
	
	/**
	 * Keeps the caller's Vector itself rather than a copy, so later changes the caller makes to it
	 * show up in searches.
	 */
	public void setData(Vector data) 
	{
		_Data = new Vector();
		_Data = data;
	}
	public void setFields(Vector fields) 
	{
		_Fields = new Vector();
		_Fields = fields;
	}
	
	public Vector getData() 
	{
		return _Data;
	}
	
	public Vector getFields() 
	{
		return _Fields;
	}
	
	public Vector getResult() 
	{
		return _result;
	}
	
	/**
	 * Size of the whole last result, used to count pages; a page call must have set _result first.
	 */
	public int    getMaxRecords() 
	{
		return  _result.size();
	}
	
	/**
	 * Returns up to pageSize rows of the result, starting at zero-based index startAt. With
	 * fromSession, the result cached under searchResultRecords is reused, and a missing attribute
	 * gives an empty page; otherwise a new search over _Data replaces that attribute. Example: 25
	 * matches with startAt 20 and pageSize 10 give rows 20 to 24.
	 */
	public Vector getPage(int startAt,int pageSize, Vector sObj ,int mode, HttpSession session, boolean fromSession) 
	{
		_result  = new Vector();
		if(fromSession)
		{
		  _result = (Vector) session.getAttribute("searchResultRecords");
		  if(_result == null){
		   	_result = new Vector();  
		  }	
		}
		else
		{
		  _result = search(getData(),sObj,mode);
		  session.setAttribute("searchResultRecords", _result);
		}
		  
		Vector pageResult  = new Vector();
		// count starts at 1, so the test count<=pageSize admits exactly pageSize rows; a startAt
		// at or past the end yields an empty page.
		int count  = 1; 
		_tracer.info("Getting records" + startAt + "+" + pageSize);
		for(int j = startAt; j < _result.size() && count<= pageSize; j++, count++)
		{
			pageResult.addElement(_result.elementAt(j));
		}
		return pageResult;
	}
	
	/**
	 * Like getPage, but sorts by the string column field before slicing. The session holds the
	 * unsorted search result, so the sort is redone on every call. When fromSession finds no
	 * cached result, it searches again without storing the result.
	 */
	public Vector getSortedPage(int startAt,int pageSize, Vector sObj ,int mode,String field, HttpSession session,boolean fromSession) 
	{
		_result  = new Vector();
		if(fromSession)
		{
		  _result = (Vector) session.getAttribute("searchResultRecords");
		  _tracer.info("This data is from Session");
		  if(_result == null)
		  {
			_result = search(getData(),sObj,mode);
		  }	
		}
		else
		{
		  _result = search(getData(),sObj,mode);
		  session.setAttribute("searchResultRecords", _result);
		}
		// sortResult returns a new Vector, so the cached session copy keeps its search order.
		_result = sortResult(_result,field);
		Vector pageResult  = new Vector();
		int count  = 1; 
		_tracer.info("Getting sorted records" + startAt + "+" + pageSize);
		for(int j = startAt; j < _result.size() && count<= pageSize; j++, count++)
		{
			pageResult.addElement(_result.elementAt(j));
		}
		return pageResult;
	}
	/**
	 * Date-ordered variant: results are sorted newest first and cached already sorted, so reads
	 * from the session skip sorting. field1 only chooses the session key: ChangeTime for audit,
	 * Date for call history and anything else for the shared key. sortResultByDate orders by the
	 * DateObject column whatever field1 and field2 hold.
	 */
	public Vector getSortedPage(int startAt,int pageSize, Vector sObj ,int mode,String field1,String field2, HttpSession session,boolean fromSession) 
	{
		_result  = new Vector();
		if(fromSession)
		{
		  // 2 different strings for getting searchresults from session
		  // because after Audit trail search, Call History search can be
		  // performed without any search senario thats why the search 
		  // results are retrived according to calhistory or audit trail
          if(field1.equals("ChangeTime"))
          	_result = (Vector) session.getAttribute("searchResultAuditRecords");
	      else if(field1.equals("Date"))
	      	_result = (Vector) session.getAttribute("searchResultCallHistoryRecords");			
	      else
	      	_result = (Vector) session.getAttribute("searchResultRecords");
		  // A missing cached result is rebuilt here but not written back to the session.
		  if(_result == null)
		  {
			_result = search(getData(),sObj,mode);
			_result = sortResultByDate(_result,field1,field2);
		  }	
		}
		else
		{
		  _tracer.debug("Started Searching " + System.currentTimeMillis());	
		  _result = search(getData(),sObj,mode);
		  _tracer.debug("Searching Done " + System.currentTimeMillis());
		  _tracer.debug("Started Sorting " + System.currentTimeMillis());
		  _result = sortResultByDate(_result,field1,field2);
		  _tracer.debug("Sorting Done " + System.currentTimeMillis());
		  // The key chosen here must mirror the lookup above, so a later fromSession call with the
		  // same field1 finds this sorted result.
		  if(field1.equals("ChangeTime"))
          	session.setAttribute("searchResultAuditRecords", _result);
		  else if(field1.equals("Date"))
			session.setAttribute("searchResultCallHistoryRecords", _result);
		  else
			session.setAttribute("searchResultRecords", _result);  
		}
		Vector pageResult  = new Vector();
		int count  = 1; 
		_tracer.info("Getting sorted records" + startAt + "+" + pageSize);
		for(int j = startAt; j < _result.size() && count<= pageSize; j++, count++)
		{
			pageResult.addElement(_result.elementAt(j));
		}
		return pageResult;
	}
	
	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds one WHERE fragment with the value inlined as a quoted literal. The UI field name
	 * picks the column. Status with match 6 to 8 and Type with match 9 to 13 return a fixed test
	 * at once and ignore value. Example: field State, match 2, value CA gives StateName LIKE
	 * 'CA%'.
	 */
	public static String getSearchString(SearchObj sobj) 
	{
		String ss = "";
		boolean complete = true;
		boolean nomatch  = false;
		// Subquery that selects ERLIDs by their ALIUpdateStatus, used only by the Status cases;
		// the status constants are appended without quotes.
		String   sqlQuery = " ERLID IN (Select unique ERLID from IntradoELINStatus where ";
		if(sobj.field.equals("ERLType"))
			ss += "ERLType";
		if(sobj.field.equals("ZoneName"))
			ss += "Name";
		if(sobj.field.equals("StreetName"))
			ss += "StreetName";
		if(sobj.field.equals("Community Name"))
			ss += "Community";
		if(sobj.field.equals("State"))
			ss += "StateName";
		if(sobj.field.equals("SecuritySettings"))
			ss += "SecurityList";
		if(sobj.field.equals("ANISettings"))
			ss += "ANIRtPtn";
		if(sobj.field.equals("ELIN"))
		{	
			ss += "ELIN"; 
			// complete set to false sends ELIN, and DID below, to the contains branch whatever
			// match says.
			complete = false;
		}	
		if(sobj.field.equals("DID"))
		{
			ss += "DID"; 
			complete = false;
		}
		if(sobj.field.equals("Status") && sobj.match == 6)
		{
		    ss += sqlQuery + "ALIUpdateStatus" + " = " + IntradoELINDetails._CREATED_BUT_NOT_UPDATED + ")";
			nomatch = true;	
		}	
		if(sobj.field.equals("Status") && sobj.match == 7)
		{
			ss += sqlQuery + "ALIUpdateStatus" + " = " + IntradoELINDetails._UPLOADED_SUCCESSFULLY + ")";
			nomatch = true;	
		}	

		if(sobj.field.equals("Status") && sobj.match == 8)
		{
			ss += sqlQuery + "ALIUpdateStatus" + " = " + IntradoELINDetails._UPLOADED_WITH_ERRORS + ")";
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 9)
		{
			ss += "SecStatusResType = '" + IntradoELINDetails._SSRESPONSE_TYPE_ERROR_CORRECTED + "'";
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 10)
		{
			ss += "SecStatusResType = '" + IntradoELINDetails._SSRESPONSE_TYPE_ERROR_DELETED + "'";
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 11)
		{
			ss += "SecStatusResType = '" + IntradoELINDetails._SSRESPONSE_TYPE_ERROR_REFERRED + "'";
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 12)
		{
			ss += "SecStatusResType = '" + IntradoELINDetails._SSRESPONSE_TYPE_911DBSTATUS + "'";
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 13)
		{
			ss += "SecStatusResType = '" + IntradoELINDetails._SSRESPONSE_TYPE_ASSUMED_CONFIRMED + "'";
			nomatch = true;	
		}	
		
		if(nomatch)
		{
			return ss;
		}
		if(!complete)
		{
		  ss += " LIKE '%" + escapeQuotes(sobj.value) + "%'";	
		}
		else
		{	
		  // match 0 to 3 give equals, contains, starts-with and ends-with; 4 and 5 give null
		  // tests; any other match adds nothing, leaving just the column name.
		  switch(sobj.match) {
		   case 0:
		   	 ss += " = '" + escapeQuotes(sobj.value) + "'"; break;
		   case 1:
		     ss += " LIKE '%" + escapeQuotes(sobj.value) + "%'"; break;
		   case 2:
		     ss += " LIKE '" + escapeQuotes(sobj.value) + "%'"; break;
		   case 3:
		     ss += " LIKE '%" + escapeQuotes(sobj.value) + "'"; break;
		   case 4:
		   	 if( sobj.field.equals("ANISettings"))
		   	 {	 
		   	   // For ANISettings and SecuritySettings an empty string also counts as empty, so ss
		   	   // is replaced with a whole OR test instead of being extended.
		   	   ss =" ( ANIRtPtn IS NULL ) OR ( ANIRtPtn == '' ) ";break;
		   	 }
		     else if( sobj.field.equals("SecuritySettings"))
		     {	 
		       ss =" ( SecurityList IS NULL ) OR ( SecurityList == '' )";break;
		     }
		     ss += " IS NULL"; break; 
		   case 5:
		   	 ss += " IS NOT NULL";break;
		   default:
		  }
	    }	
		return ss;	
	}
	
	/**
	 * Same mapping as the other overload, but each value becomes a ? placeholder and is added to
	 * parameterList as a one-entry HashMap. ALIUpdateStatus values are keyed 1 and every other
	 * value 2. Because values are bound, escapeQuotes is not applied, and LIKE wildcards go into
	 * the bound value: match 1 with value abc adds %abc%.
	 */
	public static String getSearchString(SearchObj sobj,ArrayList parameterList) 
	{
		String ss = "";
		boolean complete = true;
		boolean nomatch  = false;
		String   sqlQuery = "ERLID IN (Select unique ERLID from IntradoELINStatus where ";
		if(sobj.field.equals("ERLType"))
			ss += "ERLType";
		if(sobj.field.equals("ZoneName"))
			ss += "Name";
		if(sobj.field.equals("StreetName"))
			ss += "StreetName";
		if(sobj.field.equals("Community Name"))
			ss += "Community";
		if(sobj.field.equals("State"))
			ss += "StateName";
		if(sobj.field.equals("SecuritySettings"))
			ss += "SecurityList";
		if(sobj.field.equals("ANISettings"))
			ss += "ANIRtPtn";
		if(sobj.field.equals("ELIN"))
		{	
			ss += "ELIN"; 
			complete = false;
		}	
		if(sobj.field.equals("DID"))
		{
			ss += "DID"; 
			complete = false;
		}
		if(sobj.field.equals("Status") && sobj.match == 6)
		{
		    ss += sqlQuery + "ALIUpdateStatus" + " = " + "?" + ")";
			HashMap m1 = new HashMap();
			m1.put(new Integer(1),IntradoELINDetails._CREATED_BUT_NOT_UPDATED);
			parameterList.add(m1);
			nomatch = true;	
		}	
		if(sobj.field.equals("Status") && sobj.match == 7)
		{
			ss += sqlQuery + "ALIUpdateStatus" + " = " + "?" + ")";
			HashMap m1 = new HashMap();
			m1.put(new Integer(1),IntradoELINDetails._UPLOADED_SUCCESSFULLY);
			parameterList.add(m1);
			nomatch = true;	
		}	

		if(sobj.field.equals("Status") && sobj.match == 8)
		{
			ss += sqlQuery + "ALIUpdateStatus" + " = " + "?" + ")";
			HashMap m1 = new HashMap();
			m1.put(new Integer(1),IntradoELINDetails._UPLOADED_WITH_ERRORS);
			parameterList.add(m1);
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 9)
		{
			ss += "SecStatusResType = " + "?";
			HashMap m1 = new HashMap();
			m1.put(new Integer(2),IntradoELINDetails._SSRESPONSE_TYPE_ERROR_CORRECTED);
			parameterList.add(m1);
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 10)
		{
			ss += "SecStatusResType = " + "?";
			HashMap m1 = new HashMap();
			m1.put(new Integer(2),IntradoELINDetails._SSRESPONSE_TYPE_ERROR_DELETED);
			parameterList.add(m1);
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 11)
		{
			ss += "SecStatusResType = " + "?";
			HashMap m1 = new HashMap();
			m1.put(new Integer(2),IntradoELINDetails._SSRESPONSE_TYPE_ERROR_REFERRED);
			parameterList.add(m1);
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 12)
		{
			ss += "SecStatusResType = " + "?";
			HashMap m1 = new HashMap();
			m1.put(new Integer(2),IntradoELINDetails._SSRESPONSE_TYPE_911DBSTATUS);
			parameterList.add(m1);
			nomatch = true;	
		}	

		if(sobj.field.equals("Type") && sobj.match == 13)
		{
			ss += "SecStatusResType = " + "?";
			HashMap m1 = new HashMap();
			m1.put(new Integer(2),IntradoELINDetails._SSRESPONSE_TYPE_ASSUMED_CONFIRMED);
			parameterList.add(m1);
			nomatch = true;	
		}	
		
		if(nomatch)
		{
			return ss;
		}
		if(!complete)
		{
		  ss += " LIKE " + "?";
		  HashMap m1 = new HashMap();
		  m1.put(new Integer(2),"%"+sobj.value+"%");
		  parameterList.add(m1);	
		}
		else
		{	
		  // Each call adds at most one list entry, and cases 4, 5 and unknown match values add
		  // none. A caller that appends several fragments to one list therefore keeps placeholders
		  // and entries in the same order.
		  switch(sobj.match) {
		   case 0:
		   	 ss += " = ? ";
		   	 HashMap m1 = new HashMap();
		   	 m1.put(new Integer(2),sobj.value);
		   	 parameterList.add(m1);	
		   	 break;
		   case 1:
		     ss += " LIKE ? ";
		     HashMap m2 = new HashMap();
			 m2.put(new Integer(2),"%"+sobj.value+"%");
			 parameterList.add(m2);	

		     break;
		   case 2:
		     ss += " LIKE ?";
		     HashMap m3 = new HashMap();
			 m3.put(new Integer(2),sobj.value+"%");
			 parameterList.add(m3);	

		     break;
		   case 3:
		     ss += " LIKE ? ";
		     HashMap m4 = new HashMap();
			 m4.put(new Integer(2),"%"+sobj.value);
			 parameterList.add(m4);	

		     break;
		   case 4:
		   	 if( sobj.field.equals("ANISettings"))
		   	 {	 
		   	   ss =" ( ANIRtPtn IS NULL ) OR ( ANIRtPtn == '' ) ";break;
		   	 }
		     else if( sobj.field.equals("SecuritySettings"))
		     {	 
		       ss =" ( SecurityList IS NULL ) OR ( SecurityList == '' )";break;
		     }
		     ss += " IS NULL"; break; 
		   case 5:
		   	 ss += " IS NOT NULL";break;
		   default:
		  }
	    }	
		return ss;	
	}
	
	/**
	 * Filters the rows of resultSet in memory against every SearchObj in sObj. Mode 0 keeps a row
	 * only if all conditions match and mode 1 if any does, stopping at the deciding condition; any
	 * other mode keeps every row. Each row is a Vector indexed like _Fields.
	 */
	public Vector search(Vector resultSet,Vector sObj, int mode) 
	{
		_tracer.info("Inside E911PageHandler.search");
	    String field;
	    Vector record;
	    Object o;
	    SearchObj SO;
	    Vector searchSet = new Vector();
	    for(int j = 0; j < resultSet.size(); j++) 
	    {
	      record = (Vector)resultSet.elementAt(j);
	      boolean b = false;
	      boolean ok = true;
	      // mode 1 combines the conditions with OR, mode 0 with AND
	      if(mode == 1)
            ok = false;
	      
		  for(int i = 0; i < sObj.size(); i++) 
		  {
		    SO  = (SearchObj)sObj.elementAt(i);
		    // Status is not tested against row data: reaching a Status condition accepts the row
		    // and skips the conditions after it.
		    if(SO.field.equals("Status"))
		    {
			  ok = true;
			  break;
		    }
		    else if(SO.field.equals("Conventional ERL") ||SO.field.equals("Intrado ERL"))
		    {
		    	// The ERL names are rewritten inside the SearchObj itself, so the change persists
		    	// for later rows and for every holder of sObj.
		    	SO.field = "ZoneName";
		    }
		    // indexOf returns -1 for a name missing from _Fields, and elementAt then throws, so
		    // every searched field must be a column name.
		    o     = record.elementAt(_Fields.indexOf(SO.field));
		    field = "";
		     
		    // Booleans compare as 1 or 0 and Strings as they are; any other type, or null, leaves
		    // field empty.
		    if(o instanceof Boolean)
		    {
		      Boolean flag = (Boolean)o;
		      field = flag.booleanValue()==true?"1":"0";
		    }
		    else if(o instanceof String)
		    {
		      field = (String)o;	
		    }	
		    if(field==null)
		      field ="";
		    // Semicolons in stored values are compared as vertical bars, so a stored a;b is
		    // matched by a search for a|b.
		    field = field.replaceAll(";","|");
		    if(_tracer.isDebugEnabled())
		    	_tracer.debug("field = "+field+", SO.value = "+SO.value);
		    // Acknowledged with value 2 matches every row, whatever the stored flag.
		    if(SO.field.equalsIgnoreCase("Acknowledged") && SO.value.equalsIgnoreCase("2")){
		    	_tracer.debug("Matched BOTH condition, setting flag to true");
		    	b=true;
		    }
		    else{
		    // Unlike in getSearchString, match 6 to 9 here are date tests, because Status never
		    // reaches this switch.
		    switch(SO.match) {
		       case 0 : b = field.trim().equalsIgnoreCase(SO.value); break;
		       case 1 : b = containsIgnoringCase(field, SO.value); break;
		       case 2 : b = field.regionMatches(true,0,SO.value,0,SO.value.length()); break;
		       // The suffix test aligns the value with the end of the trimmed field. Main St with
		       // trailing spaces has a trimmed length of 7, so St is compared at offset 5. A value
		       // longer than the field gives a negative offset, which regionMatches treats as no
		       // match.
		       case 3 : b = field.regionMatches(true,field.trim().length() - SO.value.length(),SO.value,0,SO.value.length()); break;
		       case 4 : b = field.trim().equals(""); break;
		       case 5 : b = !field.trim().equals(""); break;
		       // SO.value must be MM/DD/YYYY and the row value a long-style date; isBefore keeps
		       // rows dated earlier than the search date.
		       case 6 : b = isBefore(SO.value,field); break;
		       case 7 : b = isAfter(SO.value,field); break;
		       case 8 : b = isEqual(SO.value,field); break;
		       case 9 : b = isNotEqual(SO.value,field);break;
		       default: b = false; break;
		   	}
		   }
		   if(mode == 1 && b)
		   {
		   	 ok = true;
		   	 break;                 
		   }	  
		   else if(mode == 0 && !b)
		   {
		   	 ok = false;
		   	 break;                 
		   }	  
		}
			if(ok) 
			{
			  searchSet.addElement(record);
			}
	    }
	    return searchSet;
	}
	
	/**
	 * Same AND/OR filter as search, but the column index comes from E911PortManager.indexOf1
	 * instead of _Fields, and every cell is read as a String. Only match 0 to 5 are handled, and
	 * higher values never match. There are no Status, ERL or Acknowledged special cases.
	 */
	public Vector searchUnlocatedPhones(Vector resultSet,Vector sObj, int mode) 
	{
		_tracer.debug("Inside E911PageHandler.search");
		_tracer.debug("Mode value is:"+mode);
	    String field = null;
	    Vector record = null;
	    SearchObj SO = null;
	    Vector searchSet = new Vector();
	    for(int j = 0; j < resultSet.size(); j++) 
	    {
	      record = (Vector)resultSet.elementAt(j);
	      boolean b = false;
	      boolean ok = true;
	      // mode 1 combines the conditions with OR, mode 0 with AND
	      if(mode == 1)
            ok = false;
	      
		  for(int i = 0; i < sObj.size(); i++) 
		  {
		      SO  = (SearchObj)sObj.elementAt(i);
		      field = (String) record.elementAt(E911PortManager.getInstance().indexOf1(SO.field));
		      // A null cell becomes a blank, which trims to empty, so match 4 counts it as empty.
		      if(field == null){
		      	field = " ";
		      }
		      _tracer.debug("Value of field is"+field);
		      _tracer.debug("Value of SO.match is"+SO.match);
		      _tracer.debug("Value of SO.value is"+SO.value);

		    switch(SO.match) {
		       case 0 : 
		       	// Both sides are trimmed in this test and in the suffix test below, so spaces
		       	// around the search value are ignored there.
		       	b = field.trim().equalsIgnoreCase(SO.value.trim()); break;
		       case 1 : b = containsIgnoringCase(field, SO.value); break;
		       case 2 : b = field.regionMatches(true,0,SO.value,0,SO.value.length()); break;
		       case 3 : b = field.regionMatches(true,field.trim().length() - SO.value.trim().length(),SO.value.trim(),0,SO.value.trim().length()); break;
		       case 4 : b = field.trim().equals(""); break;
		       case 5 : b = !field.trim().equals(""); break;
		       default: b = false; break;
		   }
		   if(mode == 1 && b)
		   {
		   	 ok = true;
		   	 break;                 
		   }	  
		   else if(mode == 0 && !b)
		   {
		   	 ok = false;
		   	 break;                 
		   }	  
		}
			if(ok) 
			{
			  searchSet.addElement(record);
			}
	    }
	    _tracer.info("total no of records added to result set" + searchSet.size());
	    return searchSet;
	}
	
	/**
	 * Orders rows ascending by the string value of column field, using LessString. Example: values
	 * b, a, b give the map b:[0,2] and a:[1]; sorted a, b, b yields rows 1, 0 and 2, so rows with
	 * equal values keep their input order. Values must be non-null Strings, since Hashtable
	 * rejects null keys.
	 */
	public Vector sortResult(Vector unsortedResult, String field) {

		Vector v = new Vector();
		Vector result = new Vector();
		String value = new String();
		Array sarray = new Array();
		Hashtable h = new Hashtable();
		int index = 0;
		for(int i = 0; i < unsortedResult.size(); i++) {
			v.addElement(((Vector)unsortedResult.elementAt(i)).elementAt(_Fields.indexOf(field)));
			Vector indexes = (Vector)h.get(v.lastElement());
			if(indexes == null) {
				indexes = new Vector();
				h.put(v.lastElement(),indexes);
			}
			indexes.addElement(i+"");
		}
		for(int i = 0; i < v.size(); i++) {
			sarray.add(v.elementAt(i));
		}
		Sorting.sort(sarray,new LessString());
		v = new Vector();
		for(int i = 0; i < sarray.size(); i++) {
			v.addElement(sarray.at(i));
		}

		for(int j = 0; j < v.size(); j++) 
		{
			value = (String)v.elementAt(j);
			try {
				// remove(0) consumes the index, so the next occurrence of the same value takes the
				// following row.
				index = Integer.parseInt((String)((Vector)h.get(value)).remove(0));
			} catch (NumberFormatException e) {
				_tracer.error("Unable to parse index:"+e.getMessage());
			}
			result.addElement(unsortedResult.elementAt(index));
		}
		return  result; 
	}

	/**
	 * Orders rows newest first by the Date in column DateObject; the date and time arguments do
	 * not affect the order. The TreeSet holds each distinct date once, while the JGL map built
	 * with true holds every row under its date, so all rows for each date are appended in date
	 * order. Example: r0 at d1, r1 at d2 and r2 at d1, with d2 later, give r1 first, then r0 and
	 * r2.
	 */
	public Vector sortResultByDate(Vector unsortedResult, String date, String time) {

		Vector result = new Vector();
		Vector record = new Vector();
		Date value = new Date();
		Enumeration enumResult = null;
		com.objectspace.jgl.HashMap hMap = new com.objectspace.jgl.HashMap(true);
		TreeSet tSet = new TreeSet(new DateComparator());

		for(int i = 0; i < unsortedResult.size(); i++) 
		{
			tSet.add(((Vector)unsortedResult.elementAt(i)).elementAt(_Fields.indexOf("DateObject")));
			hMap.add(((Vector)unsortedResult.elementAt(i)).elementAt(_Fields.indexOf("DateObject")),unsortedResult.elementAt(i));
		}
		Iterator itr = tSet.iterator();
		while(itr.hasNext())
		{
			value = (Date) itr.next(); 
			enumResult = hMap.values(value);
			while(enumResult.hasMoreElements())
			{
				record = (Vector)enumResult.nextElement();
				result.addElement(record);
			}
		}	

		return result;
	}
	
	/**
	 * True when the row date dateString2 is strictly earlier than the search date dateString1,
	 * which is given as MM/DD/YYYY. Both are parsed with the default locale's LONG format. A
	 * ParseException is logged and gives false, but a malformed search value makes
	 * convertToDateFormat throw other exceptions that propagate.
	 */
	public boolean isBefore(String dateString1, String dateString2) {

		boolean before = false;
		Date date1,date2;
		try {
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			date1 = dateFormat.parse(convertToDateFormat(dateString1));
			date2 = dateFormat.parse(dateString2);
			before = date1.after(date2);
		} catch (ParseException e) {
			_tracer.error("Unable to parse Date:"+e.getMessage());
		}
		return before;
	}
	
	/**
	 * True when the row date is strictly later than the search date, with the same parsing and
	 * failure rules as isBefore.
	 */
	public boolean isAfter(String dateString1, String dateString2) {

		boolean after = false;
		Date date1,date2;
		try {
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			date1 = dateFormat.parse(convertToDateFormat(dateString1));
			date2 = dateFormat.parse(dateString2);
			after = date2.after(date1);
		} catch (ParseException e) {
			_tracer.error("Unable to parse Date:"+e.getMessage());
		}
		
		return after;
	}
	
	/**
	 * Compares the parsed Dates exactly; neither side carries a time of day, so this means the
	 * same calendar day.
	 */
	public boolean isEqual(String dateString1, String dateString2) {

		boolean equal = false;
		Date date1,date2;
		try {
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			date1 = dateFormat.parse(convertToDateFormat(dateString1));
			date2 = dateFormat.parse(dateString2);
			equal = date1.equals(date2);
		} catch (ParseException e) {
			_tracer.error("Unable to parse Date:"+e.getMessage());
		}
		
		return equal;
	}
	
	/**
	 * A parse failure also returns false here, so an unreadable date matches neither isEqual nor
	 * isNotEqual.
	 */
	public boolean isNotEqual(String dateString1, String dateString2) {

		boolean isNotEqual = false;
		Date date1, date2;
		try {
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			date1 = dateFormat.parse(convertToDateFormat(dateString1));
			date2 = dateFormat.parse(dateString2);
			isNotEqual = !date1.equals(date2);
		} catch (ParseException e) {
			_tracer.error("Unable to parse Date:"+e.getMessage());
		}
		
		return isNotEqual;	
	}
	
	/**
	 * Tries each start position in firstString for a case-insensitive match of the whole of
	 * secondString; regionMatches is false when the region runs past the end. Example: Main Street
	 * and street match at position 5. An empty firstString never matches, even for an empty
	 * secondString.
	 */
	public boolean containsIgnoringCase(String firstString, String secondString){
		
		int len = firstString.length();
		for(int i = 0; i < len; i++){
			if(firstString.regionMatches(true,i,secondString,0,secondString.length()))
				return  true; 	
		}
		return false;
	}
	/**
	 * Converts the date 09/02/2004 to format --> Sep 02, 2004 
	 * @param dateString
	 * @return converted date
	 */
	public String convertToDateFormat(String dateString) {
		
		// The input splits on / into month, day and year; fewer than three parts throw
		// NoSuchElementException, and a non-numeric month throws NumberFormatException.
		StringTokenizer stringUtil = new StringTokenizer(dateString,"/");
		String month = (String)stringUtil.nextElement();
		String date = (String)stringUtil.nextElement();
		int mon = Integer.parseInt(month);
		
		// A month outside 1 to 12 falls back to Jan instead of failing.
		switch(mon){
			
			case 1:month = "Jan";break;
			case 2:month = "Feb";break;
			case 3:month = "Mar";break;
			case 4:month = "Apr";break;
			case 5:month = "May";break;
			case 6:month = "Jun";break;
			case 7:month = "Jul";break;
			case 8:month = "Aug";break;
			case 9:month = "Sep";break;
			case 10:month = "Oct";break;
			case 11:month = "Nov";break;
			case 12:month = "Dec";break;
			default:month = "Jan";break;
		}
		String year = (String)stringUtil.nextElement();
		// The day is kept as typed: 9/2/2004 gives Sep 2, 2004.
		return month + " " + date+ ", " +year;
		
		}
	/**
	 * Pages calls dated before or after dateString, where index names the row column holding the
	 * call date. Unlike getPage, it always searches _Data afresh and uses no session cache. It
	 * still sets _result, so getMaxRecords afterwards reports the total match count.
	 */
	public Vector getEarlyCalls(int startAt,int pageSize, String dateString, String condition, int index) 
	{
		_result= searchEarlyCalls(getData(),dateString, condition, index);
		Vector pageResult  = new Vector();
		int count  = 1; 
		for(int j = startAt; j < _result.size() && count<= pageSize; j++, count++)
			pageResult.addElement(_result.elementAt(j));
		return pageResult;
	}
	/**
	 * "before" keeps calls strictly earlier than dateString, and any other condition keeps calls
	 * strictly later, so calls on that exact date are never kept. A row whose date does not parse
	 * is skipped.
	 */
	public Vector searchEarlyCalls(Vector callVector,String dateString,String condition,int index)
	{
		Vector resultVector = new Vector();
		try 
		{
			// getDateInstance with no style uses the default style, unlike the LONG format of
			// isBefore and its siblings, for both the cut-off and each row. If dateString itself
			// does not parse, the stack trace is printed and an empty Vector is returned.
			DateFormat dateFormat = DateFormat.getDateInstance();
			Date date = dateFormat.parse(dateString);
			Vector temp;
			if(condition.equals("before"))
			{
				for(int i =0; i < callVector.size(); i++)
				{
					temp = (Vector) callVector.elementAt(i);
					Date callDate = parseCallDate(dateFormat,(String)temp.elementAt(index));
					if(callDate != null && date.after(callDate))
						resultVector.addElement(temp);	
				}
			}
			else
			{
				for(int i =0; i < callVector.size(); i++)
				{
					temp = (Vector) callVector.elementAt(i);
					Date callDate = parseCallDate(dateFormat,(String)temp.elementAt(index));
					if(callDate != null && date.before(callDate))
						resultVector.addElement(temp);	
				}
			}
		}			
		catch (ParseException e)
		{
			e.printStackTrace();
		}	
		return resultVector;
	}
	/**
	 * Returns null for an unreadable row date, so one bad row is logged and skipped instead of
	 * ending the whole scan through the outer catch.
	 */
	private Date parseCallDate(DateFormat dateFormat, String value)
	{
		try {
			return dateFormat.parse(value);
		} catch (ParseException e) {
			_tracer.error("Unable to parse Date:"+e.getMessage());
			return null;
		}
	}
    // Orders dates newest first
    static class DateComparator implements Comparator 
    { 
        /**
         * Equal dates compare as 0, so the TreeSet in sortResultByDate keeps one entry per date
         * and the rows sharing it are gathered from the map instead. Both arguments must be Dates.
         */
        public int compare(Object first, Object second) 
        { 
            Date firstDate = (Date)first;
            Date secondDate = (Date) second;
            if (firstDate.equals(secondDate)) {
              return 0;
            }
            return (firstDate.after(secondDate) ? -1 : 1); 
        }
    }
	
}
