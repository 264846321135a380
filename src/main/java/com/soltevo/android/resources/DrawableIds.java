package com.soltevo.android.resources;

import com.soltevo.android.dd.R;

/**
 * Drawable ids used by the file browser. The numbered ones equal res2.DrawableIds; the menu icons
 * that have no number there are taken from the generated R class.
 */
public final class DrawableIds {

	/**
	 * These hard-coded ids must equal the generated values. Regenerating resources can shift them,
	 * but not the R references below.
	 */
	public final static int folder_plain = 0x7f02006f;
	public final static int ic_menu_forward = 0x7f020078;
	public final static int ic_menu_refresh = 0x7f02007a;
	public final static int ic_menu_account_list = R.drawable.ic_menu_account_list;
	public final static int ic_menu_archive = R.drawable.ic_menu_archive;
	public final static int ic_menu_search = R.drawable.ic_menu_search;
}
