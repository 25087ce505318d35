/*
 * Lists fashion-mom categories in a two-column grid that is filled 20 items at a time from the
 * server as the user scrolls down. initData sends the first request, and each load-more sends the
 * current now_page. The activity is its own HTTP listener and parses each reply into dataList.
 * Page 1 builds the adapter and its click handler; later pages add to the same list and notify.
 * Tapping an item opens the slide screen for that item's id.
 */
package com.quaneno.ld.fashionMom;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quaneno.ld.fashionMom.adapterAndViewHolder.FashionMomAdapter;
import com.quaneno.ld.fashionMom.dataBean.FashionMomDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.DividerItemDecoration;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.ystb.LogUtil;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;
import com.sobot.chat.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：时尚孕妈分类
 */
public class FashionMomActivity extends NewBaseActivity implements HttpRequestListener {

    private XRecyclerView rv_fashion_mom;
    private FashionMomAdapter adapter;

    private List<FashionMomDataBean> dataList;
    //请求
    private HttpRequestUtils request;

    /**
     * Next page to request. In HandleFashionMomData, 1 rebuilds the list and adapter, and anything
     * higher appends.
     */
    public int now_page = 1;

    @Override
    protected int InitContentView() {
        return R.layout.activity_fashion_activity;
    }

    @Override
    protected void findId() {
        rv_fashion_mom = (XRecyclerView) findView(R.id.rv_fashion_mom);

        rv_fashion_mom.setLoadingMoreEnabled(true);
        // Only paging is on; refresh is off, so the onRefresh callback below is left empty.
        rv_fashion_mom.setPullRefreshEnabled(false);
        rv_fashion_mom.setFootView(new LoadingMoreFooter(this));

        //设置为网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_fashion_mom.setLayoutManager(layoutManager);

        rv_fashion_mom.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.GROUP_LIST,
                SwitchDpAndPx.dip2px(this, 34), SwitchDpAndPx.dip2px(this, 34)));

        // Each load-more asks for the page now held in now_page.
        rv_fashion_mom.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestFashionMomData();
            }
        });

    }

    @Override
    protected void initTitle() {
        tv_title.setVisibility(View.GONE);
        btn_more.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();

        // The request helper and dataList must exist before the first request, because replies
        // write into both.
        request = new HttpRequestUtils(this);
        request.SetListener(this);

        requestFashionMomData();
    }

    /**
     * 请求时尚孕妈数据
     */
    private void requestFashionMomData() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", Constants.userid);
        map.put("token", Constants.token);
        map.put("now_page", String.valueOf(now_page));
        // The server returns at most 20 items per page, under the key "list".
        map.put("page_size", String.valueOf(20));
        request.StringRequestPost("/webservice/getFashionMomList", map);
    }

    /**
     * 处理时尚孕妈的数据
     */
    private void HandleFashionMomData(JSONObject object) {
        // A null reply leaves the list, the adapter and the page counter unchanged.
        if (object == null)
            return;

        if (now_page == 1) {
            dataList.clear();
        }
        FashionMomDataBean dataBean;
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            // A bad entry is logged and skipped, and the rest of the page still loads.
            try {
                JSONObject itemObject = array.getJSONObject(i);
                dataBean = new FashionMomDataBean();
                dataBean.setId(itemObject.optString("id"));
                // The server and medium-image prefixes are added in front of each item's imgurl.
                dataBean.setImgUrl(Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + itemObject.optString("imgurl"));
                dataBean.setTitle(itemObject.optString("title"));
                dataList.add(dataBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The adapter is set once, over dataList. Later pages change that same list, so a notify
        // is enough to show them.
        if (now_page == 1) {
            adapter = new FashionMomAdapter(this, dataList);
            adapter.setOnItemClickListener(new FashionMomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    LogUtil.logD("点击进入某个界面======");
                    Intent intent = new Intent(FashionMomActivity.this, FashionMomSlideActivity.class);

                    // Only the tapped item's id is sent to the slide screen.
                    intent.putExtra("id", dataList.get(position).getId());
                    startActivity(intent);
                }
            });
            rv_fashion_mom.setAdapter(adapter);

        } else {
            // Ends the footer's loading state so that a later scroll can trigger load-more again.
            rv_fashion_mom.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
        // After page 1 returns 20 items, now_page becomes 2. If page 3 returns none, it stays at 3
        // and the next scroll asks for page 3 again.
        if (array.length() > 0) {
            now_page += 1;
        }
    }

    @Override
    public void Success(String Url, JSONObject jsonObject) {
        // Replies from other endpoints are ignored here.
        if ("/webservice/getFashionMomList".equals(Url)) {
            LogUtil.logD("请求时尚孕妈成功 ==== " + jsonObject.toString());
            HandleFashionMomData(jsonObject);
        }
    }

    /**
     * A toast shows the failure and a load more ends. now_page stays the same, so the next load
     * more asks for the same page again.
     */
    @Override
    public void Failure(String Url, String code, String msg) {
        // The toast shows the server's message as given.
        ToastUtil.showToast(this, msg);
        rv_fashion_mom.loadMoreComplete();
    }

    @Override
    public void Start(String Url) {
        // The progress HUD shows from a request's Start callback until its End callback.
        ProgressHUD.show(this, "", true, false, null);
    }

    @Override
    public void End(String Url) {
        ProgressHUD.dismissHud();
    }
}
