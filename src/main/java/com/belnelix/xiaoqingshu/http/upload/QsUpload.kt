/*
 * Sends local images to the upload service through one shared CyUpload client, built when the
 * object is first used with device, screen size, app version and network type fields. Each method
 * reads the saved token, wraps each path in an UploadInfo tagged with a business name and work id,
 * and hands the array to compressPicAndUpload. The Sync variants pass an extra true flag, and one
 * of them returns the result list.
 */
package com.belnelix.xiaoqingshu.http.upload

import com.belnelix.xiaoqingshu.db.sp.SPClient
import com.belnelix.xiaoqingshu.utils.NetworkUtil
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.upyun.library.CyUpload
import com.upyun.library.CyUpload.UploadProgress
import com.upyun.library.bean.UploadInfo
import com.upyun.library.bean.UploadRes

object QsUpload {
	val WORK_BUSINSS = "qingshu"
	val ASSETS_BUSINSS = "assets"
	val cyUpload: CyUpload
	
	/**
	 * Runs once on first access, so the identity values are read only at that moment.
	 */
	init {
		val idents = hashMapOf(
			"device" to "Android",
			"w" to UIUtils.getScreenWidth().toString(),
			"h" to UIUtils.getScreenHeight().toString(),
			"version" to NetworkUtil.getAppVersionName(),
			"nettp" to NetworkUtil.getNetTypeName()
		)
		cyUpload = CyUpload(idents)
	}
	
	fun uploadWorkImage(path: String, workId: Int, progress: UploadProgress) {
		val token = SPClient.getString("token", "")
		cyUpload.compressPicAndUpload(
			arrayOf(UploadInfo(WORK_BUSINSS, workId.toString(), token, path)),
			progress
		)
	}
	
	fun uploadWorkImage(path: List<String>, workId: String, progress: UploadProgress) {
		// An empty list reports success with an empty result and never calls the uploader.
		if (path.isEmpty()) {
			progress.success(arrayListOf())
			return
		}
		val token = SPClient.getString("token", "")
		val images = path.map { UploadInfo(WORK_BUSINSS, workId, token, it) }
		cyUpload.compressPicAndUpload(images.toTypedArray(), progress)
	}
	
	fun uploadWorkImageSync(path: String, workId: Int, progress: CyUpload.UploadProgress) {
		// Delegates to the String overload below, so any exception it throws reaches
		// progress.error.
		uploadWorkImageSync(path, workId.toString(), progress)
	}
	
	fun uploadWorkImageSync(path: List<String>, workId: String, progress: UploadProgress?): ArrayList<UploadRes> {
		val token = SPClient.getString("token", "")
		val images = path.map { UploadInfo(WORK_BUSINSS, workId, token, it) }
		// The !! throws NullPointerException if the uploader returns null.
		return cyUpload.compressPicAndUpload(images.toTypedArray(), progress, true)!!
	}
	
	fun uploadWorkImageSync(path: String, workId: String, progress: UploadProgress) {
		try {
			val token = SPClient.getString("token", "")
			cyUpload.compressPicAndUpload(
				arrayOf(UploadInfo(WORK_BUSINSS, workId, token, path)),
				progress,
				true
			)
		} catch (e: Exception) {
			// An exception becomes an error callback carrying its message, or the fixed fallback
			// text, with code 0.
			progress.error(Pair(e.message ?: "未知错误", 0))
		}
	}
	
	fun uploadAssets(path: String, progress: UploadProgress) {
		val token = SPClient.getString("token", "")
		// Asset uploads carry an empty work id.
		cyUpload.compressPicAndUpload(
			arrayOf(UploadInfo(ASSETS_BUSINSS, "", token, path)),
			progress
		)
	}
	
}
