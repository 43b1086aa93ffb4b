/*
 * Edit text that drives a clear button supplied from outside. Once bound, tapping the button
 * empties the text. A text watcher then shows the button only while the text is non-empty. Before
 * binding, the field behaves as a plain edit text.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

public class BindClearEditText extends AppCompatEditText {

    private ImageView clearButton;

    public BindClearEditText(Context context) {
        super(context);
    }

    public BindClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the button's starting visibility from the current text, because the watcher reacts only
     * to later edits. Each call adds another watcher, and every watcher reads the latest bound
     * button.
     */
    public void bindClearButton(ImageView clearButton) {
        this.clearButton = clearButton;
        this.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so afterTextChanged fires and hides the button.
                setText("");
            }
        });
        if (getText().length() <= 0) {
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
        watchTextChanges();
    }

    private void watchTextChanges() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (clearButton != null) {
                    if (editable.length() <= 0) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
