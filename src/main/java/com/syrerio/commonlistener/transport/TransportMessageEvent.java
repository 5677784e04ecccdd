package com.syrerio.commonlistener.transport;

/**
 * Carries a message that a transport received.
 */
public class TransportMessageEvent
{
	private Object ivMessage;

	public TransportMessageEvent(Object message)
	{
		ivMessage = message;
	}

	public Object getMessage()
	{
		return ivMessage;
	}
}
