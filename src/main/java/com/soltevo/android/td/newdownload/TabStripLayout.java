/*
 * Draws the tab strip: a thick indicator under the selected tab that slides and blends toward the
 * next tab as the pager scrolls, a thin border along the whole bottom edge, and vertical dividers
 * between tabs. Colours come from a custom TabColorizer when one is set, or otherwise from a
 * built-in SimpleTabColorizer whose divider colour derives from the theme foreground.
 * onViewPagerPageChanged records the position and fraction and then triggers a redraw.
 */
package com.soltevo.android.td.newdownload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A {@link LinearLayout} used as the tab strip of a {@link TabScrollView}. It draws the
 * selection underline, a bottom border and the dividers between the tabs.
 */
class TabStripLayout extends LinearLayout {
    /**
     * Thickness constants are in dp and are converted to pixels by the display density in the
     * constructor.
     */
    private static final float DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;

    private static final float SELECTED_INDICATOR_THICKNESS_DIPS = 8;

    private static final float DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
    /**
     * A fraction of the strip height, clamped to the range 0 to 1 when drawing.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final int dividerColor;
    private final float dividerHeight;
    private final Paint dividerPaint;

    private final SimpleTabColorizer defaultTabColorizer;

    /**
     * Index of the tab the indicator starts from; together with selectionOffset it places the
     * sliding indicator.
     */
    private int selectedPosition;
    private float selectionOffset;

    private TabColorizer tabColorizer;

    TabStripLayout(final Context context) {
        this(context, null);
    }

    TabStripLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout normally skips onDraw, and without this call nothing in onDraw would
        // appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Used only for the bottom border paint; it keeps the theme foreground RGB with alpha
        // 0x26.
        dividerColor = setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        defaultTabColorizer = new SimpleTabColorizer();
        // The default indicator is a single opaque colour, so every tab gets the same colour.
        defaultTabColorizer.setIndicatorColors(0xFF33B5E5);
        defaultTabColorizer.setDividerColors(setColorAlpha(themeForegroundColor,
                DEFAULT_DIVIDER_COLOR_ALPHA));

        // The cast truncates; for example, a density of 1.5 gives 3 px here and 12 px for the
        // indicator.
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(dividerColor);

        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        selectedIndicatorPaint = new Paint();

        dividerHeight = DEFAULT_DIVIDER_HEIGHT;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
    }

    /**
     * A custom colorizer wins over the defaults until a setSelectedIndicatorColors or
     * setDividerColors call clears it.
     */
    void setTabColorizer(final TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(final int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(final int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * The position and fraction are stored as given and take effect only on the redraw that
     * invalidate schedules.
     */
    void onViewPagerPageChanged(final int position, final float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Clamped to the range 0 to 1 before scaling; with the default 0.5 and a 48 px strip, the
        // dividers are 24 px tall.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final TabColorizer tabColorizer = this.tabColorizer != null
                ? this.tabColorizer
                : defaultTabColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            final View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only mid-scroll and only when a next tab exists, so the last
            // tab never reads past the end.
            if ((selectionOffset > 0f) && (selectedPosition < (getChildCount() - 1))) {
                final int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Blending is skipped when both tabs share a colour, as they do with the
                    // single default colour.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                final View nextTitle = getChildAt(selectedPosition + 1);
                // Edges are linearly interpolated; for example, at offset 0.25, moving from 0–100
                // toward 100–250 gives left 25 and right 137 after truncation.
                left = (int) (((selectionOffset * nextTitle.getLeft())
                        + ((1.0f - selectionOffset) * left)));
                right = (int) (((selectionOffset * nextTitle.getRight())
                        + ((1.0f - selectionOffset) * right)));
            }

            selectedIndicatorPaint.setColor(color);

            // The indicator fills the bottom selectedIndicatorThickness pixels of the strip,
            // spanning left to right.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0.0f, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        final int separatorTop = (height - dividerHeightPx) / 2;
        // Each divider sits on the right edge of its tab, so the last tab gets none.
        for (int i = 0; i < (childCount - 1); i++) {
            final View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Keeps the RGB of color and replaces its alpha; the byte constants used here are positive, so
     * they pass unchanged as alpha.
     */
    private static int setColorAlpha(int color, byte alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(alpha, r, g, b);
    }

    /**
     * ratio weights color1, so a ratio of 1 gives color1; for example, red values 200 and 100 at
     * 0.25 give 125. The result is always opaque, and input alpha is dropped.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio + (Color.blue(color2) * inverseRatio));
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
