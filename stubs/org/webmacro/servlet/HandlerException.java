// Stand-in for the WebMacro template engine, which no registry serves: thrown by a servlet's handle().
package org.webmacro.servlet;

public class HandlerException extends Exception
{
	public HandlerException(String message)
	{
		super(message);
	}
}
