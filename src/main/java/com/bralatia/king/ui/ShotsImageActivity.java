/*
 * Shows the image whose path arrives in the "filePath" extra inside a ClipImageLayout and, when
 * the complete text is tapped, saves the clipped bitmap as headimg.jpg and returns the save result
 * to the caller. onCreate reads the path before initView and initData run, and initData needs the
 * views initView looked up. The return text and the back key both end in onBackPressed.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.widget.ClipImageLayout;

/** 头像剪切 */
public class ShotsImageActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView completeBtn;
    private TextView back;
    private boolean isInformation;

    private ClipImageLayout imageShotsView;

    /**
     * Replaced in onCreate by the path from the launching intent; initData loads the picture from
     * it.
     */
    private String filePath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_shots_activity);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly.
        filePath = getIntent().getExtras().getString("filePath");
        this.initView();
        this.initData();
    }

    // 初始化控件
    protected void initView() {
        imageShotsView = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        title = (TextView) findViewById(R.id.backText);
        back = (TextView) findViewById(R.id.mReturnTv);
        completeBtn = (TextView) findViewById(R.id.rightText);
    }

    // 初始化数据
    protected void initData() {
        title.setText(getString(R.string.personal_info_choose_head));
        // The right-hand header text is made visible, clickable and labelled here so it acts as
        // the complete button.
        completeBtn.setClickable(true);
        completeBtn.setVisibility(View.VISIBLE);
        completeBtn.setText(getString(R.string.btn_complete));
        completeBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        imageShotsView.setImageDrawable(ImageUtil.bitmapToDrawable(filePath,
                getApplicationContext()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                // Routed through onBackPressed so the return text and the back key take the same
                // path.
                onBackPressed();
                break;
            case R.id.rightText:
                Bundle b = new Bundle();
                // The clipped bitmap from imageShotsView.clip() is saved under a fixed file name
                // and folder, and the value saveBitmapToFile returns is stored under "data".
                b.putString("data",
                        ImageUtil.saveBitmapToFile(imageShotsView.clip(),
                                "headimg.jpg", "JHWYKing/image"));
                Intent data = new Intent(ShotsImageActivity.this,
                        PersonalInformationV2Activity.class);
                data.putExtras(b);
                // The caller receives result code 3 with the saved value in the "data" extra.
                setResult(3,data);
                finish();
                break;
            default:
                break;
        }
    }
}
