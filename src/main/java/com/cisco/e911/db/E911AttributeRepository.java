/*
 * Forwards read, write and lookup to the E911AttributeSource given at construction, which must not
 * be null. The repository itself holds no attribute data.
 */
package com.cisco.e911.db;

public class E911AttributeRepository {

	E911AttributeSource _source;

	public E911AttributeRepository(E911AttributeSource source)
		throws E911AttributeRepositoryException
	{
		if (source == null)
		{
			throw new E911AttributeRepositoryException("Attribute source cannot be null");
		}
		_source = source;
	}

	public void read() throws E911AttributeRepositoryException
	{
		_source.read();
	}

	public void write() throws E911AttributeRepositoryException
	{
		_source.write();
	}

    public Object lookup(String attrName)
    {
        return _source.lookup(attrName);
    }

}
