// Stand-in for the SweetAlert library's com.cazaea.sweetalert.SweetAlertDialog (cazaea fork of pedant's
// sweet-alert-dialog; not served by the registry). The view ids are the library's, which are in the app's id list.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.mocha_patient.R;

/**
 * An alert dialog with an icon by type, a title, a content text, a confirm button and an optional
 * cancel button. A button without a listener dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mIconView;
    private ProgressBar mProgressWheel;
    private Button mConfirmButton;
    private Button mCancelButton;

    private String mTitleText;
    private String mContentText;
    private boolean mShowCancel;
    private boolean mShowContent;
    private String mCancelText;
    private String mConfirmText;
    private int mAlertType;
    private final ProgressHelper mProgressHelper;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mProgressHelper = new ProgressHelper();
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No open animation is played here, unlike the library, which animates the dialog view in
        // when it is shown.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView());

        mProgressHelper.setProgressWheel(mProgressWheel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        showCancelButton(mShowCancel);
        changeAlertType(mAlertType, true);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private View buildView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));

        mIconView = new TextView(context);
        mIconView.setGravity(Gravity.CENTER);
        mIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        root.addView(mIconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressWheel = new ProgressBar(context);
        mProgressWheel.setId(R.id.progressWheel);
        mProgressWheel.setIndeterminate(true);
        root.addView(mProgressWheel, new LinearLayout.LayoutParams(dp(80), dp(80)));

        mTitleTextView = new TextView(context);
        mTitleTextView.setId(R.id.title_text);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleTextView.setTextColor(Color.rgb(87, 87, 87));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(10);
        root.addView(mTitleTextView, titleParams);

        mContentTextView = new TextView(context);
        mContentTextView.setId(R.id.content_text);
        mContentTextView.setGravity(Gravity.CENTER);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentTextView.setTextColor(Color.rgb(121, 121, 121));
        mContentTextView.setVisibility(View.GONE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(10);
        root.addView(mContentTextView, contentParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(10);
        root.addView(buttons, buttonsParams);

        mCancelButton = new Button(context);
        mCancelButton.setId(R.id.cancel_button);
        mCancelButton.setText("Cancel");
        mCancelButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.rightMargin = dp(10);
        buttons.addView(mCancelButton, cancelParams);

        mConfirmButton = new Button(context);
        mConfirmButton.setId(R.id.confirm_button);
        mConfirmButton.setText("OK");
        buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialogView = root;
        return root;
    }

    private void restore() {
        mIconView.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * fromCreate is ignored in this stub; the library uses it to skip playing the icon animation
     * when the type is set from onCreate.
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        if (mDialogView == null) {
            return;
        }
        restore();
        switch (mAlertType) {
            case ERROR_TYPE:
                // Plain coloured text symbols stand in for the library's drawn and animated error,
                // success and warning icons.
                showIcon("\u2715", Color.rgb(242, 116, 116));
                break;
            case SUCCESS_TYPE:
                showIcon("\u2713", Color.rgb(165, 220, 134));
                break;
            case WARNING_TYPE:
                showIcon("!", Color.rgb(248, 187, 134));
                break;
            case PROGRESS_TYPE:
                mProgressWheel.setVisibility(View.VISIBLE);
                mConfirmButton.setVisibility(View.GONE);
                break;
            // CUSTOM_IMAGE_TYPE lands here and shows no icon, unlike the library, which shows the
            // image set through its custom-image setter.
            default:
                break;
        }
    }

    private void showIcon(String symbol, int color) {
        mIconView.setText(symbol);
        mIconView.setTextColor(color);
        mIconView.setVisibility(View.VISIBLE);
    }

    public int getAlerType() {
        return mAlertType;
    }

    public void changeAlertType(int alertType) {
        changeAlertType(alertType, false);
    }

    public String getTitleText() {
        return mTitleText;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    public String getContentText() {
        return mContentText;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && mContentText != null) {
            showContentText(true);
            mContentTextView.setText(mContentText);
        }
        return this;
    }

    public boolean isShowCancelButton() {
        return mShowCancel;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public boolean isShowContentText() {
        return mShowContent;
    }

    public SweetAlertDialog showContentText(boolean isShow) {
        mShowContent = isShow;
        if (mContentTextView != null) {
            mContentTextView.setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public String getCancelText() {
        return mCancelText;
    }

    /** Sets the cancel button's text; a text also shows the cancel button. */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelText != null) {
            mShowCancel = true;
        }
        if (mCancelButton != null && mCancelText != null) {
            showCancelButton(true);
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /** Closes the dialog (the library plays a closing animation first). */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(SweetAlertDialog.this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(SweetAlertDialog.this);
            } else {
                dismissWithAnimation();
            }
        }
    }
}
