/*
 * Shows and edits the logged-in user's profile: head image, nickname, sex and signature. On each
 * start it checks login, finishing otherwise, and fills the views from the shared user's cached
 * data; if that data has no user id it queries it first. It also asks GetUserInfoTask for fresh
 * data every time, which refills the views through the same setData path. Clicks lead to the two
 * chooser dialogs, the nickname and signature screens, or logout. A picked or captured image
 * returns in onActivityResult, where it is reduced to the 100 pixel target size and turned upright
 * from EXIF, then uploaded via the thread pool with the outcome shown by toast.
 */
package com.jh.news.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ImageFactory;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.AccountSafeActivity;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.LoginActivity;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.more.activity.PhotoActivity;
import com.jh.news.usercenter.model.GetUserInfoTask;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PersonalInfomationActivity extends NewsBaseActivity implements View.OnClickListener {


	/** 退出登录操作*/
	private Button logoutbutton;
	/** 标头。*/
	private Button btReturn;
	/** 标头，头像。*/
	private ImageView ivHead;
	/** 标头，昵称。*/
	private TextView tvName;
	/** 性别*/
	private ImageView ivSex;
	/** 标头个性签名。*/
	private TextView tvSign;
	private RelativeLayout rlHead; /** 头像*/
	private RelativeLayout rlName; /** 姓名*/
	private RelativeLayout rlSex;  /** 性别*/
	private RelativeLayout rlSign;  /** 个性签名*/
	/**
	 * 1 means female and any other number male; it stays 0 until the profile supplies a sex.
	 */
	private int userSex; /** 用户性别*/
	private ProgressDialog progressDialogSex;  /** 性别更改提示*/
	private ProgressDialog progressDialogHead;  /** 头像更改提示*/
	/**
	 * Delay in milliseconds before the upload dialog appears, spent on a pool thread so the UI
	 * thread is not blocked.
	 */
	private static final int THREAD_SLEEP_TIME = 1000;
	private static final int BYTE_TO_INT = 0xFF;
	/**
	 * A result with this request code sets this activity's own result to OK; the two image
	 * requests use 0 for camera and 1 for file picker.
	 */
	private static final int REQUEST_CODE_GO_TO_HOME_TOWN = 3000;
	/**
	 * Target width and height in pixels for loaded, captured and picked head images.
	 */
	private static final int BITMAP_SIZE = 100;
	private static final int BITMAP_QUALITY = 30;
	/**
	 * Created once and reused across starts; each GetUserInfoTask result replaces returnUserDTO
	 * and refreshes the views.
	 */
	private GetUserInfoTask.IGetResult callBack;  /**接口回调，*/
	private ReturnUserDTO returnUserDTO;
	/**
	 * Assigned on every start while logged in; the sex and head requests both go through this
	 * object.
	 */
	private User user;	/** 用户信息*/
	private NewsApplication app;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_setting_new);
		findView();
		setOnClick();
		//初始化一些用到的值
		progressDialogSex = new ProgressDialog(PersonalInfomationActivity.this,
				PersonalInfomationActivity.this
						.getString(R.string.is_uploading), true);
		app = NewsApplication.getInstance();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// user is only assigned on this branch, and the screen closes at once otherwise.
		if (LoginActivity.validLogin(PersonalInfomationActivity.this)) {
			user = NewsApplication.getUser_2();
			String qUserId=user.getReturnUserDTO().getUserId();
			// An empty id means the cached user was never loaded, so it is queried first; views
			// are filled only if the reply carries an id.
			if (qUserId==null||qUserId.equals("")) {	
				//重新请求数据
				user.queryData(PersonalInfomationActivity.this,
						new Runnable() {
							@Override
							public void run() {
								// 存放到app全局
								NewsApplication.getInstance().setUser(user);
								if (user.getReturnUserDTO().getUserId()!=null&&!user.getReturnUserDTO().getUserId().equals("")) {
									returnUserDTO = user.getReturnUserDTO();
									setData();
								}
							}
						});
			} else {
				returnUserDTO = user.getReturnUserDTO();
				setData();
			}

			if (callBack == null) {
				callBack = new GetUserInfoTask.IGetResult() {

					@Override
					public void success(ReturnUserDTO returnUserDTO) {
						PersonalInfomationActivity.this.returnUserDTO = returnUserDTO;
						setData();

					}
				};
			}

			// Runs even after cached data was shown, so the views can be filled twice: first from
			// cache, then from the task's result.
			new GetUserInfoTask(this, callBack).getInfo();

		} else {

			finish();

		}

	}

	/**
	 * 设置数据
	 */
	private void setData() {
		setDataExceptHomeTown();
	}

	/**
	 * 设置家乡以外的信息
	 */
	private void setDataExceptHomeTown() {
		
		String photo=returnUserDTO.getPhoto();
		String name=returnUserDTO.getUserName();
		String sex=returnUserDTO.getSex();
		String personalized=returnUserDTO.getPersonalized();
		
		// The photo URL is stored as a view tag only when non-empty; the head click handler reads
		// it to choose between previewing and picking a new image.
		if (!TextUtils.isEmpty(photo)) {
			ImageLoader.load(PersonalInfomationActivity.this, ivHead, photo,R.drawable.head_image, BITMAP_SIZE, BITMAP_SIZE);			
			 ivHead.setTag(R.id.activity_user_setting_ivhead, photo);
		} else {
			ivHead.setImageResource(R.drawable.head_image);
		}

		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		} else {
			tvName.setText(getString(R.string.not_filled));
		}

		if (!TextUtils.isEmpty(sex)) {
			// parseInt throws on a non-numeric string. "1" shows the female icon and any other
			// number the male icon; an empty sex leaves the icon and userSex as they were.
			userSex=Integer.parseInt(sex);
			if(1==userSex)
			{
				ivSex.setBackgroundResource(R.drawable.female);
			}else
			{
				ivSex.setBackgroundResource(R.drawable.male);
			}
		}
		
		if(!TextUtils.isEmpty(personalized))
		{
			tvSign.setText(personalized);
		}else
		{
			tvSign.setText(getString(R.string.not_filled));
		}
		
	}

	private void setOnClick() {
		btReturn.setOnClickListener(this);
		rlHead.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlSex.setOnClickListener(this); 
		rlSign.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		logoutbutton.setOnClickListener(this);
	}

	private void findView() {
		btReturn = (Button) findViewById(R.id.include_nav_usersetting_return);
		rlHead=(RelativeLayout)findViewById(R.id.activity_user_setting_head);
		rlName=(RelativeLayout)findViewById(R.id.activity_user_setting_name);
		rlSex=(RelativeLayout)findViewById(R.id.activity_user_setting_sex);
		rlSign=(RelativeLayout)findViewById(R.id.activity_user_setting_sign);
		ivHead=(ImageView)findViewById(R.id.activity_user_setting_ivhead);
		tvName=(TextView)findViewById(R.id.activity_user_setting_tvname);
		ivSex=(ImageView)findViewById(R.id.activity_user_setting_ivsex);
		tvSign=(TextView)findViewById(R.id.activity_user_setting_tvsign);
		logoutbutton=(Button)findViewById(R.id.usercenter_logout);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, except logout, which is matched by reference.
		if (v.getId()==R.id.include_nav_usersetting_return) {
			finish();
		}
		else if(v.getId()==R.id.activity_user_setting_head)
		{				
			  setHead();
		}
		else if(v.getId()==R.id.activity_user_setting_sex)
		{
			  setSex();			
		}
		else if(v.getId()==R.id.activity_user_setting_sign)
		{
			  show(SettingSignActivity.class);
		}
		else if(v.getId()==R.id.activity_user_setting_name)
		{
			  show(SettingNickActivity.class);			
		}
		else if (v==logoutbutton) {
			// After logout completes, the login screen opens and this one finishes.
			AccountSafeActivity.logout(PersonalInfomationActivity.this, new DoAfterLogout() {
				
				@Override
				public void doAfterLogout() {
					Intent intent = new Intent();
					intent.setClass(PersonalInfomationActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}else if(v.getId()==R.id.activity_user_setting_ivhead) {
			 // Without a stored photo URL, tapping the image acts like tapping the head row.
			 String photo = (String)ivHead.getTag(R.id.activity_user_setting_ivhead);
			 if(TextUtils.isEmpty(photo)){
	        	  setHead();
	          }
			 else {
        		 show(PhotoActivity.class);
			 }
			  
		}
	}
	@Override
	public void show(Class classname) {
		Intent intent = new Intent();
		intent.setClass(this, classname);
		startActivity(intent);
	}
	/** 性别选择*/
	private void setSex() {
		// The dialog opens preselected with userSex, and the confirm listener is attached right
		// after show.
		final ChooseSexDialog sexDialog=new ChooseSexDialog(this,userSex);
		sexDialog.show();
		sexDialog.setConfirmOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final int sex= sexDialog.getSex();
				sexDialog.dismiss();
				//如果选择的性别没有变化就不去请求服务器
				if (sex!=userSex)
				{
					
					if (NetStatus.hasNet(getApplicationContext())) {
						user.querySetUserSex(PersonalInfomationActivity.this, sex+"", new Runnable() {
							
							@Override
							public void run() {
								//如果更改成功的话处理
								if (user.getReturnUserDTO().isResult()) {
									if (1==sex){
										ivSex.setBackgroundResource(R.drawable.female);
									}
									else{
										ivSex.setBackgroundResource(R.drawable.male);
									}
									BaseToastV.getInstance(getApplicationContext()).showToastShort("修改成功");
									userSex=sex;
									user.setUserPreferences(PersonalInfomationActivity.this);
								} else {
								BaseToastV.getInstance(getApplicationContext()).showToastShort("修改失败");
								}
								
							}
						});
						}else{
							BaseToastV.getInstance(getApplicationContext()).showToastShort("网络连接失败，请检查网络");
						}
				}
				
			}});
	}
	/** 头像设置*/
	private void setHead() {
		// Both choices dismiss the dialog and start an activity for result: the camera under
		// request code 0 and the file picker under 1. Both are handled in onActivityResult.
		final ChooseHeadDialog headDialog = new ChooseHeadDialog(this);
		headDialog.show();
		headDialog.setCameraOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headDialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 0);

			}
		});
		headDialog.setFileOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent,
						getString(R.string.choosephoto)), 1);

			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		Uri imageUri = null;
		// Non-OK results do nothing. Request 1 yields a content URI. A camera result yields a URI
		// when it has a data string; otherwise it yields the small bitmap in the "data" extra,
		// centre-cropped to 100 by 100.
		if (resultCode == this.RESULT_OK) {
			if (requestCode == 1) {
				imageUri = data.getData();
			} else if (requestCode == 0) {
				String imageUrl = data.getDataString();
				if (imageUrl == null) {
					bitmap = (Bitmap) data.getExtras().get("data");
					bitmap = ThumbnailUtils.extractThumbnail(bitmap,
							BITMAP_SIZE, BITMAP_SIZE);
				} else {
					imageUri = Uri.parse(imageUrl);
				}
			} else if (requestCode == REQUEST_CODE_GO_TO_HOME_TOWN) {
				setResult(Activity.RESULT_OK);
			}
			if (imageUri != null) {
				/* 保存一个图片的URI并且获取实际图像的本地存储路径 */
				String[] proj = { MediaStore.Images.Media.DATA};
				Cursor actualimagecursor = this.managedQuery(imageUri, proj,
						null, null, null);
				int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				String img_path = null;
				if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
					img_path = actualimagecursor
						.getString(actual_image_column_index);
				}

				if (img_path != null) {
				// The EXIF orientation is read from the file on disk, because the decoded bitmap
				// does not carry it.
				int picDegree = readPictureDegree(img_path);
				try {
					/* 压缩图片 */
					Bitmap tmpbitmap = ImageFactory.getFileBitmap(img_path,
							BITMAP_SIZE, BITMAP_SIZE, this);
					bitmap = rotaingImageView(tmpbitmap, picDegree);
					// createBitmap may return its source when nothing changes. So the temporary
					// bitmap is recycled only when a distinct one came back, keeping the bitmap to
					// be uploaded intact.
					if (bitmap != tmpbitmap) {
						tmpbitmap.recycle();
					}
				} catch (JHException e) {
					// A load failure shows its message, if any, and leaves bitmap null, so no
					// upload happens.
					if (e.getMessage() != null) {
						BaseToastV.getInstance(this).showToastLong(
								e.getMessage());
					}
				}
				}
			}
			// Bitmaps from both the camera and the URI path reach this single upload call.
			if (bitmap != null) {
				uploadHead(bitmap);
			}
		}

	}

	/**
	 * Rotates with filtering, and createBitmap sizes the output to the rotated bounds, so 90 or
	 * 270 degrees swaps the sides: 100 by 60 becomes 60 by 100.
	 */
	public static Bitmap rotaingImageView(Bitmap bitmap, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Only the three pure rotation orientations map to angles. Normal, flipped or missing tags
		// and unreadable files all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * @param bitmap
	 *            原图 *
	 * @return 圆形图片
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		// Paints an opaque circle on a transparent canvas the bitmap's size, then draws the bitmap
		// with SRC_IN, so only pixels inside the circle remain. For example, width 100 gives
		// centre 50,50 and radius 45.
		final int x = bitmap.getWidth();
		final int y = bitmap.getHeight();
		// 创建一个与bitmap同样大小的bitmap，其背景为透明色
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, x, y);
		paint.setAntiAlias(true);
		paint.setColor(0xff424242);
		canvas.drawCircle(x / 2, x / 2, x / 2 - 5, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 头像Bitmap转为byte数组 */
	private byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		return baos.toByteArray();
	}

	/**
	 * Sleeps on a pool thread, then does all dialog and view work through runOnUiThread, since
	 * views must be touched on the main thread.
	 */
	private void uploadHead(final Bitmap bitmap) {
		NewsApplication.getmThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(THREAD_SLEEP_TIME);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							progressDialogHead = new ProgressDialog(
									PersonalInfomationActivity.this,
									PersonalInfomationActivity.this
											.getString(R.string.is_uploading_head), true);
							progressDialogHead.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Without network, the just-shown dialog is closed and a toast is shown
						// instead of posting.
						if (NetStatus
								.hasNet(PersonalInfomationActivity.this
										.getApplicationContext())) {
 
							user.queryPostUserPhoto(PersonalInfomationActivity.this, bitmap, new Runnable() {
									@Override
									public void run() {
										progressDialogHead.dismiss();
										// Success here is read from user itself, not from its DTO
										// as in the sex handler.
										boolean result = user.isResult();
										if (result) {
											// The view shows the uploaded bitmap directly rather
											// than reloading it from the returned URL.
											ivHead.setImageBitmap(bitmap);
											BaseToastV
													.getInstance(
															PersonalInfomationActivity.this
																	.getApplicationContext())
													.showToastShort(
															PersonalInfomationActivity.this
																	.getString(R.string.upload_head_success));
											user.setUserPreferences(PersonalInfomationActivity.this);
											AdvertiseSetting setting = AdvertiseSetting.getInstance(PersonalInfomationActivity.this);
											String photo = user
													.getReturnUserDTO()
													.getPhoto();
											// A missing photo URL is saved as an empty string in
											// the head setting, keyed by the current user id.
											if (TextUtils.isEmpty(photo)) {
												photo = "";
											}
											setting.setUserHead(
													ContextDTO.getCurrentUserId(),photo);
										} else {
											BaseToastV
													.getInstance(
															PersonalInfomationActivity.this
																	.getApplicationContext())
													.showToastShort(
															PersonalInfomationActivity.this
																	.getString(R.string.upload_fail));
										}
									}
								});
						}

						else {
							progressDialogHead.dismiss();
							BaseToastV
									.getInstance(
											PersonalInfomationActivity.this
													.getApplicationContext())
									.showToastShort("网络连接失败，请检查网络");
						}

					}
				});
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
