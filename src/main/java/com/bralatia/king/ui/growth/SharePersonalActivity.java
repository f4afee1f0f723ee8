/*
 * Shows a read-only list of one person's shared posts, read from the local ExperienceShareDao
 * rather than the network. The launching intent's extras supply a phone, which selects the rows,
 * and a username, which becomes the header text. The adapter is attached only when at least one
 * row is found, so an empty result leaves the list with no adapter. The DAO is opened in init and
 * closed in onDestroy.
 */
package com.bralatia.king.ui.growth;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.adapter.PersonalExperienceShareAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ExperienceShareDao;
import com.bralatia.king.ui.BaseActivity;

import org.json.JSONArray;

public class SharePersonalActivity extends BaseActivity implements View.OnClickListener {
    private TextView backText;

    private ListView personalContentList;
    private PersonalExperienceShareAdapter experienceShareAdapter;

    private ExperienceShareDao edb;
    private JSONArray contentArray;
    private TextView mReturnTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_personal_list);
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
        // init runs after initView because it writes to backText and personalContentList.
        init();

    }
    private void initView(){
        backText=(TextView)findViewById(R.id.backText);
        mReturnTv=(TextView)findViewById(R.id.mReturnTv);
        personalContentList=(ListView)findViewById(R.id.personalContentList);

    }

    private void initData() {
        mReturnTv.setOnClickListener(this);
    }

    private void init(){
        // The intent must carry extras, since phone and username are both read from them.
        Bundle bundle=getIntent().getExtras();

        edb = new ExperienceShareDao(this);

        // Rows are selected by the phone extra, and the returned JSONArray is passed to the
        // adapter as it is.
        contentArray = edb.getContentByUserPhone(bundle.getString("phone"));

        backText.setText(bundle.getString("username"));

        if (contentArray.length()>0){
            experienceShareAdapter=new PersonalExperienceShareAdapter(this,this,contentArray);
            personalContentList.setAdapter(experienceShareAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the DAO opened in init before the activity is torn down.
        edb.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mReturnTv:
                onBackPressed();
                break;
        }
    }
}
