/*
 * Shows one announcement's detail and marks it read when the screen is closed. The list entry
 * passed in under the listBean key supplies the document id. The detail request is sent as soon as
 * the arguments are read. Its reply arrives in getAnnouncementDetailCallBack, which fills the
 * title, date, author and HTML body and lists any attachments. The close button sends the
 * read-status request and leaves the screen without waiting for its reply. Tapping an attachment
 * row sends that file's URL, with the file name appended, to FileServiceHelper.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.helper.FileServiceHelper;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.AnnouncementDetailBeans;
import com.renrirex.iplat4mandroid.view.beans.AnnouncementListBeans;
import com.renrirex.iplat4mandroid.view.beans.Attachments;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "MessageDetailFragment";
    private TextView mTitleTV, mPubDateTV, mPubPeopleTV, mContentTV, mTipsTV;
    private RecyclerView mAttachmentRV;
    /**
     * The list entry received under the listBean key. Its docid names the announcement in both the
     * detail request and the read-status request.
     */
    private AnnouncementListBeans.DataBean.ListBean mListBean;
    private AttachmentAdapter mAttachmentAdapter;
    private Button mCloseBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void initView(View view) {
        mAttachmentRV = (RecyclerView) view.findViewById(R.id.attachment_list_view);
        mTitleTV = (TextView) view.findViewById(R.id.tv_title);
        mPubDateTV = (TextView) view.findViewById(R.id.tv_pub_date);
        mPubPeopleTV = (TextView) view.findViewById(R.id.tv_pub_people);
        mContentTV = (TextView) view.findViewById(R.id.tv_detail_abstract);
        mTipsTV = (TextView) view.findViewById(R.id.tv_tips);
        mCloseBtn = (Button) view.findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // The bundle must hold a serializable under listBean, because getAnnouncementDetail uses
        // mListBean at once. The detail request therefore goes out as soon as the arguments are
        // read.
        mListBean = (AnnouncementListBeans.DataBean.ListBean) bundle.getSerializable("listBean");
        getAnnouncementDetail();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_close:
                // The read-status request is only started here, and the screen is left at once.
                // closeAnnouncementCallBack just logs whatever comes back.
                closeAnnouncement();
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     *创建状态已经被读取的JSON
     */
    public static JSONObject getCloseAnnouncementJson(String userId, AnnouncementListBeans.DataBean.ListBean listBean) {
        // Builds the request envelope. data carries the user id (under both empcode and empname),
        // the document id and a fixed source. The status fields get blank defaults. attr routes
        // the call to the readAnnouncementStatus service as a JSON body sent by POST. If a
        // JSONException occurs, filling stops and the partly built object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("empcode", userId);
            dataObject.put("docid", listBean.getDocid());
            dataObject.put("empname", userId);
            dataObject.put("ip", "");
            dataObject.put("source", "iPad");
            jsonObject.put("data", dataObject);

            jsonObject.put("msgKey", "");
            jsonObject.put("status", 0);
            jsonObject.put("msg", "");
            jsonObject.put("detailMsg", "");

            JSONObject attrObject = new JSONObject();
            attrObject.put("parameter_encryptdata", "false");
            attrObject.put("parameter_compressdata", "true");
            attrObject.put("projectName", "annoncement");
            attrObject.put("serviceName", "readAnnouncementStatus");
            attrObject.put("methodName", "");
            attrObject.put("argsType", "body");
            attrObject.put("requestType", "post");
            attrObject.put("datatype", "json/json");

            jsonObject.put("attr", attrObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private void closeAnnouncement() {
        String empCode = UserSession.getUserSession().getUserId();
        JSONObject jsonObject = getCloseAnnouncementJson(empCode, mListBean);
        // The reply handler is named by a string, so closeAnnouncementCallBack must keep exactly
        // this name to stay matched with it.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(jsonObject, this, "closeAnnouncementCallBack");
    }

    // 获得消息详情
    private void getAnnouncementDetail() {
        String empCode = UserSession.getUserSession().getUserId();
        // This is the same envelope as getCloseAnnouncementJson, but the data keys are empCode and
        // docId and the service is getAnnouncementDetail. A JSONException still lets the partial
        // object be sent.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("empCode", empCode);
            dataObject.put("docId", mListBean.getDocid());
            jsonObject.put("data", dataObject);

            jsonObject.put("msgKey", "");
            jsonObject.put("status", 0);
            jsonObject.put("msg", "");
            jsonObject.put("detailMsg", "");

            JSONObject attrObject = new JSONObject();
            attrObject.put("parameter_encryptdata", "false");
            attrObject.put("parameter_compressdata", "true");
            attrObject.put("projectName", "annoncement");
            attrObject.put("serviceName", "getAnnouncementDetail");
            attrObject.put("methodName", "");
            attrObject.put("argsType", "body");
            attrObject.put("requestType", "post");
            attrObject.put("datatype", "json/json");

            jsonObject.put("attr", attrObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This string must match the name of getAnnouncementDetailCallBack below.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(jsonObject, this, "getAnnouncementDetailCallBack");
    }

    public void closeAnnouncementCallBack(JSONObject replay) {
        Log.i(TAG, "replay = " + replay);
    }

    /**
     * Writes into the views found in initView, so it relies on initView having run before the
     * reply is handled.
     */
    public void getAnnouncementDetailCallBack(JSONObject replay) {
        Log.i(TAG, "getAnnouncementDetailCallBack replay = " + replay);

        try {
            // A reply with no integer status throws JSONException and is dropped after its stack
            // trace is printed. A status of -1 shows the error toast and stops. Any other value
            // goes on to parsing.
            int status = replay.getInt("status");
            if (status == -1) {
                IPlat4MApp.showToast(R.string.get_msg_error);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The whole reply is parsed again with Gson, and only the first entry of data.list is
        // shown.
        AnnouncementDetailBeans announcementDetailBeans = new Gson().fromJson(replay.toString(), AnnouncementDetailBeans.class);
        AnnouncementDetailBeans.DataBean.DetailBean detailBean = announcementDetailBeans.getData().getList().get(0);

        mTitleTV.setText(detailBean.getTitle());
        mPubDateTV.setText(getString(R.string.publish_date) + " " + detailBean.getPubdatestr());
        mPubPeopleTV.setText(getString(R.string.publish_people) + " " + detailBean.getAuthor());

        Spanned spanned;
        // From Android N the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used. Older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(detailBean.getContent(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(detailBean.getContent());
        }
        mContentTV.setText(spanned);

        // A null or empty attachment list hides the tips text and gives the RecyclerView no
        // adapter. Otherwise a new adapter and layout manager are set on each successful reply.
        if (detailBean.getAttachmentList() != null && detailBean.getAttachmentList().size() > 0) {
            mAttachmentAdapter = new AttachmentAdapter(detailBean.getAttachmentList());
            mAttachmentRV.setAdapter(mAttachmentAdapter);
            mAttachmentRV.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mTipsTV.setVisibility(View.GONE);
        }
    }

    /**
     *-----------------------------------
     * 附件 Adapter
     *------------------------------------
     */
    private class AttachmentAdapter extends RecyclerView.Adapter<AttachmentHolder> {
        /**
         * Keeps the list from the constructor by reference; the item count and binding read it
         * directly.
         */
        private List<AnnouncementDetailBeans.DataBean.DetailBean.AttachmentListBean> mList;

        public AttachmentAdapter(List<AnnouncementDetailBeans.DataBean.DetailBean.AttachmentListBean> list) {
            mList = list;
        }

        @Override
        public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but attachToRoot false, because RecyclerView attaches each
            // row itself.
            View view = LayoutInflater.from(MessageDetailFragment.this.getActivity()).inflate(R.layout.message_attachment_items, parent, false);
            return new AttachmentHolder(view);
        }

        @Override
        public void onBindViewHolder(AttachmentHolder holder, int position) {
            holder.bindAttachment(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     *-----------------------------------
     * 附件 ViewHolder
     *------------------------------------
     */
    private class AttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mNameTV;
        /**
         * Set in bindAttachment and read on click. RecyclerView reuses holders, so each bind
         * replaces this with the row's current attachment.
         */
        private AnnouncementDetailBeans.DataBean.DetailBean.AttachmentListBean mAttachment;

        public AttachmentHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mNameTV = (TextView) itemView.findViewById(R.id.tv_attachment);
        }

        public void bindAttachment(AnnouncementDetailBeans.DataBean.DetailBean.AttachmentListBean attachmentListBean) {
            mNameTV.setText(attachmentListBean.getAttachName());
            mAttachment = attachmentListBean;
        }

        @Override
        public void onClick(View view) {

            Attachments attachments = new Attachments();
            attachments.setAttachmentName(mAttachment.getAttachName());
            attachments.setAttachmentUrl(mAttachment.getAttachUrl());
            Bundle bundle = new Bundle();
            bundle.putSerializable("attachments", attachments);

            // If the URL has no name= parameter, the encoded file name is appended, with & when a
            // query already exists and ? otherwise. For example, /file?id=5 with name a b.pdf
            // becomes /file?id=5&name=a%20b.pdf, and /file becomes /file?name=a%20b.pdf.
            String attachUrl = mAttachment.getAttachUrl();
            if (!attachUrl.contains("name=")) {
                if (attachUrl.contains("?"))
                    attachUrl += "&name=" + Uri.encode(mAttachment.getAttachName());
                else
                    attachUrl += "?name=" + Uri.encode(mAttachment.getAttachName());
            }
            // The final URL goes to a new FileServiceHelper built with the fragment's context.
            FileServiceHelper fileService = new FileServiceHelper(getContext());
            fileService.callFileService(attachUrl);
        }
    }

}
