// Stand-in for the outside Dodwan library: a descriptor of named string attributes.
package casa.dodwan.docware;

import java.util.LinkedHashMap;

/**
 * Named string attributes, in the order they were set.
 */
public class Descriptor extends LinkedHashMap<String, String>
{
    public String getAttribute(String name)
    {
	return get(name);
    }

    public void setAttribute(String name, String value)
    {
	put(name, value);
    }
}
