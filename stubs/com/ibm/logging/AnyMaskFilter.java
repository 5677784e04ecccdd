// Stand-in for IBM's trace logging toolkit (not served by any registry): passes a record whose
// type shares a bit with the mask.
package com.ibm.logging;

public class AnyMaskFilter
{
	private long ivMask;

	public void setMaskValue(long mask)
	{
		ivMask = mask;
	}

	boolean isLoggable(long type)
	{
		return (type & ivMask) != 0;
	}
}
