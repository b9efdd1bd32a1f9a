package cn.shdifantec.android.apps.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrono.android.base.application.BaseApplication;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.util.pay.WeixinUtil;

import java.net.URLDecoder;

/**
 * Where WeChat returns after a sign-in request. The code (or "cancel") goes back to the page
 * that asked, with a new intent: a web page's sign-in (state "<nopage track>@<cb>") gets
 * wechat_code, cb and cd; the app's own sign-in gets weixin_code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Callback data of the web page's sign-in, set (URL-encoded) before the request. */
    public static String cd;

    private IWXAPI mApi;
    /** The page that asked WeChat, taken before this page counts as the current one. */
    private Activity mCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCaller = BaseApplication.getCurrentActivity();
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, WeixinUtil.getWxAppId(4), false);
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            String code = auth.errCode == BaseResp.ErrCode.ERR_OK ? auth.code : "cancel";
            Activity caller = mCaller;
            if (caller != null && caller != this) {
                Intent intent = new Intent(this, caller.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String state = auth.state;
                String prefix = Const.WEIXIN_NOPAGE_TRACK + "@";
                if (state != null && state.startsWith(prefix)) {
                    intent.putExtra("wechat_code", code);
                    intent.putExtra("cb", URLDecoder.decode(state.substring(prefix.length())));
                    intent.putExtra("cd", cd == null ? "" : URLDecoder.decode(cd));
                } else if (!"cancel".equals(code)) {
                    intent.putExtra("weixin_code", code);
                }
                startActivity(intent);
            }
        }
        finish();
    }
}
