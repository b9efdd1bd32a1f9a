/*
 * Shows a feedback dialog with a screenshot preview, a required feedback field and an extra user
 * field, then submits them with the image file through a FeedbackTask. The image path goes into
 * the fragment arguments in makeInstance, is read back in onCreate and used both to decode the
 * preview in initViews and to build the upload File in doSubmit. The task reports back through the
 * AbstractController.IAdapter callbacks: requestStart and requestEnd toggle a progress area, and
 * requestError or requestSuccess show a toast, with success also notifying the optional
 * SuccessListener. Every result passed to requestSuccess dismisses the dialog, while requestError
 * leaves it open for another try. Lifecycle overrides also call the imported instrumentation
 * session hooks around their super calls.
 */
package com.velrono.android.module.screenshot.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.util.ImageUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.FeedbackTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

@NBSInstrumented
public class FeedbackDialogFragment extends DialogFragment implements View.OnClickListener, AbstractController.IAdapter<CommonResponseStruct2> {

    public NBSTraceUnit _nbs_trace;

    /**
     * Argument key shared by makeInstance, which writes it, and onCreate, which reads it.
     */
    private static final String IMAGE_FILE_KEY = "image_path";

    private LinearLayout mToastll;
    private TextView toastTv;

    private EditText feedbackEd, userEd;
    private ImageView screenshotIv;

    private Button cancelBtn, submitBtn;

    private String imageFilePath;

    private SuccessListener mListener;

    private FeedbackTask mTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields an empty string, but with no arguments at all imageFilePath
            // stays null and new File(null) in initViews throws a NullPointerException, so the
            // fragment must be built through makeInstance.
            imageFilePath = args.getString(IMAGE_FILE_KEY, "");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment",container);
        View root = inflater.inflate(R.layout.feedback_dialog_fragment_layout, container, false);
        initViews(root);
        // getDialog() is non-null here because DialogFragment creates the dialog in onCreateDialog
        // before onCreateView runs. The transparent window background lets the layout's own
        // background and shape show instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment");
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, and DialogFragment attaches the
        // view returned by onCreateView only after this method returns, so the request is in time.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initViews(View root) {
        feedbackEd = (EditText) root.findViewById(R.id.feedback_ed);
        userEd = (EditText) root.findViewById(R.id.user_ed);
        screenshotIv = (ImageView) root.findViewById(R.id.screen_shot_iv);
        cancelBtn = (Button) root.findViewById(R.id.cancel_btn);
        submitBtn = (Button) root.findViewById(R.id.submit_btn);
        mToastll = (LinearLayout) root.findViewById(R.id.toast_ll);
        toastTv = (TextView) root.findViewById(android.R.id.message);

        // The preview is decoded from the same path that doSubmit later uploads, so the user sees
        // the exact file that will be sent.
        Bitmap bitmap = ImageUtil.decodeFile(new File(imageFilePath));
        screenshotIv.setImageBitmap(bitmap);

        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clearing the listener on dismiss means a request that finishes after the dialog closes
        // cannot call back into the host, and the fragment stops holding a reference to it.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == cancelBtn) {
            // The state-loss variant allows dismissal even after the host has saved its instance
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        } else if (v == submitBtn) {
            if (checkInput()) {
                doSubmit();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private boolean checkInput() {
        String feedback = feedbackEd.getText().toString().trim();
        // Trimming first means text made only of whitespace counts as empty, so "  " is rejected.
        // The user field is not checked and may be blank.
        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(getActivity(), "信息填写不完整", Toast.LENGTH_SHORT).show();
            feedbackEd.requestFocus();
            return false;
        }
        return true;
    }

    private void doSubmit() {
        // Ignore repeated submits while a request is still running
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            // A fresh task is built on each accepted submit because an AsyncTask instance can
            // execute only once. The untrimmed text of both fields is sent, although the check
            // above used the trimmed feedback.
            mTask = new FeedbackTask(getActivity(), userEd.getText().toString(), feedbackEd.getText().toString(),
                    new File(imageFilePath), this);
            mTask.execute2();
        }
    }

    @Override
    public void requestStart() {
        // The layout's progress area becomes visible for the duration of the request and is hidden
        // again in requestEnd.
        mToastll.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestEnd() {
        mToastll.setVisibility(View.GONE);
    }

    @Override
    public void requestError(int code, String msg) {
        // The callback can arrive after the fragment has detached, when getActivity() returns null
        // and a Toast could not be created.
        if (getActivity() == null) {
            return;
        }
        // An empty or null server message falls back to a generic retry prompt. The dialog stays
        // open so the user can submit again.
        Toast.makeText(getActivity(), TextUtils.isEmpty(msg) ? "提交失败,请重新提交" : msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestSuccess(CommonResponseStruct2 data) {
        if (getActivity() == null) {
            return;
        }
        // The listener fires only for a non-null, successful response. For example, a null
        // response skips it and shows the generic failure text, and a failed response with a
        // non-empty info string shows that string. Both paths then dismiss.
        if (data != null && data.isSuccessful()) {
            if (mListener != null) {
                mListener.onSuccess();
            }
            Toast.makeText(getActivity(), "提交成功，我们会尽快以站内信等形式回复您，请关注~", Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        } else {
            Toast.makeText(getActivity(), data == null || TextUtils.isEmpty(data.getInfo()) ? "提交失败" : data.getInfo(), Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }

    public void setSuccessListener(SuccessListener listener) {
        mListener = listener;
    }

    /**
     * Storing the path in the arguments bundle, not a field, keeps it available when the system
     * recreates the fragment.
     */
    public static FeedbackDialogFragment makeInstance(String imagePath) {
        FeedbackDialogFragment instance = new FeedbackDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_FILE_KEY, imagePath);
        instance.setArguments(bundle);

        return instance;
    }

    public interface SuccessListener {
        void onSuccess();
    }

    Toast mToast;

    /**
     * Pauses the fragment.  This is called by the hosting activity's
     * {@link Activity#onPause()} method.
     */
    @Override
    public void onPause() {
        // The pause hook is reported with the current visibility before the framework pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    /**
     * Resumes the fragment.  This is called by the hosting activity's
     * {@link Activity#onResume()} method.
     */
    @Override
    public void onResume() {
        // The begin and end hooks bracket super.onResume so the instrumentation can time the
        // resume.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment");
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        // The start hooks likewise bracket super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment");
    }

    /**
     * Set a hint to the system about whether this fragment's UI is currently visible
     * to the user. This hint defaults to true and is persistent across fragment instance
     * state save and restore.
     * <p>
     * <p>An app may set this to false to indicate that the fragment's UI is
     * scrolled out of visibility or is otherwise not directly visible to the user.
     * This may be used by the system to prioritize operations such as fragment lifecycle updates
     * or loader ordering behavior.</p>
     *
     * @param isVisibleToUser true if this fragment's UI is currently visible to the user (default),
     *                        false if it is not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is recorded by the instrumentation before the superclass stores it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
