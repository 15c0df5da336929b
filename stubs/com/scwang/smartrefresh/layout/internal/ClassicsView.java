// Stand-in for the common part of SmartRefreshLayout 1.x's classic header and footer: a centred text line
// with an arrow drawable on its left, telling the state and the result of the last refresh or load.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsView extends TextView {

    private final String successText;
    private final String failureText;

    public ClassicsView(Context context, int arrowRes, String idleText, String successText, String failureText) {
        super(context);
        this.successText = successText;
        this.failureText = failureText;
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setCompoundDrawablePadding(dp(10));
        setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(arrowRes), null, null, null);
        setText(idleText);
        setMinHeight(dp(60));
    }

    /** Sizes the arrow to a square of the given dp. */
    protected void applyDrawableSize(float dp) {
        Drawable arrow = getCompoundDrawables()[0];
        if (arrow != null) {
            int px = dp(dp);
            arrow.setBounds(0, 0, px, px);
            setCompoundDrawables(arrow, null, null, null);
        }
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }

    protected void showResult(boolean success) {
        setText(success ? successText : failureText);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
