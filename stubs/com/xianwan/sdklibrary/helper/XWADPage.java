// Stand-in for the xianwan ad-wall SDK's XWADPage: a plain page naming the wall, as no wall content exists on this host (declare it in the manifest).
package com.xianwan.sdklibrary.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class XWADPage extends Activity {
    /** Opens the page from the context given to XWAdSdk.init. */
    public static void jumpToAD(XWADPageConfig config) {
        Intent intent = new Intent(XWAdSdk.appContext, XWADPage.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", config.title);
        XWAdSdk.appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("title"));
        setContentView(text);
    }
}
