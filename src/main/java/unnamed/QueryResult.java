/*
 * Holds the flag, value and count that UrlQueryRequester.query fills in.
 */
package unnamed;

public class QueryResult {
	public int flag;
	public int value;
	public int count;
}
