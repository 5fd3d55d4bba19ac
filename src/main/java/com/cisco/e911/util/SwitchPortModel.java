package com.cisco.e911.util;

import java.util.Vector;

/**
 * A page of switch port rows for the port list page, grouped by switch. Each row is a Vector
 * starting with the switch IP, then "module/port", the ERL name and the view columns.
 */
public class SwitchPortModel
{
	private Vector _data = new Vector();
	private Vector _switches = new Vector();

	public void setData(Vector rows)
	{
		_data = (rows == null) ? new Vector() : rows;
		_switches = new Vector();
		Vector current = null;
		String currentIp = null;
		for (int i = 0; i < _data.size(); i++)
		{
			Vector row = (Vector) _data.elementAt(i);
			String ip = (String) row.elementAt(0);
			if (current == null || !ip.equals(currentIp))
			{
				current = new Vector();
				currentIp = ip;
				_switches.addElement(current);
			}
			current.addElement(row);
		}
	}

	public Vector getData()
	{
		return _data;
	}

	/** The rows of each switch, one Vector of rows per switch, in page order. */
	public Vector getSwitches()
	{
		return _switches;
	}

	public int getSwitchCount()
	{
		return _switches.size();
	}
}
