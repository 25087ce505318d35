/*
 * Lets the user submit either a follow-up ("zhuiwen") or an answer ("huida") to one question; the
 * picture row is shown only for follow-ups and holds at most three pictures. initData reads the
 * question id, type and question JSON from the intent extras and seeds the picture row with a
 * single placeholder tile, and showImg redraws that row from ImgJsonList after every change.
 * Tapping the placeholder opens SelectImgActivity; HandlerImageResult then appends the picked
 * paths and uploads the whole listImage through ImgUpUtil, whose callback stores the returned ids
 * in AllID. ClickMore posts the text and AllID, and a successful reply sets result 1 and closes
 * the screen.
 */
package com.quaneno.ld.answerDoubts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.BitmapUtil;
import com.quaneno.util.Constants;
import com.quaneno.util.ImgUpUtil;
import com.quaneno.ystb.LogUtil;
import com.quaneno.ystb.SelectImgActivity;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;
import com.sobot.chat.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追问，回答页面
 */
public class ContinueQuestionsActivity extends NewBaseActivity implements HttpRequestListener {

    private TextView tv_disease;
    private TextView tv_disease_desc;
    private TextView tv_type;
    private EditText et_desc;
    /**
     * Either "zhuiwen" or "huida", from the "type" extra; it picks the title, the labels and the
     * empty-text message.
     */
    private String type;
    private String QusetionId;
    private LinearLayout ll_img;
    private List<JSONObject> ImgJsonList;
    private JSONArray cacheArray;
    /**
     * Placeholder entry with is_select false that draws the add-picture tile; JSONObject does not
     * override equals, so contains and remove on ImgJsonList find only this same instance.
     */
    JSONObject defaultBit;
    private LayoutInflater mInflater;
    private HorizontalScrollView hsl_img;
    /**
     * Local paths of every picked picture in pick order; this whole list is what gets uploaded.
     */
    private List<String> listImage;
    HttpRequestUtils request;
    ImgUpUtil imgUtil = new ImgUpUtil();
    /**
     * Ids returned by the last upload; sent as "images" only when non-empty, and set to null when
     * an upload fails.
     */
    private String AllID;
    private String TYPE_ZHUIWEN = "zhuiwen",TYPE_HUIDA = "huida";
    @Override
    protected int InitContentView() {
        return R.layout.activity_continue_questions;
    }

    @Override
    protected void findId() {
        tv_disease = (TextView) findView(R.id.tv_disease);
        tv_disease_desc = (TextView) findView(R.id.tv_disease_desc);
        tv_type = (TextView) findView(R.id.tv_type);
        et_desc = (EditText) findView(R.id.et_desc);
        ll_img = (LinearLayout) findView(R.id.ll_img);
        hsl_img = (HorizontalScrollView) findView(R.id.hsl_img);
    }

    @Override
    protected void initTitle() {
        // Only the two known type values change the title; for follow-ups the picture row is
        // shown, for answers it is hidden.
        if (TYPE_ZHUIWEN.equals(type)){
            tv_title.setText("提交追问");
            hsl_img.setVisibility(View.VISIBLE);
            tv_type.setText("追问");
        }else if (TYPE_HUIDA.equals(type)){
            tv_title.setText("提交回答");
            tv_type.setText("回答");
            hsl_img.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Both extras are required; when either is empty the rest of the setup, including the
        // picture list and the request helper, is skipped.
        if (TextUtils.isEmpty(bundle.getString("QusetionId"))||TextUtils.isEmpty(bundle.getString("type"))){
            return;
        }
        QusetionId = bundle.getString("QusetionId");
        type = bundle.getString("type");

        try {
            // The "question" extra is a JSON string with title and content; a parse error is only
            // logged and leaves the header text unset.
            JSONObject question = new JSONObject(bundle.getString("question"));
            tv_disease.setText(question.optString("title"));
            tv_disease_desc.setText(question.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImgJsonList = new ArrayList<>();
        mInflater = LayoutInflater.from(this);
        defaultBit = new JSONObject();
        try {
            defaultBit.put("is_select",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list starts with only the placeholder, so the row first shows a single add tile.
        ImgJsonList.add(defaultBit);
        listImage = new ArrayList<>();
        showImg();

        request = new HttpRequestUtils(this);
        request.SetListener(this);

    }

    @Override
    public void ClickMore(View view) {
        // Empty text blocks the submit, and the message shown depends on type.
        if (TextUtils.isEmpty(et_desc.getText().toString())){
            if (TYPE_ZHUIWEN.equals(type)){
                ToastUtil.showToast(this,"请输入您的追问内容!");
            }else if (TYPE_HUIDA.equals(type)){
                ToastUtil.showToast(this,"请输入您的答案!");
            }
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("userid",Constants.userid);
        map.put("token",Constants.token);
        map.put("question_id",QusetionId);
        map.put("content",et_desc.getText().toString());
        if (!TextUtils.isEmpty(AllID)){
            map.put("images",AllID);
        }
        // The reply is handled in Success under this same path.
        request.StringRequestPost("/webservice/addEnQuestionReply",map);
    }

    private void showImg() {
        BitmapUtil bitmapUtil = new BitmapUtil();
        // The row is rebuilt from scratch each time, so its views always match ImgJsonList.
        ll_img.removeAllViews();
        for (int i = 0; i < ImgJsonList.size(); i++) {
            JSONObject item = ImgJsonList.get(i);
            View view = mInflater.inflate(R.layout.item_question_img_select,ll_img,false);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            ImageView iv_img_delete = (ImageView) view.findViewById(R.id.iv_img_delete);
            if (item.optBoolean("is_select")){
                iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_img.setClickable(false);
                iv_img.setImageBitmap(bitmapUtil.getBitmapFromLocal(item.optString("path")));
                iv_img_delete.setVisibility(View.VISIBLE);
                // The index is fixed when the tile is built; it stays correct because every
                // removal ends in showImg, which rebuilds all tiles with fresh indexes.
                final int position = i;
                iv_img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImgJsonList.remove(position);
                        // The picture leaves the upload list and its id leaves AllID; AllID's ids
                        // follow listImage's order.
                        AllID = ImgUpUtil.removeId(AllID, listImage, item.optString("path"));
                        // After a full row of three pictures the placeholder was dropped, so
                        // deleting one brings the add tile back.
                        if(!ImgJsonList.contains(defaultBit)){
                            LogUtil.logD("没有默认的加载更多======================");
                            ImgJsonList.add(defaultBit);
                        }else {
                            LogUtil.logD("有默认的加载更多======================");
                        }
                        showImg();
                    }
                });
            }else {
                iv_img_delete.setVisibility(View.GONE);
                iv_img.setClickable(true);
                iv_img.setBackgroundResource(R.drawable.icon_question_img_select_bg);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(ContinueQuestionsActivity.this,SelectImgActivity.class);
                        // ImgJsonList.size() counts the placeholder too, hence the +1: with only
                        // the placeholder, 3 - 1 + 1 = 3 picks are allowed; with two pictures plus
                        // the placeholder, 3 - 3 + 1 = 1.
                        mIntent.putExtra("number",3- ImgJsonList.size()+1);
                        mIntent.putExtra("isCompress",true);
                        mIntent.putExtra("isCut",false);
                        // Request code 2 is what onActivityResult routes to HandlerImageResult.
                        startActivityForResult(mIntent,2);
                    }
                });
            }
            ll_img.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; HandlerImageResult decides from the data's "status"
        // extra.
        if (requestCode == 2){
            HandlerImageResult(data);
        }
    }
    private void HandlerImageResult(Intent data) {
        // Only status "0" is handled; any other status, or no data, leaves the list unchanged.
        if (data != null && "0".equals(data.getStringExtra("status"))){
            ArrayList<String> ImgPathList = data.getStringArrayListExtra("img");
            // cacheArray collects every pick's paths, so onDestroy deletes all compressed copies.
            if (cacheArray == null) {
                cacheArray = new JSONArray();
            }
            for (String path : ImgPathList) {
                cacheArray.put(path);
            }
            LogUtil.logD("图片url list = " + cacheArray.toString());

            //去掉，加载更多按钮
            ImgJsonList.remove(defaultBit);
            // With the placeholder removed just above, new pictures are appended after earlier
            // ones, and the add tile is re-added last below.
            for (int i = 0; i < ImgPathList.size(); i++) {
                try {
                    //包装成自定义的JSON数据
                    JSONObject nodeObj = new JSONObject();
                    String mImgPath = ImgPathList.get(i);
                    nodeObj.put("is_select",true);
                    nodeObj.put("path",mImgPath);
                    ImgJsonList.add(nodeObj);
                    listImage.add(mImgPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //小于3个，添加加载更多按钮
            if (ImgJsonList.size()<3){
                // Example: one earlier picture plus two new ones gives size 3, so no add tile; one
                // new picture alone gives size 1 and the tile is added back.
                ImgJsonList.add(defaultBit);
            }
            // Set before UpLoadImage so the results of this upload reach these callbacks.
            imgUtil.SetUpLoadResultListener(new ImgUpUtil.UoLoadCallBack() {
                @Override
                public void UpLoadResult(List<JSONObject> list, String AllID) {
                    LogUtil.logD("全部都上传成功率 ======= " + list.toString());
                    ContinueQuestionsActivity.this.AllID = AllID;
                    imgUtil.dismissPopWindow();
                    // An empty id string counts as failure: the picked pictures are dropped and
                    // the row falls back to the single add tile.
                    if (!TextUtils.isEmpty(ContinueQuestionsActivity.this.AllID)){
                        Toast.makeText(ContinueQuestionsActivity.this,"图片上传成功",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ContinueQuestionsActivity.this,"图片上传失败",Toast.LENGTH_SHORT).show();
                        //刷新界面
                        listImage.clear();
                        ImgJsonList.clear();
                        ImgJsonList.add(defaultBit);
                        showImg();
                    }

                }

                @Override
                public void UpLoadOne(JSONObject uploadImgID, String OldId) {
                    LogUtil.logD(OldId + "=====上传成功了一张了======= " + uploadImgID.toString());
                }

                @Override
                public void UpLoadException(String requestOrUpload, String statusCode) {
                    LogUtil.logD("异常退吹了    ==================== " + requestOrUpload);
                    imgUtil.dismissPopWindow();
                    Toast.makeText(ContinueQuestionsActivity.this,"图片上传失败",Toast.LENGTH_SHORT).show();
                    //刷新界面
                    ContinueQuestionsActivity.this.AllID = null;
                    // AllID was cleared just above, so a later submit sends no stale ids; the
                    // lists reset to the single add tile as on failure.
                    listImage.clear();
                    ImgJsonList.clear();
                    ImgJsonList.add(defaultBit);
                    showImg();
                }
            });
            // listImage is uploaded in full each time, including paths picked earlier; it is
            // cleared only when an upload fails.
            imgUtil.UpLoadImage(listImage,this,"30");
            //刷新界面
            showImg();
        }
    }

    @Override
    protected void onDestroy() {
        // Compressed copies from every pick are deleted when the screen closes.
        if (Constants.isCompress&&cacheArray!=null){
            LogUtil.logD("压缩图片的,并且压缩图片成功");
            BitmapUtil.DeleteAllImg(cacheArray);
        }
        super.onDestroy();
    }

    @Override
    public void Success(String call_back, JSONObject res) {
        if ("/webservice/addEnQuestionReply".equals(call_back)){
            // Result 1 is what InterlochtionDetailActivity checks before reloading its answer
            // list.
            setResult(1);
            finish();
        }
    }

    @Override
    public void Failure(String call_back, String errorCode, String errorMsg) {
        // On failure the screen stays open with the typed text, so the submit can be retried.
        Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Start(String call_back) {
        // The progress overlay is shown at the start of each request and dismissed in End.
        ProgressHUD.show(this,"",true,false,null);
    }

    @Override
    public void End(String call_back) {
        ProgressHUD.dismissHud();
    }
}
