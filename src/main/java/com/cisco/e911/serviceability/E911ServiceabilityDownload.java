package com.cisco.e911.serviceability;

import com.cisco.e911.aft.AFTHandleDownload;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends one file of a folder to the browser as an attachment.
 */
public class E911ServiceabilityDownload
{
	/**
	 * Writes dir/fileName to the response; type is the file's kind ("zip" or ".zip" for an
	 * archive, else any other extension). A missing file answers 404; errors are logged.
	 */
	public static void download(HttpServletRequest req, HttpServletResponse res, String dir, String fileName, String type)
	{
		E911TracerLog tracer = E911AdminModel.getTracer();
		File file = new File(dir, fileName);
		try
		{
			if (!file.isFile())
			{
				tracer.error("File to download not found: " + file.getPath());
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + fileName + " not found");
				return;
			}
			boolean zip = (type != null && type.endsWith("zip"));
			res.setContentType(zip ? "application/zip" : "application/octet-stream");
			res.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
			res.setContentLengthLong(file.length());
			AFTHandleDownload.returnFile(file, res.getOutputStream());
		}
		catch (IOException e)
		{
			tracer.error("Download of " + file.getPath() + " failed: " + e.getMessage());
		}
	}
}
