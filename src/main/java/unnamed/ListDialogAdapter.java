package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter that reads the owning ListDialog's arrays on every call, so it always reflects the
 * current items and icons. Item ids are simply the positions, a null items array gives zero rows,
 * and a non-null icons array switches every row to the icon layout.
 */
class ListDialogAdapter extends BaseAdapter {
    final ListDialog owner;

    ListDialogAdapter(ListDialog owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.items == null ? 0 : owner.items.length;
    }

    @Override
    public Object getItem(int position) {
        return owner.items == null ? null : owner.items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        return owner.icons != null ?
                owner.createIconRow(position, view, container) :
                owner.createTitleRow(position, view, container);
    }
}
