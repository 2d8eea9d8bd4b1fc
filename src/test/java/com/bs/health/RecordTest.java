/*
 * Robolectric tests that drive the chat tab's modal record sheet as a user would. Each test signs
 * in and starts MainActivity, opens the sheet with openModal, pages it with swipe and taps shown
 * text with tap. It then checks what the chat fragment tagged "f1" shows, through shows. Recent
 * items are written into per-meal Realm files by remember before MainActivity starts, so the grid
 * can read them when it is built. The search sheets ("search", "search_sport") and the record
 * sheet ("search_record") are reached through sheet, which looks up a DialogFragment by tag and
 * returns its dialog's decor view.
 */
package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bs.health.activity.MainActivity;
import com.bs.health.baoShouApi.api.FoodAPI;
import com.bs.health.model.Food;
import com.bs.health.model.User;
import com.bs.health.viewModel.utils.UserUtils;
import com.zjun.widget.RuleView;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Recording meals, sports and weight through the chat tab's modal sheet. */
public class RecordTest extends AppTestBase {

    @Test
    public void mealGridShowsRecentFoodsFirstThenTheMealsArrays() throws Exception {
        signIn();
        // Two recent lunch foods with eat times 1000 and 2000 ms; the later one is expected first
        // in the grid, so recent items come newest first.
        remember("午餐", "503", "牛肉", 1000);
        remember("午餐", "901", "西红柿炒鸡蛋", 2000);
        MainActivity main = startMain();
        View modal = openModal(main);
        // Pager page 1 is lunch; the tests below use page 4 for sport and page 5 for weight.
        swipe(modal, 1);
        assertEquals("午餐", ((TextView) modal.findViewById(R.id.textViewMeal)).getText().toString());
        // Expected order: the two recent foods, then the meal's fixed list, then the "更多食物" entry
        // that opens search, one shown text per line.
        assertEquals("西红柿炒鸡蛋\n牛肉\n米饭\n宫保鸡丁\n红烧肉\n鱼香肉丝\n麻婆豆腐\n青椒肉丝\n酸辣土豆丝\n牛肉面\n猪肉饺子\n黄焖鸡米饭\n清炒西兰花\n糖醋排骨\n更多食物\n",
                texts(page(modal, 1)));
        swipe(modal, 4);
        assertEquals("运动", ((TextView) modal.findViewById(R.id.textViewMeal)).getText().toString());
        // Only the two ends of the sport page are pinned, so the fixed list in between may change
        // without breaking this check.
        assertTrue(texts(page(modal, 4)).startsWith("跑步\n") && texts(page(modal, 4)).endsWith("跳舞\n更多运动\n"));
    }

    @Test
    public void recordFoodFromTheGrid() throws Exception {
        signIn();
        MainActivity main = startMain();
        View modal = openModal(main);
        // Tapping a grid food swaps the grid for that food's record view inside the same modal
        // sheet, not a separate dialog.
        tap(modal, "馒头");
        ((RuleView) modal.findViewById(R.id.ruleViewWeight)).setCurrentValue(200);
        assertEquals("200克 / 446kcal", ((TextView) modal.findViewById(R.id.textViewCal)).getText().toString());
        assertEquals("200克 / 446kcal", ((TextView) modal.findViewById(R.id.textViewBottomCal)).getText().toString());
        tap(modal, "添加");
        View chat = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        // Three snippets are expected: the record line in the list, the reply bubble and the day's
        // intake summary.
        shows(chat, "早餐 馒头 200克 446千卡\n", "记下啦：早餐 馒头200克（446千卡）", "摄入446kcal");
        // A new view model instance reads the stored breakfast list, so the record must be saved,
        // not only shown in the chat view.
        assertEquals("馒头", new com.bs.health.viewModel.MainActivityViewModel(main.getApplication()).getBreakfastData().get(0).getFoodName());
    }

    @Test
    public void searchFoodsAndRecordTheQueueAtOnce() throws Exception {
        signIn();
        MainActivity main = startMain();
        // "更多食物" on the grid opens the food search sheet tagged "search", which starts with a
        // hot-food list.
        tap(openModal(main), "更多食物");
        View search = sheet(main, "search");
        assertTrue(texts(search).contains("热门食物\n米饭\n鸡蛋\n"));
        RecyclerView list = search.findViewById(R.id.list);
        enter(search, "无此食物");
        list.scrollBy(0, 1000); // before the reply
        // A query with no match must end in the "not found" toast, even with the list scrolled
        // while the request was pending.
        assertTrue(waitUntil(() -> "抱歉，没有找到相关的食物".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        // A query containing an ampersand must still reach the "not found" toast rather than the
        // network error toast.
        enter(search, "鸡&鸭");
        assertTrue(waitUntil(() -> "抱歉，没有找到相关的食物".equals(ShadowToast.getTextOfLatestToast())));
        // Two 502 replies, one with an HTML body and one with an empty body; both must give the
        // network error toast and not the "not found" one.
        for (String page : new String[]{"<html>502 Bad Gateway</html>", ""}) {
            ShadowToast.reset();
            // The raw HTTP reply is handed to withBrokenUrl for FoodAPI's foodSearch call, and
            // only for the duration of the lambda.
            withBrokenUrl(FoodAPI.class, "foodSearch", "HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\n\r\n" + page, () -> {
                enter(search, "鸡");
                assertTrue(waitUntil(() -> "啊哦，网络开小差了".equals(ShadowToast.getTextOfLatestToast())));
            });
        }
        enter(search, "鸡");
        // A successful query first shows 21 rows; scrolling to position 20, the last of them, must
        // load the next page and bring the count to 24.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 21));
        list.scrollToPosition(20);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 24));
        list.scrollToPosition(0);
        // Back at the top, settling lets the rows be laid out so tap can find their text.
        settle(300);
        // Each tapped row opens a record sheet tagged "search_record"; its "添加" button queues the
        // food in the search sheet instead of recording it at once.
        for (String food : new String[]{"鸡蛋", "鸡腿"}) {
            tap(list, food);
            View record = sheet(main, "search_record");
            ((RuleView) record.findViewById(R.id.ruleViewWeight)).setCurrentValue(100);
            tap(record, "添加");
        }
        // The done button shows the queue size, here 2, and records both foods in a single chat
        // reply.
        tap(search, "完成(2)");
        View chat = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        // 100 g each: the egg must read 144 kcal and the chicken leg 181 kcal, joined in one
        // reply.
        shows(chat, "早餐 鸡蛋 100克 144千卡\n早餐 鸡腿 100克 181千卡\n", "记下啦：早餐 鸡蛋100克（144千卡）、早餐 鸡腿100克（181千卡）");
    }

    @Test
    public void recordSportFromTheGridAndFromSearch() throws Exception {
        signIn();
        MainActivity main = startMain();
        View modal = openModal(main);
        swipe(modal, 4);
        tap(modal, "跑步");
        // A grid sport opens with a 30-minute default, which for running must read 273 kcal.
        assertEquals("30分钟 / 273kcal", ((TextView) modal.findViewById(R.id.textViewCal)).getText().toString());
        tap(modal, "添加");
        View chat = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        shows(chat, "运动 跑步 30分钟 消耗了273千卡\n", "跑步30分钟，消耗了273千卡");

        // The modal is reopened because adding the record closes the sheet it was made from.
        modal = openModal(main);
        // "更多运动" opens the sport search sheet, tagged "search_sport" rather than "search".
        tap(modal, "更多运动");
        View search = sheet(main, "search_sport");
        assertTrue(texts(search).contains("热门运动\n跑步\n"));
        RecyclerView list = search.findViewById(R.id.list);
        enter(search, "球");
        list.scrollBy(0, 1000); // before the reply
        // The first page of the "球" query holds 21 rows; the next page must add one more, with the
        // last two rows in the order shown.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 21));
        list.scrollToPosition(20);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 22 && texts(list).endsWith("匹克球\n沙滩排球\n")));
        list.scrollToPosition(0);
        settle(300);
        tap(list, "台球");
        View record = sheet(main, "search_record");
        ((RuleView) record.findViewById(R.id.ruleViewWeight)).setCurrentValue(60);
        tap(record, "添加");
        shows(chat, "运动 台球 60分钟 消耗了171千卡\n", "台球60分钟");
    }

    @Test
    public void recordWeight() throws Exception {
        signIn();
        MainActivity main = startMain();
        View modal = openModal(main);
        // Page 5 is weight; the wait lets the ruler take its starting value before it is read.
        swipe(modal, 5);
        settle(300);
        // The ruler starts at the user's current weight, 65, and the bottom label mirrors it with
        // one decimal and "KG".
        assertEquals("65.0 KG", ((TextView) modal.findViewById(R.id.textViewBottomCal)).getText().toString());
        View weight = page(modal, 5);
        RuleView ruler = weight.findViewById(R.id.ruleViewWeight);
        assertEquals(65f, ruler.getCurrentValue(), 0);
        ruler.setCurrentValue(63.5f);
        assertEquals("63.5 KG", ((TextView) modal.findViewById(R.id.textViewBottomCal)).getText().toString());
        // The user's stored sport-frequency value is captured before confirming, so the test can
        // see it recomputed from the new weight.
        double budget = UserUtils.readUserFromSharedPreference(main.getSharedPreferences("user", Context.MODE_PRIVATE)).getUserSportFrequencyCb();
        tap(weight, "确定");
        View chat = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        shows(chat, "体重 63.5千克\n", "体重记下啦：63.5kg");
        User stored = UserUtils.readUserFromSharedPreference(main.getSharedPreferences("user", Context.MODE_PRIVATE));
        assertEquals(63.5, stored.getUserWeight(), 1e-6);
        // Saving a new weight must change that value as well as the weight itself.
        assertNotEquals(budget, stored.getUserSportFrequencyCb(), 1e-6);
    }

    @Test
    public void recentFoodsAndSportsWithSecureImageLinksOpen() throws Exception {
        signIn();
        // Both recent entries carry https image links, and tapping them must still open their
        // record views.
        remember("早餐", "503", "牛肉", 1000, "https://localhost/images/food/503.png");
        remember("运动", "1", "跑步", 1000, "https://localhost/images/sport/1.png");
        MainActivity main = startMain();
        View modal = openModal(main);
        tap(modal, "牛肉");
        assertEquals("牛肉", ((TextView) modal.findViewById(R.id.FoodName)).getText().toString());
        // Tapping the meal title leaves the record view and returns to the grid before paging to
        // sport.
        tap(modal, "早餐");
        swipe(modal, 4);
        tap(modal, "跑步");
        // Only the duration prefix is checked for the recent sport, not its calories.
        assertTrue(((TextView) modal.findViewById(R.id.textViewCal)).getText().toString().startsWith("30分钟 / "));
    }

    @Test
    public void recordSheetKeepsItsPageWhenTheScreenIsRecreated() throws Exception {
        signIn();
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userToken", "");
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("token", token)).setup();
        settle(1000);
        tap(openModal(run.get()), "馒头");
        // After recreation the restored "dialog" fragment must hold exactly one child fragment,
        // still showing the chosen food's record view.
        MainActivity main = run.recreate().get();
        settle(500);
        Fragment modal = main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(1, modal.getChildFragmentManager().getFragments().size());
        assertEquals("馒头", ((TextView) sheet(main, "dialog").findViewById(R.id.FoodName)).getText().toString());
    }

    @Test
    public void recordSheetGoesBackToTheGrid() throws Exception {
        signIn();
        MainActivity main = startMain();
        View modal = openModal(main);
        tap(modal, "馒头");
        tap(modal, "早餐");
        // Back on the grid the bottom label resets to 0kcal, and a second food can then be opened.
        assertEquals("0kcal", ((TextView) modal.findViewById(R.id.textViewBottomCal)).getText().toString());
        tap(modal, "煮鸡蛋");
        assertEquals("煮鸡蛋", ((TextView) modal.findViewById(R.id.FoodName)).getText().toString());
    }

    /** Waits until the view shows all the texts. */
    private static void shows(View view, String... parts) {
        // The wait's result is ignored; the loop re-checks each part with the full shown text as
        // the failure message, so a miss shows what was on screen.
        waitUntil(() -> java.util.Arrays.stream(parts).allMatch(texts(view)::contains));
        for (String part : parts) assertTrue(texts(view), texts(view).contains(part));
    }

    /** A food recorded for the meal earlier, as the record sheets store it. */
    private static void remember(String meal, String id, String name, long time) {
        // Without an image argument the link is a plain http one built from the id, e.g. id "503"
        // gives ".../food/503.png".
        remember(meal, id, name, time, "http://localhost/images/food/" + id + ".png");
    }

    private static void remember(String meal, String id, String name, long time, String image) {
        // One Realm file per meal, named "food_" plus the meal; try-with-resources closes the
        // instance after the commit.
        try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("food_" + meal + ".realm").build())) {
            realm.beginTransaction();
            Food food = new Food();
            food.setFoodId(id);
            food.setFoodName(name);
            food.setFoodImage(image);
            // The calorie value is fixed at "100"; the tests that seed entries depend only on
            // name, id, image and eat time.
            food.setFoodCalory("100");
            food.setEatTime(new Date(time));
            realm.copyToRealmOrUpdate(food);
            realm.commitTransaction();
        }
    }

    /** Taps the chat tab's item while it is selected, which opens the modal sheet. */
    private static View openModal(MainActivity main) {
        main.findViewById(R.id.mainChatFragment).performClick();
        // The sheet counts as open only once one of its pages shows a "more foods" or "more
        // sports" entry, so the grid has been bound.
        assertTrue(waitUntil(() -> sheet(main, "dialog") != null && (find(sheet(main, "dialog"), "更多食物") != null || find(sheet(main, "dialog"), "更多运动") != null)));
        return sheet(main, "dialog");
    }

    private static void swipe(View modal, int page) {
        ((ViewPager2) modal.findViewById(R.id.viewPagerMeal)).setCurrentItem(page, false);
        settle(300);
    }

    /** The view of the pager's page. */
    private static View page(View modal, int page) {
        // ViewPager2's first child is its inner RecyclerView; only pages already bound have a view
        // holder, which is why tests swipe before calling this.
        RecyclerView pages = (RecyclerView) ((ViewPager2) modal.findViewById(R.id.viewPagerMeal)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(page).itemView;
    }

    private static View sheet(MainActivity main, String tag) {
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has the tag or its dialog has not been created yet, which lets the
        // openModal wait poll on it.
        return f == null || f.getDialog() == null ? null : f.getDialog().getWindow().getDecorView();
    }

    /** Types the text into the search box and presses Enter. */
    private static void enter(View search, String text) {
        EditText box = search.findViewById(R.id.editText);
        box.setText(text);
        // Down and up are both sent, as a hardware Enter key would send them.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static TextView find(View root, String text) {
        // An invisible view hides its whole subtree, so text on hidden pages or views never
        // matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of the CharSequence, so styled text matches as
        // well as a plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first search in child order; the first match found wins.
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the visible view showing the text (or its clickable parent). */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle(500);
    }
}
