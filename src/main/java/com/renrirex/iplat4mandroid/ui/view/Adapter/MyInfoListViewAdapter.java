/*
 * Backs a short settings-style list of text rows and turns a tap on the second row into a
 * refresh-frequency picker. Rows live in datas and are changed through addData, delData and
 * clearDatas; getView picks a layout by the row's position and binds its text. Tapping row 1 opens
 * a dialog with a wheel of five frequency labels and tracks the choice in mCurrentFrequency.
 * Confirming stores it in ExitApplication.globalCurrentFrequency, persists it in SharedPreferences
 * and rewrites the row label. Callers must call notifyDataSetChanged after the add and delete
 * methods, because only the dialog path does so itself.
 */
package com.renrirex.iplat4mandroid.ui.view.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.widget.ArrayWheelAdapter;
import com.renrirex.baowu_otp.util.wheel.OnWheelChangedListener;
import com.renrirex.baowu_otp.util.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义ListView的适配器
 * */
public class MyInfoListViewAdapter extends BaseAdapter {
    private final static String TAG = MyInfoListViewAdapter.class.getSimpleName();
    private List<String> datas = new ArrayList<String>();
    /**
     * Index into the five-entry frequency array built in the click handler; the wheel listener
     * writes it and the confirm button reads it.
     */
    private int mCurrentFrequency = 1;// 默认为第二项（每5分钟）
    private Context mContext;

    public MyInfoListViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addData(String strData) {
        // Null strings are dropped, so getView never binds a null row.
        if (strData != null) {
            datas.add(strData);
        }
    }

    public void delData(int index) {
        // An index at or past the end is ignored instead of throwing.
        if (datas.size() > 0 && index < datas.size()) {
            datas.remove(index);
        }

    }

    public void clearDatas() {
        if (datas.size() > 0) {
            datas.clear();
        }
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final int currentPosition = position;
        View view;
        // A fresh view is inflated on every call and convertView is not used, because the layout
        // depends on where the row sits. The first and last rows get the top and bottom layouts,
        // the rest get the middle one, and a list with one row gets the single layout. With three
        // rows, positions 0, 1 and 2 use top, middle and bottom.
        if (datas.size() > 1) {
            if (position == 0) {// top
                view = View.inflate(mContext, R.layout.myinfo_listview_item_top, null);
            } else if (position == (datas.size() - 1)) {// bottom
                view = View.inflate(mContext, R.layout.myinfo_listview_item_bottom, null);
            } else {// middle
                view = View.inflate(mContext, R.layout.myinfo_listview_item_middle, null);
            }
        } else {
            view = View.inflate(mContext, R.layout.myinfo_listview_item_single, null);
        }
        final TextView mTextView = (TextView) view.findViewById(R.id.title);
        mTextView.setText(datas.get(position));
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row at index 1 reacts to taps; on other rows the listener does nothing.
                if (currentPosition == 1) {// 任务刷新
                    View todoTaskPickerView = LayoutInflater
                            .from(mContext).inflate(R.layout.todotaskpicker, null);
                    todoTaskPickerView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    WheelView mWheelView = (WheelView) todoTaskPickerView
                            .findViewById(R.id.todotaskpicker_wheelview);
                    final String frequnencies[] = {
                            ExitApplication.STRING_TASK_UPDATE_FREQUENCY_NEVER,
                            ExitApplication.STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS,
                            ExitApplication.STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS,
                            ExitApplication.STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS,
                            ExitApplication.STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR};
                    // Three labels show at a time, and the ArrayWheelAdapter supplies them from
                    // frequnencies, so wheel indexes map one to one onto that array.
                    mWheelView.setVisibleItems(3);
                    mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                            frequnencies));
                    mWheelView.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                              int newValue) {
                            Log.v("oldValue: ", oldValue + " "
                                    + frequnencies[oldValue]);
                            mCurrentFrequency = newValue;
                            Log.v("newValue: ", newValue + " "
                                    + frequnencies[newValue]);
                        }
                    });
                    // Resetting from the global value each time the dialog opens drops any wheel
                    // movement left over from an earlier dialog that was cancelled. Cancelling
                    // leaves mCurrentFrequency changed but the global untouched.
                    mCurrentFrequency = ExitApplication.globalCurrentFrequency;
                    mWheelView.setCurrentItem(ExitApplication.globalCurrentFrequency);
                    new AlertDialog.Builder(mContext)
                            .setTitle("选择刷新频率")
                            .setView(todoTaskPickerView)
                            .setPositiveButton("设置",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // Only the confirm button copies the picked index into
                                            // the shared global; the cancel button leaves it as it
                                            // was.
                                            ExitApplication.globalCurrentFrequency = mCurrentFrequency;

                                            Log.v(TAG, " GlobalCurrentFrequency : " + ExitApplication.globalCurrentFrequency);

                                            //由于要对设置的时间进行持久化，所以使用sharedPreferences
                                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("iplat4mandroid_currentTaskUpdateFrequency", Context.MODE_WORLD_READABLE | Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();

                                            // The index, not the label, is stored under
                                            // CurrentTaskUpdateFrequency, and commit writes it
                                            // synchronously on this thread.
                                            editor.putInt("CurrentTaskUpdateFrequency", ExitApplication.globalCurrentFrequency);
                                            editor.commit();

                                            // The old label at index 1 is removed and the new one
                                            // is appended at the end; with exactly two rows it
                                            // lands back at index 1. notifyDataSetChanged then
                                            // redraws the list.
                                            delData(1);
                                            addData("   设置自动刷新频率            " + ExitApplication.getCurrentIntervalPeriodStr());
                                            MyInfoListViewAdapter.this
                                                    .notifyDataSetChanged();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                }
            }
        });
        return view;
    }

}
