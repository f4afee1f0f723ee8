/*
 * Shows a cancelable, themed list dialog of department names taken from the string list passed to
 * getInstance, and reports the chosen name through the event bus. onCreateDialog reads the list
 * from the arguments, pads it and hands that same list object to the adapter. The item listener
 * then reads the clicked entry from this list by position, so the list and the adapter rows must
 * stay in step. Choosing a non-empty row posts a message and dismisses; the close icon only
 * dismisses.
 */
package com.bralatia.king.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SelectDepartmentAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSelect_FD extends DialogFragment {
    /**
     * Empty by default so that a fragment created without arguments still shows a list, which then
     * becomes four blank rows.
     */
    private List<String> list = new ArrayList<String>();

    private ListView mDateLv;
    private ImageView mCloseIv;
    private SelectDepartmentAdapter departmentAdapter;

    /**
     * The names travel in the fragment arguments under the "list" key, so they are read again if
     * the system recreates the fragment.
     */
    public static DepartmentSelect_FD getInstance(ArrayList<String> list) {
        DepartmentSelect_FD departmentSelect_fd = new DepartmentSelect_FD();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list",list);
        departmentSelect_fd.setArguments(bundle);
        return departmentSelect_fd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_work_date_select, null);
        RelativeLayout headBgLayout = (RelativeLayout) view.findViewById(R.id.headBgLayout);
        TextView line = (TextView) view.findViewById(R.id.line);
        line.setBackgroundColor(App.themeColor);
        // The header background is cast to GradientDrawable, so the background of headBgLayout
        // must be a shape drawable; its fill is then set to the theme color.
        GradientDrawable drawable = (GradientDrawable) headBgLayout.getBackground();
        drawable.setColor(App.themeColor);

        mDateLv = (ListView) view.findViewById(R.id.mDateLv);
        mCloseIv = (ImageView) view.findViewById(R.id.mCloseIv);
        TextView mDialogTitleTv = (TextView) view.findViewById(R.id.mDialogTitleTv);

        if (getArguments() != null) {
            this.list = getArguments().getStringArrayList("list");
        }
        mDialogTitleTv.setText("选择部门");
        mCloseIv.setOnClickListener(onClickListener);
        // Pads with empty strings up to four rows: two names become two names plus two blank rows,
        // while six names are left as they are.
        while (this.list.size() < 4) {
            this.list.add("");
        }
        departmentAdapter = new SelectDepartmentAdapter(getActivity(), this.list);
        mDateLv.setAdapter(departmentAdapter);
        mDateLv.setOnItemClickListener(onItemClickListener);

        // Outside taps do not close the dialog, although back press still can because onCreate
        // calls setCancelable(true).
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 px wide gives a dialog 972 px wide.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String str = list.get(position);
            // Blank padding rows are ignored, so tapping one leaves the dialog open.
            if(!str.equals("")){
                // The action string marks this event as a department choice, and the message
                // carries the chosen name.
                MessageBus bus = new MessageBus();
                bus.setAction("select_department");
                bus.setMessage(str);
                EventBus.getDefault().post(bus);

                dismiss();
            }

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mCloseIv:
                    dismiss();
                    break;
            }
        }
    };
}
