/*
 * Base fragment that inflates the layout a subclass names, binds its @ViewInject fields with the
 * xUtils ViewUtils, and then calls initView. onCreate stores the activity as mContext before
 * onCreateView runs. Both the inflation and the screen-size helpers depend on that context.
 */
package com.obdaro.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdaro.common.DensityUtils;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Context mContext;

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView and the screen helpers rely on this being set first.
        mContext = getActivity();
    }

    protected int getScreenWidth() {
        return DensityUtils.getScreenSize(mContext).x;
    }

    protected int getScreenHeight() {
        return DensityUtils.getScreenSize(mContext).y;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without a parent view; rootView is kept so getRootView can return it later.
        rootView = View.inflate(mContext, getLayoutId(), null);
        // Injection has to come before initView so subclasses find their view fields bound.
        ViewUtils.inject(this, rootView);

        initView();
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initView();


}
