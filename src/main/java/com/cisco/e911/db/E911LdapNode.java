package com.cisco.e911.db;

import javax.naming.directory.DirContext;

/** 
 * E911LdapNode class
 * <p>
 * general base class for managing LDAP NODE, LdapAttributableObject, and LdapTableObjects
 */

public class E911LdapNode
{
   /**
    * Directory object describing the directory context associated with 
    * this object.
    */
   protected DirContext _context;

   /**
    * String containing dn of this object, relative to whatever 
    * context it was initialized from.
    */
   protected String _relativeDN;

   /**
    * Save dn, and Directory Context
    */
   protected E911LdapNode(String dn, DirContext context)
   {
      // The dn is stored as given. It is relative to the context passed with it, so the two belong
      // together.
      _relativeDN = dn;
      _context = context;
   }

   /**
    * return relative distinguished name of this object.
    */
   public String relativeDN()
   {
      return _relativeDN;
   }

   /**
    * return DirContext of this object.
    */
   protected DirContext context()
   {
      // Returns the stored context itself, shared with every caller.
      return _context;
   }
}
