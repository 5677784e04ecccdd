package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeException;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeMsgObject;
import com.ibm.mqe.MQeQueueManager;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;
import com.syrerio.commonlistener.util.trace.TraceManager;

/**
 * The MQe transport of an adapter: its queue manager, named after the adapter, and its request
 * queue. The remote adapters are reached through remote queues of the same request queue name.
 */
public abstract class AbstractTransportMQe
{
	static TraceLogger ivTraceLogger = TraceManager.getTraceLogger(System.getProperties());
	MQeQueueManager ivQm;
	String ivRequestQMgr;
	String ivRequestQ;
	private boolean ivSendBackExpired;
	private int ivInterval;
	private TransportMQeMessageListener ivListener;

	/**
	 * Creates and activates the adapter's queue manager with its request queue.
	 *
	 * @param interval the polling wait time of the listener; 0 receives by callback.
	 */
	protected AbstractTransportMQe(String adapter, String requestQ, boolean sendBackExpired, int interval) throws TransportException
	{
		if (ivTraceLogger.isLogging)
		{
			ivTraceLogger.entry(2048L,this,"AbstractTransportMQe");
		}
		ivRequestQMgr = adapter;
		ivRequestQ = requestQ;
		ivSendBackExpired = sendBackExpired;
		ivInterval = interval;
		ivQm = new MQeQueueManager(adapter, new BaseMQeQueueManagerRule());
		ivQm.defineQueue(requestQ);
		try
		{
			ivQm.activate();
		}
		catch (MQeException mqe)
		{
			throw transportException(mqe);
		}
		if (ivTraceLogger.isLogging)
		{
			ivTraceLogger.exit(2048L,this,"AbstractTransportMQe");
		}
	}

	/**
	 * Sets the listener that receives the messages of the request queue.
	 */
	public final synchronized void setTransportMessageListener(TransportMessageListenerIF transportMessageListener)
	{
		if (ivListener != null)
		{
			ivListener.replaceTransportMessageListener(transportMessageListener);
			return;
		}
		ivListener = new TransportMQeMessageListener(this, transportMessageListener, ivSendBackExpired, ivInterval);
		if (ivInterval == 0)
		{
			ivQm.addMessageListener(ivListener, ivRequestQ);
		}
	}

	/**
	 * Stops the listener's polling thread and closes the adapter's queue manager.
	 */
	public final synchronized void close()
	{
		if (ivListener != null)
		{
			ivListener.close();
		}
		ivQm.close();
	}

	/**
	 * Takes the matching message off a queue; null names mean the request queue.
	 */
	final MQeMsgObject getMessage(String qmName, String qName, MQeFields filter, Object attribute, long confirmId) throws TransportException
	{
		try
		{
			return ivQm.getMessage(qmName == null ? ivRequestQMgr : qmName, qName == null ? ivRequestQ : qName, filter, attribute, confirmId);
		}
		catch (MQeException mqe)
		{
			throw transportException(mqe);
		}
	}

	final boolean checkConnection(String adapter)
	{
		return ivQm.connectionExists(adapter);
	}

	final boolean checkRemoteQueue(String adapter)
	{
		return ivQm.queueExists(adapter, ivRequestQ);
	}

	/**
	 * Defines on targetQMgr (null: this adapter's) a connection to the adapter.
	 */
	final void sendConnectionAdminMsg(String targetQMgr, String adapter, String description) throws TransportException
	{
		MQeMsgObject msg = new MQeMsgObject();
		msg.putAscii(MQeQueueManager.ADMIN_NAME, adapter);
		msg.putAscii(MQeQueueManager.ADMIN_DESCRIPTION, description == null ? "Connection to adapter " + adapter : description);
		put(targetQMgr, MQeQueueManager.ADMIN_QUEUE, msg);
	}

	/**
	 * Defines on targetQMgr (null: this adapter's) a remote queue to the adapter's queue
	 * (null: the request queue name).
	 */
	final void sendRemoteQueueAdminMsg(String targetQMgr, String adapter, String description, String queue, byte mode) throws TransportException
	{
		MQeMsgObject msg = new MQeMsgObject();
		msg.putAscii(MQeQueueManager.ADMIN_NAME, adapter);
		msg.putAscii(MQeQueueManager.ADMIN_QUEUE_NAME, queue == null ? ivRequestQ : queue);
		msg.putAscii(MQeQueueManager.ADMIN_DESCRIPTION, description == null ? "Remote queue to adapter " + adapter : description);
		msg.putByte(MQeQueueManager.ADMIN_MODE, mode);
		put(targetQMgr, MQeQueueManager.ADMIN_QUEUE, msg);
	}

	/**
	 * Puts the message on the request queue of its source adapter.
	 */
	final void sendBackTheMessage(TransportMQeMessage message) throws TransportException
	{
		put(message.getSource(), ivRequestQ, message);
	}

	private void put(String qmName, String qName, MQeMsgObject msg) throws TransportException
	{
		if (ivTraceLogger.isLogging)
		{
			ivTraceLogger.text(1L,this,"put","INFO: putting a message on " + qmName + "+" + qName);
		}
		try
		{
			ivQm.putMessage(qmName, qName, msg, null, 0);
		}
		catch (MQeException mqe)
		{
			throw transportException(mqe);
		}
	}

	private static TransportException transportException(MQeException mqe)
	{
		if (ivTraceLogger.isLogging)
		{
			ivTraceLogger.text(4L,mqe,"transportException","ERROR: " + mqe.getMessage());
		}
		return new TransportException(mqe.code(), mqe.getMessage());
	}
}
