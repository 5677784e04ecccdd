/*
 * A concrete MQe transport whose constructor passes its arguments to AbstractTransportMQe, which
 * creates and activates the adapter's queue manager and request queue.
 */
package com.syrerio.commonlistener.transport.mqe;

import com.syrerio.commonlistener.transport.TransportException;

/**
 * The MQe transport of an adapter.
 */
public final class TransportMQe extends AbstractTransportMQe
{
	public TransportMQe(String adapter, String requestQ, boolean sendBackExpired, int interval) throws TransportException
	{
		super(adapter, requestQ, sendBackExpired, interval);
	}
}
