/*
 * Hosts the app-store pages in the R.id.fragment container and switches between the edit page and
 * the store page. When the view is created, it shows the edit page; FragmentWorkAppStoreEdit calls
 * onWorkFinish to switch to the store page. mFragment tracks which page is shown, so back-press
 * handling can choose between a save prompt on the edit page and simply finishing the activity.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWorkAppStore;

public class FragmentWorkAppStoreMain extends BaseFragment {
    /**
     * These indexes match the order of the items array built in onBackPressed. The third entry,
     * index 2, falls to the default case and only closes the dialog.
     */
    private static final int SAVE_AND_EXIT = 0;
    private static final int EXIT = 1;
    private static final String TAG = "FragmentNews";
    private static FragmentWorkAppStoreMain mInstance = null;
    private Fragment mFragment;

    public static FragmentWorkAppStoreMain getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentWorkAppStoreMain();
        }
        return mInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the attached instance the shared one, so FragmentWorkAppStoreEdit's call through
        // getInstance reaches it.
        mInstance = this;
        onWorkEdit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_work_appstore_main;
    }

    public void onWorkEdit() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Stores the current page so that onBackPressed and the dialog can check or cast its type.
        mFragment = FragmentWorkAppStoreEdit.getInstance();
        transaction.replace(R.id.fragment, mFragment);
        transaction.commit();
    }

    public void onWorkFinish() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragment = FragmentWorkAppStore.getInstance();
        transaction.replace(R.id.fragment, mFragment);
        transaction.commit();
    }


    public void showSimpleListDialog(Context context, String[] items) {
        TextView title = new TextView(context);
        title.setText(getResources().getString(R.string.leave_hint));
        title.setPadding(15, 40, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.button_blue));
        title.setTextSize(18);
        android.app.AlertDialog alert = new AlertDialog.Builder(context)
                .setIcon(R.mipmap.baowu_icon)
                .setTitle("提示")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Falls through on purpose: after saving, the EXIT case finishes the
                            // activity.
                            case SAVE_AND_EXIT:
                                ((FragmentWorkAppStoreEdit) mFragment).saveAndExit();
                                // 保存后继续执行离开
                            case EXIT:
                                getActivity().finish();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create();
        alert.show();
    }

    @Override
    public boolean onBackPressed() {

        if (mFragment instanceof FragmentWorkAppStoreEdit) {

            final String[] items = new String[]{"保存常用应用后返回", "放弃当前编辑后离开", "取消"};
            showSimpleListDialog(getContext(), items);

        } else {
            getActivity().finish();
        }
        // Always reports the back press as handled, whether a dialog was shown or the activity
        // finished.
        return true;
    }
}
