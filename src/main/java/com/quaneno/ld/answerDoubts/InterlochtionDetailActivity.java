/*
 * Shows one question with its pictures in a list header and the question's replies below it,
 * loaded page by page. initData reads the question id and type from the extras, sets up the
 * top-right button for that type, and sends the detail request and the first reply-list request;
 * Success routes each response by its path. HandlerEnquestionDetailData fills the header and keeps
 * the question JSON that ClickMore needs to open ContinueQuestionsActivity, while
 * HandlerEnquestionList appends each page and advances now_page. A reply submitted from that
 * screen comes back as result 1 and reloads the list from page 1.
 */
package com.quaneno.ld.answerDoubts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.answerDoubts.adapter.AnswerAdapter;
import com.quaneno.ld.answerDoubts.bean.AnswerDataBean;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.personcenter.PersonCenterActivity;
import com.quaneno.ld.view.LoadMoreListView;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答详情
 */
public class InterlochtionDetailActivity extends NewBaseActivity implements HttpRequestListener{
    private LoadMoreListView lv_interchtion_detail;
    private View headerView;
    private String QusetionId;
    private String type;
    /**
     * The type extra selects the mode: "huida" allows answering, "yingcang" hides the button, and
     * "zhuiwen" allows one follow-up, decided by the question's have_add field.
     */
    private String TYPE_ZHUIWEN = "zhuiwen",TYPE_YINGCANG = "yingcang",TYPE_HUIDA = "huida";
    /**
     * Next page to request; it starts at 1, grows by one after each list response and is reset to
     * 1 after a reply is submitted.
     */
    private int now_page = 1;
    private HttpRequestUtils request;
    /**
     * Replies from all pages loaded so far; cleared when page 1 arrives.
     */
    private List<AnswerDataBean> list;

    //header view
    private TextView tv_user_name;
    private TextView tv_time;
    private TextView tv_disease;
    private TextView tv_disease_desc;
    private LinearLayout ll_img;
    private ImageView iv_user_img;
    private AnswerAdapter mAdapter;
    /**
     * Set by the detail response; ClickMore ignores taps until it exists.
     */
    private JSONObject question;

    @Override
    protected int InitContentView() {
        return R.layout.activity_interlochtion_detail;
    }


    @Override
    protected void findId() {
        lv_interchtion_detail = (LoadMoreListView) findView(R.id.lv_interchtion_detail);
        headerView = View.inflate(this, R.layout.header_interlochtion,null);
        initHeaderView(headerView);
        // The header is attached here, while the adapter is only set once the first page of
        // replies arrives.
        lv_interchtion_detail.addHeaderView(headerView);
        lv_interchtion_detail.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

            @Override
            public void OnLoadMore() {
                // Each load-more asks for now_page, which already points past the last loaded
                // page.
                requestAnswerList();
            }
        });

    }

    /**
     * 初始化头部数据
     * @param headerView
     */

    private void initHeaderView(View headerView) {
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_disease = (TextView) headerView.findViewById(R.id.tv_disease);
        tv_disease_desc = (TextView) headerView.findViewById(R.id.tv_disease_desc);
        iv_user_img = (ImageView) headerView.findViewById(R.id.iv_user_img);
        ll_img = (LinearLayout) headerView.findViewById(R.id.ll_img);
    }

    @Override
    protected void initTitle() {
        tv_title.setText("问答详情");
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Both extras are required; without either, no request is sent and the list stays empty.
        if (TextUtils.isEmpty(bundle.getString("QusetionId"))||TextUtils.isEmpty(bundle.getString("type"))){
            return;
        }
        QusetionId = bundle.getString("QusetionId");
        type = bundle.getString("type");
        // Footer type 1 is used for answering and 0 for the hidden type; for follow-ups it is set
        // later from have_add in the detail response.
        if (TYPE_HUIDA.equals(type)){
            btn_more.setText("回答");
            lv_interchtion_detail.setFooterViewType(1);
        }else if(TYPE_YINGCANG.equals(type)){
            btn_more.setVisibility(View.GONE);
            lv_interchtion_detail.setFooterViewType(0);
        }else if(TYPE_ZHUIWEN.equals(type)){
            btn_more.setText("追问");
        }
        list = new ArrayList<>();
        request = new HttpRequestUtils(this);
        request.SetListener(this);
        // Both requests go out together, and their responses are told apart only by path in
        // Success.
        requestEnquestionDeatail();
        requestAnswerList();
    }

    /**
     * 获取问题回答列表
     */
    private void requestAnswerList() {
        HashMap<String,String> map = new HashMap<>();
        map.put("userid",Constants.userid);
        map.put("token",Constants.token);
        map.put("question_id",QusetionId);
        // The page number and page_size are sent as strings because the request takes a string
        // map.
        map.put("now_page",String.valueOf(now_page));
        map.put("page_size",Constants.page_size);
        request.StringRequestPost("/webservice/getEnQuestionReplyList",map);
    }

    /**
     * 请求英仓问答问题详情
     */
    private void requestEnquestionDeatail() {
        HashMap<String,String> map = new HashMap<>();
        map.put("userid",Constants.userid);
        map.put("token",Constants.token);
        map.put("id",QusetionId);
        request.StringRequestPost("/webservice/getEnQuestionDetail",map);
    }

    @Override
    public void ClickMore(View view) {
        if (question == null){
            return;
        }
        Intent mIntent = new Intent(this,ContinueQuestionsActivity.class);
        mIntent.putExtra("QusetionId",QusetionId);
        mIntent.putExtra("type",type);
        // The question goes along as a JSON string; ContinueQuestionsActivity parses its title and
        // content for its own header.
        mIntent.putExtra("question",question.toString());
        startActivityForResult(mIntent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContinueQuestionsActivity returns 1 after a successful submit; the list is reloaded from
        // page 1, and for follow-ups the button is hidden because only one is allowed.
        if (requestCode == 0 && resultCode == 1){
            now_page = 1;
            requestAnswerList();
            if (TYPE_ZHUIWEN.equals(type)){
                btn_more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void Success(String call_back, JSONObject res) {
        if ("/webservice/getEnQuestionDetail".equals(call_back)){
            LogUtil.logD("获取问答详情成功===================== " + res.toString());
            HandlerEnquestionDetailData(res);
        }else if ("/webservice/getEnQuestionReplyList".equals(call_back)){
            LogUtil.logD("获取追问回答列表成功===================== " + res.toString());
            HandlerEnquestionList(res);
        }
    }

    @Override
    public void Failure(String call_back, String errorCode, String errorMsg) {
        // A failed request only shows the server's message; page and list state are left as they
        // were.
        Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Start(String call_back) {
        ProgressHUD.show(this,"",true,false,null);
    }

    @Override
    public void End(String call_back) {
        ProgressHUD.dismissHud();
    }


    /**
     * 解析问答问题详情
     * @param data 解析问题
     */
    private void HandlerEnquestionDetailData(final JSONObject data) {
        if (data == null){
            return;
        }
        question = data.optJSONObject("question");
        tv_user_name.setText(question.optString("member_name"));
        tv_time.setText(question.optString("time_str"));
        tv_disease.setText(question.optString("title"));
        tv_disease_desc.setText(question.optString("content"));
        // Avatar URL is the image server base, then the thumbnail path prefix, then member_imgurl.
        String ImgUrl = Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API+question.optString("member_imgurl");
        GlideUtils.loadImageViewLoding(this,ImgUrl,iv_user_img,R.drawable.icon_user_head,R.drawable.icon_user_head);
        iv_user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(InterlochtionDetailActivity.this,PersonCenterActivity.class);
                mIntent.putExtra("member_id",question.optString("member_id"));
                startActivity(mIntent);
            }
        });
        //是追问的情况,已经追问过，不允许再次追问
        if (type.equals(TYPE_ZHUIWEN)){
            // have_add "1" means the follow-up was already made, so the button and footer are
            // switched off; any other value turns them on.
            if ("1".equals(question.optString("have_add"))){
                btn_more.setVisibility(View.GONE);
                lv_interchtion_detail.setFooterViewType(0);
            }else {
                btn_more.setVisibility(View.VISIBLE);
                lv_interchtion_detail.setFooterViewType(1);
            }
        }

        //解析并显示图片
        JSONArray jsonArray = question.optJSONArray("file_list");
        // A missing or empty file_list hides the picture row.
        if (jsonArray==null||jsonArray.length() <1){
            ll_img.setVisibility(View.GONE);
        }else {
            AddImgShow(jsonArray);
        }

    }


    /**
     * 展示问题中的图片
     * @param jsonArray
     */
    private void AddImgShow(JSONArray jsonArray) {
       LogUtil.logD("adf12=======" + SwitchDpAndPx.dip2px(this,77f));
        // Old thumbnails are removed so a repeated detail response does not stack duplicates.
        ll_img.removeAllViews();

        final List<String> imgUrl = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each thumbnail is 96 by 77 dp converted to pixels; the first has no left margin and
            // later ones get 17 dp of space.
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(SwitchDpAndPx.dip2px(this,96f),SwitchDpAndPx.dip2px(this,77f));
            if (i == 0){
                imgParam.setMargins(0,0,0,0);
            }else {
                imgParam.setMargins(SwitchDpAndPx.dip2px(this,17f),0,0,0);
            }
            LogUtil.logD("adf=======" + imgParam.leftMargin);
            ImageView imgView = new ImageView(this);
            imgView.setLayoutParams(imgParam);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url;
            String bigUrl = null;
            try {
             // The thumbnail uses the MINI_IMAGE_API path and the pager gets the full-size URL; on
             // a bad entry url is empty and bigUrl null, which is still added so pager indexes
             // match thumbnail positions.
             url = Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API+jsonArray.getJSONObject(i).getString("real_name");
             bigUrl = Constants.IMAGE_SEBER_API+jsonArray.getJSONObject(i).getString("real_name");
            } catch (JSONException e) {
                url = "";
            }
            imgUrl.add(bigUrl);
            final  int position = i;
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(InterlochtionDetailActivity.this,ImagePagerActivity.class);
                    // All thumbnails share the one URL list and differ only in the start index.
                    mIntent.putExtra("image_urls",(Serializable) imgUrl);
                    mIntent.putExtra("image_index",position);
                    startActivity(mIntent);
                }
            });
            GlideUtils.loadImageViewLoding(this,url,imgView,R.drawable.icon_interlochtion_uploadimg_bg,R.drawable.icon_interlochtion_uploadimg_bg);
            ll_img.addView(imgView);
        }
    }

    /**
     * 解析回答列表
     * @param data
     */
    private void HandlerEnquestionList(JSONObject data) {
        if (data == null){
            return;
        }
        // The reply array sits under "list" in the response.
        JSONArray jsonArray = data.optJSONArray("list");


        if (now_page ==1){
            list.clear();
            //不够一页，就不需要加载更多
            if (jsonArray.length() < Integer.valueOf(Constants.page_size)){
                lv_interchtion_detail.setFooterStatus(1);
            }else {
                lv_interchtion_detail.setFooterStatus(0);
            }
        }
        // This also applies to later pages, ending load-more once the server returns no more
        // replies.
        if (jsonArray.length()<1){
            //没有数据，就不需要加载更多
            lv_interchtion_detail.setFooterStatus(1);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemData = jsonArray.optJSONObject(i);
            AnswerDataBean answerDataBean = new AnswerDataBean();
            answerDataBean.setAdd_ask(itemData.optString("add_ask"));
            answerDataBean.setContent(itemData.optString("content"));
            answerDataBean.setFile_list(itemData.optJSONArray("file_list"));
            answerDataBean.setId(itemData.optString("id"));
            answerDataBean.setMember_id(itemData.optString("member_id"));
            answerDataBean.setMember_imgurl(itemData.optString("member_imgurl"));
            answerDataBean.setMember_name(itemData.optString("member_name"));
            answerDataBean.setTime_str(itemData.optString("time_str"));
            list.add(answerDataBean);
        }
        // Page 1 gets a fresh adapter over the cleared list; later pages reuse it, notify the
        // change and call refreshFinish on the list view.
        if (now_page ==1 ){
            mAdapter = new AnswerAdapter(this,list);
            lv_interchtion_detail.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
            lv_interchtion_detail.refreshFinish();
        }
        // Example: after the first response now_page is 2, so the next load-more asks for page 2.
        now_page ++;
    }
}
