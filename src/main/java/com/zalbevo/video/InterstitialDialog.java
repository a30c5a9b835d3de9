/*
 * Full-screen, non-cancelable dialog that shows downloaded campaign images in a swiping pager. A
 * close button sits above the pager, an ad badge at its bottom right and a page indicator below
 * it. The constructor builds this layout once, and showAds then fills the image views, sizes the
 * pager for the orientation and shows the dialog. scheduleNext and cancelNext queue or drop a
 * delayed message 1 on the auto-scroll handler as window focus changes. The static helpers animate
 * show and dismiss, broadcast download requests and send click and impression pings.
 */
package com.zalbevo.video;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class InterstitialDialog extends Dialog
{
	/**
	 * Screen size is read once in the constructor; showAds orders the two sides so that width and
	 * height fit the requested orientation.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Close button height in pixels (32dp). It is also the offset the button slides in from and
	 * the amount taken off the pager height in landscape.
	 */
	int closeSize;
	/**
	 * Campaigns shown by the pager. With exactly two, showAds appends them a second time, giving
	 * four entries.
	 */
	List<Campaign> ads;
	/**
	 * Campaigns whose impression pings were already sent, so reportShow sends each only once per
	 * dialog.
	 */
	List<Campaign> reportedAds;
	List<View> imageViews;
	Activity activity;
	RelativeLayout rootLayout;
	ViewPager viewPager;
	private AdPagerAdapter adapter;
	private Handler handler = new AutoScrollHandler(this);
	private FixedSpeedScroller scroller;
	ImageView closeButton;
	ViewPagerIndicator indicator;
	InterstitialAd interstitialAd;
	InterstitialAdListener listener;
	/**
	 * Set by showAds; it chooses which image of each campaign is loaded and how the pager is
	 * sized.
	 */
	private ScreenOrientationTpye orientation;

	public InterstitialDialog(Activity activity, InterstitialAd interstitialAd) {
		super(activity);
		this.activity = activity;
		this.interstitialAd = interstitialAd;
		this.reportedAds = new ArrayList<Campaign>();
		this.imageViews = new ArrayList<View>();
		// Neither a touch outside the dialog nor the back key can dismiss it.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		screenWidth = DeviceUtils.getScreenWidth(this.activity);
		screenHeight = DeviceUtils.getScreenHeight(this.activity);
		closeSize = DeviceUtils.dpToPx(this.activity, 32);

		Window window = this.getWindow();
		// Window features must be requested before setContentView, which is called at the end of
		// the constructor.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Transparent window and root backgrounds leave only the dimmed screen visible around the
		// pager.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		rootLayout = new RelativeLayout(this.activity);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);

		closeButton = new ImageView(this.activity);
		// Placed by rules against id 309465609, which the pager receives below. RelativeLayout
		// resolves these rules at layout time, so the button can be added before the pager exists.
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(this.activity, 20), closeSize);
		closeButtonParams.addRule(RelativeLayout.ABOVE, 309465609);
		closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 309465609);
		// A missing or unreadable asset leaves the button without an image instead of failing the
		// dialog.
		try {
			InputStream inputStream = this.activity.getAssets().open(
					"dj_interstitial_close.png");
			closeButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
			inputStream.close();
		} catch (Exception e) {
			// do nothing
		}
		closeButton.setOnClickListener(new CloseClickListener(this));
		rootLayout.addView(closeButton, closeButtonParams);

		viewPager = new ViewPager(this.activity);
		this.scroller = new FixedSpeedScroller(this.activity);
		// Reflection swaps the ViewPager's private mScroller for FixedSpeedScroller. If the field
		// cannot be set, the pager keeps its default scroller and only a stack trace is printed.
		try {
			Field mScroller = ViewPager.class
					.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setId(309465609);
		this.adapter = new AdPagerAdapter(this);
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewPager.setAdapter(adapter);
		viewPager.setOnTouchListener(new AdTouchListener(this));
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
		rootLayout.addView(viewPager, pagerParams);

		ImageView adFlag = new ImageView(this.activity);
		RelativeLayout.LayoutParams adFlagLayoutParams = new RelativeLayout.LayoutParams(
				DeviceUtils.dpToPx(this.activity, 20), DeviceUtils.dpToPx(this.activity, 10));
		try {
			InputStream is = this.activity.getAssets().open("dj_ad_flag.png");
			adFlag.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (Exception e) {
			// do nothing
		}
		// The badge sits inside the pager's bottom-right corner, and the indicator is centred 10dp
		// below the pager.
		adFlagLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 309465609);
		adFlagLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 309465609);
		indicator = new ViewPagerIndicator(this.activity);
		RelativeLayout.LayoutParams pagerIndicatorParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pagerIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pagerIndicatorParams.addRule(RelativeLayout.BELOW, 309465609);
		pagerIndicatorParams.topMargin = DeviceUtils.dpToPx(this.activity, 10);
		rootLayout.addView(adFlag, adFlagLayoutParams);
		rootLayout.addView(indicator, pagerIndicatorParams);

		this.setContentView(rootLayout);

		this.setOnDismissListener(new DialogDismissListener(this));

		this.setOnShowListener(new DialogShowListener(this));
	}

	final void scheduleNext() {
		// With one page or none there is nothing to scroll.
		if (adapter.getCount() <= 1) {
			return;
		}
		// The pending check keeps repeated calls from queueing more than one delayed message.
		if (!handler.hasMessages(1)) {
			handler.sendEmptyMessageDelayed(1, 2000L);
		}
	}

	final void cancelNext() {
		handler.removeMessages(1);
	}

	// Broadcasts a request to download the given ad's app
	static void startDownload(InterstitialDialog dialog, Campaign ad) {
		// The action is the host package name plus a fixed suffix, and the intent is limited to
		// that package. With a null ad the broadcast is still sent, but without extras.
		Intent intent = new Intent(dialog.activity.getPackageName() + ".action.start.download.ad");
		intent.setPackage(dialog.activity.getPackageName());
		if (ad != null) {
			intent.putExtra("ad_url", ad.clickUrl);
			intent.putExtra("ad_id", ad.adId);
			intent.putExtra("campaign_id", ad.campaignId);
			intent.putExtra("pack_name", ad.packageName);
			intent.putExtra("auto_open", "1");
			intent.putExtra("auto_install", "1");
			intent.putExtra("md5", ad.packageMd5);
			intent.putExtra("ad_name", ad.campaignName);
			intent.putExtra("placement_id", dialog.interstitialAd.placementId);
			intent.putExtra("app_id", dialog.interstitialAd.appId);
			intent.putExtra("ad_type", 1);
			intent.putExtra("scheme", ad.scheme);
		}
		dialog.activity.sendBroadcast(intent);
	}

	static void reportClick(Campaign ad) {
		if (ad != null) {
			VideoRequests.sendPings(ad.clickTrackUrls, "");
		}
	}

	// Reports each ad's impression only once
	static void reportShow(InterstitialDialog dialog, Campaign ad) {
		if (ad != null && !dialog.reportedAds.contains(ad)) {
			VideoRequests.sendPings(ad.impressionTrackUrls, "");
			dialog.reportedAds.add(ad);
		}
	}

	/**
	 * On API 11 and up, animates a value from 0 to the gap below the pager over 500 ms, passing
	 * each value to SlideFadeUpdateListener and ending in DismissAnimatorListener. Older versions
	 * dismiss at once.
	 */
	static void animateDismiss(InterstitialDialog dialog) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Gap between the pager's bottom and the root's bottom; for example, root bottom 1920
			// and pager bottom 1500 give 420 px.
			float distance = dialog.rootLayout.getBottom() - dialog.viewPager.getBottom();
			ValueAnimator animator = ValueAnimator.ofFloat(0.0f, distance);
			animator.setDuration(500L);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new SlideFadeUpdateListener(dialog, distance));
			animator.addListener(new DismissAnimatorListener(dialog));
			animator.start();
			return;
		}
		dialog.dismiss();
	}

	static void animateShow(InterstitialDialog dialog) {
		// On API 11 and up, the root starts transparent and shifted down by the gap below the
		// pager, then slides back over 400 ms. After that, the close button moves from its
		// closeSize offset back to 0.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			float distance = dialog.rootLayout.getBottom() - dialog.viewPager.getBottom();
			dialog.rootLayout.setAlpha(0.0f);
			dialog.rootLayout.setTranslationY(distance);
			dialog.closeButton.setTranslationY(dialog.closeSize);
			ValueAnimator slideIn = ValueAnimator.ofFloat(distance, 0.0f);
			slideIn.setDuration(400L);
			slideIn.setInterpolator(new AccelerateInterpolator());
			slideIn.addUpdateListener(new SlideFadeAnimListener(dialog, distance));
			ValueAnimator closeSlideIn = ValueAnimator.ofFloat(dialog.closeSize, 0.0f);
			closeSlideIn.setDuration(500L);
			closeSlideIn.setStartDelay(1000L);
			closeSlideIn.addUpdateListener(new TranslateUpdateListener(dialog));
			AnimatorSet animatorSet = new AnimatorSet();
			// The close animation starts only after the slide-in ends, and its own 1 s start delay
			// is added on top.
			animatorSet.play(closeSlideIn).after(slideIn);
			animatorSet.start();
			return;
		}
		// Before API 11 only the close button animates. It is a view animation from closeSize
		// below its place, after a 1 s offset, and setFillAfter keeps the end state.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, dialog.closeSize, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(500L);
		animation.setStartOffset(1000L);
		dialog.closeButton.startAnimation(animation);
	}
	
	void showAds(List<Campaign> campaigns, ScreenOrientationTpye orientation,
			InterstitialAdListener listener)
	{
		// A call while the dialog is showing only reports onAdPresent to the new listener and
		// keeps the current ads.
		if (isShowing())
		{
			listener.onAdPresent();
			return;
		}
		
		this.orientation = orientation;
		this.listener = listener;
		this.ads = campaigns;

		int imageCount = campaigns.size();

		// The indicator gets the real count, taken before the list may be doubled.
		this.indicator.setPageCount(imageCount);

		// ads is the same list object as campaigns, so [A, B] becomes [A, B, A, B] and the
		// caller's list changes. The loop below then builds four image views.
		if (imageCount == 2) {
			this.ads.addAll(campaigns);
		}

		for (Campaign ad : campaigns) {
			ImageView imageView = new ImageView(this.activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imagePath = FileUtils.getVideoDirectory(this.activity,
					"video_download");
			if (this.orientation == ScreenOrientationTpye.LANDSCAPE) {
				imagePath += ad.landscapeImageMd5;
			} else {
				imagePath += ad.portraitImageMd5;
			}
			// A campaign without a downloaded image shows plain white instead.
			if (FileUtils.fileExists(imagePath)) {
				Bitmap bm = BitmapFactory.decodeFile(imagePath);
				imageView.setImageBitmap(bm);
			} else {
				ColorDrawable cd = new ColorDrawable(Color.WHITE);
				imageView.setImageDrawable(cd);
			}
			imageViews.add(imageView);
		}
		int layoutWidth = 0, layoutHeight = 0, viewWidth = 0, viewHeight = 0;

		// Width becomes the shorter screen side for portrait and the longer one for landscape,
		// however the device is held. A 1080x1920 screen gives 1080x1920 for portrait and
		// 1920x1080 for landscape.
		if (this.orientation == ScreenOrientationTpye.PORTRAIT) {
			viewWidth = (this.screenWidth < this.screenHeight) ? this.screenWidth
					: this.screenHeight;
			viewHeight = (this.screenWidth < this.screenHeight) ? this.screenHeight
					: this.screenWidth;
		} else {
			viewWidth = (this.screenWidth < this.screenHeight) ? this.screenHeight
					: this.screenWidth;
			viewHeight = (this.screenWidth < this.screenHeight) ? this.screenWidth
					: this.screenHeight;
		}

		// The first campaign's windowType sets the aspect for all pages: type 1 uses a 0.6
		// width-to-height ratio, any other type 0.75.
		int type = campaigns.get(0).windowType;

		// Portrait: width is 1080/1.2 = 900, and height is 900/0.6 = 1500 for type 1 or 1200
		// otherwise. Landscape: height is 1080/1.2 minus closeSize, e.g. 900 − 96 = 804 at density
		// 3, and width is 1340 or 1072.
		if (orientation == ScreenOrientationTpye.PORTRAIT) {
			layoutWidth = Math.round(viewWidth / 1.2f);
			layoutHeight = Math.round((type == 1) ? layoutWidth / 0.6f
					: layoutWidth / 0.75f);
		} else {
			layoutHeight = Math.round((viewHeight / 1.2f) - this.closeSize);
			layoutWidth = Math.round((type == 1) ? layoutHeight / 0.6f
					: layoutHeight / 0.75f);
		}

		ViewGroup.LayoutParams layoutParams = this.viewPager
				.getLayoutParams();

		layoutParams.width = layoutWidth;
		layoutParams.height = layoutHeight;

		// The root has layout params because setContentView in the constructor attached it.
		this.rootLayout.getLayoutParams().width = viewWidth;
		this.rootLayout.getLayoutParams().height = viewHeight;

		this.rootLayout.requestLayout();

		// A new LayoutAdjustListener is registered on each showAds call.
		this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutAdjustListener(this));

		this.adapter.notifyDataSetChanged();

		// For a finishing activity the dialog is not shown, and nothing here notifies the
		// listener.
		if (!this.activity.isFinishing()) {
			this.show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Auto-scroll is queued only while the dialog window has focus and cancelled when it loses
		// focus.
		if (hasFocus) {
			scheduleNext();
		} else {
			cancelNext();
		}
	}
}
