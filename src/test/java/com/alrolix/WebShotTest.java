/*
 * Drives the web long screenshot through Robolectric across three screens: the preview screen,
 * which builds and checks an address and lists visited pages; the shot screen, which loads the
 * page, gets capture consent, scrolls and captures; and the result screen, which receives the
 * saved picture. The WebView loads nothing, so the helpers play the page: finishPage calls the
 * WebViewClient callbacks and sets a minimum height, and idle moves the main looper in 16 ms
 * frames. start records every controller in opened, and tearDown destroys them after each test.
 * next follows navigation by taking the intent the previous screen started and checking its target
 * class.
 */
package com.alrolix;

import static com.alrolix.AppHost.bindFloatService;
import static com.alrolix.AppHost.x5ReportsOff;
import static com.alrolix.Taps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.view.activity.ActivityCapturePermission;
import com.alrolix.view.activity.ActivityPicResult;
import com.alrolix.view.activity.ActivityWebShot;
import com.alrolix.view.activity.ActivityWebShotPreview;
import com.alrolix.view.activity.MainActivity;
import com.dorvalia.common.BasicConstant;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The web long screenshot. Robolectric's WebView loads nothing, so the tests play the page: they
 * call the clients the code set, and give the page its height.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShotTest {

    /**
     * After the tags are tapped and the word is typed, the address field must equal this. shot()
     * also loads it directly.
     */
    private static final String URL = "https://www.example.com";
    /**
     * finishPage sets this as the page's minimum height, and a capture that runs to the bottom
     * must give a picture exactly this tall.
     */
    private static final int PAGE_HEIGHT = 2000;
    @Rule
    public final TestRule config = AppHost.configAtClosedPort();
    /**
     * Controllers are kept in the order they were started, so tearDown can destroy them newest
     * first, the opened screen before the one that opened it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        x5ReportsOff();
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
    }

    /** Tile 3, the address typed with the tags, the page loaded, captured in segments and stopped: a picture. */
    @Test
    public void webLongScreenshot() {
        bindFloatService();
        MainActivity main = start(MainActivity.class, null);
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        // The tile at adapter position 3 is tapped, and next then requires that the screen it
        // started is ActivityWebShotPreview.
        tap(menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rlAll));
        ActivityWebShotPreview preview = next(main, ActivityWebShotPreview.class);

        EditText address = preview.findViewById(R.id.edAddress);
        ViewGroup tags = preview.findViewById(R.id.vTag);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        // The word is inserted at the cursor rather than set, so it lands between the text the
        // earlier tags put in and the text the last tag adds.
        address.getText().insert(address.getSelectionStart(), "example");
        tags.getChildAt(3).performClick();
        assertEquals(URL, address.getText().toString());
        tap(preview.findViewById(R.id.tvBtn));

        ActivityWebShot shot = next(preview, ActivityWebShot.class);
        // The address reaches the shot screen in the intent that next launched, and that screen
        // loads it.
        assertEquals(URL, shadowOf(page(shot)).getLastLoadedUrl());
        startCapture(shot);
        TextView btn = shot.findViewById(R.id.tvBtn);
        assertEquals("停止截屏", btn.getText().toString());
        // 1700 ms runs as 107 frames of 16 ms. By then the view must have scrolled past one
        // segment, which shows that scrolling moved on after the first segment.
        idle(1700);
        View scroll = shot.findViewById(R.id.svWeb);
        assertTrue(scroll.getScrollY() > Constant.SCROLL_HEIGHT_PER_TIME);

        // While the capture runs, back and refresh are both refused with a toast, and the screen
        // stays open.
        shot.onBackPressed();
        assertEquals("请先关闭截屏后再返回", ShadowToast.getTextOfLatestToast());
        tap(shot.findViewById(R.id.ivRightIcon));
        assertEquals("请先关闭截屏后再尝试刷新", ShadowToast.getTextOfLatestToast());
        assertFalse(shot.isFinishing());

        // A second tap on llScroll stops the capture, which sets the button text back and opens
        // the result screen that picture() reads.
        tap(shot.findViewById(R.id.llScroll));
        assertEquals("开始滚动截屏", btn.getText().toString());
        // The second segment is finished at once: two segments and the visible part.
        assertEquals(2 * Constant.SCROLL_HEIGHT_PER_TIME + scroll.getHeight(), picture(shot).getHeight());
    }

    /** Reaching the bottom of the page stops the capture by itself, with the whole page in the picture. */
    @Test
    public void captureStopsAtTheBottomOfThePage() {
        // shot() skips the preview screen and starts the shot screen directly with the address.
        ActivityWebShot shot = shot(URL);
        startCapture(shot);
        // 5000 ms, which is 313 frames, is enough to reach the bottom of the page, so the capture
        // must have stopped without a tap.
        idle(5000);
        assertEquals("开始滚动截屏", ((TextView) shot.findViewById(R.id.tvBtn)).getText().toString());
        assertEquals(PAGE_HEIGHT, picture(shot).getHeight());
    }

    /** An address without http(s), and one with a scheme but no URL, are refused; clear empties the field. */
    @Test
    public void addressChecks() {
        ActivityWebShotPreview preview = start(ActivityWebShotPreview.class, null);
        EditText address = preview.findViewById(R.id.edAddress);
        // Counting toasts makes each refused address add a new toast. Without the count, an older
        // toast with the same text would pass the check.
        int toasts = ShadowToast.shownToastCount();
        // The first address has no scheme, and the second has only a scheme.
        for (String text : new String[]{"www.example.com", "https://"}) {
            address.setText(text);
            tap(preview.findViewById(R.id.tvBtn));
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertEquals("加载地址错误，请重新输入地址", ShadowToast.getTextOfLatestToast());
            // A refused address must start no activity.
            assertNull(shadowOf(preview).getNextStartedActivity());
        }
        preview.findViewById(R.id.ivClear).performClick();
        assertEquals("", address.getText().toString());
    }

    /** The visited pages are listed newest first; a page visited again moves to the top; a tap opens it. */
    @Test
    public void visitedPages() {
        String other = "https://www.example.org";
        // URL is visited twice and other once, and each visit goes through finishPage. The list
        // must merge the repeat, giving two rows, URL first and then other.
        for (String url : new String[]{URL, other, URL}) {
            finishPage(shot(url));
        }
        ActivityWebShotPreview preview = start(ActivityWebShotPreview.class, null);
        RecyclerView list = preview.findViewById(R.id.rvHistory);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView add = list.getChildAt(i).findViewById(R.id.tvAdd);
            assertEquals(i == 0 ? URL : other, add.getText().toString());
        }
        // Row 1 holds other, and tapping it must start a screen with that address under WEB_URL in
        // the bundle.
        tap(list.getChildAt(1).findViewById(R.id.llAll));
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(other, intent.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE)
                .getString(BasicConstant.IntentKeysBase.WEB_URL));
    }

    /** An SSL error asks the user; a page's file chooser opens the picker and gets the picked file. */
    @Test
    public void sslErrorAndFileChooser() {
        ActivityWebShot shot = shot(URL);
        android.webkit.WebView page = page(shot);
        // One-element arrays let the anonymous callbacks store what the code called, for the test
        // to read afterwards.
        String[] answer = {null};
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, URL));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ssl证书验证失败", shadowOf(dialog).getMessage().toString());
        // Even the positive button must end in cancel, as asserted below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog sends a button click through a handler message, so the looper has to idle
        // before the click handler has run.
        shadowOf(Looper.getMainLooper()).idle();
        // the page is not loaded over the untrusted connection
        assertEquals("cancel", answer[0]);

        Uri[][] picked = {null};
        // Only the mode and the accept types carry information here. The accept type must come
        // back as the type of the GET_CONTENT intent.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        ShadowActivity.IntentForResult chooser = shadowOf(shot).getNextStartedActivityForResult();
        // The started intent is a chooser, and the GET_CONTENT intent sits inside it under
        // EXTRA_INTENT.
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The result is matched to the request by its intent, and its data Uri must reach the
        // page's callback as a one-element array.
        shadowOf(shot).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    private ActivityWebShot shot(String url) {
        Bundle bundle = new Bundle();
        // Only the address is put in the bundle, with no title.
        bundle.putString(BasicConstant.IntentKeysBase.WEB_URL, url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebShot.class)
                .putExtra(BasicConstant.IntentKeysBase.BUNDLE, bundle);
        return start(ActivityWebShot.class, intent);
    }

    /** The page loads as a browser reports it: started, then finished with its title. */
    private static void finishPage(ActivityWebShot shot) {
        android.webkit.WebView page = page(shot);
        // The address is read back from what the activity loaded, so visitedPages records the same
        // address that shot() was given.
        String url = shadowOf(page).getLastLoadedUrl();
        // Robolectric lays out no content, so a minimum height is the only way to give the page a
        // height to scroll and capture.
        page.setMinimumHeight(PAGE_HEIGHT);
        // onPageStarted runs before onPageFinished, in the order a browser reports them. The 100
        // ms idle, 7 frames, lets the title update that the activity posts run.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idle(100);
        // Robolectric's page gives its address as its title.
        assertEquals(url, ((TextView) shot.findViewById(R.id.tvNormalTitle)).getText().toString());
    }

    /** Start, then the screen-capture consent that ActivityCapturePermission asks for. */
    private void startCapture(ActivityWebShot shot) {
        finishPage(shot);
        // Frames come only as the clock moves, so idling ends while the scroll animation runs on.
        ShadowChoreographer.setPaused(true);
        tap(shot.findViewById(R.id.llScroll));
        // The shot screen asks for capture through ActivityCapturePermission. A RESULT_OK answer
        // to its consent request plays the user's consent, after which that screen must finish.
        ActivityCapturePermission permission = next(shot, ActivityCapturePermission.class);
        ShadowActivity.IntentForResult consent = shadowOf(permission).getNextStartedActivityForResult();
        shadowOf(permission).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(permission.isFinishing());
    }

    /** The result screen opened with the saved picture. */
    private static Bitmap picture(ActivityWebShot shot) {
        // getNextStartedActivity removes the intent it returns. A capture that was never saved
        // gives a null intent or a null bitmap, and the test fails on it.
        Intent intent = shadowOf(shot).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), intent.getComponent().getClassName());
        return BitmapFactory.decodeFile(intent.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE)
                .getString(Constant.IntentKeys.PIC_URL_LOCAL));
    }

    private static android.webkit.WebView page(ActivityWebShot shot) {
        // vWeb is the X5 WebView, and getView() gives the platform WebView inside it, which
        // Robolectric shadows.
        return (android.webkit.WebView) ((WebView) shot.findViewById(R.id.vWeb)).getView();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out before a test reads them.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // If nothing was started, the intent is null, and the test fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Moves the clock frame by frame, as the display does. */
    private static void idle(long millis) {
        // The clock moves in 16 ms steps, about 60 frames a second, and overshoots by up to 15 ms.
        // For example, 1700 ms runs as 107 steps, 1712 ms in all.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
