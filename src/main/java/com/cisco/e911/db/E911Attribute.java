/*
 * Holds one named attribute value, limited to a String, byte[] or String[], and converts it to and
 * from a JNDI Attribute. A separate state field records whether the attribute was created,
 * modified or deleted, starting at NOCHANGE.
 */
package com.cisco.e911.db;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

public class E911Attribute {

	private static final int NOCHANGE = 0;
	private static final int CREATE   = 1;
	private static final int DELETE   = 2;
	private static final int MODIFY   = 3;

	public E911Attribute(String name, Object value)
		throws E911AttributeRepositoryException
	{
		// A null value fails every instanceof test, so it is rejected too.
		if (value instanceof String || value instanceof byte[] || value instanceof String[])
		{
			_name = name;
			_value = value;
		}
		else
		{
			throw new E911AttributeRepositoryException(value + ": Bad value");
		}
	}

	public Attribute toAttribute()
	{
		BasicAttribute attribute = new BasicAttribute(_name);

		if (_value instanceof String)
		{
			attribute.add(_value);
		}
		else if (_value instanceof String[])
		{
			// Each array element becomes its own value in the JNDI attribute.
			String[] values = (String[]) _value;
			for (int i = 0; i < values.length; i++)
			{
				attribute.add(values[i]);
			}
		}
		else if (_value instanceof byte[])
		{
			attribute.add(_value);
		}
        else
        {
            // Reached only if a subclass set _value to another type, since the constructor and
            // setValue reject any other type.
            return null;
		}
		return attribute;
	}

	public static E911Attribute fromAttribute(Attribute attribute)
	{
		try
		{
			NamingEnumeration e = attribute.getAll();
			
			if (!e.hasMore())
			{
				return null;
			}

			// Null values are dropped while collecting.
			Vector v = new Vector(5);
			while (e.hasMore())
			{
				Object obj = e.next();
				if (obj != null)
				{
					v.addElement(obj);
				}
			}
			//If our Vector size is zero, then there are no attribute value.
			if(v.size() == 0)
			{
				return null;
			}
			if(v.size() == 1)
			{
				//A single empty string means there is no value
				Object obj = v.elementAt(0);
				// Example: a single value "" gives null, while a single "x" gives an attribute
				// holding "x".
				if(obj instanceof String && ((String)obj).equals(""))
				{
					return null;
				}
				// A single value that is neither a String nor a byte[] makes the constructor
				// throw, which is caught below and also ends as null.
				return new E911Attribute(attribute.getID(), v.elementAt(0));
			}
			else
			{
				// Several values go into a String[]. A non-String among them makes copyInto throw
				// ArrayStoreException, which is caught and returns null.
				String[] objs = new String[v.size()];
				v.copyInto(objs);
				return new E911Attribute(attribute.getID(), objs);
			}
			
		}
		catch (NamingException ex)
		{
			ex.printStackTrace();
			return null;
		}
		catch (E911AttributeRepositoryException ex) 
		{
		    ex.printStackTrace();
		    return null;
		}
		catch (ArrayStoreException ex)
		{
		    ex.printStackTrace();
		    return null;
		}

	}

	public void setValue(Object value)
		throws E911AttributeRepositoryException
	{
		if (value instanceof String || value instanceof byte[] || value instanceof String[])
		{
			_value = value;
		}
		else
		{
			throw new E911AttributeRepositoryException(value + ": Bad value");
		}
	}
	
	public void setModified()
	{
		// Each setter overwrites the state, so only the last of setCreated, setModified and
		// setDeleted holds.
		_state = MODIFY;
	}
	
	public void setDeleted()
	{
		_state = DELETE;
	}
	
	public void setCreated()
	{
		_state = CREATE;
	}

	public boolean isModified()
	{
		return (_state == MODIFY);
	}
	
	public boolean isDeleted()
	{
		return (_state == DELETE);
	}
	
	public boolean isCreated()
	{
		return (_state == CREATE);
	}

	private int _state = NOCHANGE;
	protected String _name;
	protected Object _value;

	public String name()
	{
		return _name;
	}

	public Object value()
	{
		return _value;
	}
}
