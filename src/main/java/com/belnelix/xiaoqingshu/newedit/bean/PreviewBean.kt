/*
 * Pairs a position with a mutable list of URL strings and implements Parcelable. Writing and
 * reading use a single int.
 */
package com.belnelix.xiaoqingshu.newedit.bean

import android.os.Parcel
import android.os.Parcelable

open class PreviewBean : Parcelable {
    var position: Int = 0
    var urlList: MutableList<String> = ArrayList()
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the int 1 goes into the parcel; position and urlList are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PreviewBean> = object : Parcelable.Creator<PreviewBean> {
            override fun createFromParcel(`in`: Parcel): PreviewBean? {
                // A non-zero int yields a new PreviewBean with position 0 and an empty list; zero
                // yields null.
                return if (`in`.readInt() != 0) {
                    PreviewBean()
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<PreviewBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
