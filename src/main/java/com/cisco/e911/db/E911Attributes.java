/*
 * Collects E911Attribute objects in a Hashtable keyed by lowercased name, so get, addAttribute and
 * removeAttribute all ignore case. fromAttributes builds a collection from a JNDI Attributes set.
 */
package com.cisco.e911.db;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class E911Attributes 
{
	protected Hashtable _hashTable;

	public E911Attributes()
	{
		_hashTable = new Hashtable(5, 0.75f);
	}

	public E911Attributes(int size)
	{
		_hashTable = new Hashtable(size);
	}

	public Enumeration elements()
	{
		return _hashTable.elements();
	}

	public int size()
	{
		return _hashTable.size();
	}
	
	public void clear()
	{
	    _hashTable.clear();
	}

	public E911Attribute get(String attributeName)
	{
		String name = attributeName.toLowerCase();
		return (E911Attribute) _hashTable.get(name);
	}

	public void addAttribute(E911Attribute attribute)
	{
		String name = attribute.name().toLowerCase();
		// An attribute whose name differs only in case replaces the earlier one, and
		// replaceAttribute relies on this.
		_hashTable.put(name, attribute);
	}

	public void removeAttribute(String attributeName)
	{
		String name = attributeName.toLowerCase();
		_hashTable.remove(name);
	}
	public void replaceAttribute(E911Attribute attribute)
	{
		addAttribute(attribute);
	}
	
	public static E911Attributes fromAttributes(Attributes attrs)
	{
		E911Attributes attributes = new E911Attributes();

		try
    	{
			NamingEnumeration e = attrs.getAll();
			while (e.hasMore())
			{
				Attribute a = (Attribute) e.next();
				E911Attribute pattr = E911Attribute.fromAttribute(a);
				// Attributes that fromAttribute maps to null, such as those with no value or a
				// single empty string, are skipped.
				if (null != pattr)
				{
					attributes.addAttribute(pattr);
				}
			}
    	}
    	catch (NamingException ex)
    	{
    		// On a NamingException, the attributes gathered so far are still returned.
    		ex.printStackTrace();
    	}

    	return attributes;
	}
}
