/*
 * Shows a full-screen, dimmed agreement dialog whose body text carries two styled spans that start
 * WebViewActivity with the user agreement or privacy policy address in the "url" extra. Cancel
 * reports to the optional callback and then dismisses, while confirm only reports, so the callback
 * owner must close the dialog on acceptance. On open, focus moves to the confirm button and the
 * body text is kept out of focus. A key listener also swallows the center key while the body does
 * hold focus.
 */
package com.jalvadex.listeneertv.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.activity.WebViewActivity;

/**
 * APP用户协议显示框
 */
public class AppAuthDialog extends Dialog {

    public static final String USER_AGREEMENT_URL = "https://www.vendor.example/Screen_User_Agreement_20241122.html";
    public static final String PRIVACY_POLICY_URL = "https://www.vendor.example/Screen_Privacy_Policy_20241122.html";
    private static final String CONTENT_TEXT = "星河云投屏是一款专为星河云听力机产品开发的投屏工具，支持将星河云听力机上的动画内容无线投至移动设备观看。为了更好地保护您的权益，在您使用本软件前请仔细阅读《用户协议》及《隐私政策》，我们会遵循上述协议内容收集使用信息，以提供更好的服务。点击「同意」，即表示你已阅读并同意上述政策。";
    /**
     * Both markers must occur in CONTENT_TEXT, because initContent finds them with indexOf and a
     * missing marker yields -1, which makes setSpan throw; only the first occurrence of each is
     * linked.
     */
    private static final String USER_AGREEMENT_TEXT = "《用户协议》";
    private static final String PRIVACY_POLICY_TEXT = "《隐私政策》";
    private final Context mContext;
    private final TextView tvContent;
    private OnClickCallback clickCallback;

    public AppAuthDialog(Context ctx) {
        super(ctx, R.style.common_dialog);
        setContentView(R.layout.dialog_app_auth);

        this.mContext = ctx;
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.6f);
            // 填满父窗口
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view -> {
            if (clickCallback != null) {
                clickCallback.onCancelClick();
            }
            // The callback runs first and then the dialog closes itself; a back-key cancel closes
            // it without reaching onCancelClick.
            dismiss();
        });
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        // Confirm does not dismiss; closing is left to the callback owner.
        tvConfirm.setOnClickListener(view -> {
            if (clickCallback != null) {
                clickCallback.onConfirmClick();
            }
        });
        tvContent = findViewById(R.id.tv_content);
        initContent();
        // setFocusable(int) exists only from API 26, so older versions rely on the touch-mode and
        // clickable flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvContent.setFocusable(View.NOT_FOCUSABLE);
        }
        tvContent.setFocusableInTouchMode(false);  // 防止点击时获得焦点
        tvContent.setClickable(false);             // 禁用点击

        tvConfirm.setFocusable(true);
        // Posted so the focus request runs once the view is attached rather than during
        // construction; the accessibility event lets screen readers announce the initially focused
        // button.
        tvConfirm.post(() -> {
            tvConfirm.requestFocus();
            tvConfirm.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        });
        // 焦点在内容文字上时拦截确认键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of the center key are consumed while the body has
                // focus; every other key, back included, falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (getCurrentFocus() == tvContent) {
                        return true; // 拦截
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each span runs from the marker's index to index plus marker length, with exclusive flags on
     * both ends.
     */
    private void initContent() {
        SpannableString spannableString = new SpannableString(CONTENT_TEXT);
        ClickableSpan protocolSpan = new ClickableSpanImpl(mContext, USER_AGREEMENT_URL);
        spannableString.setSpan(protocolSpan, CONTENT_TEXT.indexOf(USER_AGREEMENT_TEXT), CONTENT_TEXT.indexOf(USER_AGREEMENT_TEXT) + USER_AGREEMENT_TEXT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan policySpan = new ClickableSpanImpl(mContext, PRIVACY_POLICY_URL);
        spannableString.setSpan(policySpan, CONTENT_TEXT.indexOf(PRIVACY_POLICY_TEXT), CONTENT_TEXT.indexOf(PRIVACY_POLICY_TEXT) + PRIVACY_POLICY_TEXT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Unlike PrivacyEnsureDialog, no movement method is installed, and a pressed span shows no
        // highlight color.
        tvContent.setMovementMethod(null);
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText(spannableString);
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

    /**
     * Renders a link in a fixed color without underline and, on click, starts WebViewActivity with
     * its url in the "url" extra, using the context it was given.
     */
    private static final class ClickableSpanImpl extends ClickableSpan {

        String url;
        Context context;

        ClickableSpanImpl(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the default link color and underline first, then both are overridden.
            ds.setColor(Color.parseColor("#2979FF"));
            ds.setUnderlineText(false);
        }
    }
}
