/*
 * Shows the user's works as a grid of cover tiles: position 0 is a fixed create-work tile, and
 * position 1 can be a letter tile taken from boot info. Every other position draws its Layout's
 * payload through a RenderingEngine at a size derived from the screen width. The Layout list
 * drives rendering, while a separate WorkInfo list, kept aligned index for index with it, drives
 * the clicks that open detail, web or cover-picker screens. The first cover drawn caches its tile
 * size so the image tiles at positions 0 and 1 match it. In debug mode a long press uploads the
 * newest local copy of a work again as a new work.
 */
package com.belnelix.xiaoqingshu.home.adapter;

import android.net.Uri;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity;
import com.belnelix.xiaoqingshu.edit.activity.SelectCoverActivity;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload;
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.contract.QingContract;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.upload.UpCloudUpload;
import com.belnelix.xiaoqingshu.http.upload.bean.UploadDataEnum;
import com.belnelix.xiaoqingshu.http.upload.bean.UploadResult;
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;
import com.belnelix.xiaoqingshu.splash.bean.BootInfo;
import com.belnelix.xiaoqingshu.splash.bean.PrintConfig;
import com.belnelix.xiaoqingshu.transform.TransFormUtils;
import com.belnelix.xiaoqingshu.utils.BootInfoManager;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.telbeno.queue.threadpool.Threadpool;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MyWorksAdapter extends BaseQuickAdapter<Layout, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Draws each cover payload into its frame; one instance serves every holder.
     */
    private RenderingEngine mRenderingEngine;
    /**
     * Width in pixels of one tile in the two-column grid.
     */
    private int widthBoder;
    /**
     * Shared step counter for the debug upload dialog, raised once per photo and once per posted
     * page and never reset here.
     */
    int progress = 0;
    /**
     * Tile size cached from the first drawn cover or given by setSize; zero means unknown, and
     * then image tiles use full width and 220dp height.
     */
    private int mCreateWorkWidth;
    /**
     * Render width handed to the engine, a little wider than the tile: for example a 500 px tile
     * gives (int)(500 / 0.9833497) = 508 px.
     */
    private int width;

    static {
        // Lets AppCompat image views load vector drawables from resources on older platforms; it
        // runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Shared by the debug upload flow and by each detail launch, so it holds whichever dialog was
     * created last.
     */
    private MaterialDialog mProgressDialog;

    private void showProgressDialog(int size) {
        // Builds a non-cancelable, determinate dialog whose maximum is size steps and which shows
        // the count against that maximum.
        mProgressDialog = DialogFactory.createUploadBuilder(mContext)
                .cancelable(false)
                .progress(false, size, true).show();
    }

    /**
     * Read by the same adapter position as the Layout data, so both lists must keep the same order
     * and length.
     */
    private List<WorkInfo> mWorkInfos;
    private QingContract.Presenter mPresenter;
    private int mCreateWorkHeight;

    public MyWorksAdapter(QingContract.Presenter presenter) {

        super(R.layout.holder_my_books_cover);
        setOnItemClickListener(this);
        mPresenter = presenter;

        // Screen width less four item margins and two list paddings, split in two: a 1080 px
        // screen with 10 px margins and 20 px padding gives (1080 - 40 - 40) / 2 = 500 px.
        widthBoder = (UIUtils.getScreenWidth() - ResourceUtils.getDimen(R.dimen.qing_item_left) * 4 - ResourceUtils.getDimen(R.dimen.qing_list_padding) * 2) / 2;

        width = (int) (widthBoder / 0.9833497f);
        mRenderingEngine = new RenderingEngine();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // debug only: uploads the latest local work again as a new work
                if (!NewMainActivity.isOpenDebug) {
                    // Returning false leaves the long press unconsumed when debug mode is off.
                    return false;
                }
                final WorkInfo workInfo = mWorkInfos.get(position);

                Observable mSubscribe =
                        Observable.create(new ObservableOnSubscribe<Work>() {
                            @Override
                            public void subscribe(ObservableEmitter<Work> e) throws Exception {
                                // Fetches the newest queued copy of this position's work; when
                                // there is none, the observable emits nothing and only a toast
                                // appears.
                                Work result = EditDataManager.INSTANCE.getLatestWorkFromQueue(workInfo);
                                if (result != null) {
                                    e.onNext(result);
                                } else {
                                    UIUtils.showToast("未获取到数据");
                                }
                            }
                        });
                mSubscribe.subscribe(new Consumer<Work>() {
                    @Override
                    public void accept(final Work work) throws Exception {

                        // The maximum is two steps per page, while progress rises once for each
                        // photo, whether uploaded or skipped, and once for each page posted.
                        showProgressDialog(work.getPages().size() * 2);
                        try {
                            for (Page page : work.getPages()) {
                                // setImagesRemotePathNoSuffix runs on every page before the first
                                // snapshot, and again on each page before its photos upload.
                                page.setImagesRemotePathNoSuffix();
                            }

                            // A local JSON snapshot, named after the title plus a debug suffix, is
                            // written before the upload and overwritten after it, so the file ends
                            // up holding the remote URLs.
                            File file = new File(FilePathUtils.getFilePath(), work.getTitle() + "---debug");
                            FileOutputStream stream = new FileOutputStream(file);
                            String json = JSON.toJSONString(work);
                            stream.write(json.getBytes());
                            stream.close();

                            // Uploads and network posts run on the shared pool, off the calling
                            // thread.
                            Threadpool.getmInstance().onSubThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (Page page : work.getPages()) {
                                        page.setImagesRemotePathNoSuffix();
                                        List<Photo> photos = page.getPhotos();
                                        for (Photo photo : photos) {
                                            // Only sources that are not already http URLs are
                                            // uploaded; on success the photo's src becomes the
                                            // remote URL and the local path to URL pair is saved
                                            // in PhotoModuleClient, while a failed upload keeps
                                            // the local src.
                                            if (!Format.isHttp(photo.getSrc())) {
                                                UploadResult result = UpCloudUpload.uploadSync(TransFormUtils.Companion.getUrl(photo.getSrc()), UploadDataEnum.IMAGE);
                                                if (result.isSuccess()) {
                                                    photo.setSrc(result.getUrl());
                                                    PhotoModuleClient.getInstance().save(result.getPath(), result.getUrl());

                                                }
                                            }
                                            mProgressDialog.setProgress(progress++);

                                        }
                                    }

                                    try {
                                        FileOutputStream stream = new FileOutputStream(file);
                                        String json = JSON.toJSONString(work);
                                        stream.write(json.getBytes());
                                        stream.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The new work copies only the cover and prologue; the
                                    // server's answer supplies the id that the pages are posted
                                    // under.
                                    WorkInfo workInfoTOOne = new WorkInfo();
                                    workInfoTOOne.setCover(work.getCover());
                                    workInfoTOOne.setPrologue(work.getPrologue());
                                    new CoverEditRepository().newWork(workInfoTOOne).observeOn(Schedulers.io()).subscribe(new Consumer<WorkInfo>() {
                                        @Override
                                        public void accept(WorkInfo workInfo) throws Exception {
                                            List<Page> pages = work.getPages();
                                            workInfo.setPrologue(work.getPrologue());
                                            // Reverses the page list in place and posts in that
                                            // order; each page after the first names the
                                            // previously posted page as suffixPageId, so reversed
                                            // pages C, B, A post C alone, then B after C, then A
                                            // after B.
                                            Collections.reverse(pages);
                                            for (int i = 0; i < pages.size(); i++) {
                                                Page p = pages.get(i);
                                                // Each page address carries the new work's id and
                                                // the page's own id.
                                                Uri uri = Uri.parse("http://agent.worksapp.example/work/v4.1/work/" + workInfo.getId() + "/page/" + p.getId());
                                                String s = (i == 0) ? null : pages.get(i - 1).getId();
                                                if (!TextUtils.isEmpty(s)) {
                                                    uri = uri.buildUpon().appendQueryParameter("suffixPageId", s).build();
                                                }
                                                try {
                                                    // A failed post is only logged, and the loop goes on
                                                    // with the next page.
                                                    OkGoClient.postRequest(uri.toString(), new Gson().toJson(p)).execute().body().string();
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                }
                                                mProgressDialog.setProgress(progress++);
                                            }

                                            // After the last page the dialog closes and the
                                            // presenter reloads the list.
                                            mProgressDialog.dismiss();
                                            mPresenter.refresh();

                                        }

                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });

                                }
                            });


                        } catch (Exception e) {
                            // Any failure while preparing or writing the snapshot shows its
                            // message as a toast, unless the message is null.
                            if (e.getMessage() != null) {
                                UIUtils.showToast("" + e.getMessage());
                            }
                        }

                    }
                });

                return true;
            }
        });
    }

    /**
     * Keeps the given list itself, so later addWorkInfos calls also grow the caller's list.
     */
    public void setWorkInfos(List<WorkInfo> workInfos) {
        mWorkInfos = workInfos;

    }

    /**
     * setWorkInfos must run first, since this appends to the stored list.
     */
    public void addWorkInfos(List<WorkInfo> workInfos) {
        mWorkInfos.addAll(workInfos);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Layout item) {
        final FrameLayout boderLayout = helper.getView(R.id.fl_boder);
        final FrameLayout coverLayout = helper.getView(R.id.fl_cover);

        // Holders are reused, so both frames are emptied before this item is built; the cover
        // branch then adds the cover frame back into the border frame.
        boderLayout.removeAllViews();
        coverLayout.removeAllViews();

        // Image tiles default to full width and 220dp height until a cover size is cached, and
        // then take that size.
        final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(220));

        if (mCreateWorkWidth != 0) {
            layoutParams.width = mCreateWorkWidth;
            layoutParams.height = mCreateWorkHeight;
        }

        // Tile contents depend on boot info; a boot info error is ignored and leaves the frames
        // empty.
        BootInfoManager.INSTANCE.getBootinfo().subscribe(new Consumer<BootInfo>() {
            @Override
            public void accept(BootInfo bootInfo) throws Exception {

                // Position 1 shows the letter thumbnail instead of its own cover whenever boot
                // info carries a letter entry.
                if (bootInfo.getPrint() != null && bootInfo.getPrint().getLetter999Html() != null && helper.getAdapterPosition() == 1) {
                    PrintConfig.Letter999Html html = bootInfo.getPrint().getLetter999Html();
                    AppCompatImageView imageView = new AppCompatImageView(helper.itemView.getContext());
                    imageView.setLayoutParams(layoutParams);
                    boderLayout.addView(imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(helper.itemView.getContext()).load(html.getThumbnail()).asBitmap().into(imageView);
                } else {
                    if (helper.getAdapterPosition() == 0) {
                        AppCompatImageView imageView = new AppCompatImageView(helper.itemView.getContext());
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageResource(R.drawable.create_work);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        boderLayout.addView(imageView);
                    } else {
                        boderLayout.addView(coverLayout);

                        // A missing item or payload leaves the cover frame empty and the tile
                        // unresized.
                        if (item == null || item.getPayload() == null) {
                            return;
                        }
                        Payload payload = item.getPayload();
                        // Height follows the payload scale: with width 508 and scale 0.75, h =
                        // ceil(677.3) = 678, and the tile height becomes (int)(678 * 2838 / 2906)
                        // = 662.
                        int h = (int) Math.ceil(width / payload.getScale());
                        int[] size = new int[]{width, h};
                        ViewGroup.LayoutParams coverParams = boderLayout.getLayoutParams();
                        coverParams.width = widthBoder;
                        coverParams.height = (int) (h * 2838f / 2906f);
                        // Only the first cover sized here fixes the size used by the image tiles.
                        if (mCreateWorkWidth == 0) {
                            mCreateWorkWidth = widthBoder;
                            mCreateWorkHeight = coverParams.height;
                        }
                        boderLayout.requestLayout();

                        // The engine draws at the render size {width, h}, slightly larger than the
                        // tile itself.
                        mRenderingEngine.draw(coverLayout, size, payload, null);
                    }
                }

                boderLayout.requestLayout();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // Position 0 opens the web cover list when boot info holds a non-empty link, and otherwise
        // the native cover picker; a boot info error shows a toast.
        if (position == 0) {
            BootInfoManager.INSTANCE.getBootinfo().subscribe(new Consumer<BootInfo>() {
                @Override
                public void accept(BootInfo bootInfo) throws Exception {
                    if (bootInfo.getPrint() != null && bootInfo.getPrint().getCoverListHtml() != null && !bootInfo.getPrint().getCoverListHtml().equals("")) {
                        NewWebViewActivity.open(view.getContext(), bootInfo.getPrint().getCoverListHtml());
                    } else {
                        SelectCoverActivity.open(view.getContext());
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    UIUtils.showToast("boot数据错误");

                }
            });

        } else if (position == 1 && mData.get(position).getDateTag() == null) {

            // Position 1 counts as the letter tile only when its Layout has no date tag, and then
            // the letter link opens in the web view.
            BootInfoManager.INSTANCE.getBootinfo().subscribe(new Consumer<BootInfo>() {
                @Override
                public void accept(BootInfo bootInfo) throws Exception {
                    if (bootInfo.getPrint() != null && bootInfo.getPrint().getLetter999Html() != null) {
                        PrintConfig.Letter999Html html = bootInfo.getPrint().getLetter999Html();

                        NewWebViewActivity.open(view.getContext(), html.getLink());


                    } else {
                        // The letter link is missing, so position 1 opens a normal work detail
                        // instead. A boot info error shows a toast.
                        WorkInfo workInfo = mWorkInfos.get(position);
                        if (workInfo != null) {
                            mProgressDialog = DialogFactory.createProcessBuilder(mContext).build();
                            DetailActivity.open(view.getContext(), workInfo, view, mProgressDialog);
                        }
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    UIUtils.showToast("boot数据错误");

                }
            });
        } else {
            // Every other position opens its work detail with a fresh process dialog; a null entry
            // does nothing.
            final WorkInfo workInfo = mWorkInfos.get(position);
            if (workInfo != null) {
                mProgressDialog = DialogFactory.createProcessBuilder(mContext).build();
                DetailActivity.open(view.getContext(), workInfo, view, mProgressDialog);
            }
        }
    }

    /**
     * Precomputes the image tile size from a Layout with the same formula convert uses, so
     * positions 0 and 1 match the covers before any cover is drawn; the layout must carry a
     * payload.
     */
    public void setSize(Layout layout) {
        Payload payload = layout.getPayload();
        int h = (int) Math.ceil(width / payload.getScale());
        mCreateWorkWidth = widthBoder;
        mCreateWorkHeight = (int) (h * 2838f / 2906f);
    }

    public List getmWorkInfos() {
        return null;
    }
}
