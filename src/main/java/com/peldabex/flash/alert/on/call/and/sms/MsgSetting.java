/*
 * Lets the user set up the SMS flash alert, storing two 0/1 switches and two counts through the
 * sms accessors of PreferenceData. onCreate inflates the screen, applies the font, fills the edit
 * boxes and seek bars from storage before wiring any listener, starts MyServiceA and then attaches
 * the listeners that keep each box and slider in step. Each image view pair acts as a toggle whose
 * tap handler stores the new flag. The test button runs blink(), a Handler-driven loop that lights
 * the torch, optionally vibrates and turns the torch off until the blinking field goes false.
 */
package com.peldabex.flash.alert.on.call.and.sms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldabex.flash.alert.on.call.and.sms.services.MyServiceA;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MsgSetting extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * Ad banner created in code and added to the adLayout container of the inflated layout.
	 */
	private AdView adview;
	private LinearLayout adLayout;

	/**
	 * Paired image views forming three toggles; the visible member of each pair decides which
	 * onClick case a tap reaches.
	 */
	private ImageView vib_enable, vib_disable, enable, disable, test,
			test_pressed;
	private TextView duration_on, duration_off;
	/**
	 * Read at the start of each blink cycle; set by the test case, cleared by test_pressed and by
	 * onDestroy.
	 */
	boolean blinking = true;
	boolean test_check = true;
	private Typeface tf;
	private EditText text_off, text_on;
	private SeekBar seekBar_off, seekBar_on;
	/**
	 * Holds the camera between turnOnFlashLight, which opens it, and turnOffFlashLight, which
	 * releases and nulls it.
	 */
	Camera cam = null;
	/**
	 * Bound to the looper of the thread creating the activity, so blink's Runnables run there
	 * alongside the view callbacks.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView, after which the platform rejects window feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_msg_setting);
		
		// for banner add Start
		// Create the adView
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);

		// The unit id is set before loadAd, which needs it.
		adview.setAdUnitId(getString(R.string.adMobId));

		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);

		// start laoding the ad
		adview.loadAd(new AdRequest.Builder().build());
		// for banner add end
		
		
		tf = Typeface.createFromAsset(this.getAssets(), "SonOfTmU.ttf");

		duration_on = (TextView) findViewById(R.id.flash_on);
		duration_off = (TextView) findViewById(R.id.flash_off);
		duration_on.setTypeface(tf);
		duration_off.setTypeface(tf);

		vib_enable = (ImageView) findViewById(R.id.vib_enable);
		vib_disable = (ImageView) findViewById(R.id.vib_disable);

		enable = (ImageView) findViewById(R.id.enable);
		disable = (ImageView) findViewById(R.id.disable);

		test = (ImageView) findViewById(R.id.test);
		test_pressed = (ImageView) findViewById(R.id.test_pressed);

		text_on = (EditText) findViewById(R.id.progress_on);
		text_off = (EditText) findViewById(R.id.progress_off);

		seekBar_on = (SeekBar) findViewById(R.id.seekbar_on);
		seekBar_off = (SeekBar) findViewById(R.id.seekbar_off);

		vib_enable.setOnClickListener(this);
		vib_disable.setOnClickListener(this);

		enable.setOnClickListener(this);
		disable.setOnClickListener(this);

		test.setOnClickListener(this);
		test_pressed.setOnClickListener(this);

		// Stored SMS counts, 30 and 20 by default; set on the widgets while no listener is
		// attached yet, so nothing is written back here.
		final int flashOn = PreferenceData.getSmsOnFlag(this
				.getBaseContext());
		final int flashOff = PreferenceData.getSmsOffFlag(this
				.getBaseContext());
		
		
		text_on.setText("" + flashOn);
		seekBar_on.setProgress(flashOn);

		text_off.setText("" + flashOff);
		seekBar_off.setProgress(flashOff);
		
		
		// Issued on each creation of this screen; an already running service just receives another
		// start request.
		Intent i = new Intent(this, MyServiceA.class);
		startService(i);
		
		// Copies each progress value into the text box, moves the cursor to the end and saves it
		// as the SMS on count; e.g. progress 12 shows "12" and stores 12.
		seekBar_on.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				text_on.setText(progress + "");
				text_on.setSelection(text_on.getText().length());

				PreferenceData.setSmsOnFlag(MsgSetting.this.getBaseContext(),
						progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		seekBar_off.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				text_off.setText(progress + "");
				text_off.setSelection(text_off.getText().length());

				PreferenceData.setSmsOffFlag(MsgSetting.this.getBaseContext(),
						progress);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		text_on.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Text that is empty or not a number makes parseInt throw, which is ignored; a
					// valid number is clamped by the slider, and the echo back through its
					// listener ends since an unchanged progress fires no callback.
					seekBar_on.setProgress(Integer.parseInt(s.toString()));
				} catch (Exception e) {
				}
			}
		});

		text_off.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					seekBar_off.setProgress(Integer.parseInt(s.toString()));
				} catch (Exception e) {
				}
			}
		});

		// Unset flags read as 0, keeping the layout's initial visibility; a stored 1 swaps the
		// pair.
		int smsFlag = PreferenceData.getSmsFlag(getBaseContext());
		int vibFlag = PreferenceData.getSmsVibrationFlag(getBaseContext());

		if (smsFlag == 1) {
			enable.setVisibility(View.INVISIBLE);
			disable.setVisibility(View.VISIBLE);
		}
		if (vibFlag == 1) {
			vib_enable.setVisibility(View.INVISIBLE);
			vib_disable.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// MUTE and UNMUTE
		case R.id.vib_enable:
			// Stores 1; blink() vibrates only when this flag reads 0.
			PreferenceData.setSmsVibrationFlag(getBaseContext(), 1);
			vib_enable.setVisibility(View.INVISIBLE);
			vib_disable.setVisibility(View.VISIBLE);
			break;

		case R.id.vib_disable:
			PreferenceData.setSmsVibrationFlag(getBaseContext(), 0);
			vib_disable.setVisibility(View.INVISIBLE);
			vib_enable.setVisibility(View.VISIBLE);
			break;

		// on and off button
		case R.id.enable:
			// Stores 1; the test case starts blink() only while this flag reads 0, otherwise it
			// shows a toast.
			PreferenceData.setSmsFlag(getBaseContext(), 1);
			enable.setVisibility(View.INVISIBLE);
			disable.setVisibility(View.VISIBLE);
			break;

		case R.id.disable:
			PreferenceData.setSmsFlag(getBaseContext(), 0);
			disable.setVisibility(View.INVISIBLE);
			enable.setVisibility(View.VISIBLE);
			break;
		// end

		// test button
		case R.id.test:
			test.setVisibility(View.INVISIBLE);
			test_pressed.setVisibility(View.VISIBLE);
			// blinking must be set before blink() or the first cycle would skip the flash work.
			// The test_pressed case clears it.
			blinking = true;
			// only appy when flash is enabled
			if (PreferenceData.getSmsFlag(getBaseContext()) == 0) {
				blink();
			} else {
				Toast.makeText(getBaseContext(), "Turn ON Flash First",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.test_pressed:
			// Stops the loop at the next cycle start; a torch already lit still gets its scheduled
			// off step.
			blinking = false;
			test_pressed.setVisibility(View.INVISIBLE);
			test.setVisibility(View.VISIBLE);
			break;

		}

	}

	/**
	 * Lights the torch by opening the default camera, switching the flash to torch mode and
	 * starting preview, and keeps the Camera in cam. It does nothing on devices without a camera
	 * flash and prints and swallows any exception.
	 */
	public void turnOnFlashLight() {
		try {
			if (this.getBaseContext().getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				cam = Camera.open();
				Camera.Parameters p = cam.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(p);
				cam.startPreview();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Undoes turnOnFlashLight by stopping preview, releasing cam and setting it to null; if cam is
	 * already null the call throws inside the try and only prints the trace.
	 */
	public void turnOffFlashLight() {

		try {
			if (this.getBaseContext().getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				cam.stopPreview();
				cam.release();
				cam = null;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Posts a cycle flashOff ms ahead, in place of any cycle already posted. While blinking is
	 * set, the cycle makes the on calls, keeps the torch lit for flashOn ms, makes the off calls
	 * and posts the next cycle; clearing blinking ends the chain. The counts are read when each
	 * cycle is scheduled, so changes apply from the next cycle. With the defaults, the torch is
	 * lit for 30 ms and dark for 20 ms.
	 */
	private void blink() {

		// Clearing with a null token drops every queued Runnable, so repeated calls keep a single
		// chain.
		handler.removeCallbacksAndMessages(null);
		// Read once per cycle and captured by both Runnables, where each value serves as a delay
		// in ms and as a loop count.
		int flashOn = PreferenceData.getSmsOnFlag(this.getBaseContext());
		int flashOff = PreferenceData.getSmsOffFlag(this.getBaseContext());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (blinking) {
					// With the default 30 this runs 30 turn-on calls and, while the SMS vibration
					// flag is 0, 30 vibrate requests; a count of 0 skips the loop and posts the
					// off step with no delay.
					for (int i = flashOn; i > 0; i--) {
						turnOnFlashLight();
						// for vibration
						if (PreferenceData.getSmsVibrationFlag(
								MsgSetting.this.getBaseContext()) == 0) {
							Vibration(MsgSetting.this.getBaseContext());
						}
						// end
					}
					// The off step waits flashOn ms, then blink() waits flashOff ms before the
					// next cycle.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Repeats flashOff times; only the first call finds cam set, and the
							// remaining calls hit a null cam and end in turnOffFlashLight's catch.
							for (int i = flashOff; i > 0; i--) {
								turnOffFlashLight();
							}
							blink();
						}
					}, flashOn);
				}
			}
		}, flashOff);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cycle under way still turns the torch off, and then the chain ends.
		blinking = false;
	}

	/**
	 * Gets the vibrator service from ctx on each call and requests a single 100 ms pulse; blink()
	 * calls it once per turn-on call.
	 */
	public void Vibration(Context ctx) {
		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 100 milliseconds
		v.vibrate(100);
	}

}
