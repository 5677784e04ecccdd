package com.syrerio.commonlistener.util.trace;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.FileHandler;
import com.ibm.logging.Handler;
import com.ibm.logging.IRecordType;
import com.ibm.logging.TraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Manages the trace loggers, one per file name.
 */
public final class TraceManager implements IRecordType
{
    private static final String TRUE_STRING                      = "true";
    private static final String TRACE_FILENAME_PROPERTY    = "trace.filename";
    private static final String TRACE_DEFAULT_FILENAME     = "trace.log";
    private static final String TRACE_LEVEL_PROPERTY       = "trace.level";
    private static final String TRACE_PROPERTY             = "trace";
    public static final String  TRACE_LOW_STRING           = "low";
    public static final String  TRACE_MEDIUM_STRING        = "medium";
    public static final String  TRACE_HIGH_STRING          = "high";
    public static final String  TRACE_FULL_STRING          = "full";

    public static final long    TRACE_LEVEL_LOW            = 526L;

    public static final long    TRACE_LEVEL_MEDIUM         = 6671L;

    public static final long    TRACE_LEVEL_HIGH           = 7055L;

    private static final int NUM_START_ELEMENTS = 10;

    /**
     * The open loggers, keyed by file name. Closing a logger removes it.
     */
    private static Hashtable loggerMap = new Hashtable(NUM_START_ELEMENTS);

	/** not in use; only static methods */
	private TraceManager(){};

    /**
     * Close a TraceLogger for a filename.
     * 
     * @param filename   Is filename to close. Filename must be a fileame for which TraceLogger exists.
     * @exception Exception if logger for file with name = filename does not exists
     */
	public static final void closeTraceLogger(String filename) throws Exception
	{
		TraceLogger logger    = (TraceLogger)loggerMap.get(filename);
		// An unknown name lands here. A null name never reaches this check, because Hashtable.get
		// throws NullPointerException for a null key.
		if (logger == null)
		{
			throw new Exception("no trace logger for filename " + filename);
		}
		// Logging is turned off before the handlers stop, so calls guarded by isLogging stop
		// writing before the devices close.
		logger.setLogging(false);
		Enumeration e = logger.getHandlers();
		while(e.hasMoreElements())
		{
			Handler handler = (Handler)e.nextElement();
			handler.stop();
			handler.closeDevice();
		}
		loggerMap.remove(filename);
		
	}

    /**
     * Get a TraceLogger for a filename, set tracing level.
     * <p>
     * When this method returns the logging is set to false only if the
     * logger was created; a logger from the map is returned unchanged.
     * <p>
     * tracing level is as follows:<br>
     * "low" - TRACE_LEVEL_LOW mask. <br>
     * "medium" - TRACE_LEVEL_MEDIUM mask. <br>
     * "high" - TRACE_LEVEL_HIGH mask. <br>
     * "full"- no filters, all messages are logged. <br>
     * Any other value is handled as "low".
     *
     * @param filename is filename to trace on.
     * @param traceLevel See decription.
     * @return returns  a Tracelogger.
     */
    public static final TraceLogger getTraceLogger(String filename, String traceLevel)
    {
        // get the trace logger for the file name
        TraceLogger logger = (TraceLogger)loggerMap.get(filename);
        if (logger == null)
        {
        	// no logger in map, create and insert in map.
        	logger = new TraceLogger();
			// Creating the handler deletes any existing file with this name. This happens whenever
			// a name is requested with no open logger.
			logger.addHandler(createFileHandler(filename));

            // remove all filters to set own mask
            logger.removeAllFilters();
            
            // full means no filter
            
             if (!TRACE_FULL_STRING.equalsIgnoreCase(traceLevel))
             {
				// The comparisons ignore case. A null or unrecognised level matches neither branch
				// and gets the low mask.
				long tl;
				 if (TRACE_MEDIUM_STRING.equalsIgnoreCase(traceLevel))
				 {
					 tl = TRACE_LEVEL_MEDIUM;
				 }
				 else if (TRACE_HIGH_STRING.equalsIgnoreCase(traceLevel))
				 {
				  	tl = TRACE_LEVEL_HIGH;
				 }
				 else
				 {
				 	tl = TRACE_LEVEL_LOW;
				 }
				 AnyMaskFilter traceFilter = new AnyMaskFilter();
				 traceFilter.setMaskValue(tl);
		 		 logger.addFilter(traceFilter); // use AnyFilter
            }
			// The get-then-put sequence is not atomic, so concurrent first requests for one name
			// can each build a logger. The last put wins.
			loggerMap.put(filename, logger);
			// New loggers start disabled. Callers must set isLogging before any guarded trace call
			// writes.
			logger.isLogging = false;
        }
        // if there was a logger in the map, it is returned with level as set before
        return logger;
 	}

	/**
	 * Get the TraceLogger named by the properties "trace.filename" (default "trace.log") and
	 * "trace.level"; logging is switched on where "trace" is "true".
	 */
	public static final TraceLogger getTraceLogger(Properties properties)
	{
		TraceLogger logger = getTraceLogger(properties.getProperty(TRACE_FILENAME_PROPERTY, TRACE_DEFAULT_FILENAME),
				properties.getProperty(TRACE_LEVEL_PROPERTY));
		if (TRUE_STRING.equalsIgnoreCase(properties.getProperty(TRACE_PROPERTY)))
		{
			logger.setLogging(true);
		}
		return logger;
	}

	/**
	 * Create and return a new file handler. 
	 * @param filename the filename to create filehandler for.
	 * @return returns the new filehandler.
	 */
	private static final FileHandler createFileHandler(String filename)
	{
        FileHandler handler = new FileHandler("Trace file handler");
        handler.setFileName(filename);
        handler.deleteLog(); // delete any previous log file with the name
		return handler;
	}

	/**
	 * Stop tracing: closes every trace logger in the map.
	 */
	public static final void stop()
	{
		Enumeration e = loggerMap.keys();
		while (e.hasMoreElements())
		{
			String name = (String)e.nextElement();			
			try
			{
				closeTraceLogger(name);
			}
			catch (Exception ex)
			{
				// A failure on one logger is printed, and the remaining loggers are still closed.
				System.err.println("ERROR: " + ex);
			}
		}	
	}

}
