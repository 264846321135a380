/*
 * Exposes the app's Transparent style resource id under a fixed class name.
 */
package com.soltevo.android.res2;

import com.soltevo.android.dd.R;

/**
 * Style resource IDs.
 */
public final class StyleIds {
    public static final int Transparent = R.style.Transparent;
}
