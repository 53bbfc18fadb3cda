package casa.lepton.hub;

import casa.dodwan.message.Message;
import casa.dodwan.message.MessageBufferizer;
import casa.util.DataBufferizer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * OppNet adapter to support underlying Dodwan network layer. Provides
 * mechanisms to extract the source for routing purposes. See
 * OppNetAdapter for documentation of the abstract methods.
 */
public class DodwanAdapter implements OppNetAdapter
{
	public Beacon getBeacon(DatagramPacket packet) throws Exception
	{
		return new DodwanBeacon(packet);
	}

    public OppNetAdapter.StreamHeader getStreamHeader(InputStream in) 
	throws Exception
    {
		// Read a complete dodwan header: 8 fixed bytes ending with the
		// length of the source descriptor, followed by the descriptor itself
		
		// Track the number of bytes read
		int numberOfBytesRead;

		// extract the dodwan header
		byte[] header = new byte[8];
		// read may return fewer bytes than asked, so keep reading until all 8 fixed bytes are in;
		// readChunk throws if the stream ends first.
		for (numberOfBytesRead = 0; numberOfBytesRead < 8;
		     numberOfBytesRead += readChunk(in, header, numberOfBytesRead, 8 - numberOfBytesRead)) {}

		// get the length of the source descriptor
		short descriptorLength = DataBufferizer.readShort(header,8-2);
		// The length is a signed 16-bit value, so a descriptor holds at most 32767 bytes.
		if (descriptorLength < 0)
		    throw new IOException("Invalid source descriptor length: " + descriptorLength);

		// Grow the buffer while keeping the 8 bytes already read; a length of 5 gives a 13-byte
		// header.
		header = Arrays.copyOf(header, 8 + descriptorLength);

		// Read the source descriptor
		for (; numberOfBytesRead < 8 + descriptorLength;
		     numberOfBytesRead += readChunk(in, header, numberOfBytesRead, 8 + descriptorLength - numberOfBytesRead)) {}

		// Extract the source descriptor
		String sourceDescriptor = new String(header,8,descriptorLength);

		// Trim the header
		byte[] trimmedHeader = new byte[numberOfBytesRead];
		// Both loops stop exactly at the requested size, so this copy holds all 8 +
		// descriptorLength bytes.
		System.arraycopy(header,0,trimmedHeader,0,numberOfBytesRead);

		header=null;

		return new OppNetAdapter.StreamHeader(sourceDescriptor,trimmedHeader);
    }

    private static int readChunk(InputStream in, byte[] buffer, int offset, int length)
	throws IOException
    {
	int n = in.read(buffer, offset, length);
	if (n < 0)
	    throw new EOFException("Unexpected end of stream while reading header");
	return n;
    }

    public String getSource(DatagramPacket packet) throws Exception
    {
	MessageBufferizer bufferizer = new MessageBufferizer();
	Message msg = 
	    bufferizer.fromBuffer(packet.getData(), 
				  packet.getOffset(), 
				  packet.getLength());
	return msg.getDescriptor().getAttribute("_sdr");
    }
}
