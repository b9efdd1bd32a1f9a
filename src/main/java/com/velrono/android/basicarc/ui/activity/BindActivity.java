/*
 * Lets a user who signed in through a third-party provider attach that identity to an email
 * account, in up to two rounds. initData builds an AccessToken and reads the provider type and
 * nick from the launching Intent. The screen opens with only the email field visible. The first
 * click runs RegUnionTask to register a new account with that email. If the server says the email
 * already belongs to an account, the task switches to the email-plus-password layout and sets
 * mailChecked, so the next click runs BindUnionTask instead: it logs in, then binds. Either
 * success ends the activity with RESULT_OK.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.BindUnionParam;
import com.velrono.android.basicarc.network.requestParam.LoginParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.taobao.top.android.TOPUtils;

public class BindActivity extends BaseSherlockSubActivity {
    
    private static final String TAG = "BindActivity";
    
    /**
     * Intent extra keys the caller must supply; initData reads every one of them.
     */
    public static final String TYPE_PAGE_PARAM = "type";
    
    public static final String OPEN_ID_PARAM = "open_id";
    public static final String AUTH_TOKEN_PARAM = "token";
    public static final String EXPIRING_TIME_PARAM = "expiring_time";
    public static final String NICK_NAME = "nick_name";
    
    // type is "sina", "taobao", "qq" or "wechat"
    // the nick is the taobao, qq or wechat username
    private String nick;
    private String type;
    /**
     * Built in initData from the Intent extras; the expiring time falls back to -1 when that extra
     * is absent.
     */
    private AccessToken token;
    
    private EditText etMail;
    private EditText etPwd;
    private Button btnBind;
    /**
     * Chooses the action of a click: false means register a new account, true means log in and
     * bind. Only RegUnionTask.onAnyError sets it to true.
     */
    private boolean mailChecked;
    private EditText etMailOnly;
    private ViewGroup vgPwd;
    private TangFontTextView hintTxt;

    /**
     * Email-plus-password group, hidden until registration reports that the email already has an
     * account.
     */
    private LinearLayout m_llInputWithPsw;
    /**
     * Email-only group used for the registration attempt.
     */
    private LinearLayout m_llInpuLayout;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setView(R.layout.activity_bind);
    	setTitlebar(getString(R.string.binding_title), R.drawable.icon_back,
    				-1, 0);
    	setTitleStyle(18, getResources().getColor(R.color.black), true);
        etMail = (EditText) findViewById(R.id.email);
        etPwd = (EditText) findViewById(R.id.pwd);
        m_llInputWithPsw = (LinearLayout) findViewById(R.id.ll_input);
        m_llInpuLayout = (LinearLayout) findViewById(R.id.ll_input_email);
        etMailOnly = (EditText) findViewById(R.id.email_only);
        // Hiding the password group here is what makes the first click validate etMailOnly and
        // take the registration path.
        m_llInputWithPsw.setVisibility(View.GONE);
        btnBind = (Button) findViewById(R.id.btn_login);
        btnBind.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBindClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Validates whichever input group is visible, then starts a task chosen by mailChecked. Any
     * empty or malformed address shows a toast and returns before a task starts. For example,
     * "abc" fails Utils.validateMail and produces the illegal-mail toast.
     */
    protected void onBindClick() {
        if (m_llInputWithPsw.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etMail.getText())) {
                VelronoToast.makeText(this, getString(R.string.login_edittext_hint_username_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Utils.validateMail(etMail.getText().toString())) {
                VelronoToast.makeText(this, R.string.register_toast_mail_illegal, Toast.LENGTH_SHORT).show();
                return;
            }
            
        } else {
            if (m_llInpuLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etMailOnly.getText())) {
                    VelronoToast.makeText(this, getString(R.string.login_edittext_hint_username_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.validateMail(etMailOnly.getText().toString())) {
                    VelronoToast.makeText(this, R.string.register_toast_mail_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
            
        // On the registration path only the qq, taobao and wechat types start a RegUnionTask; any
        // other type starts nothing.
        if (!mailChecked) {
            if (type.equals("sina")) {
                
                
            } else if (type.equals("qq")) {
            	showProgressBar();
                new RegUnionTask(this, token).execute2();
                
            } else if (type.equals("taobao")) {
                new RegUnionTask(this, token).execute2();
             
            } else if (type.equals("wechat")) {
                new RegUnionTask(this, token).execute2();
            }
            
        } else {
            // The password is required only when its group is visible. It is sent as an MD5 hash,
            // never in plain text.
            if (m_llInputWithPsw.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etPwd.getText())) {
                    VelronoToast.makeText(this, getString(R.string.login_edittext_hint_pwd), Toast.LENGTH_SHORT).show();
                    return;
                }
                mBindUnionTask = new BindUnionTask(this, etMail.getText().toString(),
                    Utils.getMD5Str(String.valueOf(etPwd.getText().toString())));
                mBindUnionTask.execute2();
            } else {
                
                if (m_llInpuLayout.getVisibility() == View.VISIBLE) {
                    mBindUnionTask = new BindUnionTask(this, etMailOnly.getText().toString(),
                            Utils.getMD5Str(String.valueOf(etPwd.getText().toString())));
                        mBindUnionTask.execute2();

                }
               
            }
        }
    }
    
    public void onBindSuccess() {
        onBindSuccess(this, null);
    }

    /**
     * The result Intent is always set, but the "result" extra is added only when a bean is given.
     * onBindSuccess() therefore returns an Intent with no extras.
     */
    public void onBindSuccess(Context context, RegisterBean bean) {
        Intent data = new Intent();
        if (bean != null) {
            data.putExtra("result", bean);
        }
        setResult(RESULT_OK, data);
        finish();
    }
    
    private void onTaskEnd() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideProgressBar();
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity started with request code 1 that returns RESULT_OK counts as a
        // completed bind.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onBindSuccess();
        }
    }
    
    private BindUnionTask mBindUnionTask;
    private RegUnionTask mRegUnionTask;

    
    /**
     * Runs two requests in order. The bind request needs the user id and verify code that the
     * login returns, so login must come first.
     */
    public class BindUnionTask extends FLGenericTask<RegisterBean> {

        String mMail;
        String mPwd;
        
        public BindUnionTask(Context ctx, String mail, String pwd) {
            super(ctx);
            mMail = mail;
            mPwd = pwd;
        }
        
        @Override
        protected RegisterBean getContent() throws HttpException {
            LoginParam loginParam = new LoginParam(ctx);
            loginParam.setAccount_name(mMail);
            loginParam.setApptype(VelronoConfig.APP_MARKET_ID);
            loginParam.setUserpw(mPwd);
            loginParam.setApi("https://login.example/fn/api/user/userLogin");
            UserOAuthData data = VelronoBusiness.getInstance(ctx).login(loginParam);
            // The login is recorded before the bind is attempted, so it stays recorded even if
            // bindUnion later throws.
            PageLoginController.onLoginSuccess(ctx, data);
            
            // These stay empty when type matches none of the four providers.
            String token = "";
            String openId = "";
            // The provider token and open id come from saved preferences for that provider, not
            // from the token field built from the Intent.
            if (type.equals("sina")) {
                token = VelronoPerference.getWeiboOauthToken(BindActivity.this).token;
                openId = VelronoPerference.getWeiboOauthToken(BindActivity.this).openId;
                
            } else if (type.equals("qq")) {
                token = VelronoPerference.getQQOauthToken(BindActivity.this).token;
                openId = VelronoPerference.getQQOauthToken(BindActivity.this).openId;
                
            } else if (type.equals("taobao")){
                token = VelronoPerference.getTaobaoOauthToken(BindActivity.this).token;
                openId = VelronoPerference.getTaobaoOauthToken(BindActivity.this).openId;
               
            } else if (type.equals("wechat")) {
                token = VelronoPerference.getWechatOauthToken(BindActivity.this).token;
                openId = VelronoPerference.getWechatOauthToken(BindActivity.this).openId;
            }

            BindUnionParam param = new BindUnionParam(ctx);
            param.setOpenid(openId);
            param.setOauth_token(token);
            param.setUsername(nick);
            param.setUserid(String.valueOf(data.id));
            param.setVerify_code(data.verifyCode);
            param.setApp_ref("");
            param.setType(type);
            param.setApi("https://passport.example/passport/client/oauth/unionbind");
            return VelronoApi.getInstance(ctx).bindUnion(param);
        }
        
        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
        
        @Override
        public void onTaskBegin() {
            showProgressBar();
        }
        
        @Override
        public void onAnyError(int errorCode, String errorMessage) {
            VelronoToast.makeText(BindActivity.this, errorMessage, Toast.LENGTH_LONG).show();
        }
        
        @Override
        protected void onSuccess(RegisterBean result) {
            // Login data is saved only when the server reports success, but onBindSuccess runs and
            // finishes the activity in both cases.
            if (result.isSuccess()) {
                VelronoPerference.saveUserLoginData(BindActivity.this, token, token.type, nick);
            }
            
            onBindSuccess(ctx, result);
        }
    }
    
    
    /**
     * Registers a new account from the provider token and the typed email, and sends the device id
     * from TOPUtils along with them.
     */
    private class RegUnionTask extends FLGenericTask<RegisterBean> {

        private AccessToken token;
        
        public RegUnionTask(Context ctx, AccessToken token) {
            super(ctx);
            this.token = token;
        }
        
        @Override
        protected RegisterBean getContent() throws HttpException {
          // The email is read from whichever input group is currently visible.
          if (m_llInputWithPsw.getVisibility() == View.VISIBLE) {
            return VelronoApi.getInstance(ctx).regUnion(ctx,
                    token.openId, token.token, token.type, nick, etMail.getText().toString(), TOPUtils.getDeviceId(ctx));}
          else {
              return VelronoApi.getInstance(ctx).regUnion(ctx,
                      token.openId, token.token, token.type, nick, etMailOnly.getText().toString(), TOPUtils.getDeviceId(ctx));
          }
        }
        
        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
        
        @Override
        public void onTaskBegin() {
            showProgressBar();
        }

        @Override
        public void onAnyError(int errorCode, String errorMessage) {
            // This error means the email already has an account. It retitles the screen, swaps in
            // the password layout and sets mailChecked, so the next click logs in and binds. The
            // provider token is saved at this point as well.
            if (errorCode == VelronoApi.ERROR_CODE_EMAIL_BINDING_ALREADY_PASSPORT) {
                setTitlebar(getString(R.string.binding_account_title),
                        R.drawable.icon_back,
                        -1,
                        0);
                m_llInpuLayout.setVisibility(View.GONE);
                m_llInputWithPsw.setVisibility(View.VISIBLE);
                mailChecked = true;
                VelronoPerference.saveUserLoginData(ctx, token, token.type, nick);
            } else if (errorCode == VelronoApi.ERROR_CODE_BINDING_ALREADY_MAIL) {
                VelronoToast.makeText(ctx, getString(R.string.error_binding_already_mail), Toast.LENGTH_LONG).show();
            }  else {
                VelronoToast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onSuccess(RegisterBean result) {
            // On success, the returned user data is marked as logged in and the token is stored
            // before the activity finishes with the bean.
            PageLoginController.onLoginSuccess(ctx, result.getResult());
            VelronoPerference.saveUserLoginData(ctx, token, token.type, nick);
           
            onBindSuccess(ctx, result);
        }
    }


    @Override
    protected void cancelTask() {
        // Both task fields are cancelled before the base class runs its own cancellation.
        Utils.cancelTask(mBindUnionTask);
        Utils.cancelTask(mRegUnionTask);
        super.cancelTask();
    }


    @Override
    public void initData() {
        // Reset on every initData, so each entry into the screen starts on the registration path.
        mailChecked = false;
        type = getIntent().getStringExtra(TYPE_PAGE_PARAM);
        if (type != null) {
            // nick is read only for these three types; for any other type it stays null.
            if (type.equals("taobao") || type.equals("qq") || type.equals("wechat")) {
                nick = getIntent().getStringExtra(NICK_NAME);
            }
        }
       // The token is built even when type is null; missing string extras leave its fields null.
       token = new AccessToken(
                getIntent().getStringExtra(OPEN_ID_PARAM),
                getIntent().getStringExtra(AUTH_TOKEN_PARAM),
                getIntent().getLongExtra(EXPIRING_TIME_PARAM, -1),
                type);
    }

    @Override
    protected void handleTitleBarEvent(int event_id) {
        // Event 0 is the back icon on the title bar; every other event is ignored.
        if (event_id == 0) {
            onBackBtnClick();
        }
    }
    
}
