/*
 * Wraps a Dodwan beacon datagram whose first byte is a cookie and whose remainder is a serialised
 * message. The message descriptor supplies the beacon type, sender, receiver and TCP gossiping
 * address. decode fills every field and must run before any getter, which is why the constructor
 * calls it. encode writes the cookie back and reserialises the same message, so
 * setGossipingAddress changes reach the output.
 */
package casa.lepton.hub;

import casa.dodwan.docware.Descriptor;
import casa.dodwan.message.Message;
import casa.dodwan.message.MessageBufferizer;
import casa.dodwan.util.DataFormatting;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;

/**
 * Defines specific features to support Dodwan descriptor in Beacon interface.
 */
public class DodwanBeacon implements Beacon
{
    /**
     * Static, so these two bufferizers are shared by every instance: one parses incoming
     * datagrams, the other serialises outgoing ones.
     */
    private static MessageBufferizer in_bufferizer_ = 
	new MessageBufferizer();
    private static MessageBufferizer out_bufferizer_ = 
	new MessageBufferizer();

    private Message msg_ = null;
    private Descriptor desc_ = null;
    private String source_ = null;
    private String destination_ = null;
    private InetSocketAddress gossipingAddress_ = null;
    /**
     * First byte of the datagram, kept as read and written back unchanged by encode.
     */
    private byte cookie_ = 0;
    
    /**
     * Create from a UDP datagram packet received.
     */
    public DodwanBeacon(DatagramPacket datagram) throws Exception
    {
	decode(datagram.getData(), 
	       datagram.getOffset(), 
	       datagram.getLength());
    }

    public String toString()
    {
	return "DodwanBeacon(" + desc_ + ")";
    }
    
    /**
     * Return the beacon type from the packet, null if format unknown.
     */
    public BeaconType getBeaconType()
    {
	String btype = desc_.getAttribute("_btype");
	if("hello".equals(btype)) return BeaconType.HELLO;
	else if("bye".equals(btype)) return BeaconType.BYE;
	return null;
    }

    /**
     * Returns true if that gossiping type is supported; only TCP is.
     */
    public boolean hasGossipingType(GossipingType type)
    {	
	switch(type)
	    {
	    case TCP:
		return true;
	    case UDP:
		return false;
	    }
	return false;
    }

    public String getSource()
    {
	return source_;
    }

    public String getDestination()
    {
	return destination_;
    }    

    private String gossipingTypeToName(GossipingType type)
    {
	switch(type)
	    {
	    case TCP: return "tcpcl";
	    case UDP: return "udpcl";
	    }
	return null;
    }

    private GossipingType gossipingNameToType(String name)
    {
	if(name.equals("tcpcl")) return GossipingType.TCP;
	else if(name.equals("udpcl")) return GossipingType.UDP;
	return null;
    }

    public InetSocketAddress getGossipingAddress(GossipingType type)
    {
	if(type == GossipingType.TCP)
	    return gossipingAddress_;
	return null;
    }

    public void setGossipingAddress(GossipingType type, InetSocketAddress addr)
    { 
	// Only the descriptor is updated; gossipingAddress_ keeps the decoded value until decode runs
	// again.
	if(type == GossipingType.TCP)
	    desc_.setAttribute("_gaddr", DataFormatting.toString(addr));
    }

    public void decode(byte[] buffer, int offset, int length) throws Exception
    {
	// The message starts one byte after the cookie, so it gets one byte less of the length.
	cookie_ = buffer[offset];
	msg_ = in_bufferizer_.fromBuffer(buffer, offset + 1, length - 1);
	desc_ = msg_.getDescriptor();

	source_ = desc_.getAttribute("_sdr");
	destination_ = desc_.getAttribute("_rcv");

	String addr = desc_.getAttribute("_gaddr");
	// A missing attribute leaves the field unchanged, which is null on the first decode.
	if(addr != null) gossipingAddress_ = DataFormatting.toInetSocketAddress(addr);
    }

    public int encode(byte[] buffer, int offset)
	throws Exception
    {
	buffer[offset] = cookie_;
	// Returns the total bytes written: a 40-byte message gives 41.
	return 1 + out_bufferizer_.toBuffer(msg_, buffer, offset + 1);
    }    
}
