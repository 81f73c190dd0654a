/*
 * Activity shown with the loginpage layout. onCreate starts EiService when getEiService reports
 * none, stores the configured update URL on its intent, runs an update check and registers itself
 * with ExitApplication, which supplies the Activity context that class's first construction needs.
 * Back opens an exit dialog whose confirm button clears isMBSLoggedin, blanks the saved session
 * fields and the pending package name, then calls ExitApplication.exit. A left fling opens
 * ServiceConfigActivity, and tapping the unauthenticated-app text opens MainTabActivity.
 */
package com.renrirex.iplat4mandroid.ui.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;
import com.renrirex.iplat4mandroid.ui.activity.config.ServiceConfigActivity;
import com.renrirex.iplat4mlibrary.update.UpdateManager;

/**
 * Acts as its own gesture listener: onTouchEvent passes touches to the GestureDetector, and only
 * onFling reacts to them.
 */
public class Login extends FragmentActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	private static final String TAG = Login.class.getSimpleName();

	private static final int EXIT_CONFIRM_DLG = 0;

	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.loginpage);

		Button btnUnauthapp = (Button) findViewById(R.id.btn_unauthapp);

		// 设置未认证App文字的监听器.
		TextView tvUnauthapp = (TextView) findViewById(R.id.tv_unauthapp);

		tvUnauthapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, MainTabActivity.class);
				startActivity(intent);
			}

		});

		EiService eiService = EiService.getEiService();

		// The service is started only when EiService.getEiService returns null, so reopening this
		// screen while an instance exists does not start it again.
		if (null == eiService) {
			// runEIService
			startService(new Intent(this, EiService.class));
		}

		// The extra is set before the UpdateManager is built and run, so it is already on
		// getIntent() during update().
		getIntent().putExtra("updateURL",
				ConfigUtil.getConfiguration(this, R.string.UpdateURL));

		UpdateManager updateManager = new UpdateManager(this);
		updateManager.update();

		// 设置手势监听器
		detector = new GestureDetector(this);

		// If this is the first getInstance call, this activity becomes the context that
		// ExitApplication keeps for its whole life.
		ExitApplication.getInstance(Login.this).addActivity(this);

	}

	@Override
	public void onRestart() {

		super.onRestart();

	}

	/**
	 * Each time the activity stops, the stored package name of a pending activity start is
	 * blanked.
	 */
	public void onStop() {
		super.onStop();

		SharedPreferences userSessionPrefs = this.getSharedPreferences(
				"iplat4mandroid_userSession", 1);

		SharedPreferences.Editor prefsPrivateEditor = userSessionPrefs.edit();

		// 清除存储的待启动acitivity 名字
		SharedPreferences appPrefs = this.getSharedPreferences(
				"iplat4mandroid_appPackageName_toStartActivity", 0);
		SharedPreferences.Editor appPrefsEditor = appPrefs.edit();

		appPrefsEditor.putString("appPackageName_toStartActivity", "");
		appPrefsEditor.commit();

	}

	@Override
	protected void onDestroy() {

		Log.v("Login onDestroy", "Login onDestroy");

		super.onDestroy();

	}

	/**
	 * Only EXIT_CONFIRM_DLG builds a dialog; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case EXIT_CONFIRM_DLG: // 退出确认对话框
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.alert);
			builder.setMessage(R.string.exit_confirm_msg);
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// 退出app 前需清除用户登陆标志
							ExitApplication.isMBSLoggedin = false;

							SharedPreferences userSessionPrefs = Login.this
									.getSharedPreferences(
											"iplat4mandroid_userSession", 1);

							SharedPreferences.Editor prefsPrivateEditor = userSessionPrefs
									.edit();

							// The stored credentials and keys are overwritten with empty strings
							// rather than removed.
							prefsPrivateEditor.putString("userId", "");
							prefsPrivateEditor.putString("password", "");
							prefsPrivateEditor.putString("userName", "");
							prefsPrivateEditor.putString("userTokenId", "");
							prefsPrivateEditor.putString("encryptKey", "");
							prefsPrivateEditor.putString("encryptVector", "");
							prefsPrivateEditor.commit();

							// 清除存储的待启动acitivity 名字
							SharedPreferences appPrefs = Login.this
									.getSharedPreferences(
											"iplat4mandroid_appPackageName_toStartActivity",
											0);
							SharedPreferences.Editor appPrefsEditor = appPrefs.edit();

							appPrefsEditor
									.putString(
											"appPackageName_toStartActivity",
											"");
							// Both commits finish before exit because exit ends the process with
							// System.exit, and commit writes synchronously, so the cleared values
							// are saved first.
							appPrefsEditor.commit();

							// 结束所有Activity并退出进程
							ExitApplication.getInstance(Login.this).exit();
						}
					});
			// Cancel only closes the dialog.
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			dialog = builder.create();
			break;

		}
		return dialog;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean onKeyDown = false;
		// Only the first Back event is handled; repeats from a held key (repeat count above 0) and
		// all other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 返回
			showDialog(EXIT_CONFIRM_DLG);
			onKeyDown = true;
		}
		return onKeyDown;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touch events that no view consumed arrive here and go to the detector, which calls the
		// listener methods below.
		return detector.onTouchEvent(event);
	}

	// 向左滑动时打开服务配置页面
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) { 
		
		boolean onFling = false;
		
		// A fling counts when the finger ends more than 120 pixels left of where it started;
		// velocity is ignored. Example: going from 400 to 250 is 150 and opens the config screen,
		// while going from 400 to 300 is 100 and does nothing.
		if (e1.getX() - e2.getX() > 120) {
			Intent intent = new Intent(this, ServiceConfigActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			onFling = true;
		}
		
		return onFling;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
