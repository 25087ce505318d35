/*
 * Shows the signed-in user's own community messages of one kind in a paged list that loads more on
 * scroll. The kind comes from the "type" extra: "1" is titled comments and "2" is titled likes.
 * initData sets up the HTTP helper and asks for page 1. Each load-more event calls requestSevice
 * with the current now_page. Success hands the "list" array to showMessages, which fills the
 * shared row list and advances now_page. A matching result from a child screen resets to page 1
 * and reloads, and the Start and End callbacks show and hide a progress HUD around each request.
 */
package com.quaneno.ld.mothercircle;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quaneno.ld.adapter.CommentOrThunmbupAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.LoadMoreListView;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论或者收藏
 */

public class MyCommentOrCollectionActivity extends NewBaseActivity  implements HttpRequestListener{

    private LoadMoreListView lv_comment_or_thunmbup;
    private CommentOrThunmbupAdapter adapter;
    /**
     * The adapter is built once over this same list, so rows are added and cleared in place and
     * notifyDataSetChanged is enough to redraw.
     */
    private List<JSONObject> commentOrThunmbupList;
    private HttpRequestUtils request;

    /**
     * Page number of the next request. It starts at 1 and is advanced only in showMessages, so a
     * failed request leaves it unchanged and the same page is asked for next time.
     */
    private int now_page=1;
    /**
     * Read from the intent in initData. It is sent as the request's "type" and picks the title.
     */
    private String type;
    @Override
    protected int InitContentView() {
        return R.layout.activity_comment_or_collection;
    }

    @Override
    protected void findId() {
        lv_comment_or_thunmbup = (LoadMoreListView) findViewById(R.id.lv_comment_or_thunmbup);

        // Each load-more event fetches the page held in now_page.
        lv_comment_or_thunmbup.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void OnLoadMore() {
                requestSevice();
            }
        });
    }

    @Override
    protected void initTitle() {
        tv_title.setVisibility(View.VISIBLE);
        // Any other value leaves the title text as the layout gives it.
        if("1".equals(type)){
            tv_title.setText("评论");
        }else if("2".equals(type)){
            tv_title.setText("点赞");

        }

        btn_more.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        request = new HttpRequestUtils(this);
        request.SetListener(this);


        type=getIntent().getStringExtra("type");
        commentOrThunmbupList = new ArrayList<>();
        requestSevice();
    }


    private void requestSevice(){
        HashMap<String,String> map = new HashMap<>();
        map.put("userid", Constants.userid);
        map.put("token",Constants.token);
        map.put("type",type);
        map.put("now_page",String.valueOf(now_page));
        map.put("page_size",Constants.page_size);
        request.StringRequestPost("/webservice/getMyCommunityMessage",map);


    }


    private void showMessages(final JSONArray array) {


        // Pages after the first end the list's load-more state and append rows. Page 1 instead
        // replaces all rows, for example after the reload in onActivityResult.
        if(now_page!=1){
            lv_comment_or_thunmbup.refreshFinish();
        }else{
            commentOrThunmbupList.clear();
        }
        for (int i=0;i<array.length();i++){
            try {
                commentOrThunmbupList.add(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(adapter == null){
            adapter = new CommentOrThunmbupAdapter(commentOrThunmbupList,this);
            lv_comment_or_thunmbup.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

        // Advanced even when the page was empty. For example, page 1 loads and now_page becomes 2
        // for the next load-more.
        now_page++;

    }
    @Override
    public void ClickBack(View view) {
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 2 from request 4 means the data changed, so the list is reloaded from page 1
        // and the old rows are cleared in showMessages.
        if(requestCode==4&&resultCode==2){
            now_page=1;
            requestSevice();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Success(String url, JSONObject obj) {
        // Only this endpoint's response is handled, and its rows are read from "list".
        if("/webservice/getMyCommunityMessage".equals(url)){
            showMessages(obj.optJSONArray("list"));
        }
    }

    @Override
    public void Failure(String url, String code, String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Start(String url) {
        ProgressHUD.show(this,"",true,false,null);
    }

    @Override
    public void End(String url) {
        ProgressHUD.dismissHud();
    }
}
