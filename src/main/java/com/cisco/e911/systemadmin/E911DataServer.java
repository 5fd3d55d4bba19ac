/*
 * Serves one page of port search results per request to a remote reader over Java serialization.
 * service reads an E911GetPage from the request body through a stream that refuses unexpected
 * class names, and checks whether the ECS server on this host is active. If it is, service runs
 * the page's search conditions through E911PortManager and then fetches the requested slice. The
 * reply is one serialized Vector: the page rows, an empty Vector when the search or fetch throws,
 * or a false flag plus a status string when the server is inactive.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Vector;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * This class collects all data which is from the client and executes the client
 * requests.
 */
public class E911DataServer extends GenericServlet {

    private static final long serialVersionUID = -7287356036516279023L;

    /**
     * Shared by all requests, and set again both in init and at the start of each service call.
     */
    private static E911TracerLog _tracer = null;

    /**
     * Once a servlet is loaded, the servlet engine will call the init() method
     * before processing requests.
     */
    public void init() {
        _tracer = E911AdminModel.getTracer();
    }

    /**
     * Reads the requested page from the client and writes back the matching
     * port details, or a not-active status if the local server is not active.
     *
     * @param req : A ServletRequest object.
     * @param res : A ServletResponse object.
     */
    public void service(ServletRequest req, ServletResponse res)
            throws IOException, ServletException {
        ObjectInputStream in = null;
        ObjectOutputStream objOut = null;
        try {
            _tracer = E911AdminModel.getTracer();
            _tracer.debug("Entered into DataServer.");
            in = openRequestStream(req);
            _tracer.info("Got the request parameters.");

            // If the client sent some other allowed type, this cast throws ClassCastException, and
            // the outer catch answers with 400 on HTTP.
            E911GetPage gp = (E911GetPage) in.readObject();
            _tracer.info("Got all the search conditions given.");

            Vector v = new Vector();

            String localAddr = "";
            try {
                // If the host address can't be resolved, the empty string is what gets passed to
                // the activity check.
                localAddr = InetAddress.getLocalHost().getHostAddress();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!ControlCenter.isE911ServerActive(localAddr)) {
                _tracer.error("The Local ECS Server is not active");
                // A two-element reply the client reads as a status: false, then the reason string.
                v.addElement(new Boolean(false));
                v.addElement("ECSServiceNotActive");
                _tracer.debug("ECS Server Not active status is Send");
            } else {

                _tracer.debug("Going to fectch port details page.");
                try {
                    // searchCERServer is called on the singleton before getPage. If either throws,
                    // v keeps the empty Vector made above, and that empty Vector is what gets
                    // sent.
                    E911PortManager.getInstance().searchCERServer(gp.searchList, gp.searchMode);
                    v = E911PortManager.getInstance().getPage(gp.startAt, gp.pageSize, gp.view);
                    _tracer.info("Sucessful fetch of data.");
                } catch (Exception e) {
                    _tracer.error(("Failed to fetch data :" + e.getMessage()));
                }
            }

            OutputStream out = res.getOutputStream();
            objOut = new ObjectOutputStream(out);
            _tracer.debug("Writes out the requested page to E911RemoteReader.");
            objOut.writeObject(v);

        } catch (Exception e) {
            _tracer.error(("Failed in fetch of port details :" + e.getMessage()));
            // An error status can only be set while nothing has been committed. Non-HTTP responses
            // get no error status at all.
            if (res instanceof HttpServletResponse && !res.isCommitted()) {
                ((HttpServletResponse) res).sendError(HttpServletResponse.SC_BAD_REQUEST);
            }
        } finally {
            if (objOut != null)
                objOut.close();
            if (in != null)
                in.close();
        }
    }

    private static ObjectInputStream openRequestStream(ServletRequest req) throws IOException {
        return new ObjectInputStream(req.getInputStream()) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                // Strips array markers so that element types are what gets checked.
                // "[Ljava.util.Vector;" becomes "java.util.Vector;", and "[I" becomes "I", whose
                // length of 1 lets primitive arrays through.
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                if (name.length() > 1 && !name.startsWith("com.cisco.e911.")
                        && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                    throw new InvalidClassException(name, "Unexpected class in request");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
