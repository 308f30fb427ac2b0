/*
 * Keeps a clearable edit text's clear button in step with its content. The button is shown while
 * any text is present and set to GONE, taking no space, once the text is empty. Only onTextChanged
 * does anything; the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo360.mobilesafe.ui.common.edittext.CommonClearableEditText;

public class ClearableTextWatcher implements TextWatcher {
  final CommonClearableEditText editText;

  public ClearableTextWatcher(CommonClearableEditText editText) {
    this.editText = editText;
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() > 0) {
      editText.clearButton.setVisibility(View.VISIBLE);
    } else {
      editText.clearButton.setVisibility(View.GONE);
    }
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void afterTextChanged(Editable s) {
  }
}
