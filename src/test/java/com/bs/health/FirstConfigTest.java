/*
 * Drives the first-run wizard through its screens against the backend replacement, as a user
 * would: each test opens it for a freshly created account, then taps, types, drags and rotates,
 * and checks views, toasts, the view model and stored prefs. The helpers share the controller and
 * wizard fields that open sets, so open must run first, and after a recreate the wizard field must
 * be replaced. Network failures come from pointing a single API URL, for one step only, at a
 * socket that resets or at a port with nothing listening. Most actions are followed by settle or
 * waitUntil so the main looper and the app's request threads can catch up.
 */
package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bs.health.activity.FirstConfigActivity;
import com.bs.health.activity.MainActivity;
import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.api.ImageUploadAPI;
import com.bs.health.baoShouApi.api.PersonAPI;
import com.bs.health.fragment.FirstConfigSelectStarFragment;
import com.bs.health.model.User;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.bs.health.viewModel.utils.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The first-run wizard, opened as sign-in opens it for a new account. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstConfigTest extends AppTestBase {

    /**
     * Kept so a test can recreate the activity as a rotation does; wizard must then be reassigned
     * to the new instance.
     */
    private ActivityController<FirstConfigActivity> controller;
    /**
     * The live activity that every helper reads views and fragments from.
     */
    private FirstConfigActivity wizard;

    @Test
    public void idolSearchPagesAndPick() throws IOException {
        open();
        FirstConfigSelectStarFragment sheet = openSheet();
        RecyclerView list = sheet.getView().findViewById(R.id.list);
        // With an empty query the list shows 12 rows, and position 1 holds the idol these tests
        // pick throughout.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("苏沐晴", rowText(list, 1));

        EditText search = sheet.getView().findViewById(R.id.editText);
        search.setText("中国");
        enter(search);
        // The first search page brings the list to 21 rows; the next page adds 10 more, giving the
        // 31 below.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 21));
        list.scrollBy(0, 20000); // the footer asks for the next page
        list.scrollBy(0, -20000);
        list.scrollBy(0, 20000); // and is shown again before that page arrives
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 31));
        // Settling and checking 31 again shows that the footer appearing twice did not fetch the
        // same page twice.
        settle(500);
        assertEquals(31, list.getAdapter().getItemCount());
        list.scrollToPosition(30);
        // Position 30 is the footer, which must read as the end of the list once no further page
        // comes.
        assertTrue(waitUntil(() -> "已经到底啦".equals(rowText(list, 30))));

        search.setText("没有这个人");
        enter(search);
        // A query with no hits is reported by a toast, not by rows.
        assertTrue(waitUntil(() -> "没有找到呢，试着用更短的关键字？".equals(ShadowToast.getTextOfLatestToast())));

        search.setText(""); // back to the popular idols
        assertTrue(waitUntil(() -> "苏沐晴".equals(rowText(list, 1))));
        ImageView avatar = page0().findViewById(R.id.FirstConfig_Page0_ImageButton_SelectAvatar);
        // Kept so the idol's picture can be told apart from whatever the avatar showed before the
        // pick.
        Drawable before = avatar.getDrawable();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitUntil(() -> avatar.getDrawable() != null && avatar.getDrawable() != before)); // the idol's picture
        // Picking closes the sheet and copies the idol's name into both the idol field and
        // its-name field.
        assertFalse(sheet.isAdded());
        assertEquals("苏沐晴", field(R.id.FirstConfig_Page0_EditText_SelectStar).getText().toString());
        assertEquals("苏沐晴", field(R.id.FirstConfig_Page0_EditText_ItsName).getText().toString());
        assertEquals(View.VISIBLE, page0().findViewById(R.id.FirstConfig_Page0_Text_SelectAvatar).getVisibility());
    }

    @Test
    public void nicknamesGateNext() throws IOException {
        open();
        View next = wizard.findViewById(R.id.FirstConfig_ImageButton_Next);
        field(R.id.FirstConfig_Page0_EditText_MyName).setText("小明");
        settle(100);
        // A nickname alone does not show Next; an idol must be picked too.
        assertEquals(View.GONE, next.getVisibility());
        pickIdol(1);
        field(R.id.FirstConfig_Page0_EditText_MyName).setText("小明小");
        settle(100);
        assertEquals(View.VISIBLE, next.getVisibility());
        field(R.id.FirstConfig_Page0_EditText_MyName).setText("一二三四五六七"); // 21 bytes
        settle(100);
        // Seven such characters are over the length limit, so Next hides again although both
        // fields are filled.
        assertEquals(View.GONE, next.getVisibility());
        field(R.id.FirstConfig_Page0_EditText_MyName).append("八");
        // Typing past the limit also raises a toast, which is read at once, without settling.
        assertEquals("昵称过长", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownAvatarIsCompressedAndUploaded() throws Exception {
        open();
        View avatar = page0().findViewById(R.id.FirstConfig_Page0_ImageButton_SelectAvatar);
        // The own-avatar button does nothing until an idol has been picked.
        assertFalse(avatar.isClickable());
        pickIdol(0);
        assertTrue(avatar.isClickable());
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        // A 1200x900 PNG written to the app's files is the image that the gallery pick returns
        // below.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With every upload connection reset, choosing the image must end in the network-error
        // toast.
        withBrokenUrl(ImageUploadAPI.class, "userIdolImageUpLoad", null, () -> {
            avatar.performClick();
            // The avatar tap starts a picker for a result; answering it with the file's URI plays
            // the user's choice.
            Intent picker = shadowOf(wizard).getNextStartedActivityForResult().intent;
            shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            assertTrue(waitUntil(() -> "啊哦，网络开小差了，再试试吧".equals(ShadowToast.getTextOfLatestToast())));
        });
        String idol0 = model().getIdolImage();
        pickIdol(1);
        assertNotEquals(idol0, model().getIdolImage()); // a failed upload leaves the idol's picture to the idol picked

        avatar.performClick();
        Intent picker = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast())));
        String url = model().getIdolImage();
        // A successful upload leaves a backend image URL under /images/u in the view model.
        assertTrue(url, url.startsWith(RequestURL.requestURL + "/images/u"));
        // Fetching the stored file back shows which bytes the app actually sent.
        byte[] sent = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertEquals((byte) 0xFF, sent[0]); // a JPEG from Compressor, not the PNG picked
        pickIdol(2);
        assertEquals(url, model().getIdolImage()); // a later idol keeps the own avatar
    }

    @Test
    public void pagesKeepWhatWasEntered() throws IOException {
        open();
        fillPage0();
        next();
        wizard.findViewById(R.id.FirstConfig_Page1_RadioButton_Male).performClick();
        WheelPicker wheel = wizard.findViewById(R.id.FirstConfig_Page1_WheelView_Age);
        assertEquals(19, wheel.getCurrentItemPosition()); // 20岁
        // Wheel items are 44 dp apart, so dragging up by five items moves the age from 20 to 25,
        // whatever the screen density.
        drag(wheel, 0, -5 * (int) (44 * wizard.getResources().getDisplayMetrics().density)); // 5 items up
        settle(300);
        assertEquals(Integer.valueOf(25), model().getMyAge().getValue());
        wizard = controller.recreate().get(); // rotated on page 1
        settle(100);
        next();
        float dp = wizard.getResources().getDisplayMetrics().density;
        // Both rulers are dragged by dp distances so the outcome does not depend on density; the
        // labels show the values reached.
        drag(wizard.findViewById(R.id.ruleViewHeight), -10 * dp, 0);
        drag(wizard.findViewById(R.id.ruleViewWeight), -1250 * dp, 0);
        settle(300);
        assertEquals("171cm", text(R.id.textViewHeight));
        assertEquals("62.5kg", text(R.id.textViewWeight));
        next();
        wizard.findViewById(R.id.radioButton2).performClick();
        settle(100);
        wizard.findViewById(R.id.radioButton5).performClick();
        settle(100);
        // Going back must show page 2's values, then page 1's gender and wheel position, where 24
        // stands for age 25.
        wizard.findViewById(R.id.FirstConfig_ImageButton_Back).performClick();
        settle(100);
        assertEquals("171cm", text(R.id.textViewHeight));
        assertEquals("62.5kg", text(R.id.textViewWeight));
        wizard.findViewById(R.id.FirstConfig_ImageButton_Back).performClick();
        settle(100);
        assertTrue(((RadioButton) wizard.findViewById(R.id.FirstConfig_Page1_RadioButton_Male)).isChecked());
        assertEquals(24, ((WheelPicker) wizard.findViewById(R.id.FirstConfig_Page1_WheelView_Age)).getCurrentItemPosition());
        next();
        next();
        // Going forward again restores the page 3 choices, and with them Next, since the page is
        // complete.
        assertTrue(((RadioButton) wizard.findViewById(R.id.radioButton2)).isChecked());
        assertTrue(((RadioButton) wizard.findViewById(R.id.radioButton5)).isChecked());
        settle(100);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.FirstConfig_ImageButton_Next).getVisibility());
    }

    @Test
    public void hardwareBackKeepsNextOnACompletedPage() throws IOException {
        open();
        toPage3();
        View nextButton = wizard.findViewById(R.id.FirstConfig_ImageButton_Next);
        // Before any choice on page 3, Next is hidden.
        assertEquals(View.GONE, nextButton.getVisibility());
        // A full down-and-up back key press leaves page 3; page 2 was already completed, so Next
        // must be visible there.
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(100);
        assertEquals(Integer.valueOf(2), model().getCurrentPage().getValue());
        assertEquals(View.VISIBLE, nextButton.getVisibility());
    }

    @Test
    public void submitOpensMainWithWelcome() throws Exception {
        open();
        toPage3();
        // These two choices complete page 3, so the following Next submits.
        wizard.findViewById(R.id.radioButton1).performClick();
        settle(100);
        wizard.findViewById(R.id.radioButton4).performClick();
        int closed;
        // Binding port 0 and closing the socket at once gives a local port with nothing listening,
        // so the submission's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        withUrl(PersonAPI.class, "personalInformationEntry", "http://127.0.0.1:" + closed + "/api/personalInformationEntry", () -> { // the server is unreachable
            next();
            assertTrue(waitUntil(() -> "啊哦，网络开小差了".equals(ShadowToast.getTextOfLatestToast())));
            // A failed submission keeps the wizard open, so the next tap on Next can retry.
            assertFalse(wizard.isFinishing());
        });
        next();
        assertTrue(waitUntil(wizard::isFinishing));
        // After a successful submission the profile is in the user prefs; the gender is the female
        // picked in toPage3.
        User user = UserUtils.readUserFromSharedPreference(wizard.getSharedPreferences("user", Context.MODE_PRIVATE));
        assertEquals("苏沐晴", user.getUserIdol());
        assertEquals("小明", user.getIdolUserNickname());
        assertEquals("女", user.getUserGender());
        // peek leaves the intent queued, so follow below can still take it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ArrayList<String> lines = intent.getStringArrayListExtra("corpusList");
        // The welcome lines handed to the main screen begin with a greeting that uses the nickname
        // entered on page 0.
        assertTrue(lines.get(0), lines.get(0).startsWith("你好呀小明"));
        MainActivity main = follow(MainActivity.class);
        assertTrue(waitUntil(() -> texts(main.getWindow().getDecorView()).contains(lines.get(0))));
        main.recreate(); // rotated during the welcome, then again: the welcome is not given again
        // Half a second for each line lets the welcome play out before the second rotation.
        settle(500 * lines.size());
        main.recreate();
        settle(1500);
        // After both recreations exactly one notification has been posted.
        assertEquals(1, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // ---- helpers

    private void open() throws IOException {
        // A new phone number gives a new account with no profile; its uid and token go in as
        // extras.
        JsonObject account = account(newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstConfigActivity.class)
                .putExtra("uid", account.get("uid").getAsInt()).putExtra("token", account.get("userToken").getAsString());
        // setup brings the activity to resumed; the controller is kept for recreate.
        controller = Robolectric.buildActivity(FirstConfigActivity.class, intent).setup();
        wizard = controller.get();
        settle(100);
    }

    /** Fills page 0, picks female on page 1 and moves on to page 3. */
    private void toPage3() {
        fillPage0();
        next();
        // Page 2 needs no input here: next() asserts that Next is already shown on it.
        wizard.findViewById(R.id.FirstConfig_Page1_RadioButton_Female).performClick();
        next();
        next();
    }

    private FirstConfigViewModel model() {
        // Taken from the activity's provider, so this is the same model instance the wizard itself
        // uses.
        return ViewModelProviders.of(wizard).get(FirstConfigViewModel.class);
    }

    private View page0() {
        // Page 0 is the fragment tagged "0"; its view holds the nickname and idol fields.
        return wizard.getSupportFragmentManager().findFragmentByTag("0").getView();
    }

    private EditText field(int id) {
        return page0().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    private FirstConfigSelectStarFragment openSheet() {
        // Focusing the idol field is what opens the picker sheet under the tag "dialog".
        field(R.id.FirstConfig_Page0_EditText_SelectStar).requestFocus();
        waitUntil(() -> wizard.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        FirstConfigSelectStarFragment sheet = (FirstConfigSelectStarFragment) wizard.getSupportFragmentManager().findFragmentByTag("dialog");
        // Waiting for the first row's holder makes sure the list is laid out before any row is
        // clicked.
        assertTrue(waitUntil(() -> sheet.getView() != null
                && ((RecyclerView) sheet.getView().findViewById(R.id.list)).findViewHolderForAdapterPosition(0) != null));
        return sheet;
    }

    private void pickIdol(int position) {
        RecyclerView list = openSheet().getView().findViewById(R.id.list);
        // The sheet is reopened for every pick, so a later pick replaces the earlier idol.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(300);
    }

    private void fillPage0() {
        pickIdol(1);
        field(R.id.FirstConfig_Page0_EditText_MyName).requestFocus();
        field(R.id.FirstConfig_Page0_EditText_MyName).setText("小明");
        settle(100);
    }

    /** Taps Next, which must be shown. */
    private void next() {
        // Settling first lets any pending change to Next's visibility take effect before it is
        // checked.
        settle(100);
        View next = wizard.findViewById(R.id.FirstConfig_ImageButton_Next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        settle(300);
    }

    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the row is off screen or not yet bound, which lets waitUntil keep polling.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.text)).getText().toString();
    }

    private static void enter(View view) {
        // Down and up together make one whole Enter press, which starts the search.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** A slow finger drag across the view. */
    private static void drag(View view, float dx, float dy) {
        // All three events share down time t; the move comes one second later and the release two
        // seconds later, so the drag is slow.
        long t = SystemClock.uptimeMillis();
        // The drag starts from the center of the view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
