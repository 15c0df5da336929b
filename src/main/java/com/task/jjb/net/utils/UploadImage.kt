package com.task.jjb.net.utils

import android.content.Context
import android.net.Uri
import com.task.jjb.App
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.fragment.me.task.release.bean.UploadImageBean
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Uploads the picked image at uri as one multipart file and hands back the path the server stored
 * it under.
 */
fun uploadImage(context: Context, uri: Uri, success: (url: String) -> Unit) {
    // This throws when the uri cannot be opened. The whole image is read into memory.
    val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    val map: MutableMap<String, RequestBody?> = LinkedHashMap()
    // The key carries the file name into the part header, so the part is sent as field file with
    // filename image.jpg.
    map["file\"; filename=\"image.jpg"] = RequestBody.create(MediaType.parse("image/jpeg"), bytes)
    // This throws when App.instance is null.
    App.instance?.uploadImages(map)!!.applySchedulers()
        .subscribe(object : HttpObserver<BaseResponseEntity<UploadImageBean>>(context, true) {
            override fun success(t: BaseResponseEntity<UploadImageBean>) {
                // Only success is handled here, and failures are left to HttpObserver.
                success(t.data.url)
            }
        })
}
