/*
 * Builds a search bar with an autocomplete text field, a clear button, a submit button and an
 * optional voice button, and passes user actions to registered callbacks. Every constructor calls
 * initView, which inflates the layout into this view, wires the listeners and attaches a
 * suggestion adapter over searchNames. The voice button goes through the nested SearchHandler. It
 * either starts the platform speech recognizer with request code SEARCH_RESULT or offers to
 * download and install a recognizer package. The host activity's onActivityResult is expected to
 * check isSearchIntent and pass the data to showSelectDialog, which lists the recognized phrases
 * and writes the chosen one into the field.
 */
package com.jh.common.search.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseToast;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @category search组件
 */

public class SearchFragmentView extends RelativeLayout {

	private ImageButton soundSearchImage;
	private ImageButton search_result;
	// 语音识别的请求码
	private static final int SEARCH_RESULT = 145;

	private LayoutInflater inflater = null;

	private boolean hasSoundSearch;// 是否开启录音功能

	private ImageButton deletetext;
	private AutoCompleteTextView autoTextView;
	private Context context;

	private ArrayAdapter<String> adapter;
	private List<String> searchNames;
	private int maxSeachTextLen;
	private long soundSearchDelayTiem;
	private SearchHandler handler;

	private List<Object> resultLists;
	private String searchTitle;

	public List<Object> getResultLists() {
		return resultLists;
	}

	public void setResultLists(List<Object> resultLists) {
		this.resultLists = resultLists;
	}

	public ImageButton getSoundSearchImage() {
		return soundSearchImage;
	}

	public void setSoundSearchImage(ImageButton soundSearchImage) {
		this.soundSearchImage = soundSearchImage;
	}

	public long getSoundSearchDelayTiem() {
		return soundSearchDelayTiem;
	}

	public void setSoundSearchDelayTiem(long soundSearchDelayTiem) {
		this.soundSearchDelayTiem = soundSearchDelayTiem;
	}

	public int getMaxSeachTextLen() {
		return maxSeachTextLen;
	}

	public void setMaxSeachTextLen(int maxSeachTextLen) {
		this.maxSeachTextLen = maxSeachTextLen;
	}

	public boolean isHasSoundSearch() {
		return hasSoundSearch;
	}
	/**
	 * 把光标移动到最后
	 */
	public void moveCursorToBottom(){
		// Empty text is skipped; for "abc" the cursor is placed at index 3, after the last
		// character.
		if(autoTextView.getText().length()>0){
			Selection.setSelection(autoTextView.getText(), autoTextView.getText().length());
		}
	}
	/**
	 * 设置文本内容
	 */
	public void setText(String text) {
		// Returns only when both the current and the new text are blank after trimming, so
		// clearing an already empty field does not trigger defaultWatcher and its deleteContent
		// callback again. For example, current "abc" and new "  " still goes through.
		if (autoTextView.getText().toString().trim().length() == 0
				&& text.trim().length() == 0) {
			return;
		}
			autoTextView.setText(text);
			moveCursorToBottom();
	}


	public void setHasSoundSearch(boolean hasSoundSearch) {
		this.hasSoundSearch = hasSoundSearch;
	}

	/**
	 * @paras 上下文
	 */
	public SearchFragmentView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * @param attrs
	 *            属性
	 */
	public SearchFragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 *@param watcher
	 *            文本变化的监听
	 */
	public void setTextWatcher(TextWatcher watcher) {
		// A null watcher is ignored; added watchers run alongside defaultWatcher rather than
		// replacing it.
		if(watcher!=null){
			autoTextView.addTextChangedListener(watcher);
		}
	}

	/**
	 * 设置录音按钮的背景图标并显示（仅在开启录音功能时）
	 */
	public void setSoundSearchImage(int sourceId) {
		// Does nothing while hasSoundSearch is false, so setIsSoundSearch(true) must come first
		// for the icon to take effect.
		if (hasSoundSearch) {

			soundSearchImage.setBackgroundResource(sourceId);
			soundSearchImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param maxLen
	 *            搜索文本的最大长度
	 */
	public void setMaxSearchTextLen(int maxLen) {
		this.maxSeachTextLen = maxLen;
	}

	/**
	 * @param hasSound
	 *            就是是否打开录音功能
	 */
	public void setIsSoundSearch(boolean hasSound) {
		// Keeps the flag and the button's visibility in step, unlike setHasSoundSearch, which only
		// changes the flag.
		if (hasSound) {
			this.hasSoundSearch = true;
			soundSearchImage.setVisibility(View.VISIBLE);
		} else {
			this.hasSoundSearch = false;
			soundSearchImage.setVisibility(View.GONE);
		}
	}

	/**
	 * @param soundTime
	 *            录音的时间
	 */
	public void setSoundSearchDelay(long soundTime) {
		this.soundSearchDelayTiem = soundTime;
	}

	/**
	 * 设置搜索时的事件监听
	 */
	private SearchEditTextView.treatResultCallBack treatBack;

	/**
	 * The callback receives the field's full text when the submit button is tapped; with no
	 * callback the tap does nothing.
	 */
	public void setSearchListener(SearchEditTextView.treatResultCallBack treatBack) {
		this.treatBack = treatBack;
	}

	private TextWatcher defaultWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit that leaves the field empty hides the clear button and notifies
			// deleteListener, including edits made through setText.
			if (s.length() == 0) {
				deletetext.setVisibility(View.GONE);
				if (deleteListener != null) {
					deleteListener.deleteContent();
				}
			} else {
				deletetext.setVisibility(View.VISIBLE);
			}

		}
	};
	/**
	 * 设置删除按钮事件监听
	 */
	private DeleteTextListener deleteListener;
	public void setDeleteTextListener(DeleteTextListener deleteListener){
		this.deleteListener = deleteListener;
	}
	
	public interface DeleteTextListener {
		public void deleteContent();
	}

	public SearchFragmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void initView() {
		searchNames = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
		// 获取语音搜索的处理对象
		handler = SearchHandler.getInstance(context);
		// With attachToRoot set to true, inflate returns this view itself, so the lookups below
		// search the newly added children.
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.common_search_fragment, this,
				true);
		// 获取搜索的按钮的对象
		search_result = (ImageButton)rl.findViewById(R.id.common_search_result);
		search_result.setFocusable(true);
		search_result.setClickable(true);
		autoTextView = (AutoCompleteTextView) rl
				.findViewById(R.id.common_search_auto_text_content);
		// Registered here so the clear button's visibility always follows the text, whatever
		// watchers callers add later.
		autoTextView.addTextChangedListener(defaultWatcher);
		soundSearchImage =(ImageButton)rl.findViewById(R.id.common_search_igbt_sound);
		deletetext =(ImageButton) rl.findViewById(R.id.common_search_delete);
		
		// 监听删除按钮
		deletetext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text already runs defaultWatcher, which calls deleteContent when
				// the field had text, so a listener receives deleteContent twice for such a tap.
				autoTextView.setText("");
				if(deleteListener!=null){
					deleteListener.deleteContent();
				}
			}
		});
		 // 点击语音按钮开始语音搜索
		if (soundSearchImage != null) {
			soundSearchImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.startSoundSearch();
				}
			});
		}
		if (search_result != null) {
			search_result.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (treatBack != null) {
						treatBack
								.treatResult(autoTextView.getText().toString());
					}
				}
			});
		}

		// On the first call adapter is null, so one is built over searchNames with the spinner
		// item layout.
		if (adapter == null) {
			adapter = new ArrayAdapter<String>(context,
					R.layout.common_search_sprinner_item, searchNames);
		} else {
			adapter.notifyDataSetChanged();
		}

		autoTextView.setAdapter(adapter);
	}

	public void setTitle(String searchTitle) {
		this.searchTitle = searchTitle;
	}

	public void setDialogContent(ArrayList<String> result) {
		// setItems needs an array, so the list is copied in order.
		String[] arrays = new String[result.size()];
		if (result != null && result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				arrays[i] = result.get(i);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An empty title falls back to the built-in prompt text.
		builder.setTitle("".equals(searchTitle) ? "请选择：" : searchTitle);
		builder.setItems(arrays, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is the tapped row's index into arrays; tapping the second row
						// gives which = 1 and writes arrays[1] into the field.
						setAutoTextViewContent(arrays, which);
					}
				});
		builder.create();
		builder.show();
	}

	private void setAutoTextViewContent(String[] arrays, int which) {
		autoTextView.setText(arrays[which]);
		moveCursorToBottom();
	}

	public static boolean isSearchIntent(int reqCode) {
		// Lets the host match the result of the speech request launched in startSoundSearch, whose
		// request code is 145.
		return reqCode == SEARCH_RESULT;
	}

	public void showSelectDialog(Intent data) {
		ArrayList<String> result = data
				.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		// A null or empty result list returns without showing a dialog.
		if (result == null || result != null && result.size() <= 0) {
			return;
		}
		setDialogContent(result);
	}

	/**
	 * Launches speech recognition when a recognizer is installed, and otherwise offers to download
	 * an installer package, showing download progress and then starting its installation.
	 */
	private static class SearchHandler {

		private ProgressDialog progress;

		/**
		 * Returns searchText when it is set, and otherwise builds a new handler from the given
		 * context.
		 */
		public static SearchHandler getInstance(Object context) {
			if (searchText != null) {
				return searchText;
			} else {
				synchronized (SearchHandler.class) {
					return new SearchHandler(context);
				}
			}
		}

		private static SearchHandler searchText = null;

		private String downSoundHttpUrl = "http://fileserver.example/FileManage/GetFile?fileURL=google_voice_search.apk";

		public String getDownSoundHttpUrl() {
			return downSoundHttpUrl;
		}

		public void setDownSoundHttpUrl(String downSoundHttpUrl) {
			this.downSoundHttpUrl = downSoundHttpUrl;
		}

		private Activity context;

		/**
		 * Keeps an Activity as it is, or a Fragment's host activity; any other type leaves context
		 * null.
		 */
		private SearchHandler(Object context) {
			if (context instanceof Activity) {
				this.context = (Activity) context;
			} else if (context instanceof Fragment) {
				this.context = ((Fragment) context).getActivity();
			}
		}

		public void startSoundSearch() {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// queryIntentActivities lists the activities able to handle the speech intent; an
			// empty list means no recognizer is installed.
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			if (activities.size() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.common_search_result_soud_icon);
				builder.setTitle(R.string.common_search_download_title);
				builder.setMessage(context.getResources().getString(R.string.common_search_download_poiton));

				builder.setPositiveButton(
						context.getString(R.string.common_search_prompt_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showDownLoadSearch();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.common_search_prompt_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				// Returns so the launch below is not attempted without a recognizer.
				return;
			}
			try {
				Intent recintent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				// 使用自由格式的语言模型。
				recintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// EXTRA_PROMPT指定用户提示内容。
				recintent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						context.getString(R.string.common_search_please_content));
				// The result comes back to the activity's onActivityResult with SEARCH_RESULT,
				// where isSearchIntent identifies it.
				context.startActivityForResult(recintent, SEARCH_RESULT);
			} catch (Exception except) {
				except.printStackTrace();
			}
		}

		/**
		 * Uses external storage when it is mounted, and otherwise the app's private files
		 * directory. It creates the folder and an empty target file as needed, and returns null if
		 * the file cannot be created.
		 */
		private String getDownloadFileLocalAddress(String url) {
			String path;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "JHDownLoad";
			} else {
				path = context.getFilesDir().getAbsolutePath() + File.separator
						+ "JHDownLoad";
			}
			File jhDownLoadPath = new File(path);
			if (!jhDownLoadPath.exists()) {
				jhDownLoadPath.mkdirs();
			}
			// The file name is fixed, so every download writes to the same path.
			File file = new File(path, "google_voice_search.apk");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			return file.getAbsolutePath();
		}

		private void showDownLoadSearch() {
			// Stored in the field so that the download listener's callbacks can update and dismiss
			// this dialog.
			progress = new ProgressDialog(context);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setIndeterminate(false);
			// A maximum of 100 matches the percentage computed in setDownloadedSize.
			progress.setMax(100);
			progress.setCancelable(true);
			// show it
			progress.show();

			DownloadService downLoadService = DownloadService.getInstance();
			String localPath = getDownloadFileLocalAddress(downSoundHttpUrl);
			downLoadService.executeDownloadTask(downSoundHttpUrl, localPath,
					new DownloadListener() {

						private float mDownloadAllSize;

						@Override
						public void success(String srcUrl, String saveLocation) {
							BaseToast.getInstance(SearchHandler.this.context,
									R.string.down_success).show();
							progress.dismiss();
							// The saved file path is handed to the installer once the dialog is
							// closed.
							AppInstallUtil.installApp(SearchHandler.this.context, saveLocation);
						}

						@Override
						public void setDownloadedSize(float downloadedSize) {
							// Converts bytes to a percentage and expects setDownAllSize to have
							// set the total first; 512 of 2048 gives round(51200 / 2048) = 25.
							progress.setProgress(Math
									.round(downloadedSize * 100
											/ mDownloadAllSize));
						}

						@Override
						public void failed(String srcUrl, Exception e) {
							// Failure only shows a toast; the progress dialog stays open until the
							// user cancels it.
							BaseToast.getInstance(SearchHandler.this.context,
									R.string.down_fail).show();
						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {
							mDownloadAllSize = downLoadAllSize;
						}
					});
		}
	}

}
