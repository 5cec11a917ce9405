/*
 * Covers the pages the SDK opens after a login or on the game's request: the announcement, the
 * update guide, the rating page with its copy page, the gift bag and the refund notice. Most tests
 * turn a page on through a tpxxhk.* system property, log in a fresh account with loggedIn, and
 * pick up the started page with next. Links are checked through the next ACTION_VIEW or chooser
 * intent, copied text through the clipboard, and closing through isFinishing. keepsOpenOnBack
 * tells whether the back key was swallowed while the page stayed open.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.SharedPreferenceUtil;
import com.landenia.sdk.TpxxhkSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PostLoginPagesTest extends ScreenTest {

    /**
     * Registers and logs in a fresh account with a fixed password and gives its name, so a test
     * can log in again later.
     */
    private String loggedIn() throws Exception {
        String name = newName("page");
        register(name, "secret1");
        logIn(name, "secret1");
        return name;
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip; a test calls it only after
        // something has been copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static boolean keepsOpenOnBack(Activity page) {
        // True only when onKeyDown reports the back key as handled and the page has not begun
        // finishing; a page that finishes on back, or does not handle the key, gives false.
        return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) && !page.isFinishing();
    }

    @Test
    public void announcementOpensAfterLoginWithTheTokenAndCloses() throws Exception {
        System.setProperty("tpxxhk.notice_url", "http://127.0.0.1:18085/pages/notice");
        // Activated again after the URL property is set, so the SDK picks up the new switch from
        // the server's reply.
        activate();
        loggedIn();
        TpxxhkAnnouncementActivity notice = next(TpxxhkAnnouncementActivity.class);
        String url = shadowOf((WebView) view(notice, "announcemt_webview")).getLastLoadedUrl();
        String token = (String) SharedPreferenceUtil.getPreference(game, "token", "");
        // The token saved in preferences at login is added as a query parameter, followed by a
        // language parameter whose value is not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:18085/pages/notice?token=" + token + "&language="));
        click(notice, "announcemt_clone");
        assertTrue(notice.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndAnOptionalOneCan() throws Exception {
        System.setProperty("tpxxhk.show_guide", "1");
        // With both switches set, the guide appears after login and neither its close image nor
        // the back key closes it.
        System.setProperty("tpxxhk.force_update", "1");
        String name = loggedIn();
        TpxxhkGuideActivity guide = next(TpxxhkGuideActivity.class);
        click(guide, "guide_closeimage");
        waitForToast(R.string.Please_download_the_latest_version);
        assertTrue(keepsOpenOnBack(guide));
        click(guide, "guide_btn");
        // The download button opens the update URL held in the logged-in user's info, and the
        // guide stays open afterwards.
        assertEquals(TpxxhkDataStore.getInstance().getUserInfo().getUpdateUrl(),
                nextIntent(Intent.ACTION_VIEW).getDataString());
        assertFalse(guide.isFinishing());

        System.setProperty("tpxxhk.force_update", "0");
        logOut();
        logIn(name, "secret1");
        // The next login shows the guide again, now without the forced update, so the close image
        // finishes it.
        guide = next(TpxxhkGuideActivity.class);
        click(guide, "guide_closeimage");
        assertTrue(guide.isFinishing());
    }

    @Test
    public void ratingCopiesTheReviewTextAfterTheStoreAndTheCopyPageAfterItsLink() throws Exception {
        System.setProperty("tpxxhk.rating", "1");
        loggedIn();
        TpxxhkCommentActivity rating = next(TpxxhkCommentActivity.class);
        // Tapping the button before any star is chosen is refused with a toast.
        click(rating, "comment_bottom_imageview");
        waitForToast(R.string.Please_Rate_Us);
        GridView stars = (GridView) view(rating, "comment_gridview");
        // leaving before rating keeps the stars for the user's return
        returnTo(rating);
        assertEquals(View.VISIBLE, stars.getVisibility());
        // Picks the item at position 4; the following tap opens the store URL from the comment
        // bean and leaves the page open.
        stars.performItemClick(null, 4, 4);
        click(rating, "comment_bottom_imageview");
        String storeUrl = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getUrl();
        assertEquals(storeUrl, nextIntent(Intent.ACTION_VIEW).getDataString());
        assertFalse(rating.isFinishing());
        returnTo(rating);
        // After the return from the store the stars are hidden, and the next tap copies the copy
        // content and finishes the page.
        assertEquals(View.GONE, stars.getVisibility());
        click(rating, "comment_bottom_imageview");
        waitForToast(R.string.Copy_success);
        assertEquals(TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCopyContent(), clipboard());
        assertTrue(rating.isFinishing());

        // a low rating shows the other picture first, then copies the other text
        rating = start(TpxxhkCommentActivity.class, new Intent(game, TpxxhkCommentActivity.class));
        ((GridView) view(rating, "comment_gridview")).performItemClick(null, 1, 1);
        click(rating, "comment_bottom_imageview");
        assertFalse(rating.isFinishing());
        // The first tap left the page open; this second tap copies getCopyText, a different field
        // from the getCopyContent copied after the higher rating.
        click(rating, "comment_bottom_imageview");
        assertEquals(TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getCopyText(), clipboard());
        assertTrue(rating.isFinishing());

        // the copy page, which a rating of content type 1 opens in its place
        rating = start(TpxxhkCommentActivity.class, new Intent(game, TpxxhkCommentActivity.class));
        // Starting the copy page from the rating page finishes the rating page.
        TpxxhkCopycontentActivity.start(rating);
        assertTrue(rating.isFinishing());
        TpxxhkCopycontentActivity copy = next(TpxxhkCopycontentActivity.class);
        String display = TpxxhkDataStore.getInstance().getAndroidCommentBean().getData().getDisplayText();
        assertEquals(display, text(copy, "copy_text"));
        // with no app for the link, the first tap still copies the text
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(copy, "comment_bottom_imageview");
        assertEquals(display, clipboard());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // With the checks off again, the same tap opens the store URL and the clipboard still
        // holds the display text.
        click(copy, "comment_bottom_imageview");
        assertEquals(storeUrl, nextIntent(Intent.ACTION_VIEW).getDataString());
        assertEquals(display, clipboard());
        returnTo(copy);
        // Back from the link the text is hidden, and the next tap shows the copy toast and
        // finishes the page.
        assertEquals(View.GONE, view(copy, "copy_text").getVisibility());
        click(copy, "comment_bottom_imageview");
        waitForToast(R.string.Copy_success);
        assertTrue(copy.isFinishing());
    }

    @Test
    public void giftBagOpensItsLinkThenCopiesTheCodeAndTakesTheGift() throws Exception {
        loggedIn();
        TpxxhkSdk.getInstance().tpxxhkshowGigtBag(game);
        // The SDK adds a gift entry view to the game's screen; tapping it opens the gift page and
        // removes the entry while the page is open.
        waitUntil(() -> game.findViewById(R.id.tpxxhk_gift_entry) != null);
        game.findViewById(R.id.tpxxhk_gift_entry).performClick();
        TpxxhkGiftbagActivity gift = next(TpxxhkGiftbagActivity.class);
        assertEquals(null, game.findViewById(R.id.tpxxhk_gift_entry));
        assertEquals(TpxxhkDataStore.getInstance().getGiftInfo().getData().getRemarkText(), text(gift, "comment_remarktext"));

        // a browser on the device answers the gift link
        String link = TpxxhkDataStore.getInstance().getGiftInfo().getData().getUrl();
        // A resolve info registered for the link's exact view intent lets the package manager find
        // an app, so the page starts a chooser that wraps that intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        click(gift, "leave_for_imagebtn");
        Intent chooser = nextIntent(Intent.ACTION_CHOOSER);
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        returnTo(gift);

        // Back from the chooser, the second tap copies the copy text, shows the hint toast and
        // finishes the page, and the entry returns to the game screen.
        click(gift, "leave_for_imagebtn");
        String code = TpxxhkDataStore.getInstance().getGiftInfo().getData().getCode();
        assertEquals(TpxxhkDataStore.getInstance().getGiftInfo().getData().getCopyText(), clipboard());
        waitForToast(TpxxhkDataStore.getInstance().getGiftInfo().getData().getHintText());
        waitUntil(gift::isFinishing);
        assertTrue(game.findViewById(R.id.tpxxhk_gift_entry) != null);
        // Asking the backend for the same code again with the user's token gets the
        // already-received message, which shows the page did claim the gift.
        JSONObject again = call("sdk/getCommentGiftAct", "token", (String) SharedPreferenceUtil.getPreference(game, "token", ""), "code", code);
        assertEquals("The gift was received already", again.getString("msg"));
    }

    @Test
    public void refundNoticeOpensAfterLoginAndClosesAfterItsCountdown() throws Exception {
        String name = newName("refund");
        String token = register(name, "secret1");
        // An order is created directly in the backend before the login, so the login finds it once
        // it has been marked refunded.
        JSONObject order = call("purchase/orderCheckPay", "token", token, "user_id", TpxxhkRoutes.accountByName(name).userId,
                "product_id", "com.belrevex.gold60", "role_id", "1", "extension", "");
        // the payment service refunded it (only test code marks orders)
        TpxxhkRoutes.order(order.getJSONObject("data").getString("order_id")).status = "refunded";
        logIn(name, "secret1");

        RefundActivity refund = next(RefundActivity.class);
        assertEquals("Refund notice", text(refund, "refund_title"));
        // The close button starts disabled, and the back key is swallowed while it is.
        assertFalse(view(refund, "refund_close_btn").isEnabled());
        assertTrue(keepsOpenOnBack(refund));
        // The service button opens the work-order page without closing the notice.
        click(refund, "refund_to_service");
        assertTrue(nextIntent(Intent.ACTION_VIEW).getDataString().contains("pages/workorder"));
        // waitUntil lets main-looper time pass, so the countdown can run out within the 10 s limit
        // and enable the button with the Back label.
        waitUntil(() -> view(refund, "refund_close_btn").isEnabled());
        assertEquals(refund.getString(R.string.Back), text(refund, "refund_close_btn"));
        click(refund, "refund_close_btn");
        assertTrue(refund.isFinishing());
    }
}
