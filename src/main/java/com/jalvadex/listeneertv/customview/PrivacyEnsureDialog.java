/*
 * Runs the same two-button, full-screen confirmation flow as CommonEnsureDialog, adding a check
 * box and a hint sentence. Its policy title is a tappable span that opens WebViewActivity on
 * AppAuthDialog.PRIVACY_POLICY_URL. The buttons only report through OnClickCallback, and nothing
 * here links the confirm press to the check box. The callback owner must therefore read isChecked
 * before accepting. Cancel reports and dismisses, while confirm only reports.
 */
package com.jalvadex.listeneertv.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.activity.WebViewActivity;

public class PrivacyEnsureDialog extends Dialog implements View.OnClickListener {
    private CheckBox mCheckBox;
    private TextView mTvHinContent;
    private TextView mTvContent;
    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView mTvTitle;
    private String content;

    private OnClickCallback clickCallback;

    /**
     * Kept so the hint span's click handler can start WebViewActivity from the dialog's context.
     */
    private Context mContext;

    public PrivacyEnsureDialog(Context ctx, String content) {
        super(ctx, R.style.common_dialog);
        setContentView(R.layout.dialog_privacy_ensure);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.6f);
        // 填满父窗口
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.content = content;
        this.mContext = ctx;
        init();
    }

    private void init() {
        btnCancel = findViewById(R.id.tv_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = findViewById(R.id.tv_confirm);
        btnConfirm.setOnClickListener(this);
        // The message goes into the tv_title view, while the fixed hint sentence goes into
        // tvHintContent.
        mTvContent = findViewById(R.id.tv_title);
        mTvContent.setText(content);
        mCheckBox = findViewById(R.id.rbCheck);
        mTvHinContent = findViewById(R.id.tvHintContent);
        initAgreeText();
    }

    private void initAgreeText() {
        SpannableString spannableString = new SpannableString(
                "继续使用即表明您已阅读并同意星河云投屏APP《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", AppAuthDialog.PRIVACY_POLICY_URL);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // A fixed link color with the underline removed, matching the links in
                // AppAuthDialog.
                ds.setColor(Color.parseColor("#2979FF"));
                ds.setUnderlineText(false);
            }
        };
        // Offsets are hard-coded against the 28-character sentence above, where characters 22
        // through 27 are the bracketed policy title at its end, so the end value 28 equals the
        // length. Any edit to the sentence must move these numbers, and an end past the length
        // makes setSpan throw.
        spannableString.setSpan(clickableSpan, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to the span's onClick, and the transparent
        // highlight keeps a pressed span from showing a background.
        mTvHinContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvHinContent.setHighlightColor(Color.TRANSPARENT);
        mTvHinContent.setText(spannableString);
    }

    /**
     * The only way to learn the box state, since the callbacks carry no arguments.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * 设置取消按钮文字
     */
    public PrivacyEnsureDialog setLeftText(String text) {
        // These setters ignore null or empty text and a background id of 0, so the layout defaults
        // remain.
        if (null != btnCancel && !TextUtils.isEmpty(text)) {
            btnCancel.setText(text);
        }
        return this;
    }

    /**
     * 设置确定按钮文字
     */
    public PrivacyEnsureDialog setRightText(String text) {
        if (null != btnConfirm && !TextUtils.isEmpty(text)) {
            btnConfirm.setText(text);
        }
        return this;
    }

    /**
     * 修改上部按钮背景
     */
    public PrivacyEnsureDialog setTopButtonBackground(int background) {
        if (btnConfirm != null && background != 0) {
            btnConfirm.setBackgroundResource(background);
        }
        return this;
    }

    /**
     * 修改下部按钮背景
     */
    public PrivacyEnsureDialog setBottomButtonBackground(int background) {
        if (btnCancel != null && background != 0) {
            btnCancel.setBackgroundResource(background);
        }
        return this;
    }

    public void setEnsureText(String text) {
        // No empty check here, unlike setRightText.
        btnConfirm.setText(text);
    }

    public PrivacyEnsureDialog hideCancelBtn() {
        btnCancel.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (clickCallback != null) {
                clickCallback.onCancelClick();
            }
            // Cancel closes the dialog after the callback; confirm does not.
            dismiss();

        } else if (id == R.id.tv_confirm) {
            if (clickCallback != null) {
                clickCallback.onConfirmClick();
            }
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        clickCallback = callback;
    }

    public interface OnClickCallback {
        /**
         * 确认按钮点击回调
         **/
        void onConfirmClick();

        /**
         * 取消按钮点击回调
         **/
        void onCancelClick();
    }

}
