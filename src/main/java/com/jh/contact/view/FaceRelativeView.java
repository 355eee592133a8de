package com.jh.contact.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.contact.R;
import com.jh.contact.adapter.MyPagerAdapter;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.PhotoSubmitManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏：文字、表情、按住说话、相册和拍照
 */
public class FaceRelativeView extends RelativeLayout implements View.OnClickListener {

	/** 拍照保存的路径 */
	public static String tempImage;

	/**
	 * 发送消息的回调
	 */
	public interface SendMessCall {
		void MessCall(ChatMsgEntity charMsgEntity);

		void MessCall(List<ChatMsgEntity> charMsgEntitys);
	}

	private SendMessCall sendMessCall;
	private ContactDetailView contactDetailView;
	private ImageView relativeType;
	private ImageView relativeFacee;
	private EditText input;
	private TextView sendSound;
	private View faceChoose;
	private ViewPager facePager;
	private Dialog imageSelect;
	/** 录音已因超时结束 */
	private boolean timeOut;

	public FaceRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.facerelative, this);
		relativeType = (ImageView) findViewById(R.id.relative_type);
		relativeFacee = (ImageView) findViewById(R.id.relative_facee_facee);
		input = (EditText) findViewById(R.id.relative_input);
		sendSound = (TextView) findViewById(R.id.relative_sendsound);
		faceChoose = findViewById(R.id.relative_facechoose);
		facePager = (ViewPager) findViewById(R.id.relative_contains);
		relativeType.setOnClickListener(this);
		relativeFacee.setOnClickListener(this);
		findViewById(R.id.relative_facee_image).setOnClickListener(this);
		findViewById(R.id.relative_send).setOnClickListener(this);
		sendSound.setOnTouchListener(soundTouch);
	}

	public void setSendMessCall(SendMessCall sendMessCall) {
		this.sendMessCall = sendMessCall;
	}

	public void setContactDetailView(ContactDetailView contactDetailView) {
		this.contactDetailView = contactDetailView;
	}

	public ImageView getRelativeType() {
		return relativeType;
	}

	public ImageView getRelativeFaceeFacee() {
		return relativeFacee;
	}

	/**
	 * 录音到了最长时间，已结束并发送
	 */
	public void callTimeOut() {
		timeOut = true;
		sendSound.setText(R.string.downtalk);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.relative_send) {
			String text = input.getText().toString();
			if (!TextUtils.isEmpty(text.trim()) && sendMessCall != null) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setOurSelf(true);
				entity.setRead(true);
				entity.setType(ChatMsgEntity.CHAT_MSG_TYPE_TEXT);
				entity.setMessage(text);
				input.setText("");
				sendMessCall.MessCall(entity);
			}
		} else if (id == R.id.relative_type) {
			// 文字与语音输入切换
			boolean toSound = sendSound.getVisibility() != View.VISIBLE;
			sendSound.setVisibility(toSound ? View.VISIBLE : View.GONE);
			input.setVisibility(toSound ? View.GONE : View.VISIBLE);
			faceChoose.setVisibility(View.GONE);
		} else if (id == R.id.relative_facee_facee) {
			showFaces(faceChoose.getVisibility() != View.VISIBLE);
		} else if (id == R.id.relative_facee_image) {
			showImageSelect();
		} else if (id == R.id.imageselect_camera) {
			imageSelect.dismiss();
			File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ getContext().getPackageName() + File.separator + "image" + File.separator
					+ System.currentTimeMillis() + ".jpg");
			photo.getParentFile().mkdirs();
			tempImage = photo.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			((Activity) getContext()).startActivityForResult(intent, PhotoSubmitManager.RESULT_LOAD_CAMERA);
		} else if (id == R.id.imageselect_image) {
			imageSelect.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((Activity) getContext()).startActivityForResult(intent, PhotoSubmitManager.RESULT_LOAD_IMAGE);
		}
	}

	private void showImageSelect() {
		if (imageSelect == null) {
			imageSelect = new Dialog(getContext(), R.style.process_dialog);
			View view = View.inflate(getContext(), R.layout.imageselect, null);
			view.findViewById(R.id.imageselect_camera).setOnClickListener(this);
			view.findViewById(R.id.imageselect_image).setOnClickListener(this);
			imageSelect.setContentView(view);
		}
		imageSelect.show();
	}

	/**
	 * 显示或隐藏表情面板，第一次显示时按页生成表情
	 */
	private void showFaces(boolean show) {
		if (show && facePager.getAdapter() == null) {
			FaceConversionUtil faces = FaceConversionUtil.getInstace();
			faces.getFileText(getContext());
			List<View> pages = new ArrayList<View>();
			for (List<String> page : faces.emojiLists) {
				final List<String> items = new ArrayList<String>(page);
				items.add(FaceConversionUtil.DELETE);
				GridView grid = new GridView(getContext());
				grid.setNumColumns(7);
				grid.setAdapter(new FaceAdapter(items));
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						inputFace(items.get(position));
					}
				});
				pages.add(grid);
			}
			facePager.setAdapter(new MyPagerAdapter(pages));
		}
		faceChoose.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			sendSound.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 输入一个表情，或删除光标前的表情或字
	 */
	private void inputFace(String face) {
		Editable text = input.getText();
		int end = input.getSelectionStart();
		if (FaceConversionUtil.DELETE.equals(face)) {
			if (end > 0) {
				String before = text.subSequence(0, end).toString();
				int start = before.lastIndexOf('[');
				if (before.endsWith("]") && start >= 0
						&& FaceConversionUtil.getInstace().getFaceResource(before.substring(start)) != 0) {
					text.delete(start, end);
				} else {
					text.delete(end - 1, end);
				}
			}
		} else {
			text.insert(Math.max(end, 0), FaceConversionUtil.getInstace().getExpressionString(getContext(), face));
		}
	}

	private class FaceAdapter extends BaseAdapter {
		private List<String> faces;

		FaceAdapter(List<String> faces) {
			this.faces = faces;
		}

		@Override
		public int getCount() {
			return faces.size();
		}

		@Override
		public Object getItem(int position) {
			return faces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.item_face, null);
			}
			String face = faces.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.item_iv_face);
			image.setImageResource(FaceConversionUtil.DELETE.equals(face) ? R.drawable.expression_delete
					: FaceConversionUtil.getInstace().getFaceResource(face));
			return convertView;
		}
	}

	/**
	 * 按住说话：按下开始录音，上滑松开取消，松开发送
	 */
	private View.OnTouchListener soundTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (contactDetailView == null) {
				return false;
			}
			boolean cancel = event.getY() < 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				timeOut = false;
				sendSound.setText(R.string.upend);
				contactDetailView.CallinputAudioType(1);
				contactDetailView.CallMess(1);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!timeOut) {
					contactDetailView.CallMess(cancel ? 2 : 1);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				sendSound.setText(R.string.downtalk);
				if (!timeOut) {
					boolean send = event.getAction() == MotionEvent.ACTION_UP && !cancel;
					contactDetailView.CallinputAudioType(send ? 2 : 4);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
}
