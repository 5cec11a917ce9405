/*
 * Walks the phone-binding screens. These are the bind reminder shown after login, the number check
 * screen, and the SMS bind screen, reached from the reminder and from the user center's bind
 * entry. The number check refuses an empty number and a missing area code until pickFirstAreaCode
 * fills the code from the popup list. The bind screen then receives the number and code, sends an
 * SMS code that is read back from BackendServer.SENT_CODES, and binds the number. A second test
 * checks that a number typed with a space is passed on unchanged.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrevex.host.BackendServer;
import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;
import com.common.lib.popup.SelectCodePopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhoneBindScreensTest extends ScreenTest {

    /** Opens the area-code list under the screen's area field and picks the first code. */
    private static void pickFirstAreaCode(Activity screen) {
        click(screen, "select_ll");
        // The popup appears asynchronously, so the application's latest popup window is polled
        // until it is the area-code popup.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SelectCodePopupWindow);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.select_listview);
        // At least two entries must be listed before the first one is picked.
        assertTrue(list.getAdapter().getCount() > 1);
        list.performItemClick(null, 0, 0);
        // Picking an entry closes the popup, which the tests rely on before clicking confirm.
        assertFalse(popup.isShowing());
    }

    @Test
    public void reminderLeadsToTheNumberCheckAndTheSmsBind() throws Exception {
        // With this switch set, the reminder appears after login; the second test leaves it unset
        // and goes through the menu instead.
        System.setProperty("tpxxhk.bind_mobile_popup", "1");
        String name = newName("phone");
        register(name, "secret1");
        logIn(name, "secret1");
        TpxxhkCheckBindPhoneActivity reminder = next(TpxxhkCheckBindPhoneActivity.class);
        assertEquals(View.VISIBLE, view(reminder, "textnotremind_rl").getVisibility());
        click(reminder, "account_security");
        assertTrue(reminder.isFinishing());
        CheckBindSucceeActivity check = next(CheckBindSucceeActivity.class);
        click(check, "iv_login_back_rl");
        assertTrue(check.isFinishing());

        TpxxhkMenuActivity menu = openMenu();
        click(menu, "tv_phone_bind");
        assertTrue(menu.isFinishing());
        check = next(CheckBindSucceeActivity.class);
        click(check, "confirmtext");
        waitForToast(R.string.Mobile_phone_number_cannot_be_empty);
        // A random eight-digit number from 60000000 to 69999998; for example Math.random()
        // returning 0.5 gives 60000000 + 4999999 = 64999999, so runs rarely repeat a number.
        String number = String.valueOf(60000000 + (int) (Math.random() * 9999999));
        type(check, "et_user_name", number);
        click(check, "confirmtext");
        waitForToast(R.string.Please_select_the_area_code);
        pickFirstAreaCode(check);
        // The first entry of the list is 852, and the bind screen below must show the same code.
        assertEquals("852", text(check, "select_text"));
        click(check, "confirmtext");

        TpxxhkBindPhoneActivity bind = next(TpxxhkBindPhoneActivity.class);
        assertTrue(check.isFinishing());
        assertEquals(number, text(bind, "et_user_name"));
        assertEquals("852", text(bind, "select_text"));
        click(bind, "getsmscode_btn");
        waitForToast(R.string.email_send_finsh);
        assertFalse(view(bind, "getsmscode_btn").isEnabled());
        // The SMS code is stored under the area code followed by the number, e.g. 852 and 64999999
        // give the key 85264999999.
        type(bind, "et_user_psd", BackendServer.SENT_CODES.get("852" + number));
        click(bind, "confirmtext");
        waitForToast(R.string.Binding_success);
        assertTrue(bind.isFinishing());
        // The backend account holds that same joined string as its bound mobile.
        assertEquals("852" + number, TpxxhkRoutes.accountByName(name).bind("mobile"));

        // A freshly opened user center shows the bound label on the phone entry.
        assertEquals("\u3010Bound\u3011", text(openMenu(), "tv_phone_bind"));
    }

    @Test
    public void aNumberTypedWithASpaceIsCheckedAsTyped() throws Exception {
        String name = newName("phone");
        register(name, "secret1");
        logIn(name, "secret1");
        TpxxhkMenuActivity menu = openMenu();
        click(menu, "tv_phone_bind");
        CheckBindSucceeActivity check = next(CheckBindSucceeActivity.class);

        type(check, "et_user_name", "6123 4567");
        pickFirstAreaCode(check);
        click(check, "confirmtext");

        // The space is kept: the bind screen receives the number exactly as it was typed.
        assertEquals("6123 4567", text(next(TpxxhkBindPhoneActivity.class), "et_user_name"));
    }
}
