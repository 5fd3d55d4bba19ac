// Stand-in for the WebMacro template engine, which no registry serves: thrown when a template is absent.
package org.webmacro;

public class NotFoundException extends Exception
{
	public NotFoundException(String message)
	{
		super(message);
	}
}
