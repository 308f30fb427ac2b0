package unnamed;

import android.view.View;

/**
 * Checkable View 的 checked 发生改变监听器
 */
public interface OnCheckedChangedListener {

    /**
     * Called when the checked state of an Checkable has changed.
     *
     * @param view The Checkable view whose state has changed.
     * @param isChecked  The new checked state of view.
     */
    void onCheckedChanged(View view, boolean isChecked);
}
