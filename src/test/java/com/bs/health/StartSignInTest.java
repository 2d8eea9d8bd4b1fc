/*
 * Robolectric tests of start-up from SplashActivity to the guide, login, first configuration or
 * main screen, and of phone-code sign-in on LoginActivity. Started activities are not launched in
 * a chain: started peeks the next started intent so the test can check its target and extras, and
 * follow then takes it up. signInOnScreen types the phone, asks for a code and waits for the
 * "sent" toast. It then types either the code it was given or the backend's last code for that
 * phone. Stored state is checked in the "user" preferences through prefs.
 */
package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bs.health.activity.FirstConfigActivity;
import com.bs.health.activity.GuideActivity;
import com.bs.health.activity.LoginActivity;
import com.bs.health.activity.MainActivity;
import com.bs.health.activity.SplashActivity;
import com.bs.health.baoShouApi.api.LoginRegisterAPI;
import com.bs.health.model.User;
import com.bs.health.viewModel.LoginViewModel;
import com.bs.health.viewModel.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start-up (splash, guide) and sign-in (login screen) as a user goes through them. */
public class StartSignInTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Waits for the app to start an activity and returns its intent (still queued for follow()). */
    private static Intent started() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Peeking leaves the intent queued, so follow can still take it after the test has checked
        // its extras.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void splash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private static LoginActivity login() {
        // The "action" extra set to "login" is the one the guide's login button is checked to
        // send.
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", "login")).setup().get();
    }

    /** Types the phone number, asks for a code, then types the code given and taps login. */
    private static void signInOnScreen(LoginActivity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.Login_EditText_Phone)).setText(phone);
        screen.findViewById(R.id.Login_Button_GetCode).performClick();
        assertTrue(waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) screen.findViewById(R.id.Login_EditText_Code)).setText(code != null ? code : backend.HealthServer.lastCode(phone));
        screen.findViewById(R.id.Login_Button_Login).performClick();
    }

    private static int dot(GuideActivity guide, int id) {
        // The resource id the indicator's drawable was created from tells whether the dot is in
        // its active or inactive style.
        return shadowOf(((ImageView) guide.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void freshInstallShowsGuide() {
        splash();
        assertEquals(GuideActivity.class.getName(), started().getComponent().getClassName());
        // A fresh install goes to the guide with no toast, since there is no stored login to
        // refuse.
        assertNull(ShadowToast.getTextOfLatestToast());
        follow(GuideActivity.class);
    }

    @Test
    public void storedValidLoginOpensMain() throws Exception {
        signIn();
        splash();
        // A stored login must be passed on to MainActivity as its "token" extra.
        assertEquals(prefs().getString("userToken", null), started().getStringExtra("token"));
        follow(MainActivity.class);
    }

    @Test
    public void storedRefusedLoginShowsGuideWithToast() throws Exception {
        signIn();
        // The stored token is replaced with one the backend refuses, so start-up must fall back to
        // the guide with the expired-login toast.
        prefs().edit().putString("userToken", "revoked").commit();
        splash();
        started();
        assertEquals("登录态已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        follow(GuideActivity.class);
    }

    @Test
    public void guideDotsFollowPagesAndLoginButtonOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.Guide_ViewPaper);
        assertEquals(3, pager.getAdapter().getCount());
        // At start, page 0's dot uses ic_rectangle_copy_4 and the others ic_rectangle_copy_5; the
        // two swap as the pages turn.
        assertEquals(R.drawable.ic_rectangle_copy_4, dot(guide, R.id.Guide_Image_Indicator_0));
        assertEquals(R.drawable.ic_rectangle_copy_5, dot(guide, R.id.Guide_Image_Indicator_1));
        // About 5 s advances the three pages by one; 10 s more turns them twice, from 1 to 2 and
        // wrapping back to 0.
        settle(5100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_rectangle_copy_5, dot(guide, R.id.Guide_Image_Indicator_0));
        assertEquals(R.drawable.ic_rectangle_copy_4, dot(guide, R.id.Guide_Image_Indicator_1));
        settle(10000);
        assertEquals(0, pager.getCurrentItem());
        guide.findViewById(R.id.Guide_ImageButton_Login).performClick();
        assertEquals("login", started().getStringExtra("action"));
        // The login button must finish the guide as well as start the login screen.
        assertTrue(guide.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void newPhoneNumberGoesToFirstConfig() {
        signInOnScreen(login(), newPhone(), null);
        Intent next = started();
        assertEquals(FirstConfigActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("uid", -1) > 0);
        assertNotNull(next.getStringExtra("token"));
        // A new number's uid and token travel only in the intent to FirstConfigActivity; the uid
        // is not yet stored in preferences.
        assertEquals(0, prefs().getInt("uid", 0));
        follow(FirstConfigActivity.class);
    }

    @Test
    public void knownPhoneNumberIsStoredAndGoesToMain() throws Exception {
        User user = signIn();
        String phone = prefs().getString("telephone", null), token = prefs().getString("userToken", null);
        // Clearing the preferences makes login store the uid, token, phone and login type again,
        // which the asserts that follow check.
        prefs().edit().clear().commit();
        signInOnScreen(login(), phone, null);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals((int) user.getUid(), prefs().getInt("uid", 0));
        assertEquals(token, prefs().getString("userToken", null));
        assertEquals(phone, prefs().getString("telephone", null));
        assertEquals("telephone", prefs().getString("type", null));
        assertEquals(user.getUid(), UserUtils.readUserFromSharedPreference(prefs()).getUid());
        follow(MainActivity.class);
    }

    @Test
    public void wrongCodeShowsToastAndStays() {
        LoginActivity screen = login();
        // "12345" is not the issued code, so the screen must show the wrong-code toast, start
        // nothing and stay open.
        signInOnScreen(screen, newPhone(), "12345");
        assertTrue(waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void droppedConnectionAtLoginShowsToastAndStays() throws Exception {
        LoginActivity screen = login();
        // A null reply for the Login call stands for a dropped connection, which must show the
        // login-failed toast and keep the screen.
        withBrokenUrl(LoginRegisterAPI.class, "Login", null, () -> {
            signInOnScreen(screen, newPhone(), null);
            assertTrue(waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedBeforeAnyRequest() {
        LoginActivity screen = login();
        // Asking for a code with an empty phone must be refused at once with a toast.
        screen.findViewById(R.id.Login_Button_GetCode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.Login_EditText_Phone)).setText("13700000003");
        screen.findViewById(R.id.Login_Button_Login).performClick();
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        settle(500);
        // With no code typed, login is refused locally: the view model's response stays null and
        // no activity is started.
        assertNull(ViewModelProviders.of(screen).get(LoginViewModel.class).getResponse().getValue());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
