package com.syrerio.commonlistener.transport.mqe;

import com.ibm.mqe.MQeMsgObject;

/**
 * A message on an adapter's request queue: the name of its source adapter, whether it is a
 * presentation, and its expiry time in milliseconds (0 never expires).
 */
public class TransportMQeMessage extends MQeMsgObject
{
	private static final String SOURCE = "Source";
	private static final String PRESENTATION = "Presentation";
	private static final String EXPIRY = "Expiry";

	public TransportMQeMessage(String source, boolean presentation, long expiry)
	{
		putAscii(SOURCE, source);
		putBoolean(PRESENTATION, presentation);
		putLong(EXPIRY, expiry);
	}

	public final String getSource()
	{
		return getAscii(SOURCE);
	}

	public final boolean isPresentation()
	{
		return getBoolean(PRESENTATION);
	}

	public final boolean isExpired()
	{
		long expiry = getLong(EXPIRY);
		return expiry != 0 && expiry <= System.currentTimeMillis();
	}
}
