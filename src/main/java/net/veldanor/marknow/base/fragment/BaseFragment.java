/*
 * Base fragment that inflates the subclass layout into rootView without attaching it to the
 * container, then calls initView, so initView can find views through rootView. The container is
 * kept for subclasses.
 */
package net.veldanor.marknow.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment 基类
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected ViewGroup container;

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        this.container = container;
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
