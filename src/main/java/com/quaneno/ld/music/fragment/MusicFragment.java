/*
 * Loads one category of paged music records from the server into a pull-to-refresh list. The
 * fragment is its own HttpRequestListener: requestData posts the category, user credentials and
 * current page, Success parses the reply into MusicBean objects, and Failure rolls the page back,
 * while Start and End show and hide a progress HUD. All of these share mCurrentPage. A pull-down
 * refresh resets it to 1, load-more advances it, and the page number the server returns overwrites
 * it.
 */
package com.quaneno.ld.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quaneno.ld.adapter.MusicAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.ld.view.RefreshListview;
import com.quaneno.main.BaseFragment;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicFragment extends BaseFragment implements HttpRequestListener {

    /**
     * Page numbers start at 1; a reply for page 1 replaces the list contents, and any higher page
     * appends to them.
     */
    private int mCurrentPage = 1;
    public static final String TYPE_CODE = "type_code";
    RefreshListview lvMusic;
    private MusicAdapter mAdapter;
    private HttpRequestUtils mRequestUtils;

    private String mType;


    /**
     * The fragment must be created here, since onCreate reads the category from the arguments and
     * would fail without them.
     */
    public static MusicFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TYPE_CODE, type);
        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The adapter starts with an empty list that replies fill, and the request helper reports back
     * to this fragment, so both exist before the view is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestUtils = new HttpRequestUtils(getActivity());
        mRequestUtils.SetListener(this);
        mType = getArguments().getString(TYPE_CODE);
        mAdapter = new MusicAdapter(new ArrayList<MusicBean>(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        initView(view);
        return view;
    }

    /**
     * The first page is requested only after onCreateView has bound lvMusic, so the reply finds
     * the list view already set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View rootView) {
        lvMusic = (RefreshListview) rootView.findViewById(R.id.lv_music);
        lvMusic.setAdapter(mAdapter);
        lvMusic.setOnRefreshListener(new RefreshListview.OnHeaderRefreshingListener() {
            @Override
            public void onDownPullRefresh() {
                // A refresh restarts at page 1, which makes the reply clear the list before
                // adding.
                mCurrentPage = 1;
                requestData();
            }
        }, new RefreshListview.OnFooderRefreshListener() {
            @Override
            public void OnLoadMore() {
                // The counter is advanced before the request; the server's now_page later
                // overwrites it, and a failure takes it back.
                mCurrentPage++;
                requestData();
            }
        });
    }

    private void requestData() {
        Map<String, String> param = new HashMap<>();
        param.put("userid",  Constants.userid);
        param.put("token", Constants.token);
        param.put("type_code", mType);
        // For example, after two load-mores from a fresh list this sends now_page 3.
        param.put("now_page", Integer.toString(mCurrentPage));
        param.put("page_size", Constants.page_size);
        mRequestUtils.StringRequestPost("/webservice/getFetalRecordList", param);
    }

    private void processJsonMusic(JSONObject object) {
        JSONArray array = object.optJSONArray("list");
        // The server's now_page becomes the current page, so the next load-more asks for the page
        // after the one actually returned; a reply with now_page 2 makes the next request ask for
        // 3.
        mCurrentPage = object.optInt("now_page");
        if (mCurrentPage > 1) {
            lvMusic.DownPullRefreshFinish(false);
        } else {
            lvMusic.DownPullRefreshFinish(true);
        }
        final List<MusicBean> list = new ArrayList<>(array.length());
        String imgHeader = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API;
        String urlHeader = Constants.AUDIO_PATH;

        // Each record's url and imgurl are relative and get the audio and image server prefixes,
        // and a record without a title gets a fixed placeholder title.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            MusicBean bean = new MusicBean();
            bean.setId(json.optString("id"));
            bean.setTotal_time(json.optLong("total_time"));
            bean.setAuthor(json.optString("author"));
            bean.setTitle(json.optString("title", "未知名"));
            bean.setFile_size(json.optString("file_size"));
            bean.setSource(json.optString("source"));
            bean.setUrl(urlHeader + json.optString("url"));
            bean.setImgurl(imgHeader+json.optString("imgurl"));
            list.add(bean);
        }
        // Parsing runs on the calling thread, and only the change to the adapter's list and its
        // notification are posted to the UI thread. The results are dropped when the fragment is
        // no longer attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mCurrentPage is read when the runnable runs, not when it was posted.
                    if (mCurrentPage == 1) {
                        mAdapter.getList().clear();
                    }
                    mAdapter.getList().addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void Success(String url, JSONObject json_data) {
        LogUtil.logD("获取胎教音乐成功===" + json_data.toString());
        processJsonMusic(json_data);
    }

    @Override
    public void Failure(String url, String code, String msg) {
        // A failed load-more gives its page back and shows its footer again, so the next load-more
        // asks for the same page.
        if (mCurrentPage > 1) {
            mCurrentPage--;
            lvMusic.DownPullRefreshFinish(false);
        }
        // The fragment may be detached when the failure arrives; then no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start and End bracket each request, so the HUD covers refreshes and load-mores alike.
     */
    @Override
    public void Start(String url) {
        ProgressHUD.show(getActivity(), "", true, false, null);
    }

    @Override
    public void End(String url) {
        ProgressHUD.dismissHud();
    }
}
