/*
 * Lets the logged-in user change their password. It validates the two entered passwords locally,
 * then sends them with the stored login name through the inherited httpUtil, whose reply arrives
 * via modifyListener in didmodify. On success it deletes the local photo.png, updates the stored
 * CommSp values, opens LoginActivity and calls MyApplication exit, which this activity joined in
 * onCreate.
 */
package com.obdaro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaro.R;
import com.obdaro.activity.base.BaseActivity;
import com.obdaro.bean.ChangePasswdDTO;
import com.obdaro.common.CommSp;
import com.obdaro.common.MyApplication;
import com.obdaro.common.UIUtil;
import com.obdaro.common.Url;
import com.obdaro.httputils.prepare.ModifyListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModificationActivity extends BaseActivity {

	
	/**
	 * Clicks on this container are routed to onClick, where R.id.back finishes the activity.
	 */
	@ViewInject(R.id.back)
	private RelativeLayout img_back;
	
	@ViewInject(R.id.flash)
	private RelativeLayout flash;
	
	@ViewInject(R.id.textview_title)
	private TextView title;
	
	@ViewInject(R.id.button_back)
	private Button button_back;
	//重新输入
	@ViewInject(R.id.newpassword)
	private EditText newpassword;
	//确认输入
	@ViewInject(R.id.secondpassword)
	private EditText secondpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject needs the layout set first so the @ViewInject fields resolve, and
		// initView needs them injected.
		setContentView(R.layout.modify_password);
		ViewUtils.inject(this);
		// Registering here lets the MyApplication exit call after a successful change close this
		// activity too.
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView(){
		// Hides button_back and flash and shows the back container instead, so R.id.back is the
		// visible way out.
		button_back.setVisibility(View.GONE);
		img_back.setVisibility(View.VISIBLE);
		flash.setVisibility(View.GONE);
		newpassword.setFocusable(true);
		title.setText(this.getResources().getString(R.string.title,
				"修改密码"));
	}
	@OnClick({R.id.back,R.id.sure})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			modify();
			break;
		default:
			break;
		}
	}
	/**
	 * 正则定义，密码由字母和数字组成
	 */
	 public static Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
	 
	 /**
	  * 修改密码
	  */
	private void modify() {
		// Rules are checked in order and only the first failure is shown. For example, "abc" and
		// "abd" report a mismatch rather than the length error, because the equality check runs
		// first.
		String mobile = CommSp.getIns(ModificationActivity.this).getLoginName().trim();
        String frist = newpassword.getText().toString().trim();
		String second = secondpassword.getText().toString().trim();
		if (TextUtils.isEmpty(frist)) {
			showdialog("请输入新密码");

		}else if (TextUtils.isEmpty(second)) {
			showdialog("请再次输入新密码");

		} else if (!frist.equals(second)) {
			showdialog("新密码和重复输入的密码不一致，请重新输入！");

		} else if (frist.length()<6||frist.length()>20 ||second.length()<6||second.length()>20) {
			showdialog("密码长度为6-20位，请输入符合长度的密码！");

		}else if(!pattern.matcher(frist).matches()){
			showdialog("密码需包括字母和数字，请输入符合要求的密码！");
		}else{
			String url = Url.getModifyPassWord(ModificationActivity.this);
			ChangePasswdDTO dto = new ChangePasswdDTO();
			dto.setConfirmPassword(second);
			dto.setMobile(mobile);
			dto.setPassword(frist);
			UIUtil.showProgressDialog(ModificationActivity.this, "修改密码");
			httpUtil.getModifyPassWord(url,dto);
			httpUtil.setModifyListener(modifyListener);
		}
	}
	
	ModifyListener modifyListener = new ModifyListener() {
		@Override
		public void modify(String json) {
			didmodify(json);
			
		}
	};
	/**
	 * 修改密码回调处理
	 * @param json 修改密码返回数据
	 */
	protected void didmodify(String json) {
		UIUtil.cancelProgressDialog();
		// This exact text marks a connection failure and is compared literally. Any other
		// non-empty text is parsed as JSON.
		if (json.equals("服务器连接失败")) {
			UIUtil.showToast(ModificationActivity.this, "服务器连接失败",
					Toast.LENGTH_SHORT);
		} else if (json.equals("")) {
			UIUtil.showToast(ModificationActivity.this, "服务器返回数据为空",
					Toast.LENGTH_SHORT);
		} else {
			try {
				JSONObject data = new JSONObject(json);
				// Any status other than "failure" is treated as success. On failure, only the
				// first entry's errmsg is shown.
				if (data.getString("status").equals("failure")) {
					JSONArray array_errors = data.getJSONArray("errors");
					JSONObject error = array_errors.getJSONObject(0);
					String err = error.getString("errmsg");
					UIUtil.showToast(ModificationActivity.this, err,
							Toast.LENGTH_SHORT);
				} else {
					UIUtil.showToast(ModificationActivity.this, "修改成功");
					delefile();
					// After the stored password is cleared and the cookie flag is set to false,
					// LoginActivity is opened. exit then runs on the registered activities.
					CommSp.getIns(ModificationActivity.this).setPhoto(true);//头像
					CommSp.getIns(ModificationActivity.this).setFrist(true);//用户信息
					CommSp.getIns(ModificationActivity.this).setPassWord("");//密码
					CommSp.getIns(ModificationActivity.this).setUpCookie(false);//cookie
					Intent intent = new Intent(ModificationActivity.this, LoginActivity.class);
					startActivity(intent);
					MyApplication.getInstance().exit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIUtil.showToast(ModificationActivity.this, "服务器返回数据异常");
			}
		}
	}
	private void showdialog(String message) {
		// The dialog is not cancelable, so only the OK button dismisses it. The message is
		// inserted into the R.string.titop format.
		final AlertDialog.Builder adb = new AlertDialog.Builder(this);
		final AlertDialog dialog = adb.create();
		// 加载布局资源
		View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
		TextView tv = (TextView)view.findViewById(R.id.tv);
		tv.setText(this.getResources().getString(R.string.titop,
				message));
		Button btnok = (Button) view.findViewById(R.id.postclick);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * Looks for photo.png in the external storage root when it is mounted, otherwise in the
	 * app's cache directory.
	 */
	private void delefile() {
		String imagePath = null;
		boolean isSdCheck = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSdCheck) {
			imagePath = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "photo.png";
		} else {
			imagePath = getCacheDir().toString()
					+ File.separator + "photo.png";
		}
		try {
			File dirfile = new File(imagePath);
			// Only a regular file is removed; a directory with this name is left in place. Any
			// exception is just logged.
			if (dirfile.isFile() && dirfile.exists()) {
				dirfile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back closes the activity and returns true to consume the key. Other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
