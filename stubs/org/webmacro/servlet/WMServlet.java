// Stand-in for the WebMacro template engine, which no registry serves: a servlet base class that builds
// a WebContext per request, calls handle() and writes the returned Template rendered with that context.
package org.webmacro.servlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.webmacro.NotFoundException;
import org.webmacro.Template;

public abstract class WMServlet extends HttpServlet
{
	public void init() throws ServletException
	{
		start();
	}

	public void destroy()
	{
		stop();
	}

	/** Runs once when the servlet is put in service. */
	protected void start() throws ServletException
	{
	}

	/** Runs once when the servlet is taken out of service. */
	protected void stop()
	{
	}

	public abstract Template handle(WebContext context) throws HandlerException;

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		serve(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		serve(req, res);
	}

	private void serve(HttpServletRequest req, HttpServletResponse res) throws IOException
	{
		WebContext context = new WebContext(req, res);
		Template view;
		try
		{
			view = handle(context);
		}
		catch (HandlerException e)
		{
			if (!res.isCommitted())
			{
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			}
			return;
		}
		// No template, a redirect, or a body the handler wrote itself: nothing to render.
		if (view == null || res.isCommitted())
		{
			return;
		}
		if (res.getContentType() == null)
		{
			res.setContentType("text/html; charset=UTF-8");
		}
		PrintWriter out;
		try
		{
			out = res.getWriter();
		}
		catch (IllegalStateException e)
		{
			// The handler opened the output stream: after a download (its own content type) nothing more; when the
			// download failed before that, the page goes through the stream.
			if (!res.getContentType().startsWith("text/html"))
			{
				return;
			}
			StringWriter page = new StringWriter();
			view.write(page, context.values());
			res.getOutputStream().write(page.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		view.write(out, context.values());
		out.flush();
	}

	/** The template folder: init-parameter or system property e911.templates, else the web application's templates folder. */
	private File templateDir()
	{
		String dir = getInitParameter("e911.templates");
		if (dir == null)
		{
			dir = System.getProperty("e911.templates");
		}
		if (dir == null)
		{
			dir = getServletContext().getRealPath("/templates");
			if (dir == null || !new File(dir).isDirectory())
			{
				dir = "src/main/webapp/templates";
			}
		}
		return new File(dir);
	}

	public Template getTemplate(String name) throws NotFoundException
	{
		File file = new File(templateDir(), name);
		try
		{
			return new Template(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new NotFoundException("Template " + name + " not found in " + file.getParent() + ": " + e);
		}
	}
}
