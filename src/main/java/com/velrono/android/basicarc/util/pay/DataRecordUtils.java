package com.velrono.android.basicarc.util.pay;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.PaymentResult;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.UploadParam;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.VelronoLog;

import org.json.JSONObject;

/**
 * Uploads records (payment results, page data) to the addresses the server gives.
 */
public class DataRecordUtils {

    private static final String TAG = "DataRecordUtils";
    /** Where payment results are reported. */
    private static final String PAYMENT_RESULT_URL = "http://data-host.example/app/v1/pay/result.htm";
    private static final int TYPE_PAYMENT = 7;

    /** Posts data to url as a record of type; runs on the calling (background) thread. */
    public static boolean upload(String url, int type, String data) {
        if (VelronoApplication.instance == null) {
            return false;
        }
        try {
            UploadParam param = new UploadParam(VelronoApplication.instance);
            param.url = url;
            JSONObject body = new JSONObject();
            body.put("type", type);
            body.put("data", data);
            param.body = body.toString();
            return VelronoApi.getInstance(VelronoApplication.instance).upload(param);
        } catch (Exception e) {
            VelronoLog.w(TAG, "upload failed: " + e.getMessage());
            return false;
        }
    }

    public static void uploadPaymentResult(final PaymentResult result) {
        if (result == null) {
            return;
        }
        final JSONObject obj = new JSONObject();
        try {
            obj.put("pay_type", result.getPayType());
            obj.put("status", result.getResultValue());
            obj.put("order_id", result.getOrderId());
            obj.put("trade_no", result.getTradeNo());
            obj.put("shop_id", result.getShopId());
            obj.put("data", result.getData());
        } catch (Exception e) {
            VelronoLog.printException(e);
        }
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                upload(PAYMENT_RESULT_URL, TYPE_PAYMENT, obj.toString());
            }
        });
    }
}
