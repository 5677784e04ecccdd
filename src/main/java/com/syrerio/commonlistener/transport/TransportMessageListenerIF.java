package com.syrerio.commonlistener.transport;

/**
 * Receives the messages that a transport gets.
 */
public interface TransportMessageListenerIF
{
	void messageReceived(TransportMessageEvent event);
}
