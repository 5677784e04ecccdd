// Stand-in for IBM MQe (not served by any registry): a queue of a queue manager. A remote
// queue holds the messages that wait for transmission to its queue manager.
package com.ibm.mqe;

import java.util.Vector;

public class MQeQueue
{
	String ivQueueManagerName;
	String ivQueueName;
	Vector ivMessages = new Vector();

	MQeQueue(String queueManagerName, String queueName)
	{
		ivQueueManagerName = queueManagerName;
		ivQueueName = queueName;
	}
}
