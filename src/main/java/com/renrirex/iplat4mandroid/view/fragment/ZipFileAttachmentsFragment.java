/*
 * Lists the files packed in one zip attachment and opens them. initBundle reads an Attachments
 * under "attachments", and unzipFiles sends its name and URL to a remote unzip service through
 * IPlat4MBoundHelper, naming unzippingFiles as the method that gets the reply. That callback
 * parses the JSON reply into mUnZipFileList and binds the list view, which onViewCreated must have
 * found first. Tapping a row passes the chosen Attachments on under the same "attachments" key, so
 * a nested zip follows the same path.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.services.FileService;
import com.renrirex.iplat4mandroid.services.impl.FileServiceImpl;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.Attachments;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZipFileAttachmentsFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "ZipFileAttachments";

    /**
     * Set in onViewCreated; populateZippedFiles uses it, so the reply must arrive after the view
     * exists.
     */
    ListView mZippedFilesLV;
    Attachments mFilenameInfo;
    /**
     * Rows shown by the adapter; entries are only ever added, so a second reply appends to the
     * first.
     */
    List<Attachments> mUnZipFileList = new ArrayList<>();
    FileService mFileService = new FileServiceImpl();

    public static ZipFileAttachmentsFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        ZipFileAttachmentsFragment fragment = new ZipFileAttachmentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mZippedFilesLV = (ListView) view.findViewById(R.id.lvlistfilename);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        mFilenameInfo = (Attachments) bundle.getSerializable("attachments");
        getDetailFiles(mFilenameInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zip_file_attachment;
    }

    /**
     * 获得数据
     * @param fileNameInfo
     *
     */
    private void getDetailFiles(Attachments fileNameInfo){
        unzipFiles(fileNameInfo);
    }

    private void unzipFiles(Attachments fileNameInfo) {
        // The attr block picks ZipFileService.unZipFileService with compressed, unencrypted data,
        // and the data block carries the file name and URL; JSONObject.quote escapes and wraps
        // each value, so a name like a"b.zip is sent as "a\"b.zip" and the JSON stays valid.
        String msg = "{\"msgKey\":\"\",\"attr\":{\"parameter_compressdata\":\"true\",\"projectName\":\"spesmobile\",\"methodName\":\"unZipFileService\",\"datatype\":\"json/xml\",\"serviceName\":\"ZipFileService\",\"parameter_encryptdata\":\"false\"},\"data\":{\"fileNameParam\":" + JSONObject.quote(fileNameInfo.getAttachmentName()) + ",\"fileUrlPathParam\":" + JSONObject.quote(fileNameInfo.getAttachmentUrl()) + "},\"status\":0,\"msg\":\"\",\"detailMsg\":\"\"}";
        try {
            // The last argument names the public method below that receives the reply, so the two
            // must stay in step.
            IPlat4MBoundHelper.getInstance().callServiceAnonymous(msg, this, "unzippingFiles");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(),"当前文档转换服务异常，请稍后再试。",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds the adapter after parsing even when parsing stopped early, so the list shows whatever
     * entries were read.
     */
    public void unzippingFiles(String OBJ){
        Log.i(TAG, "unzippingFiles OBJ = " + OBJ);
        unzipping(OBJ);
        populateZippedFiles();
    }

    private void populateZippedFiles(){

        // A new adapter is made on each call and reads mUnZipFileList directly, so rows reflect
        // the list as it stands when drawn.
        mZippedFilesLV.setAdapter(new BaseAdapter() {
            @Override
            public  int getCount() {
                return mUnZipFileList.size();
            }

            @Override
            public Object getItem(int position) {
                return mUnZipFileList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(R.layout.filelist_element, null);
                }
                String filenameVal = mUnZipFileList.get(position).getAttachmentName();
                TextView tv_filename = (TextView) view.findViewById(R.id.tv_filename);
                tv_filename.setText(filenameVal);
                return view;
            }
        });

        mZippedFilesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = mUnZipFileList.get(position).getAttachmentName();
                String[] filenameList = filename.split("\\.");
                // The type is the text after the last dot: "report.final.pdf" gives "pdf"; a name
                // with no dot is used whole.
                String fileType = filenameList[filenameList.length - 1];
                Attachments fileInfo = mUnZipFileList.get(position);
                // Documents and images both open in the file viewer, zips in the zip screen; other
                // types are ignored without a message.
                if(mFileService.isFileIsDocument(fileType)){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("attachments", fileInfo);
                    UIHelper.showFileAttachment(getActivity(), bundle);
                } else if (mFileService.isFileIsImage(fileType)){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("attachments", fileInfo);
                    UIHelper.showFileAttachment(getActivity(), bundle);
                } else if (mFileService.isFileIsZip(fileType)){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("attachments", fileInfo);
                    UIHelper.showZipFileAttachment(getActivity(), bundle);
                }
            }
        });
    }

    private void unzipping(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Status is compared as text with the success string resource; any other value warns
            // the user and leaves the screen, and the return skips parsing.
            if(!jsonObject.getString("status").equals(getResources().getString(R.string.success))){
                Toast.makeText(getContext(),"当前文档转换服务异常，请稍后再试。",Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                return;
            }
            // data must be an array of objects with fileName, filePath and fileSize; a missing key
            // throws, the catch only logs it, and entries added before the bad one stay.
            JSONArray jsonArray = (JSONArray) jsonObject.get("data");
            for(int i = 0; i< jsonArray.length(); i++){
                JSONObject unzipFile = (JSONObject) jsonArray.get(i);
                Attachments attachments = new Attachments();
                attachments.setAttachmentName(unzipFile.getString("fileName"));
                attachments.setAttachmentUrl(unzipFile.getString("filePath"));
                attachments.setAttachmentSize(unzipFile.getString("fileSize"));
                mUnZipFileList.add(attachments);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
