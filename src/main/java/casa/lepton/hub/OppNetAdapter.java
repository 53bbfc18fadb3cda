package casa.lepton.hub;

import java.io.InputStream;
import java.net.DatagramPacket;

/**
 * Reads what the nodes of an underlying opportunistic network layer send the hub.
 */
public interface OppNetAdapter
{
    /**
     * Decode a beacon from a received UDP datagram.
     */
    Beacon getBeacon(DatagramPacket packet) throws Exception;

    /**
     * Read the header that opens a TCP stream, leaving the rest unread.
     */
    StreamHeader getStreamHeader(InputStream in) throws Exception;

    /**
     * Return the source of a received message datagram.
     */
    String getSource(DatagramPacket packet) throws Exception;

    /**
     * A stream's source descriptor and its raw header bytes.
     */
    static class StreamHeader
    {
	private String source_;
	private byte[] header_;

	public StreamHeader(String source, byte[] header)
	{
	    source_ = source;
	    header_ = header;
	}

	public String getSource()
	{
	    return source_;
	}

	public byte[] getHeader()
	{
	    return header_;
	}
    }
}
