/*
 * Serves the search form for ALI records and runs searches over the records held in the session.
 * handle reads the action name: "find" builds one E911SearchObj per numbered form row and filters
 * the session's "aftrecords" table through searchRecords, which uses searchAll (every condition
 * must match) or searchAny (one condition is enough) depending on the "any" parameter. It then
 * stores the matches as "aliresultset" and hands off to AFTHandleALIList.handle. Any other action
 * adjusts the row count for "more" or "few", saves the form rows, count and mode in the session,
 * and renders through view, which reads those same session keys back.
 */
package com.cisco.e911.aft;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911SearchObj;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is  responsible for executing sign up search list
 *
 *
 */

public class AFTHandleSearch
{

	public AFTHandleSearch()
	{

	}



	/**
	 * view  ALI records
	 *
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return name of the template to be seen
	 */

	public static String view (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)

	{

		// _tracer is a shared static that this method and handle reassign before logging;
		// searchAll, searchAny and searchRecords log through it without assigning it, so they rely
		// on one of these having run first.
		_tracer = E911AdminModel.getTracer();

		int i=0;

		_tracer.info("Inside AFTHandleSearch.view()");

		Vector vecObj = new Vector();

		// The new Vector is replaced at once by the session value; when the session holds no
		// "vecalilist", five blank E911SearchObj rows are built so the template has rows to show.
		vecObj = (Vector)session.getAttribute("vecalilist");

		_tracer.info("Inside AFTHandleSearch.view() vecObj == " +vecObj );

		if(vecObj == null )

		{

			vecObj = new Vector();

			for(i=0;i<=4;i++)

			{

				E911SearchObj so = new E911SearchObj();

				vecObj.addElement(so);

			}

		}

		context.put("vecalilist", vecObj);


		String smode = (String)session.getAttribute("alimode");

		_tracer.debug("alimode from session= " +smode);

		// When the session holds none, the mode defaults to "0" (every condition must match) and
		// the count to "0", which means one row, index 0, because the loops in handle run up to
		// and including the count.
		if(smode == null)

		smode = "0";

		context.put("searchmode", smode);

		_tracer.debug("smode set to "+smode);

		String str = (String)session.getAttribute("alicount");

		_tracer.debug("alicount from session= " +str);

		if(str == null)

		str="0";

		_tracer.debug("str set to "+str);

		context.put("count", str);

		context.put("hstsearch", AFTDefaults.hashSearch);

		context.put("hstfld", AFTDefaults.hashSearchFlds);

		return "cersearchali.wm";

	}



	/**
	 * search search the records by particular conditions and displays it
	 *
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return name of the templsate to be seen
	 */

	public static String handle (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)

	{

		_tracer = E911AdminModel.getTracer();

		_tracer.info("inside AFTHandleSearch handle()");



		String actionName = E911HandleUtil.getActionName(req);

		_tracer.debug("action name = " + actionName);

		// A value of "1" selects searchAny; an absent parameter or any other value selects
		// searchAll.
		String smode = req.getParameter("any");

		if(smode == null)

		smode = "0";

		boolean isAny = smode.equals("1");

		_tracer.debug("isAny = " + isAny);


		String filename = (String)session.getAttribute("filename");

		_tracer.info("Filename = " +filename);

		// A missing "filename" attribute puts the text "null" into the path; the joined path is
		// only logged here.
		filename = E911Bootstrap.getE911Root()+E911Defaults.EXPORT_DIRECTORY+File.separator+filename;

		_tracer.info("Filename = " +filename);

		// With no action name, the request skips the find branch and is treated as a plain
		// redisplay.
		if(actionName == null) {
			actionName = "view";
		}

		// The records of the file this session selected, kept in the session under "aftrecords";
		// characters 0-3 of each key are read as the area code and 3-6 as the city code, so every
		// key needs at least six characters or substring throws.
		Hashtable ht = (Hashtable) session.getAttribute("aftrecords");
		// An empty table keeps the find branch and the key scan below working when no records are
		// in the session; both then produce no entries.
		if (ht == null)
			ht = new Hashtable();


				// hiddencount holds the highest row index on the form, not the number of rows.
				String str = req.getParameter("hiddencount");

				_tracer.info("str = "+str);

				Vector searchVector = new Vector();

		if(actionName.equals("find"))

		{


			_tracer.debug("action name is find");

			try

			{

				// If hiddencount is missing or not a number, parseInt throws here and the outer
				// catch skips every row, leaving searchVector empty; searchAll then keeps every
				// record and searchAny keeps none.
				_tracer.debug("Integer.parseInt(str) " +Integer.parseInt(str));

				// parseInt is evaluated on each pass; with str "2", rows 0, 1 and 2 are read.
				for(int i=0;i<=Integer.parseInt(str);i++)

				{

					String value = req.getParameter("value"+i);

					String match = req.getParameter("match"+i);

					String find = req.getParameter("find"+i);

					_tracer.debug("value: "+value);

					_tracer.debug("match: "+match);

					_tracer.debug("field: "+find);

					_tracer.debug("value = "+value+" match = "+match+" field "+find);

					// The first row missing any of its three parameters ends the read, so later
					// rows are ignored even when present.
					if(value == null || match == null || find == null)

					{
						_tracer.debug("break encountered");

						_tracer.debug("break encountered");

						break;

					}

					int cnt=0;

					try

					{

						// A non-numeric match code falls back to 1, the contains test in search.
						cnt = Integer.parseInt(match);

					}

					catch(NumberFormatException e)

					{

						_tracer.error("Number Format Exception : "+e.getMessage());

						cnt=1;

					}

					 E911SearchObj AFTObj = new E911SearchObj();

					AFTObj.field = find;

					AFTObj.match = cnt;

					AFTObj.value = value;

					searchVector.addElement(AFTObj);

					_tracer.debug("printing object"+AFTObj);

				}

			}

			catch(Exception e)

			{

				_tracer.error("ERROR IN FIND ** ="+ e.getMessage());

			}


			 String entryHandle = (String)session.getAttribute("entryHandle");

			_tracer.debug("entryHandle = " + entryHandle);

			_tracer.debug("calling searchRecord");

			 _tracer.debug("HashTable = "+ht.toString());

            // The matches go to the session and listing is delegated to AFTHandleALIList, so this
            // branch never reaches view.
            Hashtable result = searchRecords(ht, searchVector, isAny);

            _tracer.debug("after searchRecord");

            _tracer.debug("Search Condition "+searchVector);

            _tracer.debug("Matches "+result);


            session.setAttribute("aliresultset", result);



			return AFTHandleALIList.handle(context, req, res, session);


		}


				// A missing count is set to "0" before the more or few step.
				if(str == null)

				str = "0";

				if (actionName.equals("more"))

				{

					try

					{

						// "more" raises the highest row index by one, so "2" becomes "3"; a
						// non-numeric count resets to "0".
						str="" +(Integer.parseInt(str)+1);

					}

					catch(NumberFormatException ex)

					{

						_tracer.error(ex.getMessage());

						str="0";

					}

				}

				else if (actionName.equals("few"))

				{

					try

					{

						// "few" lowers the index by one, so "0" becomes "-1" and the copy loop
						// below runs zero times, leaving all five rows blank.
						str="" +(Integer.parseInt(str)-1);

					}

					catch(NumberFormatException ex)

					{

						_tracer.error(ex.getMessage());

						str="0";

					}

				}



				// Five blank rows are built and then overwritten by position with the submitted
				// rows. setElementAt only accepts indices 0 to 4, so a sixth row throws and the
				// catch below ends the copy with the first five rows kept.
				Vector vecObj = new Vector();

					for(int i=0;i<=4;i++)

					{

						 E911SearchObj AFTObj = new  E911SearchObj();

						vecObj.addElement(AFTObj);

					}

					try

					{

						for(int i=0;i<=Integer.parseInt(str);i++)

						{

							String value = req.getParameter("value"+i);

							_tracer.info("inside AFTHandleSearch handle()  value =="+value);

							String match = req.getParameter("match"+i);

							String find = req.getParameter("find"+i);

							if(value == null || match == null || find == null)

							{

								break;

							}

							int cnt=0;

							try

							{

								cnt = Integer.parseInt(match);

							}

							catch(NumberFormatException e)

							{

								_tracer.error(e.getMessage());

								cnt=1;

							}

							 E911SearchObj AFTObj = new  E911SearchObj();

							AFTObj.field = find;

							AFTObj.match = cnt;

							AFTObj.value = value;

							vecObj.setElementAt(AFTObj,i);

						}

					}

					catch(Exception e)

					{

						_tracer.debug("Error in AFTHandleSearch");

						_tracer.debug(e.getMessage());

					}

					// view reads alicount, vecalilist and alimode back from these keys; alipage is
					// reset to "0".
					session.setAttribute("alicount", str);

					session.setAttribute("vecalilist", vecObj);

					session.setAttribute("alimode", smode);

					session.setAttribute("alipage", "0");


					HashSet hshsetArea = new HashSet();
					HashSet hshsetCity = new HashSet();
					HashSet hshsetPhone = new HashSet();

					Enumeration enu;
					String strData;

					// keys start with the 3-digit area code followed by the 3-digit city code
					enu = ht.keys();
					// Each key is cut at fixed positions, so a key beginning "408555" gives area
					// "408" and city "555". The HashSets drop duplicates, so each code is listed
					// once, in no defined order.
					while(enu.hasMoreElements()){
						strData = (String)enu.nextElement();
						hshsetArea.add(strData.substring(0,3));
						hshsetCity.add(strData.substring(3,6));
					}

					Vector vecArea = new Vector();
					Vector vecCity = new Vector();
					Vector vecPhone = new Vector();

					Iterator iterArea = hshsetArea.iterator();
					Iterator iterCity = hshsetCity.iterator();
					Iterator iterPhone = hshsetPhone.iterator();

					while(iterArea.hasNext()){
						vecArea.add(iterArea.next());
					}

					while(iterCity.hasNext()){
						vecCity.add(iterCity.next());
					}

					while(iterPhone.hasNext()){
						vecPhone.add(iterPhone.next());
					}

					// The area and city lists reach the template under "hstareacity" with the keys
					// area, city and phone.
					Hashtable hashAreaCity = new Hashtable();
					hashAreaCity.put("area",vecArea);
					hashAreaCity.put("city",vecCity);
					hashAreaCity.put("phone",vecPhone);

					context.put("hstareacity",hashAreaCity);

				return view(context, req, res, session);


	}



	/**
	 * searches for area,city,phone number match on the record
	 *
	 * @param str
	 * @param so
	 * @return true or false on match of area,city and phone number
	 */

	public static boolean search(String str,  E911SearchObj so) {

        // 0) equals
        // 1) contains
        // 2) starts with
        // 3) ends with
        // 4) not blank
        // 5) blank

        so.value = so.value.trim().toLowerCase();

        // so.value was trimmed and lower-cased just above, which changes the caller's object in
        // place. With this line, the comparison ignores case and surrounding spaces, so " Abc"
        // equals "abc" under match 0.
        str = str.trim().toLowerCase();

        // Codes 4 and 5 ignore so.value and only test whether the field is blank; any code outside
        // 0 to 5 falls through to the final return false.
        switch (so.match) {
            case 0:
                if (str.equals(so.value)) {
                    return true;
                } else {
                    return false;
                }

            case 1:
                if(str.indexOf(so.value) != -1) {
                    return true;
                } else {
                    return false;
                }

            case 2:
                if(str.startsWith(so.value)) {
                    return true;
                } else {
                    return false;
                }


            case 3:
                if(str.endsWith(so.value)) {
                    return true;
                } else {
                    return false;
                }


            case 4:
                if( !str.trim().equals("") ) {
                    return true;
                } else {
                    return false;
                }


            case 5:
                if( str.trim().equals("") ) {
                    return true;
                } else {
                    return false;
                }

        }

        return false;
    }



	/**
	 * searches all the records based on the search conditions
	 *
	 * @param records
	 * @param searchList
	 * @return Hashtable containing matched search records
	 */


 	public static Hashtable searchAll(Hashtable records, Vector searchList) {

        // A record is kept only when every condition matches, and the first failing condition
        // stops its checks. Conditions whose field is not area, city or phone cannot reject a
        // record, so an empty list keeps every record. The result holds the same AFTRecord objects
        // under the same keys.
        Hashtable result = new Hashtable();

        Iterator itr = records.entrySet().iterator();

        while (itr.hasNext())
        {
            Map.Entry entry = (Map.Entry) itr.next();

            String alinum = (String) entry.getKey();

            AFTRecord rec = (AFTRecord)entry.getValue();

            boolean selected = true;

            // for ALL elements in the search list
            for(Enumeration enumeration=searchList.elements(); enumeration.hasMoreElements();) {

                 E911SearchObj sob = ( E911SearchObj) enumeration.nextElement();

                if (sob.field.equals("area")) {

					if (!search(rec.m_areaCode, sob))

					{

						selected = false;

						break;

					}

				} else if (sob.field.equals("city")) {

					// The city condition is tested against m_countyCode.
					if (!search(rec.m_countyCode, sob))

					{

						selected = false;

						break;

					}

				} else if (sob.field.equals("phone")) {
					_tracer.debug("inside phone: rec.m_telNum="+rec.m_telNum);
					if (!search(rec.m_telNum, sob))

					{

						selected = false;

						break;

					}

				}
			}

			if(selected)
			{
				result.put(alinum, rec);

			}



        }


        _tracer.debug( result);


        return result;

	}


	/**
	 * searches any records based on the search conditions
	 *
	 * @param records
	 * @param searchList
	 * @return Hashtable containing matched search records
	 */

	public static Hashtable searchAny(Hashtable records, Vector searchList)
	{
			// A record is kept once any condition matches. Conditions with other field names never
			// select a record, so an empty list keeps nothing.
			Hashtable result = new Hashtable();


			Iterator itr = records.entrySet().iterator();

			while (itr.hasNext())
			{


				Map.Entry entry = (Map.Entry) itr.next();

				String alinum = (String) entry.getKey();

				AFTRecord rec = (AFTRecord)entry.getValue();

				boolean selected = false;

				// for any elements in the search list
				for(Enumeration enumeration=searchList.elements(); enumeration.hasMoreElements();)
				{

					 E911SearchObj sob = ( E911SearchObj) enumeration.nextElement();


					if (sob.field.equals("area")) {

						if (search(rec.m_areaCode, sob))

						{

							selected = true;

							break;

						}

					} else if (sob.field.equals("city")) {

						if (search(rec.m_countyCode, sob))

						{

							selected = true;

							break;

						}

					} else if (sob.field.equals("phone")) {

						if (search(rec.m_telNum, sob))

						{

							selected = true;

							break;

						}

					}

				}

				if(selected)

				{

					result.put(alinum, rec);

				}



			}


			_tracer.debug(result);


			return result;


	}


	/**
	 * calls the correct search function based on search mode

	 *
	 * @return the matched search records
	 *
	 * @param any
	 * @param records
	 */

	public static Hashtable searchRecords(Hashtable records, Vector searchList, boolean any) {

		_tracer.info("Inside AFTHandleSearch - searchRecords");

        // The parameter is reassigned to the filtered table, so the caller's original table is
        // left as it was.
        if( any ) {

			_tracer.info(" **** any ****");

            records = searchAny(records, searchList);

        } else {

			_tracer.info(" **** else ****");

			records = searchAll(records, searchList);

        }

		_tracer.info("*****records*******");

		_tracer.info(records);

        return records;

	}

	public static E911TracerLog _tracer=null;




}
