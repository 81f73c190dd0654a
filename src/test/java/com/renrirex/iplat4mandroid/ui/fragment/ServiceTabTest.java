/*
 * Drives the main screen opened on its service tab against an MbsServer started for each test, and
 * checks where the tab's entries lead. setUp starts the server, clears push state, builds
 * HomeActivity with showPage 4 and waits for the group list to hold five entries, so each test
 * begins from a loaded tab. Taps go through click(), which resets the static click gate first and
 * returns the activity the tap started. tearDown stops the server.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The service tab, the settings page it opens (binding, update tip, start tab), its built-in H5 pages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private MbsServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = HomeServer.startAs("zhangsan", "张三");
        // Push state sits in a singleton that outlives a test, so it is cleared before the screen
        // reads it.
        PushSingleton.getInstance().clearPushInfo();
        // The showPage extra of 4 starts HomeActivity on the service tab, the page these tests
        // work from.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("showPage", 4);
        home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        // The wait below reads this adapter's count, so the list must be looked up before waiting.
        RecyclerView groups = home.findViewById(R.id.baowu_recycle_view);
        // zhangsan: sub-groups hr and finance, the token entry third, then the two service apps
        HomeServer.idleUntil(() -> groups.getAdapter().getItemCount() == 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the view's text as a plain String; the cast fails if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        // the click gate keeps the last click in a static field, which outlives the test's clock
        ReflectionHelpers.setStaticField(IsEffectiveClick.class, "clicked", false);
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the recorded intent, so each tap's result can be read
        // once; it is null if the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void serviceTabOpensTheSettingsPageWithBindingAndUpdateState() throws Exception {
        assertEquals("张三", text(home, R.id.tv_user_name));
        Intent next = click(R.id.ll_setting);
        assertEquals(SimpleBackActivity.class.getName(), next.getComponent().getClassName());
        // 15 is the page number SimpleBackActivity receives for settings, as building the page
        // from this intent below confirms.
        assertEquals(15, next.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));

        // Building the activity from the captured intent replays what the system would do with it.
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertEquals("设置", page.getSupportActionBar().getTitle().toString());
        // zhangsan's security phone is bound; the server has 3.0.0 for this 1.0 app
        HomeServer.idleUntil(() -> "已绑定".equals(text(page, R.id.tv_binding_status)));
        // The update tip appears only once the version reply has been handled, so its text is read
        // after this wait.
        HomeServer.idleUntil(() -> page.findViewById(R.id.tv_update_tip).getVisibility() == View.VISIBLE);
        assertTrue(text(page, R.id.tv_update_tip).contains("新版本"));

        // the start tab chosen here opens the next main screen
        ((AppCompatSpinner) page.findViewById(R.id.sp_setting_home_page)).setSelection(HomeActivity.PAGE_STUDY);
        // Idling lets the spinner's selection callback run and store the choice before a new
        // HomeActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Built with no intent, so its start page can come only from the stored choice.
        HomeActivity nextHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(HomeActivity.PAGE_STUDY, nextHome.getCurrentPage());

        // local debugging opens the typed address through the redirect, whole, as its url parameter
        page.findViewById(R.id.ll_local_debug).performClick();
        AlertDialog debug = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) debug.findViewById(R.id.et_input)).setText("http://localhost:8080/app?a=1&b=2");
        // Confirming only posts the navigation; the idle that follows runs it so the start is
        // recorded.
        debug.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HtmlBean bean = (HtmlBean) shadowOf(page).getNextStartedActivity().getSerializableExtra(AccessAppHelper.APP_INFO_KEY);
        // The typed address holds & and =, so getting it back whole from the url parameter shows
        // it was encoded as one value and not split into separate parameters.
        assertEquals("http://localhost:8080/app?a=1&b=2", Uri.parse(bean.getAppAddress()).getQueryParameter("url"));
    }

    @Test
    public void shareEntryOpensTheBuiltInSharePage() {
        Intent next = click(R.id.ll_share_app);
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        HtmlBean bean = (HtmlBean) next.getSerializableExtra(AccessAppHelper.APP_INFO_KEY);
        // The app code and the share.html address identify the built-in page, not a server app.
        assertEquals("com.renrirex.share", bean.getAppCode());
        assertTrue(bean.getAppAddress().contains("share.html"));
    }
}
