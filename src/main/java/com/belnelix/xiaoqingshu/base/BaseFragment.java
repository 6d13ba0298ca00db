package com.belnelix.xiaoqingshu.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates bindLayout(), binds it with ButterKnife, then runs
 * initView and initData with the fragment arguments (which may be null).
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View root = inflater.inflate(bindLayout(), container, false);
        // Bound against root because getView() is still null inside onCreateView.
        mUnbinder = ButterKnife.bind(this, root);
        initView();
        initData(getArguments());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbound with the view because the fragment can outlive it on the back stack; the next
        // onCreateView binds again.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    protected abstract int bindLayout();

    protected abstract void initView();

    protected abstract void initData(Bundle bundle);
}
