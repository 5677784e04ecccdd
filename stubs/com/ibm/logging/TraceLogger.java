// Stand-in for IBM's trace logging toolkit (not served by any registry): while isLogging is
// true, hands each record whose type passes every filter to every handler.
package com.ibm.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

public class TraceLogger
{
	public boolean isLogging;
	private Vector ivHandlers = new Vector();
	private Vector ivFilters = new Vector();

	public void setLogging(boolean logging)
	{
		isLogging = logging;
	}

	public void addHandler(Handler handler)
	{
		ivHandlers.addElement(handler);
	}

	public Enumeration getHandlers()
	{
		return ivHandlers.elements();
	}

	public void addFilter(AnyMaskFilter filter)
	{
		ivFilters.addElement(filter);
	}

	public void removeAllFilters()
	{
		ivFilters.removeAllElements();
	}

	public void entry(long type, Object object, String method)
	{
		text(type, object, method, "entry");
	}

	public void exit(long type, Object object, String method)
	{
		text(type, object, method, "exit");
	}

	public void stackTrace(long type, Object object, String method)
	{
		StringWriter stack = new StringWriter();
		new Throwable("stack trace").printStackTrace(new PrintWriter(stack));
		text(type, object, method, stack.toString());
	}

	public void text(long type, Object object, String method, String text)
	{
		if (!isLogging)
		{
			return;
		}
		for (Enumeration e = ivFilters.elements(); e.hasMoreElements();)
		{
			if (!((AnyMaskFilter) e.nextElement()).isLoggable(type))
			{
				return;
			}
		}
		// Each record here is only one plain line of type, class, method and text, unlike the IBM
		// toolkit, whose trace records carry more detail.
		String record = type + " " + object.getClass().getName() + "." + method + " " + text;
		for (Enumeration e = ivHandlers.elements(); e.hasMoreElements();)
		{
			((Handler) e.nextElement()).write(record);
		}
	}
}
