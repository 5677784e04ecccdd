/*
 * Runs two adapters in one JVM: one receives by callback, the other polls every 1000 ms. The
 * callback adapter is fed a presentation, a plain message and an already expired message, as if
 * the polling adapter had sent them. Each listener prints what it gets and counts it. main blocks
 * until the polling adapter has received a message, which the example expects to be the expired
 * one sent back by transmission, and then closes both adapters.
 */
package example;

import com.ibm.mqe.MQeQueueManager;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;
import com.syrerio.commonlistener.transport.mqe.TransportMQe;
import com.syrerio.commonlistener.transport.mqe.TransportMQeMessage;

/**
 * Two adapters in one JVM: the polling adapter's presentation, plain and expired messages reach
 * the callback adapter, which sends the expired one back.
 */
public class TransportExample implements TransportMessageListenerIF
{
	private String ivAdapter;
	private int ivReceived;

	private TransportExample(String adapter)
	{
		ivAdapter = adapter;
	}

	public synchronized void messageReceived(TransportMessageEvent event)
	{
		// The cast holds for every message this example puts, since all of them are
		// TransportMQeMessage objects.
		TransportMQeMessage message = (TransportMQeMessage) event.getMessage();
		System.out.println(ivAdapter + " received from " + message.getSource() + ": presentation "
				+ message.isPresentation() + ", expired " + message.isExpired());
		ivReceived++;
		// Wakes main, which waits on the polling listener's monitor until ivReceived is no longer
		// zero.
		notifyAll();
	}

	public static void main(String[] args) throws Exception
	{
		TransportMQe callback = new TransportMQe("CallbackAdapter", "RequestQ", true, 0);
		TransportMQe polling = new TransportMQe("PollingAdapter", "RequestQ", false, 1000);
		callback.setTransportMessageListener(new TransportExample("CallbackAdapter"));
		TransportExample pollingListener = new TransportExample("PollingAdapter");
		polling.setTransportMessageListener(pollingListener);

		// what the polling adapter's transmission would deliver to the callback adapter
		MQeQueueManager qm = MQeQueueManager.getReference("CallbackAdapter");
		qm.putMessage(null, "RequestQ", new TransportMQeMessage("PollingAdapter", true, 0), null, 0);
		qm.putMessage(null, "RequestQ", new TransportMQeMessage("PollingAdapter", false, 0), null, 0);
		// The expiry is the current time, so by the time the listener checks it, expiry <= now and
		// isExpired is true.
		qm.putMessage(null, "RequestQ", new TransportMQeMessage("PollingAdapter", false, System.currentTimeMillis()), null, 0);

		System.out.println("waiting for the rule's thread to transmit the expired message back...");
		synchronized (pollingListener)
		{
			// The loop handles spurious wake-ups and a message that arrives before main starts
			// waiting.
			while (pollingListener.ivReceived == 0)
			{
				pollingListener.wait();
			}
		}
		callback.close();
		polling.close();
	}
}
