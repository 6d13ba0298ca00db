/*
 * Saves a work's prologue text: setData stores the WorkInfo, and savePrologue rejects empty text,
 * writes the text into the prologue, then either syncs it remotely for user works or returns it
 * directly. setData must run before savePrologue.
 */
package com.belnelix.xiaoqingshu.edit.presenter;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.edit.contract.TextEditContract;
import com.belnelix.xiaoqingshu.edit.repository.TextEditRepository;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

import io.reactivex.functions.Consumer;

public class TextEditPresenter implements TextEditContract.Presenter {
   private TextEditContract.View mView;
   private TextEditRepository mRepository;

   private WorkInfo mWorkInfo;

   public TextEditPresenter(TextEditContract.View view) {
      mView = view;
      mRepository = new TextEditRepository();
   }

   @Override
   public void setData(WorkInfo info) {
      mWorkInfo = info;
   }

   @Override
   public void savePrologue(String prologue) {
      // isEmpty is true for null or "", so whitespace-only text still passes.
      if (TextUtils.isEmpty(prologue)) {
         mView.showMessageDialog("序言内容不能为空");
      } else {
         // The content is set on the shared object before any sync, so it stays changed even if
         // the sync fails.
         mWorkInfo.getPrologue().setContent(prologue);

         if (mWorkInfo.isUserWork()) {
            mView.showProgressDialog();

            mRepository.syncPrologue(mWorkInfo).subscribe(new Consumer<WorkInfo>() {
               @Override
               public void accept(WorkInfo info) throws Exception {
                  mView.dismissProgressDialog();
                  // The result comes from mWorkInfo, not from the response object.
                  mView.setPrologueResult(mWorkInfo.getPrologue());
               }
            }, new ThrowableConsumer("保存序言失败", mView));

         } else {
            // Works that are not user works get no network call.
            mView.setPrologueResult(mWorkInfo.getPrologue());
         }
      }
   }
}
