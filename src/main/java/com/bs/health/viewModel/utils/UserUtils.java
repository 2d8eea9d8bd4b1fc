package com.bs.health.viewModel.utils;

import android.content.SharedPreferences;

import com.bs.health.model.Intimacy;
import com.bs.health.model.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The logged-in User in the "user" preferences and the daily intimacy flags in the "intimacy"
 * preferences. Each User field is stored under its own name: uid as an int (SplashActivity reads
 * it with getInt), userToken and the other texts as strings, the Doubles as their decimal text,
 * the Integers as ints and the Dates as epoch milliseconds.
 */
public class UserUtils {

    /**
     * Never returns null; a field with no stored entry stays null.
     */
    public static User readUserFromSharedPreference(SharedPreferences sp) {
        User user = new User();
        user.setUid(getInteger(sp, "uid"));
        user.setNickname(sp.getString("nickname", null));
        user.setJoindate(getDate(sp, "joindate"));
        user.setOnlinedate(getDate(sp, "onlinedate"));
        user.setUserHeight(getDouble(sp, "userHeight"));
        user.setUserWeight(getDouble(sp, "userWeight"));
        user.setAge(getInteger(sp, "age"));
        user.setUserGender(sp.getString("userGender", null));
        user.setIdolId(getInteger(sp, "idolId"));
        user.setUserIdol(sp.getString("userIdol", null));
        user.setUserIdolNickname(sp.getString("userIdolNickname", null));
        user.setIdolUserNickname(sp.getString("idolUserNickname", null));
        user.setUserIdolName(sp.getString("userIdolName", null));
        user.setUserIdolImage(sp.getString("userIdolImage", null));
        user.setUserFoodId(sp.getString("userFoodId", null));
        user.setUserSportId(sp.getString("userSportId", null));
        user.setUserCall(sp.getString("userCall", null));
        user.setUserCallFrequency(sp.getString("userCallFrequency", null));
        user.setUserCallCorpus(sp.getString("userCallCorpus", null));
        user.setUserToken(sp.getString("userToken", null));
        user.setUserSportFrequencyCb(getDouble(sp, "userSportFrequencyCb"));
        user.setUserImage(sp.getString("userImage", null));
        user.setNumberFrequency(getInteger(sp, "numberFrequency"));
        user.setKeepWeightOrKeepFit(sp.getString("keepWeightOrKeepFit", null));
        return user;
    }

    /**
     * Writes every non-null field; a null field leaves its stored entry (e.g. the uid and token
     * saved at login) as it is. Other entries of the file, such as "telephone" and "type", are
     * kept.
     */
    public static void writeUserIntoSharedPreference(SharedPreferences sp, User user) {
        SharedPreferences.Editor editor = sp.edit();
        putInteger(editor, "uid", user.getUid());
        putString(editor, "nickname", user.getNickname());
        putDate(editor, "joindate", user.getJoindate());
        putDate(editor, "onlinedate", user.getOnlinedate());
        putDouble(editor, "userHeight", user.getUserHeight());
        putDouble(editor, "userWeight", user.getUserWeight());
        putInteger(editor, "age", user.getAge());
        putString(editor, "userGender", user.getUserGender());
        putInteger(editor, "idolId", user.getIdolId());
        putString(editor, "userIdol", user.getUserIdol());
        putString(editor, "userIdolNickname", user.getUserIdolNickname());
        putString(editor, "idolUserNickname", user.getIdolUserNickname());
        putString(editor, "userIdolName", user.getUserIdolName());
        putString(editor, "userIdolImage", user.getUserIdolImage());
        putString(editor, "userFoodId", user.getUserFoodId());
        putString(editor, "userSportId", user.getUserSportId());
        putString(editor, "userCall", user.getUserCall());
        putString(editor, "userCallFrequency", user.getUserCallFrequency());
        putString(editor, "userCallCorpus", user.getUserCallCorpus());
        putString(editor, "userToken", user.getUserToken());
        putDouble(editor, "userSportFrequencyCb", user.getUserSportFrequencyCb());
        putString(editor, "userImage", user.getUserImage());
        putInteger(editor, "numberFrequency", user.getNumberFrequency());
        putString(editor, "keepWeightOrKeepFit", user.getKeepWeightOrKeepFit());
        editor.apply();
    }

    /**
     * Sets the daily calorie budget (kcal) as userSportFrequencyCb. The basal rate follows
     * Mifflin-St Jeor (weight in kg, height in cm, age in years, "男" male, otherwise female), times
     * an activity factor for numberFrequency 0/1/2 (1.2/1.375/1.55). The goal "keep_fit" takes 500
     * kcal off, but never below the basal rate; "keep_weight" keeps the need as it is. Without
     * weight, height or age the budget is 2000 kcal.
     */
    public static void updateUserCb(User user) {
        if (user.getUserWeight() == null || user.getUserHeight() == null || user.getAge() == null) {
            user.setUserSportFrequencyCb(2000.0);
            return;
        }
        double bmr = 10 * user.getUserWeight() + 6.25 * user.getUserHeight() - 5 * user.getAge()
                + ("男".equals(user.getUserGender()) ? 5 : -161);
        double[] factors = {1.2, 1.375, 1.55};
        Integer frequency = user.getNumberFrequency();
        double need = bmr * (frequency != null && frequency >= 0 && frequency < factors.length ? factors[frequency] : factors[0]);
        if ("keep_fit".equals(user.getKeepWeightOrKeepFit())) {
            need = Math.max(bmr, need - 500);
        }
        user.setUserSportFrequencyCb((double) Math.round(need));
    }

    /**
     * Today's flags (UTC+8 day); flags stored on an earlier day read as a fresh Intimacy.
     */
    public static Intimacy readIntimacy(SharedPreferences sp) {
        Intimacy intimacy = new Intimacy();
        if (!today().equals(sp.getString("date", ""))) {
            return intimacy;
        }
        intimacy.breakfast = sp.getBoolean("breakfast", false);
        intimacy.lunch = sp.getBoolean("lunch", false);
        intimacy.dinner = sp.getBoolean("dinner", false);
        intimacy.weight = sp.getBoolean("weight", false);
        intimacy.share = sp.getBoolean("share", false);
        intimacy.sport = sp.getBoolean("sport", false);
        intimacy.hasShared = sp.getBoolean("hasShared", false);
        return intimacy;
    }

    public static void writeIntimacy(SharedPreferences sp, Intimacy intimacy) {
        sp.edit().putString("date", today())
                .putBoolean("breakfast", intimacy.breakfast)
                .putBoolean("lunch", intimacy.lunch)
                .putBoolean("dinner", intimacy.dinner)
                .putBoolean("weight", intimacy.weight)
                .putBoolean("share", intimacy.share)
                .putBoolean("sport", intimacy.sport)
                .putBoolean("hasShared", intimacy.hasShared)
                .apply();
    }

    /**
     * Total size in bytes of the files under folder (0 if it does not exist).
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return folder.length();
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /** Today's date in UTC+8 as "yyyy-MM-dd". */
    public static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(new Date());
    }

    private static Integer getInteger(SharedPreferences sp, String key) {
        return sp.contains(key) ? sp.getInt(key, 0) : null;
    }

    private static Double getDouble(SharedPreferences sp, String key) {
        String value = sp.getString(key, null);
        return value == null ? null : Double.valueOf(value);
    }

    private static Date getDate(SharedPreferences sp, String key) {
        return sp.contains(key) ? new Date(sp.getLong(key, 0)) : null;
    }

    private static void putString(SharedPreferences.Editor editor, String key, String value) {
        if (value != null) editor.putString(key, value);
    }

    private static void putInteger(SharedPreferences.Editor editor, String key, Integer value) {
        if (value != null) editor.putInt(key, value);
    }

    private static void putDouble(SharedPreferences.Editor editor, String key, Double value) {
        if (value != null) editor.putString(key, value.toString());
    }

    private static void putDate(SharedPreferences.Editor editor, String key, Date value) {
        if (value != null) editor.putLong(key, value.getTime());
    }
}
