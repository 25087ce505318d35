/*
 * Shows one member's profile page: a header with avatar, nickname, pregnancy week and day, and
 * post and like counts, above a paged list of that member's posts. initData reads member_id from
 * the launching Intent and asks for the first page. Each reply arrives in Success, which stores
 * the server's now_page and hands the JSON to HandlerJson. HandlerJson refreshes the header
 * through ShowUserData, replaces or appends the post list, and advances now_page so the next
 * load-more request asks for the following page. Start and End show and hide a progress overlay
 * around every request made through the shared HttpRequestUtils.
 */
package com.quaneno.ld.personcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.adapter.PersonCenterPostAdapter;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.LoadMoreListView;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonCenterActivity extends NewBaseActivity implements
        HttpRequestListener {


    private LoadMoreListView lv_person_post; // 发的帖子

    private TextView tv_post_number;
    private TextView tv_user_name;
    private TextView tv_thumup_number;
    private TextView tv_yunqi;
    private ImageView iv_user_img;

    HttpRequestUtils request;
    /**
     * Page to request next; each successful reply overwrites it with the reply's now_page and
     * HandlerJson then adds one, so it points one past the last page shown.
     */
    public int now_page = 1;

    /**
     * Accumulated post objects backing the adapter; they are cleared only when a reply for page 1
     * arrives.
     */
    private List<JSONObject> dynamicList = new ArrayList<JSONObject>();
    private PersonCenterPostAdapter adapter;

    private String member_id;
    /**
     * Single-element list holding the avatar URL for the image viewer; it stays null until
     * initData passes the member_id check, which is why the avatar click tests for null.
     */
    private ArrayList<String> imgUrl;

    @Override
    protected int InitContentView() {

        return R.layout.activity_person_center;
    }

    @Override
    protected void findId() {

        lv_person_post = (LoadMoreListView) findView(R.id.lv_person_post);

        initHead();

    }

    private void initHead() {

        View headView = View.inflate(PersonCenterActivity.this,
                R.layout.head_person_center, null);
        iv_user_img = (ImageView) headView.findViewById(R.id.iv_user_img);
        tv_post_number = (TextView) headView.findViewById(R.id.tv_post_number);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        tv_thumup_number = (TextView) headView
                .findViewById(R.id.tv_thumup_number);
        tv_yunqi = (TextView) headView.findViewById(R.id.tv_yunqi);

        // The header becomes list position 0, so it scrolls together with the posts.
        lv_person_post.addHeaderView(headView);

        lv_person_post.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

            @Override
            public void OnLoadMore() {

                // Fired from the footer's load-more tap; it sends whatever now_page currently
                // holds.
                requestData();
            }
        });

        iv_user_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (imgUrl != null && imgUrl.size() >= 1) {
                    Intent intent = new Intent(PersonCenterActivity.this, ImagePagerActivity.class);
                    intent.putExtra(
                            "image_urls", imgUrl);
                    intent.putExtra(
                            "image_index", 0);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initTitle() {

        btn_more.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {

        request = new HttpRequestUtils(this);
        request.SetListener(this);

        member_id = getIntent().getStringExtra("member_id");

        // With no member_id nothing is requested, so the page stays empty apart from the toast.
        if (TextUtils.isEmpty(member_id)) {
            Toast.makeText(this, "用户ID未找到", Toast.LENGTH_SHORT).show();
            return;
        }

        imgUrl = new ArrayList<String>();

        requestData();
    }

    private void requestData() {

        LogUtil.logD("开始请求数据===================");

        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(Constants.userid))
            params.put("userid", Constants.userid);
        if (!TextUtils.isEmpty(Constants.token))
            params.put("token", Constants.token);

        // 获得帖子列表
        params.put("now_page", String.valueOf(now_page));
        params.put("page_size", Constants.page_size);
        params.put("type", "1");
        // type is fixed at "1" for this list; now_page and page_size control the paging.
        params.put("member_id", member_id);

        request.StringRequestPost("/webservice/getPostListByMemberId", params);

    }

    private void HandlerJson(JSONObject data) {

        LogUtil.logD("data  === " + data.toString());

        JSONArray jArray = data.optJSONArray("list");

        ShowUserData(data);

        // Page 1 means a fresh load, so earlier posts are dropped before the new ones are added.
        if (now_page == 1) {
            dynamicList.clear();
        }

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject obj = jArray.optJSONObject(i);
            dynamicList.add(obj);
        }

        // The first page builds a new adapter and binds it; later pages reuse that adapter and
        // also close the footer's loading state through refreshFinish.
        if (now_page == 1) {
            adapter = new PersonCenterPostAdapter(dynamicList,
                    PersonCenterActivity.this);
            lv_person_post.setAdapter(adapter);
        } else {
            lv_person_post.refreshFinish();
            adapter.notifyDataSetChanged();
        }

        // Example: a reply with now_page 2 appends its posts and leaves now_page at 3 for the next
        // request.
        now_page++;

    }

    private void ShowUserData(JSONObject data) {

        if (data == null) {
            return;
        }

        JSONObject member = data.optJSONObject("member");

        tv_user_name.setText(member.optString("nickname"));

        tv_title.setText(member.optString("nickname") + "的主页");

        // Example: week "12" and day "3" give "孕12周3天".
        String yunqi = "孕" + member.optString("week") + "周"
                + member.optString("day") + "天";

        tv_yunqi.setText(yunqi);


        tv_post_number.setText(data.optString("post_count"));
        tv_thumup_number.setText(data.optString("zan_count"));

        // The full avatar URL is the image server base, then the middle-size image path, then the
        // member's imgurl.
        String url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API
                + member.optString("imgurl");

        LogUtil.logD("url ====加载图片只有一张======== " + url);

        imgUrl.clear();
        imgUrl.add(url);

        GlideUtils.loadImageViewLoding(PersonCenterActivity.this, url,
                iv_user_img, R.drawable.app_icon, R.drawable.app_icon, false);

    }

    @Override
    public void Success(String key, JSONObject data) {

        if ("/webservice/getPostListByMemberId".equals(key)) {
            // The page number comes from the reply rather than from what was sent, so paging
            // follows the server.
            now_page = data.optInt("now_page");
            HandlerJson(data);
        }

    }

    @Override
    public void Failure(String key, String code, String msg) {

        // The server's message is preferred; an empty one falls back to a generic network error
        // toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void Start(String key) {

        ProgressHUD.show(this, "", true, false, null);

    }

    @Override
    public void End(String key) {

        ProgressHUD.dismissHud();
    }

}
