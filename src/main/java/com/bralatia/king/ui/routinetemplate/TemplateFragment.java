/*
 * Shows one tab's list of routine templates and opens the edit screen for a tapped entry.
 * newInstance packs a single string, and onCreate splits it on the ∵ character into a JSON array
 * of templates and a period key (day, week or month). onCreateView builds the views and fills the
 * list from that array, or shows an empty-state hint when the array has no entries. A tap passes
 * the entry's ID, title and type, together with the period, to RoutineTemplateNewActivity in edit
 * mode.
 */
package com.bralatia.king.ui.routinetemplate;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.adapter.TemplateListAdapter;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateFragment extends Fragment {

    private View templatFragmentView;
    private ListView templatList;
    private Activity activity;
    private EventBus mEventBus;
    private TextView loadingText;
    private View loadingTextView;
    private LoadingDialog loadingDialog;
    private ArrayList<JSONObject> contentArray;
    private TemplateListAdapter templateListAdapter;

    /**
     * tagText is the JSON array text of the templates and DateText is the period key; both come
     * from the msg argument.
     */
    private String tagText = "";
    private String DateText = "";
    private int ClickPosition = 0;

    public static TemplateFragment newInstance(String msg) {
        TemplateFragment templateFragment = new TemplateFragment();

        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        templateFragment.setArguments(bundle);

        return templateFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The part before the separator is the list JSON and the part after it is the period key.
        // For example, "[...]∵week" gives tagText "[...]" and DateText "week".
        String[] msgString = getArguments().getString("msg").split("∵");
        tagText = msgString[0];
        DateText = msgString[1];
    }

    @Override
    public void onAttach(Activity activity) {
        // The Activity is kept so initView, initData and the click handler can use it for strings,
        // the adapter and starting the edit screen.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        initView();
        initData();

        return templatFragmentView;
    }

    private void initView() {

        ArrayList<String> dialogList = new ArrayList<String>();
        dialogList.add(activity.getString(R.string.txt_delete));

        templatFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_routine_template, null);

        templatList = (ListView) templatFragmentView.findViewById(R.id.mTemplateList);

        loadingTextView = templatFragmentView.findViewById(R.id.empty);
        loadingText = (TextView) templatFragmentView.findViewById(R.id.tipsText);

    }

    private void initData() {

        contentArray = new ArrayList<JSONObject>();
        loadingText.setText("暂无模板，点击右上角新增");

        loadingDialog = CallBackAction.createLoadingDialog(activity, getString(R.string.deleting));

        try {

            // Each array element is copied into contentArray for the adapter. If the text is not a
            // JSON array, the exception is only printed and the empty view keeps its layout state.
            JSONArray contentJSONArray = new JSONArray(tagText);

            int len = contentJSONArray.length();
            for (int i = 0; i < len; i++) {
                contentArray.add(contentJSONArray.getJSONObject(i));
            }

            // The adapter and the click listener are attached only when there is at least one
            // template.
            if (contentJSONArray.length() > 0) {
                loadingTextView.setVisibility(View.GONE);
                templateListAdapter = new TemplateListAdapter(activity, activity, contentArray);
                templatList.setAdapter(templateListAdapter);
                templatList.setOnItemClickListener(onItemClickListener);
            } else {
                loadingTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The adapter item is the JSONObject read in initData. If it lacks TemplateID,
                // Title or Type, the exception is logged and nothing opens.
                JSONObject contentJO = (JSONObject) templateListAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlter", true);
                // position mirrors DateText as 0, 1 or 2, and an unknown key leaves it unset. In
                // edit mode the edit screen takes its tab from templateModel.
                if (DateText.equals("day")) {
                    bundle.putInt("position", 0);
                } else if (DateText.equals("week")) {
                    bundle.putInt("position", 1);
                } else if (DateText.equals("month")) {
                    bundle.putInt("position", 2);
                }
                bundle.putInt("templateID", contentJO.getInt("TemplateID"));
                bundle.putString("Title", contentJO.getString("Title"));
                bundle.putString("Type", contentJO.getString("Type"));
                bundle.putString("templateModel", DateText);
                CallBackAction.callActivity(activity, RoutineTemplateNewActivity.class, bundle);

            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
