/*
 * Shows a PIN keypad, or a fingerprint prompt, that either creates a new app-lock PIN or checks it
 * before a locked package opens. onCreate reads the "key" extra into mode, which picks setup or
 * verify, and the "pkg" extra into targetPackage. Keypad taps build pinDigits, which are written
 * into passwordField, and the field's TextWatcher compares the whole text with the PIN from
 * LockStorage on every change. Setup modes save the PIN only after an enter-then-confirm pass on
 * proceedButton. When LockPreferences holds lock type 2 on API 23+, a keystore-backed cipher is
 * handed to FingerprintAuthHandler instead, and a static instance lets other code close the screen
 * through closeLocker.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Mode strings used throughout: "1" and "3" run new-PIN setup, with "1" adding a welcome toast and
 * plain back handling. "0", "2" and "10" verify the stored PIN and differ only in what happens
 * after a match.
 */
public class PinLock extends Activity{

	private RelativeLayout fingerParentLayout;
	LinearLayout parentLayout;
	private ImageView offersView;
	LinearLayout fingerAdsLayout;
	TextView backTextView;
	LinearLayout adsLayout;
	LinearLayout secondAdsLayout;
	ImageView fingerBackView;
	String offersUrl;
	LinearLayout pinLayout;
	/**
	 * Set in onCreate and cleared by closeLocker, so it points at the most recently created lock
	 * screen until closeLocker runs.
	 */
	public static PinLock instance;
	ImageView fingerPinLockView;
	ImageView forgotAccessView;
	ImageView lineTwoView;
	private LockPreferences prefs;
	private KeyStore keyStore;
	private Cipher cipher;
	private ImageView fingerprintView;

	public long createdTime;

	TextView titleView;
	TextView pinButton1;
	TextView pinButton2;
	TextView pinButton3;
	TextView pinButton4;
	TextView pinButton5;
	TextView pinButton6;
	TextView pinButton7;
	TextView pinButton8;
	TextView pinButton9;
	TextView pinButton0;
	TextView pinOkButton;
	TextView pinDeleteButton;
	EditText passwordField;
	AppSettings appSettings;
	String mode;
	String targetPackage;
	/**
	 * Holds the digits typed on the keypad; onDigitPressed rebuilds passwordField's text from this
	 * list after every key, so the list and the field must be cleared together.
	 */
	ArrayList<Integer> pinDigits = new ArrayList<Integer>();
	/**
	 * Replaced in onCreate by the value LockStorage returns, before any keypad listener is
	 * attached, so the TextWatcher always compares against the stored PIN.
	 */
	String savedPin = "12345";
	/**
	 * Extra key code, beyond 0-9, 10 and 11, that onDigitPressed treats as "clear all"; only a
	 * long press on the delete key sends it.
	 */
	private final int clearDigitCode = 12;
	/**
	 * Set to true when PIN entry in mode "0" matches or when the fingerprint handler reports
	 * success; onStop reads it.
	 */
	private boolean unlocked = false;
	String firstPassword = "";
	String confirmPassword = "";
	TextView proceedButton;
	/**
	 * True during the first stage of setup (entering the new PIN); the proceed button flips it to
	 * false so the next press is treated as the confirmation.
	 */
	boolean settingNewPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinlock);
		System.out.println("this is inside passwordActivity 1");
		fingerprintView = (ImageView) findViewById(R.id.fingerprint);
		instance=this;
		System.out.println("omega instance");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		parentLayout=(LinearLayout)findViewById(R.id.parrentlayout);
		appSettings = new AppSettings();
		prefs = new LockPreferences(this);


		// FingerprintManager only exists from API 23, so the availability check is skipped on
		// older devices.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			checkFingerprintAvailable();

		adsLayout=(LinearLayout)findViewById(R.id.adslayout);

		fingerAdsLayout=(LinearLayout)findViewById(R.id.adsbannerFinger);
		backTextView=(TextView)findViewById(R.id.tv_back);
		secondAdsLayout=(LinearLayout)findViewById(R.id.adsbanner2);
		pinLayout=(LinearLayout)findViewById(R.id.parrentlayout2);
		fingerPinLockView=(ImageView)findViewById(R.id.finger_pinLock);
		fingerParentLayout=(RelativeLayout)findViewById(R.id.parentFinger);
		fingerBackView=(ImageView)findViewById(R.id.finger_back);
		offersView=(ImageView)findViewById(R.id.iv_offers);
		createdTime = System.currentTimeMillis();
		forgotAccessView=(ImageView)findViewById(R.id.forgotaccess);
		lineTwoView=(ImageView)findViewById(R.id.linetwo);

		titleView=(TextView)findViewById(R.id.tv_screenTitle);
		// The recovery link is hidden only when both the security question and the answer are
		// empty; if either is stored it is shown.
		if(prefs.getQuestion().equalsIgnoreCase("")&&prefs.getAnswer().equalsIgnoreCase("")){
			forgotAccessView.setVisibility(View.INVISIBLE);
		}
		else{
			forgotAccessView.setVisibility(View.VISIBLE);
		}
		forgotAccessView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("On Click ");
				Intent intent=new Intent(getApplicationContext(),Recovery.class);
				intent.putExtra("_nav_type","from_pin");
				startActivity(intent);
			}
		});

		// Default before parsing; a missing extras bundle or missing "key" throws inside the try,
		// and the catch then chooses setup ("1") if LockStorage reports "NA", meaning no PIN is
		// stored, or verify ("2") otherwise.
		mode = "1";
		try {
			mode = getIntent().getExtras().getString("key").toString();
		}
		catch (Exception e)
		{
			if(new LockStorage(getApplicationContext()).getPin(getApplicationContext()).equals("NA")){
				mode = "1";
			}
			else {
				mode = "2";
			}
		}
		System.out.println("PinLock.onCreate " + mode);
		// Falls back to AppSettings.targetPackage; a missing "pkg" extra throws a
		// NullPointerException that the empty catch swallows, leaving that fallback in place.
		targetPackage = AppSettings.targetPackage;
		try
		{
			targetPackage = getIntent().getExtras().getString("pkg").toString();
		}
		catch (Exception e)
		{

		}
		System.out.println("CURRENT_PIN_FROM  " + mode + " current_package  " + targetPackage);
		// Read before bindPinViews attaches the TextWatcher, so the first keypad edit already
		// compares against the real PIN.
		savedPin = new LockStorage(getApplicationContext()).getPin(getApplicationContext());
		bindPinViews();
		configureMode();

		// Runs after configureMode, so when the package resolves, its label replaces the title
		// configureMode set, for example "Enter Your PIN" becomes the app's name.
		setAppIconAndTitle(targetPackage);
		onPinInputHook();

        /*Link on offers View click Listener*/
		offersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns early while offersUrl is null, because Uri.parse would not accept a null
				// string.
				if (offersUrl == null)
					return;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(offersUrl));
				startActivity(i);
			}
		});

		/*back button click listener for finger print layout*/
		fingerBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ends the whole process rather than just this screen.
				System.exit(0);

			}
		});


		// Lets the user leave the fingerprint prompt and type the PIN instead by swapping which
		// layout is visible.
		fingerPinLockView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pinLayout.setVisibility(View.VISIBLE);
				fingerParentLayout.setVisibility(View.GONE);
			}
		});

		// Lock type 2 selects fingerprint unlock, and lock type 0 selects PIN; on devices below
		// API 23 a lock type of 2 leaves the default PIN layout in place without a banner.
		if (prefs.getLockType()==2)
		{
			System.out.println("<<< i am inside if lock type"+prefs.getLockType());
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				startFingerprintAuth();
				pinLayout.setVisibility(View.GONE);
				fingerParentLayout.setVisibility(View.VISIBLE);

				fingerAdsLayout.addView(new AdBannerLoader().getFingerprintBanner(this));
				setFingerAppInfo(targetPackage);

			}
		}
		else if (prefs.getLockType()==0){
			System.out.println("<<< i am inside else lock type"+prefs.getLockType());

			// Adds the PIN-screen banner only once a PIN exists, so first-time setup shows none.
			if(!new LockStorage(getApplicationContext()).getPin(getApplicationContext()).equals("NA")){
				adsLayout.addView(new AdBannerLoader().getPinBanner(this));
			}
		}

	}



	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("let me check onstop 0");
		if(!unlocked){
			System.out.println("let me check onstop 1");
			Lockservice.unlocked = true;
		}


	}

	/**
	 * Any mode other than "1" or "3", including "0", "2" and "10", gets the verify texts.
	 */
	private void configureMode() {
		if (mode.equals("1") || mode.equals("3")) {
			showNewPinSetup();
		} else {
			showPasswordHint();
		}
	}

	private void showPasswordHint() {
		titleView.setText("Enter Your PIN");
		passwordField.setHintTextColor(getResources().getColor(R.color.dark_grey));
		passwordField.setHint("Enter Your Password");
	}

	/**
	 * Resets settingNewPin to true so that the first proceed press validates and stores
	 * firstPassword instead of confirming.
	 */
	private void showNewPinSetup() {
		secondAdsLayout.setVisibility(View.GONE);
		titleView.setText("Enter New PIN");
		proceedButton.setText("Proceed");
		passwordField.setHint("Create New Password");
		settingNewPin = true;
		findViewById(R.id.tv_back_layout).setVisibility(View.VISIBLE);
		// Only first-time setup ("1") shows the extra divider and welcome toast; mode "3" skips
		// both.
		if (mode.equals("1")) {
			lineTwoView.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "Welcome to Applock", Toast.LENGTH_LONG).show();
		}
		forgotAccessView.setVisibility(View.GONE);
	}

	private void bindPinViews() {

		pinButton1 = (TextView) findViewById(R.id.tv_pin_1);
		pinButton2 = (TextView) findViewById(R.id.tv_pin_2);
		pinButton3 = (TextView) findViewById(R.id.tv_pin_3);
		pinButton4 = (TextView) findViewById(R.id.tv_pin_4);
		pinButton5 = (TextView) findViewById(R.id.tv_pin_5);
		pinButton6 = (TextView) findViewById(R.id.tv_pin_6);
		pinButton7 = (TextView) findViewById(R.id.tv_pin_7);
		pinButton8 = (TextView) findViewById(R.id.tv_pin_8);
		pinButton9 = (TextView) findViewById(R.id.tv_pin_9);
		pinButton0 = (TextView) findViewById(R.id.tv_pin_0);

		pinOkButton = (TextView) findViewById(R.id.tv_pin_ok);
		pinDeleteButton = (TextView) findViewById(R.id.tv_pin_x);
		proceedButton = (TextView) findViewById(R.id.tv_back);

		passwordField = (EditText) findViewById(R.id.et_password);
		// Every visible character is drawn as '*' while the real digits stay in the field's text
		// for comparison.
		passwordField.setTransformationMethod(new MaskTransformation());
		passwordField.setHintTextColor(getResources().getColor(R.color.deep_white));


		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks run only in verify modes, so typing during setup never unlocks anything;
				// onPinInputChanged runs in all modes.
				if ((mode.equals("0")) || (mode.equals("2"))||(mode.equals("10"))) {
					String current = "" + s;
					System.out.println("watcher current length " + current.length());
					// Exact, case-sensitive match on the full text, so unlocking happens as soon
					// as the last digit lands, without pressing OK. For example, with a stored PIN
					// "4821", the text "482" does nothing and "4821" matches.
					if (current.equals(savedPin)) {
						System.out.println("watcher stage 3");
						// Mode "0" is the only branch that sets unlocked; it records the unlock
						// time before finishing, and may then chain to the secondary password
						// screen.
						if (mode.equals("0")) {
							System.out.println("watcher stage 4");
							unlocked=true;
							recordUnlockTime();
							finish();
							// With dual passwords enabled, a PasswordActivity is started in a new
							// task with "key" and "data" set to "4" and the package under both
							// "pkg" and "appdeatils", so that screen can check the second password
							// for the same app.
							if (new AppSettings().isDualPwd(getApplicationContext()))
							{
								Toast.makeText(getApplicationContext(), "Enter Secondary password", Toast.LENGTH_LONG).show();
								Intent in = new Intent(
										PinLock.this,
										PasswordActivity.class);
								in.putExtra("data", "4");
								in.putExtra("appdeatils",
										targetPackage);
								in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								in.putExtra("key", "4");
								in.putExtra("pkg",
										targetPackage);
								System.out.println("HEREEEE");
								startActivity(in);
							}
						}
						else if(mode.equalsIgnoreCase("10"))
						{
							// Mode "10" unlocks into this app's own AppLockActivity instead of
							// returning to a locked package.
							System.out.println("PinLock.onTextChanged inside 10");
							recordUnlockTime();
							finish();
							startActivity(new Intent(PinLock.this, AppLockActivity.class));
						}
						else {
							// Mode "2" (and any other verify mode) finishes before recording the
							// time and, with dual passwords on, chains to PasswordActivity with
							// "key" and "data" set to "2" instead of "4".
							System.out.println("watcher stage 5");
							finish();
							recordUnlockTime();
							if (new AppSettings().isDualPwd(getApplicationContext()))
							{
								Toast.makeText(getApplicationContext(), "Enter Secondary password", Toast.LENGTH_LONG).show();
								Intent in = new Intent(
										PinLock.this,
										PasswordActivity.class);
								in.putExtra("data", "2");
								in.putExtra("appdeatils",
										targetPackage);
								in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								in.putExtra("key", "2");
								in.putExtra("pkg", targetPackage);
								startActivity(in);
							}
							else{
								System.out.println("please i am here");
							}
						}
					}
				}
				onPinInputChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable et) {

			}
		});
		// Keeps the system keyboard closed, both now and on every tap of the field, so input comes
		// only from the on-screen keypad.
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		passwordField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				inputManager
						.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// A long press clears every digit through clearDigitCode; returning false lets the normal
		// click still fire afterwards, which then sends 11 to the now empty list and leaves it
		// unchanged.
		pinDeleteButton.setOnLongClickListener(new TextView.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onDigitPressed(clearDigitCode);
				return false;

			}

		});
		pinButton1.setOnClickListener(pinClickListener);
		pinButton2.setOnClickListener(pinClickListener);
		pinButton3.setOnClickListener(pinClickListener);
		pinButton4.setOnClickListener(pinClickListener);
		pinButton5.setOnClickListener(pinClickListener);
		pinButton6.setOnClickListener(pinClickListener);
		pinButton7.setOnClickListener(pinClickListener);
		pinButton8.setOnClickListener(pinClickListener);
		pinButton9.setOnClickListener(pinClickListener);
		pinButton0.setOnClickListener(pinClickListener);
		pinDeleteButton.setOnClickListener(pinClickListener);
		pinOkButton.setOnClickListener(pinClickListener);
		proceedButton.setOnClickListener(pinClickListener);
	}

	/**
	 * One listener serves every keypad view, telling them apart by view id; digits 0-9 map to
	 * themselves, delete maps to 11, and OK and proceed have their own branches.
	 */
	OnClickListener pinClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == pinButton1.getId())
				onDigitPressed(1);
			else if (id == pinButton2.getId())
				onDigitPressed(2);
			else if (id == pinButton3.getId())
				onDigitPressed(3);
			else if (id == pinButton4.getId())
				onDigitPressed(4);
			else if (id == pinButton5.getId())
				onDigitPressed(5);
			else if (id == pinButton6.getId())
				onDigitPressed(6);
			else if (id == pinButton7.getId())
				onDigitPressed(7);
			else if (id == pinButton8.getId())
				onDigitPressed(8);
			else if (id == pinButton9.getId())
				onDigitPressed(9);
			else if (id == pinButton0.getId())
				onDigitPressed(0);
			else if (id == pinOkButton.getId()) {
				// Only a screen that sets a new PIN closes on OK; a lock screen opens on its PIN alone
				if (mode.equals("1") || mode.equals("3"))
					finish();
			}
			else if (id == pinDeleteButton.getId())
				onDigitPressed(11);
			else if (id == proceedButton.getId()) {
				// In verify modes "0" and "2", the proceed view just closes the screen without
				// checking anything.
				if(mode.equalsIgnoreCase("2")||mode.equalsIgnoreCase("0"))
				{
					finish();
				}
				else if (settingNewPin) {

					// First setup stage: the typed text is validated, stored in firstPassword, and
					// the field and pinDigits are both cleared so the confirmation starts empty.
					String tempPassword;
					tempPassword = passwordField.getText().toString();
					if (!validatePassword(tempPassword)) {
						return;
					}
					proceedButton.setText("" + getResources().getString(R.string.pindi_Confirm));
					firstPassword = tempPassword;
					passwordField.setText("");
					pinDigits.clear();
					settingNewPin = false;

				} else {
					// Second setup stage: the PIN is saved only if the confirmation equals
					// firstPassword; on a mismatch, the toast is shown and the entry stays on
					// screen, still in the confirm stage.
					confirmPassword = passwordField.getText().toString();
					if (firstPassword.equalsIgnoreCase(confirmPassword)) {
						new LockStorage(getApplicationContext()).setPin(getApplicationContext(), firstPassword);
						Intent intent = new Intent();
						intent.putExtra("result", true);
						setResult(Activity.RESULT_OK, intent);
						showToast("Set Successfully");

						// Saving a PIN resets the stored pattern to "NA" in LockPreferences.
						new LockPreferences(PinLock.this).setPattern("NA");

						if (mode.equals("1")) {
							Toast.makeText(PinLock.this, "Password Set Successfully", Toast.LENGTH_SHORT).show();
						}

						// After saving, SetHint is opened and this screen finishes, returning
						// RESULT_OK with "result" set to true to any caller.
						startActivity(new Intent(getApplicationContext(), SetHint.class));
						finish();
					} else {
						showToast("Doesnot match");
					}
				}
			}
		}
	};

	/**
	 * Only length is checked: at least 4 characters, so "123" fails with a toast and "1234"
	 * passes.
	 */
	private boolean validatePassword(String tempPassword) {
		if (tempPassword.length() < 4) {
			showToast("Password cannot be less than 4 characters");
			return false;
		}
		return true;
	}

	/**
	 * Codes: 0-9 append a digit, 10 goes to the home screen, 11 removes the last digit, 12 clears
	 * all. After any code, the field is rewritten from pinDigits, which in turn fires the
	 * TextWatcher.
	 */
	private void onDigitPressed(int i) {
		switch (i) {

			case 10:
				navigateHome();
				break;
			case 11:
				deleteLastDigit();
				break;
			case clearDigitCode:
				if (pinDigits!=null)
					pinDigits.clear();
				break;
			default:
				pinDigits.add(i);
				break;
		}
		// Concatenates the digits in order, for example [4, 8, 2] becomes "482".
		String digitEntered = "";
		for (int digit : pinDigits ) {
			digitEntered = digitEntered+digit;
		}
		passwordField.setText(digitEntered);
		// Moves the cursor to the end so that the masked text stays aligned with the latest digit.
		passwordField.append("");
		passwordField.setSelection(passwordField.getText().length());
	}



	/**
	 * Empty hook called after every text change, in every mode.
	 */
	private void onPinInputChanged() {

	}

	/**
	 * Empty hook called once at the end of the setup work in onCreate.
	 */
	public void onPinInputHook() {

	}




	private void navigateHome() {
		launchHomeScreen();
	}

	/**
	 * Deleting from an empty list is a no-op rather than an IndexOutOfBoundsException.
	 */
	private void deleteLastDigit() {
		if(pinDigits!=null && pinDigits.size()>0)
			pinDigits.remove(pinDigits.size()-1);
	}

	private void showToast(String msg) {
		Toast.makeText(PinLock.this, msg, Toast.LENGTH_SHORT).show();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back handling depends on mode: "10" and "1" use the default behaviour, "3" finishes and
		// then also runs the default, and every verify mode sends the user to the home screen so
		// the locked app is not uncovered.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("PinLock.onKeyDown " + keyCode);
			if(mode.equals("10")) {
				System.out.println("PinLock.onKeyDown1");
				return super.onKeyDown(keyCode, event);
			}
			else if (mode.equals("1"))
				return super.onKeyDown(keyCode, event);
			else if (! mode.equals("3")) {
				// Returning false after starting the home screen and finishing means the default
				// back handling never runs for these modes.
				System.out.println("PinLock.onKeyDown2");

				Intent gotoHome = new Intent(Intent.ACTION_MAIN);
				gotoHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				gotoHome.addCategory(Intent.CATEGORY_HOME);
				getApplicationContext().startActivity(gotoHome);
				finish();
				return false;
			}
			else {
				// Control then falls through to super.onKeyDown below.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Password transformation that keeps the source text's length but reports '*' for every
	 * position through charAt.
	 */
	public class MaskTransformation extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new MaskedText(source);
		}

		/**
		 * Wraps the field's live text without copying it, so length changes as digits are added or
		 * removed.
		 */
		private class MaskedText implements CharSequence {
			private CharSequence text;

			public MaskedText(CharSequence source) {
				text = source;
			}

			@Override
			public int length() {
				return text.length();
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return text.subSequence(start, end);
			}

			@Override
			public char charAt(int index) {
				return '*'; // every character is shown masked
			}
		}
	}



	/**
	 * Sets the locked app's icon to the left of the title and its label as the title; if the
	 * package is not installed or the name is null, the exception is swallowed and the earlier
	 * title stays.
	 */
	private void setAppIconAndTitle(String target) {
		try
		{
			ApplicationInfo app = getPackageManager().getApplicationInfo(target, 0);
			PackageManager packageManager = getPackageManager();
			Drawable appIcon = packageManager.getApplicationIcon(app);
			titleView
					.setCompoundDrawablesWithIntrinsicBounds(appIcon, null, null, null);
			CharSequence appname=packageManager.getApplicationLabel(app);
			titleView.setText(""+appname);

		}
		catch (Exception e)
		{

		}
	}



	/**
	 * Fills the fingerprint layout's icon and name for the target package, silently keeping the
	 * layout's defaults when the lookup fails.
	 */
	private void setFingerAppInfo(String target) {
		try
		{
			ApplicationInfo app = getPackageManager().getApplicationInfo(target, 0);
			PackageManager packageManager = getPackageManager();
			Drawable appIcon = packageManager.getApplicationIcon(app);
			ImageView fingerIconView=(ImageView)findViewById(R.id.finger_appIcon);
			TextView fingerName=(TextView)findViewById(R.id.finger_appName);
			CharSequence appName=packageManager.getApplicationLabel(app);
			fingerIconView.setImageDrawable(appIcon);
			fingerName.setText(appName);

		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Starts the launcher with an ACTION_MAIN/CATEGORY_HOME intent from the application context,
	 * which needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
	 */
	private void launchHomeScreen() {
		Intent navHome = new Intent(Intent.ACTION_MAIN);
		navHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		navHome.addCategory(Intent.CATEGORY_HOME);
		getApplicationContext().startActivity(navHome);
	}


	/**
	 * Static entry point that finishes the current lock screen, if any, and drops the reference; a
	 * second call does nothing.
	 */
	public static void closeLocker(){
		System.out.println("omega check kill locker !=NULL");
		if(instance!=null){
			instance.finish();
			instance=null;
		}
	}





	/**
	 * Without the USE_FINGERPRINT permission this returns without touching prefs; with it, a
	 * missing sensor turns the fingerprint option off in LockPreferences.
	 */
	private void checkFingerprintAvailable() {
		KeyguardManager  keyguardManager =
				(KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		FingerprintManager fingerprintManager =
				(FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.USE_FINGERPRINT)
					!= PackageManager.PERMISSION_GRANTED) {
				return;
			}


			// Only an explicit "no hardware" answer changes prefs; a null manager leaves the
			// setting as it was.
			if (fingerprintManager != null &&  !fingerprintManager.isHardwareDetected()) {
				prefs.setFingerprintEnabled(false);
			}
		}
	}

	/**
	 * Each failing check shows a toast and leaves the fingerprint layout, which onCreate makes
	 * visible, on screen. Only a device with a sensor, permission, enrolled prints and a secure
	 * lock screen reaches the cipher and handler.
	 */
	private void startFingerprintAuth() {
		System.out.println("sysout inside do finger");
		KeyguardManager  keyguardManager =
				(KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		FingerprintManager fingerprintManager =
				(FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
		if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
			Toast.makeText(this, "Your Device does not have a Fingerprint Sensor",Toast.LENGTH_SHORT).show();
		} else {
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.USE_FINGERPRINT) !=
					PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Fingerprint authentication permission not enabled",Toast.LENGTH_SHORT).show();
			} else {
				// With no enrolled fingerprints, this switches to the PIN layout and saves lock
				// type 0, so later launches also start with the PIN.
				if (!fingerprintManager.hasEnrolledFingerprints()) {
					pinLayout.setVisibility(View.VISIBLE);
					fingerParentLayout.setVisibility(View.GONE);
					prefs.setLockType(0);
					// This happens when no fingerprints are registered.
				} else {


					// Keys that require user authentication can only be created when a secure lock
					// screen is set, so the key is generated only after this check passes.
					if (!keyguardManager.isKeyguardSecure()) {
						// Show a message that the lock screen is not secured.
						Toast.makeText(this,
								"Lock screen security not enabled in Settings",
								Toast.LENGTH_SHORT).show();
					} else {
						// Runs on every fingerprint start, generating a key under the same alias
						// each time before initCipher loads it.
						createFingerprintKey();
						// When initCipher returns false, no authentication is started and the
						// prompt stays on screen.
						if(initCipher()){
							FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

							FingerprintAuthHandler handler = new FingerprintAuthHandler(PinLock.this);
							handler.startAuthentication(fingerprintManager, cryptoObject,mode,new FingerprintAuthHandler.UnlockListener() {
								@Override
								public void onUnlocked() {
									unlocked=true;
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Generates an AES key under the alias "quantum" in the AndroidKeyStore, restricted to CBC
	 * with PKCS7 padding and usable only after user authentication. A failure to get the keystore
	 * is only printed, while failures to get the generator or generate the key become
	 * RuntimeExceptions.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	protected void createFingerprintKey() {
		System.out.println("sysout inside generate key");
		try {

			keyStore  = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}
		KeyGenerator keyGenerator;
		try {
			keyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException |
				NoSuchProviderException e) {
			throw new RuntimeException("Failed to get KeyGenerator instance", e);
		}
		try {
			keyStore.load(null);
			// The alias, block mode and padding here must match what initCipher requests, or the
			// cipher cannot be initialised with this key.
			keyGenerator.init(new KeyGenParameterSpec.Builder("quantum",
					KeyProperties.PURPOSE_ENCRYPT |
							KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(
							KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException |
				InvalidAlgorithmParameterException
				| CertificateException | IOException exc) {
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Builds an AES/CBC/PKCS7Padding cipher and initialises it for encryption with the "quantum"
	 * key, returning true when ready. KeyPermanentlyInvalidatedException is a subclass of
	 * InvalidKeyException, so it returns false as well, while keystore, certificate and I/O errors
	 * are rethrown.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean initCipher() {
		try {
			cipher = Cipher.getInstance(
					KeyProperties.KEY_ALGORITHM_AES + "/"
							+ KeyProperties.BLOCK_MODE_CBC + "/"
							+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException |
				NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			keyStore.load(null);
			// Passing null as the password is the normal way to read an AndroidKeyStore key, which
			// has no password.
			SecretKey key = (SecretKey) keyStore.getKey("quantum",
					null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (KeyStoreException | CertificateException
				| UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		} catch (InvalidKeyException e) {
			// Returning false here makes startFingerprintAuth skip authentication instead of
			// crashing.
			e.printStackTrace();
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Only request code 100 is looked at, and a grant is only logged; the screen is not rebuilt
	 * after the answer.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		System.out.println("<<<< on permission result");


		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An empty result array means the request was cancelled, so its first element is read only
		// after the length check.
		switch (requestCode) {
			case 100:

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					System.out.println("PinLock.doMediaTracker main permissionCheckValue");
				}
		}
	}




	/**
	 * Exit-time setting 6 clears the stored screen status, and settings 1 through 5 store the
	 * current time in milliseconds, for example 5 stores System.currentTimeMillis(). Any other
	 * value changes nothing.
	 */
	private void recordUnlockTime() {
		if(prefs.getExitTime()==6) {
			prefs.setScreenStatus(false);
		}
		else if(prefs.getExitTime()==5||prefs.getExitTime()==4||prefs.getExitTime()==3||prefs.getExitTime()==2||prefs.getExitTime()==1){
			// One value read per comparison; all of 1 to 5 take this same path.
			System.out.println("ding check check PIN 0 "+prefs.getExitTime());
			prefs.setExitTimeMillis(System.currentTimeMillis());
		}
		else{
			// The value is read and discarded, so no preference changes for other exit-time
			// settings.
			prefs.getExitTime();
		}
	}
}
