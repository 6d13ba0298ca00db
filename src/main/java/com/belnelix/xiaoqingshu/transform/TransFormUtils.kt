/*
 * Builds an image-URL suffix for a layout transform by running a bundled JavaScript routine in a
 * J2V8 runtime, and adds helpers for 3×3 matrix math and URL cleanup. transform2Imgsuffix packs
 * scale, sizes and translate into JSON and runs the script, which getJsCode reads from assets once
 * and keeps in the shared mStringBuffer. It then returns the result's suffix field.
 */
package com.belnelix.xiaoqingshu.transform

import android.graphics.Matrix

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Transform
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Translate
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array

class TransFormUtils {
    companion object {
        /**
         * Holds the script text for the life of the process; empty means it has not been loaded
         * yet.
         */
        private var mStringBuffer = StringBuffer()

        //矩阵相乘
        fun multiplication(v1: FloatArray, v2: FloatArray): FloatArray{
            return floatArrayOf(v1[0] * v2[0] + v1[1] * v2[3] + v1[2] * v2[6],
                    v1[0] * v2[1] + v1[1] * v2[4] + v1[2] * v2[7],
                    v1[0] * v2[2] + v1[1] * v2[5] + v1[2] * v2[8],
                    v1[3] * v2[0] + v1[4] * v2[3] + v1[5] * v2[6],
                    v1[3] * v2[1] + v1[4] * v2[4] + v1[5] * v2[7],
                    v1[3] * v2[2] + v1[4] * v2[5] + v1[5] * v2[8],
                    v1[6] * v2[0] + v1[7] * v2[3] + v1[8] * v2[6],
                    v1[6] * v2[1] + v1[7] * v2[4] + v1[8] * v2[7],
                    v1[6] * v2[2] + v1[7] * v2[5] + v1[8] * v2[8])
        }

        // 获取matrix的值，是个长度为9的矩阵：
        //  (   scalex  0   translatex  )
        //  ( 0   scaley translatey      )          scalex scaleY translateX translateY 有用参数
        //  (   0   0    1      )
        fun getValue(matrix: Matrix): FloatArray {
            val matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
            return matrixValues
        }

        /**
         * 由imgsize 和一矩阵生成 锐化后缀参数
         */
        fun transform2Imgsuffix(imgSize: IntArray, transform: Transform?): String{
            // A null scale makes the scale test false, so such a transform still goes through the
            // script.
            if(transform == null || transform.size == null || (transform.scale?.x == 1f && transform.translate?.x == 0f && transform.translate?.y == 0f)){
                return ""
            }
            val jsonO = JSONObject()
            jsonO.put("scale", transform.scale)
            jsonO.put("layoutSize", transform.size)

            jsonO.put("imgSize", imgSize)
            jsonO.put("translate", Translate(transform.translate.x, transform.translate.y))
            // A fresh runtime is made for each call; params is released in the inner finally
            // before the runtime is released, with leak reporting turned off.
            val runtime = V8.createV8Runtime()
            try {
                runtime.executeScript(getJsCode())
                val params = V8Array(runtime).push(jsonO.toJSONString())
                try {
                    val jsonParams = JSON.parseObject(runtime.executeStringFunction("transForm2ImgUrlSuffix", params))

                    return jsonParams.getString("suffix")
                } finally {
                    params.release()
                }
            } finally {
                runtime.release(false)
            }
        }

        fun getUrl(url: String?): String{
            if(url == null){
                return ""
            }

            // Keeps only the text before the first '!', so "a.jpg!w100" gives "a.jpg" and a URL
            // starting with '!' gives an empty string.
            return if(url!!.contains("!")){
                url!!.split("!")[0]
            }else{
                url
            }
        }

        /**
         * 获取本体js 代码
         */
        private fun getJsCode(): String{
            if(mStringBuffer.isEmpty()){
                var reader = ResourceUtils.getResources().assets.open ("transfrom_count.js").bufferedReader()
                // Lines are appended without newlines, so the script is stored as a single line.
                reader.forEachLine{ line ->
                    mStringBuffer.append(line)
                }
            }

            return mStringBuffer.toString()
        }
    }
}
