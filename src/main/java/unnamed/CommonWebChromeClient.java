/*
 * Chrome client that passes web view events on to CommonWebView when the view is one. Progress
 * changes and new page titles make that view refresh its state. JavaScript prompts are offered to
 * it first, and the default handling runs only if it does not return true. Exceptions from these
 * calls are printed and swallowed, so each callback still completes.
 */
package unnamed;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.qihoo360.mobilesafe.ui.common.other.CommonWebView;

public class CommonWebChromeClient extends WebChromeClient {
  // onProgressChanged是每次加载进度变化都会触发的回调
  @Override public void onProgressChanged(WebView view, int newProgress) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onProgressChanged(view, newProgress);
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message,
      String defaultValue, JsPromptResult result) {
    // Returning true tells the web view that the prompt was handled, so the default prompt
    // handling is skipped.
    boolean ret = false;
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        ret = commonWebView.handleJsPrompt(view, url, message, defaultValue, result);
      }
      if (ret) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return super.onJsPrompt(view, url, message, defaultValue, result);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
