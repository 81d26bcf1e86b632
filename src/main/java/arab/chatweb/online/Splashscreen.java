/*
 * Runs the launch screen. onCreate sets the layout and starts the logo animations, which then call
 * checkFirstLaunch. On first run, an Arabic terms dialog must be accepted before
 * startDelayedNavigation is reached, and declining closes the screen. startDelayedNavigation waits
 * on its own thread, then opens the fingerprint screen, the main screen or the welcome screen.
 * onDestroy interrupts that thread through the shared startupThread field.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.login.UserPrefs;
import arab.chatweb.online.users.FingerprintActivity;

public class Splashscreen extends Activity {

	/**
	 * Only startDelayedNavigation sets this field. onDestroy checks it for null because the user
	 * may leave while the terms dialog is still open.
	 */
	Thread startupThread;

	private void startAnimations() {

		Animation logoSlideDown = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_anim);
		logoSlideDown.reset();
		LinearLayout logoBackGround = findViewById(R.id.app_icon_layout);
		logoBackGround.clearAnimation();
		logoBackGround.startAnimation(logoSlideDown);
		Animation logoSplashFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.fade_in_anim);
		logoSplashFadeIn.reset();
		ImageView logoImage = findViewById(R.id.app_icon);
		logoImage.clearAnimation();
		logoImage.startAnimation(logoSplashFadeIn);
		// The check runs right after both animations start, so the terms dialog appears while they
		// play.
		checkFirstLaunch();

	}

	private void checkFirstLaunch() {


		final SharedPreferences prefs = getSharedPreferences("MyAPP",Context.MODE_PRIVATE);
		// The stored value acts as a flag: -1 means the terms were accepted, and 0 (also the
		// default when the key is absent) shows the dialog. Any other value navigates without
		// asking.
		int appFirstTimeRun = prefs.getInt("app_first_time", 0);

		if (appFirstTimeRun == -1)
			startDelayedNavigation();
		else if(appFirstTimeRun == 0){
			AlertDialog.Builder alert = new AlertDialog.Builder(Splashscreen.this,R.style.AlertDialogCustom);
			alert.setTitle("شروط الاستخدام");
			// The dialog is not cancelable, so back or an outside tap cannot dismiss it, and one
			// of the two buttons must be pressed.
			alert.setCancelable(false);
			alert.setIcon(R.mipmap.ic_launcher);
			String msg = "<p><b>بإستخدامك لتطبيق دردشاتي للتعارف والدردشة فانت موافق على هذه الشروط:</b></p><p>ان لا تسئ استخدام التطبيق وان لا تتعدى على شروط الاستخدام باي حال من الاحوال، كما انك موافق على ان جيلك الحالي هو فوق 18 عام .<br>في حالة قمت بوضع صورة غير اخلاقية او دعوة لامور غير اخلاقية ، فسوف يتم حجب حسابك بشكل نهائي ، وفي حالات اخرى سيتم حجبك من التسجيل او استخدام التطبيق عبر جهازك بشكل نهائي .";
			Spanned htmlAsSpanned = Html.fromHtml(msg);
			alert.setMessage(htmlAsSpanned);
			alert.setPositiveButton("موافق",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Storing -1 makes later launches skip the dialog and go straight to
							// startDelayedNavigation.
							prefs.edit().putInt("app_first_time",-1).apply();
							startDelayedNavigation();
						}
					});
			alert.setNegativeButton("غير موافق",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Declining closes the splash screen without saving anything, so the
							// dialog shows again on the next launch.
							finish();
						}
					});
			alert.show();
		}
		else{
			startDelayedNavigation();
		}

	}

	public Boolean isFingerprintLocked(){
		UserPrefs userPrefs = new UserPrefs(this);
		return userPrefs.isFingerprintEnabled();
	}

	public Boolean hasSavedUser(){
		UserPrefs userPrefs = new UserPrefs(this);
		// Only a null name counts as no saved user; an empty string still returns true.
		if(userPrefs.getUserName() == null){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Sleeps 35 steps of 100 ms (3500 ms) on a background thread, then picks one destination: the
	 * fingerprint lock takes priority over a saved user. An interrupt (onDestroy, when the screen
	 * was left) ends the thread without opening anything.
	 */
	public void startDelayedNavigation(){
		startupThread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				while (waited < 3500) {
					try {
						Thread.sleep(100);

					} catch (InterruptedException e) {
						return;
					}
					waited += 100;
				}

				// These checks and startActivity run on the worker thread, not the main thread.
				if(isFingerprintLocked()){
					Intent startFingerPrint = new Intent(Splashscreen.this,
							FingerprintActivity.class);
					startFingerPrint.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(startFingerPrint);
					finish();
				}else if(hasSavedUser()){
					Intent startMainActivty = new Intent(Splashscreen.this,
							MainActivity.class);
					startMainActivty.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(startMainActivty);
					finish();
				}else {
					Intent startWelComeUser = new Intent(Splashscreen.this,
							WelcomeUsers.class);
					startWelComeUser.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(startWelComeUser);
					finish();
				}
			}
		};
		startupThread.start();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Asks for a 32-bit RGBA window surface, set once the window is attached.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);    
		startAnimations();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (startupThread != null) {
			startupThread.interrupt();
		}

	}
	
	

}
