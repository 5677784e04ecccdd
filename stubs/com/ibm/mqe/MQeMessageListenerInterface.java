// Stand-in for IBM MQe (not served by any registry): told of each message put on a queue.
package com.ibm.mqe;

public interface MQeMessageListenerInterface
{
	void messageArrived(MQeMessageEvent event);
}
