package com.soltevo.android.utils;

import java.util.HashMap;

/**
 * Raw HashMap subtype used as one list row, its values keyed by name ("filename", "download").
 */
public class RowMap extends HashMap{
	
}
