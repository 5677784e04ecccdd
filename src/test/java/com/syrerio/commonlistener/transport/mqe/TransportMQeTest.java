/*
 * Exercises TransportMQe against the in-memory queue managers. Each test builds transports under
 * its own adapter names, because running queue managers are registered by name in one static table
 * shared by the whole JVM. Tests put TransportMQeMessage objects straight onto a request queue, as
 * a transmission would, and check what a Recorder listener gets. In callback mode (interval 0),
 * listeners are called inside putMessage, so assertions follow the put at once; polling and the
 * rule's own transmission need Recorder.await.
 */
package com.syrerio.commonlistener.transport.mqe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mqe.MQeQueueManager;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class TransportMQeTest
{
	/** Records the messages a transport delivers. */
	static class Recorder implements TransportMessageListenerIF
	{
		/**
		 * A Vector, because a polling thread may add to it while the test thread reads it;
		 * comparing it with Arrays.asList works because List.equals compares elements in order.
		 */
		Vector ivMessages = new Vector();

		public synchronized void messageReceived(TransportMessageEvent event)
		{
			ivMessages.addElement(event.getMessage());
			// Wakes await, which waits on this same monitor.
			notifyAll();
		}

		synchronized boolean await(int count, long timeout) throws InterruptedException
		{
			long end = System.currentTimeMillis() + timeout;
			// Waits again only for the time left, since wait can return early on any notifyAll;
			// for example, a timeout of 5000 and a wake-up after 1200 ms leave 3800.
			for (long left = timeout; ivMessages.size() < count && left > 0; left = end - System.currentTimeMillis())
			{
				wait(left);
			}
			// Gives false rather than throwing when the count is still short at the deadline, so a
			// test can also assert that nothing more arrived.
			return ivMessages.size() >= count;
		}
	}

	/** Puts a message on an adapter's request queue, as a transmission delivers it. */
	private static TransportMQeMessage put(String adapter, TransportMQeMessage message) throws Exception
	{
		// A null manager name means a local put: the message gets a message id, is appended to
		// RequestQ, and the queue's listeners are called within this call; getReference gives null
		// if the adapter is not running.
		MQeQueueManager.getReference(adapter).putMessage(null, "RequestQ", message, null, 0);
		return message;
	}

	private static Recorder listen(TransportMQe transport)
	{
		Recorder recorder = new Recorder();
		transport.setTransportMessageListener(recorder);
		return recorder;
	}

	@Test
	public void receivesByCallback() throws Exception
	{
		TransportMQe transport = new TransportMQe("Callback", "RequestQ", true, 0);
		Recorder recorder = listen(transport);
		// Expiry 0 never expires, so the message is expected to reach the recorder unchanged
		// before put returns.
		TransportMQeMessage message = put("Callback", new TransportMQeMessage("Other", false, 0));
		assertEquals(Arrays.asList(message), recorder.ivMessages);
		transport.close();
	}

	@Test
	public void presentationFromAnUnknownAdapterDefinesConnectionAndRemoteQueueOnce() throws Exception
	{
		TransportMQe transport = new TransportMQe("Known", "RequestQ", true, 0);
		Recorder recorder = listen(transport);
		// Before Peer's presentation arrives, there is neither a connection nor a remote queue to
		// Peer.
		assertFalse(transport.checkConnection("Peer") || transport.checkRemoteQueue("Peer"));
		put("Known", new TransportMQeMessage("Peer", true, 0));
		assertTrue(transport.checkConnection("Peer") && transport.checkRemoteQueue("Peer"));
		// a message waits on the remote queue; defining that queue again would drop it
		TransportMQeMessage waiting = new TransportMQeMessage("Peer", false, 0);
		// Goes onto Known's remote queue for Peer, because Peer is not running yet and nothing has
		// transmitted.
		transport.sendBackTheMessage(waiting);
		// A second presentation from Peer is still delivered, so the recorder holds two messages.
		put("Known", new TransportMQeMessage("Peer", true, 0));
		assertEquals(2, recorder.ivMessages.size());
		TransportMQe peer = new TransportMQe("Peer", "RequestQ", false, 0);
		Recorder peerRecorder = listen(peer);
		// Moves the waiting message to Peer's RequestQ now that Peer runs; this succeeds only if
		// the rule allows both the trigger and this queue's transmission.
		transport.ivQm.triggerTransmission();
		assertEquals(Arrays.asList(waiting), peerRecorder.ivMessages);
		transport.close();
		peer.close();
	}

	@Test
	public void expiredMessageIsSentBackOnlyWhenAsked() throws Exception
	{
		TransportMQe sending = new TransportMQe("SendBack", "RequestQ", true, 0);
		TransportMQe keeping = new TransportMQe("Keep", "RequestQ", false, 0);
		Recorder sent = listen(sending);
		Recorder kept = listen(keeping);
		// Comes first so that SendBack gets a connection and a remote queue to Source, the route
		// the expired message goes back on.
		put("SendBack", new TransportMQeMessage("Source", true, 0));
		// An expiry of 1 ms after the epoch is in the past, so isExpired is true; the recorder's
		// count of 1 shows this message was not delivered.
		TransportMQeMessage expired = put("SendBack", new TransportMQeMessage("Source", false, 1));
		assertEquals(1, sent.ivMessages.size());
		TransportMQe source = new TransportMQe("Source", "RequestQ", false, 0);
		Recorder back = listen(source);
		sending.ivQm.triggerTransmission();
		// The expired message reaches Source only through transmission, and it arrives as the same
		// object, because the stub passes the queued object on to the target's putMessage.
		assertEquals(Arrays.asList(expired), back.ivMessages);
		// Keep was built with sendBackExpired false, so an expired message is delivered to its
		// listener instead of being sent back.
		TransportMQeMessage delivered = put("Keep", new TransportMQeMessage("Source", false, 1));
		assertEquals(Arrays.asList(delivered), kept.ivMessages);
		sending.close();
		keeping.close();
		source.close();
	}

	@Test
	public void receivesByPolling() throws Exception
	{
		// A non-zero interval selects polling, so no MQe listener is registered and messages
		// arrive on another thread; that is why the test awaits.
		TransportMQe transport = new TransportMQe("Polling", "RequestQ", true, 100);
		Recorder recorder = listen(transport);
		TransportMQeMessage message = put("Polling", new TransportMQeMessage("Other", false, 0));
		TransportMQeMessage presentation = put("Polling", new TransportMQeMessage("Other", true, 0));
		assertTrue(recorder.await(2, 5000));
		assertEquals(Arrays.asList(message, presentation), recorder.ivMessages);
		// A presentation received by polling defines Other's connection and remote queue, just as
		// in callback mode.
		assertTrue(transport.checkConnection("Other") && transport.checkRemoteQueue("Other"));
		transport.close();
	}

	@Test
	public void secondListenerReplacesTheFirst() throws Exception
	{
		TransportMQe transport = new TransportMQe("Replace", "RequestQ", true, 0);
		Recorder first = listen(transport);
		// The second call replaces the listener inside the existing TransportMQeMessageListener
		// instead of registering another MQe listener, so the first recorder gets nothing.
		Recorder second = listen(transport);
		TransportMQeMessage message = put("Replace", new TransportMQeMessage("Other", false, 0));
		assertEquals(0, first.ivMessages.size());
		assertEquals(Arrays.asList(message), second.ivMessages);
		transport.close();
	}

	@Test
	public void ruleThreadTransmitsUntilClosed() throws Exception
	{
		TransportMQe sending = new TransportMQe("Trigger", "RequestQ", true, 0);
		TransportMQe target = new TransportMQe("Target", "RequestQ", false, 0);
		listen(sending);
		Recorder recorder = listen(target);
		// The presentation gives Trigger a route to Target; the expired message after it is then
		// to be sent back into Target's remote queue.
		put("Trigger", new TransportMQeMessage("Target", true, 0));
		put("Trigger", new TransportMQeMessage("Target", false, 1));
		// Nothing here calls triggerTransmission, so reaching Target within the wait depends on
		// the rule's own thread transmitting.
		assertTrue(recorder.await(1, 7000));
		sending.close();
		// Put after close: it lands on Trigger's remote queue, and the await that is expected to
		// fail shows the rule no longer transmits.
		sending.sendBackTheMessage(new TransportMQeMessage("Target", false, 0));
		assertFalse(recorder.await(2, 6000));
		target.close();
	}
}
