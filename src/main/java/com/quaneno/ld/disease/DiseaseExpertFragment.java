/*
 * Shows one expert card chosen by the type argument. Tapping the card opens ExpertDetailActivity
 * with the same type. Instances must come from newInstance so that the arguments bundle exists,
 * because onCreateView reads it directly.
 */
package com.quaneno.ld.disease;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneno.ld.img.R;

/**
 * 专家：疾病页的第一个标签，显示该类型的专家，点击查看专家详情
 */
public class DiseaseExpertFragment extends Fragment {

    /**
     * Keeping type in the arguments rather than in a field lets it survive when the system
     * recreates the fragment.
     */
    public static DiseaseExpertFragment newInstance(String type) {
        DiseaseExpertFragment fragment = new DiseaseExpertFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disease_expert, container, false);
        // Final so the click listener can capture it. A missing key gives null, and
        // "1".equals(null) is false, so the else branch runs.
        final String type = getArguments().getString("type");
        TextView tv_expert_name = (TextView) view.findViewById(R.id.tv_expert_name);
        TextView tv_expert_desc = (TextView) view.findViewById(R.id.tv_expert_desc);
        // The same two experts as ExpertDetailActivity: type "1" or any other.
        if ("1".equals(type)) {
            tv_expert_name.setText("林志远");
            tv_expert_desc.setText("广东省妇幼保健院小儿遗传代谢病诊治中心主任");
        } else {
            tv_expert_name.setText("王建平");
            tv_expert_desc.setText("中国人民解放军海军总医院心脏中心主任");
        }
        // The whole root view is the click target, so a tap anywhere on the card opens the detail
        // page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), ExpertDetailActivity.class);
                mIntent.putExtra("type", type);
                startActivity(mIntent);
            }
        });
        return view;
    }
}
