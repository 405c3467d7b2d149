package com.tool.audio.framework.mvvmbase;

import io.reactivex.disposables.Disposable;

/**
 * What a model reports to its owner: success (code 10000), error (other code), failure (exception),
 * untie (the subscription, so the owner can dispose it).
 */
public interface IBaseNetworkCallback {
    /**
     * responseName on json tells which call answered.
     */
    void success(BaseResponse json);

    void error(BaseResponse json);

    void failure(Throwable e);

    void untie(Disposable d);
}
