/*
 * Builds its view tree in code when show is called. list is the container that fill redraws from
 * items, so rows are rebuilt rather than updated. show must come before refresh for rows to
 * appear, because fill does nothing while list is null.
 */
package com.ixderia.sgsdk.tgsdklib.testsuite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

import java.util.ArrayList;

/**
 * A dialog listing a scene's networks, each with "ready" (params and activities found) and "could
 * show" (an ad loaded), and a Close button. refresh() asks TGSDKAD again whether each could show.
 */
public class TestSuiteView {

	public interface TestViewCloseListener {
		void onClose();
	}

	private Activity activity;
	private String scene;
	/**
	 * Shared with the caller, not copied, and refresh edits these items.
	 */
	private ArrayList<TestSuiteItem> items;
	private Dialog dialog = null;
	private LinearLayout list = null;
	private TestViewCloseListener closeListener = null;

	public TestSuiteView(Activity activity, String scene, ArrayList<TestSuiteItem> items) {
		this.activity = activity;
		this.scene = scene;
		this.items = items;
	}

	public TestSuiteView show() {
		LinearLayout root = new LinearLayout(this.activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Padding is given in pixels, so it looks smaller on denser screens.
		root.setPadding(24, 24, 24, 24);
		TextView title = new TextView(this.activity);
		title.setTextColor(Color.BLACK);
		title.setText("TGSDK Test Suite : " + this.scene);
		root.addView(title);
		this.list = new LinearLayout(this.activity);
		this.list.setOrientation(LinearLayout.VERTICAL);
		root.addView(this.list);
		Button close = new Button(this.activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog is assigned later in show, but clicks can only arrive once it is shown,
				// so it is set by then.
				TestSuiteView.this.dialog.dismiss();
			}
		});
		root.addView(close);
		// Rows are filled before the dialog exists, so the dialog opens with them.
		this.fill();

		this.dialog = new Dialog(this.activity);
		this.dialog.setContentView(root);
		// Fires on every dismissal path, so the close listener runs whether the user pressed
		// Close, pressed back or touched outside.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (null != TestSuiteView.this.closeListener) {
					TestSuiteView.this.closeListener.onClose();
				}
			}
		});
		this.dialog.show();
		// Returns this, so setCloseListener can follow in the same expression.
		return this;
	}

	public void refresh() {
		TGSDKAD ad = TGSDKAD.getInstance();
		for (TestSuiteItem item : this.items) {
			// Without a TGSDKAD instance, each item keeps its old couldShow and the rows are still
			// redrawn.
			if (null != ad) {
				item.couldShow = ad.couldShow(this.scene, item.name);
			}
		}
		this.fill();
	}

	public void setCloseListener(TestViewCloseListener listener) {
		this.closeListener = listener;
	}

	private void fill() {
		if (null == this.list) {
			return;
		}
		// Old rows are removed first, so calling fill twice does not duplicate them.
		this.list.removeAllViews();
		for (TestSuiteItem item : this.items) {
			TextView row = new TextView(this.activity);
			row.setText(item.name + " : " + (item.ready ? "ready" : "not ready") + ", "
					+ (item.couldShow ? "could show" : "could not show"));
			// The color follows couldShow only; ready appears in the text alone.
			row.setTextColor(item.couldShow ? Color.rgb(0, 110, 0) : Color.rgb(170, 0, 0));
			this.list.addView(row);
		}
	}
}
