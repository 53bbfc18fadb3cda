/*
 * Runs the hub: main binds the beacon and message UDP sockets and the stream server, then gives
 * serve one step per socket, each repeated forever on its own thread. Steps decode what arrives
 * through the shared adapter and print it; the beacon step also re-advertises this hub's stream
 * server as the TCP gossiping address and forwards the beacon.
 */
package casa.lepton.hub;

import casa.dodwan.util.DataFormatting;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Start of the hub: reads beacons, messages and streams through a DodwanAdapter.
 * Arguments: beacon-port message-port stream-port forward-host:port
 */
public class Hub
{
    /** One step of a server, repeated in its own thread. */
    private interface Step
    {
	void run() throws Exception;
    }

    public static void main(String[] args) throws Exception
    {
	OppNetAdapter adapter = new DodwanAdapter();
	int streamPort = Integer.parseInt(args[2]);
	InetSocketAddress forward = DataFormatting.toInetSocketAddress(args[3]);
	// Loopback address with the stream port, so the re-advertised address reaches this hub only
	// from the same host.
	InetSocketAddress self = new InetSocketAddress(InetAddress.getLoopbackAddress(), streamPort);
	DatagramSocket beacons = new DatagramSocket(Integer.parseInt(args[0]));
	DatagramSocket messages = new DatagramSocket(Integer.parseInt(args[1]));
	// All sockets are bound before any thread starts, so a port already in use stops main.
	ServerSocket streams = new ServerSocket(streamPort);

	serve(() -> {
	    Beacon beacon = adapter.getBeacon(receive(beacons));
	    System.out.println("beacon " + beacon.getBeaconType() + " from " + beacon.getSource()
			       + " to " + beacon.getDestination()
			       + " tcp " + beacon.hasGossipingType(Beacon.GossipingType.TCP)
			       + " udp " + beacon.hasGossipingType(Beacon.GossipingType.UDP)
			       + " at " + beacon.getGossipingAddress(Beacon.GossipingType.TCP));
	    beacon.setGossipingAddress(Beacon.GossipingType.TCP, self);
	    // 65535 bytes covers any UDP datagram; encode returns how many of them to send.
	    byte[] buffer = new byte[65535];
	    beacons.send(new DatagramPacket(buffer, beacon.encode(buffer, 0), forward));
	});
	serve(() -> System.out.println("message from " + adapter.getSource(receive(messages))));
	serve(() -> {
	    // Closing the socket right after the header leaves the rest of the stream unread.
	    try (Socket socket = streams.accept())
	    {
		OppNetAdapter.StreamHeader header = adapter.getStreamHeader(socket.getInputStream());
		System.out.println("stream from " + header.getSource() + ", header " + header.getHeader().length + " bytes");
	    }
	});
    }

    private static DatagramPacket receive(DatagramSocket socket) throws Exception
    {
	DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
	socket.receive(packet);
	return packet;
    }

    private static void serve(Step step)
    {
	// Non-daemon threads keep the JVM running after main returns.
	new Thread(() -> {
	    while (true)
	    {
		try
		{
		    step.run();
		}
		catch (Exception e)
		{
		    // An error ends only the current step; the loop goes on to the next one.
		    System.out.println("error: " + e);
		}
	    }
	}).start();
    }
}
