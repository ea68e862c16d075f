/*
 * Reads a CRC32InputStream to its end one byte at a time, then checks that getCRC equals a CRC32
 * of the bytes alone, so the end-of-input -1 is not added to the sum.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.Test;

public class CRC32InputStreamTest {
	@Test
	public void theEndOfTheInputIsNotSummed() throws IOException {
		byte[] bytes = "0 0 400\n".getBytes(StandardCharsets.UTF_8);
		CRC32InputStream in = new CRC32InputStream(new ByteArrayInputStream(bytes));
		while (in.read() >= 0) {
		}
		CRC32 crc = new CRC32();
		crc.update(bytes);
		assertEquals(crc.getValue(), in.getCRC());
	}
}
