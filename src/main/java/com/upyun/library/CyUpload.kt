/*
 * Compresses images and uploads them through an UploadCore built from the shared public
 * parameters. compressPicAndUpload points each UploadInfo's path at a compressed temp file made by
 * compressPic, then passes the list to uploadFiles, which makes either the blocking or the
 * background UploadCore call. In non-sync mode both methods return null, and results arrive only
 * through UploadProgress.
 */
package com.upyun.library

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.upyun.library.bean.UploadInfo
import com.upyun.library.bean.UploadRes
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class CyUpload(publicParams: Map<String, String>) {


    private val uploadCore: UploadCore = UploadCore(publicParams)

    interface UploadProgress {
        fun progress(percent: Float)
        fun success(datas: List<UploadRes>)
        fun error(mgs: Pair<String, Int>)
    }

    /**
     * Implements error and progress as no-ops, so a subclass only has to supply success.
     */
    abstract class UploadProgressSimple : UploadProgress {
        override fun error(mgs: Pair<String, Int>) {

        }

        override fun progress(percent: Float) {

        }

    }

    /**
     * 单文件专门回调
     */
    abstract class UploadProgressSingle : UploadProgress {

        /**
         * Forwards only the first result, or null when the list is empty.
         */
        override fun success(datas: List<UploadRes>) {
            success(datas.firstOrNull())
        }

        override fun error(mgs: Pair<String, Int>) {

        }

        override fun progress(percent: Float) {

        }

        abstract fun success(data: UploadRes?)
    }


    /**
     * 提供单文件或多文件同时的上传 [uploadInfos]
     * [isSync] 是否同步,改为 false 则 只返回null 结果在 [UploadProgress] 回调中
     */

    fun uploadFiles(uploadInfos: Array<UploadInfo>, progress: UploadProgress? = null, isSync: Boolean = false): ArrayList<UploadRes>? {
        // The sync branch returns UploadCore's result directly. The other branch starts the upload
        // and returns null at once.
        return if (isSync) {
            uploadCore.uploadFilesSync(uploadInfos.toList(), progress)
        } else {
            uploadCore.uploadFiles(uploadInfos.toList(), progress)
            null
        }
    }


    fun compressPicAndUpload(uploadInfos: Array<UploadInfo>, progress: UploadProgress? = null, isSync: Boolean = false): ArrayList<UploadRes>? {
        // Used only by the background branch. It turns any failure, including a failed
        // compression, into progress.error with code 0.
        val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
            progress?.apply {
                error(Pair(throwable.message ?: "unknown error", 0))
            }
        }
        // Mutates the caller's UploadInfo in place. originPath keeps the old path, and a file that
        // cannot be decoded throws, which ends the whole batch.
        val compressPicFile: (info: UploadInfo) -> UploadInfo = {
            it.originPath = it.path
            it.path = compressPic(it.path) ?: throw Throwable("compress error , this file is not image")
            it
        }
        val uploadAll: (uploadInfo: List<UploadInfo>) -> ArrayList<UploadRes>? = {

            uploadFiles(it.toTypedArray(), progress, isSync)
        }

        // In sync mode files are compressed one after another on the caller's thread, and any
        // thrown error reaches the caller instead of the callback.
        return if (isSync) {
            uploadAll.invoke(uploadInfos.map {
                compressPicFile.invoke(it)
            })
        } else {
            GlobalScope.launch(handler) {
                uploadInfos.map {
                    // Compressions start concurrently, but compressPic locks on this instance, so
                    // they still run one at a time.
                    async {
                        compressPicFile.invoke(it)
                    }
                }.let {
                    // Upload starts only after every compression has finished. isSync is false
                    // here, so the upload is itself asynchronous.
                    uploadAll.invoke(it.awaitAll())

                }

            }
            null
        }

    }

    @Throws(IOException::class)
    fun compressPic(path: String?, maxSide: Int = 2048, quality: Int = 75,
                    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.WEBP
                    ): String? {

        // Returns null for a null path or an image that cannot be decoded. GIF paths come back
        // unchanged without being decoded.
        return synchronized(this) {
            path?.let {
                if (it.endsWith(".gif")) {
                    it
                } else {
                    val bitmap = BitmapFactory.decodeFile(path)
                    if (bitmap == null) {
                        null
                    } else {
                        val widthOrg = bitmap.width
                        val heightOrg = bitmap.height
                        val bmpNew = if (widthOrg <= maxSide && heightOrg <= maxSide) {// 无需处理
                            bitmap
                        } else {
                            Bitmap.createBitmap(bitmap, 0, 0, widthOrg, heightOrg, Matrix().apply {
                                var side = maxSide
                                // Images taller than 7:3 target 75% of their height rather than
                                // maxSide. For example, 1000x3000 gives side 2250 and scale 0.75,
                                // producing 750x2250. A 3000x2000 image instead gets scale
                                // 2048/3000, about 0.683, producing 2048x1365.
                                if (heightOrg / widthOrg.toFloat() > 7f / 3) {// 太长
                                    side = (heightOrg * 0.75).toInt()
                                }
                                val sideMax = max(widthOrg, heightOrg)
                                val scale = side / sideMax.toFloat()
                                postScale(scale, scale)
                            }, true).also { bitmapNew ->
                                if (!bitmap.isRecycled) {// 回收
                                    bitmap.recycle()
                                }
                            }
                        }
                        // The temp name always ends in .webp, whatever compressFormat is passed.
                        File.createTempFile("path", ".webp").let { file ->
                            val fos = FileOutputStream(file)
                            val success = bmpNew.compress(compressFormat, quality, fos)
                            fos.flush()
                            fos.close()
                            bmpNew.recycle()
                            // If encoding fails, the original path is returned, so the caller
                            // uploads the uncompressed file.
                            if (success) {
                                file.absolutePath
                            } else {
                                it
                            }
                        }
                    }
                }
            }
        }
    }

}
