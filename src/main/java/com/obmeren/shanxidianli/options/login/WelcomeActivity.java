/*
 * Shows the three guide images in a swipeable pager, then opens PhoneActivity and closes itself
 * three seconds after the last image is first reached. A one-shot TimerTask on a background thread
 * sends an empty message to a Handler, which starts the next activity on the main thread.
 * onDestroy cancels the timer and drops any pending message.
 */
package com.obmeren.shanxidianli.options.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmeren.shanxidianli.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导页面
 */
public class WelcomeActivity extends Activity {

	private ViewPager welcome_ViewPager;
	/**
	 * Guards against scheduling the task twice, since a TimerTask cannot be scheduled again once
	 * it has been scheduled.
	 */
	private boolean timerIsRun = false;//page2定时器
	private int guids[] = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };

	private Timer timer;
	private TimerTask timerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		welcome_ViewPager = (ViewPager) findViewById(R.id.welcome_ViewPager);
		welcome_ViewPager.setAdapter(adapter);
		// With three pages, a limit of two keeps every guide image alive once created.
		welcome_ViewPager.setOffscreenPageLimit(2);// 设置缓存到临近两侧
		welcome_ViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int position) {
						// 验证当前引导页是否是最后一页
						if (position == guids.length - 1 && !timerIsRun) {
							// The first run comes after 3000 ms. The 300 ms period never matters,
							// because run cancels the task and the timer on its first call.
							timer.scheduleAtFixedRate(timerTask, 3000, 300);
							timerIsRun = true;
						}
					}

					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					public void onPageScrollStateChanged(int state) {
					}
				});
		// Created after the listener is registered. Page callbacks only arrive after onCreate
		// returns, so timer and timerTask are set by then.
		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				timerTask.cancel();
				timer.cancel();
			}
		};
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and can start
	 * an activity.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Intent it = new Intent(WelcomeActivity.this, PhoneActivity.class);
			startActivity(it);
			finish();
			return true;
		}
	});

	private PagerAdapter adapter = new PagerAdapter() {
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getCount() {
			return guids.length;
		}

		@SuppressLint("InflateParams")
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iView = (ImageView) getLayoutInflater().inflate(
					R.layout.general_imageview, null);
			iView.setImageResource(guids[position]);
			container.addView(iView);
			return iView;
		}
	};

}
