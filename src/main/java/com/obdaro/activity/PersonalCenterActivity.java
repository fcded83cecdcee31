/*
 * Shows the signed-in user's profile and lets the user change the avatar, log out, open the
 * modification screen and check for an app update. On creation it shows a progress dialog and asks
 * the server for the latest version. didIsVersion parses the reply and, when the server version is
 * newer, posts message 1; the handler then requests the update details, and disIsUpdate stores
 * them and posts message 2, which marks the new-version indicator. A new avatar arrives through
 * MPoPuWindow and onActivityResult. The cropped bitmap is saved to temporaryPhoto and uploaded,
 * and it replaces filePath only on a success reply.
 */
package com.obdaro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaro.R;
import com.obdaro.activity.base.BaseActivity;
import com.obdaro.bean.UpdateDialogBean;
import com.obdaro.bean.Version;
import com.obdaro.common.CommSp;
import com.obdaro.common.MadeUtil;
import com.obdaro.common.MyApplication;
import com.obdaro.common.MyHandler;
import com.obdaro.common.UIUtil;
import com.obdaro.common.Url;
import com.obdaro.httputils.prepare.IsVersionListener;
import com.obdaro.httputils.prepare.UpdateListener;
import com.obdaro.httputils.prepare.UpdatephotoListener;
import com.obdaro.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity{

	/**
	 * Must be non-null: initView and delefile build a File from it, and new File(null) throws
	 * NullPointerException.
	 */
	private String filePath = null; //头像存储地址
	/**
	 * Set in initView to external storage when mounted, otherwise to the cache directory; the
	 * cropped avatar is written here before upload.
	 */
	private String temporaryPhoto = null;	//	临时头像存储地址
	/**
	 * These static fields are shared by all instances and hold the values from the Intent of the
	 * most recently created one.
	 */
	private static String username;
	private static String userAuth,userJob;
	private Type type;
	/**
	 * Set by the popup's getImgUri callback; request code 1 is only handled while this is
	 * non-null.
	 */
	private Uri ImgUri;
	private File file;
	private Gson personalGson;
	/**
	 * Compared against the server version with UIUtil.isNewerVersion, in didIsVersion and again
	 * when the update row is tapped.
	 */
	private static String versionname;  //当前版本号
	/**
	 * Set by disIsUpdate and cleared in onDestroy; the update row only opens the dialog once this
	 * is non-null.
	 */
	private static UpdateDialogBean updateDialogBean;
	/**
	 * Stays null until a version reply with status "success" is parsed; while null, tapping the
	 * update row does nothing.
	 */
	private Version version = null;
	
    @ViewInject(R.id.username) private TextView name;
    @ViewInject(R.id.userjob) private TextView userjob;
    @ViewInject(R.id.authority) private TextView authority;
    @ViewInject(R.id.head_portrait) private CircleImageView head_portrait;
	@ViewInject(R.id.flash) private RelativeLayout flash;
	@ViewInject(R.id.back) private RelativeLayout img_back;
	@ViewInject(R.id.textview_title) private TextView title;
	@ViewInject(R.id.button_back) private Button button_back;
	@ViewInject(R.id.new_version_tv) private TextView new_version_tv;  //最新版本号
	@ViewInject(R.id.old_version) private TextView old_version; //旧版本
	@ViewInject(R.id.red_oval) private View red_oval;
	@ViewInject(R.id.havaanewversion) private View havaanewversion;
	WeakReference<Bitmap> bitmap;
	WeakReference<Bitmap> bitmap2;
	
	/**
	 * Both dialogs are created lazily on first use and reused afterwards.
	 */
	private AlertDialog dialog1;
	private AlertDialog dialog2;
	private MPoPuWindow puWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		ViewUtils.inject(this);
		// The dialog stays up until a version or update-detail callback cancels it.
		UIUtil.showProgressDialog(this,"加载数据中");
		MyApplication.getInstance().addActivity(this);
		personalGson = new Gson();
		initView();
		versionname = MyApplication.getInstance().getVerName(PersonalCenterActivity.this);

		httpUtil.isVersion(Url.getVersion(this));  //请求服务器，判断版本号
		httpUtil.setIsVersionListener(isVersionListener);
		
		old_version.setText("目前版本："+versionname);
		
	}

	@SuppressWarnings("deprecation")
	private void initView(){
	    //拍照
		boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(hasSDCard){
			// The file name is fixed, so each new crop overwrites the previous temporary image.
			temporaryPhoto = Environment.getExternalStorageDirectory().toString()+File.separator+"temporaryPhoto.png";
		}else{
			temporaryPhoto = getCacheDir().toString()+File.separator+"temporaryPhoto.png";
		}
		
		Intent intent = this.getIntent();
		PersonalCenterActivity.username = intent.getStringExtra("username");
		PersonalCenterActivity.userAuth = intent.getStringExtra("userAuth");
    	PersonalCenterActivity.userJob = intent.getStringExtra("userJob");
    	filePath = intent.getStringExtra("filePath");
		//屏蔽次标题右上角的功能按钮，并设置标题
		button_back.setVisibility(View.GONE);
		img_back.setVisibility(View.VISIBLE);
		flash.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.title, "个人中心"));
		
		File dirfile =new File(filePath);
		if(dirfile.exists()){
			// decodeFile returns null for a file it cannot decode, leaving the view with no image.
			bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeFile(filePath));
			head_portrait.setImageBitmap(bitmap.get());
			
		}else{
			head_portrait.setImageResource(R.drawable.man);
			
		}
		name.setText(getResources().getString(R.string.username, username));
		userjob.setText(getResources().getString(R.string.userjob, userJob));
		authority.setText(getResources().getString(R.string.authority, userAuth));
		
	
	}

	/**
	 * xUtils binds these five view ids to this method.
	 */
	@OnClick({R.id.back,R.id.head_portrait,R.id.btn_loyout,R.id.modification,R.id.havaanewversion})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.head_portrait:
			// The popup is built once, but its listener is set again on every tap.
			if(puWindow == null){
				puWindow = new MPoPuWindow(this,this);
			}
			puWindow.showPopupWindow(findViewById(R.id.linearlayout));
			puWindow.setOnGetTypeClckListener(new MPoPuWindow.onGetTypeClckListener() {
				
				@Override
				public void getType(Type type) {
					PersonalCenterActivity.this.type = type;
				}
				
				@Override
				public void getImgUri(Uri ImgUri,File file) {
					PersonalCenterActivity.this.ImgUri = ImgUri;
					PersonalCenterActivity.this.file = file;
				}
			});
			
			break;
		case R.id.back:
			PersonalCenterActivity.this.finish();
			break;
		case R.id.modification:
			Intent intent = new Intent(PersonalCenterActivity.this, ModificationActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_loyout:
			showdialog();
			break;
		case R.id.havaanewversion:	//进入检查更新页面
			UIUtil.i("xx", "点击了");
			if(version != null){
				UIUtil.i("xx", "点击了1");
				//判断获取版本号与服务器的版本号
				if(UIUtil.isNewerVersion(version.data.androidVersion, versionname)){
					//判断是生产环境还是测试环境   MadeUtil.isMade
					if(MadeUtil.isMade && version.data.andriodURL != null && version.data.andriodURL.contains("O8o4")){
						//点击检查更新功能：当点击检查更新功能时，如果无需更新则提示“当前为最新版本，无需升级”
						UIUtil.showToast(PersonalCenterActivity.this, "当前为最新版本，无需升级");
					}else{
						//updateDialogBean不为空说明需要更新，走更新流程
						if(null!=updateDialogBean){
							showVersiondialog(version.data.andriodURL, updateDialogBean);
						}
					}
					UIUtil.i("xx", "点击了2");
					
				}else{
					//点击检查更新功能：当点击检查更新功能时，如果无需更新则提示“当前为最新版本，无需升级”
					UIUtil.showToast(PersonalCenterActivity.this, "当前为最新版本，无需升级");
					
				}
			}
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UIUtil.i("PersonalCenterActivity", requestCode +"====onActivityResult==resultCode====="+resultCode);
		// Request 1 uses the URI the popup reported earlier and requires RESULT_OK. Request 2 uses
		// the URI returned in data. Both hand it to puWindow.onPhoto at 300×300.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && ImgUri != null) {
				puWindow.onPhoto(ImgUri,300,300);
			}
		} else if(requestCode == 2){
			if(data != null){
				Uri uri = data.getData();
				puWindow.onPhoto(uri,300,300);
			}
				
		}else if (requestCode == 3) {
			UIUtil.i("PersonalCenterActivity", "====onActivityResult==resultCode====="+resultCode);
			// 从相册选择截取图片
			if (resultCode != Activity.RESULT_CANCELED) {
				String no = CommSp.getIns(this).getNo();
				// The user number is appended to the update URL, e.g. no "123" gives
				// getUpadteUrl(...) + "123".
				String upadteurl = Url.getUpadteUrl(this)+no;
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// If saving fails, nothing is uploaded and the default avatar is shown.
					boolean isSuccsess = orginSave(photo);
					if(isSuccsess){
						UIUtil.showProgressDialog(this,"图片上传中");
						httpUtil.updatephoto(upadteurl, no, new File(temporaryPhoto));
						httpUtil.setUpdatephotoListener(updatephotoListener);
					}else{
						head_portrait.setImageResource(R.drawable.man);
					}
				}
			}
		}
	}
	
	
	 //侦听服务器返回的照片
	 UpdatephotoListener updatephotoListener = new UpdatephotoListener() {
			
			@Override
			public void updatephoto(String data) {
				didupdatephoto(data);
			}
		};
			
	private void didupdatephoto(String data){
		UIUtil.cancelProgressDialog();
		// This string is the reply that signals a failed connection; it and any non-success status
		// leave filePath untouched.
		if("服务器连接失败".equals(data)){
			UIUtil.showToast(this, "文件上传失败");
		}else{
			UIUtil.i("PersonalCenterActivity", data+"==========");
			try {
				JSONObject json = new JSONObject(data);
				String status = json.getString("status");
				if(status.equals("success")){
					File oldfile= new File(temporaryPhoto);
					File newfile= new File(filePath);
					// The temporary upload replaces the stored avatar file, which is then decoded
					// again to refresh the view.
					oldfile.renameTo(newfile);
					CommSp.getIns(this).setUpCookie(true);
					UIUtil.showToast(this, "图片上传成功");
					bitmap2 = new WeakReference<Bitmap>(BitmapFactory.decodeFile(filePath));
					head_portrait.setImageBitmap(bitmap2.get());
					
				}else{
					UIUtil.showToast(this, "文件上传失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIUtil.showToast(this, "文件上传失败");
			}
		}
	}
	
	private boolean orginSave(Bitmap bmp){
		// Returns true only if every step finished without an exception; a null bitmap throws
		// inside the try and yields false.
		boolean flag =false;
		FileOutputStream fOut =null;
		try{
			File dirfile =new File(temporaryPhoto);
			if(!dirfile.exists()){
				dirfile.createNewFile();
			}
			fOut = new FileOutputStream(dirfile);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			flag=true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	private void showdialog(){
		if(dialog1 == null){
			dialog1 = new AlertDialog.Builder(this).setCancelable(false).create();
		}
		// The dialog is reused, but its content view is inflated afresh on each call.
		View view = getLayoutInflater().inflate(R.layout.alert_logout, null);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				// Logout deletes the avatar and sets the first flag so WelComeActivity opens
				// LoginActivity on the next start. It also clears the password and cookie flag
				// before leaving through MyApplication.exit.
				delefile();
				CommSp.getIns(PersonalCenterActivity.this).setPhoto(true);
				CommSp.getIns(PersonalCenterActivity.this).setFrist(true);
				CommSp.getIns(PersonalCenterActivity.this).setPassWord("");
				CommSp.getIns(PersonalCenterActivity.this).setUpCookie(false);
				Intent intent = new Intent(PersonalCenterActivity.this, LoginActivity.class);
				startActivity(intent);
				MyApplication.getInstance().exit();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.setView(view);
		dialog1.show();
	}
	
	private void delefile(){
		try {
			File dirfile =new File(filePath);
			// Only a regular file is deleted; any exception is printed and ignored.
			if(dirfile.isFile() && dirfile.exists()){
				dirfile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handler messages: 1 requests the update details, 2 shows the new-version indicator.
	 */
	private static final int HANDLER_MSG_UPDATE_DETAILS = 2;
	//判断服务器版本更新的回调
	@SuppressWarnings("deprecation")
	private MyHandler<PersonalCenterActivity> handler = new MyHandler<PersonalCenterActivity>(this){
		@Override
		public void init(Message msg) {
			if(msg.what==1){
				//调用判断是否更新的接口
				httpUtil.isUpdateDialog(Url.getUpdateDialog(PersonalCenterActivity.this), version.data.androidVersion);
				httpUtil.setUpdateListener(isUpdateListener);
			}else if(msg.what==HANDLER_MSG_UPDATE_DETAILS){
				new_version_tv.setTextColor(getResources().getColor(R.color.personal_word));
				// The red dot is only made visible, never hidden, by this handler.
				if(red_oval.getVisibility()== View.GONE){
					red_oval.setVisibility(View.VISIBLE);
				}
				UIUtil.cancelProgressDialog();
			}
		}};
		
	
	UpdateListener  isUpdateListener= new UpdateListener(){
		@Override
		public void update(String result) {
			disIsUpdate(result);
		}};
		
		// 返回判断版本更新之后的结果
		private void disIsUpdate(String result) {
			UIUtil.i("lzj", result);
			// 判断是否有网络的情况下
			if ("服务器连接失败".equals(result)) {
				UIUtil.cancelProgressDialog();
			} else {
				updateDialogBean = personalGson.fromJson(result, UpdateDialogBean.class);
			    UIUtil.i("lzj", updateDialogBean);
			  //发送Message
	  		    handler.sendEmptyMessage(HANDLER_MSG_UPDATE_DETAILS);
			}
		}

		// 侦听服务器是否版本需要更新的回调
		IsVersionListener isVersionListener = new IsVersionListener() {

			@Override
			public void IsVersion(String data) {
				didIsVersion(data);
			}
		};

		// 返回服务器版本更新的结果
		private void didIsVersion(String data) {
			if (data.equals("服务器连接失败")) {
				UIUtil.cancelProgressDialog();
			} else {
				try {
					JSONObject json = new JSONObject(data);
					String status = json.getString("status");
					if (status.equals("success")) {
						version = personalGson.fromJson(data, Version.class);
						String url = version.data.andriodURL;
						// 判断是生产环境还是测试环境
						if (MadeUtil.isMade && url != null && url.contains("O8o4")) {
							UIUtil.i("LoginActivity", "禁止在生产环境更新");
							UIUtil.i("lzj", "version1");
							UIUtil.cancelProgressDialog();
						} else {
							if (UIUtil.isNewerVersion(version.data.androidVersion, versionname)) {
								      //发送Message
								handler.sendEmptyMessage(1);
								UIUtil.i("lzj", "version2");

							} else {
  		                	UIUtil.cancelProgressDialog();
  		                	UIUtil.i("lzj", "version3");
							}
						}
					} else {
						// With a non-success status, version stays null, so the update row does
						// nothing.
						UIUtil.cancelProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UIUtil.cancelProgressDialog();
				}
			}
		}
	
		
		private void showVersiondialog(final String versionURL,UpdateDialogBean bean ){
			// With a null or empty list, the ListView gets no adapter and shows no change lines.
			final List<String> list = bean.getUpdateContents();
			if(dialog2 == null){
				dialog2 = new AlertDialog.Builder(this).setCancelable(false).create();
			}
			 View view =	LayoutInflater.from(this).inflate(R.layout.alert_dialog_version_update, null);
			if(null!=list && list.size()>0){
			ListView update_lv = (ListView) view.findViewById(R.id.update_dialog_lv);
			update_lv.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return list.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder;
					// Recycled rows reuse the TextView kept in the ViewHolder tag instead of
					// inflating again.
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(PersonalCenterActivity.this).inflate(R.layout.update_dialog_item, null);
						holder.tv = (TextView) convertView.findViewById(R.id.update_dialog_textview);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Each change line is converted to half-width characters before display.
					holder.tv.setText(ToDBC(list.get(position)));
					return convertView;
				}
			});
			}
			((TextView) view.findViewById(R.id.newVersion)).setText(bean.getVersionNumber());
			((TextView) view.findViewById(R.id.newUpdateTime)).setText(bean.getUpdateTime());
			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					//跳转到下载界面
					Intent intent = new Intent(PersonalCenterActivity.this, ApkDownloadActivity.class);
					intent.putExtra("contentUrl", versionURL);
				    startActivity(intent);
				}
			});
			
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Storing "hide" lasts until WelComeActivity resets it to "show" on the next
					// launch.
					CommSp.getIns(PersonalCenterActivity.this).setVersion("hide");
					dialog2.dismiss();
					
				}
			});
			
			// Zero spacing lets the custom layout fill the dialog.
			dialog2.setView(view, 0, 0, 0, 0);
			dialog2.show();
			
		}
		
		@Override
		protected void onPause() {
			super.onPause();
	
		}
		
		@Override
		protected void onDestroy() {
			personalGson = null;  
			// Clearing the static bean keeps a later instance from reusing stale update details.
			updateDialogBean = null;
			if (dialog1 != null) {
				dialog1 = null;
			}
			if (dialog2 != null) {
				dialog2 = null;
			}
			
			UIUtil.cancelProgressDialog();
			super.onDestroy();
		}
		
		//返回键关闭当前页面
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	 
			// The back key closes this page directly and consumes the event.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				PersonalCenterActivity.this.finish();
				return true;
			}else
				return super.onKeyDown(keyCode, event);
		}
		/**
		 * Maps the ideographic space 12288 to 32 and shifts characters 65281–65374 down by 65248.
		 * For example, full-width 'Ａ' (65313) becomes 'A' (65). A null input throws
		 * NullPointerException.
		 */
		public static String ToDBC(String input) {   //全角转半角
		     char[] c = input.toCharArray();  
		     for (int i = 0; i< c.length; i++) {  
		         if (c[i] == 12288) {  
		           c[i] = (char) 32;   
		           continue;  
		       }
		    if ((c[i] > 65280) && (c[i]< 65375)) 
		    	 c[i] = (char) (c[i] - 65248);     
		            }  
		              return new String(c);   
		  } 
		public final class ViewHolder {
			public TextView tv;

		}
		/**
		 * Values reported by the popup through getType.
		 */
		public enum Type{
			PHONE,
			CAMERA;
		}
		
}
