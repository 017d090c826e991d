package net.tsz.afinal.http;

/**
 * Stand-in for the afinal HTTP callback: FinalHttp calls onStart before the request and then
 * onSuccess(body) or onFailure(error, HTTP status or 0, message), all on the main thread.
 * Subclasses override what they need and may call super.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
