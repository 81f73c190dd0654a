/*
 * Shows one schedule passed in through the fragment bundle, loads its attachments from the local
 * SQLite database and lets the user open an attachment or reschedule. initBundle stores the
 * Schedule before onViewCreated runs. onViewCreated then queries attachments in setAttachmentsList
 * and fills the views in fillContent, which ends with fillFileAttachment, so the attachment rows
 * reflect the list just loaded. When the static flag is true, the next onStart clears it and
 * leaves this screen.
 */
package com.renrirex.iplat4mandroid.view.fragment.schedule;

import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.services.FileService;
import com.renrirex.iplat4mandroid.services.impl.FileServiceImpl;
import com.renrirex.iplat4mandroid.view.Global.Constants;
import com.renrirex.iplat4mandroid.view.Global.DBHelper;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.Attachments;
import com.renrirex.iplat4mandroid.view.beans.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 日程详情页
 */
public class ScheduleDetailFragment extends BaseFragment implements OnClickListener {

    private final String TAG = "ScheduleDetailFragment";
    /**
     * Static, so the helper is shared by all instances and replaced each time a view is created.
     */
    private static DBHelper dbHelper;

    private Schedule schedule;
    /**
     * Filled by setAttachmentsList and later reassigned in fillFileAttachment to the schedule's
     * own list, which is this same object when a matching schedule row was found.
     */
    private List<Attachments> attachmentList = new ArrayList<>();

    private FileService fileService = new FileServiceImpl();

    /**
     * One-shot signal: onStart resets it to false before going back, so it closes the screen only
     * once.
     */
    public static boolean flag = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");
        Constants.activityList.add(getActivity());
        dbHelper = new DBHelper(getActivity().getApplicationContext());
        Button btn = view.findViewById(R.id.btn_reschedule);
        // LayoutParams height is in pixels, so the button's physical size varies with screen
        // density.
        btn.getLayoutParams().height = 108;
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("schedule", schedule);
                // The whole schedule goes to the new-schedule screen, and this screen is popped
                // right after opening it.
                bundle.putSerializable("origin", "ScheduleDetail");
                UIHelper.showNewSchedule(getActivity(), bundle);
                getActivity().onBackPressed();
            }
        });

        // Must run before fillContent, because fillFileAttachment reads the list that this call
        // stores on the schedule.
        setAttachmentsList();
        fillContent(view);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        schedule = (Schedule) bundle.getSerializable("schedule");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_detail;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before going back so a later start of this fragment does not close it again.
        if (flag) {
            flag = false;
            getActivity().onBackPressed();
        }
    }

    private void setAttachmentsList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An aggregate query always returns one row; if several rows share the guid only the
        // highest id is used, and with no match max() is NULL, so getString yields null.
        Cursor cursor = db.rawQuery("select max(t.id) as id from Schedule t where t.guid = ? ",
                new String[]{String.valueOf(schedule.getGuid())});
        String id = "";
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        // With no matching schedule, no attachments are loaded and the schedule's existing list is
        // kept.
        if (id != null && !"".equals(id)) {
            Cursor cursor2 = db.rawQuery("select t.* from Attachments t where t.SCH_id = " + id, null);
            // On an empty result isAfterLast() is already true, so the loop body never runs and
            // zero attachments are added.
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                Attachments at = new Attachments();
                // Columns are looked up by name, so these names must match the Attachments table
                // columns.
                at.setAttachmentGuid(cursor2.getString(cursor2.getColumnIndex("attachmentGuid")));
                at.setAttachmentName(cursor2.getString(cursor2.getColumnIndex("attachmentName")));
                at.setAttachmentSize(cursor2.getString(cursor2.getColumnIndex("attachmentSize")));
                at.setAttachmentType(cursor2.getString(cursor2.getColumnIndex("attachmentType")));
                at.setAttachmentUrl(cursor2.getString(cursor2.getColumnIndex("attachmentUrl")));
                attachmentList.add(at);
                cursor2.moveToNext();
            }
            // Storing the list on the schedule is what lets fillFileAttachment display these rows.
            schedule.setAttachmentList(attachmentList);
            cursor2.close();
            cursor.close();
            db.close();
        }
    }

    private void fillContent(View view) {
        TextView scheduleTitle = view.findViewById(R.id.tv_scheduledetail_title_value);
        scheduleTitle.setText(schedule.getTitle());

        TextView scheduleIsAllday = view.findViewById(R.id.tv_scheduledetail_isAllDay_value);
        // Only the exact value "N" counts as not all-day; any other value, including null, takes
        // the all-day branch.
        if ("N".equals(schedule.getIsAllday())) {
            scheduleIsAllday.setText("否");

            TextView scheduleStartTime = view.findViewById(R.id.tv_scheduledetail_starttime_value);
            scheduleStartTime.setText(schedule.getStartTime());

            TextView scheduleEndTime = view.findViewById(R.id.tv_scheduledetail_endtime_value);
            scheduleEndTime.setText(schedule.getEndTime());
        } else {
            TextView scheduleStartTime = view.findViewById(R.id.tv_scheduledetail_starttime_value);
            // Keeps the first ten characters of the time; a value shorter than ten characters
            // throws StringIndexOutOfBoundsException.
            scheduleStartTime.setText(schedule.getStartTime().substring(0, 10));

            TextView scheduleEndTime = view.findViewById(R.id.tv_scheduledetail_endtime_value);
            scheduleEndTime.setText(schedule.getEndTime().substring(0, 10));

            scheduleIsAllday.setText("是");
        }

        TextView scheduleVenue = view.findViewById(R.id.tv_scheduledetail_venue_value);
        scheduleVenue.setText(schedule.getWhere());

        TextView scheduleRemarks = view.findViewById(R.id.tv_scheduledetail_remarks_value);
        scheduleRemarks.setText(schedule.getMemo());

        fillFileAttachment(view);
    }


    private void fillFileAttachment(View view) {
        /* 文件附件 */
        if (schedule.getAttachmentList() == null) {
            attachmentList = new ArrayList<>();    // 默认0附件
        } else {
            attachmentList = schedule.getAttachmentList();
        }
        // The "no file" label is hidden only when at least one attachment exists.
        if (attachmentList != null && attachmentList.size() > 0) {
            TextView nofile = view.findViewById(R.id.tv_scheduledetail_files_nofile);
            nofile.setVisibility(View.GONE);
            LinearLayout fileAttachmentElement = view.findViewById(R.id.ll_scheduledetail_attachments);
            for (int i = 0; i < attachmentList.size(); i++) {
                // Inflated without a parent, so the row gets default layout params when added to
                // the container.
                View fileView = LayoutInflater.from(getActivity()).inflate(R.layout.filelist_element, null);
                TextView fileName = fileView.findViewById(R.id.tv_filename);
                fileName.setText(attachmentList.get(i).getAttachmentName());
                fileName.setTextColor(getResources().getColor(R.color.title_underline_lightblue));
                fileName.setTextSize(18);
                // Storing the attachment as the tag lets one click handler read it back from
                // whichever row was tapped.
                fileView.setTag(attachmentList.get(i));
                fileView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Attachments file = (Attachments) v.getTag();
                        String attachmentType = file.getAttachmentType();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("attachments", file);
                        // Zip-type attachments open in the zip viewer; every other type opens in
                        // the plain file viewer.
                        if (fileService.isFileIsZip(attachmentType)) {
                            UIHelper.showZipFileAttachment(getActivity(), bundle);
                        } else {
                            UIHelper.showFileAttachment(getActivity(), bundle);
                        }
                    }
                });
                fileAttachmentElement.addView(fileView);
            }
        }
        /* 文件附件end */
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass.
        super.onConfigurationChanged(newConfig);
    }
}
