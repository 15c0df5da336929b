// Stand-in for the Yw task-wall SDK's YwSDK_WebActivity: a plain page naming the wall (and the ad asked for), as no wall content exists on this host (declare it in the manifest).
package com.component.dly.xzzq_ywsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class YwSDK_WebActivity : Activity() {

    companion object {
        fun open(context: Context) = open(context, null)

        fun open(context: Context, adId: String?) {
            val intent = Intent(context, YwSDK_WebActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("adId", adId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adId = intent.getStringExtra("adId")
        setContentView(TextView(this).apply { text = if (adId == null) "Yw task wall" else "Yw task wall: $adId" })
    }
}
