/*
 * Pairs the detail screen's view, which shows message dialogs and receives the assembled layout
 * list, with a presenter that loads, checks, saves and deletes the work.
 */
package com.belnelix.xiaoqingshu.newedit.contract

import com.belnelix.xiaoqingshu.base.BaseView
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.home.bean.v2.Work

import io.reactivex.Observable

interface NewDetailContract {
    interface View : BaseView {
        fun showMessageDialog(message: String)
        /**
         * In NewDetailPresenter, cover is true when the list holds only the cover and the trailing
         * add entry, and false for the full list.
         */
        fun fullPages(allLayouts: List<Layout>, cover: Boolean)
    }

    interface Presenter {

        fun checkBindPhone(): Observable<Boolean>

        fun getWork(): Observable<Work>

        fun deleteWork(): Observable<Boolean>

        fun save()

        fun canAddPage(): Boolean

        fun initData()
    }
}
