/*
 * Full-screen, dimmed two-button confirmation dialog that shows a caller-supplied message and
 * reports presses through OnClickCallback. The constructor inflates the layout and wires both
 * buttons to this dialog's onClick. The fluent setters can then be chained to relabel, restyle or
 * hide buttons before showing. Cancel reports and then dismisses; confirm only reports and leaves
 * the dialog open.
 */
package com.jalvadex.listeneertv.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvadex.listeneertv.R;

public class CommonEnsureDialog extends Dialog implements View.OnClickListener {
    private TextView mTvContent;
    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView mTvTitle;
    private String content;

    private OnClickCallback clickCallback;

    public CommonEnsureDialog(Context ctx, String content) {
        super(ctx, R.style.common_dialog);
        setContentView(R.layout.dialog_common_ensure);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.6f);
        // 填满父窗口
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.content = content;
        init();
    }

    private void init() {
        btnCancel = findViewById(R.id.tv_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = findViewById(R.id.tv_confirm);
        btnConfirm.setOnClickListener(this);
        // The message goes into the view with id tv_title, held in mTvContent; a null message
        // shows as empty text.
        mTvContent = findViewById(R.id.tv_title);
        mTvContent.setText(content);
    }

    /**
     * 设置取消按钮文字
     */
    public CommonEnsureDialog setLeftText(String text) {
        // Null or empty text is ignored so the layout's label stays; init has already assigned the
        // button during construction.
        if (null != btnCancel && !TextUtils.isEmpty(text)) {
            btnCancel.setText(text);
        }
        return this;
    }

    /**
     * 设置确定按钮文字
     */
    public CommonEnsureDialog setRightText(String text) {
        if (null != btnConfirm && !TextUtils.isEmpty(text)) {
            btnConfirm.setText(text);
        }
        return this;
    }

    /**
     * 修改上部按钮背景
     */
    public CommonEnsureDialog setTopButtonBackground(int background) {
        // A resource id of 0 is ignored, keeping the layout's background.
        if (btnConfirm != null && background != 0) {
            btnConfirm.setBackgroundResource(background);
        }
        return this;
    }

    /**
     * 修改下部按钮背景
     */
    public CommonEnsureDialog setBottomButtonBackground(int background) {
        if (btnCancel != null && background != 0) {
            btnCancel.setBackgroundResource(background);
        }
        return this;
    }

    public void setEnsureText(String text) {
        // Unlike setRightText there is no empty check, so any value replaces the label.
        btnConfirm.setText(text);
    }

    public CommonEnsureDialog hideCancelBtn() {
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
            // Only cancel dismisses by itself; confirm leaves closing to the callback.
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
