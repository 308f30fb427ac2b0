package unnamed;

import android.widget.Checkable;

/**
 * 可改变选中状态的 view.
 */
public interface CheckableView extends Checkable {

    /**
     * 设置监听器，当 checked 发生改变时，会调用监听器的 onCheckedChanged 方法
     */
    void setOnCheckedChangedListener(OnCheckedChangedListener l);
}
