/*
 * Queries the media store for every image path, newest first, and shows the paths in a
 * multi-choice list. Tapped paths accumulate in mSelected. The activity finishes with RESULT_OK
 * and that list as soon as a tap reaches the selection limit or hits a path already chosen.
 */
package com.velnevik.icolleague.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 图片选择：列出相册中的图片，最多选 max_select_count 张（select_count_mode 0 为单选），
 * 选满或再点已选的一张时以 select_result（图片路径列表）返回。
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";

    private final ArrayList<String> mSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> images = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection, which holds the file path.
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        // A select_count_mode of 0 forces a limit of 1; any other value, or no extra at all, uses
        // max_select_count, which defaults to 9.
        final int max = getIntent().getIntExtra("select_count_mode", 1) == 0
                ? 1 : getIntent().getIntExtra("max_select_count", 9);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // With a limit of 9, the first eight distinct taps are only added; on the ninth,
                // size + 1 equals 9, so that path is added and the result returned. With a limit
                // of 1, the first tap returns at once. Tapping a path already chosen returns the
                // current list without adding it again.
                if (mSelected.contains(path) || mSelected.size() + 1 >= max) {
                    if (!mSelected.contains(path)) {
                        mSelected.add(path);
                    }
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, mSelected));
                    finish();
                } else {
                    mSelected.add(path);
                }
            }
        });
        setContentView(list);
    }
}
