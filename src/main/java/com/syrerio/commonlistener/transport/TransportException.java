package com.syrerio.commonlistener.transport;

/**
 * An error of the transport, with the error code of its cause.
 */
public class TransportException extends Exception
{
	private int ivErrorCode;

	public TransportException(int errorCode, String message)
	{
		super(message);
		ivErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return ivErrorCode;
	}
}
