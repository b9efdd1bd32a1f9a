/*
 * First step of binding a phone number. It validates the typed number, asks the server in the
 * background to send a verification code, and on success opens BindingPhoneStep2Activity with the
 * number. When that step returns RESULT_OK, it saves the number locally, returns it to its own
 * caller under "phone" and finishes. The lifecycle and key overrides only add
 * performance-instrumentation calls around the super calls.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLAsyncTask;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BindingPhoneStep1Activity extends BaseSherlockSubActivity {
	public NBSTraceUnit _nbs_trace;
	EditText phoneTxt;
	Button submitBtn;
	/**
	 * Holds the last submitted trimmed number. onActivityResult saves and returns this value, so
	 * it must match the number step 2 verified.
	 */
	String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		setView(R.layout.activity_binding_phone_step1);
		setTitlebar(getString(R.string.bind_phone_first), R.drawable.icon_back,
				-1, 0);
		phoneTxt = (EditText) findViewById(R.id.set_phone);
		submitBtn = (Button) findViewById(R.id.btn_confirm);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				// Trimming first means stray spaces around a valid number do not fail validation.
				phone = phoneTxt.getText().toString().trim();
				if (!TextUtils.isEmpty(phone) && Utils.validatePhone(phone)) {
					sendPhoneNumber(phone);
				} else {
					VelronoToast.makeText(BindingPhoneStep1Activity.this,
							getString(R.string.retrieve_pwd_phone_input_error),
							Toast.LENGTH_SHORT).show();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void sendPhoneNumber(final String phone) {
		new FLAsyncTask<Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					return VelronoApi.getInstance(BindingPhoneStep1Activity.this)
							.getVerifyCode(BindingPhoneStep1Activity.this,
									phone, 0);
				} catch (HttpException e) {
					// The exception is swallowed, and the null returned next is treated as a
					// failed request.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// result is null when the request failed
				if (result == null || !result) {
					VelronoToast
							.makeText(BindingPhoneStep1Activity.this,
									getString(R.string.verify_code_failed),
									Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(BindingPhoneStep1Activity.this,BindingPhoneStep2Activity.class);
					intent.putExtra("phone_number_extra",phone);
					// The number travels to step 2 under "phone_number_extra". Request code 0 is
					// not checked on return; only the result code is.
					startActivityForResult(intent, 0);
				}
				super.onPostExecute(result);
			}

		}.execute2();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK counts as success, since step 2 is the only activity started for a result
		// here.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("phone", phone);
			// 绑定的新手机号码保存在本地
			VelronoPerference.saveUserMobile(BindingPhoneStep1Activity.this, phone);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void handleTitleBarEvent(int event_id) {
		if (event_id == 0) {
			onBackBtnClick();
		}
	}

	/**
	 * Nothing is read from the launching Intent, so no setup is needed.
	 */
	@Override
	public void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the key event for instrumentation, then defers to the default handling.
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// Each lifecycle override marks the start and end of the step around the super call, for
		// performance tracing.
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
