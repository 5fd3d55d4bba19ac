package com.cisco.e911.systemadmin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads a multipart/form-data upload from the request body and saves its file part into the
 * folder given by setDir. Each instance is registered under its ID until release(), so a
 * ProgressChecker can follow how many bytes of the body have been read.
 */
public class MultipartRequest
{
	private static final Hashtable<Integer, MultipartRequest> requests = new Hashtable<Integer, MultipartRequest>();
	private static int lastID = 0;

	private final int id;
	private String dir = ".";
	private String file = null;
	private volatile long processed = 0;
	private volatile long total = 0;
	private InputStream in = null;

	public MultipartRequest()
	{
		synchronized (requests)
		{
			id = ++lastID;
			requests.put(Integer.valueOf(id), this);
		}
	}

	/**
	 * Returns the registered request of this ID, or null once it is released.
	 */
	public static MultipartRequest get(int id)
	{
		return requests.get(Integer.valueOf(id));
	}

	public int getID()
	{
		return id;
	}

	public void setDir(String dir)
	{
		this.dir = dir;
	}

	public long getProcessed()
	{
		return processed;
	}

	public long getTotal()
	{
		return total;
	}

	/**
	 * Returns the name (within the upload folder) of the file saved, or null when the form sent
	 * none.
	 */
	public String getFile()
	{
		return file;
	}

	/**
	 * Parses the body of req. The first part that carries a file name is saved under the upload
	 * folder with the file's base name (any client path is dropped); the other parts are read and
	 * dropped. formname is the name of the posting form, which the parsing does not need. A body
	 * with no file (no file chosen) throws.
	 */
	public void setRequest(HttpServletRequest req, String formname) throws IOException
	{
		String type = req.getContentType();
		int b = (type == null) ? -1 : type.indexOf("boundary=");
		if (b < 0)
		{
			throw new IOException("Not a multipart/form-data request: " + type);
		}
		String boundary = type.substring(b + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
		{
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		total = req.getContentLengthLong();
		in = new BufferedInputStream(req.getInputStream());
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

		String line = readLine();
		if (line == null || !line.startsWith("--" + boundary))
		{
			throw new IOException("Multipart body does not start with its boundary");
		}
		while (true)
		{
			String name = null;
			while ((line = readLine()) != null && line.length() > 0)
			{
				if (line.toLowerCase().startsWith("content-disposition:"))
				{
					name = headerValue(line, "filename");
				}
			}
			if (line == null)
			{
				throw new IOException("Multipart body ends inside a part header");
			}
			OutputStream out = null;
			if (file == null && name != null && baseName(name).length() > 0)
			{
				name = baseName(name);
				out = new BufferedOutputStream(new FileOutputStream(new File(dir, name)));
				file = name;
			}
			try
			{
				copyPart(delim, out);
			}
			finally
			{
				if (out != null)
				{
					out.close();
				}
			}
			line = readLine();
			if (line == null || line.startsWith("--"))
			{
				break;
			}
		}
		if (file == null)
		{
			throw new IOException("No file in the upload");
		}
	}

	/**
	 * Closes the body stream and unregisters this request.
	 */
	public void release() throws IOException
	{
		requests.remove(Integer.valueOf(id));
		if (in != null)
		{
			in.close();
			in = null;
		}
	}

	private int read() throws IOException
	{
		int c = in.read();
		if (c >= 0)
		{
			processed++;
		}
		return c;
	}

	/**
	 * Reads one CRLF-ended line; header bytes are taken as UTF-8. Returns null at end of body.
	 */
	private String readLine() throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = read()) >= 0)
		{
			if (c == '\n')
			{
				byte[] bytes = buf.toByteArray();
				int len = (bytes.length > 0 && bytes[bytes.length - 1] == '\r') ? bytes.length - 1 : bytes.length;
				return new String(bytes, 0, len, StandardCharsets.UTF_8);
			}
			buf.write(c);
		}
		return (buf.size() > 0) ? buf.toString("UTF-8") : null;
	}

	/**
	 * Copies the part body up to the delimiter (CRLF, "--", boundary) into out (null drops it), matching the
	 * delimiter with its failure table so that no part of the body is lost on a partial match.
	 */
	private void copyPart(byte[] delim, OutputStream out) throws IOException
	{
		int[] fail = new int[delim.length];
		for (int i = 1, k = 0; i < delim.length; i++)
		{
			while (k > 0 && delim[i] != delim[k])
			{
				k = fail[k - 1];
			}
			if (delim[i] == delim[k])
			{
				k++;
			}
			fail[i] = k;
		}
		int m = 0;
		int c;
		while ((c = read()) >= 0)
		{
			while (m > 0 && delim[m] != (byte) c)
			{
				if (out != null)
				{
					out.write(delim, 0, m - fail[m - 1]);
				}
				m = fail[m - 1];
			}
			if (delim[m] == (byte) c)
			{
				if (++m == delim.length)
				{
					return;
				}
			}
			else if (out != null)
			{
				out.write(c);
			}
		}
		throw new IOException("Multipart body ends inside a part");
	}

	private static String headerValue(String header, String key)
	{
		for (String item : header.split(";"))
		{
			String s = item.trim();
			if (s.toLowerCase().startsWith(key + "="))
			{
				s = s.substring(key.length() + 1).trim();
				if (s.startsWith("\"") && s.endsWith("\"") && s.length() > 1)
				{
					s = s.substring(1, s.length() - 1);
				}
				return s;
			}
		}
		return null;
	}

	private static String baseName(String name)
	{
		String s = name.replace('\\', '/');
		return s.substring(s.lastIndexOf('/') + 1).trim();
	}
}
