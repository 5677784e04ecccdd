// Stand-in for IBM MQe (not served by any registry): a message is a set of fields.
package com.ibm.mqe;

public class MQeMsgObject extends MQeFields
{
}
