package com.qihoo.mkiller.protocol;

import android.app.Activity;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a licence text whose document names are links. In the text each link is written between
 * the marks 《 and 》 (the marks stay visible); the links are numbered 0, 1, 2 ... in the order they
 * appear, and a click on one calls onProtocolClick with its number. A click on the text outside
 * every link calls onNoProtocolClick with the character offset clicked.
 */
public class DefaultProtocolManager {

    public static final char LINK_OPEN = '\u300a';
    public static final char LINK_CLOSE = '\u300b';

    public static void showProtocol(Activity activity, TextView textView, int textResId,
            IProtocolClickListener listener) {
        if (activity == null || textView == null) {
            return;
        }
        CharSequence text = activity.getText(textResId);
        SpannableString spannable = new SpannableString(text);
        int which = 0;
        int from = 0;
        int length = text.length();
        while (from < length) {
            int open = indexOf(text, LINK_OPEN, from);
            if (open < 0) {
                break;
            }
            int close = indexOf(text, LINK_CLOSE, open + 1);
            if (close < 0) {
                break;
            }
            spannable.setSpan(new ProtocolSpan(which, listener, textView.getLinkTextColors() != null
                    ? textView.getLinkTextColors().getDefaultColor() : textView.getCurrentTextColor()),
                    open, close + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            which++;
            from = close + 1;
        }
        textView.setText(spannable);
        textView.setMovementMethod(new ProtocolMovementMethod(listener));
    }

    private static int indexOf(CharSequence text, char c, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    /** One link of the text; the click goes to the listener with the link's number. */
    static class ProtocolSpan extends ClickableSpan {
        final int which;
        final IProtocolClickListener listener;
        final int color;

        ProtocolSpan(int which, IProtocolClickListener listener, int color) {
            this.which = which;
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onProtocolClick(which);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Sends a tap on a link to the link, and a tap anywhere else in the text to
     * onNoProtocolClick.
     */
    static class ProtocolMovementMethod extends LinkMovementMethod {
        final IProtocolClickListener listener;

        ProtocolMovementMethod(IProtocolClickListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Layout layout = widget.getLayout();
                if (layout != null) {
                    int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                    int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                    if (links.length == 0) {
                        Selection.removeSelection(buffer);
                        if (listener != null) {
                            listener.onNoProtocolClick(offset);
                        }
                        return true;
                    }
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
