package com.peldabex.flash.alert.on.call.and.sms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * Home screen with a banner ad, a StartApp ad object and four image buttons that open the call or
 * message settings or a store page.
 */
public class StartActivity extends ActionBarActivity {
	Typeface tf;
	MediaPlayer mediaPlayer;
	private LinearLayout adLayout;

	private AdView adview;
	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws, so this
		// stays ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StartAppAd.showSplash(this, savedInstanceState);

		setContentView(R.layout.activity_start);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		// initAds creates startAppAd, which onPause, onResume and onBackPressed all dereference,
		// so it has to run in onCreate before any of them.
		initAds();

		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));

		// The banner is built in code, so the layout must contain a LinearLayout with id adLayout
		// or this line throws a NullPointerException.
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);
		adview.loadAd(new AdRequest.Builder().build());

		// The font file must exist in assets, or createFromAsset throws and onCreate fails.
		tf = Typeface.createFromAsset(getAssets(), "DINPro-CondBold.otf");
		ImageView setting = (ImageView) findViewById(R.id.setting);
		ImageView share = (ImageView) findViewById(R.id.share);
		ImageView rate = (ImageView) findViewById(R.id.rate);
		ImageView more = (ImageView) findViewById(R.id.more);

		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(R.raw.click);
				Intent i = new Intent(StartActivity.this, CallSetting.class);
				startActivity(i);

			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(R.raw.click);
				Intent i = new Intent(StartActivity.this, MsgSetting.class);
				startActivity(i);
			}
		});
		
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(R.raw.click);
				// The market scheme needs a store app to handle it; with no handler, crossPromotion
				// catches the ActivityNotFoundException and the screen stays as it is.
				crossPromotion("market://details?id="+"com.peldabex.flash.alert.on.call.and.sms");
				
			}
		});
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(R.raw.click);
				crossPromotion("https://play.google.com/store/apps/developer?id=Sample%20Studio");
				
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Opens any URI with ACTION_VIEW; with no app to view it, nothing happens.
	 */
	private void crossPromotion(String appAddress) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(appAddress));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
		}

	}


	/**
	 * Any failure, such as create returning null for a bad resource, is swallowed so the click
	 * still goes on. The player releases itself on completion and clears the field.
	 */
	public void playSound(int sound) {
		try {

			mediaPlayer = MediaPlayer.create(this, sound);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
					mediaPlayer = null;

				}
			});
		} catch (Exception e) {

		}
	}

		@Override

		protected void onPause() {

			super.onPause();

			startAppAd.onPause();

		}



		@Override

		protected void onResume() {

			super.onResume();

			startAppAd.onResume();

		}



		private void initAds() {

			// Creating the StartAppAd Ad.

			startAppAd = new StartAppAd(this);



			// Calling onResume(..) method to initiate the Ad.

			startAppAd.onResume();

		}



		@Override

		public void onBackPressed() {

			// Called when on back button is pressed.

			super.onBackPressed();

			startAppAd.onBackPressed();

		}

}
