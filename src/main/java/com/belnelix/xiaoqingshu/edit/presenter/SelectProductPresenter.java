/*
 * Decides which product to preselect and whether the work's current cover can be printed for a
 * product. setData loads the work from EditDataManager and then loads the products; the product
 * list and the cover list together give the index of the first product the current cover supports.
 * The current cover is the repository cover whose label equals that of mWork's cover, and
 * checkPrintable maps the cover list to whether that cover lists the product's id. mWork is
 * assigned only in setData's callback, so calls that read it depend on that load.
 */
package com.belnelix.xiaoqingshu.edit.presenter;

import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.contract.SelectProductContract;
import com.belnelix.xiaoqingshu.edit.repository.SelectCoverRepository;
import com.belnelix.xiaoqingshu.edit.repository.SelectProductRepository;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class SelectProductPresenter implements SelectProductContract.Presenter {
   private SelectProductContract.View mView;
   private SelectProductRepository mRepository;
   private SelectCoverRepository mCoverRepository;

   private Work mWork;

   public SelectProductPresenter(SelectProductContract.View view) {
      mView = view;
      mRepository = new SelectProductRepository();
      mCoverRepository = new SelectCoverRepository();
   }

   @Override
   public void setData(int workId) {
      EditDataManager.INSTANCE.getWork().subscribe(new Consumer<Work>() {
         @Override
         public void accept(Work work) throws Exception {
            // mWork must be stored before loadProducts, because findCover reads its cover label.
            mWork = work;
            loadProducts();
         }
      }, new ThrowableConsumer("获取作品数据失败"));
   }

   @Override
   public Work getWork() {
      return mWork;
   }

   @Override
   public void loadProducts() {
      mRepository.getProducts().subscribe(new Consumer<List<ProductInfo>>() {
         @Override
         public void accept(List<ProductInfo> list) throws Exception {
            setSelectedProduct(list);
         }
      }, new ThrowableConsumer("获取作品列表失败"));
   }

   /**
    * Products are scanned in list order, so the first product the cover supports wins. Example:
    * products [A, B, C] and cover products [C, B] select B at position 1.
    */
   private void setSelectedProduct(final List<ProductInfo> products) {
      getCovers().subscribe(new Consumer<List<Cover>>() {
         @Override
         public void accept(List<Cover> covers) throws Exception {
            Cover current = findCover(covers);
            if (current != null) {
               for (ProductInfo product : products) {
                  for (String item : current.getProduct()) {
                     if (item.equals(product.getId())) {
                        int position = products.indexOf(product);
                        mView.fillData(products, position < 0 ? 0 : position);
                        return;
                     }
                  }
               }
               // When the cover matches but supports none of the products, the first
               // product is selected.
               mView.fillData(products, 0);
            } else {
               // When no cover carries the work's cover label, the first product is selected.
               mView.fillData(products, 0);
            }
         }
      }, new ThrowableConsumer("设置当前可用的产品失败"));
   }

   @Override
   public void checkEditCoverTip(ProductInfo info) {
      checkPrintable(info).subscribe(new Consumer<Boolean>() {
         @Override
         public void accept(Boolean printable) throws Exception {
            // The tip is shown only when the product cannot be printed with the current cover.
            mView.showEditCoverTip(!printable);
         }
      }, new ThrowableConsumer("检查是否需要重新编辑封面出错"));
   }

   @Override
   public void printThis(ProductInfo info) {
      checkPrintable(info)
      .subscribe(new Consumer<Boolean>() {
         @Override
         public void accept(Boolean printable) throws Exception {
            /**
             * 可以生成本套书，但是封面不对，只能重新选择封面
             * */
            if (printable) {
               // Printable goes on to ordering; otherwise the user is sent back to re-edit the
               // cover.
               mView.order(mWork);
            } else {
               mView.reEditCover(mWork);
            }
         }
      }, new ThrowableConsumer("检查是否需要重新编辑封面出错"));
   }

   @Override
   public Observable<List<Cover>> getCovers() {
      // Both setSelectedProduct and checkPrintable call this on each use.
      return mCoverRepository.getCovers();
   }

   /**
    * 检测指定的产品是否适用当前的封面
    * */
   @Override
   public Observable<Boolean> checkPrintable(final ProductInfo product) {
      return getCovers().map(new Function<List<Cover>, Boolean>() {
         @Override
         public Boolean apply(List<Cover> covers) throws Exception {
            Cover current = findCover(covers);
            // False when no cover carries the work's cover label.
            return current != null && checkProduct(current, product);
         }
      });
   }

   private Cover findCover(List<Cover> covers) {
      // result is never reassigned, so null is returned when no label matches; the first match
      // wins.
      Cover result = null;
      for (Cover cover : covers) {
         if (cover.getLabel().equals(mWork.getCover().getLabel())) {
            return cover;
         }
      }

      return result;
   }

   private boolean checkProduct(Cover cover, ProductInfo product) {
      for (String item : cover.getProduct()) {
         // The product id is compared by equals against each id the cover lists.
         if (product.getId().equals(item)) {
            return true;
         }
      }

      return false;
   }
}
