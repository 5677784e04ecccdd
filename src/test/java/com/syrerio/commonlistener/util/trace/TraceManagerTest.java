/*
 * Checks TraceManager's file loggers: which record types each level lets through, that loggers are
 * kept per file name, and how closeTraceLogger, stop and the properties variant behave. Each test
 * writes into a JUnit temporary folder; written reads the file back and keeps the first word of
 * each line, which is the record type.
 */
package com.syrerio.commonlistener.util.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.logging.TraceLogger;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceManagerTest
{
	@Rule
	public TemporaryFolder ivFolder = new TemporaryFolder();

	/**
	 * The record types the project logs; each level is judged by which of these reach the file.
	 */
	private static final long[] TYPES = {1L, 2L, 4L, 2048L, 16384L};

	private String name(String file)
	{
		return new File(ivFolder.getRoot(), file).getPath();
	}

	/** Writes a record of each type the project uses and returns the types found in the file. */
	private String written(String file, String level) throws Exception
	{
		// Logging is switched on by hand, so only the level's filter decides which types are
		// written.
		TraceLogger logger = TraceManager.getTraceLogger(name(file), level);
		logger.setLogging(true);
		for (int i = 0; i < TYPES.length; i++)
		{
			logger.text(TYPES[i], this, "written", "T");
		}
		TraceManager.closeTraceLogger(name(file));
		String found = "";
		for (String line : Files.readAllLines(new File(name(file)).toPath()))
		{
			// The stub logger starts each record with its type followed by a space, so the text
			// before the first space is the type.
			found += line.substring(0, line.indexOf(' ')) + " ";
		}
		return found.trim();
	}

	@Test
	public void levelsWriteTheTypesOfTheirMasks() throws Exception
	{
		// The expected strings fix each level's mask: low, an unknown level and null pass only 2
		// and 4; MEDIUM and high add 1 and 2048; full also passes 16384.
		assertEquals("2 4", written("low.log", "low"));
		assertEquals("1 2 4 2048", written("medium.log", "MEDIUM"));
		assertEquals("1 2 4 2048", written("high.log", "high"));
		assertEquals("1 2 4 2048 16384", written("full.log", "full"));
		assertEquals("2 4", written("unknown.log", "verbose"));
		assertEquals("2 4", written("null.log", null));
		// Asking again for an existing file name returns the same logger, whatever level is
		// requested.
		assertSame(TraceManager.getTraceLogger(name("low.log"), "full"), TraceManager.getTraceLogger(name("low.log"), "low"));
	}

	@Test
	public void closeStopsTheFileAndRefusesAnUnknownName() throws Exception
	{
		TraceLogger logger = TraceManager.getTraceLogger(name("close.log"), "full");
		logger.setLogging(true);
		logger.text(1L, this, "close", "before");
		TraceManager.closeTraceLogger(name("close.log"));
		// Closing switches logging off and stops the file handler, so the record written after
		// logging is switched back on is dropped and the file keeps one line.
		assertFalse(logger.isLogging);
		logger.setLogging(true);
		logger.text(1L, this, "close", "after");
		assertEquals(1, Files.readAllLines(new File(name("close.log")).toPath()).size());
		try
		{
			// Closing a name that was never opened is expected to throw.
			TraceManager.closeTraceLogger(name("unknown.log"));
			fail("no exception for an unknown name");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void stopClosesEveryLogger() throws Exception
	{
		TraceLogger first = TraceManager.getTraceLogger(name("first.log"), "full");
		TraceLogger second = TraceManager.getTraceLogger(name("second.log"), "full");
		TraceManager.stop();
		first.setLogging(true);
		second.setLogging(true);
		first.text(1L, this, "stop", "after");
		second.text(1L, this, "stop", "after");
		// Nothing was written before stop, and a stopped handler never opens its file, so neither
		// file exists.
		assertFalse(new File(name("first.log")).exists() || new File(name("second.log")).exists());
	}

	@Test
	public void propertiesNameTheFileAndSwitchLoggingOn() throws Exception
	{
		Properties properties = new Properties();
		properties.setProperty("trace.filename", name("props.log"));
		properties.setProperty("trace.level", "low");
		// Without the trace property, the logger comes back with logging off.
		assertFalse(TraceManager.getTraceLogger(properties).isLogging);
		properties.setProperty("trace", "true");
		TraceLogger logger = TraceManager.getTraceLogger(properties);
		logger.text(4L, this, "props", "error");
		// With trace set to true, logging is on, and a type-4 record passes the low mask and
		// creates the file named by trace.filename.
		assertTrue(logger.isLogging && new File(name("props.log")).exists());
	}
}
