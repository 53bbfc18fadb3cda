// Stand-in for the outside Dodwan library: reads values from byte buffers.
package casa.util;

/**
 * Reads big-endian values from byte buffers.
 */
public class DataBufferizer
{
    public static short readShort(byte[] buffer, int offset)
    {
	return (short) ((buffer[offset] << 8) | (buffer[offset + 1] & 0xff));
    }
}
