/*
 * Reads, searches, creates, changes and deletes LDAP directory entries through one cached JNDI
 * DirContext. getDirContext opens that context on demand, trying each configured server URL in
 * turn, and resetContext and close discard it. Many operations make one attempt first. If that
 * attempt fails with ServiceUnavailableException or CommunicationException, they drop the cached
 * context, log to standard error and repeat the call once on a freshly opened context; a second
 * connection failure resets the context again and is rethrown as E911AttributeRepositoryException.
 * Results come back as E911Attributes objects, either whole entries converted by
 * E911Attributes.fromAttributes or a fixed subset of user attributes built by getUserAttributes.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Implements an LDAP client that is capable of reading/writing
 * arbitrary attributes for distinguished name.
 *
 */

public class E911LdapAttributeSource extends E911AttributeSource {
    /**
     * Only stores the server URLs, search base and bind credentials; no connection is opened until
     * the first call that needs one reaches getDirContext. The URLs are tried in array order, so
     * earlier entries are preferred and later ones act as fallbacks. A null userDN or password
     * means the connection binds without credentials.
     */
    public E911LdapAttributeSource(String[] urls, String searchBase, String userDN,
                                   String password) {
        _urls = urls;
        _searchBase = searchBase;
        _userDN = userDN;
        _password = password;
    }

    /**
     * Single-server form that wraps the URL in a one-element array, so a connection failure on it
     * is reported at once instead of moving on to another server.
     */
    public E911LdapAttributeSource(String url, String searchBase, String userDN,
                                   String password) {
        this(new String[]{url}, searchBase, userDN, password);
    }

    /**
     * Does nothing, since entries are read on demand by the lookup and search methods rather than
     * loaded in advance.
     */
    @Override
    public void read() throws E911AttributeRepositoryException {
    }

    /**
     * Always fails, because changes are sent to the directory call by call through the add,
     * modify, remove and node methods.
     */
    @Override
    public void write() throws E911AttributeRepositoryException {
        throw new E911AttributeRepositoryException("Bulk write not supported");
    }

    /**
     * Lookup based on common name.
     *
     */
    public E911Attributes[] lookupByCommonName(String relativeDN, String name)
            throws E911AttributeRepositoryException, E911AdminException {
        // Builds an equality filter on the common name after escaping filter metacharacters, so a
        // name is matched as literal text; for example the name x(1) gives the filter
        // (cn=x\281\29). Through the two-argument lookup the search covers only the direct
        // children of relativeDN. A null name yields the text null inside the filter.
        String filterString = "(" + ATTR_CN + "=" + escapeFilterValue(name) + ")";
        return lookup(relativeDN, filterString);
    }

    /**
     * Searches only the direct children of relativeDN; the three-argument form with true searches
     * the whole subtree instead.
     */
    public E911Attributes[] lookup(String relativeDN, String filterString)
            throws E911AttributeRepositoryException, E911AdminException {
        return lookup(relativeDN, filterString, false);
    }

    /**
     * Escapes a value for use in an LDAP search filter (RFC 4515).
     */
    private static String escapeFilterValue(String value) {
        // A null value passes through as null, so a caller that concatenates it gets the text null
        // in the filter.
        if (value == null)
            return null;
        // Replaces backslash, asterisk, both parentheses and the NUL character with a backslash
        // and two hex digits, and copies every other character. The backslash has to be escaped as
        // well, or an input backslash would start an escape sequence of its own. Example: a\(b*
        // becomes a\5c\28b\2a.
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': buf.append("\\5c"); break;
                case '*': buf.append("\\2a"); break;
                case '(': buf.append("\\28"); break;
                case ')': buf.append("\\29"); break;
                case '\0': buf.append("\\00"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Lookup based on E911Attribute.
     */
    public E911Attributes[] lookup(String relativeDN, E911Attributes attrs, String attrName)
            throws E911AttributeRepositoryException, E911AdminException {
        // Wraps the single name in an array so the array form below does the work; attrName names
        // the attributes returned for each match, not the ones matched on.
        String[] attrNames = {attrName};
        return lookup(relativeDN, attrs, attrNames);
    }

    /**
     * Lookup based on E911Attribute objects.
     */
    public E911Attributes[] lookup(String relativeDN, E911Attributes attrs, String[] attrName)
            throws E911AttributeRepositoryException, E911AdminException {
        // Matches entries directly under relativeDN whose cn and objectclass equal the values held
        // in attrs; other entries in attrs play no part in the match. The returned entries carry
        // only the attributes named in attrName. A connection failure on the first search closes
        // the shared context and retries once. Later connection failures become
        // E911AttributeRepositoryException with a service-unavailable or communication code, and
        // other naming errors become E911AdminException.
        DirContext context = getDirContext();
        boolean connectionValidity = true;

        try {
            Attributes match = new BasicAttributes(true); // ignore attribute name case
            match.put(attrs.get(ATTR_CN).toAttribute());
            match.put(attrs.get(ATTR_OC).toAttribute());
            NamingEnumeration results = null;

            try {
                results = context.search(relativeDN, match, attrName);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            // Reached only after the first search hit a connection error. resetContext has already
            // cleared the cached context, so getDirContext builds a new one before the second
            // search, and a failure of that search falls to the outer handlers.
            if (!connectionValidity) {
                // retry once on a fresh connection

                System.err.println("Connection (From Lookup) timed out or expired. Trying once again...");
                context = getDirContext();
                results = context.search(relativeDN, match, attrName);
            }

            // Each search result is converted whole by fromAttributes; no matches gives an empty
            // array, never null.
            Vector v = new Vector();
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                v.addElement(E911Attributes.fromAttributes(sr.getAttributes()));
            }

            E911Attributes[] attributes = new E911Attributes[v.size()];
            v.copyInto(attributes);
            return attributes;
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error occurred on lookup:  " + ex, E911AttributeRepositoryException.SERVICE_UNAVAILABLE);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error occurred on lookup:  " + ex, E911AttributeRepositoryException.COMMUNICATION_EXCEPTION);
        } catch (javax.naming.NamingException ex) {
            throw new E911AdminException("Error occurred on lookup:  " + ex);
        } catch (E911AttributeRepositoryException ex) {
            // Rethrown unchanged so that failures from getDirContext keep their type and code
            // instead of falling into the generic handler below, which would turn them into an
            // admin error.
            throw ex;
        } catch (Exception ex) {
            throw new E911AdminException("Error occurred on lookup:  " + ex);
        }

    }

    /**
     * Does an lookup on the specified base directory and filter.
     *
     */
    public E911Attributes[] lookup(String relativeDN, String filterString, boolean looksubtree)
            throws E911AttributeRepositoryException, E911AdminException {
        // Runs filterString against relativeDN and returns every entry found, each converted
        // whole; looksubtree widens the scope from the direct children to the entire subtree.
        // Connection failures get the same close-and-retry-once handling as the attribute lookup.
        // A size limit reported by the server does not fail the call: the entries read before it
        // are returned and the overflow is logged.
        DirContext context = getDirContext();
        boolean connectionValidity = true;

        try {
            // Default controls search only the direct children of relativeDN, or the whole subtree
            // when looksubtree is set, and set no client count limit.
            SearchControls ctrl = new SearchControls();
            if (looksubtree)
                ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration results = null;

            try {
                results = context.search(relativeDN, filterString, ctrl);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            // Second and last attempt, on a context that getDirContext rebuilds because
            // resetContext nulled the cached one.
            if (!connectionValidity) {
                // retry once on a fresh connection

                System.err.println("Connection (From Lookup) timed out or expired. Trying once again...");
                context = getDirContext();
                results = context.search(relativeDN, filterString, ctrl);
            }

            Vector v = new Vector();
            try {
                // SizeLimitExceededException comes out of hasMore or next once the server stops
                // sending entries. It is caught around this loop alone, so v keeps whatever was
                // read before it.
                while (results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    v.addElement(E911Attributes.fromAttributes(sr.getAttributes()));
                }
            }
            catch (SizeLimitExceededException e) {
                // add appropriate messages
                String value = filterString;
                e.printStackTrace();
                // Picks a readable label for the log from the object class named in the filter and
                // falls back to the raw filter. The switch-info class is tested before the plain
                // switch class because the plain name is a prefix of the longer one; in the
                // opposite order a filter on switch info would be reported with the per-zone
                // switch wording.
                if (filterString.indexOf("ciscoccnocE911SwitchInfo") != -1)
                    value = "Seed LAN Switches";
                else if (filterString.indexOf("ciscoccnocE911PhoneDiscrepancy") !=
                        -1)
                    value = "Unlocated Phone Entries";
                else if (filterString.indexOf("ciscoccnocE911ManualEntry") != -1)
                    value = "Manual Phone Entries";
                else if (filterString.indexOf("ciscoccnocE911Zone") != -1)
                    value = "ERL Entries";
                else if (filterString.indexOf("ciscoccnocE911Switch") != -1)
                    value = "Seed LAN Switches under this zone";

                // The message goes to the tracer only when one is returned for this category, and
                // to standard error in every case; v.size() is the number of entries actually
                // kept.
                E911TracerLog tracer = E911Tracer.getInstance().newTracer("CER_DATABASE");
                if (tracer != null)
                    tracer.logEvent(E911TracerLog._ERROR, "Number of " + value +
                                    " limit exceeded. Fetching only a maximum of *** " +
                                    v.size() + " *** entries");
                System.err.println("Number of " + value +
                                   " limit exceeded. Fetching only a maximum of *** " +
                                   v.size() + " *** entries");
            }
            E911Attributes[] attributes = new E911Attributes[v.size()];
            v.copyInto(attributes);

            return attributes;
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error occurred on lookup:  " + ex, E911AttributeRepositoryException.SERVICE_UNAVAILABLE);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error occurred on lookup:  " + ex, E911AttributeRepositoryException.COMMUNICATION_EXCEPTION);
        } catch (javax.naming.NamingException ex) {
            throw new E911AdminException("Error occurred on lookup:  " + ex);
        } catch (E911AttributeRepositoryException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new E911AdminException("Error occurred on lookup:  " + ex);
        }
    }

    /**
     * Returns all available attributes for distinguished name
     *
     * @returns key=attribute name, value=attribute value, for all
     * attributes
     */
    public E911Attributes getAllAttributes(String relativeDN)
            throws E911AttributeRepositoryException, E911AdminException {
        // Reads every attribute of the single entry at relativeDN. Nothing is retried here: a
        // connection error closes the shared context, so only the next call reconnects. Every
        // naming error, including a missing entry, becomes E911AdminException.
        DirContext context = getDirContext();

        try {
            Attributes attrs = context.getAttributes(relativeDN);
            return E911Attributes.fromAttributes(attrs);
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AdminException("Error occurred on lookup:  " + ex);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AdminException("Error occurred on lookup:  " + ex);
        } catch (javax.naming.NamingException ex) {
            throw new E911AdminException("Error occurred on lookup:  " + ex);
        }
    }

    public void addAttribute(String relativeDN, String name, Object value)
            throws E911AttributeRepositoryException {
        // Builds a one-element array so the add goes through the same retry path as addAttributes.
        E911Attribute[] att = new E911Attribute[1];
        att[0] = new E911Attribute(name, value);
        addAttributes(relativeDN, att);
    }


    public void addAttributes(String relativeDN, E911Attribute[] attributes)
            throws E911AttributeRepositoryException {
        // Adds the given values to the entry at relativeDN in one modify request, matching
        // attribute names without regard to case. Under LDAP add semantics a value already present
        // on the entry makes the whole request fail. That failure arrives as a NamingException and
        // is mapped below to E911AttributeRepositoryException without a code.
        Attributes attrs = new BasicAttributes(true);
        // ignore attribute name case
        boolean connectionValidity = true;

        // If two elements share a name, only the later one is sent, because put replaces an
        // attribute with the same id.
        for (int i = 0; i < attributes.length; i++)
            attrs.put(attributes[i].toAttribute());

        try {
            try {
                // A connection failure here only closes the context and marks the attempt as
                // failed; the getDirContext call in the retry then opens a fresh connection.
                getDirContext().modifyAttributes(relativeDN, DirContext.ADD_ATTRIBUTE,
                                                 attrs);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            if (!connectionValidity) {
                // retry once on a fresh connection
                System.err.println("Connection (From Addattributes) timed out or expired. Trying once again...");
                getDirContext().modifyAttributes(relativeDN, DirContext.ADD_ATTRIBUTE,
                                                 attrs);
            }
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error adding attributes: " + ex.toString(), 0);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error adding attributes: " + ex.toString(), 1);
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException("Error adding attributes: " + ex.toString());
        }
    }

    public void removeAttribute(String relativeDN, String name, Object value)
            throws E911AttributeRepositoryException {
        // Removes the given value of the named attribute from relativeDN, with the same
        // single-retry handling as the add and modify calls. The request holds one attribute, so
        // the first attempt and the retry both send exactly that one.
        Attributes attrs = new BasicAttributes(true);
        // ignore attribute name case
        boolean connectionValidity = true;
        E911Attribute att = new E911Attribute(name, value);
        attrs.put(att.toAttribute());

        try {
            try {
                // REMOVE_ATTRIBUTE deletes from the entry the values carried by attrs.
                getDirContext().modifyAttributes(relativeDN, DirContext.REMOVE_ATTRIBUTE,
                                                 attrs);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            if (!connectionValidity) {
                // retry once on a fresh connection
                System.err.println("Connection (From RemoveAttribute) timed out or expired. Trying once again...");
                getDirContext().modifyAttributes(relativeDN, DirContext.REMOVE_ATTRIBUTE,
                                                 attrs);
            }
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error removing attributes: " + ex.toString(), 0);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error removing attributes: " + ex.toString(), 1);
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException("Error removing attributes: " + ex.toString());
        }
    }

    /**
     * One-element wrapper over modifyAttributes, so a single replace shares its retry handling.
     */
    public void modifyAttribute(String relativeDN, String name, Object value)
            throws E911AttributeRepositoryException {
        E911Attribute[] att = new E911Attribute[1];
        att[0] = new E911Attribute(name, value);
        modifyAttributes(relativeDN, att);
    }

    public void modifyAttributes(String relativeDN, E911Attribute[] attributes)
            throws E911AttributeRepositoryException {
        // Replaces all current values of each given attribute on relativeDN with the supplied
        // ones; under REPLACE_ATTRIBUTE an attribute missing from the entry is created. As in
        // addAttributes, a later element with the same name displaces an earlier one before the
        // request is sent.
        Attributes attrs = new BasicAttributes(true);
        // ignore attribute name case
        boolean connectionValidity = true;

        for (int i = 0; i < attributes.length; i++)
            attrs.put(attributes[i].toAttribute());

        try {
            try {
                getDirContext().modifyAttributes(relativeDN, DirContext.REPLACE_ATTRIBUTE,
                                                 attrs);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            // Entered only after a connection failure; a failure of the retry itself reaches the
            // handlers below.
            if (!connectionValidity) {
                // retry once on a fresh connection

                System.err.println("Connection timed out ( From ModifyAttributes) or expired. Trying once again...");
                getDirContext().modifyAttributes(relativeDN, DirContext.REPLACE_ATTRIBUTE,
                                                 attrs);
            }

        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error modifying attributes: " + ex.toString(), 0);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error modifying attributes: " + ex.toString(), 1);
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException("Error modifying attributes: " + ex.toString());
        }

    }


    /**
     * Retrieves the E911LdapNode with the specified distinguished
     * name, returning null if such a node was not found,
     * and throwing an exception if distinguished name does not
     * represent a valid E911LdapNode
     *
     */
    public E911LdapNode getNode(String relativeDN)
            throws E911AttributeRepositoryException {
        // Looks the entry up and, if it is a directory context, returns a node built from
        // relativeDN and the shared context, not from the looked-up object. A missing entry yields
        // null after the stack trace is printed; an entry that is not a directory context raises
        // Invalid node. Connection failures on the lookup are retried once.
        DirContext context = getDirContext();
        boolean connectionValidity = true;

        try {
            Object obj = null;
            try {
                obj = context.lookup(relativeDN);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            if (!connectionValidity) {
                // retry once on a fresh connection
                System.err.println("Connection (From GetNode) timed out or expired. Trying once again...");
                context = getDirContext();
                obj = context.lookup(relativeDN);
            }

            if (obj instanceof DirContext) {
                return new E911LdapNode(relativeDN, context);
            } else {
                throw new E911AttributeRepositoryException("Invalid node");
            }
        } catch (NameNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException(ex.toString());
        }
    }

    /**
     * If distinguished name does not specify an existing node,
     * creates it and assigns the specified attributes to it. An existing
     * node is either replaced (overwrite) or has the specified attributes
     * modified.
     */
    public E911LdapNode createNode(String relativeDN, E911Attribute[] attribs,
                                   boolean dontCreateIfNodeExists,
                                   boolean overwrite)
            throws E911AttributeRepositoryException, E911AdminException {
        // Delegates with ounit false, so a connection opened by this call is rooted at the ou=ECS
        // level below the search base.
        return createNode(relativeDN, attribs, dontCreateIfNodeExists, overwrite, false);
    }

    public E911LdapNode createNode(String relativeDN, E911Attribute[] attribs,
                                   boolean dontCreateIfNodeExists,
                                   boolean overwrite, boolean ounit)
            throws E911AttributeRepositoryException, E911AdminException {

        System.out.println("\n\n" + relativeDN + "\n\n");

        // Looks up relativeDN and picks one of four outcomes: throw if the entry exists and
        // dontCreateIfNodeExists is set, modify it in place if it exists and overwrite is false,
        // delete and recreate it if overwrite is true, or create it if the lookup reports it
        // missing. ounit only changes the root of a connection opened here; an already cached
        // context is reused as it is.
        DirContext context = getDirContext(ounit);
        boolean connectionValidity = true;
        // try to look up or remove the node
        try {
            Object obj = null;
            try {
                obj = context.lookup(relativeDN);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            if (!connectionValidity) {
                // retry once on a fresh connection
                System.err.println("Connection (CreateNode) timed out or expired. Trying once again...");
                context = getDirContext(ounit);
                obj = context.lookup(relativeDN);
            }

            // Reached only when the lookup succeeded, since a missing entry jumps to the
            // NameNotFoundException handler. E911AdminException is not caught by the naming
            // handlers below, so it goes straight to the caller.
            if (dontCreateIfNodeExists) {
                throw new E911AdminException("Node already exists: " + obj, true);
            }

            // This exception is not a NamingException either, so it also leaves the method
            // directly.
            if (!(obj instanceof DirContext)) {
                throw new E911AttributeRepositoryException("Invalid node");
            }

            // With overwrite the old entry is destroyed and control falls out of the try to the
            // creation block below; without it, modifyAttributes replaces the given attributes on
            // the existing entry and the method returns without creating anything. Under LDAP an
            // entry that still has children cannot be destroyed, and that error is reported by the
            // lookup handlers below.
            if (overwrite) {
                // delete the old node
                context.destroySubcontext(relativeDN);
            } else {
                // modify the existing node attributes
                modifyAttributes(relativeDN, attribs);
                return new E911LdapNode(relativeDN, context);
            }
        } catch (NameNotFoundException ex) {
            // A missing entry is the normal path to creation: the trace is printed and execution
            // continues after the try.
            ex.printStackTrace();
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error looking up node for: " + relativeDN + "(" + ex + ")", 0);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error looking up node for: " + relativeDN + "(" + ex + ")", 1);
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException("Error looking up node for: " + relativeDN + "(" + ex + ")");
        }

        // does not exist--- create node
        try {
            // Collects every supplied attribute into a case-insensitive set. createSubcontext adds
            // the entry with all of them in one request, and the returned node wraps the new
            // entry's own context.
            Attributes attributes = new BasicAttributes(true); // ignore case

            for (int i = 0; i < attribs.length; i++) {
                attributes.put(attribs[i].toAttribute());
            }

            DirContext c = context.createSubcontext(relativeDN, attributes);
            return new E911LdapNode(relativeDN, c);
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error creating node: " + relativeDN + " (" + ex.toString() + ")", 0);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error creating node: " + relativeDN + " (" + ex.toString() + ")", 1);
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException("Error creating node: " + relativeDN + " (" + ex.toString() + ")");
        }

    }

    public void deleteNode(String relativeDN)
            throws E911AttributeRepositoryException {
        // Looks relativeDN up first so that an entry which is not a directory context is refused
        // with Invalid node before any deletion is tried. A missing entry raises
        // NameNotFoundException and is mapped with the other naming errors to
        // E911AttributeRepositoryException. Only the lookup is retried after a connection failure,
        // not the deletion.
        DirContext context = getDirContext();
        boolean connectionValidity = true;

        try {
            // try to look up or remove the node
            Object obj = null;
            try {
                obj = context.lookup(relativeDN);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            if (!connectionValidity) {
                // retry once on a fresh connection
                System.err.println("Connection  (From DeleteNode) timed out or expired. Trying once again...");
                context = getDirContext();
                obj = context.lookup(relativeDN);
            }

            // Under LDAP an entry that still has child entries cannot be deleted, so
            // destroySubcontext fails for a non-leaf and the caller gets an error rather than a
            // recursive delete.
            if (!(obj instanceof DirContext)) {
                throw new E911AttributeRepositoryException("Invalid node");
            } else {
                // delete the old node
                context.destroySubcontext(relativeDN);
            }
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error deleting node: " + relativeDN + " (" + ex.toString() + ")", 0);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException("Error deleting node: " + relativeDN + " (" + ex.toString() + ")", 1);
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException("Error deleting node: " + relativeDN + " (" + ex.toString() + ")");
        }
    }

    public void deleteNode(E911LdapNode node)
            throws E911AttributeRepositoryException {
        // Deletes by the node's relative name, so it goes through the same lookup and checks.
        deleteNode(node.relativeDN());
    }


    /**
     * Closes and clears the cached context so the next getDirContext call reconnects; every
     * connection-error path in this class calls this before retrying or rethrowing.
     */
    protected void resetContext() {
        close();
    }

    /**
     * Returns the current DirContext object, creating a new one
     * if none is open.
     *
     */
    protected DirContext getDirContext()
            throws E911AttributeRepositoryException {
        return getDirContext(false);
    }

    protected DirContext getDirContext(boolean ounit)
            throws E911AttributeRepositoryException {
        // A context is built only when none is cached. Otherwise the cached one is returned even
        // if ounit differs from the call that opened it, so the first chosen root stays until the
        // context is reset.
        if (_dirContext == null) {
            // The environment is rebuilt on each reconnect and kept in _env; only PROVIDER_URL
            // changes between URL attempts.
            _env = new Hashtable(5, 0.75f);
            _env.put(Context.INITIAL_CONTEXT_FACTORY,
                     "com.sun.jndi.ldap.LdapCtxFactory");

            // Simple bind is set up only when both the user DN and the password are present; if
            // either is missing, no credentials are sent.
            if ((_userDN != null) && (_password != null)) {
                _env.put(Context.SECURITY_PRINCIPAL, _userDN);
                _env.put(Context.SECURITY_CREDENTIALS, _password);
                _env.put(Context.SECURITY_AUTHENTICATION, "simple");
            }

            // Tries each URL in order and stops at the first that connects. Example: with three
            // URLs where the first two raise CommunicationException, the loop moves on to the
            // third; if the third also fails, its exception is thrown with the communication code.
            for (int i = 0; i < _urls.length; i++) {
                String fullUrl = _urls[i];

                // The search base becomes the root of the context: with ounit the URL gets
                // /searchBase appended, otherwise ou=ECS is put in front, so URL U with base o=x
                // becomes U/ou=ECS,o=x. A null base leaves the URL as given.
                if (_searchBase != null)
                    if (ounit)
                        fullUrl = fullUrl + "/" + _searchBase;
                    else
                        fullUrl = fullUrl + "/ou=ECS,"+_searchBase;
                // escape spaces in the constructed url
                StringBuffer buf = new StringBuffer();

                // Spaces are percent-encoded so that the URL carries no raw space; a base of ou=A,
                // o=x becomes ou=A,%20o=x. All other characters are copied unchanged.
                for (int index = 0; index < fullUrl.length(); index++) {
                    char c = fullUrl.charAt(index);
                    if (c == ' ') {
                        buf.append("%20");
                    } else {
                        buf.append(c);
                    }
                }
                System.out.println(buf);
                _env.put(Context.PROVIDER_URL, buf.toString());

                try {
                    _dirContext = new InitialDirContext(_env);
                } catch (javax.naming.ServiceUnavailableException ex) {
                    // Only the two connection failures move on to the next URL; a failure on the
                    // last URL is thrown with the matching code.
                    if (i < _urls.length - 1)
                        continue;
                    throw new E911AttributeRepositoryException("Cannot connect to directory:  " + ex, E911AttributeRepositoryException.SERVICE_UNAVAILABLE);
                } catch (javax.naming.CommunicationException ex) {
                    if (i < _urls.length - 1)
                        continue;
                    throw new E911AttributeRepositoryException("Cannot connect to directory:  " + ex, E911AttributeRepositoryException.COMMUNICATION_EXCEPTION);
                } catch (Exception ex) {
                    // Any other failure, such as a rejected bind, stops the loop at once without
                    // trying the remaining URLs.
                    throw new E911AttributeRepositoryException("Cannot initialize directory context for: " + _urls[i] + " " + ex.toString());
                }

                // A successful constructor leaves a non-null context, so the first URL that
                // connects ends the loop.
                if (_dirContext != null) {
                    break;
                }
            }

            // Reached only when _urls is empty, because the last connection attempt either sets
            // _dirContext or throws.
            if (_dirContext == null) {
                throw new E911AttributeRepositoryException("Cannot connect to directory");
            }
        }

        return _dirContext;
    }

    public boolean nodeExists(String dn, E911Attribute[] attrs)
            throws E911AttributeRepositoryException {
        // Delegates with ounit false.
        return nodeExists(dn, attrs, false);
    }

    public boolean nodeExists(String dn, E911Attribute[] attrs,
                              boolean ounit)
            throws E911AttributeRepositoryException {
        // Unlike the other methods, this one builds a set with case-sensitive attribute ids, and
        // each attribute carries the raw value from value(). The search matches children of dn
        // that hold all of these values, so the result tells whether such a child exists, not
        // whether dn itself exists.
        Attributes attributes = new BasicAttributes();
        boolean connectionValidity = true;

        for (int i = 0; i < attrs.length; i++) {
            attributes.put(attrs[i].name(), attrs[i].value());
        }

        try {
            DirContext context = getDirContext(ounit);
            NamingEnumeration ne = null;

            try {
                ne = context.search(dn, attributes);
            } catch (ServiceUnavailableException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            } catch (CommunicationException ex) {
                resetContext();
                connectionValidity = false;
                ex.printStackTrace();
            }

            if (!connectionValidity) {
                // retry once on a fresh connection

                System.err.println("Connection (From NodeExists) timed out or expired. Trying once again...");
                context = getDirContext(ounit);
                ne = context.search(dn, attributes);
            }

            // Only the existence of a first match is read; the enumeration is then closed at once
            // to free it.
            boolean res = ne.hasMore();
            ne.close();

            return res;
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString(), 0);
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString(), 1);
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException(ex.toString());
        }
    }

    @Override
    public void finalize() {
        try {
            // The superclass finalizer runs first, and any failure it raises is only printed, so
            // close still runs when the object is collected.
            super.finalize();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * Close the context
     *
     */
    public void close() {
        // Does nothing once the context is already null, so repeated calls are harmless.
        if (_dirContext != null) {
            try {
                _dirContext.close();
            }
            catch (NamingException ex) {
                ex.printStackTrace();
            } finally {
                // Cleared in finally so that even when close fails, the next getDirContext call
                // opens a new connection instead of reusing the old one.
                _dirContext = null;
            }
        }
    }


    /**
     * Search for current users that match the filter and return the
     * attributes
     *
     * @param filterString The filter to be used
     * @param count The maximum number of results to return, or -1 for no limit
     * @param desiredAttrs The attributes to request in the returned objects
     *
     * @return The attributes of the matching users
     *
     * @exception E911LimitExceededException If the size limit is exceeded
     * @exception E911AttributeRepositoryException If an error occurs
     */
    public Vector searchUsers(String filterString, int count, String[] desiredAttrs)
            throws
            E911AttributeRepositoryException, E911LimitExceededException {

        // Searches the whole subtree below the context root and returns only desiredAttrs for each
        // entry.
        SearchControls ctrls = new SearchControls();
        ctrls.setSearchScope(ctrls.SUBTREE_SCOPE);
        ctrls.setReturningAttributes(desiredAttrs);

        // A count of -1 sets no client count limit; any other value goes to setCountLimit, where
        // JNDI also treats 0 as no limit.
        if (count != -1)
            ctrls.setCountLimit(count);
        try {
            DirContext context = getDirContext();
            // The empty name searches from the root of the connection, which is the DN built into
            // the URL by getDirContext.
            NamingEnumeration result = context.search("", filterString, ctrls);
            if (result.hasMore()) {
                Vector users = new Vector(100);

                while (result.hasMore()) {
                    E911Attributes attributes;
                    try {
                        // getUserAttributes advances the enumeration by one entry; if it throws,
                        // the error is printed, that entry is skipped and the loop continues with
                        // the next one.
                        attributes = this.getUserAttributes(context, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    users.addElement(attributes);
                }
                return users;
            } else {
                return new Vector(0);
            }
        }
        catch (SizeLimitExceededException ex) {
            // Maps a size-limit error reaching this level to E911LimitExceededException. This
            // handler must precede the NamingException handler because SizeLimitExceededException
            // is its subclass.
            throw new E911LimitExceededException(ex.toString());
        }catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        }catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        }catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException(ex.toString());
        }

    }

    /**
     * Search for users that match the filter and return the
     * attributes
     *
     * @param filterString The filter to be used
     * @param desiredAttrs The attributes to request in the returned objects
     *
     * @return The attributes of the matching users
     *
     * @exception E911AttributeRepositoryException If an error occurs
     */
    public E911Attributes searchUser(String filterString, String[] desiredAttrs)
            throws
            E911AttributeRepositoryException {
        // Returns the user subset of the first entry that matches the filter anywhere below the
        // context root, or null when nothing matches; further matches are ignored.
        SearchControls ctrls = new SearchControls();
        ctrls.setSearchScope(ctrls.SUBTREE_SCOPE);
        // JNDI reads this limit in milliseconds, so the server is asked to stop searching after
        // one second.
        ctrls.setTimeLimit(MAX_SEARCH_TIME_LIMIT);
        ctrls.setReturningAttributes(desiredAttrs);
        try {
            DirContext context = getDirContext();
            NamingEnumeration result = context.search("", filterString, ctrls);
            E911Attributes attributes = null;
            if (result.hasMore()) {
                attributes = this.getUserAttributes(context, result);
            }

            return attributes;
        } catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        } catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        } catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException(ex.toString());
        }
    }

    private E911Attributes getUserAttributes(DirContext context,
                                             NamingEnumeration result) throws
            NamingException,
            E911AttributeRepositoryException {
        // Consumes exactly one entry from result and returns null if it is already exhausted. Only
        // a fixed list of user attributes is copied, each under the same name, and each keeps only
        // its first value because Attribute.get() returns a single value; attributes the entry
        // lacks are left out rather than stored as null.
        if (result.hasMore()) {
            SearchResult sr = (SearchResult) result.next();
            Attributes attributes = sr.getAttributes();

            E911Attributes paAttributes = new E911Attributes(37);
            Attribute attr = attributes.get("givenname");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("givenname",
                                                            attr.get()));
            attr = attributes.get("sn");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("sn", attr.get()));
            attr = attributes.get("telephoneNumber");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("telephoneNumber",
                                                            attr.get()));
            attr = attributes.get("middleinitial");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("middleinitial",
                                                            attr.get()));
            attr = attributes.get("cn");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("cn", attr.get()));

            attr = attributes.get("nickname");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("nickname",
                                                            attr.get()));
            attr = attributes.get("uid");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("uid", attr.get()));
            attr = attributes.get("mail");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("mail", attr.get()));
            attr = attributes.get("facsimiletelephonenumber");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("facsimiletelephonenumber",
                                                            attr.get()));
            attr = attributes.get("mobile");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("mobile",
                                                            attr.get()));
            attr = attributes.get("pager");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("pager",
                                                            attr.get()));
            attr = attributes.get("homephone");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("homephone",
                                                            attr.get()));
            attr = attributes.get("title");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("title",
                                                            attr.get()));
            attr = attributes.get("department");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("department",
                                                            attr.get()));
            attr = attributes.get("building");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("building",
                                                            attr.get()));
            attr = attributes.get("site");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("site",
                                                            attr.get()));
            attr = attributes.get("ciscoatUserProfile");
            if (attr != null)
                paAttributes.addAttribute(new E911Attribute("ciscoatUserProfile",
                                                            attr.get()));

            // When enabled, follows two references to fetch one more attribute. The user profile
            // DN is read with an object-scope search, the application profile DN found there is
            // searched next, and that entry's associated-PC value is added. Any naming error in
            // this block is printed and the user is returned without the value; connection errors
            // also close the shared context.
            if (GET_ASSOCIATED_PC) {
                try {
                    SearchControls ctrls = new SearchControls();
                    attr = attributes.get("ciscoatUserProfile");
                    if (attr != null) {
                        String userProfile = (String) attr.get();

                        ctrls.setReturningAttributes(new String[]{"ciscoatAppProfile"});
                        ctrls.setSearchScope(ctrls.OBJECT_SCOPE);
                        NamingEnumeration r = context.search(userProfile, "(" + ATTR_OC + "=ciscoocUserProfile)", ctrls);
                        if (r.hasMore()) {
                            sr = (SearchResult) r.next();
                            attributes = sr.getAttributes();

                            attr = attributes.get("ciscoatAppProfile");
                            if (attr != null) {
                                String baseDN = (String) attr.get();
                                ctrls.setReturningAttributes(new String[]
                                                             {"ciscoCCNatAssociatedPC"});

                                r = context.search(baseDN, ATTR_OC + "=ciscoCCNocAppProfile", ctrls);
                                if (r.hasMore()) {
                                    sr = (SearchResult) r.next();
                                    attributes = sr.getAttributes();

                                    attr =
                                            attributes.get("ciscoCCNatAssociatedPC");
                                    if (attr != null)
                                        paAttributes.addAttribute(new E911Attribute("ciscoCCNatAssociatedPC",
                                                                                    attr.get()));

                                }
                            }
                        }
                    }
                } catch (ServiceUnavailableException ex) {
                    ex.printStackTrace();
                    resetContext();
                }catch (CommunicationException ex) {
                    ex.printStackTrace();
                    resetContext();
                }catch (NamingException ex) {
                    ex.printStackTrace();
                }
            }
            return paAttributes;
        }
        return null;
    }

    public void findAllUsers(String[] desiredAttrs,
                             E911UserSearchCallback cb, Object data)
            throws
            E911AttributeRepositoryException {
        // Passes every entry with objectclass person below the context root to cb, one at a time,
        // copying only the attributes named in desiredAttrs; that array is read for its length, so
        // it must not be null. cb returning false stops the scan early.
        SearchControls ctrls = new SearchControls();
        ctrls.setSearchScope(ctrls.SUBTREE_SCOPE);
        ctrls.setReturningAttributes(desiredAttrs);

        try {
            DirContext context = getDirContext();
            NamingEnumeration e = context.search("", "(" + ATTR_OC + "=person)", ctrls);
            // One E911Attributes object is cleared and refilled for every entry, so the callback
            // receives the same object each time and must copy anything it wants to keep after its
            // own call returns.
            E911Attributes paAtts = new E911Attributes(13);

            while (e.hasMore()) {
                SearchResult r = (SearchResult) e.next();
                Attributes atts = r.getAttributes();
                paAtts.clear();

                // Only the first value of each present attribute is copied; names the entry lacks
                // are skipped.
                for (int i = 0; i < desiredAttrs.length; ++i) {
                    Attribute att = atts.get(desiredAttrs[i]);
                    if (att != null)
                        paAtts.addAttribute(new E911Attribute(desiredAttrs[i], att.get()));
                }

                if (!cb.gotUser(paAtts, data))
                    break;
            }
        }
        catch (javax.naming.ServiceUnavailableException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        }catch (javax.naming.CommunicationException ex) {
            resetContext();
            throw new E911AttributeRepositoryException(ex.toString());
        }catch (javax.naming.NamingException ex) {
            throw new E911AttributeRepositoryException(ex.toString());
        }
    }


    private void findAttributesForUserNode(Vector vresults, DirContext context,
                                           SearchControls ctrls,
                                           String parentNodeDN,
                                           String childNodeDN, String userNodeDN,
                                           String filterString) {
        try {
            String dn;
            // Builds the DN to search from the inside out. Example: child cn=D,cn=P, user
            // ou=u1_info and parent ou=users give cn=D,cn=P,ou=u1_info,ou=users; an empty child
            // drops the first part.
            if (childNodeDN.length() > 0) {
                dn = childNodeDN + ',' + userNodeDN + ',' + parentNodeDN;
            } else {
                dn = userNodeDN + ',' + parentNodeDN;
            }
            // The search runs with the caller's controls and filter, and every match is appended
            // whole to the shared vresults buffer.
            NamingEnumeration results = context.search(dn, filterString, ctrls);
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                E911Attributes attributes = E911Attributes.fromAttributes(attrs);
                vresults.addElement(attributes);
            }

        } catch (Exception e) {
            // Every failure, including a missing user subtree, is printed and swallowed, so the
            // caller sees only the entries added before it.
            e.printStackTrace();
        }
    }

    /**
     * Get E911 User IDs from DS (attribute "ou" from each user node in DS)
     */
    public Vector findAllE911UserIDs(String parentNodeDN) {
        // Collects user IDs from the organizational units directly below parentNodeDN whose names
        // end in _info. Errors are printed and the IDs gathered so far are returned, so the result
        // may be partial but is never null.
        Vector v = new Vector();

        try {
            DirContext context = getDirContext();

            // Search conditions for ou attribute
            SearchControls ctrls = new SearchControls();
            ctrls.setReturningAttributes(new String[]{"ou"});
            ctrls.setSearchScope(ctrls.ONELEVEL_SCOPE);

            NamingEnumeration results = context.search(parentNodeDN, "(ou=*_info)", ctrls);
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                Attribute attr = attrs.get("ou");
                String userNode = (String) attr.get();
                // lastIndexOf strips only the final occurrence of the suffix: u1_info gives u1,
                // and a_info_info gives a_info.
                int index = userNode.lastIndexOf("_info");
                if (index != -1) {
                    String uid = userNode.substring(0, index);
                    v.addElement(uid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    /**
     * Find the entries matching the filter below each user node
     * and return them keyed by user ID.
     */
    public Hashtable findAttributesForAllE911Users(String parentNodeDN,
                                                   String childNodeDN,
                                                   String filterString,
                                                   String[] desiredAttributes,
                                                   E911UserSearchCallback cb,
                                                   Object data) {
        // Create temporary LDAP attribute source
        // used for the searches below each user node
        E911LdapAttributeSource source2 = new
                E911LdapAttributeSource(_urls, _searchBase, _userDN, _password);
        // Maps each user ID to the entries found under that user's node. Users with no matching
        // entry get no key, and a repeated ID keeps the later array because put replaces the
        // earlier one.
        Hashtable table = new Hashtable();
        try {
            DirContext context = getDirContext();
            // The second connection is opened up front, so a failure to connect it ends the scan
            // through the generic handler with an empty table. The per-user searches use context2
            // while the outer enumeration over user nodes stays open on context.
            DirContext context2 = source2.getDirContext();

            // Search conditions for ou atrribute
            SearchControls ctrls = new SearchControls();
            ctrls.setReturningAttributes(new String[]{"ou"});
            ctrls.setSearchScope(ctrls.ONELEVEL_SCOPE);

            // Search conditions for the entries below each user node
            SearchControls ctrls2 = new SearchControls();
            // A null desiredAttributes keeps the default, which returns all attributes of each
            // entry.
            if (desiredAttributes != null)
                ctrls2.setReturningAttributes(desiredAttributes);
            // Per-user searches cover only the direct children of the DN built for each user.
            ctrls2.setSearchScope(ctrls2.ONELEVEL_SCOPE);

            NamingEnumeration results = context.search(parentNodeDN, "(ou=*_info)", ctrls);
            // One buffer is reused across users; after each user that had matches it is copied
            // into a fresh array and emptied, so no entries carry over into the next user's list.
            Vector vresults = new Vector(20);
            // Loop through every ou ending in "_info" in DS
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                Attributes attrs = sr.getAttributes();
                Attribute attr = attrs.get("ou");
                String userNode = (String) attr.get();
                String userNodeDN = "ou=" + userNode;
                if (attr != null) {
                    // find matching entries and put them into vresults vector
                    findAttributesForUserNode(vresults, context2, ctrls2,
                                              parentNodeDN, childNodeDN,
                                              userNodeDN, filterString);
                    if (vresults.size() > 0) {
                        // put results in vresults in hashtable table
                        int index = userNode.lastIndexOf("_info");
                        // A node name without the _info suffix is dropped even when entries were
                        // found for it, but the buffer is still cleared below.
                        if (index != -1) {
                            String uid = userNode.substring(0, index);
                            E911Attributes[] a = new E911Attributes[vresults.size()];
                            vresults.copyInto(a);
                            table.put(uid, a);
                        }
                        vresults.removeAllElements();
                    }
                }
                // cb is called once per user node with null attributes, whether or not entries
                // were found, so it can track progress or stop the scan by returning false.
                if (cb != null) {
                    if (!cb.gotUser(null, data))
                        break;
                }
            }
        } catch (Exception ex) {
            // An error ends the scan, but the users gathered so far are still returned.
            ex.printStackTrace();
        } finally {
            // The second connection is closed in every case, while this source's own context stays
            // open for later calls.
            source2.close();
        }

        return table;

    }

    /**
     * Prints, for each user ID, the attributes of every destination entry found below that user's
     * node, one bracketed block per entry.
     */
    public static void main(String[] args) {
        E911LdapAttributeSource src = new
                E911LdapAttributeSource("ldap://ldap-host.example:8404",
                                        "ou=CCN,o=example.com",
                                        "cn=Directory Manager, o=example.com",
                                        "<password>");
        String[] desiredAttributes = {"ccnE911UserDestinationType",
                                      "ccnE911UserDestinationNumber"};
        String childNodeDN = "cn=Destinations,cn=E911Profile";
        String parentNodeDN = "ou=user_info";
        String filterString = "objectclass=ciscoccnE911UserDestination";
        Hashtable table = src.findAttributesForAllE911Users(parentNodeDN,
                childNodeDN,
                filterString,
                desiredAttributes,
                null, null);
        Enumeration e = table.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            System.out.println(key + " { ");
            E911Attributes[] as = (E911Attributes[]) table.get(key);
            for (int i = 0; i < as.length; i++) {
                E911Attributes a = as[i];
                System.out.println("[");
                Enumeration x = a.elements();
                while (x.hasMoreElements()) {
                    E911Attribute at = (E911Attribute) x.nextElement();
                    System.out.println("\t" + at.name() + " = " +
                                       at.value());
                }
                System.out.println("]");
            }
            System.out.println("}");
        }
    }

    /**
     * When true, getUserAttributes also follows the user's profile references to add the
     * associated-PC attribute.
     */
    static private boolean GET_ASSOCIATED_PC = false;
    /**
     * Server URLs in the order getDirContext tries them; the search base is appended to each.
     */
    protected String[] _urls;
    protected String _searchBase;
    protected String _userDN;
    protected String _password;
    /**
     * Environment used for the most recent connection attempt; rebuilt whenever the context is
     * recreated.
     */
    protected Hashtable _env;
    /**
     * The shared connection that every operation goes through; null means none is open, and
     * resetContext and close set it back to null so the next getDirContext call reconnects.
     */
    protected DirContext _dirContext = null;

    private static final String ATTR_OC = "objectclass";

    private static final String ATTR_CN = "cn";

    /**
     * Milliseconds, as SearchControls.setTimeLimit expects; only searchUser uses it.
     */
    private static final int MAX_SEARCH_TIME_LIMIT = 1000;
}
