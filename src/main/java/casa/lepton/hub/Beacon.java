package casa.lepton.hub;

import java.net.InetSocketAddress;

/**
 * A beacon that a node advertises itself with.
 */
public interface Beacon
{
    /** Kinds of beacon. */
    enum BeaconType { HELLO, BYE }

    /** Ways of gossiping with a node. */
    enum GossipingType { TCP, UDP }

    /** The beacon's type, null if unknown. */
    BeaconType getBeaconType();

    /** True if the node gossips that way. */
    boolean hasGossipingType(GossipingType type);

    /** The node that sent the beacon. */
    String getSource();

    /** The node the beacon is meant for. */
    String getDestination();

    /** Where the node gossips that way, null if unknown. */
    InetSocketAddress getGossipingAddress(GossipingType type);

    /** Advertise another address for that way of gossiping. */
    void setGossipingAddress(GossipingType type, InetSocketAddress addr);

    /** Read the beacon from a buffer. */
    void decode(byte[] buffer, int offset, int length) throws Exception;

    /** Write the beacon at offset; return the number of bytes written. */
    int encode(byte[] buffer, int offset) throws Exception;
}
