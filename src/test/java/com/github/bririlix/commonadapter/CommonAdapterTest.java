/*
 * Robolectric tests of the adapter kit as seen through TuiJianAdapter and the library's R
 * constants. The first test checks that a header takes position 0, shifts the rows by one, and
 * shifts insert notifications with them. The second test maps each fixed resource id back to its
 * entry name. It then switches the default load-more view between its error and loading states,
 * checking the text and spinner visibility for each.
 */
package com.github.bririlix.commonadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrirex.baowu_news.adapter.TuiJianAdapter;
import com.renrirex.baowu_news.bean.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The adapter kit as the news list uses it, and the hand-written R's fixed numbers. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static News text(String title) {
        // Only the title varies between rows; the other constructor arguments are fixed values
        // that the assertions do not read.
        return new News(0, title, "", "无标签", "2026-12-16", "1", "", "无标签", "", "");
    }

    @Test
    public void headerComesBeforeTheRowsAndShiftsTheirNotices() {
        List<News> rows = new ArrayList<>(Arrays.asList(text("a"), text("b")));
        TuiJianAdapter adapter = new TuiJianAdapter(app, rows);
        ViewBinder header = adapter.addHeaderView(com.renrirex.baowu_news.R.layout.activity_banner);
        assertNotNull(header.getView(com.renrirex.baowu_news.R.id.banner));
        // Two rows plus one header give three items; position 1 is the first row, whose view type
        // is its item layout id.
        assertEquals(3, adapter.getItemCount());
        assertEquals(com.renrirex.baowu_news.R.layout.item_1, adapter.getItemViewType(1));

        final List<Integer> inserted = new ArrayList<>();
        // The observer is registered after setup, so it records only the inserts made below.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        adapter.add(text("c"));            // at the front of the rows: adapter position 1
        adapter.addAll(Arrays.asList(text("d")));  // after the 3 rows: adapter position 4
        assertEquals(Arrays.asList(1, 4), inserted);
        // getItem indexes the data list, not adapter positions, so index 0 is the row just added
        // at the front.
        assertEquals("c", adapter.getItem(0).getTitle());
    }

    @Test
    public void loadMoreViewShowsTheErrorWithTheFixedIds() {
        Resources res = app.getResources();
        // Each id is resolved back to its entry name, so a fixed number in R that points at the
        // wrong resource fails here instead of during inflation.
        assertEquals("adapter_view_load_layout", res.getResourceEntryName(R.layout.adapter_view_load_layout));
        assertEquals("loading_layout", res.getResourceEntryName(R.layout.loading_layout));
        assertEquals("adapter_view_header_layout", res.getResourceEntryName(R.layout.adapter_view_header_layout));
        assertEquals("adapter_view_footer_layout", res.getResourceEntryName(R.layout.adapter_view_footer_layout));
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));

        DefaultLoadMoreView view = (DefaultLoadMoreView) LayoutInflater.from(app)
                .inflate(R.layout.adapter_view_load_layout, null);
        // In the error state the text shows load_more_error and the spinner is gone; the loading
        // state below reverses both.
        view.setLoadState(LoadMoreView.LoadState.ERROR);
        TextView text = view.findViewById(R.id.loading_text);
        assertEquals(res.getString(R.string.load_more_error), text.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.loading_progress).getVisibility());
        view.setLoadState(LoadMoreView.LoadState.LOADING);
        assertEquals(res.getString(R.string.load_more_loading), text.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading_progress).getVisibility());
    }
}
