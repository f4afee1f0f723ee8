/*
 * Displays the ranking list in a LinearListView under a themed title bar with a back control.
 * onCreate runs three steps in order. findViews binds the widgets and wires the back listener,
 * initVariables builds the GuestRankAdapter, and initViews attaches that adapter to the list. The
 * last step needs both earlier ones.
 */
package com.bralatia.king.ui.guestvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.adapter.GuestRankAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.linearlistview.LinearListView;

public class GuestRankActivity extends BaseActivity {

    LinearListView rankingLv;
    GuestRankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_rank);
        findViews();
        initVariables();
        initViews();
    }
    private void findViews() {
        RelativeLayout titleBar = (RelativeLayout) findView(R.id.titleBar);
        // The title bar takes the app-wide colour from App.themeColor.
        titleBar.setBackgroundColor(App.themeColor);

        TextView titleTv = (TextView) findView(R.id.mTitleTv);
        titleTv.setText("职客江湖排行榜");

        RelativeLayout returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        returnLayout.setOnClickListener(clickListener);

        rankingLv = (LinearListView) findView(R.id.rankingLv);
    }

    private void initVariables() {
        adapter = new GuestRankAdapter(this);
    }

    private void initViews() {
        rankingLv.setAdapter(adapter);
    }

    /**
     * Only the back control is registered with this listener, so only its id is handled, and
     * tapping it closes the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;

            }
        }
    };
}
