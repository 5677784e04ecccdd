// Stand-in for IBM MQe (not served by any registry): the rule that a queue manager asks at
// activation, close and transmission.
package com.ibm.mqe;

public abstract class MQeQueueManagerRule
{
	protected Object owner;

	public abstract void queueManagerActivate();

	public abstract void queueManagerClose();

	public abstract boolean triggerTransmission(int status, MQeFields previousResult);

	public abstract boolean transmit(MQeQueue dst);

	public abstract boolean activateQueues();
}
