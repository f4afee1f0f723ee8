/*
 * Shows the current session's innovation statistics as a month-by-month bar chart that can switch
 * between score and count, plus a list of per-year totals and ranks. On creation the views are
 * bound, a waiting dialog is shown and one request is posted carrying the command and session id.
 * A successful response feeds initChartView, which fills the shared 13-slot month and rank arrays
 * and draws the score chart, and initYearRecord, which adds one row per year. The two check boxes
 * work as a tab pair: clicks redraw the chart from those shared arrays, and a common
 * checked-change listener restyles whichever box changed.
 */
package com.bralatia.king.ui.innovation;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick handles the return label and both chart toggle
 * boxes.
 */
public class InnovationPersonalCountActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Title label at the top; its text is set in initData.
     */
    private TextView backText;
    private TextView mReturnTv;
    /**
     * Heading above the chart: the current year, then a fixed caption.
     */
    private TextView monthCount;
    /**
     * chartViewLayout holds the single chart view and is emptied before each redraw;
     * CountYearViewLayout receives one inflated row per year record.
     */
    private LinearLayout chartViewLayout,CountYearViewLayout,tableLayout;
    private CheckBox scoreCheck,countCheck;
    /**
     * Score and count of every record parsed by initChartView, in response order; initChart only
     * reads their maximum to set the top of the Y axis.
     */
    List<Integer> ScoreNum = new ArrayList<Integer>();
    List<Integer> CountNum = new ArrayList<Integer>();
    /**
     * Rank per month, indexed 1 to 12, with slot 0 unused; a 0 rank means no "NO." annotation is
     * drawn for that month.
     */
    private int[] scoreOrder = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0};
    private int[] countOrder = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Bar heights per month, using the same 1 to 12 indexing; slot 0 stays 0 and is plotted at x =
     * 0.
     */
    double[] monthScore={0,0,0,0,0,0,0,0,0,0,0,0,0};
    double[] monthCountNum={0,0,0,0,0,0,0,0,0,0,0,0,0};

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_innovation_count_score);
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first, because initData uses the views it binds.
        initView();
        initData();
    }

    private void initView(){
        backText = (TextView)findViewById(R.id.backText);
        mReturnTv = (TextView)findViewById(R.id.mReturnTv);
        monthCount = (TextView)findViewById(R.id.monthCount);
        chartViewLayout = (LinearLayout)findViewById(R.id.chartViewLayout);
        CountYearViewLayout = (LinearLayout)findViewById(R.id.CountYearViewLayout);
        tableLayout = (LinearLayout)findViewById(R.id.tableLayout);
        scoreCheck = (CheckBox)findViewById(R.id.scoreCheck);
        countCheck = (CheckBox)findViewById(R.id.countCheck);

        tableLayout.setBackgroundColor(App.themeColor);

        // The container's background must be a GradientDrawable shape, or this cast throws; only
        // its border is recoloured to the theme colour.
        GradientDrawable dataViewDrawable = (GradientDrawable)CountYearViewLayout.getBackground();
        dataViewDrawable.setStroke(1, App.themeColor);

        scoreCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        countCheck.setOnCheckedChangeListener(onCheckedChangeListener);
    }
    /**
     * Clears both boxes so that onClick can then check just the chosen one; each change fires the
     * listener and restyles that box.
     */
    private void initCheck(){
        scoreCheck.setChecked(false);
        countCheck.setChecked(false);
    }
    private void initData(){
        backText.setText(getString(R.string.suggestion_personal_count_title));
        mReturnTv.setOnClickListener(this);
        countCheck.setOnClickListener(this);
        scoreCheck.setOnClickListener(this);
        // For example, in 2024 the heading shows "2024" followed by the localised month-count
        // caption.
        monthCount.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(),"yyyy")+" "+getString(R.string.suggestion_personal_month_count_title));

		showWaitingDialogV2(getString(R.string.activity_loading_hard));
        // The request runs asynchronously, so the toggle setup below happens before any data
        // arrives.
        requestMyInfoDatas();
        
        // The listener fires only on a real change. Checking scoreCheck gives it the pressed
        // style, and checking then unchecking countCheck makes sure the normal style is applied to
        // it even if it started unchecked.
        scoreCheck.setChecked(true);
        countCheck.setChecked(true);
        countCheck.setChecked(false);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // A click has already toggled the box, so clicking an already-selected tab would leave
            // it unchecked; resetting both and re-checking this one keeps exactly one tab
            // selected.
            case R.id.scoreCheck:
                initCheck();
                scoreCheck.setChecked(true);
                // Type 1 plots monthScore and annotates the bars with scoreOrder ranks.
                initChart(1, ScoreNum);
                break;
            case R.id.countCheck:
                initCheck();
                countCheck.setChecked(true);
                // Any type other than 1 plots monthCountNum with countOrder ranks.
                initChart(0, CountNum);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the POST body: one JSON object holding the command name and the session id, passed as
     * a single string under the library key IOC_JUST_POST_ONE_STRING.
     */
    private LinkedHashMap<String, String> getRequestMyInfoParams()
    {
        LinkedHashMap<String, String> mInfoParams = new LinkedHashMap<String, String>();
        JSONObject mShare = new JSONObject();
        try
        {
            mShare.put("command", "InnovationBook_CountRecord_My");
            mShare.put("sessionid", App.mSession);
        }
        catch (Exception e)
        {
            // If put fails, the object keeps whatever was added before the failure and is still
            // sent.
            Ioc.getIoc().getLogger().e(e);
        }
        // the session id is left out of the log
        Ioc.getIoc().getLogger().e("PERSONAL_INFO-----------Params------------->" + mShare.optString("command"));
        // LinkedHashMap keeps insertion order; here it has only this one entry.
        mInfoParams.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
        return mInfoParams;
    }
    
    private void requestMyInfoDatas()
    {
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestMyInfoParams(), new AjaxCallBack()
        {
            @Override
            public boolean stop()
            {
                return false;
            }
            
            @Override
            public void callBack(ResponseEntity res)
            {
            	// The dialog is dismissed before status is checked, so it closes on failure paths
            	// too.
            	dismissWaitingDialogV2();
                switch (res.getStatus())
                {
                    // Status 0 is the only transport result that gets parsed; any other status
                    // only shows the error toast.
                    case 0:
                        try
                        {
                            JSONObject personalInfo = new JSONObject(res.getContentAsString());
                            Ioc.getIoc().getLogger().e("personalInfo-----------datas------------->" + personalInfo.toString());
                            switch (personalInfo.getInt("ResultCode"))
                            {
                                // ResultCode 0 carries DataSet1 (monthly rows for the chart) and
                                // DataSet2 (yearly rows for the list); they are handled in that
                                // order. A ResultCode other than 0 or 1 is ignored without any
                                // message.
                                case 0:
                                    initChartView(personalInfo.getJSONArray("DataSet1").toString());
                                    initYearRecord(personalInfo.getJSONArray("DataSet2").toString());
                                    break;
                                case 1:
                                    // Appends the server's ResultDesc to the error toast.
                                    showToast("网络异常"+personalInfo.get("ResultDesc").toString());
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            Ioc.getIoc().getLogger().e(e.getMessage());
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }
    
    /**
     * Parses the monthly rows into the shared arrays and then draws the score chart. The arrays
     * are replaced with fresh zeroed ones first, so months missing from the response plot as 0
     * with no rank label.
     */
    private void initChartView(String data)
    {
        try
        {
            JSONArray array = new JSONArray(data);
            monthScore=new double[]{0,0,0,0,0,0,0,0,0,0,0,0,0};
            monthCountNum=new double[]{0,0,0,0,0,0,0,0,0,0,0,0,0};
            scoreOrder = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0};
            countOrder = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0};
            // title and height are not used in this method; initChart computes its own.
            String[] title = new String[] { "分数" };
            int len = array.length();
            int height = Utils.getScreenHeight(this) / 2 - 50;
            for (int i = 0; i < len; i++)
            {
                JSONObject json = array.getJSONObject(i);
                // Every row is added to both lists, even rows whose Month value matches no branch
                // below, so such rows can still raise the Y-axis maximum.
                ScoreNum.add(Integer.valueOf(json.getInt("Score")));
                CountNum.add(Integer.valueOf(json.getInt("Count")));
                // Each Month string matches exactly one slot from 1 to 12. A later row for the
                // same month overwrites the earlier one, and an unmatched month leaves every slot
                // untouched.
                if(json.getString("Month").equals("一")){
                    monthScore[1] = json.getInt("Score");
                    monthCountNum[1] = json.getInt("Count");
                    scoreOrder[1] = json.getInt("ScoreOrder");
                    countOrder[1] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("二")){
                    monthScore[2] = json.getInt("Score");
                    monthCountNum[2] = json.getInt("Count");
                    scoreOrder[2] = json.getInt("ScoreOrder");
                    countOrder[2] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("三")){
                    monthScore[3] = json.getInt("Score");
                    monthCountNum[3] = json.getInt("Count");
                    scoreOrder[3] = json.getInt("ScoreOrder");
                    countOrder[3] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("四")){
                    monthScore[4] = json.getInt("Score");
                    monthCountNum[4] = json.getInt("Count");
                    scoreOrder[4] = json.getInt("ScoreOrder");
                    countOrder[4] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("五")){
                    monthScore[5] = json.getInt("Score");
                    monthCountNum[5] = json.getInt("Count");
                    scoreOrder[5] = json.getInt("ScoreOrder");
                    countOrder[5] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("六")){
                    monthScore[6] = json.getInt("Score");
                    monthCountNum[6] = json.getInt("Count");
                    scoreOrder[6] = json.getInt("ScoreOrder");
                    countOrder[6] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("七")){
                    monthScore[7] = json.getInt("Score");
                    monthCountNum[7] = json.getInt("Count");
                    scoreOrder[7] = json.getInt("ScoreOrder");
                    countOrder[7] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("八")){
                    monthScore[8] = json.getInt("Score");
                    monthCountNum[8] = json.getInt("Count");
                    scoreOrder[8] = json.getInt("ScoreOrder");
                    countOrder[8] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("九")){
                    monthScore[9] = json.getInt("Score");
                    monthCountNum[9] = json.getInt("Count");
                    scoreOrder[9] = json.getInt("ScoreOrder");
                    countOrder[9] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("十")){
                    monthScore[10] = json.getInt("Score");
                    monthCountNum[10] = json.getInt("Count");
                    scoreOrder[10] = json.getInt("ScoreOrder");
                    countOrder[10] = json.getInt("CountOrder");
                }else if(json.getString("Month").equals("十一")){
                    monthScore[11] = json.getInt("Score");
                    monthCountNum[11] = json.getInt("Count");
                    scoreOrder[11] = json.getInt("ScoreOrder");
                    countOrder[11] =json.getInt("CountOrder");
                }else if(json.getString("Month").equals("十二")){
                    monthScore[12] = json.getInt("Score");
                    monthCountNum[12] = json.getInt("Count");
                    scoreOrder[12] = json.getInt("ScoreOrder");
                    countOrder[12] = json.getInt("CountOrder");
                }
            }
            // Draws the score chart by default, which matches scoreCheck being set checked in
            // initData.
            initChart(1, ScoreNum);
        }
        catch (Exception e)
        {
            // A bad row stops parsing there; slots already filled stay filled, but no chart is
            // drawn.
            Ioc.getIoc().getLogger().e(e);
            showToast("网络异常");
        }
    }

    /**
     * Redraws the chart for one metric. The Y range runs from 0 to the largest value in mnum plus
     * 50; for example, a maximum score of 120 gives a top of 170, and an empty list gives 50. The
     * X range 0 to 12.5 leaves half a bin of space after the December bar.
     */
    private void initChart(int type,List<Integer> mnum){
        if(chartViewLayout.getChildCount() > 0){
            // Only one chart may sit in the layout, so any earlier chart is removed before the new
            // one is added.
            chartViewLayout.removeAllViewsInLayout();
        }
        ArrayList<double[]> list = new ArrayList<double[]>();
        // The chart takes half the screen height minus 50 px; for example, a 1920 px screen gives
        // 910.
        int height = Utils.getScreenHeight(this) / 2 - 50;
        if(type == 1){
            list.add(monthScore);
        }else{
            list.add(monthCountNum);
        }
        int[] colors =new int[]{App.themeColor};
        String[] title = new String[] { "分数" };
        // Passing 0 as the X tick count hides the numeric ticks, leaving only the text labels that
        // xychar adds for x = 0 to 12. type+"" is "1" for score, and that selects scoreOrder
        // annotations inside xychar.
        chartViewLayout.addView(
                xychar(title, list, colors, 0, 10, new double[] { 0, 12.5, 0, (mnum.isEmpty() ? 0 : Collections.max(mnum)) + 50 },
                        new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }, type+"",true),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    }
    
    /**
     * Adds one row per year to CountYearViewLayout without clearing it first, so each call appends
     * below any existing rows.
     */
    private void initYearRecord(String data){
    	try{
    		JSONArray array = new JSONArray(data);
    		int len = array.length();
    		for(int i = 0;i < len;i++){
    			JSONObject json = array.getJSONObject(i);
    			LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated with a null parent, so the row's root layout parameters are left for
                // addView to supply.
                View view = inflater.inflate(R.layout.item_innovation_count_pc, null);
				TextView year = (TextView) view.findViewById(R.id.year);
				TextView scoreTv = (TextView) view.findViewById(R.id.score);
				TextView count = (TextView) view.findViewById(R.id.count);
				TextView scoreOrder = (TextView) view.findViewById(R.id.scoreOrder);
				TextView countOrder = (TextView) view.findViewById(R.id.countOrder);
				year.setTextColor(App.themeColor);
				// get(...).toString() shows numbers as they appear in the JSON; a missing key
				// throws and stops the loop at that row.
				year.setText(json.get("Year").toString());
				scoreTv.setText(json.get("Score").toString());
				count.setText(json.get("Count").toString());
				scoreOrder.setText(json.get("ScoreOrder").toString());
				countOrder.setText(json.get("CountOrder").toString());
				CountYearViewLayout.addView(view);
    		}
    	}catch (Exception e){
    		// Rows added before a failure stay on screen, and no toast is shown.
    		Ioc.getIoc().getLogger().e(e);
    	}
    }

    /**
     * Restyles a box whenever its checked state changes, whether from a click or from setChecked.
     * Checked means filled with the button colour and white text; unchecked means a white fill, a
     * button-coloured border and button-coloured text.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GradientDrawable btnLeftdrawable;
            GradientDrawable btnRightdrawable;
            switch (buttonView.getId()) {
                case R.id.scoreCheck:
                    if (isChecked) {
                        // The fetched shape is recoloured, and then the same drawable resource id
                        // is set as the background.
                        btnLeftdrawable = (GradientDrawable) ContextCompat.getDrawable(InnovationPersonalCountActivity.this, R.drawable.shape_chart_left_btn_pressed);
                        btnLeftdrawable.setStroke(1, App.buttonColor);
                        btnLeftdrawable.setColor(App.buttonColor);
                        scoreCheck.setBackgroundResource(R.drawable.shape_chart_left_btn_pressed);
                        scoreCheck.setTextColor(Color.WHITE);
                    } else {
                        // Same resource lookup as the checked branch, but this is the normal shape
                        // with a white fill.
                        btnLeftdrawable = (GradientDrawable) ContextCompat.getDrawable(InnovationPersonalCountActivity.this, R.drawable.shape_chart_left_btn_normal);
                        btnLeftdrawable.setStroke(1, App.buttonColor);
                        btnLeftdrawable.setColor(Color.WHITE);
                        scoreCheck.setBackgroundResource(R.drawable.shape_chart_left_btn_normal);
                        scoreCheck.setTextColor(App.buttonColor);
                    }
                    break;
                case R.id.countCheck:
                    if (isChecked) {
                        btnRightdrawable = (GradientDrawable) ContextCompat.getDrawable(InnovationPersonalCountActivity.this, R.drawable.shape_chart_right_btn_pressed);
                        btnRightdrawable.setStroke(1, App.buttonColor);
                        btnRightdrawable.setColor(App.buttonColor);
                        countCheck.setBackgroundResource(R.drawable.shape_chart_right_btn_pressed);
                        countCheck.setTextColor(Color.WHITE);
                    } else {
                        btnRightdrawable = (GradientDrawable) ContextCompat.getDrawable(InnovationPersonalCountActivity.this, R.drawable.shape_chart_right_btn_normal);
                        btnRightdrawable.setColor(Color.WHITE);
                        btnRightdrawable.setStroke(1, App.buttonColor);
                        countCheck.setBackgroundResource(R.drawable.shape_chart_right_btn_normal);
                        countCheck.setTextColor(App.buttonColor);
                    }
                    break;
            }
        }
    };
    
    /**
     * 自定义柱状图，多个数据集
     *
     * @param title      分类，示例["A","B","C"]
     * @param value      数值，示例[[2.3],[25],[60],[12.70]]
     * @param colors     每个系列的颜色，示例[C1,C2,C3,C4]
     * @param xXerverCnt X轴刻度数量
     * @param yXerverCnt Y轴刻度数量
     * @param range      数值范围，示例[Xmin,Xmax,Ymin,Ymax]
     */
    public GraphicalView xychar(String[] title, ArrayList<double[]> value, int[] colors , int xXerverCnt, int yXerverCnt, double[] range, int[] xLable, String Xcount,boolean f){
        
        // 渲染器
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // 系列
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // 系列类
        for (int i = 0 ;i < title.length ; i ++){
            // One series per title entry; value, colors and title must have at least as many
            // entries as title.
            XYSeries Series = new XYSeries(title[i]);
            double[] yLable = value.get(i);
            for (int j = 0 ; j < yLable.length ; j ++){

                // The x = 0 point gets no rank annotation. For other months the label is drawn
                // only when both the rank and the value are non-zero, 0.1 to the left of the bar
                // centre and 5.7 above its top; for example, a rank of 3 on a bar of 40 puts
                // "NO.3" at y = 45.7.
                if(j != 0){
                    if(Xcount.equals("1")){
                        if(scoreOrder[j] != 0 && yLable[j] != 0){
                            Series.addAnnotation("NO."+scoreOrder[j], xLable[j]-0.1, yLable[j]+5.7);
                        }
                    }else{
                        if(countOrder[j] != 0 && yLable[j] != 0){
                            Series.addAnnotation("NO."+countOrder[j], xLable[j]-0.1, yLable[j]+5.7);
                        }
                    }
                }
                // Every slot, including 0, becomes a bar at its matching xLable position.
                Series.add(xLable[j],yLable[j]);
            }
            dataset.addSeries(Series);
            // 将单个系列加入到系列中
            XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
            // 渲染器
            xyRenderer.setColor(colors[i]);
            // Point style has no visible effect on a bar chart but is set on every series
            // renderer.
            xyRenderer.setPointStyle(PointStyle.SQUARE);
            renderer.addSeriesRenderer(xyRenderer);
            // 将单个系列渲染器加入到渲染
        }

        // Label 0 is shown as a bare number, and 1 to 12 get the month suffix, so the axis reads 0
        // followed by twelve month labels.
        for(int i = 0; i < xLable.length; i++){
            if(i == 0) {
                renderer.addXTextLabel(xLable[i], xLable[i]+"");
            }else{
                renderer.addXTextLabel(xLable[i], xLable[i]+"月");
            }
        }
        // With the 0 passed from initChart, the automatic numeric X labels are turned off, leaving
        // only the text labels added above.
        renderer.setXLabels(xXerverCnt);
        renderer.setYLabels(yXerverCnt);
        // setRange further down sets all four axis limits, so this X maximum is replaced by
        // range[1].
        renderer.setXAxisMax(xXerverCnt-0.5);
        renderer.setAxesColor(this.getResources().getColor(R.color.grey_text));// 坐标轴各部分颜色
        renderer.setXLabelsAlign(Paint.Align.CENTER);// 横坐标文字居中
        renderer.setYLabelsAlign(Paint.Align.RIGHT);// 纵坐标文字居右
        renderer.setShowGrid(false);// 坐标系中是否显示网格
        renderer.setShowAxes(true);// 坐标系中是否显示轴线
        renderer.setBarSpacing(0.3);// 设置柱形图各柱形的间距
        renderer.setInScroll(false);
        // Panning is disabled on both axes, so the fixed range stays in place.
        renderer.setPanEnabled(false, false);// X,Y轴是否可以同时拖动
        renderer.setClickEnabled(true); // 是否可点击

        renderer.setShowLegend(false);//是否显示图像提示
        renderer.setYLabelsPadding(5.0f);//左侧Y轴文字偏离位置
        renderer.setXLabelsColor(this.getResources().getColor(R.color.grey_text));
        renderer.setYLabelsColor(0, this.getResources().getColor(R.color.grey_text));
        
        // Read after every series renderer has been added; it sizes the loop that styles each
        // renderer below.
        int length = renderer.getSeriesRendererCount();

        renderer.setChartTitle("");// 表格的名称
        renderer.setLabelsColor(App.themeColor);// 坐标文字颜色
        renderer.setLegendTextSize(25f);// 表格图标文字大小
        renderer.setLabelsTextSize(18);// 坐标标签字体大小
        renderer.setChartTitleTextSize(18);// 字体大小
        renderer.setAxisTitleTextSize(18);
        // range is ordered as X min, X max, Y min, Y max.
        renderer.setRange(range);// 设置4个轴的数值范围
        renderer.setMarginsColor(0x888888);
        
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
            ssr.setChartValuesTextSize(18);// 设置各个数据项的字体大小
            ssr.setChartValuesTextAlign(Paint.Align.RIGHT);// 数据项文字右对齐
            // When f is true, each bar's value is drawn as text on the chart.
            ssr.setDisplayChartValues(f);
        }
        
        // Built with the application context rather than the activity.
        GraphicalView mChartView = ChartFactory.getBarChartView(getApplicationContext(), dataset,
                renderer, BarChart.Type.DEFAULT);// 直方图
        return mChartView;
    }
}
