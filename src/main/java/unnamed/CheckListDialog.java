package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowCheckBox1;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowCheckBox2;
import com.qihoo360.mobilesafe.ui.common.layout.CustomListRowCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * List dialog whose rows carry checkboxes, with the checked state kept as a list of row positions.
 * A click toggles the row, records or removes its position and refreshes the adapter.
 * createTitleRow then sets each row's checkbox from that list, so the list, not the reused row
 * views, decides what appears checked.
 */
public final class CheckListDialog extends ListDialog {

    /** 行布局使用 CommonListRowCheckBox1  */
    public static final int STYLE_ONE = 1;

    /** 行布局使用 CommonListRowCheckBox2  */
    public static final int STYLE_TWO = 2;

    /**
     * Holds Integer positions. getCheckedPositions returns this live list, and setCheckedPositions
     * adopts the caller's list instead of copying it.
     */
    private List checkedPositions = new ArrayList();
    private int layoutStyle = STYLE_ONE;

    public CheckListDialog(Context context) {
        super(context);
        initState();
    }

    public CheckListDialog(Context context, int title) {
        super(context, title);
        initState();
    }

    public CheckListDialog(Context context, String title) {
        super(context, title);
        initState();
    }

    private void initState() {
    }

    public List getCheckedPositions() {
        return checkedPositions;
    }

    public void setCheckedPositions(List checkedPositions) {
        this.checkedPositions = checkedPositions;
        adapter.notifyDataSetChanged();
    }

    /**
     * The style is read only when a new row is created, so set it before the list first draws;
     * reused rows keep their class.
     */
    public void setLayoutStyle(int style) {
        layoutStyle = style;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The external listener runs before the toggle, so it sees the row's old checked state.
        super.onItemClick(adapterView, view, i, l);

        final CustomListRowCheckBox row = (CustomListRowCheckBox) view;
        if (row != null) {
            row.toggle();
            boolean isChecked = row.isChecked();
            if (isChecked) {
            	// i is autoboxed to an Integer, which is what contains and indexOf match against
            	// later.
            	checkedPositions.add(i);
            } else {              
            	// indexOf(i) returns an int, so this calls remove by index and deletes the stored
            	// Integer, rather than searching for the value i.
            	checkedPositions.remove(checkedPositions.indexOf(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createTitleRow(int position, View view, ViewGroup container) {
        CustomListRowCheckBox row = null;
        if (view == null) {
            if (layoutStyle == CheckListDialog.STYLE_ONE) {
                row = new CommonListRowCheckBox1(getContext());
            } else if (layoutStyle == CheckListDialog.STYLE_TWO) {
                row = new CommonListRowCheckBox2(getContext());
            }
            row.setClickable(false);
            row.getIconView().setVisibility(View.GONE);
            row.getRightView().setVisibility(View.GONE);
        } else {
            row = (CustomListRowCheckBox) view;
        }

        if (row != null) {
            row.setTitleText(items[position]);
            //判断position是否已选中
            row.setChecked(checkedPositions.contains(position));
        }

        return row;
    }
}
