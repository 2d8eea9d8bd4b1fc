/*
 * Runs a two-step phone login: a code request, then a login request, both sent through
 * LoginRegisterRepository with the same LoginViewModel. One response LiveData carries both
 * replies, and the bundle's "type" key tells them apart. The time and md5 from the latest
 * successful code reply are kept in fields and sent with the next login. On success the user goes
 * to the "user" prefs, and the screen finishes so Back cannot return to it.
 */
package com.bs.health.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bs.health.R;
import com.bs.health.model.Repository.LoginRegisterRepository;
import com.bs.health.model.User;
import com.bs.health.viewModel.LoginViewModel;
import com.bs.health.viewModel.utils.UserUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

/**
 * Phone number + verification code login. The code reply's time and md5 go back with the login
 * request; an existing user (200) goes to the main screen, a new one to the first-run wizard,
 * and a failed reply (no uid) leaves a toast.
 */
public class LoginActivity extends AppCompatActivity {
	/**
	 * Set only by a successful code reply; a later success replaces both, and a failed reply
	 * leaves the earlier values in place.
	 */
	private String time;
	private String md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		EditText editTextPhone = findViewById(R.id.Login_EditText_Phone);
		EditText editTextCode = findViewById(R.id.Login_EditText_Code);
		Button btnGetCode = findViewById(R.id.Login_Button_GetCode);
		Button btnLogin = findViewById(R.id.Login_Button_Login);

		// Scoped to this activity, so the single observer below receives the replies to both
		// buttons' requests.
		LoginViewModel viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

		btnGetCode.setOnClickListener(view -> {
			// Trimmed, so input made only of spaces counts as empty; no format check is made here.
			String telephone = editTextPhone.getText().toString().trim();
			if (telephone.isEmpty()) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("telephone", telephone);
			LoginRegisterRepository.getVerificationCode(viewModel, bundle);
		});

		btnLogin.setOnClickListener(view -> {
			String telephone = editTextPhone.getText().toString().trim();
			String code = editTextCode.getText().toString().trim();
			if (telephone.isEmpty() || code.isEmpty()) {
				Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Null time/md5 (no code requested yet) are left out of the JSON body by Gson.
			Bundle bundle = new Bundle();
			bundle.putString("telephone", telephone);
			bundle.putString("code", code);
			bundle.putString("time", time);
			bundle.putString("md5", md5);
			LoginRegisterRepository.loginRegister(viewModel, bundle);
		});

		// A reply of any other type is treated as a login reply, checked in this order: 200, then
		// 408, then whether a uid is present. So a reply that carries a uid with a code other than
		// those two goes to the first-run wizard.
		viewModel.getResponse().observe(this, bundle -> {
			String code = bundle.getString("code");
			if ("getVerificationCode".equals(bundle.getString("type"))) {
				if ("200".equals(code)) {
					time = bundle.getString("time");
					md5 = bundle.getString("md5");
					Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			} else if ("200".equals(code)) {
				// The user arrives as a JSON string in the bundle and is parsed into a User before
				// it is stored.
				User user = new Gson().fromJson(bundle.getString("user"), User.class);
				SharedPreferences sp = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
				UserUtils.writeUserIntoSharedPreference(sp, user);
				// The phone number is read again from the field when the reply arrives and is
				// stored with the login type beside the user fields.
				sp.edit().putString("telephone", editTextPhone.getText().toString().trim())
						.putString("type", "telephone")
						.apply();
				// Reports the login to the analytics SDK, with the uid as the account id and the
				// nickname as the name.
				TCAgent.onLogin(String.valueOf(user.getUid()), TDAccount.AccountType.REGISTERED, user.getNickname());
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if ("408".equals(code)) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			} else if (bundle.containsKey("uid")) {
				// A new user: the uid and token from the reply are passed to FirstConfigActivity
				// as extras.
				Intent intent = new Intent(this, FirstConfigActivity.class);
				intent.putExtra("uid", bundle.getInt("uid"));
				intent.putExtra("token", bundle.getString("token"));
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
