/*
 * Shows a fashion item's images as swipeable pages and lets the user collect or uncollect the
 * item. initData reads the item id from the Intent, labels the collect button and posts a detail
 * request. Every HTTP reply arrives in Success, which dispatches on the request path. The detail
 * reply builds one bean and one FashionBaseFragment per image and installs them in the pager; the
 * add and remove replies flip is_collect and relabel the button. Start and End show and hide a
 * progress HUD around each request, and a result from the big-image viewer moves the pager to the
 * page it reports.
 */
package com.quaneno.ld.fashionMom;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaneno.ld.adapter.FragmentAdapter;
import com.quaneno.ld.fashionMom.dataBean.FashionMomDetailDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;
import com.sobot.chat.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FashionMomSlideActivity extends NewBaseActivity implements HttpRequestListener {
    private ViewPager viewPager;
    /**
     * Pages in reply order; fragment i shows dataList entry i.
     */
    private ArrayList<FashionBaseFragment> fragments = new ArrayList<>();
    private HttpRequestUtils request;
    private ArrayList<FashionMomDetailDataBean>dataList;
    private String fashionId;
    /**
     * "1" means collected. Any other value, including the empty string optString returns when the
     * reply lacks the key, counts as not collected.
     */
    private String is_collect = "0";
    /**
     * Full-size URLs of the images in page order, handed to each page fragment along with its
     * bean.
     */
    private ArrayList<String>imgUrl;
    @Override
    protected int InitContentView() {
        return R.layout.activity_fashion_mom_slide;
    }

    @Override
    protected void findId() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPageTransformer(false, new CustPagerTransformer(this));
    }

    @Override
    protected void initTitle() {
        btn_more.setText("收藏");
    }

    @Override
    protected void initData() {
        request = new HttpRequestUtils(this);
        request.SetListener(this);
        fashionId = getIntent().getStringExtra("id");
        dataList = new ArrayList<>();
        imgUrl = new ArrayList<>();
        // Labels the button from the initial "0" until the detail reply supplies the real state.
        setCollection();
        requestFashionMomData(fashionId);
    }

    @Override
    public void ClickMore(View v) {
        // The action follows the last confirmed state, which changes only when an add or remove
        // reply succeeds, so a failed request leaves the label and the next action unchanged.
        if("1".equals(is_collect)) {
            RequestRemoveCollection();
        }else {
            RequestAddCollection();
        }
    }

    private void requestFashionMomData(String id ){
        Map<String,String> map = new HashMap<>();
        map.put("userid", Constants.userid);
        map.put("token", Constants.token);
        map.put("id",id);
        request.StringRequestPost("/webservice/getFashionMomDetail", map);
    }

    private void RequestAddCollection(){
        Map<String,String> map = new HashMap<>();
        map.put("userid", Constants.userid);
        map.put("token", Constants.token);
        map.put("kid",fashionId);
        // Only the add request sends a type, "4"; removal identifies the entry by user and kid
        // alone.
        map.put("type","4");
        request.StringRequestPost("/webservice/addCollection",map);
    }

    private void RequestRemoveCollection(){
        Map<String,String> map = new HashMap<>();
        map.put("userid", Constants.userid);
        map.put("token", Constants.token);
        map.put("kid",fashionId);
        request.StringRequestPost("/webservice/removeCollection",map);
    }

    private void HandleFashionMomDetail(JSONObject json){
        if (json == null){
            return;
        }
        // A response without a "list" array (an item with no images) adds no pages.
        JSONArray jsonArray = json.optJSONArray("list");
        // The detail reply also carries the collect state, so the label is corrected here before
        // any pages are built.
        is_collect = json.optString("is_collect");
        setCollection();
        for (int i = 0; jsonArray != null && i <jsonArray.length() ; i++) {
            FashionMomDetailDataBean bean = new FashionMomDetailDataBean();
            JSONObject js = jsonArray.optJSONObject(i);
            bean.setId(js.optString("id"));
            // fileurl inserts the middle-size path between the server and the relative path;
            // bigImgUtl and imgUrl use the server plus the relative path only.
            bean.setFileurl(Constants.IMAGE_SEBER_API+Constants.MIDD_IMAGE_API+js.optString("fileurl"));
            bean.setBigImgUtl(Constants.IMAGE_SEBER_API+js.optString("fileurl"));
            bean.setImgName(js.optString("fileurl"));
            bean.setWidth(js.optInt("width"));
            bean.setHeight(js.optInt("height"));
            // The stored position equals the page index i.
            bean.setPosition(i);
            // dataList, imgUrl and fragments are never cleared, so a second detail reply would
            // append its pages after the first set.
            dataList.add(bean);
            imgUrl.add(Constants.IMAGE_SEBER_API+js.optString("fileurl"));
            FashionBaseFragment fragment = new FashionBaseFragment();
            fragment.bindData(bean, imgUrl);
            fragments.add(fragment);
        }
        LogUtil.logD("设置显示了图片设置显示============= ");
        // The adapter is installed once, after all fragments exist, so the pager shows the
        // complete set at once.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
    }

    private void setCollection() {
        if("1".equals(is_collect)) {
            btn_more.setText("取消收藏");
        }else {
            btn_more.setText("收藏");
        }
    }

    /**
     * Returns the field itself, so callers share the same beans built from the detail reply.
     */
    public ArrayList<FashionMomDetailDataBean> getDataList() {
        return dataList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && data != null){
            // A result without an Intent (the viewer closed other than through close()) is
            // skipped. The bounds check keeps the pager from jumping past the loaded items.
            if (data.getIntExtra("position", 0) < dataList.size()){
                viewPager.setCurrentItem(data.getIntExtra("position", 0));
            }
        }
    }

    @Override
    public void Success(String url, JSONObject json) {
        // Dispatch uses exact equality with the path passed to StringRequestPost.
        if ("/webservice/getFashionMomDetail".equals(url)){
            LogUtil.logD("获取时尚孕妇详情成功==== " + json.toString());
            HandleFashionMomDetail(json);
        }else if ("/webservice/addCollection".equals(url)){
            // The reply body is not read; any successful add marks the item collected.
            is_collect = "1";
            setCollection();
        }else if ("/webservice/removeCollection".equals(url)) {
            is_collect = "0";
            setCollection();
        }
    }

    @Override
    public void Failure(String url, String errorCode, String errorMsg) {
        // Shown for every failing request; a failed collect toggle leaves is_collect as it was.
        ToastUtil.showToast(this, errorMsg);
    }
    @Override
    public void Start(String url) {
        ProgressHUD.show(this, "", true, false, null);
    }
    @Override
    public void End(String url) {
        ProgressHUD.dismissHud();
    }

    class vpAdapter extends FragmentStatePagerAdapter{
        public vpAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return null;
        }
        @Override
        public int getCount() {
            return 0;
        }
    }
}
