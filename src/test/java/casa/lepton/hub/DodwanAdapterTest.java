package casa.lepton.hub;

import casa.dodwan.docware.Descriptor;
import casa.dodwan.message.Message;
import casa.dodwan.message.MessageBufferizer;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;

import org.junit.Test;

import static casa.lepton.hub.Beacon.GossipingType.TCP;
import static casa.lepton.hub.Beacon.GossipingType.UDP;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

public class DodwanAdapterTest
{
    private DodwanAdapter adapter_ = new DodwanAdapter();
    private InetSocketAddress gaddr_ = new InetSocketAddress("127.0.0.1", 4556);

    // The cookie byte 7 if cookieLength is 1, then a message with these attributes
    private DatagramPacket datagram(int cookieLength, String... attributes) throws Exception
    {
	Descriptor desc = new Descriptor();
	for (int i = 0; i < attributes.length; i += 2)
	    desc.setAttribute(attributes[i], attributes[i + 1]);
	byte[] buffer = new byte[500];
	buffer[0] = 7;
	// With cookieLength 0 the message overwrites the cookie byte at offset 0; the packet length
	// adds the cookie to the bytes toBuffer wrote.
	return new DatagramPacket(buffer, cookieLength + new MessageBufferizer().toBuffer(new Message(desc), buffer, cookieLength));
    }

    private Beacon beacon(String btype) throws Exception
    {
	return adapter_.getBeacon(datagram(1, "_btype", btype, "_sdr", "a", "_rcv", "b", "_gaddr", "127.0.0.1:4556"));
    }

    // Hands out one byte per read, as a network stream may
    private InputStream stream(String bytes)
    {
	return new ByteArrayInputStream(bytes.getBytes(ISO_8859_1))
	{
	    public int read(byte[] b, int off, int len)
	    {
		// Capping each read at one byte makes getStreamHeader pass only if it keeps reading until
		// it has every byte it needs.
		return super.read(b, off, Math.min(len, 1));
	    }
	};
    }

    @Test
    public void readsBeacon() throws Exception
    {
	Beacon beacon = beacon("hello");
	assertEquals(Beacon.BeaconType.HELLO, beacon.getBeaconType());
	assertEquals("a", beacon.getSource());
	assertEquals("b", beacon.getDestination());
	assertEquals(gaddr_, beacon.getGossipingAddress(TCP));
	assertTrue(beacon.hasGossipingType(TCP));
	assertFalse(beacon.hasGossipingType(UDP));
	assertEquals(Beacon.BeaconType.BYE, beacon("bye").getBeaconType());
	// Any _btype other than hello or bye, or none at all as on the next line, gives a null type.
	assertNull(beacon("other").getBeaconType());
	assertNull(adapter_.getBeacon(datagram(1, "_sdr", "a")).getBeaconType());
    }

    @Test
    public void readvertisesBeacon() throws Exception
    {
	Beacon beacon = beacon("hello");
	InetSocketAddress other = new InetSocketAddress("127.0.0.1", 9000);
	beacon.setGossipingAddress(TCP, other);
	beacon.setGossipingAddress(UDP, gaddr_);
	byte[] buffer = new byte[500];
	int length = beacon.encode(buffer, 0);
	// Encoding keeps the cookie byte 7 in front of the message.
	assertEquals(7, buffer[0]);
	assertEquals(other, adapter_.getBeacon(new DatagramPacket(buffer, length)).getGossipingAddress(TCP));
	// Setting the address changes what encode writes, as decoded above, but this beacon's getter
	// still reports the received address.
	assertEquals(gaddr_, beacon.getGossipingAddress(TCP));
    }

    @Test
    public void readsStreamHeader() throws Exception
    {
	InputStream in = stream("123456\0\2abc");
	OppNetAdapter.StreamHeader header = adapter_.getStreamHeader(in);
	assertEquals("ab", header.getSource());
	// The header is the ten bytes up to and including the source ab, and the following c must
	// still be unread.
	assertEquals(10, header.getHeader().length);
	assertEquals('c', in.read());
	// These bytes after the first six must throw IOException; input cut off before its source ends
	// must throw EOFException.
	assertThrows(IOException.class, () -> adapter_.getStreamHeader(stream("123456\u00ff\u00ff")));
	assertThrows(EOFException.class, () -> adapter_.getStreamHeader(stream("123456\0\2a")));
    }

    @Test
    public void readsMessageSource() throws Exception
    {
	// A message datagram built with no cookie byte yields its _sdr attribute as the source.
	assertEquals("a", adapter_.getSource(datagram(0, "_sdr", "a")));
    }
}
