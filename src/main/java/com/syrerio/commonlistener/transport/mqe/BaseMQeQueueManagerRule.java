/*
 * Queue manager rule that, once its owning queue manager activates it, runs a background thread
 * calling the owner's triggerTransmission every five seconds until the owner closes.
 * queueManagerClose interrupts the thread that queueManagerActivate creates, so activation has to
 * come first. The transmit and queue activation callbacks only trace and return fixed answers.
 */
package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueue;
import com.ibm.mqe.MQeQueueManager;
import com.ibm.mqe.MQeQueueManagerRule;

public class BaseMQeQueueManagerRule extends MQeQueueManagerRule implements Runnable
{
	/**
	 * Shares the transport's trace logger, so that logger's isLogging flag switches all tracing in
	 * this rule on or off.
	 */
	protected static TraceLogger ivTraceLogger = AbstractTransportMQe.ivTraceLogger;
	private MQeQueueManager qmOwner;
	private Thread ivTriggerThread;
	/**
	 * Milliseconds slept before each trigger, so triggers come at least 5000 ms apart plus the
	 * time triggerTransmission takes.
	 */
	private final long ivTriggerInterval = 5000L;

	public BaseMQeQueueManagerRule()
	{
	    if (ivTraceLogger.isLogging)
	    {
	        ivTraceLogger.entry(2048L,this,"BaseMQeQueueManagerRule");
	        ivTraceLogger.exit (2048L,this,"BaseMQeQueueManagerRule");
	    }
	}
    
	public final void queueManagerActivate()
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"queueManagerActivate");
            ivTraceLogger.text (1L,this,"queueManagerActivate","INFO: starting the triggering thread");
        }
        // This cast requires the rule's owner to be an MQeQueueManager. The triggering thread
        // starts only once qmOwner is set.
        qmOwner = (MQeQueueManager) this.owner;
        ivTriggerThread = new Thread(this);
        ivTriggerThread.start();
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit (16384L,this,"queueManagerActivate");
        }
    }

	public final void queueManagerClose()
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"queueManagerClose");
        }
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text (1L,this,"queueManagerClose","INFO: stopping the triggering thread");
            ivTraceLogger.exit (16384L,this,"queueManagerClose");
        }
        // If the thread is sleeping, the interrupt wakes it with InterruptedException and run
        // returns. If it arrives during triggerTransmission, the interrupt flag stays set and the
        // next sleep throws at once.
        ivTriggerThread.interrupt();
    }
    
    /**
     * Triggers the owner's transmission periodically until the owner closes or an error occurs.
     */
    public final void run()
    {
        try
        {
            // The loop ends when sleep or triggerTransmission throws: queueManagerClose interrupts
            // the thread, and any other exception also stops triggering for good.
            while (true)
            {
                Thread.sleep(ivTriggerInterval);
                // Runs on the trigger thread, not the thread that activated the rule.
                qmOwner.triggerTransmission();
            }
        }
        catch(Exception ex)
        {
            if (ivTraceLogger.isLogging)
            {
                // The exception itself is not traced, only this fixed text, so a normal close and
                // a failure log the same line.
                ivTraceLogger.text (4L,this,"run","ERROR: an error occurred during the run method");
            }
        }
    }

    
    /**
     * Always returns true.
     */
    public final boolean triggerTransmission(int status, MQeFields previousResult)
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"triggerTransmission");
            ivTraceLogger.exit (16384L,this,"triggerTransmission");
        }
        return true;
    }

    /**
     * Returns true for every destination; dst is not read.
     */
    public final boolean transmit(MQeQueue dst)
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"transmit");
            ivTraceLogger.exit (16384L,this,"transmit");
        }
        return true;
    }
    
    /**
     * Always returns false.
     */
    public final boolean activateQueues()
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L,this,"activateQueues");
            ivTraceLogger.exit (16384L,this,"activateQueues");
        }
        return false;
    }

}
