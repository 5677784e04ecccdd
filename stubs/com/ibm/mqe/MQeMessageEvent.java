// Stand-in for IBM MQe (not served by any registry): tells a message listener of a new message;
// its fields pick out that message.
package com.ibm.mqe;

public class MQeMessageEvent
{
	private MQeFields ivMsgFields;

	public MQeMessageEvent(MQeFields msgFields)
	{
		ivMsgFields = msgFields;
	}

	public MQeFields getMsgFields()
	{
		return ivMsgFields;
	}
}
