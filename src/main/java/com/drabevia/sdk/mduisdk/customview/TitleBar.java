/*
 * Builds a title bar in code: a back arrow that closes its Activity, and a single-line title that
 * fills the rest of the width. The color is read once, in the constructor, from the SDK
 * preferences that AdManager.setBackGroundColor writes. A color changed later shows only on bars
 * created after the change.
 */
package com.drabevia.sdk.mduisdk.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.PrefKeys;
import com.drabevia.sdk.mduisdk.ThemeKeys;

/**
 * 任务页标题栏：返回键与居中的标题，底色为任务页主题色。
 */
public class TitleBar extends LinearLayout {
	private final TextView titleView;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		String color = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
				.getString(ThemeKeys.THEME_COLOR, "");
		// An empty or unset value falls back to the built-in color; a stored string that is not a
		// color makes Color.parseColor throw, and the bar is not built.
		setBackgroundColor(Color.parseColor(TextUtils.isEmpty(color) ? "#fc5d0e" : color));
		setGravity(Gravity.CENTER_VERTICAL);
		// Dip values become pixels for the screen density: at density 3, 48 and 12 become 144 and
		// 36.
		setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics()));
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		TextView back = new TextView(context);
		back.setText("〈");
		back.setTextColor(Color.WHITE);
		back.setTextSize(18);
		back.setPadding(padding, 0, padding, 0);
		back.setOnClickListener(v -> {
			// Only an Activity context can be finished; in any other context the tap does nothing.
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		});
		addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// Right padding of three times the arrow's side padding roughly balances the arrow's
		// width, so the text sits near the bar's center.
		titleView.setPadding(0, 0, padding * 3, 0);
		// Width 0 with weight 1 gives the title all the space left after the arrow.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public String getTitle() {
		return titleView.getText().toString();
	}
}
