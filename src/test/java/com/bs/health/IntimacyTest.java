/*
 * Signs in, posts a breakfast food record to the backend, opens the main screen and taps the chat
 * title image to show the dialog tagged "dialog", then checks the intimacy sheet before and after
 * the breakfast gift is claimed. The first tap on the breakfast gift must lift the score from 0 to
 * 10 and turn its label to 已领取. A second tap must leave the score at 10 with the claim count at
 * one.
 */
package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bs.health.activity.MainActivity;
import com.bs.health.model.User;

import org.junit.Test;

/** The intimacy sheet opened from the chat title: score, rank and a daily gift claimed once. */
public class IntimacyTest extends AppTestBase {

    @Test
    public void breakfastGiftClaimedOnceRaisesScore() throws Exception {
        User user = signIn();
        String body = "{\"uid\":" + user.getUid() + ",\"token\":\"" + user.getUserToken()
                + "\",\"foodArray\":[\"221\"],\"record_button\":\"早餐\"}";
        // Only a breakfast record is posted, so the breakfast row should offer 领取 while the lunch
        // row still reads 未完成.
        backend("/api/userFoodHistory", body);
        MainActivity main = startMain();

        main.findViewById(R.id.title_image).performClick();
        settle(300);
        View sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        TextView score = sheet.findViewById(R.id.textViewIntimacy), rank = sheet.findViewById(R.id.textViewRank);
        TextView get = sheet.findViewById(R.id.textViewGetBreakfast);
        // The sheet fills in asynchronously, so this polls. The rank number is matched with \d+ so
        // the check does not rest on its value; only the zero claim count is fixed.
        assertTrue(waitUntil(() -> rank.getText().toString().matches("排名 第\\d+名 · 已领取0次") && get.getText().toString().equals("领取")));
        assertEquals("0", score.getText().toString());
        assertEquals("未完成", ((TextView) sheet.findViewById(R.id.textViewGetLunch)).getText().toString());

        sheet.findViewById(R.id.imageViewGiftBreakfast).performClick();
        assertTrue(waitUntil(() -> score.getText().toString().equals("10")));
        assertEquals("已领取", get.getText().toString());

        // The second tap expects nothing to change, so it settles for a fixed time instead of
        // polling for a new value.
        sheet.findViewById(R.id.imageViewGiftBreakfast).performClick();
        settle(500);
        assertTrue(rank.getText().toString().endsWith("已领取1次"));
        assertEquals("10", score.getText().toString());
    }
}
