/*
 * Shows a vote percentage as black text, either set at once or counted up one percent at a time
 * while the view slides to the right. In the animated path a Timer thread advances the count,
 * posts each step to the view's UI thread, and the Handler there sets both the text and the left
 * edge. Each new animated call restarts the count from zero and cancels the timer of the previous
 * call.
 */
package com.obmeren.shanxidianli.options.vote.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obmeren.shanxidianli.utils.VoteSubmitTools;

import java.util.Timer;
import java.util.TimerTask;

public class VoteSubmitPercentView extends TextView {
	Timer timer;
	int numPercent = 0;
	/**
	 * Runs on the thread that created the view; msg.obj is the label and msg.arg1 the new left
	 * position in pixels.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setText((String) msg.obj);
			setLeft(msg.arg1);
			return;
		}

	};

	public VoteSubmitPercentView(Activity context) {
		super(context);
		setTextColor(Color.BLACK);
	}

	public VoteSubmitPercentView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.BLACK);
	}

	/**
	 * 设置百分比显示，可选逐步增长的动画
	 * 
	 * @param percent
	 * @param isNeedDrawing
	 * @param convertTools
	 */
	public void setDrawUpdate(final int percent, boolean isNeedDrawing,
			final VoteSubmitTools convertTools) {
		if (isNeedDrawing) {
			// 重新计数，并停止上一次的动画
			numPercent = 0;
			// Cancelling the old timer first keeps two timers from moving the same view at once.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@SuppressLint("NewApi")
				public void run() {
					// Once the count equals the target the timer stops; a target of 0 still sends
					// one message, so "0%" is shown at left dip2px(0).
					if (numPercent == percent) {
						if (numPercent == 0) {
							Message msg = new Message();
							msg.obj = numPercent + "%";
							msg.arg1 = convertTools.dip2px(numPercent * 3);
							handler.sendMessage(msg);
						}
						timer.cancel();
					} else {
						// The value shown is the one this step reaches, read here on the timer thread.
						final int shown = numPercent + 1;
						post(new Runnable() {
							@SuppressLint("NewApi")
							public void run() {
								Message msg = new Message();
								msg.obj = shown + "%";
								// Each percent moves the view 3 dp, minus 10 px; for 40% the last
								// step puts it at dip2px(120) - 10.
								msg.arg1 = convertTools.dip2px(shown * 3) - 10;
								handler.sendMessage(msg);
							}
						});
						numPercent = numPercent + 1;
					}
				}

			};
			// The first tick comes after 10 ms, then one every 50 ms, so reaching 40% takes about
			// 2 seconds.
			timer.schedule(task, 10, 50);
		} else {
			// The non-animated path changes only the text and leaves the view's position as it is.
			numPercent = percent;
			setText(numPercent + "%");
		}
	}
}
