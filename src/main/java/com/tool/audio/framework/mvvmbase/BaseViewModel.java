package com.tool.audio.framework.mvvmbase;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.tool.audio.tools.ToastUtils;
import com.tool.audio.framework.view.loading.Loading;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * View model base: the host sets mDataBinding and mContext before use. Every network answer hides
 * Loading; errors and failures are toasted. Subscriptions are disposed when the view model is cleared.
 */
public class BaseViewModel<VDB extends ViewDataBinding> extends ViewModel implements IBaseNetworkCallback {
    public VDB mDataBinding;
    public Context mContext;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void success(BaseResponse json) {
        // Overrides must call super, or the spinner stays up.
        Loading.INSTANCE.dismiss();
    }

    @Override
    public void error(BaseResponse json) {
        Loading.INSTANCE.dismiss();
        ToastUtils.INSTANCE.showToast(json.message);
    }

    @Override
    public void failure(Throwable e) {
        Loading.INSTANCE.dismiss();
        ToastUtils.INSTANCE.showToast(e.getMessage());
    }

    @Override
    public void untie(Disposable d) {
        // Kept until onCleared.
        mDisposables.add(d);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels requests still running, so no answer reaches a cleared model. A Disposable added
        // after this is disposed at once.
        mDisposables.dispose();
    }
}
