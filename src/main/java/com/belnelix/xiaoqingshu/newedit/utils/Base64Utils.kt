/*
 * Converts between images and base64 data URIs. stringToBitmap decodes the text after the first
 * comma of a data URI into a Bitmap. imageToBase64 first checks that a local file decodes as an
 * image, then reads all of its bytes and prefixes them with a header built from the file
 * extension. The methods share no state.
 */
package com.belnelix.xiaoqingshu.newedit.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.StringBuffer

object Base64Utils {

    fun stringToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Trailing empty pieces are dropped, so an input with no comma, or with nothing after
            // its only comma, has no index 1. That case throws, is caught, and returns null.
            val strings = string.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val bitmapArray: ByteArray
            bitmapArray = Base64.decode(strings[1], Base64.DEFAULT)
            // Bytes that are not an image make the decode return null, which is returned
            // unchanged.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * 将本地图片转为base-64格式
     * @param path 本地图片Path
     * @return base64图片data（data:image/...）, or null when the path is empty or not an image
     */
    @Throws(Exception::class)
    fun imageToBase64(path: String): String? {
        var path = path
        if (TextUtils.isEmpty(path)) {
            return null
        }
        if (path.contains("http://localhost/file://")) {
            path = path.replace("http://localhost/file://", "")
        }
        // Only an image is read: a page may name any path, and other files stay unread.
        val bounds = BitmapFactory.Options()
        // Only the header is parsed and no pixels are allocated; a missing file throws out of this
        // method.
        bounds.inJustDecodeBounds = true
        FileInputStream(path).use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outMimeType == null) {
            return null
        }
        var `is`: InputStream? = null
        var data: ByteArray? = null
        var result = StringBuffer()
        try {
            val file = File(path)
            `is` = FileInputStream(file)
            // The buffer is sized from available() and filled by a single read.
            data = ByteArray(`is`!!.available())
            `is`!!.read(data)
            // NO_WRAP keeps the payload on one line inside the URI.
            val res = Base64.encodeToString(data, Base64.NO_WRAP)
            val fileName = file.name
            val name = file.name
            val index = name.lastIndexOf(".")
            // Takes the text after the last dot, e.g. "a.jpg" gives "jpg"; with no dot, index -1
            // yields the whole name.
            val extension = fileName.substring(index + 1)
            result.append("data:image/").append(extension).append(";base64,").append(res)
        } finally {
            if (`is` != null) {
                try {
                    `is`!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return result.toString()
    }
}
