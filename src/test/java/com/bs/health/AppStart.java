package com.bs.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.bs.health.activity.GuideActivity;
import com.bs.health.activity.LoginActivity;
import com.bs.health.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as its host runs it here (README: mvn test -Dtest=AppStart): a fresh install
 * launches the launcher activity, follows the screens it opens until the app settles, and prints
 * the screen with its visible texts; the window is saved to target/app-start.png. With
 * -Dapp.phone=NUMBER it signs in from the guide as a user does: login screen, phone number, code
 * (the one the backend replacement printed), login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + com.bs.health.baoShouApi.RequestURL.requestURL);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String phone = System.getProperty("app.phone");
        for (int step = 0; step < 10; step++) {
            settle(3000);
            if (phone != null && activity instanceof GuideActivity) {
                activity.findViewById(R.id.Guide_ImageButton_Login).performClick();
            } else if (phone != null && activity instanceof LoginActivity) {
                ((EditText) activity.findViewById(R.id.Login_EditText_Phone)).setText(phone);
                activity.findViewById(R.id.Login_Button_GetCode).performClick();
                waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
                ((EditText) activity.findViewById(R.id.Login_EditText_Code)).setText(backend.HealthServer.lastCode(phone));
                activity.findViewById(R.id.Login_Button_Login).performClick();
                waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("On screen: " + activity.getClass().getSimpleName());
        System.out.println(texts(window));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getAbsolutePath());
    }
}
