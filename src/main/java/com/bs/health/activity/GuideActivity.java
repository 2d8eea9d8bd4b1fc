/*
 * Shows three intro images in a ViewPager that advances on its own every five seconds, wrapping
 * from the last page to the first, while GuidePageIndicator updates the three indicator images on
 * page changes. The login button opens LoginActivity with action "login" and finishes this screen.
 */
package com.bs.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bs.health.GuidePageIndicator;
import com.bs.health.R;
import com.bs.health.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
	private ViewPager viewPager;
	/**
	 * Shared with TimerRunnable and nulled in onDestroy, so the timer stops re-posting itself.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		viewPager = findViewById(R.id.Guide_ViewPaper);
		ImageView btn_login = findViewById(R.id.Guide_ImageButton_Login);
		ImageView indicator_0, indicator_1, indicator_2;
		indicator_0 = findViewById(R.id.Guide_Image_Indicator_0);
		indicator_1 = findViewById(R.id.Guide_Image_Indicator_1);
		indicator_2 = findViewById(R.id.Guide_Image_Indicator_2);

		ImageView splash_page_0, splash_page_1, splash_page_2;
		splash_page_0 = new ImageView(this);
		splash_page_1 = new ImageView(this);
		splash_page_2 = new ImageView(this);

		splash_page_0.setLayoutParams(new ViewPager.LayoutParams());

		List<ImageView> splashPages, indicators;
		splashPages = new ArrayList<>();
		indicators = new ArrayList<>();

		splash_page_0.setImageResource(R.drawable.intro_page_1);
		splash_page_1.setImageResource(R.drawable.intro_page_2);
		splash_page_2.setImageResource(R.drawable.intro_page_3);

		splashPages.add(splash_page_0);
		splashPages.add(splash_page_1);
		splashPages.add(splash_page_2);
		indicators.add(indicator_0);
		indicators.add(indicator_1);
		indicators.add(indicator_2);

		GuidePageAdapter adapter = new GuidePageAdapter(this, splashPages);
		GuidePageIndicator indicator_listener = new GuidePageIndicator(this, indicators);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(indicator_listener);

		handler = new Handler();
		TimerRunnable runnable = new TimerRunnable();
		// The first advance comes after 5000 ms, and each run then schedules the next.
		handler.postDelayed(runnable, 5000);

		btn_login.setOnClickListener(view -> {
			Intent next_intent = new Intent(GuideActivity.this, LoginActivity.class);
			next_intent.putExtra("action", "login");
			startActivity(next_intent);
			finish();
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A run already queued at this point still moves the pager once, then sees null and does
		// not re-post.
		handler = null;
	}

	class TimerRunnable implements Runnable {

		@Override
		public void run() {
			int currentItem = viewPager.getCurrentItem();
			// Page 2 is the last of three, so it wraps to 0; pages 0 and 1 step forward by one.
			if (currentItem == 2)
				viewPager.setCurrentItem(0);
			else
				viewPager.setCurrentItem(currentItem+1);
			if (handler != null){
				handler.postDelayed(this, 5000);
			}
		}
	}
}
