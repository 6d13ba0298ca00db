/*
 * Uploads local files in two phases: files are grouped by token, each group is signed by posting a
 * JSON list of file descriptions (MD5-based key, MIME type, size), and each returned signature is
 * then sent as a multipart form upload with the file attached. The blocking pipeline is
 * uploadFilesSync, and the other entry points wrap it, the async ones running it on the IO
 * dispatcher. Callers hear back through the progress callback: a per-file fraction, one error, or
 * success with all results.
 */
package com.upyun.library

import android.os.Build
import com.alibaba.fastjson.JSON
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.result.Result
import com.upyun.library.bean.FileType
import com.upyun.library.bean.MimeType
import com.upyun.library.bean.SignatureReq
import com.upyun.library.bean.UploadInfo
import com.upyun.library.bean.UploadRes
import com.upyun.library.bean.UploadSignature
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.nio.file.Files
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * publicParams are sent as request headers on every signature request.
 */
class UploadCore(val publicParams: Map<String, String>) {

    companion object {
        private const val URL_SIGNATURE = "https://api.upload-service.example/resource/v2/signature"
        private const val URL_UPYUN = "https://v0.api.upyun.com/"
    }

    fun uploadFileSync(
        uploadFile: UploadInfo,
        progress: CyUpload.UploadProgress?
    ): UploadRes? {
        // A null list means signing failed. The first result is returned, and exceptions from
        // uploading propagate to the caller.
        val versList = uploadFilesSync(arrayListOf(uploadFile), progress)
        versList?.let {
            return it.firstOrNull()
        }
        return null
    }

    fun uploadFile(
        uploadFile: UploadInfo,
        progress: CyUpload.UploadProgress?
    ) {
        uploadFiles(arrayListOf(uploadFile), progress)
    }

    fun uploadFiles(
        uploadInfoList: List<UploadInfo>,
        progress: CyUpload.UploadProgress?
    ) {
        // Any exception escaping the pipeline, such as a failed upload, reaches progress.error
        // with code 0 and a fixed fallback message when it has none.
        val uncaughtExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                progress?.error(Pair(exception.message ?: "未知错误", 0))
            }
        }
        // Returns at once. The launched job is not bound to any caller scope.
        GlobalScope.launch(uncaughtExceptionHandler) {
            withContext(Dispatchers.IO) {
                uploadFilesSync(uploadInfoList, progress)
            }
        }
    }

    fun uploadFilesSync(
        uploadInfoList: List<UploadInfo>,
        progress: CyUpload.UploadProgress?
    ): ArrayList<UploadRes>? {
        // Files sharing a token are signed in one request
        val sigtureMap = HashMap<String, ArrayList<UploadInfo>>()
        // Example: tokens A, B, A make two groups, so two signature requests are sent, one
        // covering two files. Results follow HashMap group order, not necessarily input order.
        for (it in uploadInfoList) {
            val list = sigtureMap[it.token] ?: ArrayList()
            list.add(it)
            sigtureMap[it.token] = list
        }
        val signaturesList =
            ArrayList<List<UploadSignature>?>(sigtureMap.map {
                val (signatures, code) = sigtures(it.value, it.key)
                if (code != 200) {
                    progress?.error(Pair("signatures error code: $code", code))
                    // map is inline, so this returns from uploadFilesSync itself: one failed group
                    // reports an error, and no file is uploaded.
                    return null
                }
                signatures
            })

        var uploadedCount = 0.0f
        val result = ArrayList<UploadRes>()
        val versList =
            ArrayList<List<UploadRes>?>(signaturesList.map {
                it?.map {
                    val (result, signature) = upload(it)
                    val (_, res, _) = result
                    if (res.statusCode == 200) {
                        // The fraction is over all input files. With 4 files, the second success
                        // reports 0.5.
                        progress?.progress(++uploadedCount / uploadInfoList.size)
                        UploadRes(
                            signature.successUrl,
                            signature.localPath,
                            signature.originPath
                        )
                    } else {
                        // A non-200 upload aborts the remaining uploads, and success is never
                        // reported.
                        throw Throwable("upload error ${result.third.get()}")
                    }
                }
            })
        // Flattens the per-group results into one list, skipping null groups.
        for (reslist in versList) {
            reslist?.let {
                result.addAll(it)
            }
        }
        progress?.success(result)
        return result
    }


    @Throws(IOException::class)
    fun upload(signature: UploadSignature): Pair<Triple<Request, Response, Result<String, FuelError>>, UploadSignature> {
        var request = Fuel.upload(signature.url)
        // Signature headers are applied first, then the multipart Content-Type.
        request.header(signature.headers).header(
            "Content-Type",
            "multipart/form-data; boundary=${UUID.randomUUID()}"
        )
        // Each form field becomes an inline part, with the map value as content and the key as
        // part name.
        val paramsList = ArrayList<InlineDataPart>(signature.formData.map {
            InlineDataPart(it.value, it.key, contentType = "")
        })
        val file = File(signature.localPath)
        // The file part is named by the signature, with "blob" as its filename.
        val fileData = FileDataPart(file, signature.name, "blob")
        // Blocks until the response arrives.
        val data = request.add(*paramsList.toTypedArray(), fileData).responseString()
        return Pair(data, signature)
    }

    @Throws(Throwable::class)
    fun sigtures(
        signatureReqs: List<UploadInfo>,
        token: String
    ): Pair<List<UploadSignature>?, Int> {
        // One request entry per file, in input order, which the index matching below relies on.
        val sigs = ArrayList<SignatureReq>(signatureReqs.map {
            toSignature(it)
        })
        val json = JSON.toJSONString(sigs)
        val request =
            Fuel.post(URL_SIGNATURE).jsonBody(json).header(publicParams)
                .appendHeader("Authorization", "_token $token").responseString()
        val (_, _, result) = request
        // Throws if the request itself failed.
        val text = result.get()
        val res = JSON.parseObject(text)
        val code = res.getIntValue("code")
        // The code comes from the JSON body, not the HTTP status.
        if (code != 200) return Pair(null, code)
        val array = res.getJSONArray("data")
        val list = array.toJavaList(UploadSignature::class.java)

        list?.also {
            // Signatures are matched to files by position, copying back the local and origin paths
            // the upload step needs.
            it.forEachIndexed { index, uploadSignature ->
                uploadSignature.localPath = signatureReqs[index].path
                uploadSignature.originPath = signatureReqs[index].originPath
            }
        }
        return Pair(list, code)
    }

    @Throws(Throwable::class)
    private fun toSignature(uploadInfo: UploadInfo): SignatureReq {
        val path = uploadInfo.path
        val mime = mimeOf(path)
        val file = File(path)
        val md5 = md5(file.readBytes())
        // Example: businessId 42 and a PNG give "42/<32 hex chars>.png", so identical content
        // yields the same key. The whole file is read into memory for hashing.
        val key = "${uploadInfo.businessId}/${md5}.${mime.ext}"

        // The second field is the top-level MIME type, e.g. "image" from "image/png".
        return SignatureReq(
            uploadInfo.business,
            mime.mime.split("/").firstOrNull(),
            key,
            md5,
            uploadInfo.path,
            mime.mime,
            file.length(),
            uploadInfo.originPath
        )
    }

    private val hexDigits = charArrayOf(
        '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f'
    )

    private fun md5(bytes: ByteArray): String {
        val res = CharArray(32) { '0' }
        val instance = MessageDigest.getInstance("MD5")
        instance.update(bytes)
        val byteArray = instance.digest()
        var k = 0
        // Writes each of the 16 digest bytes as two lowercase hex chars, high nibble first. Byte
        // 0xA3 becomes "a3".
        for (i in 0..15) {
            val b = byteArray[i]
            res[k++] = hexDigits[b.toInt().ushr(4) and 0xf]
            res[k++] = hexDigits[b.toInt() and 0xf]
        }
        return String(res)
    }

    private fun mimeOf(path: String): MimeType {
        val ext = File(path).extension
        val file = FileMimeType(path)
        // A non-null FileMimeType result wins, and system probing is skipped.
        file.mimeType?.let {
            return it
        }
        val uriFile = File(path)
        val uri = uriFile.toURI()
        // Files.probeContentType needs API 26, so older devices ask a URL connection for the
        // content type.
        val mime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.probeContentType(uriFile.toPath())
        } else {
            uri.toURL().openConnection().contentType
        }
        mime?.let {
            // Only JPEG, PNG, GIF and WebP get their own file type. Every other MIME type counts
            // as text.
            val type = when (it) {
                "image/jpeg" -> FileType.CYMimeTypeFileTypeJpg
                "image/png" -> FileType.CYMimeTypeFileTypePng
                "image/gif" -> FileType.CYMimeTypeFileTypeGif
                "image/webp" -> FileType.CYMimeTypeFileTypeWebp
                else -> FileType.CYMimeTypeFileTypeText
            }
            return MimeType(it, ext, type)
        }
        // Fallback when no MIME type is found: "application" has no slash, so it is also the
        // top-level type sent for signing.
        return MimeType("application", ext, FileType.CYMimeTypeFileTypeText)
    }
}
