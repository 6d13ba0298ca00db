/*
 * Contract for editing a work's prologue text: the presenter takes a WorkInfo and saves new text,
 * and the view receives the resulting Prologue or a message.
 */
package com.belnelix.xiaoqingshu.edit.contract;

import com.belnelix.xiaoqingshu.base.BaseView;
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

public interface TextEditContract {

    interface View extends BaseView {

        void setPrologueResult(Prologue prologue);

        void showMessageDialog(String message);
    }

    interface Presenter {
        void setData(WorkInfo work);

        void savePrologue(String text);
    }
}
