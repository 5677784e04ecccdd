package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeException;
import com.ibm.mqe.MQeMessageEvent;
import com.ibm.mqe.MQeMessageListenerInterface;
import com.ibm.mqe.MQeQueueManager;
import com.syrerio.commonlistener.transport.AbstractTransportMessageListener;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;

/**
 * Messages arrive either through the MQe callback messageArrived or through a polling thread. The
 * constructor starts that thread only when the interval is non-zero.
 */
final class TransportMQeMessageListener extends AbstractTransportMessageListener implements MQeMessageListenerInterface,Runnable
{
	private AbstractTransportMQe ivAbstractTransportMQe;
	private MQeQueueManager ivQM;
	private static TraceLogger ivTraceLogger=AbstractTransportMQe.ivTraceLogger;
	private boolean ivSendBackExpired;
	private int ivTimeInterval;
	private Thread ivThread;
	
	/**
	 * Constructor.
	 * <p>
	 * If the interval is not zero, starts a thread that waits for messages
	 * on the request queue.
	 * 
	 * @param abstractTransportMQe The parent AbstractTransportMQe
	 * @param transportMessageListener The TransportMessageListenerIF to 
	 * wakeup when a new message arrives
	 * @param sendBackExpired If "true" the adapter will send back the 
	 * expired messages.
	 * @param interval The time to wait for each message; 0 starts no thread.
	 */
	TransportMQeMessageListener(
	    AbstractTransportMQe abstractTransportMQe,
	    TransportMessageListenerIF transportMessageListener,
	    boolean sendBackExpired,int interval)
	{
		super(transportMessageListener);
		if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(2048L,this,"TransportMQeMessageListener");
            ivTraceLogger.text (1L,this,"TransportMQeMessageListener","ivSendBackExpired = " + sendBackExpired);
        }
		ivAbstractTransportMQe = abstractTransportMQe;
		ivSendBackExpired = sendBackExpired;
		ivTimeInterval = interval;
		
		//a non-zero interval starts the listening thread
		if(interval != 0)
		{
		    // ivQM is assigned only on this path, and run() dereferences it. run() must therefore
		    // be entered only through the thread started here.
		    ivQM = abstractTransportMQe.ivQm;
		    System.out.println("CREATING THE LISTENING THREAD....");
		    // All fields are assigned before start(), so the new thread sees them even though the
		    // constructor has not returned yet.
		    ivThread = new Thread(this);
		    ivThread.start();
		}
		
	    if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(2048L,this,"TransportMQeMessageListener");
        }
	}

	/**
	 * Replaces the current TransportMessageListener.
	 *  
	 * @param transportMessageListener The new TransportMessageListenerIF
	 */
	final void replaceTransportMessageListener(
	    TransportMessageListenerIF transportMessageListener)
	{
		if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"replaceTransportMessageListener");
        }
		setTransportMessageListener(transportMessageListener);
		if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(16384L,this,"replaceTransportMessageListener");
        }
	}
	
	/**
	 * Stops the listening thread, if the constructor started one.
	 */
	final void close()
	{
		if (ivThread != null)
		{
			ivThread.interrupt();
		}
	}

	/**
	 * Implements the run method of Runnable.
	 * <p>
	 * If the constructor created a new Thread, this is executed until close()
	 * interrupts it. It blocks waiting for any new message that arrives to the queue.
	 */
	public final void run() 
	{ 
	    System.out.println("RUN");
		
		// Every exception is caught inside the loop; an InterruptedException from close() ends
		// this thread.
		while(true)
		{
			try
		    {
	            // This waits up to ivTimeInterval for a message on the request queue. A message of
	            // another class fails the cast and is only reported by the generic handler.
	            TransportMQeMessage message = (TransportMQeMessage)ivQM.waitForMessage(ivAbstractTransportMQe.ivRequestQMgr,ivAbstractTransportMQe.ivRequestQ,null,null,0,ivTimeInterval);
		        
		        if(message != null)
		        {
		            if(message.isPresentation())
		            {
		                processPresentation(message);
		            }
		            processIncomingMessage(message);
		        }
		        else
		        {
		            System.out.println("null message?!");
		            if (ivTraceLogger.isLogging)
		            {
		                ivTraceLogger.text(4L,this,"run","ERROR: null message got from the request queue !?");
		            }
		        }

		        // This is a 10 ms pause between consecutive waits.
		        Thread.sleep(10);
		    }
			catch(MQeException mqe)
			{
			    // code 121 is expected and not reported
			    if(mqe.code() != 121)
			    {
			        System.out.println("bad exception: " + mqe.code());
			        if (ivTraceLogger.isLogging)
			        {
			            ivTraceLogger.text(4L,this,"run","ERROR: unexpected exception while waiting for messages, ERROR CODE = "+mqe.code());
			        }
			    }
			}
			catch(InterruptedException ie)
			{
			    System.out.println("InterruptedException");
			    if (ivTraceLogger.isLogging)
		        {
		            ivTraceLogger.text(2L,this,"run","WARNING: interrupted exception " + ie);
		        }
			    return;
			}
			catch(Exception e)
			{
			    System.out.println("Unaxpected Exception" + e);
				if (ivTraceLogger.isLogging)
		        {
		            ivTraceLogger.text(4L,this,"run","ERROR: unexpected exception " + e);
		        }
			}
		}
    }

	/**
	 * Processes an incoming message that is a presentation. 
	 * <p>
	 * It takes the source of the message and calls 
	 * AbstractTransportMQe.checkConnection and 
	 * AbstractTransportMQe.checkRemoteQueue with it.
	 * <p>
	 * Then if the sending adapter needs a new connection it calls the 
	 * AbstractTransportMQe.sendConnectionAdminMsg method to notify it to the 
	 * other adapter. The same with respect to the remote queue administration 
	 * message.
	 * 
	 * @param message The TransportMQeMessage the adapter received.
	 */
	private final void processPresentation(TransportMQeMessage message)
	{
	    if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"processPresentation");
        }
	    try
	    {
	        String sourceAdapter = message.getSource();
		    // The checks return false when the sending adapter needs a connection or remote queue.
		    // The trace prints the negation, and admin messages go out only on false.
		    boolean newConnection = ivAbstractTransportMQe.checkConnection(sourceAdapter);
	        boolean newRemoteQueue = ivAbstractTransportMQe.checkRemoteQueue(sourceAdapter);
	        
	        if (ivTraceLogger.isLogging)
	        {
	            ivTraceLogger.text(1L,this,"processPresentation","INFO: the sending adapter needs a new connection? "+!newConnection);
	            ivTraceLogger.text(1L,this,"processPresentation","INFO: the sending adapter needs a new remote queue? "+!newRemoteQueue);
	        }
	        
		    if(!newConnection)
		    {
		    	// If this send throws, the remote queue admin message below is skipped as well.
		    	ivAbstractTransportMQe.sendConnectionAdminMsg(null,sourceAdapter,null);
		    }
		    
		    if(!newRemoteQueue)
		    {
		    	ivAbstractTransportMQe.sendRemoteQueueAdminMsg(null,sourceAdapter,"Remote queue to adapter "+sourceAdapter,null,(byte) 58);
		    }
	    }
	    catch(TransportException te)
	    {
	        if (ivTraceLogger.isLogging)
	        {
	            ivTraceLogger.text(4L,this,"processPresentation","ERROR: error replying to message " + te.getErrorCode());
	        }
	    }
	    if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(16384L,this,"processPresentation");
        }
	}
	
	/**
	 * Processes a new message from the request queue.
	 * <p>
	 * If the adapter will send back the expired messages and the new message 
	 * is expired, then, sends back the message and has no effect. If not, 
	 * wakes up the TransportMessageListener.
	 * 
	 * @param message The new message.
	 */
	private final void processIncomingMessage(TransportMQeMessage message)
	{
	    if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"processIncomingMessage");
        }
	    
		// Expired messages are diverted only when ivSendBackExpired is set; otherwise they reach
		// the listener like any other. If the send-back fails, it is traced and the message is not
		// delivered.
		if(ivSendBackExpired && message.isExpired())
		{
			try
			{
				ivAbstractTransportMQe.sendBackTheMessage(message);
			}
			catch(TransportException te)
			{
				if (ivTraceLogger.isLogging)
	            {
	                ivTraceLogger.text(2L,this,"messageArrived","ERROR: error sending back the expired message");
	                ivTraceLogger.stackTrace(4L,this,"messageArrived");
	            }
			}
		}
		else
		{
			wakeUpTransportMessageListener( new TransportMessageEvent(message) );
		}
		
		if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(16384L,this,"processIncomingMessage");
        }
		
	}
	
	/**
	 * Implementation of the MQeMessageListenerInterface. 
	 * <p>
	 * Gets the new message from the request queue, calls processPresentation()
	 * if it is a presentation, and then processes it as an incoming message.
	 */
	public final void messageArrived(MQeMessageEvent event)
	{
		if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"messageArrived");
        }
		
	    TransportMQeMessage message = null;
	    try
	    {
	        // On TransportException the message stays null, and the event is dropped after
	        // tracing.
	        message = (TransportMQeMessage)ivAbstractTransportMQe.getMessage(null,null,event.getMsgFields(),null,0);
	    }
	    catch(TransportException te)
	    {
	        if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(2L,this,"messageArrived","ERROR: unable to get the event's message");
                ivTraceLogger.stackTrace(4L,this,"messageArrived");
            }
	    }
	    if(message != null)
	    {
	        if(message.isPresentation())
	        {
	            processPresentation(message);
	        }
	        // Presentations are also delivered to the listener after their admin handling.
	        processIncomingMessage(message);
	    }
	    
	    if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(16384L,this,"messageArrived");
        }
	}
		
}
//end TransportMQeMessageListener
