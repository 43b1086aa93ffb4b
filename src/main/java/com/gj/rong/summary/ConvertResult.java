package com.gj.rong.summary;

/**
 * The one-line summary of a message for the conversation list: its text, whether it is a plain
 * chat text, and the colour to show it in (0 for the default).
 */
public class ConvertResult {
    public final CharSequence content;
    public final boolean isImText;
    public final int color;

    public ConvertResult(CharSequence content, boolean isImText, int color) {
        this.content = content;
        this.isImText = isImText;
        this.color = color;
    }
}
