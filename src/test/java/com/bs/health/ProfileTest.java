/*
 * Checks the profile tab and the settings screens it opens, which MainActivity stacks under the
 * fragment tag "sub" and removes again on back or after a save. Tests fill in fields, answer the
 * image picker through Robolectric's activity-result shadow, and then read the account back from
 * the backend and the "user" shared preferences to confirm what was sent. pickImage consumes the
 * next started-for-result intent, so it must follow the tap that opens the picker. The sex and
 * ruler dialogs are found with ShadowDialog.getLatestDialog, so each one is read right after the
 * tap that opens it.
 */
package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.health.activity.GuideActivity;
import com.bs.health.activity.MainActivity;
import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.api.ImageUploadAPI;
import com.bs.health.fragment.NotificationFragment;
import com.bs.health.fragment.ProfileCharacterSettingFragment;
import com.bs.health.fragment.ProfileFragment;
import com.bs.health.fragment.ProfileMoreSettingFragment;
import com.bs.health.fragment.ProfileNotificationSetting;
import com.bs.health.fragment.ProfilePersonalSettingFragment;
import com.bs.health.model.User;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.zjun.widget.RuleView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.lifecycle.ViewModelProviders;

/** The profile tab and the settings, idol, feedback and more-settings screens stacked over it. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileTabShowsTheUserOpensItsEntriesAndFollowsUserUpdates() throws Exception {
        User user = signIn();
        MainActivity main = startMain();
        TextView name = profileTab(main).getView().findViewById(R.id.textViewName);
        assertEquals(user.getNickname(), name.getText().toString());
        // entries and screens are parallel arrays: the entry at an index must open the screen
        // class at the same index.
        int[] entries = {R.id.imageViewProfile, R.id.imageViewCharacter, R.id.imageViewNotification,
                R.id.imageViewSetNotification, R.id.imageViewOthers};
        Class<?>[] screens = {ProfilePersonalSettingFragment.class, ProfileCharacterSettingFragment.class,
                NotificationFragment.class, ProfileNotificationSetting.class, ProfileMoreSettingFragment.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], open(main, entries[i]).getClass());
            main.onBackClicked();
            // Back must remove the stacked screen before the next entry is opened. Otherwise open
            // would find the old screen under "sub" and return it at once.
            assertTrue(waitUntil(() -> sub(main) == null));
        }
        // Posting a UserUpdateEvent must update the tab's name without reopening it.
        EventBus.getDefault().post(new UserUpdateEvent().setName("改过的名字"));
        assertTrue(waitUntil(() -> name.getText().toString().equals("改过的名字")));
    }

    @Test
    public void personalSettingsSaveSendsTheProfileAndGoesBack() throws Exception {
        signIn();
        MainActivity main = startMain();
        View v = open(main, R.id.imageViewProfile).getView();
        ((EditText) v.findViewById(R.id.editTextNickname)).setText("新昵称");
        v.findViewById(R.id.clickViewSex).performClick();
        Dialog sexSheet = ShadowDialog.getLatestDialog();
        sexSheet.findViewById(R.id.FirstConfig_Page1_RadioButton_Female).performClick();
        sexSheet.dismiss();
        // The age, height and weight rows all open a ruler sheet whose ruler has the id
        // ruleViewWeight.
        pickOnRuler(v, R.id.clickViewAge, 30);
        pickOnRuler(v, R.id.clickViewHeight, 165);
        pickOnRuler(v, R.id.clickViewWeight, 60.5f);
        // The ruler is moved to 70, but the sheet is closed without 完成, so the weight must stay
        // 60.5.
        v.findViewById(R.id.clickViewWeight).performClick();
        ((RuleView) ShadowDialog.getLatestDialog().findViewById(R.id.ruleViewWeight)).setCurrentValue(70);
        ShadowDialog.getLatestDialog().dismiss(); // closed without 完成
        assertEquals("女 30岁 165cm 60.5kg", text(v, R.id.editTextSex) + " " + text(v, R.id.editTextAge) + " "
                + text(v, R.id.editTextHeight) + " " + text(v, R.id.editTextWeight));
        v.findViewById(R.id.imageViewAvatar).performClick();
        pickImage(main);
        // The progress bar is full once the avatar upload has succeeded.
        assertEquals(100, ((ProgressBar) v.findViewById(R.id.imageViewFeedBackImageProgress)).getProgress());
        save(main, v);
        // The backend copy of the account is the one checked, so each edited field must actually
        // have been sent.
        JsonObject saved = serverUser();
        assertEquals("新昵称", saved.get("nickname").getAsString());
        assertEquals("女", saved.get("userGender").getAsString());
        assertEquals(30, saved.get("age").getAsInt());
        assertEquals(165.0, saved.get("userHeight").getAsDouble(), 0.01);
        assertEquals(60.5, saved.get("userWeight").getAsDouble(), 0.01);
        assertTrue(saved.get("userImage").getAsString().startsWith(RequestURL.requestURL + "/images/"));
        // The save also writes the nickname to the shared preferences and updates the profile
        // tab's name and avatar.
        assertEquals("新昵称", prefs().getString("nickname", null));
        View tab = profileTab(main).getView();
        assertEquals("新昵称", text(tab, R.id.textViewName));
        assertTrue(waitUntil(() -> ((ImageView) tab.findViewById(R.id.imageViewAvatar)).getDrawable() != null));
    }

    @Test
    public void personalSettingsSayWhenTheUploadConnectionDrops() throws Exception {
        signIn();
        MainActivity main = startMain();
        View v = open(main, R.id.imageViewProfile).getView();
        v.findViewById(R.id.imageViewAvatar).performClick();
        withBrokenUrl(ImageUploadAPI.class, "userImageUpLoad", null, () -> pickImage(main, "啊哦，网络开小差了，再试试吧"));
    }

    @Test
    public void personalSettingsRejectAnEmptyOrTooLongNickname() throws Exception {
        signIn();
        MainActivity main = startMain();
        Fragment screen = open(main, R.id.imageViewProfile);
        EditText nickname = screen.getView().findViewById(R.id.editTextNickname);
        nickname.setText("");
        // An empty nickname is refused with a toast before anything is sent.
        screen.getView().findViewById(R.id.textViewTopBarRight).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nickname.setText("一二三四五六七八九十一二三四五六七"); // 17 CJK characters, 51 bytes
        screen.getView().findViewById(R.id.textViewTopBarRight).performClick();
        assertEquals("昵称过长", ShadowToast.getTextOfLatestToast());
        settle(500);
        // After both refusals the same screen is still stacked, and the stored nickname is still
        // the one from sign-in.
        assertSame(screen, sub(main));
        assertEquals("小明", prefs().getString("nickname", null));
    }

    @Test
    public void idolSettingsChooseASearchedIdolUploadItsAvatarAndSaveWithAGreeting() throws Exception {
        signIn();
        MainActivity main = startMain();
        View v = open(main, R.id.imageViewCharacter).getView();
        v.findViewById(R.id.textViewIdolName).performClick();
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(waitUntil(() -> fm.findFragmentByTag("dialog") != null));
        Dialog sheet = ((DialogFragment) fm.findFragmentByTag("dialog")).getDialog();
        RecyclerView list = sheet.findViewById(R.id.list);
        assertEquals(12, list.getAdapter().getItemCount()); // the popular idols
        EditText search = sheet.findViewById(R.id.editText);
        search.setText("周明川");
        // The search runs on the Enter key-up event.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && text(list.findViewHolderForAdapterPosition(0).itemView, R.id.text).equals("周明川")));
        // The activity must still be running after the search key event.
        assertFalse(main.isFinishing());
        // Picking a search result fills the idol name on the settings screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("周明川", text(v, R.id.textViewIdolName));
        ((EditText) v.findViewById(R.id.editTextIdolUserName)).setText("阿明");
        v.findViewById(R.id.imageViewAvatar).performClick();
        pickImage(main);
        save(main, v);
        JsonObject saved = serverUser();
        assertEquals("周明川", saved.get("userIdol").getAsString());
        // The chosen idol's name is saved both as the idol and as the idol's nickname.
        assertEquals("周明川", saved.get("userIdolNickname").getAsString());
        assertEquals("阿明", saved.get("idolUserNickname").getAsString());
        assertTrue(saved.get("userIdolImage").getAsString().startsWith(RequestURL.requestURL + "/images/"));
        // After saving, the chat in the activity's view model gains a greeting built from the new
        // user nickname and idol name, placed second from the end.
        List<MyMessage> chat = ViewModelProviders.of(main).get(MainActivityViewModel.class).getCurrentMessageList().getValue();
        assertTrue(chat.get(chat.size() - 2).getText().startsWith("阿明，我是周明川，从今天起换我来陪你啦"));
    }

    @Test
    public void feedbackNeedsFiveCharactersAndSendsTextContactAndImage() throws Exception {
        signIn();
        MainActivity main = startMain();
        open(main, R.id.imageViewOthers).getView().findViewById(R.id.clickViewFeedBack).performClick();
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(waitUntil(() -> fm.findFragmentByTag("feedBack") != null));
        View v = fm.findFragmentByTag("feedBack").getView();
        EditText content = v.findViewById(R.id.editText2);
        // Three characters is under the five the form requires, so a toast appears and nothing is
        // sent.
        content.setText("不好用");
        v.findViewById(R.id.textViewFeedBackBtn).performClick();
        assertEquals("请输入不少于五个字的反馈内容", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.imageViewFeedBackImage).performClick();
        pickImage(main);
        content.setText("记录体重的页面很好用");
        ((EditText) v.findViewById(R.id.editTextPhone)).setText("13900000000");
        v.findViewById(R.id.textViewFeedBackBtn).performClick();
        // Success both shows the toast and removes the feedBack fragment, leaving the
        // more-settings screen stacked.
        assertTrue(waitUntil(() -> "反馈成功！非常感谢您的宝贵意见！".equals(ShadowToast.getTextOfLatestToast())
                && fm.findFragmentByTag("feedBack") == null));
        assertTrue(sub(main) instanceof ProfileMoreSettingFragment);
    }

    @Test
    public void moreSettingsShowAndClearTheCacheAndLogOut() throws Exception {
        Glide.tearDown(); // Glide is one per JVM: let it take this test's cache dir
        signIn();
        MainActivity main = startMain();
        File cache = new File(main.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        File cached = new File(cache, "cached.0");
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // 1048576 bytes is 1024 × 1024, so the screen shows the cache as 1.00MB.
            f.setLength(1048576);
        }
        View v = open(main, R.id.imageViewOthers).getView();
        assertEquals("1.00MB", text(v, R.id.textViewCacheSize));
        v.findViewById(R.id.clickViewClearCache).performClick();
        assertEquals("0.00MB", text(v, R.id.textViewCacheSize));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The label and the toast change at once, but the file's deletion is polled.
        assertTrue(waitUntil(() -> !cached.exists()));

        v.findViewById(R.id.textViewLogout).performClick();
        // Logging out clears every stored preference, finishes the main screen and starts
        // GuideActivity.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(main.isFinishing());
        follow(GuideActivity.class);
    }

    @Test
    public void updateChecksAtStartAndFromMoreSettingsReachTheServer() throws Exception {
        signIn();
        // With backend.version set to 2.0, the check at startup shows an upgrade dialog titled
        // with that version.
        System.setProperty("backend.version", "2.0");
        try {
            MainActivity main = startMain();
            assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否升级到2.0版本？", shadowOf(atStart).getTitle().toString());
            atStart.dismiss();
            View update = open(main, R.id.imageViewOthers).getView().findViewById(R.id.clickViewUpdate);
            update.performClick();
            // The check from more settings must show a new dialog, not the one dismissed at
            // startup.
            assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart));
            // Once the backend reports 1.0, the same button shows the 没有新版本 toast instead.
            System.setProperty("backend.version", "1.0");
            update.performClick();
            assertTrue(waitUntil(() -> "没有新版本".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // The property is cleared in finally, so a failed assertion cannot leave it set for
            // later tests.
            System.clearProperty("backend.version");
        }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Fragment sub(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("sub");
    }

    /** The profile tab, chosen in the bottom navigation. */
    private static ProfileFragment profileTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.profileFragment);
        // The tab is found by type instead of by tag. If no ProfileFragment is attached, an
        // AssertionError ends the test.
        settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ProfileFragment) return (ProfileFragment) f;
        throw new AssertionError("no profile tab");
    }

    /** Taps an entry of the profile tab; returns the screen stacked over it. */
    private static Fragment open(MainActivity main, int entry) {
        profileTab(main).getView().findViewById(entry).performClick();
        // This waits for both the stacked fragment and its view, since the screens read their
        // views right away.
        assertTrue(waitUntil(() -> sub(main) != null && sub(main).getView() != null));
        return sub(main);
    }

    /** Taps a row that opens the ruler sheet, moves the ruler to value and taps 完成. */
    private static void pickOnRuler(View screen, int row, float value) {
        screen.findViewById(row).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RuleView) sheet.findViewById(R.id.ruleViewWeight)).setCurrentValue(value);
        // textViewAdd is the sheet's 完成 button; only that button commits the ruler value.
        sheet.findViewById(R.id.textViewAdd).performClick();
        settle(200);
    }

    /** Answers the image picker the screen opened with a small PNG written here; the upload succeeds. */
    private static void pickImage(MainActivity main) throws IOException {
        pickImage(main, "上传成功！");
    }

    /** Answers the image picker with a small PNG written here; the upload ends with the toast. */
    private static void pickImage(MainActivity main, String toast) throws IOException {
        File png = new File(main.getCacheDir(), "picked-by-test.png");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Each pixel puts x*4 in the red channel and y*4 in the blue channel, so the 64×64 image
        // is a gradient with channel values up to 252.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, x * 4 << 16 | y * 4);
        ImageIO.write(image, "png", png);
        // The request is consumed here, and it must be an ACTION_GET_CONTENT picker.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The picker is answered with RESULT_OK and a file Uri for the PNG, which the screen then
        // uploads.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps 保存 on a settings screen: the screen says so and goes back. */
    private static void save(MainActivity main, View v) {
        v.findViewById(R.id.textViewTopBarRight).performClick();
        // Saving counts as done only when the toast has appeared and the screen has been removed
        // from "sub".
        assertTrue(waitUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()) && sub(main) == null));
    }

    /** The signed-in user as the backend keeps it, read back by signing in again with a fresh code. */
    private static JsonObject serverUser() throws IOException {
        // The telephone stored at sign-in identifies the account. If it is missing, an empty
        // string is passed.
        return account(prefs().getString("telephone", ""));
    }
}
