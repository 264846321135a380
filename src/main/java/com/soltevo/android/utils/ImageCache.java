package com.soltevo.android.utils;

import java.util.HashMap;

/**
 * Raw HashMap subtype used as the bitmap cache keyed by url.
 */
public class ImageCache extends HashMap{
	
}
