/*
 * Bundles the colors, layout resources and drawable resources used to style the app, with three
 * shared presets. The int constructor derives a "#rrggbb" background string and copies one ARGB
 * value into most color fields. It also swaps in the black icon drawables and the blue header and
 * result layouts. The no-arg constructor keeps only the field initializers, which darkTheme and
 * lightTheme then override in static blocks. Fields are mutable and shared, so changing a preset
 * affects every user of it.
 */
package com.live.admobcleaner;

import android.graphics.Color;
import android.view.WindowManager;

public class ThemeConfig {
	/**
	 * These initializers are the defaults for any field that a constructor or static block leaves
	 * untouched. For example, lightTheme keeps this nativeLayout and hintColor.
	 */
	int primaryColor = 0xff4d4d4d;
	public boolean enabled;
	int accentColor;
	int shadowColor = Color.BLACK;
	int backgroundColor = Color.WHITE;
	int nativeOneImgLayout = R.layout.nativelayout_oneimg;
	int nativeLayout = R.layout.nativelayout;
	int hintColor = Color.WHITE;
	public int grayColor = Color.LTGRAY;
	public int headLayout = R.layout.head;
	public int headLayoutAlt = R.layout.head;
	int sortIcon = R.drawable.sort;
	int searchIcon = R.drawable.scan;
	int doneIcon = R.drawable.succ;
	int appsIcon = R.drawable.style2;
	int colorIcon = R.drawable.palette;
	int settingsIcon = R.drawable.notify;
	public int giftIcon = R.drawable.gift;
	public int giftIcon2 = R.drawable.gift2;
	public int popIcon = R.drawable.pop;
	int listIcon=R.drawable.style;
	int deleteIcon = R.drawable.clean;
	int cleanedIcon = R.drawable.cleaned;
	int infoIcon = R.drawable.info;
	int alpha = 0;
	
	String backgroundHex;
	String textHex;
	int cornerDrawable;
	int itemColor;
	int selectedColor;
	int dividerHeight;
	int cornerDrawable2;
	int disabledColor;
	int itemHeight;
	int titleColor;
	int tintColor;
	int pressedColor;
	int rowDividerColor;
	int selectedDrawable;
	int titleBgColor;
	int borderColor, borderColor2, borderWidth, elevation, subtitleColor;
	boolean hasBorder;
	boolean isDark;

	int itemLayout, resultLayoutNew, itemLayout2;
	int shadowDrawable = R.drawable.shadow_3260;
	int backDrawable = R.drawable.backr_white;
	public int resultLayout;
	
	public ThemeConfig(int hexColor) {
		// Masking with 0x00ffffff drops the alpha byte, so 0xff3f51b5 gives "3f51b5". toHexString
		// omits leading zeros, so 0xff0000ff gives "ff", which the loop below pads to "0000ff".
		backgroundHex = Integer.toHexString(0x00ffffff & hexColor);
		backgroundHex.replace("0x", "");
		final int currentLength = backgroundHex.length(); 
		// pad to six hex digits
		for (int i = 0; i < 6 - currentLength; i ++) {
			backgroundHex = "0" + backgroundHex;
		}
		backgroundHex = "#" + backgroundHex;
		textHex = "#ffffff";
		cornerDrawable = hexColor;
		itemColor = hexColor;
		selectedDrawable = hexColor;
		dividerHeight = 0xfffffffe;
		cornerDrawable2 = hexColor;
		itemHeight = hexColor;
		selectedColor = 0xfffffffe;
		pressedColor = 0xfffffffe;
		titleColor = 0xfffffffe;
		titleBgColor = 0xfffffffe;
		hasBorder = true;
		this.itemLayout = R.layout.item;
		this.itemLayout2 = R.layout.item2_blue;
		
		this.resultLayout = R.layout.head_blue_result;
		this.resultLayoutNew = R.layout.head_blue_result_newlayout;
		
		this.borderColor2 = hexColor;
		this.borderColor = hexColor;
		this.tintColor = hexColor;
		
		this.elevation = 0;
		this.subtitleColor = hexColor;

		// Replaces the default icon drawables from the field initializers with the black icon set.
		this.sortIcon = R.drawable.ic_sort_black_36dp;
		this.listIcon = R.drawable.ic_list_black_36dp;
		this.appsIcon = R.drawable.ic_apps_black_36dp;
		this.colorIcon = R.drawable.ic_color_lens_black_36dp;
		this.settingsIcon = R.drawable.ic_settings_black_36dp;
		this.deleteIcon = R.drawable.ic_delete_black_36dp;
		this.cleanedIcon = R.drawable.ic_delete_black_36dp;
		this.searchIcon = R.drawable.ic_search_black_36dp;
		this.infoIcon = R.drawable.ic_info_outline_black_24dp;
		this.doneIcon = R.drawable.ic_done_black_36dp;
		
		
		this.primaryColor = hexColor;
		this.shadowColor = hexColor;
		this.disabledColor = 0xfffffffe;
		
		this.accentColor = hexColor;
		this.borderWidth = hexColor;

		this.headLayout = R.layout.head_blue;
		this.headLayoutAlt = R.layout.head_blue;
		this.popIcon = R.drawable.popw;
		this.rowDividerColor = hexColor;
	}
	public ThemeConfig() {
		
	}
	/**
	 * Built with the int constructor, so most of its color fields share the value 0xff3f51b5.
	 */
	static ThemeConfig blueTheme = new ThemeConfig(0xff3f51b5);
	

	/**
	 * Starts from the field defaults; the static block below overrides them. Static initializers
	 * run in text order, so that block runs right after this field is assigned.
	 */
	static ThemeConfig darkTheme = new ThemeConfig();
	static {
		darkTheme.backgroundHex = "#353535";
		darkTheme.textHex = "#ffffff";
		darkTheme.cornerDrawable = R.drawable.black;
		darkTheme.itemColor = Color.BLACK;
		darkTheme.itemLayout = R.layout.item_black;
		darkTheme.itemLayout2 = R.layout.item2_black;
		darkTheme.itemHeight = 0xff5f6060;
		darkTheme.cornerDrawable2 = R.drawable.black;
		darkTheme.selectedDrawable = R.drawable.s_black;
		darkTheme.dividerHeight = R.drawable.black;
		darkTheme.selectedColor = 0xff383839;
		darkTheme.pressedColor = 0xff383839;
		darkTheme.titleColor = 0xfffffffe;
		// Read after titleColor is assigned, so both fields hold the same value.
		darkTheme.titleBgColor = darkTheme.titleColor;
		darkTheme.isDark = true;
		darkTheme.borderColor = Color.BLACK;
		darkTheme.borderColor2 = 0xff4d4d4d;
		darkTheme.borderWidth = 0xff383839;
		darkTheme.tintColor = 0xff5f6060;
		darkTheme.elevation = 0;

		darkTheme.disabledColor = 0xff86ac3b;
		darkTheme.accentColor = 0xff303f9f;
		darkTheme.subtitleColor = 0xff9fc426;
		// This later assignment wins, so disabledColor ends up equal to subtitleColor.
		darkTheme.disabledColor = darkTheme.subtitleColor;
		darkTheme.grayColor = Color.LTGRAY;
		darkTheme.headLayout = R.layout.header_black;
		darkTheme.alpha = R.layout.header_black;
		darkTheme.giftIcon = R.drawable.gift_b;
		darkTheme.giftIcon2 = R.drawable.giftb2;

		darkTheme.headLayoutAlt = R.layout.header_black;
		darkTheme.resultLayout = R.layout.header_black_result;
		darkTheme.resultLayoutNew = R.layout.header_black_result_newlayout;
		darkTheme.nativeOneImgLayout = R.layout.nativelayout_black_oneimg;
		darkTheme.nativeLayout = R.layout.nativelayout_black;
		darkTheme.hintColor = 0xff333333;
		darkTheme.rowDividerColor = 0xff383839;
	}
	
	
	
	/**
	 * Built the same way as darkTheme. It is the only preset with enabled set to true and a
	 * nonzero elevation.
	 */
	static ThemeConfig lightTheme = new ThemeConfig();
	static {
		lightTheme.backgroundHex = "#f3f0e6";
		lightTheme.textHex = "#000000";
		lightTheme.titleColor = Color.BLACK;
		lightTheme.titleBgColor = lightTheme.titleColor;
		lightTheme.cornerDrawable = R.drawable.s_corner;
		lightTheme.itemColor = Color.BLACK;
		lightTheme.itemLayout = R.layout.item;
		lightTheme.itemLayout2 = R.layout.item2;
		// itemHeight takes the WRAP_CONTENT layout constant here instead of a color value.
		lightTheme.itemHeight = WindowManager.LayoutParams.WRAP_CONTENT;
		lightTheme.cornerDrawable2 = R.drawable.s_corner;
		lightTheme.dividerHeight = R.drawable.s_corner;
		lightTheme.selectedDrawable = R.drawable.s_corner2;
		lightTheme.selectedColor = 0xfffbfaf8;
		lightTheme.pressedColor = 0xfffbfaf8;
		lightTheme.enabled = true;

		lightTheme.borderColor = Color.BLACK;
		lightTheme.borderColor2 = 0xfffffffe;
		lightTheme.borderWidth = 0xfffffffe;
		lightTheme.elevation = 8;
		lightTheme.disabledColor = 0xff86ac3b;
		lightTheme.accentColor = 0xff303f9f;
		lightTheme.resultLayout = R.layout.head_blue_result;
		lightTheme.resultLayoutNew = R.layout.head_blue_result_newlayout;
		
		lightTheme.subtitleColor = 0xff9fc426;
		lightTheme.disabledColor = lightTheme.subtitleColor;
		lightTheme.headLayout = R.layout.head;
		lightTheme.headLayoutAlt = R.layout.head;
		
		// Read after subtitleColor is assigned, so rowDividerColor, disabledColor and
		// subtitleColor all share one value.
		lightTheme.rowDividerColor = lightTheme.subtitleColor;
		lightTheme.backgroundColor = 0xfffbfaf8;
		lightTheme.backDrawable = R.drawable.backr_black;
	}

}
