package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size the layout gives down to MIN_TEXT_SIZE, until it
 * fits its box.
 */
public class AutoResizeTextView extends TextView {

    static final float MIN_TEXT_SIZE = 6;

    float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // the new text starts from the full size again
        if (maxTextSize > 0) fitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitText(width, height);
    }

    private void fitText(int width, int height) {
        int boxWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int boxHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (boxWidth <= 0 || boxHeight <= 0) return;

        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > MIN_TEXT_SIZE && !fits(paint, size, boxWidth, boxHeight)) size -= 1;
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(TextPaint paint, float size, int boxWidth, int boxHeight) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, boxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        // text too wide for the box wraps onto more lines, so the height check catches it too
        return layout.getHeight() <= boxHeight;
    }
}
