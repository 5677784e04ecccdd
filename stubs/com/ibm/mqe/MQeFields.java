// Stand-in for IBM MQe (not served by any registry): a set of named, typed fields.
package com.ibm.mqe;

import java.util.Enumeration;
import java.util.Hashtable;

public class MQeFields
{
	private Hashtable ivFields = new Hashtable();

	public void putAscii(String name, String value)
	{
		ivFields.put(name, value);
	}

	public String getAscii(String name)
	{
		return (String) ivFields.get(name);
	}

	public void putBoolean(String name, boolean value)
	{
		ivFields.put(name, Boolean.valueOf(value));
	}

	public boolean getBoolean(String name)
	{
		return ((Boolean) ivFields.get(name)).booleanValue();
	}

	public void putLong(String name, long value)
	{
		ivFields.put(name, Long.valueOf(value));
	}

	public long getLong(String name)
	{
		return ((Long) ivFields.get(name)).longValue();
	}

	public void putByte(String name, byte value)
	{
		ivFields.put(name, Byte.valueOf(value));
	}

	/** True when every field of the filter is in these fields with the same value. */
	boolean matches(MQeFields filter)
	{
		for (Enumeration e = filter.ivFields.keys(); e.hasMoreElements();)
		{
			Object name = e.nextElement();
			if (!filter.ivFields.get(name).equals(ivFields.get(name)))
			{
				return false;
			}
		}
		return true;
	}
}
