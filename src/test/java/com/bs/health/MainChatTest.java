/*
 * Drives the main screen: the three-page pager and bottom navigation, the first-run guide, chat
 * history that survives a restart, questions to the idol, two network failures, and the food card
 * with its detail and search sheets. The helpers find views through the fragment tags
 * "mainFragment", "f1" and "dialog". ask opens the BottomSheetModalFragment by tapping the chat
 * item only when no dialog is shown, so tests can call it repeatedly without tracking whether the
 * sheet is open. messages reads the adapter's list newest first, so index 0 is always the latest
 * message.
 */
package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;

import com.bs.health.activity.MainActivity;
import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.api.UserAPI;
import com.bs.health.fragment.BottomSheetFoodDetailFragment;
import com.bs.health.fragment.BottomSheetModalFragment;
import com.bs.health.fragment.BottomSheetSearchFoodFragment;
import com.bs.health.model.User;
import com.bs.health.viewModel.utils.MessageUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import lecho.lib.hellocharts.view.PieChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

/** Main screen and chat: tabs, first-run guide, chat history, asking the idol, food card, food detail. */
public class MainChatTest extends AppTestBase {

    @Test
    public void tabsAndFirstRunGuide() throws Exception {
        signIn();
        MainActivity main = startMain();
        View decor = main.getWindow().getDecorView();
        View root = main.getSupportFragmentManager().findFragmentByTag("mainFragment").getView();
        ViewPager2 pager = root.findViewById(R.id.nav_host_fragment);
        BottomNavigationView nav = root.findViewById(R.id.bottom_nav);
        // The screen opens on the chat page, the middle of pages 0 to 2, with the matching
        // navigation item selected.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.mainChatFragment, nav.getSelectedItemId());

        assertTrue(texts(decor).contains("点这里和TA聊聊"));
        // Each tap on imageView9 moves the guide one step; after the second step the guide's 我知道了
        // text is gone.
        decor.findViewById(R.id.imageView9).performClick();
        assertTrue(texts(decor).contains("这里可以查看今天的饮食"));
        decor.findViewById(R.id.imageView9).performClick();
        assertFalse(texts(decor).contains("我知道了"));

        nav.findViewById(R.id.todayFragment).performClick();
        settle(500);
        assertEquals(0, pager.getCurrentItem());
        // A fake drag of -0.8 of the pager width swipes from page 0 to page 1, which checks that a
        // swipe also moves the navigation selection.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        settle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.mainChatFragment, nav.getSelectedItemId());
        // A page change made in code must also update the navigation selection.
        pager.setCurrentItem(2);
        settle(500);
        assertEquals(R.id.profileFragment, nav.getSelectedItemId());

        // The first tap on the chat item only switches back to the chat page. The second tap, made
        // while that page is already shown, opens the bottom sheet.
        nav.findViewById(R.id.mainChatFragment).performClick();
        settle(500);
        assertEquals(1, pager.getCurrentItem());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        nav.findViewById(R.id.mainChatFragment).performClick();
        settle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof BottomSheetModalFragment);

        // A fresh launch of the main screen must not show the guide again.
        MainActivity again = startMain();
        assertFalse(texts(again.getWindow().getDecorView()).contains("我知道了"));
    }

    @Test
    public void chatHistoryIsKeptAndTitleShowsTheDay() throws Exception {
        User user = signIn();
        // The title sums today's posted records: 174 kcal in from the lunch record and 273 kcal
        // out for the 30-minute sport record.
        backend("/api/userFoodHistory", "{\"foodArray\":[221],\"foodNumber\":[150],\"foodCalory\":[174],\"record_button\":\"午餐\"}");
        backend("/api/userSportHistory", "{\"sport_id\":\"1\",\"minutes\":30}");
        MainActivity main = startMain();
        TextView title = chatView(main).findViewById(R.id.title_data);
        assertTrue(waitUntil(() -> title.getText().toString().contains("摄入174kcal  /  消耗273kcal")));

        ask(main, "你好");
        // Waits until at least four messages are shown, so the saved list already holds the
        // question and its reply.
        assertTrue(waitUntil(() -> messages(main).size() >= 4));
        // The saved list runs oldest first, the reverse of the adapter. The idol's greeting is at
        // index 0, the question is second from the end, and the reply is last.
        List<IMessage> saved = MessageUtils.readMessageList(main, user);
        assertEquals("你好", saved.get(saved.size() - 2).getText());
        assertEquals("小明", saved.get(saved.size() - 2).getFromUser().getDisplayName());
        assertEquals("晓晓", saved.get(0).getFromUser().getDisplayName());

        // Finishing and relaunching checks that the chat is reloaded from storage, with both the
        // question and the idol's greeting shown.
        main.finish();
        String shown = texts(chatView(startMain()));
        assertTrue(shown, shown.contains("你好") && shown.contains("小明！我是晓晓"));
    }

    @Test
    public void askTheIdol() throws Exception {
        signIn();
        MainActivity main = startMain();
        // Empty text sends nothing and leaves the sheet open.
        ask(main, "");
        assertTrue(messages(main).isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog").isAdded());

        // The question is inserted at index 0 as SEND_SUCCEED straight away. Once the replies
        // arrive, index 0 is the image message, whose text is a URL under /images/, and index 1 is
        // the text reply.
        ask(main, "照片");
        assertEquals("照片", messages(main).get(0).getText());
        assertEquals(IMessage.MessageStatus.SEND_SUCCEED, messages(main).get(0).getMessageStatus());
        assertTrue(waitUntil(() -> messages(main).get(0).getType() == IMessage.MessageType.RECEIVE_IMAGE.ordinal()));
        assertTrue(messages(main).get(0).getText().startsWith(RequestURL.requestURL + "/images/"));
        assertEquals("这是晓晓的照片~", messages(main).get(1).getText());
        assertEquals(IMessage.MessageType.RECEIVE_TEXT.ordinal(), messages(main).get(1).getType());
    }

    @Test
    public void offlineQuestionIsMarkedFailed() throws Exception {
        signIn();
        MainActivity main = startMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the EditText endpoint pointed at a port nobody listens on,
        // the question is kept but marked SEND_FAILED. The error banner and the toast appear, and
        // the sheet is closed.
        shadowOf(cm).setActiveNetworkInfo(null);
        int closed;
        // The socket is closed when the try block ends, so the free port it was given has no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        withUrl(UserAPI.class, "EditText", "http://127.0.0.1:" + closed + "/api/EditText", () -> ask(main, "米饭"));
        assertEquals("米饭", messages(main).get(0).getText());
        assertEquals(IMessage.MessageStatus.SEND_FAILED, messages(main).get(0).getMessageStatus());
        assertEquals(View.VISIBLE, chatView(main).findViewById(R.id.textViewNetworkError).getVisibility());
        assertTrue(waitUntil(() -> "啊哦，网络开小差了".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void droppedConnectionDropsTheQuestionWithAToast() throws Exception {
        signIn();
        MainActivity main = startMain();
        // The toast is awaited inside the block, while the endpoint is still broken.
        withBrokenUrl(UserAPI.class, "EditText", null, () -> {
            ask(main, "米饭");
            assertTrue(waitUntil(() -> "啊哦，网络开小差了".equals(ShadowToast.getTextOfLatestToast())));
        });
    }

    @Test
    public void foodCardOpensDetailAndSearch() throws Exception {
        signIn();
        MainActivity main = startMain();
        View card = foodCard(main, "米饭");
        // The card's text starts with the food name followed by its advice lines.
        assertTrue(texts(card).startsWith("米饭\n热量适中，注意控制分量，适量食用。\n减脂期每餐一小碗即可"));
        card.findViewById(R.id.viewFoodDetail).performClick();
        settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("foodDetail") instanceof BottomSheetFoodDetailFragment);

        // The more-results link opens the search sheet with the food name already in its input.
        // The results load asynchronously, so they are polled.
        card.findViewById(R.id.viewMoreResult).performClick();
        settle(300);
        Dialog search = ((BottomSheetSearchFoodFragment) main.getSupportFragmentManager().findFragmentByTag("foodSearch")).getDialog();
        assertEquals("米饭", ((EditText) search.findViewById(R.id.editText)).getText().toString());
        RecyclerView results = search.findViewById(R.id.list);
        assertTrue(waitUntil(() -> texts(results).contains("黄焖鸡米饭")));
    }

    @Test
    public void foodDetailSheet() throws Exception {
        signIn();
        MainActivity main = startMain();
        foodCard(main, "米饭").findViewById(R.id.viewFoodDetail).performClick();
        settle(300);
        Dialog detail = ((BottomSheetFoodDetailFragment) main.getSupportFragmentManager().findFragmentByTag("foodDetail")).getDialog();
        View sheet = detail.findViewById(R.id.nestedScrollView);
        // The detail sheet fills in asynchronously, so this waits until the calorie value is shown
        // before reading the rest.
        assertTrue(waitUntil(() -> texts(sheet).contains("116kcal")));
        String shown = texts(sheet);
        assertTrue(shown, shown.startsWith("米饭\n116kcal\n热量适中，注意控制分量，适量食用。\n减脂期每餐一小碗即可"));
        assertTrue(shown, shown.contains("蛋白质(8.9%)\n碳水化合物(88.8%)\n脂肪(2.3%)\n常见分量\n1碗\n约150克\n1勺\n约50克\n"));
        // The first pie slice holds protein as a fraction, 0.089, which the legend shows as 8.9%.
        assertEquals(0.089f, ((PieChartView) sheet.findViewById(R.id.pieChartView2)).getPieChartData().getValues().get(0).getValue(), 1e-6);
        ImageView icon = sheet.findViewById(R.id.imageViewIcon);
        assertTrue(waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable));

        RecyclerView nutrients = sheet.findViewById(R.id.recyclerViewElement);
        // Collapsed, the nutrient list shows seven rows, and row 6 carries the expand toggle.
        // Expanding gives 22 rows ending in 收起 on row 21, and tapping that toggle collapses the
        // list back to seven.
        assertTrue(shown, shown.contains("每100g\n热量（大卡）\n116\n脂肪(克)\n0.3\n") && !shown.contains("硒(毫克)"));
        nutrients.getChildAt(6).findViewById(R.id.textViewSize).performClick();
        settle(200);
        assertEquals(22, nutrients.getChildCount());
        assertTrue(texts(nutrients).endsWith("硒(毫克)\n0.4\n收起\n"));
        nutrients.getChildAt(21).findViewById(R.id.textViewSize).performClick();
        settle(200);
        assertEquals(7, nutrients.getChildCount());
    }

    /** The chat page of the main screen. */
    private static View chatView(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("f1").getView();
    }

    /** The chat's messages, newest first. */
    private static List<IMessage> messages(MainActivity main) {
        RecyclerView list = chatView(main).findViewById(R.id.msg_list);
        // The cast is unchecked; the chat list's adapter is taken to be a MsgListAdapter of
        // IMessage.
        return ((MsgListAdapter<IMessage>) list.getAdapter()).getMessageList();
    }

    /** Asks the idol about a food and returns the food card that answers. */
    private static View foodCard(MainActivity main, String food) {
        ask(main, food);
        RecyclerView list = chatView(main).findViewById(R.id.msg_list);
        // The card is the first view with the mainView id in the list. It only exists once the
        // reply has been bound, so this polls for it.
        assertTrue(waitUntil(() -> list.findViewById(R.id.mainView) != null));
        return list.findViewById(R.id.mainView);
    }

    /** Taps the chat item again (unless the sheet is open), opens its text input, types the text and taps 发送. */
    private static void ask(MainActivity main, String text) {
        // Without an open sheet, tapping the chat item while its page is shown opens one. When the
        // sheet is already open, that tap is skipped.
        if (main.getSupportFragmentManager().findFragmentByTag("dialog") == null) {
            View root = main.getSupportFragmentManager().findFragmentByTag("mainFragment").getView();
            root.findViewById(R.id.mainChatFragment).performClick();
            settle(300);
        }
        BottomSheetModalFragment sheet = (BottomSheetModalFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        View v = sheet.getView();
        // A visible imageViewChat means the sheet is not yet in text-input mode, so tapping it
        // switches modes before the text is typed.
        if (v.findViewById(R.id.imageViewChat).getVisibility() == View.VISIBLE) {
            v.findViewById(R.id.imageViewChat).performClick();
        }
        ((EditText) v.findViewById(R.id.editText)).setText(text);
        // textViewBottomCal acts as the send button.
        v.findViewById(R.id.textViewBottomCal).performClick();
        settle(300);
    }
}
