/*
 * Takes a user with no bound phone through binding one. setUp opens the entry page from a plain
 * host activity, enters a number and taps bind. That brings up the verify page and has the server
 * send and store an SMS code. The tests then enter that stored code or a wrong one, and check the
 * dialog, the route home and the server's securityPhones row.
 */
package com.renrirex.iplat4mandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.view.fragment.FlowAllowanceFragment;
import com.renrirex.iplat4mandroid.view.fragment.FlowAllowanceVerifyFragment;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.stubserver.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Binding a new security phone with the SMS code (platmbs/MM06), from the entry page. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPhoneTest extends LibraryServerTest {
    private static final String MOBILE = "13900001111";
    /**
     * The verify page fragment, whose private mTimeCount timer is read by reflection.
     */
    private FlowAllowanceVerifyFragment verify;
    private View page;

    @Before
    public void setUp() throws Exception {
        UserSession.getUserSession().setUserId("lisi");
        UserSession.getUserSession().setUserTokenId(Sessions.issue(server.store(), "lisi", "test-device"));
        // the settings' "security phone" for a user with no bound phone: the entry page, a new number
        Bundle status = new Bundle();
        status.putString("isBinded", "0");
        // mobile is the four-letter string null, not a null reference.
        status.putString("mobile", "null");
        UIHelper.showFlowAllowance(Gestures.caller(), status);
        // Gestures.simpleBack builds the host from the next started intent, and Gestures.page
        // takes that host's first fragment.
        View entry = Gestures.page(Gestures.simpleBack(), FlowAllowanceFragment.class).getView();
        ((EditText) entry.findViewById(R.id.et_phone)).setText(MOBILE);
        entry.findViewById(R.id.tv_bundle).performClick();
        // The bind tap starts a second host, this one showing the verify page.
        verify = Gestures.page(Gestures.simpleBack(), FlowAllowanceVerifyFragment.class);
        page = verify.getView();
        assertEquals(MOBILE, server.awaitRequest("platmbs/MM06.sendVerificationCode", 5000).attr("bindMobile"));
        // Waits until the server has stored the code, because the tests read the code from the
        // store.
        idleUntil(() -> !server.store().rows("smsCodes").isEmpty());
    }

    private void bindWith(String code) throws Exception {
        ((EditText) page.findViewById(R.id.et_verify_msg)).setText(code);
        page.findViewById(R.id.bt_bundle_by_code).performClick();
        // Blocks for up to five seconds until the server has received the bind request.
        assertNotNull(server.awaitRequest("platmbs/MM06.bindMobileByCode", 5000));
    }

    @Test
    public void theSmsCodeBindsTheNumberAndReturnsToTheSettingsTab() throws Exception {
        // the resend button counts down (the shadow timer ticks on demand)
        CountDownTimer timer = ReflectionHelpers.getField(verify, "mTimeCount");
        assertTrue(shadowOf(timer).hasStarted());
        // Ticks with 59400 ms left, which the button shows as 59 whole seconds while it stays
        // unclickable.
        shadowOf(timer).invokeTick(59400);
        Button resend = page.findViewById(R.id.bt_sender_later);
        assertEquals("重新发送(59)", resend.getText().toString());
        assertFalse(resend.isClickable());
        // The code the server stored is the correct one.
        bindWith(String.valueOf(server.store().rows("smsCodes").get(0).get("code")));
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("安全手机绑定成功", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts HomeActivity on page index 4.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("showPage", 0));
        Map<String, Object> phone = server.store().find("securityPhones", "userId", "lisi");
        assertEquals(MOBILE, phone.get("mobile"));
        // The row now holds the new number, flagged as bound with the string 1.
        assertEquals("1", phone.get("isBinded"));
    }

    @Test
    public void aWrongOrMissingCodeDoesNotBind() throws Exception {
        // An empty code is stopped on the device with a toast, and no bind request is sent.
        page.findViewById(R.id.bt_bundle_by_code).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_input_msg_code), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("platmbs/MM06.bindMobileByCode"));
        // Picks whichever of two fixed codes differs from the stored one, so the code sent is
        // always wrong.
        bindWith("000000".equals(server.store().rows("smsCodes").get(0).get("code")) ? "111111" : "000000");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The row keeps its unbound flag.
        assertEquals("0", server.store().find("securityPhones", "userId", "lisi").get("isBinded"));
    }
}
