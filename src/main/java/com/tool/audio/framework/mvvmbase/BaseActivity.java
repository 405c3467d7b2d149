package com.tool.audio.framework.mvvmbase;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

/**
 * Activity base: binds the layout and creates the view model, handing it the binding and this
 * activity as its context.
 */
public abstract class BaseActivity<VDB extends ViewDataBinding, VM extends BaseViewModel<?>> extends AppCompatActivity {
    public VDB mDataBinding;
    public VM mViewModel;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void initDataBindingViewModel(Class<VM> cls, int layoutId) {
        // The binding is created first so the view model receives it.
        mDataBinding = DataBindingUtil.setContentView(this, layoutId);
        // ViewModelProvider returns the same view model after a configuration change, so mContext
        // is pointed at the new activity each time.
        mViewModel = new ViewModelProvider(this).get(cls);
        ((BaseViewModel) mViewModel).mDataBinding = mDataBinding;
        mViewModel.mContext = this;
    }
}
