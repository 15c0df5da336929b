/*
 * Holds the key for the task page color, which AdManager writes and TitleBar reads.
 */
package com.drabevia.sdk.mduisdk;

/**
 * 任务页配色的键（存于 PrefKeys.PREFS_NAME）。
 */
public final class ThemeKeys {
	/** 状态栏与标题栏颜色，如 "#fc5d0e" */
	public static final String THEME_COLOR = "theme_color";

	private ThemeKeys() {
	}
}
