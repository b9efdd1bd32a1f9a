/*
 * Runs the red-envelope ad flow. preloadImages fetches the image of every detail entry ahead of
 * time. grabRedEnvelope checks login, takes the first selected detail, and either starts a
 * GrabRedEnvelopeTask at its link or toasts its tip. A response with code 1 and a result reaches
 * updateState, which selects the detail whose state matches the server's. It then swaps the
 * frame's main image, writes the envelope JSON back into the frame's extra and calls
 * listener.onFinish. Each step logs a UserActLogCenter event, and one stored toast is replaced on
 * each new message.
 */
package com.velrono.android.module.ad.controller;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.BaseResponseBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdRedEnvelope;
import com.velrono.android.module.ad.model.bean.AdRedEnvelope.RedEnvelopeDetail;
import com.velrono.android.module.ad.model.bean.RedEnvelopeResultBean;
import com.velrono.android.module.ad.view.AdEventHelper;
import com.velrono.android.module.asynctask.GrabRedEnvelopeTask;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class AdRedEnvelopeController {

    /**
     * This is the application context, not an Activity, which is why the login Intent needs
     * FLAG_ACTIVITY_NEW_TASK to be startable.
     */
    private Context mContext;

    /**
     * Keeps the last toast so that showToast can cancel it before showing the next one.
     */
    private VelronoToast mVelronoToast;

    public AdRedEnvelopeController() {
        mContext = VelronoApplication.instance;
    }

    /**
     * adRedEnvelope must be non-null. Entries without an image are skipped, and the null listener
     * means the images are only loaded, not delivered anywhere.
     */
    public void preloadImages(AdRedEnvelope adRedEnvelope) {
        List<RedEnvelopeDetail> envelopeDetailList = adRedEnvelope.getDetail();
        if (envelopeDetailList == null) {
            return;
        }
        for (RedEnvelopeDetail detail : envelopeDetailList) {
            ImageBean imageBean = detail.getImg();
            if (imageBean != null) {
                ImageUtil.with(mContext).loadImage(imageBean.getUrl(), null);
            }
        }
    }

    /**
     * 拆红包
     *
     * @param adRedEnvelope 广告数据对象
     * @param mainFrame AdFrame对象, 用来保存更改后的AdRedEnvelope数据
     * @param listener 请求结束时回调
     */
    public void grabRedEnvelope(final AdRedEnvelope adRedEnvelope, final AdFrame mainFrame,
            final OnGrabRedEnvelopeListener listener) {
        // The click is logged before the login check, so the "r_p_click" count also includes users
        // who are not logged in.
        UserActLogCenter.onEvent(mContext, "r_p_click",
                "key=" + adRedEnvelope.getKey());
        boolean isLogin = Utils.isUserOAuthValid();

        // When not logged in, the method opens the login screen and returns early, so no
        // "ads_click" event is sent and the listener is never called.
        if (!isLogin) {
            UserActLogCenter.onEvent(mContext, "r_p_no_login");
            Intent loginIntent = new Intent(mContext, WebLoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(loginIntent);
            return;
        }

        List<RedEnvelopeDetail> detail = adRedEnvelope.getDetail();
        if (detail == null) {
            // A null detail list also returns before "ads_click" is logged.
            return;
        }
        // Only the first entry with isSelected == 1 is used, because the break ends the loop after
        // it. If no entry is selected, nothing is requested, but "ads_click" is still logged.
        for (RedEnvelopeDetail d : detail) {
            if (d.getIsSelected() != 1) {
                continue;
            }

            String link = d.getLink();
            if (!TextUtils.isEmpty(link)) {
                grabEnvelope(adRedEnvelope, mainFrame, d.getLink(), listener);
            } else {
                String emptyLinkTip = d.getTip();
                if (!TextUtils.isEmpty(emptyLinkTip)) {
                    UserActLogCenter.onEvent(mContext, "r_p_no_api",
                            "tip=" + d.getTip());
                    showToast(mContext, d.getTip(), Toast.LENGTH_SHORT);
                }
            }
            break;
        }
        // The request runs asynchronously, so this event is logged before any result arrives.
        AdEventHelper.onEvent("ads_click", mainFrame);
    }

    private void grabEnvelope(final AdRedEnvelope adRedEnvelope, final AdFrame adFrame, String url,
            final OnGrabRedEnvelopeListener listener) {
        UserActLogCenter.onEvent(mContext, "r_p_req_start", "url=" + url);
        GrabRedEnvelopeTask grabRoute = new GrabRedEnvelopeTask(mContext, adRedEnvelope, url,
                new GrabRedEnvelopeTask.Listener() {

                    @Override
                    public void onSuccess(BaseResponseBean<RedEnvelopeResultBean> result) {
                        // Any code other than 1 counts as a refusal. The server's msg is toasted
                        // when present, and the envelope data stays unchanged.
                        if (result.getCode() != 1) {
                            // 根据返回的msg显示文案
                            String msg = result.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                UserActLogCenter.onEvent(mContext, "r_p_req_msg",
                                        "msg=" + msg);
                                showToast(mContext, msg, Toast.LENGTH_SHORT);
                            } else {
                                UserActLogCenter.onEvent(mContext, "r_p_req_msg");
                            }
                            return;
                        }
                        // A null result with code 1 ends without a toast or a listener call.
                        RedEnvelopeResultBean resultBean = result.getResult();
                        if (resultBean == null) {
                            return;
                        }
                        handleResult(resultBean, adRedEnvelope, adFrame, listener);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // A network failure is only logged. No toast is shown and onFinish is not
                        // called.
                        UserActLogCenter.onEvent(mContext, "r_p_req_err");
                    }
                });
        grabRoute.execute2();
    }

    private void handleResult(@NonNull RedEnvelopeResultBean resultBean, @NonNull AdRedEnvelope adRedEnvelope,
            @NonNull AdFrame adFrame, OnGrabRedEnvelopeListener listener) {
        // The state update comes first. The tip toast is still shown when the state matches no
        // detail and nothing changed.
        updateState(adRedEnvelope, adFrame, resultBean.getState(), listener);
        if (!TextUtils.isEmpty(resultBean.getTip())) {
            showToast(mContext, resultBean.getTip(), Toast.LENGTH_SHORT);
        }
    }

    private void updateState(AdRedEnvelope adRedEnvelope, AdFrame adFrame, int state,
            OnGrabRedEnvelopeListener listener) {
        List<RedEnvelopeDetail> detailList = adRedEnvelope.getDetail();
        if (detailList == null) {
            return;
        }

        // The check runs before the loop so that an unknown state leaves every isSelected flag as
        // it was. Without it, all flags would be set to 0. For example, with details in states 0
        // and 1 and a server state of 2, the method returns here and onFinish is not called.
        final boolean noSuchState = !isStateExists(state, detailList);
        if (noSuchState) {
            // 未找到state对应的信息, 终止更换数据
            return;
        }

        for (RedEnvelopeDetail detail : detailList) {
            if (detail.getState() == state) {
                // The frame's main image is replaced only when the matching detail has an image.
                // adFrame.getMainImg() must be non-null.
                if (detail.getImg() != null) {
                    adFrame.getMainImg().setUrl(detail.getImg().getUrl());
                }
                // If several details share the state, all of them are selected, and the image of
                // the last one is the one left in the frame.
                detail.setIsSelected(1);
            } else {
                detail.setIsSelected(0);
            }
        }
        // 将更新后的红包数据写回AdFrame的扩展字符串
        Gson gson = new Gson();
        // gson is always a Gson, so the JSON comes from NBSGsonInstrumentation.toJson. The whole
        // envelope, with its new selection flags, replaces the frame's extra.
        String json = !(gson instanceof Gson) ? gson.toJson(adRedEnvelope) : NBSGsonInstrumentation
                .toJson(gson, adRedEnvelope);
        adFrame.setExtra(json);

        // This is the only place the listener is called. It must be non-null whenever a response
        // with a matching state arrives.
        listener.onFinish();
    }

    /**
     * 判断state是否存在于details中
     *
     * @param state 红包状态(详见AdRedEnvelope.RedEnvelopeDetail#state)
     * @param details 配置中的红包信息, 详见AdRedEnvelope.RedEnvelopeDetail
     * @return 存在时返回true
     */
    private boolean isStateExists(int state, List<RedEnvelopeDetail> details) {
        for (RedEnvelopeDetail detail : details) {
            if (detail.getState() == state) {
                return true;
            }
        }
        return false;
    }

    private void showToast(Context context, CharSequence text, int duration) {
        // Cancelling the previous toast stops repeated taps from queuing a chain of toasts.
        if (mVelronoToast != null) {
            mVelronoToast.cancel();
        }
        mVelronoToast = VelronoToast.makeText(context, text, duration);
        mVelronoToast.show();
    }

    /**
     * Called once, after the new selection has been written into the AdFrame extra.
     */
    public interface OnGrabRedEnvelopeListener {

        /**
         * 请求结束
         */
        void onFinish();
    }
}
