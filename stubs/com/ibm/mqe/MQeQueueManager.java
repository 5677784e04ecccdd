// Stand-in for IBM MQe (not served by any registry): an in-memory queue manager. The running
// queue managers of one JVM reach each other by name; admin messages put on ADMIN_QUEUE define
// connections and remote queues.
package com.ibm.mqe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MQeQueueManager
{
	public static final String ADMIN_QUEUE = "AdminQ";
	public static final String ADMIN_NAME = "Name";
	public static final String ADMIN_QUEUE_NAME = "Queue";
	public static final String ADMIN_DESCRIPTION = "Description";
	public static final String ADMIN_MODE = "Mode";
	private static final String MSG_ID = "MsgId";
	// the running queue managers by name; also the lock of every queue manager
	private static Hashtable ivRunning = new Hashtable();
	private static long ivLastMsgId;
	private String ivName;
	private MQeQueueManagerRule ivRule;
	private Hashtable ivQueues = new Hashtable();
	private Hashtable ivConnections = new Hashtable();
	private Hashtable ivListeners = new Hashtable();

	public MQeQueueManager(String name, MQeQueueManagerRule rule)
	{
		ivName = name;
		ivRule = rule;
	}

	// local and remote queues are kept under their queue manager's and their own name
	private static String key(String queueManagerName, String queueName)
	{
		return queueManagerName + "+" + queueName;
	}

	public static MQeQueueManager getReference(String name)
	{
		return (MQeQueueManager) ivRunning.get(name);
	}

	public void activate() throws MQeException
	{
		// Queue managers reach each other here only through this static table within one JVM,
		// whereas MQe connects queue managers over a network.
		ivRunning.put(ivName, this);
		ivRule.owner = this;
		ivRule.queueManagerActivate();
		if (ivRule.activateQueues())
		{
			triggerTransmission();
		}
	}

	public void close()
	{
		ivRunning.remove(ivName);
		ivRule.queueManagerClose();
	}

	public void defineQueue(String queueName)
	{
		ivQueues.put(key(ivName, queueName), new MQeQueue(ivName, queueName));
	}

	public boolean connectionExists(String name)
	{
		return ivConnections.containsKey(name);
	}

	public boolean queueExists(String queueManagerName, String queueName)
	{
		return ivQueues.containsKey(key(queueManagerName, queueName));
	}

	public void addMessageListener(MQeMessageListenerInterface listener, String queueName)
	{
		synchronized (ivRunning)
		{
			Vector listeners = (Vector) ivListeners.get(queueName);
			if (listeners == null)
			{
				listeners = new Vector();
				ivListeners.put(queueName, listeners);
			}
			listeners.addElement(listener);
		}
	}

	/**
	 * The attribute and confirmId arguments are ignored in this stub, while MQe uses them for
	 * message security and confirmed delivery.
	 */
	public void putMessage(String qmName, String queueName, MQeMsgObject msg, Object attribute, long confirmId) throws MQeException
	{
		synchronized (ivRunning)
		{
			if (qmName == null || qmName.equals(ivName))
			{
				putLocal(queueName, msg);
				return;
			}
			MQeQueue queue = (MQeQueue) ivQueues.get(key(qmName, queueName));
			if (!connectionExists(qmName) || queue == null)
			{
				throw new MQeException(102, "no connection or remote queue to " + qmName + "+" + queueName);
			}
			queue.ivMessages.addElement(msg);
		}
	}

	private void putLocal(String queueName, MQeMsgObject msg) throws MQeException
	{
		if (ADMIN_QUEUE.equals(queueName))
		{
			String name = msg.getAscii(ADMIN_NAME);
			String queue = msg.getAscii(ADMIN_QUEUE_NAME);
			if (queue == null)
			{
				ivConnections.put(name, msg.getAscii(ADMIN_DESCRIPTION));
			}
			else
			{
				ivQueues.put(key(name, queue), new MQeQueue(name, queue));
			}
			return;
		}
		MQeQueue queue = (MQeQueue) ivQueues.get(key(ivName, queueName));
		if (queue == null)
		{
			throw new MQeException(101, "no queue " + ivName + "+" + queueName);
		}
		MQeFields id = new MQeFields();
		id.putLong(MSG_ID, ++ivLastMsgId);
		msg.putLong(MSG_ID, ivLastMsgId);
		queue.ivMessages.addElement(msg);
		ivRunning.notifyAll();
		Vector listeners = (Vector) ivListeners.get(queueName);
		for (int i = 0; listeners != null && i < listeners.size(); i++)
		{
			((MQeMessageListenerInterface) listeners.elementAt(i)).messageArrived(new MQeMessageEvent(id));
		}
	}

	/** Takes the first message that matches the filter off a local queue; null when there is none. */
	public MQeMsgObject getMessage(String qmName, String queueName, MQeFields filter, Object attribute, long confirmId) throws MQeException
	{
		synchronized (ivRunning)
		{
			MQeQueue queue = (MQeQueue) ivQueues.get(key(ivName, queueName));
			if (queue == null || (qmName != null && !qmName.equals(ivName)))
			{
				throw new MQeException(101, "no local queue " + qmName + "+" + queueName);
			}
			for (int i = 0; i < queue.ivMessages.size(); i++)
			{
				MQeMsgObject msg = (MQeMsgObject) queue.ivMessages.elementAt(i);
				if (filter == null || msg.matches(filter))
				{
					queue.ivMessages.removeElementAt(i);
					return msg;
				}
			}
			return null;
		}
	}

	/** Waits up to timeout milliseconds for a message; code 121 when none came. */
	public MQeMsgObject waitForMessage(String qmName, String queueName, MQeFields filter, Object attribute, long confirmId, int timeout) throws MQeException, InterruptedException
	{
		long end = System.currentTimeMillis() + timeout;
		synchronized (ivRunning)
		{
			MQeMsgObject msg = getMessage(qmName, queueName, filter, attribute, confirmId);
			for (long left = timeout; msg == null; left = end - System.currentTimeMillis())
			{
				if (left <= 0)
				{
					throw new MQeException(121, "no message on " + queueName);
				}
				ivRunning.wait(left);
				msg = getMessage(qmName, queueName, filter, attribute, confirmId);
			}
			return msg;
		}
	}

	/** Moves the messages waiting on remote queues to their queue managers where these run. */
	public void triggerTransmission() throws MQeException
	{
		synchronized (ivRunning)
		{
			if (!ivRule.triggerTransmission(0, null))
			{
				return;
			}
			for (Enumeration e = ivQueues.elements(); e.hasMoreElements();)
			{
				MQeQueue queue = (MQeQueue) e.nextElement();
				MQeQueueManager target = getReference(queue.ivQueueManagerName);
				if (target == null || target == this || queue.ivMessages.isEmpty() || !ivRule.transmit(queue))
				{
					continue;
				}
				while (!queue.ivMessages.isEmpty())
				{
					target.putMessage(null, queue.ivQueueName, (MQeMsgObject) queue.ivMessages.firstElement(), null, 0);
					queue.ivMessages.removeElementAt(0);
				}
			}
		}
	}
}
