/*
 * Web view client that makes a CommonWebView refresh its state at each navigation step: page start
 * and finish, every loaded resource, history updates, load errors and URL-override checks. Each
 * override refreshes first, prints and swallows any exception, and then always calls the
 * superclass method, so the default behaviour stays the same.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.mobilesafe.ui.common.other.CommonWebView;

public class CommonWebViewClient extends WebViewClient {
  /**
   * Fires for every resource a page loads, so refreshState can run many times for a single page.
   */
  @Override public void onLoadResource(WebView view, String url) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onLoadResource(view, url);
  }

  /**
   * Runs whenever a URL is added to the history, including on reloads.
   */
  @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.doUpdateVisitedHistory(view, url, isReload);
  }

  @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onPageStarted(view, url, favicon);
  }

  @Override public void onPageFinished(WebView view, String url) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onPageFinished(view, url);
  }

  /**
   * Takes the older error callback signature, which gives an error code, a description and the
   * failing URL.
   */
  @Override public void onReceivedError(WebView view, int errorCode,
      String description, String failingUrl) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  /**
   * Returns the superclass result, so the refresh here never changes whether the web view loads
   * the URL itself.
   */
  @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
    try {
      if (view instanceof CommonWebView) {
        CommonWebView commonWebView = (CommonWebView) view;
        commonWebView.refreshState(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return super.shouldOverrideUrlLoading(view, url);
  }
}
