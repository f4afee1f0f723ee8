/*
 * Hosts six yearly assessment pages as fragments in one container and shows one at a time.
 * onCreate sets up the title bar and a waiting dialog. It then posts mLoadingRunnable so the pages
 * are built after the window is up. That runnable creates the pages from the intent's time and
 * connectPhone extras, shows the one picked by flag, and closes the dialog a second later. Tapping
 * the title opens a popup of the six labels in projects. The chosen label comes back through
 * onViewItemClick, which hides every page and shows the matching one.
 */
package com.bralatia.king.ui.occupation;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;

import java.util.ArrayList;
import java.util.List;

public class YearAssessmentActivity extends BaseActivity implements IViewItemClickListener{
    TextView titleTv;
    ImageButton returnIbt;
    RelativeLayout titleBar;
    String connectPhone;
    String time;
    ArrayList<String> projects;
    /**
     * These page fields are created only in initVariables, so they stay null until
     * mLoadingRunnable has run; hideFragments skips any that is null.
     */
    YearPlanPerformance_F yearPerformance_f;
    YearGrowth_F yearGrowth_f;
    YearInnovation_F yearInnovation_f;
    YearJobAbility_F yearJobAbility_f;
    YearVocational_F yearVocational_f;
    YearJobPerformance_F yearJobPerformance_f;
    private Handler myHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupation_assessment);
        // The empty-message dialog stays up until mLoadingRunnable dismisses it.
        showWaitingDialogV2("");
        findViews();
        initViews();
        // Posting to the decor view queues the load behind the window's first layout, and the
        // Handler post queues it once more on the main thread, so the page list and fragments are
        // built after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                myHandler.post(mLoadingRunnable);
            }
        });
    }

    private void findViews(){
        titleTv = (TextView) findView(R.id.title);
        returnIbt = (ImageButton) findView(R.id.returnIbt);
        titleBar = (RelativeLayout) findView(R.id.titleBar);

    }

    /**
     * The order and text of projects must match the flag cases below and the strings
     * onViewItemClick compares, so changing one label means changing all three places.
     */
    private void initVariables(){
        projects = new ArrayList<>();
        projects.add("年度计划执行");
        projects.add("年度岗位绩效");
        projects.add("年度岗位能力");
        projects.add("年度学习成长");
        projects.add("年度创新能力");
        projects.add("年度职素行为");
        // flag picks the first page shown: 0 to 5 follow the label order above, and a missing
        // extra gives 0. Any other value leaves all six hidden and the title unchanged.
        int flag = getIntent().getIntExtra("flag", 0);
        time = getIntent().getStringExtra("time");
        connectPhone = getIntent().getStringExtra("connectPhone");

        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Pages restored into the container after recreation are removed; fresh ones are added
        // below.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.assessment_content) {
                    mTransaction.remove(f);
                }
            }
        }
        yearPerformance_f = YearPlanPerformance_F.getInstance();
        // Each page gets time and connectPhone through setters before it is added, because its
        // onCreateView reads them; the page added third gets only time.
        yearPerformance_f.setTime(time);
        yearPerformance_f.setConnectPhone(connectPhone);
        mTransaction.add(R.id.assessment_content, yearPerformance_f);

        yearJobPerformance_f = YearJobPerformance_F.getInstance();
        yearJobPerformance_f.setTime(time);
        yearJobPerformance_f.setConnectPhone(connectPhone);
        mTransaction.add(R.id.assessment_content, yearJobPerformance_f);

        yearJobAbility_f = YearJobAbility_F.getInstance();
        yearJobAbility_f.setTime(time);
        mTransaction.add(R.id.assessment_content, yearJobAbility_f);

        yearGrowth_f = YearGrowth_F.getInstance();
        yearGrowth_f.setTime(time);
        yearGrowth_f.setConnectPhone(connectPhone);
        mTransaction.add(R.id.assessment_content, yearGrowth_f);

        yearInnovation_f = YearInnovation_F.getInstance();
        yearInnovation_f.setTime(time);
        yearInnovation_f.setConnectPhone(connectPhone);
        mTransaction.add(R.id.assessment_content, yearInnovation_f);

        yearVocational_f = YearVocational_F.getInstance();
        yearVocational_f.setTime(time);
        yearVocational_f.setConnectPhone(connectPhone);
        mTransaction.add(R.id.assessment_content,yearVocational_f);

        // All six pages are added and hidden in the same transaction, and then the switch shows
        // exactly one, so a single page is visible once it commits.
        hideFragments(mTransaction);

        switch (flag){
            case 0:
                titleTv.setText("年度计划执行");
                mTransaction.show(yearPerformance_f);
                break;
            case 1:
                titleTv.setText("年度岗位绩效");
                mTransaction.show(yearJobPerformance_f);
                break;
            case 2:
                titleTv.setText("年度岗位能力");
                mTransaction.show(yearJobAbility_f);
                break;
            case 3:
                titleTv.setText("年度学习成长");
                mTransaction.show(yearGrowth_f);
                break;
            case 4:
                titleTv.setText("年度创新能力");
                mTransaction.show(yearInnovation_f);
                break;
            case 5:
                titleTv.setText("年度职素行为");
                mTransaction.show(yearVocational_f);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets this commit from the posted runnable even if the activity's
        // state has already been saved.
        mTransaction.commitAllowingStateLoss();
    }

    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            initVariables();
            // Dismissal waits 1000 ms after the transaction is queued, so the dialog stays up
            // while the pages start loading.
            titleTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissWaitingDialogV2();
                }
            }, 1000);
        }
    };


    private void initViews(){
        returnIbt.setOnClickListener(clickListener);
        titleTv.setOnClickListener(clickListener);
        titleBar.setBackgroundColor(App.themeColor);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.returnIbt:
                    finish();
                    break;

                case R.id.title:
                    // The popup lists projects and reports the picked item back to this activity's
                    // onViewItemClick.
                    CommonPopWindow popWindow = new CommonPopWindow<>(YearAssessmentActivity.this,YearAssessmentActivity.this,projects);
                    popWindow.showPopupWindow(titleTv);
                    break;
                default:

                    break;
            }

        }
    };

    @Override
    public void onViewItemClick(Object arg) {
        // Picking the label already in the title does nothing. Otherwise the title takes the
        // label, every page is hidden, and the page whose label equals it is shown. A string that
        // matches no label leaves all pages hidden.
        String searchStr = arg.toString();
        if (!titleTv.getText().toString().equals(searchStr)) {
            titleTv.setText(searchStr);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            hideFragments(transaction);
            if ("年度计划执行".equals(searchStr)) {
                transaction.show(yearPerformance_f);
            }else if("年度岗位绩效".equals(searchStr)){
                transaction.show(yearJobPerformance_f);
            } else if ("年度岗位能力".equals(searchStr)) {
                transaction.show(yearJobAbility_f);
            } else if ("年度学习成长".equals(searchStr)) {
                transaction.show(yearGrowth_f);
            } else if ("年度创新能力".equals(searchStr)) {
                transaction.show(yearInnovation_f);
            } else if ("年度职素行为".equals(searchStr)) {
                transaction.show(yearVocational_f);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Queues a hide for each page that has been created on the given transaction without
     * committing; the caller then shows one page and commits.
     */
    private void hideFragments(FragmentTransaction transaction){
        if (yearPerformance_f != null) {
            transaction.hide(yearPerformance_f);
        }
        if (yearJobPerformance_f != null) {
            transaction.hide(yearJobPerformance_f);
        }
        if (yearJobAbility_f != null) {
            transaction.hide(yearJobAbility_f);
        }
        if (yearGrowth_f != null) {
            transaction.hide(yearGrowth_f);
        }
        if (yearInnovation_f != null) {
            transaction.hide(yearInnovation_f);
        }
        if (yearVocational_f != null) {
            transaction.hide(yearVocational_f);
        }
    }


}
