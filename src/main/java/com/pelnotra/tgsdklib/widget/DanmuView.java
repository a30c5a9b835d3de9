/*
 * Each second while running, a handler tick launches the next comment of the data array as a white
 * TextView that slides left and removes itself, spread over four rows. setVis starts or stops the
 * loop and clears the views. showAddDanmu adds a lazily built input bar whose sent text is
 * launched in yellow and passed to the listener.
 */
package com.pelnotra.tgsdklib.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The danmaku overlay: the comments of the ad drift across the video from right to left, one
 * every second, each once, and the viewer can add one.
 */
public class DanmuView extends FrameLayout
{
	public interface OnDanmuAddListener
	{
		// msg is the new comment as JSON value text (a quoted string).
		void onDanmuAdd(String msg);
	}

	private static final int INTERVAL = 1000;
	private static final int CROSS_TIME = 6000;
	/**
	 * Rows in the top half of the view; comment n goes to row n % ROWS.
	 */
	private static final int ROWS = 4;

	private JSONArray data;
	/**
	 * Index of the next comment to launch; setData resets it, and it also picks the row.
	 */
	private int next = 0;
	private boolean running = false;
	private OnDanmuAddListener onDanmuAddListener;
	private LinearLayout inputBar;
	private Handler handler = new Handler();

	private final Runnable tick = new Runnable() {
		@Override
		public void run()
		{
			if (!running)
			{
				return;
			}
			// At the end of the data the loop stops; show then ends at once unless setData has
			// reset next.
			if (data == null || next >= data.length())
			{
				running = false;
				return;
			}
			launch(data.optString(next), Color.WHITE);
			next++;
			handler.postDelayed(this, INTERVAL);
		}
	};

	public DanmuView(Context context)
	{
		super(context);
	}

	public void setData(JSONArray data)
	{
		this.data = data;
		next = 0;
	}

	public void setOnDanmuAddListener(OnDanmuAddListener listener)
	{
		this.onDanmuAddListener = listener;
	}

	// Starts or resumes the drifting comments.
	public void show()
	{
		// Stops a second tick loop from being posted, which would double the rate.
		if (running)
		{
			return;
		}
		running = true;
		handler.post(tick);
	}

	public void hide()
	{
		running = false;
		// Removes the pending tick so the loop stops now, keeping next so show resumes where it
		// left off.
		handler.removeCallbacks(tick);
	}

	public void setVis(int visibility)
	{
		setVisibility(visibility);
		if (visibility == View.VISIBLE)
		{
			show();
		}
		else
		{
			hide();
			// Clears drifting comments and the input bar, so the next showAddDanmu builds a new
			// bar.
			removeAllViews();
			inputBar = null;
		}
	}

	// Opens the input line above the danmu button; sending shows the comment and hands it on.
	public void showAddDanmu(Button anchor)
	{
		if (inputBar != null)
		{
			inputBar.setVisibility(View.VISIBLE);
			return;
		}
		inputBar = new LinearLayout(getContext());
		inputBar.setBackgroundColor(Color.parseColor("#CC000000"));
		final EditText input = new EditText(getContext());
		input.setTextColor(Color.WHITE);
		input.setSingleLine(true);
		Button send = new Button(getContext());
		send.setText("发送");
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String text = input.getText().toString().trim();
				input.setText("");
				inputBar.setVisibility(View.GONE);
				if (TextUtils.isEmpty(text))
				{
					return;
				}
				launch(text, Color.YELLOW);
				if (onDanmuAddListener != null)
				{
					onDanmuAddListener.onDanmuAdd(JSONObject.quote(text));
				}
			}
		});
		inputBar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		inputBar.addView(send, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Lifts the bar twice the button's height above the bottom; without a button it sits at
		// the bottom.
		int bottom = anchor == null ? 0 : anchor.getHeight() * 2;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		params.bottomMargin = bottom;
		addView(inputBar, params);
		input.requestFocus();
	}

	private void launch(String text, int color)
	{
		// Before layout the width is 0; the comment is dropped, and tick still moves next on.
		if (TextUtils.isEmpty(text) || getWidth() == 0)
		{
			return;
		}
		final TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextColor(color);
		item.setTextSize(16);
		item.setShadowLayer(2, 1, 1, Color.BLACK);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Rows split the top half: a 1920 px tall view gives 1920 / 2 / 4 = 240 px rows at 0, 240,
		// 480 and 720.
		int rowHeight = getHeight() / 2 / ROWS;
		params.topMargin = rowHeight * (next % ROWS);
		// Index 0 puts new comments beneath older ones and beneath the input bar.
		addView(item, 0, params);
		item.setTranslationX(getWidth());
		// From x = width to x = -width/2 over CROSS_TIME: at 1080 px wide that is 1620 px in 6 s,
		// or 270 px/s, then the view removes itself.
		item.animate().translationX(-getWidth() / 2f).setDuration(CROSS_TIME).withEndAction(new Runnable() {
			@Override
			public void run()
			{
				removeView(item);
			}
		});
	}
}
