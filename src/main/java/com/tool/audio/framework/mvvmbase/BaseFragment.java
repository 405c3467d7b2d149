package com.tool.audio.framework.mvvmbase;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Fragment base: setDataBinding inflates the layout, then initDataBindingViewModel creates the view
 * model with the binding and the host activity as its context. navigationViewInit marks one-time setup.
 */
public abstract class BaseFragment<VDB extends ViewDataBinding, VM extends BaseViewModel<?>> extends Fragment {
    public VDB mDataBinding;
    public VM mViewModel;
    private boolean navigationViewInit = false;

    /**
     * Must run before initDataBindingViewModel, or the view model gets a null binding.
     * attachToRoot is false because the fragment manager attaches the view.
     */
    public void setDataBinding(int layoutId, LayoutInflater inflater, ViewGroup container) {
        mDataBinding = DataBindingUtil.inflate(inflater, layoutId, container, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void initDataBindingViewModel(Class<VM> cls) {
        // Scoped to this fragment, not its activity. requireActivity() throws if the fragment is
        // not attached.
        mViewModel = new ViewModelProvider(this).get(cls);
        ((BaseViewModel) mViewModel).mDataBinding = mDataBinding;
        mViewModel.mContext = requireActivity();
    }

    public boolean isNavigationViewInit() {
        return navigationViewInit;
    }

    public void setNavigationViewInit(boolean navigationViewInit) {
        this.navigationViewInit = navigationViewInit;
    }
}
