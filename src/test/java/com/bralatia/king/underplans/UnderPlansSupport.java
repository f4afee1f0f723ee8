package com.bralatia.king.underplans;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

/** Test support for the leader's screens: log in as a leader, use the home tile 8 menu, build replies. */
final class UnderPlansSupport {
    static final String SUB_PHONE = "13900000002";
    static final String SUB_NAME = "李四";

    private UnderPlansSupport() {
    }

    /** GET_Performance_UnserUserList3: the leader (config 11) over one subordinate (config 21). */
    static String subordinates() {
        return "{\"command\":\"GET_Performance_UnserUserList3\",\"resultcode\":0,\"DataSet\":["
                + "{\"ConfigID\":11,\"LeaderConfigID\":0,\"UserName\":\"" + Harness.USER_NAME + "\",\"Phone\":\""
                + Harness.PHONE + "\",\"ConnectPhone\":\"" + Harness.PHONE + "\",\"PhotoUrl\":\"\",\"JobName\":\"经理\","
                + "\"DepartmentName\":\"研发部\",\"MsgCount\":0,\"Msg\":\"\"},"
                + "{\"ConfigID\":21,\"LeaderConfigID\":11,\"UserName\":\"" + SUB_NAME + "\",\"Phone\":\"" + SUB_PHONE
                + "\",\"ConnectPhone\":\"" + SUB_PHONE + "\",\"PhotoUrl\":\"\",\"JobName\":\"工程师\","
                + "\"DepartmentName\":\"研发部\",\"MsgCount\":2,\"Msg\":\"有2条待审核\"}]}";
    }

    /**
     * A GET_Performance_Master_Day_Under reply: plan 501 in the given state with items 601 "整理周报" (in the
     * plan's state) and 602 "客户回访" (已审核), one error-book row and one growth-experience row.
     */
    static String dayPlan(String state) {
        return "{\"command\":\"GET_Performance_Master_Day_Under\",\"resultcode\":0,\"PerformanceID\":501,"
                + "\"Status\":\"" + state + "\",\"DayPlan_SummaryType\":\"考核\",\"SubmitType\":0,"
                + "\"SummaryLevel\":\"良好\",\"SummaryMemo\":\"按时完成\",\"SummaryDateTime\":\"2024-05-06 18:00\","
                + "\"LeaderLevel\":\"\",\"LeaderUserName\":\"" + Harness.USER_NAME + "\",\"MasterJobName\":\"工程师\","
                + "\"DetailDataSet\":[{\"DetailID\":601,\"Title\":\"整理周报\",\"Type\":\"必须完成\",\"Status\":\""
                + state + "\",\"StrTime\":\"09:00\"},{\"DetailID\":602,\"Title\":\"客户回访\",\"Type\":\"争取完成\","
                + "\"Status\":\"已审核\",\"StrTime\":\"\"}],"
                + "\"ErrorAccountDataSet\":[{\"id\":71,\"day\":\"2024-05-06\",\"errorkey\":\"E71\",\"title\":\"报表漏填\","
                + "\"isleader\":0,\"isimportant\":0}],"
                + "\"ExperienceDataSet\":[{\"id\":81,\"type\":\"经验\",\"datetime\":\"2024-05-06 17:00\","
                + "\"title\":\"提前沟通需求\"}]}";
    }

    /** Leader's menu → 下级树状图 → the subordinate's row: his PlanUnderActivity, once the day plan came in. */
    static FragmentActivity openSubordinatePlans(BackendStandIn server) {
        server.reply("GET_Performance_UnserUserList3", subordinates());
        Activity main = Harness.logInAs(server, 1, 0);
        Activity tree = Harness.launch(Harness.clickLeaderMenu(main, R.id.mBtn1));
        ListView lv = tree.findViewById(R.id.mTreeView);
        Harness.idleUntil(() -> lv.getAdapter() != null);
        lv.performItemClick(null, 1, 1);
        FragmentActivity under = Harness.followStart();
        Harness.idleUntil(() -> server.lastRequest("GET_Performance_Master_Day_Under") != null);
        return under;
    }

    /**
     * A Get_Performance_Detail_Day_Under reply: item 601 "整理周报" of plan 501 by the subordinate, in the given
     * state with the given memo (the reason of his request).
     */
    static String dayItem(String state, String memo) {
        return "{\"resultcode\":\"0\",\"DetailID\":601,\"Title\":\"整理周报\",\"Type\":\"必须完成\",\"Status\":\""
                + state + "\",\"StatusMemo\":\"" + memo + "\",\"Day\":\"20240506\",\"StrTime\":\"09:00\","
                + "\"SummaryType\":\"考核\",\"AuthorUserName\":\"" + SUB_NAME + "\",\"AuthorJobName\":\"工程师\",\"IsAssign\":0,"
                + "\"ThingDataSet\":[]}";
    }

}
