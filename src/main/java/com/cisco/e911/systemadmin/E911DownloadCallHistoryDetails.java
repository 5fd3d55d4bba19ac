/*
 * Starts a browser download of the call history export by handing fixed location values to
 * E911ServiceabilityDownload.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.serviceability.E911ServiceabilityDownload;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class E911DownloadCallHistoryDetails {
    public static E911TracerLog _tracer = null;

    /**
     * Handles the click event of download button
     *
     * @param  req - A HttpRequest object
     * @param  res - A HttpResponse object
     */
    public static void download(HttpServletRequest req, HttpServletResponse res) {
        // The tracer is fetched again on every call, since this static field is set nowhere else
        // in the class.
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside Handle E911DownloadCallHistoryDetails");
        _tracer.debug("Clicked Download");

        String fileName, type, dir;
        fileName = null;
        type = null;
        dir = null;

        // Directory, type and file name are constants that no request parameter changes, so every
        // call asks for /tmp/callHistoryRecords.xls.
        dir = "/tmp/";
        type = "csv";
        fileName = "callHistoryRecords." + "xls";

        _tracer.debug("Single File Download: " + fileName);
        _tracer.debug("Calling E911ServiceabilityDownload.download");
        E911ServiceabilityDownload.download(req, res, dir, fileName, type);

    }
}
