/*
 * Base for view holders outside RecyclerView: the constructor gets the root from initView, binds
 * annotated fields with ButterKnife and then calls initData, and setData stores non-null data and
 * calls refreshView.
 */
package com.belnelix.xiaoqingshu.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.utils.UIUtils;

/**
 * Desc viewholder基类
 */
public abstract class BaseHolder<T>{
    protected final Context context;
    protected T data;
    protected View view;

    public BaseHolder(Context context){
        this.context = context;
        // These calls run inside the superclass constructor, so subclass fields initialized in
        // their declarations or constructors are still unset during initView and initData.
        view = initView();
        ButterKnife.bind(this,view);
        initData();
    }

    public void setData(T data){
        // Null data is ignored, leaving the previous data and view unchanged.
        if (data != null){
            this.data = data;
            refreshView();
        }
    }

    /**
     * 初始化View
     */
    protected abstract View initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 刷新界面
     */
    public abstract void refreshView();

    public View getRootView(){
        return view;
    }

    /**
     * =====================================================
     * 重置布局
     * =====================================================
     */
    protected void resetLayoutParams(View view){
        // The cast requires the view's parent to be a RelativeLayout; the bottom margin becomes
        // the navigation bar height so the view sits above that bar.
        RelativeLayout.LayoutParams landscape = (RelativeLayout.LayoutParams) view.getLayoutParams();
        landscape.bottomMargin = UIUtils.getNavigationBarHeight(context);
        view.setLayoutParams(landscape);
    }

}
