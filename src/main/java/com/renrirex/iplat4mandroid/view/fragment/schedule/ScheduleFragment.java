/*
 * Shows a month calendar of schedules, keeps them in a local SQLite cache, and switches months
 * with animated grid swaps. On start, the fragment reads the user's cached server time and
 * requests only schedules changed since then, or since three months back when none is cached. The
 * reply is written into the SCHEDULE and Attachments tables, and the calendar grid is rebuilt from
 * them. The reply's server time is then stored for the next request. A progress dialog covers each
 * load and month change. The message handler closes it, and stopping the fragment closes it too.
 */
package com.renrirex.iplat4mandroid.view.fragment.schedule;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.Global.CalendarView;
import com.renrirex.iplat4mandroid.view.Global.Constants;
import com.renrirex.iplat4mandroid.view.Global.DBHelper;
import com.renrirex.iplat4mandroid.view.beans.Schedule;
import com.renrirex.iplat4mandroid.view.fragment.MessagesFragment;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiHttpAgent;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens both for clicks on the month buttons and for gestures forwarded from the grid's touch
 * events. A left fling hands control to the parent fragment.
 */
public class ScheduleFragment extends Fragment implements
		GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener {
	
	public final static String TAG = "ScheduleFragment";
	
    ViewFlipper flipper = null;
	GridView gridView = null;

	protected static final int TASK_LOOP_COMPLETE = 0;
	
	/**
	 * Server time from the latest reply. It is written into every inserted SCHEDULE row and then
	 * saved as the user's cached time.
	 */
	private String lastestTime = "";
	DBHelper dbHelper = null;
	private String serverTime = "";// 保存最近的ServerTime
	private boolean empIdServerTimeExist = false;// 数据库中是否已存该员工ID的ServerTime

	TextView tv_topdate;
	private PopupWindow pw = null;
	private Handler handler = new Handler();
	/**
	 * Month offset from today's month that the grid currently shows. It is static, so all
	 * instances share it, and onStart resets it to 0.
	 */
	private static int jumpMonth = 0;
	private static int jumpYear = 0;

	/**
	 * Today's date, fixed when initData runs. Every CalendarView is built from these values plus
	 * the jump offsets.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String empId = "";
	private CalendarView calV = null;
	
	private boolean mIsOnStop = false; //fragment是否暂停
	
	private ProgressDialog mRefreshDialog;
	private ProgressDialog pBar;

	/**
	 * sendEmptyMessage only sets what, and arg1 of an empty message is 0. So the switch on arg1
	 * still lands on TASK_LOOP_COMPLETE. The pBar field holds only the newest dialog, so only that
	 * one is cancelled.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:
				// 加载结束，关闭进度框
				if (pBar != null) {
					pBar.cancel();
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_schedule_calender, container, false);
	}

	/**
	 * Splits a formatted yyyy-MM-dd string, so a day part "05" parses to 5. Month comes out
	 * 1-based.
	 */
	public void initData() {
		Date date = new Date();
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		String str_nowDate = sdf.format(date);
		String str_year = str_nowDate.split("-")[0];
		String str_month = str_nowDate.split("-")[1];
		String str_day = str_nowDate.split("-")[2];
		year_c = Integer.parseInt(str_year);
		month_c =  Integer.parseInt(str_month);
		day_c = Integer.parseInt(str_day);
		// Built on the application context, so the helper does not hold on to the activity.
		dbHelper = new DBHelper(getActivity().getApplicationContext());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must come before initView, which needs the date fields and dbHelper.
		initData();
		initView(view);
	}


    /**
     * Order matters here. The gesture detector must exist before the grid forwards touches to it.
     * calV must exist before the header reads its year and month. addGridView must run before
     * gridView is used. This first grid gets no item-click listener; one is added after data loads
     * or the month changes.
     */
    public void initView(View view){
    	Constants.activityList.add(getActivity());
    	View btn_lastmonth = view.findViewById(R.id.btn_lastmonth);
    	btn_lastmonth.setOnClickListener(this);
    	View btn_nextmonth = view.findViewById(R.id.btn_nextmonth);
    	btn_nextmonth.setOnClickListener(this);
    	
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) view.findViewById(R.id.fliper_calendar);
    	flipper.removeAllViews();
		
    	try {
			// The last argument is true only here; every other CalendarView is built with false.
			calV = new CalendarView(this.getActivity(), getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,dbHelper,true);
			// 放置显示的月份和年
	        tv_topdate = (TextView) view.findViewById(R.id.tv_topdate);
			addTextToTopTextView(tv_topdate);
			//添加Gridview
			addGridView();

			gridView.setAdapter(calV);
			flipper.addView(gridView, 0);
			serverTime = getServerTime();
			Log.d("serverTime:", serverTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	@Override
	public void onClick(View v) {
		// Each button shows the dialog, then changes month 500 ms later on the main handler. It
		// then posts TASK_LOOP_COMPLETE to close the dialog. An exception skips that message and
		// leaves the dialog up.
		switch (v.getId()) {
			case R.id.btn_lastmonth:
				// 上个月的逻辑
				this.startLoadDatas();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							getlastmonth(0);

							messageListener
									.sendEmptyMessage(TASK_LOOP_COMPLETE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);

				break;
			case R.id.btn_nextmonth:
				// 下个月的逻辑
				this.startLoadDatas();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							getnextmonth(0);

							messageListener
									.sendEmptyMessage(TASK_LOOP_COMPLETE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);

				break;
			default:
				break;
		}
	}
	

    @Override
	public void onStart() {
        super.onStart();
        mIsOnStop = false;
    	// Going back to offset 0 means every restart shows the current month again.
    	jumpMonth = 0;
	    jumpYear = 0;
		try { 
			calV = new CalendarView(this.getActivity(), getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,dbHelper,false); 
			addTextToTopTextView(tv_topdate);
			serverTime = getServerTime();
			Log.d("serverTime:", serverTime);
			// getServerTime must run before loadData. It sets empIdServerTimeExist, which
			// updateServerTime later uses to pick update or insert.
			loadData();//获取日程数据
		} catch (Exception e) { 
			e.printStackTrace();
		}
    }
    
    @Override
	public void onStop() {
        super.onStop();
        mIsOnStop = true;
        // Any reply that arrives after this is ignored, because loadData_success checks mIsOnStop.
        if (pBar != null) {
        	pBar.cancel();
        }
        
        // fragment暂停时关闭所有连接
        OkHttpClient okHttpClient = EiHttpAgent.getOkHttpClient();
        // cancelAll on the dispatcher cancels every queued and running call of this shared client,
        // not only this fragment's calls.
        if (okHttpClient != null) {
        	okHttpClient.dispatcher().cancelAll();
        }
    }
    
    public void loadTodaysSchedule() {

		dbHelper.getWritableDatabase();
		List<Schedule> scheduleList = CalendarView.getSelectedDateSchedule(
				year_c+"", month_c+"", day_c+"");
		if (scheduleList != null && scheduleList.size() > 0) {
			String str_day = day_c + "";
			String str_month = month_c + "";
			
			// Pads to two digits for the day view, so month 3 becomes "03" and day 7 becomes "07".
			if (("" + month_c).length() < 2) {
				str_month = "0" + str_month;
				
			}
			if (("" + day_c).length() < 2) {
				str_day = "0" + day_c;
			}
			if (str_day.length() < 2) {
				str_month = "0" + str_month;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("year", year_c + "");
			bundle.putSerializable("month", str_month);
			bundle.putSerializable("day", str_day);
			bundle.putSerializable("scheduleList", (Serializable) scheduleList);
			UIHelper.showSchedulesInOneDay(getActivity(), bundle);
			
		} else {
			Toast.makeText(getActivity(), "今天无日程安排。", Toast.LENGTH_SHORT).show();
		}
	}

	/*初始化日程数据操作*/
	private void refreshAllSchedule() throws Exception {

		/*清空所有已存日程*/
		clearAllSchedule();

		/*重新加载日程数据*/
		jumpMonth = 0;
		jumpYear = 0;

		// clearAllSchedule has just reset the flag and emptied UserServertime. So getServerTime
		// finds no row, and the load that follows starts from three months back and inserts a
		// fresh server-time row.
		calV = new CalendarView(this.getActivity(), getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,dbHelper,false);
		addTextToTopTextView(tv_topdate);

		serverTime = getServerTime();
		Log.d("serverTime:", serverTime);
		loadData();//获取日程数据

	}

	/*清空本地数据库中所有日程*/
	private void clearAllSchedule() {

		// Resets the in-memory cache markers together with the tables, so that later loads match
		// the emptied database.
		serverTime = "";// 保存最近的ServerTime
		empIdServerTimeExist = false;

		jumpYear = 0;
		jumpMonth = 0;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("SCHEDULE", null, null);//清空所有日程数据
		db.delete("Attachments", null, null);//清空所有日程附件数据
		db.delete("UserServertime", null, null);//清空所有用户最新缓存时间
		db.close();

	}


	/*读取当前用户本地缓存的ServerTime*/
	private String getServerTime() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "";
		String currentUserId = "";
		// The first lookup caches the session's user id in Constants.currentUserId, and later
		// calls reuse it.
		if ("".equals(Constants.currentUserId)) {
			currentUserId = UserSession.getUserSession().getUserId();
			Constants.currentUserId = currentUserId;
		} else {
			currentUserId = Constants.currentUserId;
		}
		//获取用户本地数据缓存时间
        sql = "select t.* from UserServertime t where t.UserID=? ";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(currentUserId)});
		// When no row matches, serverTime keeps whatever value it had before; only the flag
		// becomes false.
		if (cursor.moveToFirst()) {
			serverTime = cursor.getString(cursor
					.getColumnIndex("ServerTime"));
			empIdServerTimeExist = true;
		} else {
			empIdServerTimeExist = false;
		}
		cursor.close();
		db.close();
		return serverTime;
	}

	/**
	 * 创建日历网格
	 *
	 */
	
	private void addGridView() {

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int display_width = display.getWidth();
		int display_height = display.getHeight();
		
		gridView = new GridView(getActivity());
		gridView.setNumColumns(7); //7天一行
		// Integer division, so a 1080-pixel-wide display gives columns of 154 pixels.
		gridView.setColumnWidth((int)(display_width/7)); //每列的宽度
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		// Sends the grid's touches to the gesture detector, so onFling can see horizontal swipes
		// over the calendar.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	    	}
		});
		gridView.setLayoutParams(params);
		
	}

	/**
	 * 添加头部的年份和月份
	 *
	 * @param view
	 */
	private void addTextToTopTextView(TextView view) {
		// Produces the year, then 年, the month, then 月 and a tab. The values come from calV, so
		// calV must already be built for the wanted month.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}


	private void loadData() {
	    
		empId = ""; 
		// Uses the same rule as getServerTime: the cached user id if set, otherwise the session's.
		if ("".equals(Constants.currentUserId)) {
			empId = UserSession.getUserSession().getUserId();
		} else {
			empId = Constants.currentUserId; 
		}
		
		String servertime_param = "";
		
		String url = getResources().getString(R.string.urlforschedulelist);
		// The {empid} placeholder in the configured URL is replaced with the user id. The regex
		// escapes the braces.
		url = url.replaceAll("\\{empid\\}", empId);
		
		
		// The space between date and time is sent as %20, so a time like "yyyy-MM-dd HH:mm:ss"
		// stays one query value.
		if (serverTime != null && !"".equals(serverTime)) {
			servertime_param = "&startTime=" + serverTime.replaceAll(" ", "%20");
		} else {
			
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// 无缓存时间时取三个月前
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// With no cached time, the request asks for changes from three months before now.
			calendar.add(Calendar.MONTH, -3);
			
			String ts = sdf.format(calendar.getTime());
			servertime_param = "&startTime=" + ts.replaceAll(" ", "%20");
		}

		url += servertime_param;
		// Builds the request envelope by string concatenation. The full target URL goes in
		// urlAddress, and the request type is get.
		String param = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"false\",\"urlAddress\":\""+ url +"\"},\"data\":{}}";
		startLoadDatas();
		// The method name passed here matches loadData_success, the public handler below that
		// takes the reply string.
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(param, this, "loadData_success");
		
	}

	public void loadData_success(String retVal) throws Exception  {
		// After onStop, the reply is dropped without writing to the database or touching the
		// views.
		if (mIsOnStop) return;
		//调用服务返回的结果
		String json_string = retVal;
		Log.i(TAG, "json_string = " + json_string);
		
		// Runs before fillScheduleToCalendar so that the rebuilt grid reads the stored rows.
		getScheduleDataToDB(json_string);
		

		fillScheduleToCalendar();
		
		messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
	}
	
	
	/**
	 * Uses the current jumpMonth, so the grid stays on the month being shown. Clearing the flipper
	 * and adding the grid back leaves it with exactly one child.
	 */
	private void fillScheduleToCalendar() throws Exception { 
		calV = new CalendarView(this.getActivity(), getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,dbHelper,false);
		addOnItemClickListener();
		gridView.setAdapter(calV);
		flipper.removeAllViews();
		flipper.addView(gridView, 0);

	}
	
	//为view添加item click监听事件
	private void addOnItemClickListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				String scheduleDay = "";
				String scheduleYear = "";
				String scheduleMonth = "";
				List<Schedule> scheduleList;// 存放一天的日程安排
				
				// Taps outside the start-to-end position range returned by calV are ignored.
				if (startPosition <= position && position <= endPosition) {
					// Keeps the text before the first dot of the item's date as the day.
					scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; // 点击项对应的日
					scheduleYear = calV.getShowYear();
					scheduleMonth = calV.getShowMonth();
					
					// A day with schedules opens the list for that day. An empty day opens the
					// new-schedule screen with the same padded date.
					scheduleList = CalendarView.getSelectedDateSchedule(scheduleYear, scheduleMonth, scheduleDay);
					if (scheduleList != null && scheduleList.size() > 0) {
						String str_day = scheduleDay;
						String str_month = scheduleMonth;

						if (scheduleMonth.length() < 2) {
							str_month = "0" + str_month;
						}
						if (scheduleDay.length() < 2) {
							str_day = "0" + scheduleDay;
						}
						Bundle bundle  = new Bundle();
						bundle.putSerializable("year", scheduleYear);
						bundle.putSerializable("month", str_month);
						bundle.putSerializable("day", str_day);
						bundle.putSerializable("scheduleList", (Serializable) scheduleList);
						UIHelper.showSchedulesInOneDay(getActivity(), bundle);
						
					} else {
						Log.d("可以添加日程", scheduleYear + "-" +   scheduleMonth + "-" + scheduleDay);
						String str_day = scheduleDay;
						String str_month = scheduleMonth;

						if (scheduleMonth.length() < 2) {
							str_month = "0" + str_month;
						}
						if (scheduleDay.length() < 2) {
							str_day = "0" + scheduleDay;
						}
						Bundle bundle  = new Bundle();
						bundle.putSerializable("year", scheduleYear);
						bundle.putSerializable("month", str_month);
						bundle.putSerializable("day", str_day);
						UIHelper.showNewSchedule(getActivity(), bundle);
					}
				}
			}

		});

	}

	
	private void getScheduleDataToDB(String json_string) {
		try {
			JSONArray schedules = null;
			System.out.println(json_string);
			JSONObject jsonObj = new JSONObject(json_string);
			
			// A status that does not match the success string shows a toast and returns. Nothing
			// is written and the cached time stays unchanged.
			if (!jsonObj.getString("status").equals(
					getResources().getString(R.string.success))) {
				// 获取日程数据失败
				Toast.makeText(getActivity(), "获取日程数据失败，请稍后再试。", Toast.LENGTH_LONG).show();
				return;
			}
			
			JSONObject body = jsonObj.getJSONObject("data");
			// 获取到的数据 取出最近更新时间
			lastestTime = body.getString("serverTime");
			// The new server time is stored only after every record is processed, so if a record
			// throws, the next request starts again from the previous time.

			schedules = (JSONArray) body.getJSONArray("data");
			// A reply with an empty data array still reaches updateServerTime, so the cached time
			// moves forward.
			for (int i = 0; i < schedules.length(); i++) {
				JSONObject schedule = schedules.getJSONObject(i);
				String indicator = schedule.getString("state");
				// State "1" means add or change. A record whose guid is already stored is deleted,
				// along with its attachments, and inserted again. Any other state only deletes.
				if (indicator.equals("1")) {
					// 判断插入还是更新
					if (!checkAvaliable(schedule)) {
						// insert
						insertData(schedule);
					} else {
						// update
						deleteData(schedule);
						insertData(schedule);
					}
				} else {
					// delete
					deleteData(schedule);
				}
			}
			updateServerTime();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//判断表中是否有该数据
	private boolean checkAvaliable(JSONObject schedule) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select t.id from SCHEDULE t where t.guid = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {schedule.getString("guid")});
		// Checks only whether a row with this guid exists.
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}
	
	private void deleteData(JSONObject schedule) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select t.id from SCHEDULE t where t.guid = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {schedule.getString("guid")});
		cursor.moveToFirst();
		// Removes every row with the guid. Repeated schedules store one row per occurrence under
		// the same guid, so one delete clears the whole series.
		while (!cursor.isAfterLast()) {
			int rowid = cursor.getInt(cursor.getColumnIndex("id"));
			
			//删除附件表
			String sql_schedule = "delete from Attachments where SCH_id =" + rowid;
			db.execSQL(sql_schedule);
			
			//删除日程表
			String sql_attachments = "delete from SCHEDULE where id =" + rowid;
			db.execSQL(sql_attachments);
			
			cursor.moveToNext();
		} ;
		cursor.close();
		db.close();
	}
	
	private void insertData(JSONObject schedule) throws Exception {
		
		// Only repeatType "4" (monthly) and "3" (weekly) expand into several rows. Every other
		// value, or a missing key, inserts a single row.
		if (schedule.has("repeatType")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			SimpleDateFormat format_new = new SimpleDateFormat("yyyy-MM-dd");
			 
			
			Calendar startTimecal = Calendar.getInstance();
			Calendar endTimecal = Calendar.getInstance();
			Calendar compareCal = Calendar.getInstance();
			if (schedule.getString("repeatType").equals("4")){
				// 每月重复，插入到当年年底
				Date startTime = format.parse(schedule.getString("startTime"));
				Date endTime = format.parse(schedule.getString("endTime"));
				// Month index 11 is December, because Calendar months are zero-based. Only the
				// date fields are set, so the limit keeps the current time of day.
				compareCal.set(Integer.parseInt(format_new.format(startTime).split("-")[0]),11,31);
				Date compareTime = compareCal.getTime();
				final Date firstStart = startTime;
				final Date firstEnd = endTime;
				int monthCount = 0;
				// The do-while always inserts the first occurrence. It keeps going only while both
				// the next start and the next end are on or before the limit.
				do {
					
					long rowId = insertSchedule(schedule);
					
					insertAttachemt(rowId, schedule);
					
					monthCount++;
					startTimecal.setTime(firstStart);
					// Each occurrence is counted from the first one, so a day clamped in a short
					// month (31 becomes 28 or 29 in February) does not carry over to later months.
					startTimecal.add(Calendar.MONTH, monthCount);
					endTimecal.setTime(firstEnd);
					endTimecal.add(Calendar.MONTH, monthCount);
					startTime = startTimecal.getTime();
					endTime = endTimecal.getTime();
					
					// Changes the JSON object in place, so the next insert reads the shifted
					// times. After the loop, the object holds the first time past the limit.
					schedule.put("startTime", format.format(startTime));
					schedule.put("endTime", format.format(endTime));
				}while(startTime.compareTo(compareTime) <=0 && endTime.compareTo(compareTime) <=0);
			} else if (schedule.getString("repeatType").equals("3")) {
				// 每周重复，插入到当年年底
				Date startTime = format.parse(schedule.getString("startTime"));
				Date endTime = format.parse(schedule.getString("endTime"));
				compareCal.set(Integer.parseInt(format_new.format(startTime).split("-")[0]),11,31);
				Date compareTime = compareCal.getTime();
				// Example: a start on December 20 inserts that date and December 27. The next
				// start, January 3, is past the limit, so the loop stops after two rows.
				do {
					
					long rowId = insertSchedule(schedule);
					
					insertAttachemt(rowId, schedule);
					
					startTimecal.setTime(startTime);
					startTimecal.add(Calendar.DAY_OF_MONTH, 7);
					endTimecal.setTime(endTime);
					endTimecal.add(Calendar.DAY_OF_MONTH, 7);
					startTime = startTimecal.getTime();
					endTime = endTimecal.getTime();
					
					schedule.put("startTime", format.format(startTime));
					schedule.put("endTime", format.format(endTime));
				}while(startTime.compareTo(compareTime) <=0 && endTime.compareTo(compareTime) <=0);
						
				
			} else {
				long rowId = insertSchedule(schedule);
				insertAttachemt(rowId, schedule);
			}
			
		
		} else {
			long rowId = insertSchedule(schedule);
			insertAttachemt(rowId, schedule);
		}
		
	}
	
	/**
	 * Reads the key spelled "attachemnts". Each attachment becomes one row linked to the schedule
	 * row by SCH_id. All five attachment fields are required, because getString throws on a
	 * missing key.
	 */
	private void insertAttachemt(long rowId , JSONObject schedule) throws Exception {
		JSONArray attachments = null;
		if (schedule.has("attachemnts")) {
			
			attachments = (JSONArray) schedule.getJSONArray("attachemnts");

			for (int j = 0; j < attachments.length(); j++) {
				JSONObject attachment = attachments.getJSONObject(j);
				// 插入
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("SCH_id", rowId);
				values.put("attachmentSize",
						attachment.getString("attachmentSize"));
				values.put("attachmentUrl",
						attachment.getString("attachmentUrl"));
				values.put("attachmentType",
						attachment.getString("attachmentType"));
				values.put("attachmentName",
						attachment.getString("attachmentName"));
				values.put("attachmentGuid",
						attachment.getString("attachmentGuid"));
				db.insert("Attachments", null, values);
				values.clear();
				values = null;
				db.close();
			}

		}
	}
	
	/**
	 * Optional JSON keys are stored only when present, but guid, title, startTime and owner are
	 * required. The returned row id links the attachments to this row. SQLiteDatabase.insert
	 * returns -1 on failure.
	 */
	private long insertSchedule(JSONObject schedule) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("Guid", schedule.getString("guid"));
		values.put("Title", schedule.getString("title"));
		if (schedule.has("where")) {
			values.put("Venue", schedule.getString("where"));

		}
		if (schedule.has("isAllday")) {
			values.put("IsAllday", schedule.getString("isAllday"));
			
		}
		values.put("StartTime", schedule.getString("startTime"));

		if (schedule.has("endTime")) {
			values.put("EndTime", schedule.getString("endTime"));
		}
		// For an all-day schedule, EndTime is cut to its first 10 characters, so "yyyy-MM-dd
		// HH:mm" keeps only the date. This needs endTime present, or getString throws.
		if (schedule.optString("isAllday").equalsIgnoreCase("Y")) {// 全天日程只保留结束日期
			values.put("EndTime", schedule.getString("endTime")
					.substring(0, 10));
		}
		values.put("Owner", schedule.getString("owner"));

		if (schedule.has("memo")) {
			values.put("Memo", schedule.getString("memo"));
		}

		if (schedule.has("module")) {
			values.put("Module", schedule.getString("module"));
		} else {
			// Module is always written, as an empty string when the key is absent.
			values.put("Module", "");
		}
		if (schedule.has("resource")) {
			values.put("Resource", schedule.getString("resource"));
		}
		// Every row in a batch gets the same reply server time.
		values.put("ServerTime", lastestTime);
		if (schedule.has("repeatType")) {
			values.put("RepeatType", schedule.getString("repeatType"));
		}
		final long rowid = db.insert("SCHEDULE", null, values);
		// 清空values
		values.clear();
		values = null;
		Log.d("===rowid======", rowid + "");
		db.close();
		
		return rowid;
	
	}

	/**
	 * Unlike getServerTime, this resolves the user id without caching it into Constants.
	 */
	private void updateServerTime() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = null;
        String currentUserId = "";
		if ("".equals(Constants.currentUserId)) {
			currentUserId = UserSession.getUserSession().getUserId();
		} else {
			currentUserId = Constants.currentUserId;
		}
        values = new ContentValues();
        // The choice follows the flag set by the last getServerTime. If that call found no row, a
        // new row is inserted; otherwise the existing row is updated.
        if (empIdServerTimeExist) {
        	//本地已存有ServerTime，执行更新操作
	        values.put("ServerTime", lastestTime);
	        db.update("UserServertime", values,
	        		 "UserID" + "= ? ",new String[] {currentUserId});
	        
	        System.out.println("Server Time updated:" + lastestTime);
        }
        else {
        	//本地未存有ServerTime，执行插入操作
	        values.put("UserID", currentUserId);
	        values.put("ServerTime", lastestTime);
	        db.insert("UserServertime", null, values);
        }
        values.clear();
        values = null;
		db.close();

	}
	
	/**
	 * Assigned in initView and used by both touch paths. A touch before initView would dereference
	 * null.
	 */
	GestureDetector gestureDetector = null;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only horizontal distance counts, with 240 pixels as the threshold. A swipe from x=800 to
	 * x=500 is 300, which is more than 240, so it switches away. The parent must be a
	 * MessagesFragment, or the casts throw.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//e1.getX() 滑动起始点
		//e2.getX() 滑动终点点
		if (e1.getX() - e2.getX() > 240) {
			// 由右向左滑动，切换到待办
			((MessagesFragment) this.getParentFragment()).getTodoTB().setChecked(true);
			((MessagesFragment) this.getParentFragment()).getTodoTB().callOnClick();
			((MessagesFragment) this.getParentFragment()).setContentFragment(2);
			// Checks and clicks the parent's to-do toggle, then shows content fragment 2.
			return true;
		} else if (e1.getX() - e2.getX() < -240) {
			// A right swipe past the threshold is consumed but does nothing.
			return true;
		}
		return false;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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

	/**
	 * Reached only where this fragment is registered as a touch listener; the grid uses its own
	 * forwarding listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * gvFlag is 0 from both callers, so the new grid goes in at index 1 next to the one shown.
	 */
	private void getnextmonth(int gvFlag) throws Exception {
		addGridView();
		jumpMonth++; //下一个月
		
		calV = new CalendarView(getActivity(), ScheduleFragment.this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,dbHelper,false);
		gridView.setAdapter(calV);
		addOnItemClickListener();
		addTextToTopTextView(tv_topdate);
		// The flipper holds [old, new], showNext shows the new grid, and removing index 0 leaves
		// it with one child again.
		flipper.addView(gridView, gvFlag+1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}
	
	private void getlastmonth(int gvFlag) throws Exception {
		addGridView();
		jumpMonth--; // 上一个月
		
		calV = new CalendarView(getActivity(), getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,dbHelper,false);
		gridView.setAdapter(calV);
		addOnItemClickListener();
		addTextToTopTextView(tv_topdate);
		
		flipper.addView(gridView, gvFlag+1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_right_out));
		
		// With two children, showPrevious wraps from index 0 to index 1, which is the new grid. So
		// both directions end on the grid just added.
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}
	
	/**
	 * Shows an indeterminate dialog that a tap outside can close. The loading code closes it
	 * through messageListener.
	 */
	private void startLoadDatas() {
	
		pBar = ProgressDialog.show(ScheduleFragment.this.getContext(), null,
			"加载中...", true, false);
		pBar.setCanceledOnTouchOutside(true);
		Getdata datas = new Getdata();
		Thread mthread = new Thread(datas);
		mthread.start();
	}
	
	private class Getdata implements Runnable {

		@Override
		public void run() {
		}
	}

}
