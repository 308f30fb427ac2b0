/*
 * Holds a View together with a SharedElementMap, item list and EventQueue created for each
 * instance, tied at construction to its FragmentTransition.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public class ViewBundle {
    public View view;
    public SharedElementMap state;
    public ArrayList items;
    public EventQueue events;
    final FragmentTransition parent;

    public ViewBundle(FragmentTransition fragmentTransition) {
        this.parent = fragmentTransition;
        this.state = new SharedElementMap();
        this.items = new ArrayList();
        this.events = new EventQueue();
    }
}
