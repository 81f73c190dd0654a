/*
 * Flattens the "attachments" argument into a list in initBundle, before any view exists. In
 * onViewCreated it shows one row per attachment name, and a tapped row maps back to the attachment
 * at the same index. The order set in initBundle becomes the row order, which keeps that index
 * mapping correct.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.util.helper.FileServiceHelper;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.Attachments;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件: lists the attachment handed over under the bundle key "attachments" (one Attachments, or
 * a list of them); a tap asks the file service for its preview (FileServiceHelper).
 */
public class FileAttachmentFragment extends BaseFragment {

    /**
     * Filled only in initBundle. It stays empty when the fragment has no arguments or the key
     * holds some other type.
     */
    private final List<Attachments> mAttachmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_attachment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        Object attachments = bundle.getSerializable("attachments");
        // A single Attachments becomes a one-item list. A List is copied item by item, and
        // anything that is not Attachments is skipped. Any other value, or a missing key, leaves
        // the list empty, because null fails both instanceof tests.
        if (attachments instanceof Attachments) {
            mAttachmentList.add((Attachments) attachments);
        } else if (attachments instanceof List) {
            for (Object item : (List<?>) attachments) {
                if (item instanceof Attachments) {
                    mAttachmentList.add((Attachments) item);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BaseFragment never calls initView, so the list is wired here, after inflation, when
        // lv_attachments can be found.
        initView(view);
    }

    @Override
    public void initView(View view) {
        List<String> names = new ArrayList<>();
        for (Attachments attachments : mAttachmentList) {
            names.add(attachments.getAttachmentName());
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_attachments);
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.filelist_element, R.id.tv_filename, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position can index mAttachmentList directly because names was built from it in
                // the same order with nothing filtered out. A new FileServiceHelper is made on
                // each tap.
                new FileServiceHelper(getActivity()).callFileService(mAttachmentList.get(position).getAttachmentUrl());
            }
        });
    }
}
