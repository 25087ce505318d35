/*
 * Shows one post and its paged replies. post_id comes from the launching intent, and two POST
 * requests go through a shared HttpRequestUtils: one for the post detail and one for its replies.
 * Every response comes back through Success, which picks a handler by matching the request path.
 * showPost fills a header view that sits above the reply list and caches the post JSON in
 * postInfo. The like and collection taps check postInfo's cached flags to choose between the add
 * and remove endpoints. Only a successful response flips those flags and icons, so the next tap
 * calls the opposite endpoint.
 */
package com.quaneno.ld.mothercircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.adapter.CommentAdapter;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.personcenter.PersonCenterActivity;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.ld.view.LoadMoreListView;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.util.TextSetUtil;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 宝蜜会详情页
 */
public class DynamicDetailActivity extends NewBaseActivity implements View.OnClickListener, HttpRequestListener {

    private LoadMoreListView lv_comment;
    private View headerView;
    /**
     * These header widgets belong to headerView, not the activity layout, so Initheader must look
     * them up before showPost writes to them.
     */
    CircleImageView iv_user;// 用户头像
    TextView tv_comment_number,// 评论数量
    tv_post_title,// 动态标题
    tv_content,// 动态内容
    tv_time,tv_tbrowse_number,// 动态发布时间
    tv_name;// 用户名
    LinearLayout ll_img;// 图片展示
    private HttpRequestUtils request;
    private CommentAdapter adapter;
    /**
     * This holds the replies in list order; list position n maps to index n-1 because the header
     * takes position 0.
     */
    private List<JSONObject> commentList;// 评论列表
    private RelativeLayout rl_comment,rl_thumpup;
    private TextView tv_title;
    private ImageView iv_collention,iv_close;
    private TextView tv_more;
    private ImageView iv_more;
    private ImageView iv_thumpup;
    /**
     * reply_count is loaded from the detail response, shown in tv_comment_number, and bumped
     * locally after a reply is posted; zan_count follows the like toggles.
     */
    int reply_count = 0,zan_count = 0;
    /**
     * If the intent has no post_id extra, this is set to an empty string; every request sends it
     * as is.
     */
    public String post_id;
    /**
     * This stays null until the detail request succeeds. showThumbUp and showCollection later
     * overwrite its is_zan and is_collection fields so they match the server.
     */
    public JSONObject postInfo;
    /**
     * This is the next reply page to request. It starts at 1, advances after each page arrives,
     * and is set back to 1 to reload from scratch.
     */
    private int now_page = 1;
    @Override
    protected int InitContentView() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The close icon is hidden while another screen covers this one and shown again in
        // onResume.
        iv_close.setVisibility(View.GONE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        iv_close.setVisibility(View.VISIBLE);
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        commentList = new ArrayList<JSONObject>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without a post_id extra, this default empty string is what all requests send.
        post_id = bundle.getString("post_id","");
        request = new HttpRequestUtils(this);
        request.SetListener(this);
        // Both requests share one listener and their responses are told apart by path in Success,
        // so the order in which they return does not matter.
        requestSevice();// 获取信息详情
        requestComment();// 获取评论数据
    }
    /**
     * 初始化标题
     */
    @Override
    protected void initTitle() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("宝蜜会");
    }

    /**
     * 初始化id
     */
    @Override
    protected void findId() {

        Initheader();
        lv_comment = (LoadMoreListView) findViewById(R.id.lv_comment);
        lv_comment.setFooterViewType(1);// 可点击加载更多
        // The header takes list position 0 and shifts every reply position by one. It is added
        // here, before showComments sets the adapter.
        lv_comment.addHeaderView(headerView);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_thumpup = (RelativeLayout) findViewById(R.id.rl_thumpup);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_more = (TextView) findViewById(R.id.tv_more);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_thumpup = (ImageView) findViewById(R.id.iv_thumpup);
        iv_collention = (ImageView) findViewById(R.id.iv_collention);
        iv_close = (ImageView) findView(R.id.iv_close);
        rl_comment.setOnClickListener(this);
        rl_thumpup.setOnClickListener(this);

        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final  int position, long id) {
                // Position 0 is the header. The upper bound also skips the footer: with 3 replies,
                // positions 1 to 3 open a reply and position 4 is ignored.
                if (position != 0 && position <= commentList.size()) {
                    LogUtil.logD(commentList.size() + "===commentList=================" + " position ==== " + position);
                    Intent intent = new Intent(DynamicDetailActivity.this,LastCommentActivity.class);
                    intent.putExtra("comment", commentList.get(position - 1).toString());
                    intent.putExtra("parent_id", commentList.get(position - 1).optString("id"));
                    intent.putExtra("post_id",post_id);
                    // Request code 4 is also used for CommentActivity, so a result of 2 from
                    // either screen triggers the reload in onActivityResult.
                    startActivityForResult(intent,4);
                }
            }
        });

        // 加载更多
        lv_comment.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void OnLoadMore() {
                // This reuses requestComment, which sends now_page; showComments already advanced
                // it after the previous page.
                requestComment();
            }
        });

    }

    @Override
    protected void initView() {
        // findId assigns tv_title again from findViewById, so both lookups point at the same view.
        tv_title = (TextView) findView(R.id.tv_title);
        findId();
    }

    /**
     * 初始化头布局
     */
    private void Initheader() {
        headerView = View.inflate(this, R.layout.header_dynamic_detail, null);
        iv_user = (CircleImageView) headerView.findViewById(R.id.avatar_headimg_main);
        ll_img = (LinearLayout) headerView.findViewById(R.id.ll_img);
        tv_comment_number = (TextView) headerView.findViewById(R.id.tv_comment_number);
        tv_content = (TextView) headerView.findViewById(R.id.tv_comment);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_tbrowse_number = (TextView) headerView.findViewById(R.id.tv_tbrowse_number);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_post_title = (TextView) headerView.findViewById(R.id.tv_title);
        TextSetUtil.settingSize(this, tv_post_title);

        TextSetUtil.settingSize(this, tv_content);

    }

    /**
     * 请求信息详情数据
     */
    private void requestSevice() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id and token from Constants go with every request this screen sends.
        params.put("userid", Constants.userid);
        params.put("token", Constants.token);
        params.put("post_id", post_id);
        request.StringRequestPost("/webservice/getPostDetail", params);
    }
    /**
     * 请求评论列表
     */
    private void requestComment() {
        HashMap<String,String> params = new HashMap<>();
        params.put("userid",Constants.userid);
        params.put("token",Constants.token);
        params.put("post_id",post_id);
        params.put("type","0");
        // now_page and Constants.page_size together pick the slice of replies the server returns.
        params.put("now_page",String.valueOf(now_page));
        params.put("page_size",Constants.page_size);
        request.StringRequestPost("/webservice/getPostReply",params);
    }

    /**
     * 请求热赞
     */
    private void requestThumpUp(boolean thump) {
        HashMap<String,String> params = new HashMap<>();
        params.put("userid",Constants.userid);
        params.put("token",Constants.token);
        params.put("post_id",post_id);
        String path;
        // The chosen path decides which Success branch runs, and so which way showThumbUp flips
        // the icon. Only the add request carries type "1".
        if (thump) {
            path = "/webservice/addPostZan";
            params.put("type","1");
            
        }else {
            path = "/webservice/deletePostZan";
        }
        request.StringRequestPost(path,params);
    }
    /**
     * 请求个人收藏
     */
    private void requestCollection(boolean go) {
        HashMap<String,String> params = new HashMap<>();
        params.put("userid",Constants.userid);
        params.put("token",Constants.token);
        // The collection endpoints take the post id under the key kid, with type "3", instead of
        // post_id.
        params.put("kid",post_id);
        params.put("type","3");
        String path ;
        if (go) {
            path = "/webservice/addCollection";
        }else {
            path = "/webservice/removeCollection";
        }
        request.StringRequestPost(path,params);
    }


    private void showPost(final JSONObject item) {
        // Once this is set, the tap handlers that were returning early start sending requests.
        postInfo = item;
        // The avatar path is relative and gets the image server prefix. icon_user_head is passed
        // as both the loading image and the error image.
        String urlhead = Constants.IMAGE_SEBER_API + item.optString("imgurl");
        LogUtil.logD("urlurl======================= " + urlhead);
        GlideUtils.loadImageViewLoding(this, urlhead, iv_user, R.drawable.icon_user_head, R.drawable.icon_user_head, false);
        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicDetailActivity.this, PersonCenterActivity.class);
                intent.putExtra("member_id",item.optString("member_id"));
                startActivity(intent);
            }
        });
        // optInt gives 0 when a count is missing, so the counters start from 0.
        reply_count = item.optInt("reply_count");
        zan_count = item.optInt("zan_count");
        tv_comment_number.setText(String.valueOf(reply_count));
        tv_content.setText(item.optString("content"));
        tv_name.setText(item.optString("member_name"));
        tv_tbrowse_number.setText("浏览量 " + item.optString("views"));
        tv_time.setText(item.optString("pulish_time"));
        tv_post_title.setText(item.optString("title"));
        String imgUrls = item.optString("images");// /宝蜜会图片
        if (!TextUtils.isEmpty(imgUrls)) {
            AddImgToShow(imgUrls);
        }
        // 查询是否热赞了
        if ("1".equals(postInfo.optString("is_zan"))) {
            iv_thumpup.setImageResource(R.drawable.icon_new_alreaty_thumpup);
        }else if("0".equals(postInfo.optString("is_zan"))){
            iv_thumpup.setImageResource(R.drawable.icon_new_no_thumpup);
        }
        if ("1".equals(postInfo.optString("is_collection"))) {
            iv_collention.setImageResource(R.drawable.icon_new_already_collection);
        }else if ("0".equals(postInfo.optString("is_collection"))){
            iv_collention.setImageResource(R.drawable.icon_new_no_collection);
        }

    }
    /**
     * 获取评论列表
     * @param jsonArray
     */
    private void showComments(final JSONArray jsonArray) {
       LogUtil.logD("huo获取评论列表成功=====" + jsonArray.toString());
        // Page 1 is a first load or a reload, so the old replies are dropped. Later pages end the
        // load-more state and append.
        if (now_page != 1) {
            lv_comment.refreshFinish();
        }else {
            commentList.clear();
        }
        // An empty page still reaches the increment at the end, so now_page moves past it.
        if (jsonArray.length() < 1) {
            lv_comment.setFooterStatus(1);
        }
       for (int i = 0;i < jsonArray.length();i++) {
           try {
               // An entry that is not a JSON object is logged and skipped, and the others are
               // still added.
               commentList.add(jsonArray.getJSONObject(i));
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
        // The adapter is created on the first page, after the header was added. Later pages only
        // change commentList and notify the adapter.
        if (adapter == null) {
            adapter = new CommentAdapter(commentList,this);
            lv_comment.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        // For example, the first load asks for page 1 and leaves 2 here, so the next load-more
        // asks for page 2.
        now_page++;
    }
    /**
     * 热赞
     * @param zan
     */
    private void showThumbUp(Boolean zan) {
        // Flipping is_zan makes the next tap on rl_thumpup call the opposite endpoint.
        if (zan) {
            iv_thumpup.setImageResource(R.drawable.icon_new_alreaty_thumpup);
            zan_count ++ ;
            try {
                postInfo.put("is_zan","1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            iv_thumpup.setImageResource(R.drawable.icon_new_no_thumpup);
            zan_count --;
            try {
                postInfo.put("is_zan","0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 收藏
     * @param collected
     */
    private void showCollection(Boolean collected) {
        // This flips is_collection so the next clickCollection sends the opposite request.
        if (collected) {
            iv_collention.setImageResource(R.drawable.icon_new_already_collection);
            try {
                postInfo.put("is_collection","1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            iv_collention.setImageResource(R.drawable.icon_new_no_collection);
            try {
                postInfo.put("is_collection","0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载图片到详情中
     * @param imgUrls
     */
    private void AddImgToShow(String imgUrls) {
        // 200Kie-391*392-0-0,/webservice_test/data/attachment/1468485491536618.jpeg-600*328-0-0
        String[] urlSize = imgUrls.split(",");
        // This is the pixel width that the images are scaled to fill: the display width minus
        // 30dp.
        int SrceenWidth = this.getWindowManager().getDefaultDisplay().getWidth() - SwitchDpAndPx.dip2px(this,30);
        ArrayList<String> imgUrl = new ArrayList<String>();
        // This first pass builds the full URL list before any view exists, so every click handler
        // can open the pager with all images. Its indices match the second loop because both walk
        // urlSize in the same order.
        for (int i = 0;i < urlSize.length;i ++) {
            String[] img = urlSize[i].split("-");
            imgUrl.add(Constants.IMAGE_SEBER_API + img[0]);
        }
        // These live outside the loop, so an entry without a size part keeps the previous entry's
        // dimensions, or WRAP_CONTENT if none came first.
        int width= ViewGroup.LayoutParams.WRAP_CONTENT ;
        int height= ViewGroup.LayoutParams.WRAP_CONTENT ;
        for (int i = 0;i < urlSize.length;i ++) {
            LogUtil.logD(urlSize.length + " ======== + " + urlSize[i]);
            String[] img = urlSize[i].split("-");
            String url = Constants.IMAGE_SEBER_API + img[0];
            ImageView imageView = new ImageView(DynamicDetailActivity.this);
            // An entry of the form path-width*height-… scales the image to the available width and
            // keeps its aspect ratio.
            if (img.length > 1) {
                // The asterisk is wrapped in a character class because split takes a regular
                // expression and a bare * is a quantifier.
                String[] wh = img[1].split("[*]");// 宽*高
                float scale = SrceenWidth/Float.valueOf(wh[0]);
                // Adding 0.5 before the cast rounds to the nearest pixel. For example, 990px
                // available for a 600*328 image gives a scale of 1.65, and 328 × 1.65 = 541.2,
                // which becomes 541.
                height = (int)((Float.valueOf(wh[1]) * scale) + 0.5f);
                LogUtil.logD(SrceenWidth + "==ScreenWidth================" + height );
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // Each image gets a 5dp gap above it.
            layoutParams.topMargin= SwitchDpAndPx.dip2px(this,5);
            LogUtil.logD(SrceenWidth + "===ScreenWidth==params======== + " + layoutParams.height);

            imageView.setLayoutParams(layoutParams);
            GlideUtils.loadImageView(DynamicDetailActivity.this, url, imageView);
            // The listener needs a final copy of the loop index, which becomes the pager's
            // starting image.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DynamicDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imgUrl);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
            // Images are appended to ll_img without clearing it first.
            ll_img.addView(imageView);
        }
    }

    /**
     * 返回键
     *
     * @param v
     */
    @Override
    public void ClickBack(View v) {
        finish();
    }

    /**
     * 收藏
     * @param v
     */
    public void clickCollection(View v) {
        // postInfo is set only after the detail request succeeds; tapping before that does nothing.
        if (postInfo == null) {
            return;
        }
        // "1" means the post is already collected, so the tap removes it. Any value other than "1"
        // or "0" sends nothing.
        if ("1".equals(postInfo.optString("is_collection"))) {
            requestCollection(false);
        }else if ("0".equals(postInfo.optString("is_collection"))){
            requestCollection(true);
        }
    }
    @Override
    public void onClick(View v) {
        // Commenting and liking need the post's detail, as collecting does.
        if (postInfo == null) {
            return;
        }
        int id = v.getId();
        // A new reply is written in CommentActivity and launched with request code 4, the same
        // code used for replies to a comment.
        if (id == R.id.rl_comment) {// 创建评论
            Intent intent = new Intent(this,CommentActivity.class);
            intent.putExtra("post_id",post_id);
            intent.putExtra("to_member_id",postInfo.optString("member_id"));
            intent.putExtra("type","1");
            intent.putExtra("member_name",postInfo.optString("member_name"));
            startActivityForResult(intent,4);
        } else if (id == R.id.rl_thumpup) {// 热赞
            // Which endpoint to call depends on the cached is_zan flag, updated by showThumbUp on
            // success.
            if ("1".equals(postInfo.optString("is_zan"))) {
                requestThumpUp(false);
            }else if ("0".equals(postInfo.optString("is_zan"))){
                requestThumpUp(true);
            }
        }
    }

    /**
     * 接受评论结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resetting now_page to 1 makes showComments clear the list and reload from the first page
        // instead of appending.
        if (requestCode == 4 && resultCode == 2) {
            now_page = 1;
            // The count goes up locally without waiting for the server, and the reply list is
            // fetched again from page 1.
            reply_count ++;
            tv_comment_number.setText(String.valueOf(reply_count));
            requestComment();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求成功
     * @param url
     * @param jsonResult
     */
    @Override
    public void Success(String url, JSONObject jsonResult) {
        // Handlers are chosen by the exact path passed to StringRequestPost, so a path changed in
        // a request method must also change here.
        if ("/webservice/getPostDetail".equals(url)) {// 获取详情
            // Only the post object inside the response is passed on, and it becomes postInfo.
            showPost(jsonResult.optJSONObject("post"));
        }else if ("/webservice/getPostReply".equals(url)) {// 获取评论列表
            showComments(jsonResult.optJSONArray("list"));
        }else if ("/webservice/addPostZan".equals(url)) {// 热赞
            showThumbUp(true);
        }else if ("/webservice/deletePostZan".equals(url)) {// 取消热赞
            showThumbUp(false);
        }else if ("/webservice/addCollection".equals(url)) {// 收藏
            showCollection(true);
        }else if ("/webservice/removeCollection".equals(url)) {// 取消收藏
            showCollection(false);
        }

    }

    /**
     * 请求失败
     * @param url
     * @param code
     * @param msg
     */
    @Override
    public void Failure(String url, String code, String msg) {
        // On failure only the server message is shown. postInfo and the icons stay unchanged, so
        // the same tap can be retried.
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Start(String url) {
        // Start and End wrap each request to show and hide the progress overlay; the overlay
        // blocks input while it is visible.
        ProgressHUD.show(this, "", true, false, null);
    }

    @Override
    public void End(String url) {
        ProgressHUD.dismissHud();
    }
}
