/*
 * Drives a cover-picking screen for a work. setData stores the work and an optional product
 * filter, substituting a new Work with a default cover when none is given, then loads the cover
 * list. Loaded covers are filtered by product, the one whose label matches the work's cover is
 * marked selected, and the view receives the list, the selected position and a layout for the
 * cover. updateCover and changeCover modify the shared mWork and mSelectedCover and request the
 * layout again. saveCover uploads a local image if needed, then creates the work when its id is 0
 * or syncs its cover otherwise. mCoverList and mSelectedCover are set only after the list arrives,
 * so the other calls need that load to have finished.
 */
package com.belnelix.xiaoqingshu.edit.presenter;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.data.work.WorkRepository;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.event.WorkRefreshEvent;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.contract.SelectCoverContract;
import com.belnelix.xiaoqingshu.edit.repository.SelectCoverRepository;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.http.upload.QsUpload;
import com.belnelix.xiaoqingshu.http.upload.QsWorkUpload;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.upyun.library.CyUpload;
import com.upyun.library.bean.UploadRes;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class SelectCoverPresenter implements SelectCoverContract.Presenter {
   private SelectCoverContract.View mView;
   private SelectCoverRepository mRepository;

   private ProductInfo mProductInfo;
   private String mProductId;

   private Work mWork;
   private List<Cover> mCoverList;
   private Cover mSelectedCover;

   public SelectCoverPresenter(SelectCoverContract.View view) {
      mView = view;
      mRepository = new SelectCoverRepository();
   }

   @Override
   public void setData(Work work, String productId, ProductInfo product) {
      mWork = work;
      mProductId = productId;
      mProductInfo = product;

      // Without a work, a fresh Work whose cover comes from CoverLite.createInstance() is used, so
      // later code can read mWork.getCover() directly.
      if (mWork == null) {
         mWork = new Work();
         mWork.setCover(CoverLite.createInstance());
      }

      getCoverList();
   }

   @Override
   public Work getWork() {
      return mWork;
   }

   @Override
   public Cover getSelectedCover() {
      return mSelectedCover;
   }

   @Override
   public void updateCover(CoverLite cover) {
      // Every listed cover receives the edited author data, not only the selected one, before the
      // work and the selected cover take the new CoverLite.
      for (Cover item : mCoverList) {
         item.setAuthorDate(cover);
      }

      mWork.setCover(cover);
      mSelectedCover.updateForm(cover);

      getCoverLayout();
   }

   @Override
   public void changeCover(Cover cover) {
      mWork.updateCover(cover);
      setCoverSelected();

      getCoverLayout();
   }

   @Override
   public void saveCover() {
      // Any label other than "custom" counts as changed; a "custom" cover counts only when its
      // image differs from the template thumbnail. Example: a custom cover whose image still
      // equals the thumbnail gives false, so the tip is shown.
      boolean isChanged = !mSelectedCover.getLabel().equals("custom")
            || !mWork.getCover().getCover().equals(mSelectedCover.getThumbnail());

      // Saving also requires the work's cover to pass isComplete against the selected template's
      // rule.
      if (isChanged && mWork.getCover().isComplete(mSelectedCover.getRule())) {
         uploadCoverImage();
      } else {
         mView.showTip();
      }
   }

   private void getCoverLayout() {
      mRepository.getDefaultCoverLayout(mWork.getCover())
      .subscribe(new Consumer<Layout>() {
         @Override
         public void accept(Layout layout) throws Exception {
            mView.fillCoverLayout(layout);
         }
      }, new ThrowableConsumer("初始化封面失败"));
   }

   private void getCoverList() {
      mRepository.getCovers()
      .subscribe(new Consumer<List<Cover>>() {
         @Override
         public void accept(List<Cover> covers) throws Exception {
            // Order matters: filtering first limits selection to suitable covers, and
            // setCoverSelected must run before updateForm because it assigns mSelectedCover.
            mCoverList = filterCovers(covers);
            setCoverSelected();
            mSelectedCover.updateForm(mWork.getCover());

            mView.fillCoverList(mCoverList, getCoverPosition());
            getCoverLayout();
         }
      }, new ThrowableConsumer("获取封面列表失败"));
   }

   /**
    * 选择可用的封面
    * */
   private List<Cover> filterCovers(List<Cover> covers) {
      List<Cover> result = new ArrayList<Cover>();
      for (Cover cover : covers) {
         boolean suit = true;
         // With neither a product id nor product info, every cover is kept. Otherwise a cover is
         // kept if it suits mProductId or the product info's id. Example: mProductId null and
         // product info id "A" keeps only covers suiting "A".
         if (mProductId != null || mProductInfo != null) {
            suit = false;
            if (mProductId != null && cover.suitProduct(mProductId)) {
               suit = true;
            } else if (mProductInfo != null && cover.suitProduct(mProductInfo.getId())) {
               suit = true;
            }
         }

         if (suit) {
            // Each kept cover receives the author data of the work's current cover.
            cover.setAuthorDate(mWork.getCover());
            result.add(cover);
         }
      }

      return result;
   }

   private int getCoverPosition() {
      int position = mCoverList.indexOf(mSelectedCover);
      // indexOf gives -1 when the selected cover is not in the list, and position 0 is used
      // instead.
      return position < 0 ? 0 : position;
   }

   /**
    * 设置封面选中态
    * */
   private void setCoverSelected() {
      // Matching is by label; every matching cover is flagged, and the last match becomes
      // mSelectedCover.
      for (Cover cover : mCoverList) {
         if (cover.getLabel().equals(mWork.getCover().getLabel())) {
            cover.setSelected(true);
            mSelectedCover = cover;
         } else {
            cover.setSelected(false);
         }
      }

      // mSelectedCover is not cleared first, so the fallback to the first cover only happens while
      // nothing has been selected yet; it also writes that cover into the work.
      if (mSelectedCover == null && mCoverList.size() > 0) {
         mSelectedCover = mCoverList.get(0);
         mSelectedCover.setSelected(true);
         mWork.updateCover(mSelectedCover);
      }

      mView.setEditable(mSelectedCover.isEditable());
   }

   /**
    * 上传图片
    * */
   private void uploadCoverImage() {
      String url = mWork.getCover().getCover();
      mView.showProgressDialog();
      // An empty URL or an http URL needs no upload and goes straight to saving; any other value
      // is passed to the uploader as the image source.
      if (TextUtils.isEmpty(url) || Format.isHttp(url)) {
         /* 不需要上传图片 */
         saveDataRemote();
      } else {
         CyUpload.UploadProgressSingle callback = new CyUpload.UploadProgressSingle() {
            @Override
            public void success(UploadRes res) {
               // The uploaded URL replaces the local value before saving, so the server receives
               // the remote address.
               mWork.getCover().setCover(res.getUrl());
               saveDataRemote();
            }

            @Override
            public void error(Pair<String, Integer> error) {
               // dispatchError gets the first chance to handle the failure; the toast appears only
               // if it declines, and the dialog is dismissed either way.
               if (!QsWorkUpload.INSTANCE.dispatchError(error)) {
                  UIUtils.showToast("图片上传失败" + error.getFirst());
               }

               mView.dismissProgressDialog();
            }
         };

         // A positive id ties the image to the existing work; otherwise it is uploaded as a
         // general asset.
         if (mWork.getId() > 0) {
            QsUpload.INSTANCE.uploadWorkImage(url, mWork.getId(), callback);
         } else {
            QsUpload.INSTANCE.uploadAssets(url, callback);
         }
      }
   }

   private void saveDataRemote() {
      // An id of 0 means the work has not been created on the server yet.
      if (mWork.getId() == 0) {
         createNewWork();
      } else {
         updateWorkCover();
      }
   }

   /**
    * 创建新的作品
    * */
   private void createNewWork() {
      mRepository.newWork(mWork).subscribe(new Consumer<WorkInfo>() {
         @Override
         public void accept(WorkInfo workInfo) throws Exception {
            mView.dismissProgressDialog();
            // The work is refreshed from the server response before the view receives it.
            mWork.updateData(workInfo);
            mView.onAddWorkSuccess(mWork);
         }
      }, new ThrowableConsumer("新建作品失败", mView));
   }

   /**
    * 为已有作品更新封面
    * */
   private void updateWorkCover() {
      /* 先保存本地数据 */
      EditDataManager.INSTANCE.updataCover(mWork.getCover()).subscribe();

      // The local cover was written just before this remote sync starts.
      mRepository.syncCover(mWork).subscribe(new Consumer<WorkInfo>() {
         @Override
         public void accept(WorkInfo workInfo) throws Exception {
            // The version from the response is stored locally.
            EditDataManager.INSTANCE.upDataVersion(workInfo);

            mView.dismissProgressDialog();
            mWork.updateData(workInfo);
            WorkRepository.getInstance().saveWork(mWork);

            // Without a product the save is reported as done; with one, the view goes to ordering
            // and a WorkRefreshEvent with the work id is posted on the bus.
            if (mProductInfo == null) {
               mView.onSaveCoverSuccess(mWork);
            } else {
               mView.order(mWork, mProductInfo);
               OttoBus.getInstance().post(new WorkRefreshEvent(mWork.getId()));
            }
         }
      }, new ThrowableConsumer("修改封面失败", mView));
   }
}
