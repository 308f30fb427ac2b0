package _360Security;

import java.util.Vector;

/**
 * Extra INI data the cloud sends with a verdict: items and rules, merged into a file's FileInfo.
 */
public class ExtIniBundle {
    private final Vector items = new Vector();
    private final Vector rules = new Vector();

    public Vector<ExtIniItem> items() {
        return this.items;
    }

    public Vector<ExtIniRule> rules() {
        return this.rules;
    }
}
