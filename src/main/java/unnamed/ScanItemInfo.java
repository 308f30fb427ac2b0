/*
 * Declares read-only accessors for an item's id, type, level, title, summary and path.
 */
package unnamed;

public interface ScanItemInfo
{
	int getId();

	int getType();

	int getLevel();

	CharSequence getTitle();

	CharSequence getSummary();

	String getPath();
}
