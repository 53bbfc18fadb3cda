// Stand-in for the outside Dodwan library: socket addresses as host:port text.
package casa.dodwan.util;

import java.net.InetSocketAddress;

/**
 * Converts socket addresses to and from host:port.
 */
public class DataFormatting
{
    public static String toString(InetSocketAddress addr)
    {
	return addr.getHostString() + ":" + addr.getPort();
    }

    public static InetSocketAddress toInetSocketAddress(String text)
    {
	int colon = text.lastIndexOf(':');
	return new InetSocketAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
    }
}
