package com.soltevo.android.td.newdownload;

/**
 * A simple implementation of {@link TabColorizer} which stores a array of colors for the
 * indicators and dividers.
 */
class SimpleTabColorizer implements TabColorizer {
    private int[] indicatorColors;
    private int[] dividerColors;

    @Override
    public final int getIndicatorColor(final int position) {
        // Positions past the end of the array wrap around; e.g. with three colors, position 4 uses
        // index 1.
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public final int getDividerColor(final int position) {
        return dividerColors[position % dividerColors.length];
    }

    void setIndicatorColors(final int... colors) {
        indicatorColors = colors;
    }

    void setDividerColors(final int... colors) {
        dividerColors = colors;
    }
}
