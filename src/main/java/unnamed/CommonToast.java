/*
 * A toast whose view is inflated from a custom layout that holds one message text view. makeToast
 * builds the toast, sets its text and duration, and returns it without showing it, so callers must
 * still call show. The overload that takes a resource id looks up the text first and then
 * delegates.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.mkiller.R;

public class CommonToast extends Toast {

  public CommonToast(Context context) {
    super(context);
  }

  public static CommonToast makeToast(Context context,
      CharSequence text, int duration) {
    CommonToast result = new CommonToast(context);
    LayoutInflater inflate = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflate.inflate(R.layout.common_toast, null);
    TextView message = (TextView) view.findViewById(R.id.common_toast_message);
    message.setText(text);
    result.setView(view);
    result.setDuration(duration);
    return result;
  }

  public static CommonToast makeToast(Context context, int resId, int duration) {
    return makeToast(context, context.getResources().getText(resId), duration);
  }
}
