/*
 * Copies schedule entries from a remote service into the device calendar provider and adds a
 * 30-minute reminder to each new event. startTimerTask runs Timmer on the Timer thread, and Timmer
 * enters the endless loop in syncCalendar. Each pass calls checkGoogleSync, which needs a user
 * session and stores the first calendar's _id in calId, and then calls callServiceSync.
 * callServiceSync hands the reply straight to setSync, while callService passes the method name
 * "callBack", which forwards to setSync. setSync writes calId into every event, so a check must
 * succeed before it runs.
 */
package com.renrirex.iplat4mandroid.calendarsync;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @function 用于实现日程同步功能
 */
public class CalendarSync {
	/**
	 * Used for provider queries and Toasts; showMsgOnUiThread casts it to Activity, so that method
	 * needs an Activity here.
	 */
	private Context context;
	private Timer timer;

	private final static String TAG = "CalendarSync";
	private final static String NOTIFICATION_CALENDAR_SYNC_FAILED = "当前网络状况不佳！请稍候再试！";
	private final static String NOTIFICATION_CALENDAR_SYNC_SUCCEED_ZERO = "当前日程信息已是最新";
	// 是否同步日程信息的状态
	private final static int CALENDAR_SYNC_SUCCEED = 1;
	private final static int CALENDAR_SYNC_NETWORK_CONNECTION_FAILED = 2;
	private final static int CALENDAR_SYNC_ACCOUNT_GET_FAILED = 3;
	private final static int CALENDAR_SYNC_CALLBACK_STATUS_NEGATIVE = 4;
	private final static int CALENDAR_SYNC_CATCH_EXCEPTION = 5;

	TextView textWait;

	/**
	 * Holds the _id of the first calendar row found by checkGoogleSync; setSync puts it in each
	 * event and in the duplicate query.
	 */
	String calId = "";

	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	static {
		// Build.VERSION.SDK is the API level as a string; from level 8 the provider authority is
		// com.android.calendar, below it the bare calendar authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}

	/**
	 * @function CalendarSync类的构造函数，对context和定时器的初始化
	 */
	public CalendarSync(Context ctx) {
		context = ctx;
		this.timer = new Timer();
	}

	/**
	 * @function 启动定时器
	 */
	public void startTimerTask() {
		Timmer timmer = new Timmer();
		// Starts with no delay and has a 30000 ms period. The first run stays inside the endless
		// loop in syncCalendar, and a Timer runs its tasks one at a time on one thread, so no
		// further run starts while it is there; the pacing comes from the loop's own sleep.
		this.timer.schedule(timmer, 0, 30000);
	}

	/**
	 * @function 调用日程同步服务
	 */
	public void syncCalendar() {
		// Only a pass whose calendar check succeeds calls the service and then sleeps 30 s; a
		// failing check is retried at once with no pause.
		while (true) {
			if (this.checkGoogleSync()) {
				this.callServiceSync();
				try {
					Log.v(TAG, "每隔30秒 更新一次日程");
					Thread.sleep(30000);
				} catch (InterruptedException ex) {
					Log.e(TAG, ex.getMessage());
				}
			}
		}
	}

	/**
	 * @function 判断是否同步了谷歌账户
	 */
	private boolean checkGoogleSync() {
		UserSession uss = UserSession.getUserSession();
		if (uss == null) {
			return false;
		}
		Cursor cal = context.getContentResolver().query(Uri.parse(calanderURL),
				null, null, null, null);
		if (cal == null) {
			return false;
		}

		int count = cal.getCount();
		// With several calendars only the first row is used; the cursor is closed on both the
		// found path and the empty path.
		if (count > 0) {
			cal.moveToFirst();
			calId = cal.getString(cal.getColumnIndex("_id"));
			cal.close();
			return true;
		}
		cal.close();
		return false;
	}

	/**
	 * @function 显示提示信息
	 */
	private void showToast(String toastStr) {
		Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the lastUpdateTime value for one month before now; Calendar.add clamps the day when
	 * that month is shorter, so a 31st becomes the last day of the previous month.
	 */
	private String getSyncDate() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.MONTH, -1);
		Date date_model = mCalendar.getTime();

		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int date = mCalendar.get(Calendar.DATE);

		// Date.setYear 需要的是年份减去1900
		date_model.setYear(year - 1900);
		date_model.setMonth(month);
		date_model.setDate(date);
		// hh is the 12-hour clock with no AM/PM field, and SSSSSS pads milliseconds to six digits,
		// so 15:04:05.123 formats as 03:04:05.000123, with three spaces after the date.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   hh:mm:ss.SSSSSS");
		String date1 = sDateFormat.format(date_model).toString();
		return date1;
	}

	/**
	 * @function 同步调用日程同步服务
	 */
	public void callServiceSync() {
		Log.v(TAG, "同步调用日程同步：CalendarSync callServiceSync");
		EiInfo questinfo = new EiInfo();
		questinfo.set("projectName", "spesmobile");
		questinfo.set("serviceName", "SMPOCalInfoMobileClient");
		questinfo.set("methodName", "getCalInfo");
		questinfo.set("lastUpdateTime ", this.getSyncDate());
		// getUserSession() is used without a check; in the timer path, checkGoogleSync has already
		// confirmed a session.
		questinfo.set("userid ", UserSession.getUserSession().getUserId());
		questinfo.set("parameter_compressdata", "true");
		questinfo.set("parameter_encryptdata", "true");
		try {
			if (EiService.getEiService().getAgent() != null) {
				Log.v(TAG, "EiService.getEiService().getAgent() != null");
				EiInfo outInfo = (EiInfo) EiService.getEiService().getAgent()
						.callSync(questinfo);
				setSync(outInfo);
			} else {
				Log.v(TAG,"EiService.getEiService().getAgent() 为 null");
			}
		} catch (Exception e) {
			// Failures from the call and from setSync end here; the message is logged only when it
			// is non-empty.
			String errMsg = e.getMessage();
			if (errMsg != null && !errMsg.equalsIgnoreCase("")) {
				Log.v(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * @function 异步调用日程同步服务
	 */
	public void callService() {
		// Builds the same request as callServiceSync, but the call has no try/catch, and the reply
		// reaches setSync through callBack.
		Log.v(TAG, "异步调用日程同步：CalendarSync callServiceAsync");
		EiInfo questinfo = new EiInfo();
		questinfo.set("projectName", "spesmobile");
		questinfo.set("serviceName", "SMPOCalInfoMobileClient");
		questinfo.set("methodName", "getCalInfo");
		questinfo.set("lastUpdateTime ", this.getSyncDate());
		questinfo.set("userid ", UserSession.getUserSession().getUserId());
		questinfo.set("parameter_compressdata", "true");
		questinfo.set("parameter_encryptdata", "true");
		if (EiService.getEiService().getAgent() != null) {
			Log.v(TAG, "EiService.getEiService().getAgent() != null");
			EiService.getEiService().getAgent()
					.callService(questinfo, this, "callBack");
		} else {
			Log.v(TAG,"EiService.getEiService().getAgent() 为 null");
		}
	}

	/**
	 * @function 异步调用的回调函数
	 */
	public void callBack(EiInfo inInfo) {
		Log.v(TAG, "CalendarSync callBack");
		setSync(inInfo);
	}
	
	/**
	 * @function同步更新日程
	 */
	private void setSync(EiInfo inInfo) {
		Log.v(TAG, "CalendarSync callBack -> setSync(info)");
		// -1 matches IPlat4MServiceStatus.FAILED, so the message is logged and no events are
		// written; any other status goes on to the result block.
		if (inInfo.getStatus() == -1) {
			Log.v(TAG, "inInfo.getStatus() = -1  :  " + inInfo.getMsg());
		} else {
			// One ContentValues is reused for every row; every key is set again before each
			// insert, so nothing carries over from the previous row.
			ContentValues event = new ContentValues();
			EiBlock block = inInfo.getBlock("result");

			Time tstart = new Time();
			Time tend = new Time();

			try {
				int calendarCount = block.getRowCount();

				// An empty result block writes nothing; if getBlock returns null, getRowCount
				// throws and control ends in the catch below.
				if (calendarCount == 0) {
					return;
				} else {
					for (int i = 0; i < calendarCount; i++) {
						event
								.put(CalendarContract.Events.TITLE, block
										.getCellStr(i, "title"));
						event.put(CalendarContract.Events.DESCRIPTION, block
								.getCellStr(i, "description"));
						event.put(CalendarContract.Events.EVENT_LOCATION, block
								.getCellStr(i, "eventLocation"));
						event.put(CalendarContract.Events.CALENDAR_ID, calId);
						
						// Date strings are cut at fixed positions from a yyyy-MM-dd HH:mm:ss
						// layout: 0–4 year, 5–7 month, 8–10 day, 11–13 hour, 14–16 minute and
						// 17–19 second. A shorter string throws, and the catch then stops all
						// remaining rows.
						int begin_second = Integer.parseInt(block.getCellStr(i,
								"dtstart").substring(17, 19));
						int end_second = Integer.parseInt(block.getCellStr(i,
								"dtend").substring(17, 19));
						int begin_minute = Integer.parseInt(block.getCellStr(i,
								"dtstart").substring(14, 16));
						int end_minute = Integer.parseInt(block.getCellStr(i,
								"dtend").substring(14, 16));
						int begin_hour = Integer.parseInt(block.getCellStr(i,
								"dtstart").substring(11, 13));
						int end_hour = Integer.parseInt(block.getCellStr(i,
								"dtend").substring(11, 13));
						int begin_day = Integer.parseInt(block.getCellStr(i,
								"dtstart").substring(8, 10));
						int end_day = Integer.parseInt(block.getCellStr(i,
								"dtend").substring(8, 10));
						// Minus one because Calendar and Time number months from 0, so "03"
						// becomes 2.
						int begin_month = Integer.parseInt(block.getCellStr(i,
								"dtstart").substring(5, 7)) - 1;
						int end_month = Integer.parseInt(block.getCellStr(i,
								"dtend").substring(5, 7)) - 1;
						int begin_year = Integer.parseInt(block.getCellStr(i,
								"dtstart").substring(0, 4));
						int end_year = Integer.parseInt(block.getCellStr(i,
								"dtend").substring(0, 4));

						Calendar mCalendar = Calendar.getInstance();

						// When the start and end fall on different days, the end day is moved one
						// later, so an event ending on day 5 gets end day 6; same-day events keep
						// their end as given.
						if (end_day - begin_day != 0
								|| begin_month - end_month != 0
								|| begin_year - end_year != 0) {
							end_day++;
							try {
								mCalendar.set(end_year, end_month, end_day);
							} catch (Exception ex) {
								if (end_month == 12) {
									end_year++;
									end_month = 0;
								} else {
									end_month++;
								}

								end_day = 1;
							}
						}

						tstart.set(begin_second, begin_minute, begin_hour,
								begin_day, begin_month, begin_year);
						tend.set(end_second, end_minute, end_hour, end_day,
								end_month, end_year);

						event.put(CalendarContract.Events.DTSTART, tstart.toMillis(true));
						event
								.put(CalendarContract.Events.DTEND, tend
										.toMillis(true));
						event.put(CalendarContract.Events.HAS_ALARM, 1); // 设置有闹钟提醒
						event.put(CalendarContract.Events.ALL_DAY, block
								.getCellStr(i, "isfull")); // 是否为全时日程

						// Checks for a duplicate by calendar, title and start in millis. Each
						// 30-second pass can receive entries that are already written, and a match
						// is skipped rather than inserted again; an entry whose other fields
						// changed is not updated.
						Cursor existing = context.getContentResolver().query(
								Uri.parse(calanderEventURL), new String[] { "_id" },
								CalendarContract.Events.CALENDAR_ID + "=? AND "
										+ CalendarContract.Events.TITLE + "=? AND "
										+ CalendarContract.Events.DTSTART + "=?",
								new String[] { calId, block.getCellStr(i, "title"),
										String.valueOf(tstart.toMillis(true)) }, null);
						boolean exists = existing != null && existing.getCount() > 0;
						if (existing != null) {
							existing.close();
						}
						if (exists) {
							continue;
						}

						// 将日程事件插入到calander事件表中
						Uri newEvent = context
								.getContentResolver()
								.insert(
										Uri.parse(calanderEventURL),
										event);
						// 事件提醒的设定
						long id = Long.parseLong(newEvent.getLastPathSegment());
						// The event id is the last path segment of the URI returned by insert; a
						// null URI or a non-numeric segment throws and ends the loop in the catch.
						ContentValues values = new ContentValues();
						values.put(CalendarContract.Reminders.EVENT_ID, id);
						// 提前30分钟有提醒
						values.put(CalendarContract.Reminders.MINUTES, 30);
						context
								.getContentResolver()
								.insert(
										Uri.parse(calanderRemiderURL),
										values);
					}
				}
			} catch (Exception e) {
				Log.v(TAG,
						"setSync Exception: "
								+ e.getMessage());
			}
		}
	}

	/**
	 * message 表示要显示的信息
	 */
	private void showMsgOnUiThread(final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	class Timmer extends TimerTask {

		@Override
		public void run() {
			// Gives the timer thread a Looper, and Looper.prepare throws if it is called twice on
			// one thread; Looper.loop is reached only if syncCalendar returns.
			Looper.prepare();
			Log.v(TAG, "Timmer");
			syncCalendar();
			Looper.loop();
		}

	}

}
