// Stand-in for the outside Dodwan library: a message holding its descriptor.
package casa.dodwan.message;

import casa.dodwan.docware.Descriptor;

/**
 * A message, known here by its descriptor alone.
 */
public class Message
{
    private Descriptor descriptor_;

    public Message(Descriptor descriptor)
    {
	descriptor_ = descriptor;
    }

    public Descriptor getDescriptor()
    {
	return descriptor_;
    }
}
