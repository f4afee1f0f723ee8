/*
 * Shows the logged-in user's profile as a list of rows built from the local Tuser record. It lets
 * the user edit rows in PersonalEditActivity and change the avatar by picking a gallery image and
 * cropping it. Tapping a row calls PersonalEdit, which records the row title in Type before
 * starting the editor. FormHandler later reads Type, together with the string in
 * app.TransferObject, to update the matching row through MenuChange. A new photo URL arrives as a
 * MessageBus event and is written both to the icon row and to the database.
 */
package com.bralatia.king.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bralatia.king.R;
import com.bralatia.king.adapter.PersonalAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.PersonalNote;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.cache.FileCache;
import com.bralatia.king.config.App;
import com.bralatia.king.util.JsonUtil;
import com.bralatia.king.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.personalactivity)
public class PersonalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	@InjectView
    Toolbar mToolbar;
	
	@InjectView(R.id.lvList)
    ListView lvList;
	
	@InjectView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
	
	private Tuser mDbTuser;
	
	private int Message_InitListView = 1;
	
	private Context context;
	private Context ParentContext;
	private EventBus mEvenBus = EventBus.getDefault();
	private App app;
	private List<PersonalNote> PersonalList;
	private PersonalAdapter PersonalRecord;
	private PersonalNote IconNote;
	
	/* 请求识别码 */
	private static int RESULT_LOAD_IMAGE = 1;  
	/**
	 * Request codes that tell the gallery-pick result apart from the crop result in
	 * onActivityResult.
	 */
	private static int RESULT_CUT_IMAGE = 2;
	
	/**
	 * Title of the row last sent to the editor, which FormHandler uses to decide which row a
	 * returned value belongs to; it starts as "" so the equals checks never run on null.
	 */
	private String Type;
	
	@InjectInit
	  private void init() {
		context = this;
		app = (App)getApplicationContext();
		mEvenBus.register(this);
		
		mToolbar.setTitle("个人资料");
		setSupportActionBar(mToolbar);
		
		//刷新控件设置
		swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The 64dp offset becomes pixels through the screen density, so a density of 2.0 gives 128
        // px.
        swipeLayout.setProgressViewOffset(true, 0, (int)(64 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeLayout.setRefreshing(false);
        // Pull-to-refresh starts off, and onRefresh only turns it off again, so no reload ever
        // happens from a swipe.
        swipeLayout.setEnabled(false);
        	        
		Type = "";
		InitMenu();
		
	}
	
	@Override
	public void onRefresh(){
		swipeLayout.setEnabled(false);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  
		 //保存图片
		if (requestCode == RESULT_CUT_IMAGE && resultCode == RESULT_OK && null != data)
        {
           Bundle extras = data.getExtras(); 
           if (extras != null)  
           {  
               try
               {
            	   Bitmap photo = extras.getParcelable("data");  
                   
                   //保存到文件中
                   ByteArrayOutputStream output = new ByteArrayOutputStream();  

                   // 选择JPEG 输出图片
                   photo.compress(Bitmap.CompressFormat.JPEG, 80, output); 

                   byte[] Blob_Body = output.toByteArray(); 
                   output.close();
                   
                   // The JPEG bytes are written to the file cache under this fixed name, so each
                   // new avatar replaces the previous file.
                   String aFileName = "Logo.png";
                   FileCache cache = new FileCache(context);
                   cache.SaveFile(aFileName, Blob_Body);
                   
                   // Updates the icon row in memory so the list can show the new picture without
                   // reloading the record.
                   IconNote.ImageBitmap = photo;
                   System.gc();
                   
                   // Sends the cached file path on as the value for the "头像" row; Type becomes
                   // "头像", which FormHandler does not act on.
                   PersonalEdit("头像", cache.GetCachePath() + aFileName);
               }
               catch (Exception e){	   
                   ShowMessage("头像保存失败");
               	
               }
             }  
        }
		
		// First step of the avatar flow: the picked image URI goes to the crop activity, which is
		// asked for a 1:1 area of 320 by 320 and replies with RESULT_CUT_IMAGE.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            
            Intent intent = new Intent("com.android.camera.action.CROP");  
            intent.setDataAndType(selectedImage, "image/*");  
            intent.putExtra("crop", "true");//可裁剪  
            //X方向上的比例  
            intent.putExtra("aspectX", 1);  
            //Y方向上的比例  
            intent.putExtra("aspectY", 1);  
            intent.putExtra("outputX", 320);//裁剪区的宽  
            intent.putExtra("outputY", 320);//裁剪区的高  
            intent.putExtra("return-data", true);//是否将数据保留在Bitmap中返回  
            startActivityForResult(intent, RESULT_CUT_IMAGE);  
        }
	}

	public Handler GetHandler()
	{
		return FormHandler;
	}
	
	/**
	 * Receives the editor's reply: only messages whose what is -206 are handled, and the new value
	 * is taken from app.TransferObject.
	 */
	private Handler FormHandler = new Handler() { 
        @Override
        public void handleMessage(Message msg) { 
        	if (msg.what==-206)
        	{
        		String Value = (String)app.TransferObject;
        		// Only the 姓名, 性别 and 岗位名称 titles update a row; 修改密码 and any other title are
        		// ignored.
        		if (!Type.equals("修改密码"))
				{
					if (Type.equals("姓名"))
					{
						MenuChange(Type, Value);
					}
					else if (Type.equals("性别"))
					{
						MenuChange(Type, Value);
					}
					else if (Type.equals("岗位名称"))
					{
						MenuChange(Type, Value);
					}
				}
        	}
        } 
   }; 
   
   /**
    * Returns the handler of any context that implements BaseInterface, or null when the context is
    * null.
    */
   public Handler GetHandler2(Context aContext)
	{
		if (aContext==null)
			return null;
		else
			return ((BaseInterface)aContext).GetHandler(); 
	}
   
   
   private void InitMenu(){
	 mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
	 if (mDbTuser != null) {
         LogUtil.i("user_info", mDbTuser.getUserName() + "," + mDbTuser.getPhotoUrl());
     }
	 String aPhone = mDbTuser.getPhone();
	 String aUserName = mDbTuser.getUserName();
	 String aSex = mDbTuser.getSex();
	 String aOrg = mDbTuser.getDepartmentName();
	 String aJob = mDbTuser.getJobName();
	 String aDutyTime = mDbTuser.getWorkBeginTime();
	 String aOffDutyTime = mDbTuser.getWorkEndTime();
	 String aPhotoUrl = mDbTuser.getPhotoUrl();
	 
	 // Rows are added in display order; entries with only a Type set have no title, and the click
	 // listener ignores them because it reacts only to Type 1 and to Type 2 rows with IsEdit.
	 PersonalList = new ArrayList<PersonalNote>();
	 PersonalNote mn = new PersonalNote();
	 mn.Type = 3;
	 PersonalList.add(mn);
	 mn = new PersonalNote();
	 mn.Type = 5;
	 PersonalList.add(mn);
	 
	 IconNote = new PersonalNote();
	 IconNote.Type = 1;
	 IconNote.Title = "头像";
	 IconNote.IsEdit = true;
	 IconNote.photoUrl = mDbTuser.getPhotoUrl();
	 // With a non-empty URL the avatar is loaded from the file cache under the file name taken
	 // from that URL; otherwise the default logo resource is used.
	 if (aPhotoUrl.length() > 0)
	 {
		 FileCache cache = new FileCache(context);
		 IconNote.ImageBitmap = cache.GetImage(JsonUtil.GetFileNameFromURL(aPhotoUrl));
	 }
	 else
	 {
		 IconNote.Icon = R.drawable.ic_default_user_logo;
	 }
	 PersonalList.add(IconNote);
	 
	 mn = new PersonalNote();
	 mn.Type = 4;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 2;
	 mn.Title = "帐号";
	 mn.Value = aPhone;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 4;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 2;
	 mn.Title = "姓名";
	 mn.Value = aUserName;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 4;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 2;
	 mn.Title = "性别";
	 mn.Value = aSex;
	 // With IsEdit false, a tap on this row does not open the editor.
	 mn.IsEdit = false;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 4;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 2;
	 mn.Title = "岗位名称";
	 mn.Value = aJob;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 4;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 2;
	 mn.Title = "上班时间";
	 mn.Value = aDutyTime;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 4;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 2;
	 mn.Title = "下班时间";
	 mn.Value = aOffDutyTime;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 5;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 3;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 5;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 2;
	 mn.Title = "修改密码";
	 mn.Value = "";
	 // The password row has an empty value but is editable, so a tap sends "修改密码" to the editor.
	 mn.IsEdit = true;
	 PersonalList.add(mn);
	 
	 mn = new PersonalNote();
	 mn.Type = 5;
	 PersonalList.add(mn);
	 
	 PersonalRecord = new PersonalAdapter(context,PersonalList); 
	 lvList.setAdapter(PersonalRecord);  // 为ListView绑定适配器
	 lvList.setOnItemClickListener(new MenuItemClickListener());
   }
   
   private class MenuItemClickListener implements AdapterView.OnItemClickListener
   {
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		 {			 
			 // Type 2 rows open the editor only when IsEdit is set, and the Type 1 avatar row
			 // starts the gallery pick.
			 PersonalNote pn = PersonalRecord.getItem(position);
			 if (pn.Type == 2 && pn.IsEdit){
				 PersonalEdit(pn.Title, pn.Value);
			 }
			 else if (pn.Type == 1){
				 PersonalIcon();
			 }
		 } 
   }
   
   private void PersonalIcon(){
		//调用Android系统自带的一个图库  
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
		startActivityForResult(intent, RESULT_LOAD_IMAGE);
   }
   
   private void PersonalEdit(String aType, String aValue){
		Type = aType;
		// This activity is stored in app.TransferObject before the editor starts, and FormHandler
		// later reads the same field back as a String.
		app.TransferObject = context;
		Intent intent = new Intent(context, PersonalEditActivity.class);
		intent.putExtra("type", aType);
		intent.putExtra("value", aValue);
		intent.putExtra("sessionid", App.mSession);
		startActivity(intent);
  }
   
  /**
   * Updates the first Type 2 row whose Title matches, then stops. For example, MenuChange("姓名", v)
   * sets index 6 and refreshes the adapter.
   */
  private void MenuChange(String aType, String aValue){
	  for (int i = 0; i < PersonalList.size(); i++)
		{
			PersonalNote pn = PersonalList.get(i);
			if (pn.Type == 2 && pn.Title.equals(aType))
			{
				pn.Value = aValue;
				PersonalRecord.notifyDataSetChanged();
				break;
			}
		}
 }
   
  /**
   * Handles MessageBus events from the EventBus registered in init. Only the photo-refresh action
   * changes the icon row and the stored Tuser row matched by UserName.
   */
  public void onEventMainThread(MessageBus bus) {
      if (bus.getAction().equals("action_refresh_personal_photo")) {
          IconNote.photoUrl = bus.getMessage();
          mDbTuser.setPhotoUrl(bus.getMessage());
          App.mDbUtils.update(mDbTuser, WhereBuilder.b("UserName", "=", App.mUserName));
          PersonalRecord.notifyDataSetChanged();
      }
  }
   
  public void ShowMessage(String message){
	 Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();

      // Pairs with the register call in init, so the bus stops delivering events to a destroyed
      // activity.
      mEvenBus.unregister(this);
  }
}
