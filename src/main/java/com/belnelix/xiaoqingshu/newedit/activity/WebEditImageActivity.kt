/*
 * Lets a web page crop an image inside a masked view and receive the result as a local address.
 * open copies the mask, size, path and transform fields of the page's JSON into the intent, along
 * with the whole JSON and the callback name. initData sizes the view to the screen width and loads
 * the image. With no path, it instead opens a one-photo gallery picker, whose result re-enters
 * initData with the chosen path. The Done button saves the view's rendering, compresses it and
 * posts a WebAcEvBean on EventBus with the callback name. Failures and an empty pick are posted
 * the same way.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.glide.ImageLoader
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry
import com.belnelix.xiaoqingshu.utils.FilePathUtils
import com.belnelix.xiaoqingshu.utils.MD5Util
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.belnelix.xiaoqingshu.utils.luban.Luban
import com.belnelix.xiaoqingshu.view.DrawableTextView
import com.belnelix.xiaoqingshu.webview.bean.WebAcEvBean
import kotlinx.android.synthetic.main.activity_web_edit_image.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.greenrobot.eventbus.EventBus

class WebEditImageActivity : BaseActivity(){


    companion object{

        /**
         * Most of these keys are also the field names read from the page's JSON in open.
         */
        private const val INTENT_TRANSFORMABLE = "transformable"
        private const val INTENT_TRANSFORM = "transform"
        private const val INTENT_WIDTH = "width"
        private const val INTENT_HEIGHT = "height"
        private const val INTENT_PATH = "path"
        private const val INTENT_MASK = "mask"
        private const val INTENT_FUNNAME = "funname"
        private const val INTENT_ALLDATA = "alldata"

        fun open(context: Context, json: String , funName : String){
            // Parsing throws before any activity starts if json is not a JSON object text.
            val jsonObject = JSON.parseObject(json)
            val mask = jsonObject.getString(INTENT_MASK)
            val height = jsonObject.getInteger(INTENT_HEIGHT)
            val width = jsonObject.getInteger(INTENT_WIDTH)
            val path = jsonObject.getString(INTENT_PATH)
            val transform = jsonObject.getString(INTENT_TRANSFORM)
            val intent = Intent(context, WebEditImageActivity::class.java)
            intent.putExtra(INTENT_WIDTH, width)
            intent.putExtra(INTENT_HEIGHT, height)
            intent.putExtra(INTENT_ALLDATA , json)
            intent.putExtra(INTENT_PATH, path)
            intent.putExtra(INTENT_TRANSFORM, transform)
            intent.putExtra(INTENT_FUNNAME , funName)
            intent.putExtra(INTENT_MASK , mask)
            context.startActivity(intent)
        }
    }

    override fun customTitle(
        dtvBack: DrawableTextView?,
        dtvTitle: DrawableTextView?,
        dtvMore: DrawableTextView?
    ) {
        super.customTitle(dtvBack, dtvTitle, dtvMore)

        dtvTitle?.run {
            setText("裁剪图片")
        }

        dtvMore?.run {
            setText("完成")

            setOnClickListener {

                img.transfrom

                val jsonObject = JSONObject()
                // The selection box is switched off before capture, so only the masked image is
                // rendered into the bitmap.
                img.setDrawBox(false)
                img.isDrawingCacheEnabled = true
                img.buildDrawingCache()
                val drawingCache = img.drawingCache
                // The file is named by the MD5 of the source path, so cropping the same source
                // again overwrites the earlier output.
                val file = File(FilePathUtils.getCachePath() + "/" + MD5Util.md5(intent.getStringExtra(INTENT_PATH)) + ".jpg")
                var fos = FileOutputStream(file)
                val baos = ByteArrayOutputStream()
                // Quality 100 leaves size reduction to the Luban step that follows. Its result
                // path s is what the page receives.
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                fos.write(baos.toByteArray())
                fos.close()
                val s = Luban.with(this@WebEditImageActivity).load(file).get()

                // Frees the cached bitmap once its bytes are on disk.
                img.destroyDrawingCache()

                jsonObject["path"] = "http://localhost/${Uri.fromFile(File(s))}"

                val webAcEvBean = WebAcEvBean(jsonObject.toJSONString())

                // The callback name tells the receiver which page function to answer.
                webAcEvBean.funName = intent.getStringExtra(INTENT_FUNNAME)

                EventBus.getDefault().post(webAcEvBean)
                finish()
            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_web_edit_image
    }

    override fun initView() {
    }

    override fun initData(intent: Intent) {

        // Posting to the view defers the work until the view is attached, so its layout params
        // exist when they are changed.
        img.post {

            try{
                intent.getBooleanExtra(INTENT_TRANSFORM, false)
                val path = intent.getStringExtra(INTENT_PATH)
                if (path == null){
                    // Type 12 with exactly one photo. The picker's result arrives in
                    // onActivityResult below.
                    GalleryBuilder.from(this@WebEditImageActivity)
                        .type(12)
                        .minPickPhoto(1)
                        .maxPickPhoto(1)
                        .usedByCompress(null)
                        .toImage(null)
                        .start()
                }else{
                    val mask = intent.getStringExtra(INTENT_MASK)
                    val w = intent.getIntExtra(INTENT_WIDTH, 0)
                    val h = intent.getIntExtra(INTENT_HEIGHT, 0)
                    val screenWidth = UIUtils.getScreenWidth()
                    val layoutParams = img.layoutParams
                    layoutParams.width = screenWidth
                    // Keeps the requested aspect ratio at full screen width. For example, a 750 by
                    // 1000 request on a 1080-pixel screen gives 1080 / 750 × 1000 = 1440 pixels
                    // high.
                    layoutParams.height =(screenWidth.toFloat() / w.toFloat() * h).toInt()
                    img.layoutParams = layoutParams
                    img.let {
                        ImageLoader.loadImageNoType(this@WebEditImageActivity , path , img)
                        img.setMask(mask)
                        img.setIsScroll(true)
                    }
                }
            }catch (e : Exception){
                // Reports the failure together with the page's full request JSON, then closes the
                // screen.
                val webAcEvBean = WebAcEvBean()
                webAcEvBean.funName = intent.getStringExtra(INTENT_FUNNAME)
                webAcEvBean.errorMsg = e.message
                webAcEvBean.requestData = intent.getStringExtra(INTENT_ALLDATA)
                finish()
                EventBus.getDefault().post(webAcEvBean)
            }


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // An empty pick posts an empty JSON object with no callback name set and closes without
        // cropping.
        if (data == null || data.getSerializableExtra("photos") == null){
            EventBus.getDefault().post(WebAcEvBean(JSONObject().toJSONString()))
            finish()
            return
        }else{
            val mPhotos = data.getSerializableExtra("photos") as List<PhotoEntry>
            when (requestCode) {
                12 -> {
                    intent.putExtra(
                        INTENT_PATH,
                        "http://localhost/" + "file://${mPhotos[0].path}"
                    )
                    initData(intent)
                }
            }
        }
    }

}
