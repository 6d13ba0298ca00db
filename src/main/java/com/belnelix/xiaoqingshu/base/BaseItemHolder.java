/*
 * RecyclerView holder base that inflates the given layout as itemView, binds it with ButterKnife,
 * then calls initView and initData; setData keeps the last non-null item and calls refreshView.
 */
package com.belnelix.xiaoqingshu.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Desc ViewHolder基类
 */
public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {

    protected final Context context;
    protected T data;

    public BaseItemHolder(Context context,int resLayout) {
        // Inflating with a null parent means the layout attributes on the layout's root view are
        // not applied.
        super(View.inflate(context,resLayout,null));
        this.context = context;
        ButterKnife.bind(this,itemView);
        initView();
        initData();
    }

    /**
     * Only stored here; subclasses decide when to call it.
     */
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setData(T data){
        if (data != null){
            this.data = data;
            refreshView();
        }
    }

    /**
     * 初始化ItemView
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 刷新ItemView
     */
    public abstract void refreshView();
}
