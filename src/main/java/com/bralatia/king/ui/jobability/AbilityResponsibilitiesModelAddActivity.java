/*
 * Lets the user create or edit a job template made of a job name and an ordered list of duty
 * lines, or delete an existing template. init reads the launch extras. When isAlter is true, it
 * fills in the name and splits the stored duty string into responsList. insertResponsibilitiesView
 * then renders that list as numbered rows. Save and delete post JSON commands to a web interface
 * and, on success, close through setResults. The isEdited flag, set by text and list changes,
 * decides whether back leaves at once or asks first.
 */
package com.bralatia.king.ui.jobability;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_ability_job_responsibilities_add)
public class AbilityResponsibilitiesModelAddActivity extends BaseActivity implements IAlertDialogListener
{

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button saveBtn;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button mDeleteBtn;
	@InjectView
	private LinearLayout mResponsibilitiesListLayout;
	@InjectView
	private TextView backText;
	@InjectView
	private EditText mPositionEt;
	@InjectView
	private EditText mResponsibilitiesEt;
	@InjectView
	private LinearLayout mResponsibilitiesListLayout_outside;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView addIconBtn;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private TextView mReturnTv;

	/**
	 * Launch extras. They are read again when saving and deleting (isAlter, templeID), not only in
	 * init.
	 */
	private Bundle bundle;
	/**
	 * Duties in display order. Row positions in mResponsibilitiesListLayout follow this list's
	 * order, which the row delete handler relies on.
	 */
	private ArrayList<String> responsList;
	private Waiting_FD watingFd;
	private InternetConfig config;

	/**
	 * 标记是否编辑过内容
	 */
	private int isEdited = 0;

	@InjectInit
	private void init()
	{
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		watingFd = Waiting_FD.getInstance();
		config = new InternetConfig();
		config.setRequest_type(0);

		responsList = new ArrayList<String>();

		bundle = this.getIntent().getExtras();

		// The watcher is attached before the name is loaded below, so that setText also marks the
		// screen as edited until the reset further down.
		mPositionEt.addTextChangedListener(watcher);
		// 判断是新增还是修改
		if (bundle.getBoolean("isAlter"))
		{
			backText.setText(getString(R.string.ability_target_job_responsibilities_alter));
			mDeleteBtn.setVisibility(View.VISIBLE);
			mPositionEt.setText(bundle.getString("jobName"));
			// An empty stored duty string means there are no saved duties, so no rows are built.
			if (!bundle.getString("duty").equals(""))
			{
				initResponseList();
			}
		}
		else
		{
			backText.setText(getString(R.string.ability_target_job_responsibilities_add));
			mDeleteBtn.setVisibility(View.GONE);
		}

		// Loading the name fires the watcher, and initResponseList passes flag 1, which also sets
		// isEdited. Resetting here makes a freshly opened screen count as unchanged.
		isEdited = 0;
		// 控制按钮的色值（跟主题一致）
		addIconBtn.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(AbilityResponsibilitiesModelAddActivity.this, R.drawable.btn_add_blue)), App.themeColor));
		ABViewUtil.setBtnDrawbale(this, saveBtn);
	}

	/**
	 * 将原始的岗位职责拆分成list形式
	 */
	private void initResponseList()
	{
		Ioc.getIoc().getLogger().e("bundle----------->" + bundle.getString("duty"));
		// Saved duties arrive as one string joined by ∵, so "A∵B" yields two entries in order.
		String[] list = bundle.getString("duty").split("∵");
		int len = list.length;
		for (int i = 0; i < len; i++)
		{
			responsList.add(list[i]);
		}
		Ioc.getIoc().getLogger().e("responsList----------->" + responsList.toString() + "--------" + list.length);
		// The duty input box is still empty at this point, so flag 1 only renders the loaded
		// entries and adds nothing from the box.
		insertResponsibilitiesView(1);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            ： 被点击的view
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.addIconBtn:
			// An empty duty box only shows a hint. Otherwise flag 1 appends the typed text and
			// clears the box.
			if (mResponsibilitiesEt.getText().toString().equals(""))
			{
				showToast(getString(R.string.ability_target_responsibilities_null_tips));
			}
			else
			{
				insertResponsibilitiesView(1);
			}
			break;
		case R.id.mDeleteBtn:
			// onAlertAction treats code 1 as a confirmed delete and code 0 as a confirmed exit.
			// These are the values passed here and in onBackPressed.
			Alert_FD deleteAlert = Alert_FD.getInstance(1, getString(R.string.ability_target_job_responsibilities_delete_tips));
			deleteAlert.setAlertActionListener(AbilityResponsibilitiesModelAddActivity.this);
			deleteAlert.show(getSupportFragmentManager(), "delete");
			break;
		case R.id.saveBtn:
			// Only duties already added with the add icon count. Text still sitting in the duty
			// box is neither checked nor sent.
			if (mPositionEt.getText().toString().equals("") || responsList.size() == 0)
			{
				showToast(getString(R.string.ability_input_tips));
			}
			else
			{
				watingFd.show(getSupportFragmentManager(), "wating");
				saveJobTempletRequest();
			}
			break;
		}
	}

	/**
	 * 动态插入岗位职责view
	 * 
	 * @param mFlag
	 *            ： 标示符，0：只刷新数组中原有的职责，1：同时添加输入框中新填写的职责
	 */
	private void insertResponsibilitiesView(int mFlag)
	{
		// Flag 1 appends the typed duty if there is one and always marks the screen as edited.
		// Flag 0 only redraws the current list.
		if (mFlag != 0)
		{
			if (!mResponsibilitiesEt.getText().toString().equals(""))
			{
				responsList.add(mResponsibilitiesEt.getText().toString());
			}
			isEdited = 1;
		}

		mResponsibilitiesListLayout_outside.setVisibility(View.VISIBLE);
		// Every call clears and rebuilds all rows from responsList, so labels are renumbered after
		// each change.
		mResponsibilitiesListLayout.removeAllViewsInLayout();

		int len = responsList.size();
		for (int i = 0; i < len; i++)
		{
			View view = LayoutInflater.from(AbilityResponsibilitiesModelAddActivity.this).inflate(R.layout.item_ability_responsibilities, null);
			final TextView zhiZeTitles = (TextView) view.findViewById(R.id.zhiZeTitles);
			final TextView zhiZeTitleContent = (TextView) view.findViewById(R.id.zhiZeTitleContent);
			ImageView mDeleteIconBtn = (ImageView) view.findViewById(R.id.mDeleteIconBtn);

			// Labels are 1-based, so the third duty is labelled with index 3 converted by
			// Utils.NumberChangeChines.
			final int index = i + 1;
			zhiZeTitles.setText("职责" + Utils.NumberChangeChines(index) + "：");
			zhiZeTitleContent.setText(responsList.get(i));
			view.setTag(index);
			mDeleteIconBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The row's position is found by its text, and the first matching list entry
					// is the one removed from both the layout and the list.
					int index = responsList.indexOf(zhiZeTitleContent.getText().toString());
					mResponsibilitiesListLayout.removeViewAt(index);
					responsList.remove(zhiZeTitleContent.getText().toString());
					isEdited = 1;
					// When rows remain, a flag-0 rebuild renumbers them without touching the input
					// box. When none remain, the whole container is hidden instead.
					if (mResponsibilitiesListLayout.getChildCount() == 0)
					{
						mResponsibilitiesListLayout_outside.setVisibility(View.GONE);
					}
					else
						insertResponsibilitiesView(0);
				}
			});

			mResponsibilitiesListLayout.addView(view);

		}

		// The box is cleared only after its text was appended above.
		if (mFlag != 0)
			mResponsibilitiesEt.setText("");

	}

	/**
	 * 删除请求
	 */
	private void deleteContentRequest()
	{

		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteParams(), config, new AjaxCallBack()
		{

			@Override
			public boolean stop()
			{
				return false;
			}

			@Override
			public void callBack(ResponseEntity ae)
			{
				// Status 0 is handled as a received response. Any other status closes the waiting
				// dialog and shows a network error.
				switch (ae.getStatus())
				{
				case 0:
					watingFd.dismissAllowingStateLoss();
					try
					{
						JSONObject info = new JSONObject(ae.getContentAsString());
						switch (info.getInt("resultcode"))
						{
						case 0:// 删除成功

							// On success the screen closes with isEdit true so the caller can
							// refresh.
							setResults(true);
							showToast(getString(R.string.important_delete_ok));

							break;
						case 1:// 系统出错

							// Result code 1 shows the server's own description. Other result codes
							// fall through, leaving the screen open with no message.
							showToast(info.getString("resultdec"));
							break;
						}

					}
					catch (Exception e)
					{
						Ioc.getIoc().getLogger().e(e);
					}
					break;

				default:
					watingFd.dismissAllowingStateLoss();
					showToast("网络异常");
					break;
				}

			}

		});

	}

	/**
	 * 删除的请求参数
	 * 
	 * @return 返回UI层所使用的参数
	 */
	private LinkedHashMap<String, String> getDeleteParams()
	{
		JSONObject mParams = new JSONObject();
		try
		{
			mParams.put("command", "JobAbility_DELETE_JobTemplet");
			mParams.put("sessionid", App.mSession);

			// templeID comes from the launch extras. This request is reached only from the delete
			// button, which is visible only in alter mode.
			mParams.put("TempletID", bundle.getInt("templeID"));

		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e.getMessage());
		}

		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// The whole JSON command is sent as one string value under this single key.
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;

	}

	/**
	 * 新增或修改岗位模板
	 * 
	 * @return 返回UI层所使用的参数
	 */
	private LinkedHashMap<String, String> getSaveJobAbilityParams()
	{
		JSONObject mParams = new JSONObject();
		try
		{
			mParams.put("command", "JobAbility_SAVE_JobTemplet");
			mParams.put("sessionid", App.mSession);

			mParams.put("JobName", mPositionEt.getText().toString());

			// A new template is sent with TempletID 0, and an edit is sent with the ID received at
			// launch.
			if (bundle.getBoolean("isAlter"))
			{
				mParams.put("TempletID", bundle.getInt("templeID"));
			}
			else
				mParams.put("TempletID", 0);

			// Each duty becomes an object {"Title": text}, in the same order as responsList.
			JSONArray DutyDataSetArray = new JSONArray();
			int len = responsList.size();
			for (int i = 0; i < len; i++)
			{
				JSONObject info = new JSONObject();
				info.put("Title", responsList.get(i));

				DutyDataSetArray.put(info);
			}

			mParams.put("DutyDataSet", DutyDataSetArray);

		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e.getMessage());
		}

		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}

	/**
	 * 保存和修改的请求
	 */
	private void saveJobTempletRequest()
	{

		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveJobAbilityParams(), config, new AjaxCallBack()
		{

			@Override
			public boolean stop()
			{
				return false;
			}

			@Override
			public void callBack(ResponseEntity ae)
			{
				// The waiting dialog is dismissed before the status is inspected, so every outcome
				// closes it.
				watingFd.dismissAllowingStateLoss();
				switch (ae.getStatus())
				{
				case 0:
					try
					{
						JSONObject info = new JSONObject(ae.getContentAsString());
						switch (info.getInt("resultcode"))
						{
						// The toast wording depends on whether this was an edit or a new template.
						// Either way the screen then closes reporting a change.
						case 0:// 添加或修改成功
							if (bundle.getBoolean("isAlter"))
							{
								showToast(getString(R.string.important_alter_ok));
							}
							else
								showToast(getString(R.string.important_save_ok));
							setResults(true);
							break;
						// Result code 1 shows a generic network message. Unlisted result codes do
						// nothing, so the user stays on the screen.
						case 1:// 系统错误
							showToast("网络异常");
							break;
						}

					}
					catch (Exception e)
					{
						showToast("网络异常");
						Ioc.getIoc().getLogger().e(e);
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
	 * 返回上一层
	 * 
	 * @param isEdit
	 *            ： true：有编辑过，false：没有编辑
	 */
	private void setResults(boolean isEdit)
	{
		// Returns to the caller with result code 4 and an isEdit extra, then finishes this
		// activity.
		Bundle bundles = new Bundle();
		Intent intent = new Intent(AbilityResponsibilitiesModelAddActivity.this, AbilityResponsibilitiesModelListActivity.class);
		bundles.putBoolean("isEdit", isEdit);
		intent.putExtras(bundles);
		setResult(4, intent);
		this.finish();
	}

	/**
	 * 输入监听
	 */
	private TextWatcher watcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Fires for any change to the job name, including setText calls made by the code.
			isEdited = 1;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	@Override
	public void onBackPressed()
	{
		// If nothing was edited, the screen closes reporting no change. Otherwise the
		// exit-confirmation dialog (code 0) is shown, and the screen closes only after the user
		// confirms.
		switch (isEdited)
		{
		case 0:
			setResults(false);
			break;
		case 1:
			Alert_FD alertFd = Alert_FD.getInstance(0, getString(R.string.edite_exit));
			alertFd.setAlertActionListener(AbilityResponsibilitiesModelAddActivity.this);
			alertFd.show(getSupportFragmentManager(), "alert");
			break;
		}

	}

	@Override
	public void onAlertAction(int requestCode, String... param)
	{
		// Code 0 leaves without saving. Code 1 shows the waiting dialog and sends the delete
		// request, whose callback dismisses it.
		switch (requestCode)
		{
		case 0:
			setResults(false);
			break;
		case 1:
			watingFd.show(getSupportFragmentManager(), "wating");
			deleteContentRequest();
			break;

		}

	}
}
