/*
 * Declares the view and presenter contracts for the message list; the view receives a list of
 * conversation groups, and the presenter declares no methods.
 */
package com.selrilio.timsdk.push.contract;

import com.selrilio.timsdk.push.bean.BelnelixMessageGroup;

import java.util.List;

public interface BelnelixMessageContract {
    /**
     * P层接口
     */
    interface BelnelixMessagePresenter{
        
    }

    /**
     * V层接口 相当于Android的Activity
     */
    interface BelnelixMessageView{
        void setListData(List<BelnelixMessageGroup> data);
    }
}
