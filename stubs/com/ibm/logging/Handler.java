// Stand-in for IBM's trace logging toolkit (not served by any registry): where a logger's
// records go. A stopped handler writes nothing more.
package com.ibm.logging;

public abstract class Handler
{
	protected boolean ivStopped;

	public synchronized void stop()
	{
		ivStopped = true;
	}

	public abstract void closeDevice();

	abstract void write(String record);
}
