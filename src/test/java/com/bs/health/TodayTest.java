package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.activity.MainActivity;
import com.bs.health.model.Repository.SportRepository;
import com.bs.health.viewModel.MainActivityViewModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zjun.widget.RuleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

/** The Today tab: dashboard, day record sheet, nutrient sheet and weight sheet. */
public class TodayTest extends AppTestBase {

    /** The app's days are GMT+8 days, as the server files them. */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.ofHours(8));
    private static final String YESTERDAY = TODAY.minusDays(1).toString();

    /** Robolectric's Android clock starts in 1970; on a device, DateUtils.isToday sees the real day. */
    @Before
    public void clockShowsTheRealTime() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Signed in (budget 1690 kcal from 170 cm, 65 kg, 25, male, keep_fit). Today: breakfast chicken
     * breast 300 g (399 kcal), peanuts 100 g (583) and rice 200 g (232), which is protein 85.1 g, fat
     * 61.6 g and carbohydrate 83.1 g; a 30-minute run (273 kcal); a weight of 63.5 kg after the start
     * weight 65. Yesterday: soybeans 200 g (780 kcal) for dinner and a 60-minute swim (409.5 kcal).
     * Then the main screen, switched to the Today tab.
     */
    private static MainActivity openToday() throws Exception {
        signIn();
        backend("/api/userFoodHistory", "{\"record_button\":\"早餐\",\"foodArray\":[505,751,221],\"foodNumber\":[300,100,200]}");
        backend("/api/userSportHistory", "{\"sport_id\":\"1\",\"minutes\":\"30.0\",\"weight\":65}");
        backend("/api/userWeightHistory", "{\"user_weight\":63.5}");
        backend("/api/userFoodHistory", "{\"record_button\":\"晚餐\",\"foodArray\":[706],\"foodNumber\":[200],\"date\":\"" + YESTERDAY + "\"}");
        backend("/api/userSportHistory", "{\"sport_id\":\"4\",\"minutes\":\"60.0\",\"weight\":65,\"date\":\"" + YESTERDAY + "\"}");
        return openTab();
    }

    private static MainActivity openTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.todayFragment).performClick();
        return main;
    }

    /** The day's records of a kind as the server keeps them: the given fields of each, one record per '|'. */
    private static String stored(String date, String kind, String... fields) throws Exception {
        StringBuilder out = new StringBuilder();
        for (JsonElement record : JsonParser.parseString(backend("/api/check_User_Food_Weight_Sport_History?date=" + date, null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray(kind)) {
            for (String field : fields) out.append(field.equals(fields[0]) ? "" : " ").append(record.getAsJsonObject().get(field).getAsString());
            out.append('|');
        }
        return out.toString();
    }

    private static View today(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("f0").getView();
    }

    /** Taps a card of the dashboard and returns the window of the sheet it opens under the tag. */
    private static View sheet(MainActivity main, int card, String tag) {
        today(main).findViewById(card).performClick();
        settle(500);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the given views, joined with '|'. */
    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() == 0 ? "" : "|").append(text(root, id));
        return out.toString();
    }

    /** Taps the record row of the sheet that shows the name and returns the edit dialog it opens. */
    private static Dialog edit(View sheet, String name) {
        View row = find(sheet, name);
        while (row.getId() != R.id.view) row = (View) row.getParent();
        row.performClick();
        settle(200);
        return ShadowDialog.getLatestDialog();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static final int[] DASHBOARD = {R.id.textViewHead, R.id.textViewCalTotal, R.id.textViewCalEaten, R.id.textViewCalSport,
            R.id.textViewCalLeft, R.id.textViewProteinStatus, R.id.textViewFatStatus, R.id.textViewSugarStatus,
            R.id.textViewWeightInit, R.id.textViewWeightCurrent, R.id.textViewWeightChange};
    private static final int[] HEADER = {R.id.textViewDay, R.id.textViewTotal, R.id.textViewEaten, R.id.textViewSport, R.id.textViewLeft};

    @Test
    public void dashboardShowsTheDayAndFollowsANewRecord() throws Exception {
        MainActivity main = openToday();
        View today = today(main);
        assertTrue(waitUntil(() -> text(today, R.id.textViewCalLeft).equals("749")));
        assertEquals("小明，就想抱着你瘦！|1690|1214|273|749|摄入适量|摄入过量|摄入不足|65.0|63.5|-1.5", texts(today, DASHBOARD));

        // a 15-minute run recorded from the chat tab, as the sport sheet sends it; the app refetches the day
        main.findViewById(R.id.mainChatFragment).performClick();
        MainActivityViewModel vm = ViewModelProviders.of(main).get(MainActivityViewModel.class);
        SportRepository.userSportHistory(vm, "{\"sport_id\":\"1\",\"minutes\":\"15.0\",\"weight\":65}", vm.getToken(), vm.getUser().getUid());
        settle(1000);
        main.findViewById(R.id.todayFragment).performClick();
        assertTrue(waitUntil(() -> texts(today, R.id.textViewCalSport, R.id.textViewCalLeft).equals("409|885")));
    }

    @Test
    public void recordSheetEditsAndDeletesTodaysRecords() throws Exception {
        MainActivity main = openToday();
        View sheet = sheet(main, R.id.cardCal, "calDetail");
        String day = TODAY.format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertEquals(day + "|预算1690|1214|273|749", texts(sheet, HEADER));
        assertTrue(texts(sheet).contains("早餐\n建议423～592千卡\n1214    千卡\n鸡胸肉\n300克\n399  千卡\n花生\n100克\n583  千卡\n米饭\n200克\n232  千卡\n"
                + "运动\n273    千卡\n跑步\n30分钟\n273  千卡\n"));

        // peanuts deleted, the run set to 45 minutes, chicken breast set to 200 g and moved to lunch
        edit(sheet, "花生").findViewById(R.id.viewDelete).performClick();
        assertTrue(waitUntil(() -> texts(sheet, HEADER).equals(day + "|预算1690|631|273|1332")));
        Dialog dialog = edit(sheet, "跑步");
        ((RuleView) dialog.findViewById(R.id.ruleViewWeight)).setCurrentValue(45);
        dialog.findViewById(R.id.textViewConfirm).performClick();
        assertTrue(waitUntil(() -> texts(sheet, HEADER).equals(day + "|预算1690|631|410|1469")));
        assertTrue(texts(sheet).contains("跑步\n45分钟\n410  千卡\n"));
        dialog = edit(sheet, "鸡胸肉");
        ((RuleView) dialog.findViewById(R.id.ruleViewWeight)).setCurrentValue(200);
        assertEquals("200克 / 266kcal", text(dialog.getWindow().getDecorView(), R.id.textViewCal));
        dialog.findViewById(R.id.imageViewMealType).performClick();
        dialog.findViewById(R.id.textViewConfirm).performClick();
        assertTrue(waitUntil(() -> texts(sheet, HEADER).equals(day + "|预算1690|498|410|1602")));
        assertTrue(texts(sheet).contains("午餐\n建议592～761千卡\n266    千卡\n鸡胸肉\n200克\n266  千卡\n"));
        assertEquals("鸡胸肉 午餐 266.0|米饭 早餐 232.0|跑步 45.0 409.5|", stored(TODAY.toString(), "userFoodHistory", "foodName", "eatTime", "foodCalory")
                + stored(TODAY.toString(), "userSportHistory", "sportName", "minutes", "sportTotalCalory"));

        // closing the sheet refreshes the dashboard
        sheet.findViewById(R.id.imageViewTopBarBackIcon).performClick();
        assertTrue(waitUntil(() -> texts(today(main), R.id.textViewCalEaten, R.id.textViewCalSport, R.id.textViewCalLeft).equals("498|409|1601")));
    }

    @Test
    public void recordSheetPagesToYesterdayAndDeletesThere() throws Exception {
        MainActivity main = openToday();
        View sheet = sheet(main, R.id.cardCal, "calDetail");
        sheet.findViewById(R.id.imageViewPreDay).performClick();
        String yesterday = TODAY.minusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertTrue(waitUntil(() -> texts(sheet, HEADER).equals(yesterday + "|预算1690|780|410|1320")));
        assertTrue(texts(sheet).contains("晚餐\n建议423～592千卡\n780    千卡\n黄豆\n200克\n780  千卡\n运动\n410    千卡\n游泳\n60分钟\n410  千卡\n"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imageViewNextDay).getVisibility());

        // deleting yesterday's swim removes that row, not today's run
        edit(sheet, "游泳").findViewById(R.id.viewDelete).performClick();
        assertTrue(waitUntil(() -> texts(sheet, HEADER).equals(yesterday + "|预算1690|780|0|910")));
        assertEquals(View.GONE, sheet.findViewById(R.id.constraintLayoutSport).getVisibility());
        edit(sheet, "黄豆").findViewById(R.id.viewDelete).performClick();
        assertTrue(waitUntil(() -> texts(sheet, HEADER).equals(yesterday + "|预算1690|0|0|1690")));
        assertEquals("|跑步|", stored(YESTERDAY, "userFoodHistory", "foodName") + "|" + stored(YESTERDAY, "userSportHistory", "sportName")
                + stored(TODAY.toString(), "userSportHistory", "sportName"));

        sheet.findViewById(R.id.imageViewNextDay).performClick();
        String day = TODAY.format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertTrue(waitUntil(() -> texts(sheet, HEADER).equals(day + "|预算1690|1214|273|749")));
        assertEquals(View.GONE, sheet.findViewById(R.id.imageViewNextDay).getVisibility());
        sheet.findViewById(R.id.imageViewTopBarBackIcon).performClick();
        settle(1000);
        assertEquals("1214|273|749", texts(today(main), R.id.textViewCalEaten, R.id.textViewCalSport, R.id.textViewCalLeft));
    }

    private static final int[] NUTRIENTS = {R.id.textViewDay, R.id.textViewProtein, R.id.textViewProteinRecommend, R.id.textViewProteinTip,
            R.id.textViewFat, R.id.textViewFatRecommend, R.id.textViewFatTip, R.id.textViewSugar, R.id.textViewSugarRecommend, R.id.textViewSugarTip};

    @Test
    public void nutrientSheetShowsTheDayAgainstRecommendations() throws Exception {
        MainActivity main = openToday();
        View sheet = sheet(main, R.id.cardNutrient, "nutrientDetail");
        String day = TODAY.format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertEquals(day + "|85克|63~92克|适量|62克|33~51克|过量|83克|209~278克|不足", texts(sheet, NUTRIENTS));
        // energy shares: carbohydrate 83.1 x 4, protein 85.1 x 4, fat 61.6 x 9
        assertEquals("27% 28% 45% ", pie(sheet));
        assertTrue(texts(sheet.findViewById(R.id.recyclerView)).startsWith(" \n摄入总量\n推荐摄入\n提示\n膳食纤维\n7克\n25克\n不足\n维生素A\n"));

        sheet.findViewById(R.id.imageViewPreDay).performClick();
        String yesterday = TODAY.minusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertTrue(waitUntil(() -> texts(sheet, NUTRIENTS).equals(yesterday + "|70克|63~92克|适量|32克|33~51克|不足|68克|209~278克|不足")));
        // a day with nothing eaten
        sheet.findViewById(R.id.imageViewPreDay).performClick();
        assertTrue(waitUntil(() -> texts(sheet, NUTRIENTS).startsWith(TODAY.minusDays(2).format(DateTimeFormatter.ofPattern("MM月dd日")) + "|0克")));
        assertEquals("0% 0% 0% ", pie(sheet));
    }

    /** The labels of the nutrient sheet's energy-share slices. */
    private static String pie(View sheet) {
        StringBuilder pie = new StringBuilder();
        for (SliceValue v : ((PieChartView) sheet.findViewById(R.id.pieChartView3)).getPieChartData().getValues())
            pie.append(v.getLabelAsChars()).append(' ');
        return pie.toString();
    }

    /** Micronutrients are the food's amount per 100 g times the grams eaten; fibre is judged in grams. */
    @Test
    public void nutrientRowsCountTheGramsEaten() throws Exception {
        signIn();
        // soybeans 200 g: fibre 15.5 g and potassium 1503 mg per 100 g
        backend("/api/userFoodHistory", "{\"record_button\":\"午餐\",\"foodArray\":[706],\"foodNumber\":[200]}");
        MainActivity main = openTab();
        View list = sheet(main, R.id.cardNutrient, "nutrientDetail").findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("膳食纤维\n31克\n25克\n过量\n"));
        find(list, "更多营养元素").performClick();
        assertTrue(waitUntil(() -> texts(list).contains("钾\n3006毫克\n2000毫克\n过量\n")));
    }

    @Test
    public void weightSheetChartsTheHistoryByDate() throws Exception {
        MainActivity main = openToday();
        View sheet = sheet(main, R.id.cardWeight, "weightDetail");
        assertEquals("65.0kg|63.5kg|-1.5kg", texts(sheet, R.id.textViewWeightInit, R.id.textViewWeight, R.id.textViewWeightChange));
        // both weights fall on today: one point, the latest
        LineChartView chart = sheet.findViewById(R.id.lineChartView);
        PointValue point = chart.getLineChartData().getLines().get(0).getValues().get(0);
        AxisValue label = chart.getLineChartData().getAxisXBottom().getValues().get(0);
        assertEquals("1 63.5 " + TODAY.format(DateTimeFormatter.ofPattern("MM-dd")), chart.getLineChartData().getLines().get(0).getValues().size()
                + " " + new String(point.getLabelAsChars()) + " " + new String(label.getLabelAsChars()));
    }
}
