/*
 * Converts dip to whole pixels with the density read once from the given context.
 */
package com.obmeren.shanxidianli.utils;

import android.content.Context;

/**
 * Converts dip to pixels with the display density of the given context.
 */
public class VoteSubmitTools {
    private final float density;

    public VoteSubmitTools(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int dip2px(float dp) {
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5 px.
        return (int) (dp * density + 0.5f);
    }
}
