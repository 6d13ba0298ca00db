/*
 * Declares empty view and presenter interfaces; the view inherits only BaseView.
 */
package com.belnelix.xiaoqingshu.newedit.contract

import com.belnelix.xiaoqingshu.base.BaseView

interface NewPhotoEditContract {
    interface View : BaseView

    interface Presenter
}
