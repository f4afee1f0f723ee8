/*
 * Lists delayed items that the starting Intent passes in. The "delay_dataset" extra holds a JSON
 * array string and "type" is forwarded unchanged to DelayAdapter. The title shows how many entries
 * the array has, and the back layout closes the screen.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DelayAdapter;
import com.bralatia.king.bean.DelayDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 推迟之后的界面
 *
 */
public class DelayShowActivity extends BaseActivity {

    private Activity mContext;

    private RelativeLayout returnLayout;//返回界面
    private TextView mTitleTv;
    private ListView mDelayLv;

    private DelayAdapter adapter;
    private ArrayList<DelayDataSet> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_show);
        RelativeLayout titleBar= (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mContext = this;

        initView();
        initData();
    }

    private void initView() {
        //点击监听事件
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mDelayLv = (ListView) findViewById(R.id.mDelayLv);
        returnLayout.setOnClickListener(onClickListener);

    }

    private void initData() {
        // Both values come from the Intent extras bundle, which the caller has to supply.
        String type=getIntent().getExtras().getString("type");
        String delayDataSet=getIntent().getExtras().getString("delay_dataset");

        try {
            Gson gson=new Gson();
            JSONArray delayArr=new JSONArray(delayDataSet);

            // The title count is set from the array length before any element is parsed, so it
            // appears even if a later element fails.
            mTitleTv.setText(String.format(getString(R.string.activity_day_plan_detail_delay_count_v2),delayArr.length()));

            list=new ArrayList<>();
            for (int i = 0; i < delayArr.length(); i++) {
                // Each element is turned back into a JSON string and parsed by Gson. An exception
                // on any element jumps past setAdapter, so no rows are shown.
                DelayDataSet model=gson.fromJson(delayArr.getString(i), DelayDataSet.class);
                list.add(model);
            }

            adapter=new DelayAdapter(mContext, list, type);
            mDelayLv.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
            }
        }
    };
}
