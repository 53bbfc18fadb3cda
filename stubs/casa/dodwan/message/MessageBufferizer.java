// Stand-in for the outside Dodwan library: its own plain wire format, an attribute count then name/value pairs.
package casa.dodwan.message;

import casa.dodwan.docware.Descriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Writes messages to byte buffers and reads them back.
 */
public class MessageBufferizer
{
    /**
     * Write the message at offset; return the number of bytes written.
     */
    public int toBuffer(Message msg, byte[] buffer, int offset) throws IOException
    {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bytes);
	out.writeShort(msg.getDescriptor().size());
	for (Map.Entry<String, String> attribute : msg.getDescriptor().entrySet())
	{
	    out.writeUTF(attribute.getKey());
	    out.writeUTF(attribute.getValue());
	}
	System.arraycopy(bytes.toByteArray(), 0, buffer, offset, bytes.size());
	return bytes.size();
    }

    public Message fromBuffer(byte[] buffer, int offset, int length) throws IOException
    {
	DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, offset, length));
	Descriptor descriptor = new Descriptor();
	for (int n = in.readShort(); n > 0; n--)
	    descriptor.setAttribute(in.readUTF(), in.readUTF());
	return new Message(descriptor);
    }
}
