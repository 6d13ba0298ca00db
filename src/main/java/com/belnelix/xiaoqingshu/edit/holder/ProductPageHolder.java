/*
 * Renders one product as a page: its name, summary, price, a side image and a cover preview drawn
 * into mFlCover. initData sizes the cover container from the screen width and applies a fixed
 * rotation. refreshView fills in the texts and asks the presenter whether the product is
 * printable. If it is, the work's own cover is drawn; otherwise the first cover that lists this
 * product's id is looked up and drawn. Both paths go through drawCover, which builds the layout
 * and hands it to RenderingEngine at the width computed in initData.
 */
package com.belnelix.xiaoqingshu.edit.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseHolder;
import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.edit.anim.CoverRotateAnimation;
import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.contract.SelectProductContract;
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class ProductPageHolder extends BaseHolder<ProductInfo> {

    /**
     * The two size pairs are used only as ratios: the container keeps the big aspect, and the
     * drawn cover is scaled down by small width over big width.
     */
    private static final float BIG_WIDTH = 614f ;//大图宽度
    private static final float BIG_HEIGHT = 740f ;//大图高度
    private static final float SMALL_WIDTH = 411f;//小图宽度
    private static final float SMALL_HEIGHT = 580f;//小图高度

    /**
     * The cover drawing width, set in initData and read by drawCover.
     */
    private int width ;//宽度
    /**
     * Recomputed for each drawn cover from width and the payload's scale.
     */
    private int height ;//高度

    private SelectProductContract.Presenter mPresenter ;

    public ProductPageHolder(Context context, SelectProductContract.Presenter presenter) {
        super(context);
        this.mPresenter = presenter ;
    }

    /**
     * Assigned by ProductPageHolder_ViewBinding, which writes these package-private fields
     * directly.
     */
    FrameLayout mFlCover;
    ImageView mIvCoverSide;
    FrameLayout mFlCoverContainer;
    TextView mTvName;
    TextView mTvIntroduce;
    TextView mTvPrice;


    @Override
    protected View initView() {
        return View.inflate(context, R.layout.holder_product_page,null);
    }

    @Override
    protected void initData() {
        // Example: on a screen 1080 pixels wide, the container is 720 wide and 720*740/614 = 867
        // high, and the cover width is 720*411/614, truncated to 481.
        int width = (int) (UIUtils.getScreenWidth()*2f/3f) ;//封面宽度小一些
        this.width = (int) (width * (SMALL_WIDTH/BIG_WIDTH)) ;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlCoverContainer.getLayoutParams();
        layoutParams.width = width ;
        layoutParams.height = (int) (width * BIG_HEIGHT/BIG_WIDTH) ;
        mFlCoverContainer.setLayoutParams(layoutParams);

        anim();
    }

    @Override
    public void refreshView() {
        mTvName.setText(data.getTitle());
        mTvIntroduce.setText(data.getSummary());
        // Shows price2 when it is present and falls back to the formatted price otherwise.
        if (data ==null|| data.getPrice2()==null){
            mTvPrice.setText(data.getFormatedPrice()) ;
        }else {
            mTvPrice.setText(data.getPrice2()) ;
        }
        ImageLoader.loadEditImageFitCenter(context,data.getEmptySide(),mIvCoverSide) ;

        // The print check decides which cover appears: true uses the presenter's current work
        // cover, and false falls back to getDefaultCover.
        mPresenter.checkPrintable(data)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if (b){
                            drawCover(mPresenter.getWork().getCover()) ;
                        }else {
                            getDefaultCover() ;
                        }
                    }
                },new ThrowableConsumer("显示封面效果失败"));
    }

    private void drawCover(CoverLite coverLite){
        LayoutRepository.getInstance().createCover(coverLite)
                .subscribe(new Consumer<Layout>() {
                    @Override
                    public void accept(Layout layout) throws Exception {
                        Payload payload = layout.getPayload();
                        // Rounds up so the drawn height never falls short; for example, a width of
                        // 481 and a scale of 0.75 give 641.33, which becomes 642.
                        ProductPageHolder.this.height = (int) Math.ceil(width/payload.getScale());
                        new RenderingEngine().draw(mFlCover, new int[]{width,height},payload,null);
                    }
                },new ThrowableConsumer("初始化封面失败"));
    }

    private void getDefaultCover(){
        mPresenter.getCovers()
                .map(new Function<List<Cover>, Cover>() {
                    @Override
                    public Cover apply(List<Cover> covers) throws Exception {
                        // Returns the first cover, in list order, whose product list contains this
                        // product's id.
                        for (Cover cover : covers) {
                            for (String s : cover.getProduct()) {
                                if (s.equals(data.getId())){
                                    return cover;
                                }
                            }
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<Cover>() {
                    @Override
                    public void accept(Cover cover) throws Exception {
                        drawCover(cover.getCoverLite());
                    }
                },new ThrowableConsumer("获取可选封面出错"));
    }

    private void anim() {
        CoverRotateAnimation mAnim = new CoverRotateAnimation();
        // Runs from initData, where the container may not be laid out yet, so the center comes
        // from the layout params set there.
        mAnim.setCenter(mFlCoverContainer.getLayoutParams().width/2f,mFlCoverContainer.getLayoutParams().height/2f);
        // A duration of zero with fillAfter applies the animation's end transform at once and
        // keeps it after the animation ends.
        mAnim.setDuration(0);
        mAnim.setFillAfter(true);
        mFlCoverContainer.startAnimation(mAnim);
    }


    public void onViewClicked() {
        // Appends from=cover as a query to the product's forward address before opening it in
        // WebViewActivity.
        Uri uri = Uri.parse(data.getForward()+ "?from=cover");
        WebViewActivity.open(context,uri.toString());
    }
}
