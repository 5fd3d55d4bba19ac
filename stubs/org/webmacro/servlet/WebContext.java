// Stand-in for the WebMacro template engine, which no registry serves: the values a handler puts for
// its template, with the request and response being served.
package org.webmacro.servlet;

import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebContext
{
	private final Map<Object, Object> values = new HashMap<Object, Object>();
	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public WebContext(HttpServletRequest request, HttpServletResponse response)
	{
		this.request = request;
		this.response = response;
	}

	public Object put(Object key, Object value)
	{
		return values.put(key, value);
	}

	public Object get(Object key)
	{
		return values.get(key);
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public HttpServletResponse getResponse()
	{
		return response;
	}

	/** The values put so far, read by the template. */
	public Map<Object, Object> values()
	{
		return values;
	}
}
