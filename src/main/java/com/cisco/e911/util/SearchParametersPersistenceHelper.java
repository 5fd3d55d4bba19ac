package com.cisco.e911.util;

import java.util.HashMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.webmacro.servlet.WebContext;

/**
 * Keeps the parameters of a search page in the session so the page shows them again when the
 * user comes back to it.
 */
public class SearchParametersPersistenceHelper
{
	/**
	 * Stores values[i] under fields[i] in the session map named name; a null value is taken from
	 * the request parameter of that field. A new request (isNewReq) clears the stored values.
	 */
	public static void storeSearchParameters(String name, String[] fields, Object[] values, HttpSession session,
		HttpServletRequest req, boolean isNewReq)
	{
		if (isNewReq)
		{
			session.removeAttribute(name);
			return;
		}
		HashMap map = new HashMap();
		for (int i = 0; i < fields.length && i < values.length; i++)
		{
			map.put(fields[i], (values[i] != null) ? values[i] : req.getParameter(fields[i]));
		}
		session.setAttribute(name, map);
	}

	/** Puts each stored value (not null) into the context under its field name. */
	public static void restoreSearchParameters(String name, String[] fields, HttpSession session, WebContext context)
	{
		HashMap map = (HashMap) session.getAttribute(name);
		if (map == null)
		{
			return;
		}
		for (int i = 0; i < fields.length; i++)
		{
			Object value = map.get(fields[i]);
			if (value != null)
			{
				context.put(fields[i], value);
			}
		}
	}
}
