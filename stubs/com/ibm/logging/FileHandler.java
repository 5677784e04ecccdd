// Stand-in for IBM's trace logging toolkit (not served by any registry): appends one line a
// record to its file, opened at the first record.
package com.ibm.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileHandler extends Handler
{
	private String ivFileName;
	private Writer ivWriter;

	public FileHandler(String name)
	{
	}

	public void setFileName(String fileName)
	{
		ivFileName = fileName;
	}

	public void deleteLog()
	{
		new File(ivFileName).delete();
	}

	synchronized void write(String record)
	{
		if (ivStopped)
		{
			return;
		}
		try
		{
			if (ivWriter == null)
			{
				ivWriter = new FileWriter(ivFileName, true);
			}
			ivWriter.write(record + System.getProperty("line.separator"));
			ivWriter.flush();
		}
		catch (IOException e)
		{
			System.err.println("ERROR: trace file " + ivFileName + ": " + e);
		}
	}

	public synchronized void closeDevice()
	{
		ivStopped = true;
		try
		{
			if (ivWriter != null)
			{
				ivWriter.close();
			}
		}
		catch (IOException e)
		{
			System.err.println("ERROR: trace file " + ivFileName + ": " + e);
		}
		ivWriter = null;
	}
}
