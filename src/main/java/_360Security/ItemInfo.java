/*
 * Plain holder for an item's path, size and last-modified value.
 */
package _360Security;

public class ItemInfo {
    public long lastModified;

    public String path;
    public long size;
}
