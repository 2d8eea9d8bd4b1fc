/*
 * Decides at startup whether to open the main screen or the guide screen, and keeps the splash
 * visible for about two seconds. Saved login data is read from the "user" preferences. A nonzero
 * uid starts a token check through LoginRegisterRepository, which reports into the
 * SplashViewModel's tokenValid LiveData; a zero uid marks the token valid at once. The observer on
 * that LiveData then schedules navigation after whatever splash time remains.
 */
package com.bs.health.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.model.Repository.LoginRegisterRepository;
import com.bs.health.model.User;
import com.bs.health.viewModel.SplashViewModel;
import com.bs.health.viewModel.utils.UserUtils;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

public class SplashActivity extends AppCompatActivity {
    /**
     * Time the token check started. It stays 0 when no uid is saved, so the computed delay then
     * comes out as 0.
     */
    long startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashViewModel viewModel =
                ViewModelProviders.of(this).get(SplashViewModel.class);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // 0 means no saved login and selects the else branch below.
        int uid = sp.getInt("uid", 0);
        String token = sp.getString("userToken", "");
        String telephone = sp.getString("telephone", "");
        String type = sp.getString("type", "telephone");
        User user = UserUtils.readUserFromSharedPreference(sp);
        //已登录用户要重新检查userToken是否有效,记录下时间戳
        if (uid != 0) {
            LoginRegisterRepository.checkUserToken(viewModel, token, uid);
            startTime = System.currentTimeMillis();
        } else {
            viewModel.setTokenValid(true);
        }
        viewModel.getTokenValid().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isValid) {
                long currentTimeMillis = System.currentTimeMillis();
                long delayTime = 0;
                //根据检查token所用时间计算splash的停留时间
                if(2000 - (currentTimeMillis - startTime) > 0){
                    delayTime = 2000 - (currentTimeMillis - startTime);
                }
                // MainActivity opens only for a nonempty token that the check accepted. A zero uid
                // sets tokenValid to true, so the saved token string alone decides in that case.
                if (!token.equals("") && isValid) {
                    new Handler().postDelayed(()->{
                        // Any saved type other than "telephone" is reported to TCAgent with the
                        // WEIXIN account type.
                        if(type.equals("telephone")) {
                            TCAgent.onLogin(String.valueOf(uid), TDAccount.AccountType.REGISTERED, user.getNickname());
                        }
                        else {
                            TCAgent.onLogin(String.valueOf(uid), TDAccount.AccountType.WEIXIN, user.getNickname());
                        }
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        // finish() takes the splash off the back stack, so Back does not return to
                        // it.
                        finish();
                    },delayTime);
                } else {
                    // The toast appears only when a saved login was rejected; a missing token
                    // alone goes to the guide without a message.
                    if(!isValid){
                        Toast.makeText(SplashActivity.this, "登录态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    new Handler().postDelayed(()->{
                        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        finish();
                    },delayTime);
                }
            }
        });
    }

}
