/*
 * Computes a CRC-32 over the bytes read through a buffered wrapper. The one exception is the
 * stretch armed by setSumSeparator: from the first byte equal to the separator through the next
 * newline, bytes pass through without being added.
 */
package util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CRC32InputStream extends InputStream {

	private final CRC32 crc;
	private final InputStream in;

	private char untilChar;
	private boolean ignoring;

	public CRC32InputStream(InputStream in) throws IOException {
		this.in = new BufferedInputStream(in);
		crc = new CRC32();
		untilChar = '\0';
		ignoring = false;
	}

	@Override
	public int read() throws IOException
	{
		int c = in.read();
		// '\0' means disarmed, and a match clears it, so each arming skips only one stretch.
		if(untilChar != '\0')
		{
			if(c == untilChar)
			{
				ignoring = true;
				untilChar = '\0';
			}
		}

		if(ignoring)
		{
			if(c == '\n')
				ignoring = false;
		}
		else if(c >= 0)
		{
			crc.update(c);
		}
		return c;
	}

	@Override
	public void close() throws IOException
	{
		in.close();
	}

	public void setSumSeparator(char ignore)
	{
		untilChar = ignore;
		ignoring = false;
	}

	public void resetCRC()
	{
		crc.reset();
	}

	public long getCRC()
	{
		return crc.getValue();
	}
}
