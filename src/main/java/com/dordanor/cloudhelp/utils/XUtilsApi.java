/*
 * sendUrl builds one xUtils CommonCallback that parses a successful answer twice, as an org.json
 * JSONObject and through fastjson as a NewEntity, and hands both to the caller's
 * URLSuccessListener. Errors, and answers that are not a JSON object, end in a toast and never
 * reach the listener. onFinished closes the optional loading dialog once the request is over.
 */
package com.dordanor.cloudhelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.dordanor.cloudhelp.R;
import com.dordanor.cloudhelp.bean.NewEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends a request to the server and hands its JSON answer to a listener on the main thread.
 */
public class XUtilsApi {

    public interface URLSuccessListener {
        void OnSuccess(NewEntity content, JSONObject result);
    }

    /**
     * "post" posts the params, any other method gets them. With showDialog a loading dialog shows
     * until the answer comes. A failed request toasts its error.
     */
    public void sendUrl(final Context context, String method, RequestParams params, boolean showDialog,
                        final URLSuccessListener listener) {
        // Null when no dialog was asked for; onFinished checks this before dismissing.
        final Dialog dialog = showDialog ? showLoading(context) : null;
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String answer) {
                JSONObject result;
                // An answer that is not a JSON object stops here, with the parser's message shown
                // as a toast.
                try {
                    result = new JSONObject(answer);
                } catch (JSONException e) {
                    Utils.toast(context, e.getMessage());
                    return;
                }
                // The same text is read a second time by fastjson into NewEntity, for the result
                // word and the message.
                listener.OnSuccess(JSON.parseObject(answer, NewEntity.class), result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("XUtilsApi", "request failed", ex);
                Utils.toast(context, ex.getMessage());
            }

            // A cancelled request does nothing here beyond onFinished closing the dialog.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        // Compared exactly, so "POST" or "Post" is sent as a GET.
        if ("post".equals(method)) {
            x.http().post(params, callback);
        } else {
            x.http().get(params, callback);
        }
    }

    private Dialog showLoading(Context context) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = View.inflate(context, R.layout.item_dialog, null);
        view.findViewById(R.id.iv_progress).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
