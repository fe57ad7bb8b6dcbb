/*
 * Extends SeekBarBase to paint one text glyph per value in marks, on top of whatever the base
 * class draws. setMarks replaces the list and setMarkColor recolors markPaint, and both invalidate
 * so that onDraw runs again. onDraw maps each mark to an x position along the track width left
 * after padding.
 */
package dev.ellenex.osmosis.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

import unnamed.EmptyList;
import unnamed.SeekBarBase;
import unnamed.CharUtil;

/**
 * A seek bar that draws non-interactive mark glyphs at given progress positions,
 * centered vertically on the track.
 */
public final class HighlightSeekBar extends SeekBarBase {
    public final Paint markPaint;

    public HighlightSeekBar(Context context) {
        this(context, null);
    }

    public HighlightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Text paint used to draw the mark glyphs ourselves.
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setTextAlign(Paint.Align.CENTER);
        // Size is 15 scaled pixels, so the glyph follows the user's font scale as well as the
        // screen density.
        markPaint.setTextSize(15f * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Positions of the marks, in the seek bar's progress units. */
    public List<Integer> marks = EmptyList.INSTANCE;

    public final List<Integer> getMarks() {
        return marks;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int max = getMax();
        // Drawing stops when max is zero or negative, because the mark/max ratio below would have
        // no meaning.
        if (max <= 0 || marks.isEmpty()) return;

        float trackLeft = getPaddingLeft();
        float usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (usableWidth <= 0) return;

        float centerY = getHeight() / 2f;
        // ascent is negative, so this moves the baseline down by about half the glyph height. For
        // example, ascent -14 and descent 4 give textY = centerY + 5, which puts the glyph's
        // visual middle on the track center.
        float textY = centerY - (markPaint.descent() + markPaint.ascent()) / 2f;

        for (Number markNumber : marks) {
            int mark = markNumber.intValue();
            // Float division keeps fractions, so with max 200 a mark of 50 gives 0.25. Integer
            // division would turn every mark below max into 0. The ratio then goes through
            // CharUtil.coerceInFloat with bounds 0 and 1.
            float fraction = CharUtil.coerceInFloat(((float)mark) / max, 0f, 1f);
            // For a fraction of 0.25, left padding 16 and usable width 400, centerX is 16 + 100 =
            // 116.
            float centerX = trackLeft + fraction * usableWidth;

            String text = "\uD83D\uDD36"; //diamond emoji
            canvas.drawText(text, centerX, textY, markPaint);
        }
    }

    public final void setMarkColor(int color) {
        markPaint.setColor(color);
        invalidate();
    }

    public final void setMarks(List<Integer> marks) {
        this.marks = marks;
        invalidate();
    }
}
