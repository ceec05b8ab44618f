package com.jalvadex.listeneertv.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Dialogs are hosted by a plain Activity. Its shadow records the WebViewActivity starts that
     * the links trigger.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    /**
     * Clicks each link of the text view and returns the url extras of the screens they open.
     */
    private List<String> followLinks(TextView textView) {
        // Each ClickableSpan is clicked in span order and must start WebViewActivity.
        // getNextStartedActivity consumes the intent, so each loop reads the intent from its own
        // click.
        Spanned text = (Spanned) textView.getText();
        List<String> urls = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(textView);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            urls.add(intent.getStringExtra("url"));
        }
        return urls;
    }

    @Test
    public void appAuthDialogLinksOpenTheAgreementAndPolicyAndItsButtonsCallBack() {
        AppAuthDialog dialog = new AppAuthDialog(activity);
        dialog.setOnClickCallback(new AppAuthDialog.OnClickCallback() {
            @Override
            public void onConfirmClick() {
                clicks.add("confirm");
            }

            @Override
            public void onCancelClick() {
                clicks.add("cancel");
            }
        });
        dialog.show();
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first link covers only the bracketed title, with the bracket marks included.
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(Arrays.asList(AppAuthDialog.USER_AGREEMENT_URL, AppAuthDialog.PRIVACY_POLICY_URL), followLinks(content));

        // Confirm leaves the dialog open, so the caller must dismiss it. Cancel dismisses it.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("confirm", "cancel"), clicks);
    }

    @Test
    public void privacyDialogLinksThePolicyReadsItsCheckboxAndCallsBack() {
        PrivacyEnsureDialog dialog = new PrivacyEnsureDialog(activity, "继续使用？");
        dialog.setOnClickCallback(new PrivacyEnsureDialog.OnClickCallback() {
            @Override
            public void onConfirmClick() {
                clicks.add("confirm " + dialog.isChecked());
            }

            @Override
            public void onCancelClick() {
                clicks.add("cancel");
            }
        });
        dialog.show();
        assertEquals("继续使用？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView hint = dialog.findViewById(R.id.tvHintContent);
        Spanned text = (Spanned) hint.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        assertEquals(Arrays.asList(AppAuthDialog.PRIVACY_POLICY_URL), followLinks(hint));

        // The callback reads the checkbox at click time: the first confirm sees false, the second
        // sees true.
        dialog.findViewById(R.id.tv_confirm).performClick();
        ((CheckBox) dialog.findViewById(R.id.rbCheck)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The setters chain. performClick still fires on the hidden cancel button, so "cancel" is
        // recorded and the dialog closes.
        dialog.setLeftText("不同意").setRightText("同意").hideCancelBtn();
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList("confirm false", "confirm true", "cancel"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonEnsureDialogShowsItsTextSetsItsLabelsAndHidesCancel() {
        CommonEnsureDialog dialog = new CommonEnsureDialog(activity, "退出投屏？");
        dialog.show();
        assertEquals("退出投屏？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // An empty left label keeps the default cancel text.
        dialog.setLeftText("").setRightText("退出");
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        // setEnsureText, unlike the left label, does apply an empty string.
        dialog.setEnsureText("");
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        dialog.hideCancelBtn();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void webViewActivityLoadsTheUrlItIsGiven() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(activity, WebViewActivity.class).putExtra("url", AppAuthDialog.USER_AGREEMENT_URL)).setup().get();
        // The WebView must be the direct first child of the content view.
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppAuthDialog.USER_AGREEMENT_URL, shadowOf(webView).getLastLoadedUrl());
    }
}
