// Stand-in for IBM MQe (not served by any registry): an MQe error with its code.
package com.ibm.mqe;

public class MQeException extends Exception
{
	private int ivCode;

	public MQeException(int code, String text)
	{
		super(text);
		ivCode = code;
	}

	public int code()
	{
		return ivCode;
	}
}
