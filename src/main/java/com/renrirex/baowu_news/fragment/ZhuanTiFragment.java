/*
 * Lists topic entries fetched from a content service and opens a topic's news page on tap. When
 * RecyclerFragment's init asks for the adapter, mHeaderFooterAdapter builds a ZhuantiAdapter over
 * beanXList and starts the first request. Pulling to refresh clears the data and requests again.
 * inithttp takes a token from the stored json preference and the ids argument, then posts a JSON
 * body. When the response code is 1000, the parsed entries are appended to the adapter. Load-more
 * only closes its indicator and requests nothing.
 */
package com.renrirex.baowu_news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.activity.XiangQingActivity;
import com.renrirex.baowu_news.adapter.ZhuantiAdapter;
import com.renrirex.baowu_news.bean.ZhuanTiBean;
import com.renrirex.baowu_news.utils.HttpUtils;
import com.renrirex.baowu_news.utils.SharedPreferencesUtils;
import com.github.bririlix.commonadapter.CommonRecyclerAdapter;
import com.github.bririlix.commonadapter.ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanTiFragment extends RecyclerFragment {
    private static final String TAG = "ZhuanTiFragment";
    String ids;
    ZhuantiAdapter zhuantiAdapter;
    RefreshLayout refreshlayouts;
    List<ZhuanTiBean.DataBean> beanXList = new ArrayList<>();
    String token;
    String json;


    /**
     * A null ids leaves the arguments unset; inithttp then keeps ids null, and the request body
     * becomes {"groupids":null}.
     */
    public static ZhuanTiFragment getInstance(String ids) {
        ZhuanTiFragment fragment = new ZhuanTiFragment();
        if (ids != null) {
            Bundle args = new Bundle();
            args.putString("ids", ids);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected OnRefreshListener RefreshListener() {
        return new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Kept so the field holds the layout whose refresh is in progress.
                refreshlayouts = refreshlayout;
                // Clears the adapter's data and beanXList before the request, so the response
                // replaces the old rows instead of adding to them.
                zhuantiAdapter.getData().clear();
                beanXList.clear();
                inithttp(refreshlayout);
            }
        };
    }

    private void inithttp(RefreshLayout refreshlayout) {
        try {
            // An empty or malformed preference makes new JSONObject throw; the catch leaves token
            // at its previous value, which is null on the first call.
            json = (String) SharedPreferencesUtils.getParam(getActivity(), "json", "");
            JSONObject jsonObject = new JSONObject(json);
            token = jsonObject.getString("token");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getArguments() != null) {
            // Re-read on every request.
            ids = getArguments().getString("ids");
        }

        Log.i(TAG, "inithttp: https://cmsauth.example/v1/api/node/listByGroup?domainId=26");
        // ids is inserted raw, so it must already be valid JSON: ids "[3,4]" gives the body
        // {"groupids":[3,4]}.
        Log.i(TAG, "inithttp: {\"groupids\":" + ids + "}");

        HttpUtils.getInstance()
                .requestForPostJsonParams(token, "/v1/api/node/listByGroup?domainId=26", "", "https://cmsauth.example/v1/api/node/listByGroup?domainId=26", "{\"groupids\":" + ids + "}",
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // refreshlayout is null for the first load started from
                                // mHeaderFooterAdapter, so no refresh is finished then.
                                if (refreshlayout != null)
                                    refreshlayout.finishRefresh();
                                Log.i(TAG, "onError: " + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                beanXList.clear();
                                Log.i(TAG, "onResponse: " + response);
                                if (refreshlayout != null)
                                    refreshlayout.finishRefresh();
                                // Any code other than 1000 leaves the list unchanged, and a body
                                // that is not valid JSON makes Gson throw.
                                ZhuanTiBean beanx = gson.fromJson(response, ZhuanTiBean.class);
                                if (beanx.getCode() == 1000) {
                                    // beanXList is replaced by the response list, so it matches
                                    // the rows just added and item clicks can index it by
                                    // position.
                                    beanXList = beanx.getData();
                                    zhuantiAdapter.getData().addAll(beanXList);
                                    zhuantiAdapter.notifyDataSetChanged();
                                }
                            }
                        });
    }

    @Override
    protected OnLoadMoreListener onLoadMoreListener() {
        return new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Closes the load-more indicator at once without making a request.
                refreshlayout.finishLoadMore();
            }
        };
    }


    @Override
    protected RecyclerView.LayoutManager LayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter mHeaderFooterAdapter() {
        // Called from init during onCreateView, after gson exists; on first creation
        // refreshlayouts is still null, so the first request finishes no refresh.
        zhuantiAdapter = new ZhuantiAdapter(getActivity(), R.layout.item_4, beanXList);

        inithttp(refreshlayouts);
        zhuantiAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder vh, int position) {

                Intent intent = new Intent(getActivity(), XiangQingActivity.class);
                // position indexes beanXList, which onResponse keeps in step with the adapter's
                // rows.
                intent.putExtra("url", "https://news.example/appauth/themeNewsList?nodeId=" + beanXList.get(position).getNodeId());
                startActivity(intent);

            }
        });


        return zhuantiAdapter;
    }
}
