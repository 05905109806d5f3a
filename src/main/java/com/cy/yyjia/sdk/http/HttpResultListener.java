package com.cy.yyjia.sdk.http;

import android.content.Context;

/**
 * Abstract request callback: subclasses take the raw response through setResponse and report a
 * typed result through onSuccess, or a failure through onError.
 */
public abstract class HttpResultListener<T> {

    public abstract void setResponse(Context context, String response);

    public abstract void onSuccess(T result);

    public abstract void onError(int code, String msg, Exception e);
}
