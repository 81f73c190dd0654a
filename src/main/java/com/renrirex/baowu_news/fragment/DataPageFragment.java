/*
 * Shows one channel of news as a scrolling list, optionally topped by an image banner, and fills
 * it from web requests. The overridden hooks give RecyclerFragment its layout manager, adapter and
 * refresh and load-more listeners. Building the adapter reads the stored token, creates
 * TuiJianAdapter over newsArrayList and starts the first load. inithttp reloads page 0, plus the
 * banner list when the "flg" argument is set, and onLoadMorehttp appends the page counted by
 * loadmore; both turn each item into a News row by its appType and then notify the adapter. Taps
 * on a row or a banner page open XiangQingActivity with a page URL.
 */
package com.renrirex.baowu_news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.activity.XiangQingActivity;
import com.renrirex.baowu_news.adapter.TuiJianAdapter;
import com.renrirex.baowu_news.bean.Bannerbean;
import com.renrirex.baowu_news.bean.LieBiaoBean;
import com.renrirex.baowu_news.bean.News;
import com.renrirex.baowu_news.utils.GlideImageLoader;
import com.renrirex.baowu_news.utils.HttpUtils;
import com.renrirex.baowu_news.utils.SharedPreferencesUtils;
import com.github.bririlix.commonadapter.CommonRecyclerAdapter;
import com.github.bririlix.commonadapter.ViewBinder;
import com.github.bririlix.commonadapter.ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own banner click listener; initbanner registers this instance with the banner view.
 */
public class DataPageFragment extends RecyclerFragment implements OnBannerListener {
    /**
     * Banner view inside the header layout. Only setheader assigns it, and only when the "flg"
     * argument is true; initbanner reads it.
     */
    Banner banner;
    private String TAG = "DataPageFragment";
    /**
     * Created in mHeaderFooterAdapter over newsArrayList. inithttp and both list response handlers
     * use it, so it must exist before any load starts.
     */
    public TuiJianAdapter tuiJianAdapter;
    /**
     * Page number the next load-more request asks for. A refresh sends pageNo 0 and sets this to
     * 1; each successful load-more sends it and then adds one, so pages go 0, 1, 2 and so on. A
     * failed or non-1000 response leaves it unchanged, so the same page is asked for again.
     */
    int loadmore=1;
    /**
     * Rows shown by tuiJianAdapter. A refresh clears it and both response handlers append to it;
     * the item click handler looks rows up here by position.
     */
    List<News> newsArrayList=new ArrayList<>();//定义接收集合
    /**
     * Items of the most recent response page; each successful response replaces it with the parsed
     * list.
     */
    List<LieBiaoBean.DataBeanX.DataBean> beanXList=new ArrayList<>();//定义推荐集合
    /**
     * Banner entries from the last successful banner response; OnBannerClick indexes it by banner
     * page position.
     */
    List<Bannerbean.DataBean> bannerlist=new ArrayList<>();

    /**
     * Image URLs and titles given to the banner. Entry i of each comes from bannerlist entry i, so
     * a banner position maps straight back to bannerlist.
     */
    List<String> img=new ArrayList<>();
    List<String> title=new ArrayList<>();

    /**
     * Second and third image URLs, written only for appType 3 rows.
     */
    String icon2,icon3;
    /**
     * Scratch values for the row being built, shared by both parsing loops: link URL, detail id,
     * label names and ids, time, title and first image URL. Each row overwrites the ones it uses
     * before building its News.
     */
    String linurl;
    String xiangqingid;
    String biaoqianid2;
    String biaoqianid;
    String biaoqian2;
    String shijian;
    String biaoti;
    String biaoqian;
    String icon;
    /**
     * Layout passed to the last pull-to-refresh. It is null until the first refresh, so a load
     * started from mHeaderFooterAdapter before then passes null and its callbacks skip finishing
     * the refresh.
     */
    RefreshLayout refreshLayouts;
    String json;
    /**
     * Sent with both list POSTs. It comes from the "token" field of the stored "json" preference
     * and stays unset if that value does not parse or lacks the field.
     */
    String token;
    /**
     * Copy of the "flg" argument; true means this page shows the banner header and reloads the
     * banner list on each refresh.
     */
    boolean flg;

    /**
     * Node group id from the "id" argument. inithttp sets it and onLoadMorehttp reuses it. It is
     * pasted unquoted into the JSON body, so an id of 12 gives "nodeGroupId":12.
     */
    String id_2;

    String icon4;

    /**
     * Creates the fragment and attaches args when they are given. Later code reads the "tou",
     * "flg" and "id" keys through getArguments(), so the bundle has to carry them.
     */
    public static DataPageFragment getInstance(Bundle args) {
        DataPageFragment fragment = new DataPageFragment();
        // Supply bundle as an argument.
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    protected OnRefreshListener RefreshListener() {
        // Stores the layout so that a later call to mHeaderFooterAdapter can pass it on, then
        // reloads from page 0.
        return new OnRefreshListener () {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refreshLayouts = layout;
                inithttp(layout);
            }
        };
    }

    @Override
    protected OnLoadMoreListener onLoadMoreListener() {
        // Appends the next page; the request callbacks end the load-more animation.
        return new OnLoadMoreListener () {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                onLoadMorehttp(refreshLayout);
            }
        };
    }

    /**
     * Requests page loadmore of the node group and appends its rows to newsArrayList without
     * clearing. The token and the relative webUrl go to HttpUtils along with the full URL. The
     * body has the same shape as the refresh request; for example, loadmore 2 gives
     * {"pageNo":2,"pageSize":10,...}.
     */
    private void onLoadMorehttp(RefreshLayout layout) {
        String webUrl = "/v1/api/content/listByNodeGroup?domainId=26";
        String httpurl = "https://cms.newsportal.example/v1/api/content/listByNodeGroup?domainId=26";
        String httpbody = "{\"pageNo\":"+loadmore+",\"pageSize\":10,\"condition\":{\"nodeGroupId\":"+id_2+"}}";
        Log.i(TAG, "inithttp: "+httpbody);
        Log.i(TAG, "inithttp: "+httpurl);
        HttpUtils.getInstance().requestForPostJsonParams(token, webUrl, "", httpurl, httpbody, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure only logs and ends the load-more animation; newsArrayList and loadmore
                // stay as they were.
                Log.i(TAG, "onError: "+e.toString());
                if (layout!=null){
                    layout.finishLoadMore();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Load-more ends before parsing, so the indicator stops even when the code is not
                // 1000 or the page is empty.
                if (layout!=null){
                    layout.finishLoadMore();
                }
                // The page items sit two levels down, at getData().getData() of the parsed
                // LieBiaoBean.
                LieBiaoBean b = gson.fromJson(response, LieBiaoBean.class);
                int code = b.getCode();
                // Only code 1000 counts as success; any other code leaves the rows and the page
                // number as they were.
                if (code ==1000){
                    // The page number advances before the empty check, so an empty page still
                    // moves the next request one page on.
                    loadmore++;
                    beanXList = b.getData().getData();
                    // An empty page adds nothing and skips notifying the adapter.
                    if (beanXList.size()==0) return;
                    // Each item becomes one News row chosen by appType 0 to 4. Any other appType
                    // adds no row, so a page of 10 items may add fewer than 10 rows.
                    for (int i = 0; i <beanXList.size() ; i++) {
                        // each row starts with no labels of its own
                        biaoqian = biaoqian2 = "无标签";
                        biaoqianid = biaoqianid2 = "";
                        if (beanXList.get(i).getAppType()==0){
                            //纯文本
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            // Up to two content groups become labels. Group 0 fills biaoqian and
                            // biaoqianid, and group 1 fills biaoqian2 and biaoqianid2. A missing
                            // group keeps the 无标签 name with an empty id, so one group sets only
                            // the first pair, and groups past the second are ignored.
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            // Type 0 rows carry an empty image string.
                            News news = new News(0, biaoti, "", biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl);
                            newsArrayList.add(news);
                        }else if (beanXList.get(i).getAppType()==1){
                            //图文
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            // Only the first image URL is kept; a null list gives the placeholder
                            // "wu" instead.
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                            }else {
                                icon="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            // Type 1 row with one image, built with the same constructor as type
                            // 0.
                            newsArrayList.add(new News(1, biaoti, icon, biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }else if (beanXList.get(i).getAppType()==2){
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                            }else {
                                icon="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            // Type 2 is read exactly like type 1 and differs only in the view type
                            // stored in the row.
                            newsArrayList.add(new News(2, biaoti, icon, biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }
                        else if (beanXList.get(i).getAppType()==3){
                            //多图
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            // Multi-image rows read the first three URLs into icon, icon2 and
                            // icon3; a null list sets all three to "wu".
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                                icon = beanXList.get(i).getImageUrl().get(0);
                                icon2 = beanXList.get(i).getImageUrl().get(1);
                                icon3 = beanXList.get(i).getImageUrl().get(2);
                            }else {
                                icon="wu";
                                icon2="wu";
                                icon3="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            // Type 3 uses the longer constructor that also takes the second and
                            // third image URLs.
                            newsArrayList.add(new News(3, biaoti, icon,icon2,icon3,biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }else if (beanXList.get(i).getAppType()==4){
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                            }else {
                                icon="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            // Type 4 is read like types 1 and 2 and keeps its own view type.
                            newsArrayList.add(new News(4, biaoti, icon, biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }
                    }
                    // One notification covers every row appended from this page.
                    tuiJianAdapter.notifyDataSetChanged();
                }
            }


        });
    }

    @Override
    protected RecyclerView.LayoutManager LayoutManager() {
        // Rows are stacked in a vertical list.
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter mHeaderFooterAdapter() {
        try {
            // The stored value is a JSON object whose "token" field is used. An empty or
            // unparsable value only prints the exception and leaves token unset.
            json = (String) SharedPreferencesUtils.getParam(getActivity(), "json", "");
            JSONObject jsonObject = new JSONObject(json);
            token = jsonObject.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The "tou" argument only reveals rlToubuju; nothing here hides it again.
        boolean aBoolean = getArguments().getBoolean("tou");
        if (aBoolean){
            rlToubuju.setVisibility(View.VISIBLE);

        }
        tuiJianAdapter = new TuiJianAdapter(getActivity(), newsArrayList);

        // refreshLayouts is null unless a refresh already ran, so this first load ends no refresh
        // animation.
        inithttp(refreshLayouts);

        // The banner header and the banner field are set up only when "flg" is true. This matches
        // inithttp, which requests banner data and calls initbanner only in that case.
        if (getArguments().getBoolean("flg")) {
            ViewBinder headerView1 = tuiJianAdapter.addHeaderView(R.layout.activity_banner);
            setheader(headerView1);
        }
        tuiJianAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // A row with no link URL opens the article page built from the row id and sets no
                // title. A row with a link URL opens that URL with the title 详情.
                if (TextUtils.isEmpty(newsArrayList.get(position).getLinurl())){
                    Intent intent = new Intent(getActivity(), XiangQingActivity.class);
                    String url="https://www.newsportal.example/appauth/article?id="+newsArrayList.get(position).getId();
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), XiangQingActivity.class);
                    intent.putExtra("url",newsArrayList.get(position).getLinurl());
                    intent.putExtra("title","详情");
                    startActivity(intent);
                }

            }
        });

        return tuiJianAdapter;
    }

    /**
     * Reloads from the first page. It clears the adapter data and both row lists, requests the
     * banner list when "flg" is set, then always requests page 0 of the node group. The two
     * requests are issued one after the other, and each callback finishes the given layout itself.
     * A success in either resets loadmore to 1.
     */
    private void inithttp(RefreshLayout layout) {
        String webUrl;
        String url;
        // The rows leave the data at once, but the adapter is told only when the page 0 response
        // succeeds with code 1000.
        tuiJianAdapter.getData().clear();
        newsArrayList.clear();
        beanXList.clear();
        flg = getArguments().getBoolean("flg");
        if (flg){
            //是图片
            String webUrl8="/v1/api/banner/list/8?domainId=26";
            String url8="https://cms.newsportal.example/v1/api/banner/list/8?domainId=26";
            // The banner request is a GET and carries no token.
            HttpUtils.getInstance().requestForGet(url8, webUrl8, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.i(TAG, "onError: "+e.toString());
                    if (layout!=null){
                        layout.finishRefresh();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (layout!=null){
                        layout.finishRefresh();
                    }
                    Bannerbean bannerbean = gson.fromJson(response, Bannerbean.class);
                    int code = bannerbean.getCode();
                    if (code==1000){
                        // A successful banner response also resets the load-more page to 1.
                        loadmore=1;
                        // The old lists are emptied before bannerlist is replaced, which keeps img
                        // and title in step with the new entries.
                        bannerlist.clear();
                        img.clear();
                        title.clear();
                        bannerlist = bannerbean.getData();
                        // An empty banner list returns before initbanner, so the banner is not
                        // restarted with the emptied lists.
                        if (bannerlist.size()!=0){
                            for (int i = 0; i < bannerlist.size(); i++) {
                                img.add(bannerlist.get(i).getImageUrl());
                                title.add(bannerlist.get(i).getTitle());
                            }
                        }else {
                            return;
                        }
                        initbanner();
                    }
                }
            });
        }
        //然后加载推荐
        Bundle arguments = getArguments();
        // onLoadMorehttp reads id_2 as set here, so it relies on inithttp having run at least
        // once.
        id_2 = arguments.getString("id");
        webUrl = "/v1/api/content/listByNodeGroup?domainId=26";
        url = "https://cms.newsportal.example/v1/api/content/listByNodeGroup?domainId=26";
        // Page 0 with 10 items; load-more then continues from page 1.
        String body = "{\"pageNo\":0,\"pageSize\":10,\"condition\":{\"nodeGroupId\":"+id_2+"}}";
        Log.i(TAG, "inithttp: "+body);
        Log.i(TAG, "inithttp: "+url);
        HttpUtils.getInstance().requestForPostJsonParams(token, webUrl, "", url, body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i(TAG, "onError: "+e.toString());
                if (layout!=null){
                    layout.finishRefresh();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The refresh ends before parsing, so the spinner stops even on an empty page or a
                // non-1000 code.
                if (layout!=null){
                    layout.finishRefresh();
                }
                LieBiaoBean b = gson.fromJson(response, LieBiaoBean.class);
                int code = b.getCode();
                if (code ==1000){
                    beanXList = b.getData().getData();
                    // Resetting to 1 makes the first load-more after this page ask for page 1.
                    loadmore=1;
                    // An empty first page notifies the adapter of the rows cleared above, then
                    // returns.
                    if (beanXList.size()==0) {
                        tuiJianAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Uses the same per-appType mapping as onLoadMorehttp and appends to the list
                    // cleared at the start of inithttp.
                    for (int i = 0; i <beanXList.size() ; i++) {
                        // each row starts with no labels of its own
                        biaoqian = biaoqian2 = "无标签";
                        biaoqianid = biaoqianid2 = "";
                        if (beanXList.get(i).getAppType()==0){
                            //纯文本
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            newsArrayList.add(new News(0, biaoti, "", biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }else if (beanXList.get(i).getAppType()==1){
                            //图文
                            linurl = beanXList.get(i).getLinkUrl();
                            xiangqingid = ""+beanXList.get(i).getId();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                            }else {
                                icon="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            newsArrayList.add(new News(1, biaoti, icon, biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }else if (beanXList.get(i).getAppType()==2){
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                            }else {
                                icon="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            newsArrayList.add(new News(2, biaoti, icon, biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }
                        else if (beanXList.get(i).getAppType()==3){
                            //多图
                            linurl = beanXList.get(i).getLinkUrl();
                            xiangqingid = ""+beanXList.get(i).getId();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                                icon = beanXList.get(i).getImageUrl().get(0);
                                icon2 = beanXList.get(i).getImageUrl().get(1);
                                icon3 = beanXList.get(i).getImageUrl().get(2);
                            }else {
                                icon="wu";
                                icon2="wu";
                                icon3="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            newsArrayList.add(new News(3, biaoti, icon,icon2,icon3 , biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }else if (beanXList.get(i).getAppType()==4){
                            linurl = beanXList.get(i).getLinkUrl();
                            biaoti = beanXList.get(i).getTitle();
                            shijian = beanXList.get(i).getAddDate();
                            xiangqingid = ""+beanXList.get(i).getId();
                            if (beanXList.get(i).getImageUrl()!=null){
                                icon = beanXList.get(i).getImageUrl().get(0);
                            }else {
                                icon="wu";
                            }
                            if (beanXList.get(i).getContentGroups().size()==0){
                                biaoqian = "无标签";
                                biaoqian2 = "无标签";
                                biaoqianid="";
                                biaoqianid2="";
                            }else {
                                if (beanXList.get(i).getContentGroups().size()>=1){
                                    biaoqian = beanXList.get(i).getContentGroups().get(0).getContentGroupName();
                                    biaoqianid=""+beanXList.get(i).getContentGroups().get(0).getId();
                                }
                                if (beanXList.get(i).getContentGroups().size()>=2){
                                    biaoqian2 = beanXList.get(i).getContentGroups().get(1).getContentGroupName();
                                    biaoqianid2=""+beanXList.get(i).getContentGroups().get(1).getId();
                                }
                            }
                            newsArrayList.add(new News(4, biaoti, icon, biaoqian, shijian,xiangqingid,biaoqianid,  biaoqian2,biaoqianid2,linurl));
                        }
                    }
                    // Notifies once, after every row of page 0 is in newsArrayList.
                    tuiJianAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * Loads the current img and title lists into the banner view and starts it. The height is a
     * quarter of the screen height in pixels; for example, a 1920 px screen gives a 480 px banner.
     * Images load through GlideImageLoader, pages change every 3000 ms, and clicks come back to
     * OnBannerClick. setheader must have assigned banner first.
     */
    private void initbanner() {
        banner.setImages(img);
        banner.setBannerTitles(title);
        banner.setBannerStyle(0);
        int height = banner.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/4);
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new GlideImageLoader())
                .setOnBannerListener(this)
                .setDelayTime(3000)
                .start();
        // Style 3, applied after start, replaces the style 0 set before it.
        banner.updateBannerStyle(3);
    }

    /**
     * Keeps the banner view from the header layout for initbanner.
     */
    private void setheader(ViewBinder view) {
        banner = view.getView(R.id.banner);
    }


    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(getActivity(), XiangQingActivity.class);
        // Positions at or past the end of bannerlist open nothing, for example after bannerlist
        // was replaced by a shorter list.
        if (position>=bannerlist.size()) return;
        if (bannerlist.get(position).getType()==1){
            //专题
            intent.putExtra("title","专题");
            String url="https://www.newsportal.example/appauth/themeNewsList?nodeId="+bannerlist.get(position).getId();
            intent.putExtra("url",url);
            startActivity(intent);
        }else {
            intent.putExtra("title","详情");
            String url="https://www.newsportal.example/appauth/article?id="+bannerlist.get(position).getId();
            intent.putExtra("url",url);
            startActivity(intent);
        }

    }
}
