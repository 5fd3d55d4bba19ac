package com.cisco.e911.systemadmin;

import java.io.Serializable;
import java.util.Vector;

/**
 * Wrapper for a page
 */

public class E911GetPage implements Serializable 
{
    /**
     * This stays fixed so pages serialized by one build still deserialize in another while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1760452716476656306L;

    /**
     * Name of the server group as known to CER.  
     */
    public String serverGroup;
    
    /**
     * First record to return on the page.
     */
    public int startAt;

    /**
     * Number of records to return on the page.
     */
    public int pageSize;

    /**
     * Information about the view from which the page is being requested.
     */
    public Vector view;

    /**
     * A list describing the User choices for searching.
     */
    public Vector searchList;

    /**
     * Whether the page is being returned as the result of a complete
     * search (using all search criteria), or just a partial search
     * (using some search criteria), or no search.
     */
    public int searchMode;
}
