/*
 * Searches news either by a tag passed in the launching intent or by a keyword typed into the box.
 * Results appear in a list that loads more through a footer pull, and a tapped row opens that
 * article. The isTag flag picks the path in doSearch: searchByTag pages by the creation date of
 * the last loaded row, while searchByKeyword pages by countPageIndex. Both paths share newsList,
 * which backs the adapter, and callbacks that replace the list on a fresh search or append on
 * load-more, then clear addMore and the waiting dialog. Any edit of the text resets isTag, so
 * later searches go by keyword.
 */
package com.jh.news.more.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.MaxnumTextWatcher;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.search.view.SearchEditText;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.adapter.NewsSearchAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.praise.controller.NewsSearchTask;
import com.jh.news.praise.controller.NewsSearchTaskByTag;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻搜索界面
 * 
 */
public class NewsSearchActivity extends SearchEditTextActivity {

	/**
	 * Text of the current query; the footer load-more passes it to doSearch again so the next page
	 * belongs to the same search.
	 */
	private String searchContent;

	/**
	 * 编辑框文本
	 */
	private EditText searchNewsEditText;
	/**
	 * 是否 根据标签查询 默认为false
	 */
	private boolean isTag = false;

	/**
	 * 等待框
	 */
	private ProgressDialog dialog;

	/**
	 * 标题栏
	 */
	private LinearLayout include_nav_return_layout;
	/**
	 * 是否为上拉加载更多操作
	 */
	private boolean addMore;
	/**
	 * 底部加载更多页面
	 */
	private PullToRefreshView refreshView;
	/**
	 * Rows shown by the adapter. A fresh search clears and refills it, load-more appends to it,
	 * and item clicks index into it by list position.
	 */
	private List<ReturnNewsDTO> newsList = new ArrayList<ReturnNewsDTO>();
	/**
	 * Page returned by the latest callback, held only until it is merged into newsList.
	 */
	private List<ReturnNewsDTO> tempList = new ArrayList<ReturnNewsDTO>();
	/**
	 * 搜索ListView适配器
	 */
	private NewsSearchAdapter adapter;

	/**
	 * 关键字搜索的页码
	 */
	private int countPageIndex = 1;

	/**
	 * 最原始搜索线程
	 */
	private NewsSearchTask newsSearchTask;

	/**
	 * 根据标签搜索线程
	 */
	private NewsSearchTaskByTag newsSearchTaskByTag;

	/**
	 * Tag from the launching intent; searchByTag always sends this field to the task, not its
	 * searchCon argument.
	 */
	private String tag;

	private String lastSearchContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search);
		tag = getIntent().getStringExtra("tag");

		include_nav_return_layout = (LinearLayout) findViewById(R.id.activity_news_search_titlebar);
		if (include_nav_return_layout != null) {
			initTitleBar(include_nav_return_layout);
		}

		ImageView voiceBtn = (ImageView) findViewById(R.id.activity_news_search_voice);

		searchNewsEditText = (EditText) findViewById(R.id.activity_news_search_text);

		Button search = (Button) findViewById(R.id.activity_news_search_save);
		ListView listView = (ListView) findViewById(R.id.activity_news_search_list);
		refreshView = (PullToRefreshView) findViewById(R.id.addmore);

		refreshView.setVisibility(View.VISIBLE);
		refreshView.setNoRefresh(true);
		listView.setVisibility(View.VISIBLE);

		// With a tag in the intent, a tag search starts at once; isTag is set before doSearch so
		// it takes the tag path. The text watcher is attached further down, so the setText here
		// does not clear isTag.
		if (!TextUtils.isEmpty(tag)) {

			if (NetworkUtils.isNetworkAvailable(this)) {
				showWaitingDialog();
				isTag = true;
				searchNewsEditText.setText(tag);
				searchContent = tag;
				doSearch(tag);
			} else {
				showToast("网络连接失败，请检查网络");
			}
		}

		if (adapter == null) {
			adapter = new NewsSearchAdapter(this, newsList);
		}

		listView.setAdapter(adapter);
		// 上拉加载更多listview
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// addMore must be set before doSearch: it makes searchByTag send the last row's
				// date and makes both callbacks append instead of replace. Offline, the footer is
				// closed and the flag cleared so the next fresh search does not append.
				addMore = true;
				if (NetworkUtils.isNetworkAvailable(NewsSearchActivity.this)) {
					doSearch(searchContent);
				} else {
					refreshView.onFooterRefreshComplete();
					addMore = false;
					showToast("网络连接失败，请检查网络");
				}
			}
		});

		search.setVisibility(View.VISIBLE);

		searchNewsEditText.addTextChangedListener(new MaxnumTextWatcher(50,
				this) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Any change to the text, including the setText done in searchByKeyword, drops tag
				// mode so the next search goes by keyword.
				isTag = false;
			}
		});
		setEditText(searchNewsEditText);
		voiceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchEditText.getInstance(NewsSearchActivity.this)
						.startSoundSearch();

			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(NewsSearchActivity.this)) {
					searchContent = searchNewsEditText.getText().toString()
							.trim();
					// Input that is empty after trim is refused. A fresh search restarts at page
					// 1; if the text was not edited since a tag launch, isTag is still true and
					// the tag search runs again instead.
					if ("".equals(searchContent)) {
						Toast.makeText(NewsSearchActivity.this,
								"搜索内容不能为空", Toast.LENGTH_SHORT).show();
					} else {
						showWaitingDialog();
						countPageIndex = 1;
						doSearch(searchContent);
					}
				} else {
					showToast("网络连接失败，请检查网络");
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<ReturnNewsDTO> dtoList = new ArrayList<ReturnNewsDTO>();
				ReturnNewsDTO returnNewsDTO = newsList.get(position);
				dtoList.add(returnNewsDTO);

				// Rows in state 2 open in the image atlas viewer, all others in the article view.
				// In both branches the screen is opened from gotoNewsContent, which
				// LimitReadManager.clickToReadNews calls back.
				if (returnNewsDTO.getNewsState() == 2) {
					LimitReadManager limitReadManager = new LimitReadManager(
							NewsSearchActivity.this);
					NewsLimitReadCallbackImpl newsLimitReadCallbackImpl = new NewsLimitReadCallbackImpl(
							NewsSearchActivity.this) {

						@Override
						public void gotoNewsContent(ReturnNewsDTO newsDto,
								PartDTO partDto) {
							List<ReturnNewsDTO> dtos = new ArrayList<ReturnNewsDTO>();
							dtos.add(newsDto);
							AtlasContentActivity.ShowAtlasContentActivity(NewsSearchActivity.this,
									0,
									dtos,
									false,
									0,
									AtlasContentActivity.AtlasType.Image,0,null,-1);							
						}
					};

					limitReadManager
							.setNewsLimitReadCallback(newsLimitReadCallbackImpl);
					limitReadManager.clickToReadNews(returnNewsDTO,null);

				} else {
					LimitReadManager limitReadManager = new LimitReadManager(
							NewsSearchActivity.this);
					NewsLimitReadCallbackImpl newsLimitReadCallbackImpl = new NewsLimitReadCallbackImpl(
							NewsSearchActivity.this) {

						@Override
						public void gotoNewsContent(ReturnNewsDTO newsDto,
								PartDTO partDto) {
							List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();
							returnNewsDTOs.add(newsDto);
							NewsContentActivity.startNewsContentActivity(
									NewsSearchActivity.this, returnNewsDTOs, 0,
									"详情", "fromsearch", 100);
							// After the article opens, the row is given status 4 in memory and its
							// stored status is updated by news id.
							newsDto.setStatus(4);
							PartListDBHelper.getInstance().updateNewsStatusType(
									newsDto.getNewsId());
						}
					};
					limitReadManager.setNewsLimitReadCallback(newsLimitReadCallbackImpl);
					limitReadManager.clickToReadNews(returnNewsDTO,null);
				}
			}
		});
		searchNewsEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL actions, such as an Enter key press, are consumed here so
						// nothing else handles them; all other actions fall through to default
						// handling.
						if (actionId == EditorInfo.IME_NULL) {
							return true;
						}
						return false;
					}
				});

	}

	private void gotoNewsContent() {

	}

	/**
	 * 最终搜索
	 * 
	 * @param searchCon
	 *            搜索内容
	 */
	private void doSearch(String searchCon) {
		if (isTag) {
			searchByTag(searchCon);
		} else {
			searchByKeyword(searchCon);
		}

	}

	private void searchByTag(String searchCon) {
		Date lastTime = null;
		String newOld = "0";

		// On load-more with rows present, the query continues from the creation date of the last
		// shown row with newOld "1". Otherwise lastTime stays null and newOld stays "0".
		if (addMore && newsList != null && !newsList.isEmpty()) {
			lastTime = newsList.get(newsList.size() - 1).getCreatedDate();
			newOld = "1";
		}

		newsSearchTaskByTag = new NewsSearchTaskByTag(this, lastTime, newOld,
				tag, new IAddResult() {

					@Override
					public void success(Object object) {
						ReturnNewsListDTO returnPartListDTO = (ReturnNewsListDTO) object;
						dialog.dismiss();
						tempList = returnPartListDTO
								.getNewsInfoDTOs();
						// Load-more appends and closes the footer; an empty page only shows a
						// toast and keeps the list. A fresh search replaces the list, and empties
						// it when nothing is found.
						if (addMore) {
							refreshView.onFooterRefreshComplete();
							addMore = false;
							if (tempList.size() == 0) {
								showToast("没有更多文章了...");
							} else {
								newsList.addAll(tempList);
							}
						} else {
							if (tempList.size() == 0) {
								// 显示没有相关文章
								showToast(getString(R.string.no_news));
								newsList.clear();
							} else {
								newsList.clear();
								newsList.addAll(tempList);
							}
						}
						adapter.notifyDataSetChanged();
						hideLoading();
						// Puts the caret back at the end of the query text after each response.
						selectCursor();
					}

					@Override
					public void fail(Object object) {
						if (addMore) {
							refreshView.onFooterRefreshComplete();
							addMore = false;
						}
						showNetError();
						hideLoading();
						dialog.dismiss();
						selectCursor();
					}
				});

		excuteTask(newsSearchTaskByTag);

	}

	/**
	 * 光标移到文本末尾
	 */
	private void selectCursor() {
		CharSequence text = searchNewsEditText.getText();// 获取当前文本内容
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());// 设置光标位置到文本末尾
		}
	}

	private void searchByKeyword(String searchCon) {
		// On load-more the box is reset to the query being paged, which also clears isTag through
		// the text watcher.
		if (addMore) {
			searchNewsEditText.setText(searchCon);
		}
		// The page number is read from countPageIndex when the task is built, so it must be
		// updated before the next call.
		newsSearchTask = new NewsSearchTask(this, searchCon,
				new IAddResult() {
					@Override
					public void success(Object object) {
						ReturnNewsListDTO returnPartListDTO = (ReturnNewsListDTO) object;
						// dialog is still null if a load-more arrives before any search has shown
						// a dialog.
						if (dialog != null) {
							dialog.dismiss();
						}

						tempList = returnPartListDTO
								.getNewsInfoDTOs();
						if (addMore) {
							refreshView.onFooterRefreshComplete();
							addMore = false;
							if (tempList.size() == 0) {
								showToast("没有更多文章了...");
							} else {
								newsList.addAll(tempList);
								// countPageIndex advances only when a non-empty page arrives, so
								// an empty result is asked for again on the next load-more.
								// Example: the search button sets it to 1, the first results raise
								// it to 2, and the footer then asks for page 2.
								countPageIndex++;
							}
						} else {
							if (tempList.size() == 0) {
								// 显示没有相关文章
								showToast(getString(R.string.no_news));
								newsList.clear();
							} else {
								newsList.clear();
								newsList.addAll(tempList);
								countPageIndex++;
							}
						}
						
					
						adapter.notifyDataSetChanged();
						hideLoading();
						selectCursor();
					}

					@Override
					public void fail(Object object) {
						if (addMore) {
							refreshView.onFooterRefreshComplete();
							addMore = false;
						}
						showNetError();
						hideLoading();
						if (dialog != null) {
							dialog.dismiss();
						}
						selectCursor();
					}
				}, countPageIndex);
		excuteTask(newsSearchTask);
	}

	/**
	 * Each call creates a new dialog and replaces the reference to any earlier one.
	 */
	private void showWaitingDialog() {
		dialog = new ProgressDialog(NewsSearchActivity.this,
				getString(R.string.is_loading), true);
		dialog.show();
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param view
	 */
	private void initTitleBar(View view) {
		TextView title = (TextView) view
				.findViewById(R.id.include_nav_textview_title);
		final Button leftBtn = (Button) view
				.findViewById(R.id.include_nav_button_return);
		title.setText(getString(R.string.news_search));
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before closing the screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(leftBtn.getWindowToken(), 0);
				NewsSearchActivity.this.finish();
			}
		});

	}

	@Override
	public void showNetError() {
		Toast.makeText(this, this.getString(R.string.network_error),
				Toast.LENGTH_SHORT).show();
	}

}
