/*
 * Holds one TransportMessageListenerIF, which can be swapped at any time, and hands each transport
 * event to whichever listener is current when wakeUpTransportMessageListener runs.
 */
package com.syrerio.commonlistener.transport;

/**
 * Hands the events of a transport to its TransportMessageListenerIF.
 */
public abstract class AbstractTransportMessageListener
{
	/**
	 * Volatile, so a listener set on one thread is seen by the thread that delivers events; while
	 * it is null, delivery throws NullPointerException.
	 */
	private volatile TransportMessageListenerIF ivTransportMessageListener;

	protected AbstractTransportMessageListener(TransportMessageListenerIF transportMessageListener)
	{
		ivTransportMessageListener = transportMessageListener;
	}

	protected final void setTransportMessageListener(TransportMessageListenerIF transportMessageListener)
	{
		ivTransportMessageListener = transportMessageListener;
	}

	protected final void wakeUpTransportMessageListener(TransportMessageEvent event)
	{
		ivTransportMessageListener.messageReceived(event);
	}
}
