/*
 * Adapts an Enumeration to Iterator by forwarding hasNext and next to it. remove is unsupported
 * and always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Convert an Enumeration to an Iterator.
 *
 */
public class EnumerationIterator implements Iterator
{
	private Enumeration enumeration;

	public EnumerationIterator(Enumeration enumeration)
	{
		this.enumeration = enumeration;
	}

	public boolean hasNext()
	{
		return this.enumeration.hasMoreElements();
	}

	public Object next()
	{
		return this.enumeration.nextElement();
	}

	public void remove()
	{
        throw new UnsupportedOperationException("Can't change underlying enumeration"); 
	}
}
