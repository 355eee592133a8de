/*
 * Shows the user's contacts in a pull-to-refresh list, filled page by page from the local
 * ContactDBHelper and refreshed from the server through the online-user socket. Startup and footer
 * pulls call getMoreData, which reads a PAGE_SIZE page, fetches profiles for rows lacking both
 * name and account, merges them by userid and appends to the adapter list. A header pull, the
 * reload view or an empty first page call getOnlineUserNum, which asks SocketApi for online users;
 * the IOnLineCallback from initSocketInfos rebuilds userIds and queues LoadUserInfosTask, which
 * fetches the first page of profiles, rewrites the database and replaces the list. pageIndex,
 * userIds and contacts are shared by these paths, and list changes are posted through mHandler.
 */
package com.jh.contact.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.OnLineDTO;
import com.jh.common.bean.OnLineUserDTO;
import com.jh.common.messagecenter.IOnLineCallback;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.ContactActivity;
import com.jh.contact.R;
import com.jh.contact.adapter.ContactAdapter;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.ContactDBHelper;
import com.jh.contact.model.db.QueryCallBack;
import com.jh.contact.service.ContactComponentService;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class ContactsView extends LinearLayout implements PullToRefreshView.OnHeaderRefreshListener, View.OnTouchListener, View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	private View contactsView;
	private PullToRefreshView refreshView;
	private ListView mLvContacts;

	private ContactAdapter contactAdapter;// 联系人列表适配器

	private Context mContext;
	/**
	 * True from a header pull until refreshContactUI; while set, the list's touch listener
	 * consumes touches.
	 */
	private boolean headerIsRefreshing = false;
	private List<ContactDTO> contacts;
	/**
	 * Ids whose profiles loadContacts4Page fetches; taken from the "userIds" intent extra or
	 * rebuilt from the online list.
	 */
	private List<String> userIds = null;
	private View reloadView, loadingView;
	private ContactDBHelper contactDao;
	private ContactComponentService service;
	private boolean isRefresh;
	private boolean isLoading;
	private ExecutorService executorService;
	private Handler mHandler = new Handler();

	/**
	 * Next database page for getMoreData; LoadUserInfosTask.success sets it to 1.
	 */
	private int pageIndex;
	private ConcurrenceExcutor excutor;

	private String userid, appId;

	public static final int PAGE_SIZE = 200;

	public ContactsView(Context context) {
		super(context);
		initView(context);
	}

	public ContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		userid = ContextDTO.getCurrentUserId();
		excutor = ConcurrenceExcutor.getInstance();
		mContext = context;
		userIds = (List<String>) ((Activity) mContext)
				.getIntent().getSerializableExtra("userIds");
		// Two worker threads, used here only for the online-user request.
		executorService = Executors.newFixedThreadPool(2);
		contactsView = View.inflate(mContext, R.layout.contacts_listview, null);
		addView(contactsView);

		refreshView = (PullToRefreshView) contactsView
				.findViewById(R.id.refresh_view);
		loadingView = contactsView.findViewById(R.id.loading_layout);
		reloadView = contactsView.findViewById(R.id.rl_reload);
		reloadView.setOnClickListener(this);
		TextView tvHint = (TextView) contactsView.findViewById(R.id.tv_hint);
		tvHint.setText(mContext.getString(R.string.str_contact_nodata_reload));

		refreshView.setNoAddMore(true);
		// A supplied id list turns off header refresh, so the server path starts only from an
		// empty first page or the reload view.
		if(userIds != null && userIds.size() != 0){
			refreshView.setNoRefresh(true);
		}else{
			userIds = new ArrayList<String>();
			refreshView.setOnHeaderRefreshListener(this);
		}	
		refreshView.setOnFooterRefreshListener(this);


		contactDao = ContactDBHelper.getInstance(mContext);

		contactAdapter = new ContactAdapter(mContext);
		service = ContactComponentService.getInstance();
		contactAdapter.setOnTochClickListener(this);
		contacts = contactAdapter.getContacts();

		mLvContacts = (ListView) contactsView.findViewById(R.id.lv_contacts);
		mLvContacts.setAdapter(contactAdapter);
		mLvContacts.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return headerIsRefreshing;
			}
		});
		mLvContacts.setOnItemClickListener(new NewOnItemClickListener());
		// Registered before the first page loads, since that load may start the online-user
		// request.
		initSocketInfos();
		getMoreData();

	}

	/**
	 * Reads page pageIndex asynchronously; the callback, not this method, advances pageIndex and
	 * updates the UI.
	 */
	private void getMoreData() {
		contactDao.getListInfo(userid, pageIndex, PAGE_SIZE,
				new QueryCallBack<List<ContactDTO>>() {

					List<ContactDTO> cons = null;

					@Override
					public void finish(Object obj) {
						List<String> userids = new ArrayList<String>();
						cons = getData();
						if (cons != null && cons.size() > 0) {
							for (final ContactDTO con : cons) {
								// Only rows missing both a name and an account are refetched.
								if (TextUtils.isEmpty(con.getName())
										&& TextUtils
												.isEmpty(con.getUserAccount())) {
									userids.add(con.getUserid());
								}
							}

							// 当网络有问题出现时会进入此出，
							boolean error = false;
							if (userids.size() > 0) {
								List<ContactDTO> fetched = null;
								try {
									// With an explicit id list, start -1 goes straight to
									// service.getAppUserInfos; on an exception the database rows
									// are used as they are.
									fetched = loadContacts4Page(-1, userids);
								} catch (Exception e1) {
									e1.printStackTrace();
									error = true;
								}
								if (!error) {
									if (fetched != null) {
										final List<ContactDTO> toSave = fetched;
										// Fetched profiles are saved a second later; the merge
										// below replaces each database row whose userid matches
										// and leaves the rest.
										mHandler.postDelayed(new Runnable() {
											public void run() {
												excutor.appendTask(new SaveContactData(mContext, toSave));
											}
										}, 1000);
										List<ContactDTO> merged = new ArrayList<ContactDTO>(cons);
										for (ContactDTO fetchedCon : fetched) {
											for (int i = 0; i < merged.size(); i++) {
												if (fetchedCon.getUserid() != null
														&& fetchedCon.getUserid().equals(merged.get(i).getUserid())) {
													merged.set(i, fetchedCon);
													break;
												}
											}
										}
										cons = merged;
									}
								}
							}

							// pageIndex advances only when rows came back, so an empty page is
							// read again on the next footer pull.
							if (cons != null && cons.size() > 0) {
								pageIndex++;
								mHandler.post(new Runnable() {
									public void run() {
										contacts.addAll(cons);
										loadingView.setVisibility(View.GONE);
										contactAdapter.notifyDataSetChanged();

									}
								});
							}

						} else {
							// An empty first page means nothing is cached, so the server path
							// starts instead.
							if (pageIndex == 0) {
								getOnlineUserNum();
							}
						}

						// Both pull directions are re-enabled after every result, including an
						// empty one.
						refreshView.setNoAddMore(false);
						refreshView.setNoRefresh(false);
						mHandler.post(new Runnable() {
							public void run() {
								refreshView.onFooterRefreshComplete();
							}
						});

					}
				});
	}

	private void initSocketInfos() {
		SocketApi.getInstance(mContext).setIOnLineCallbackAndTimeOutCallBack(
				new IOnLineCallback() {

					@Override
					public void hasAdvertisement(final Context context,
							OnLineDTO body) {
						List<ContactDTO> tempUserIds = new ArrayList<ContactDTO>();
						// Rebuilt from scratch on each online-list callback.
						userIds.clear();
						String appMaster = AppSystem.getInstance()
								.readXMLFromAssets("appId.xml", "subId");
						// The subId read from appId.xml goes first unless empty or equal to the
						// current user.
						if (!TextUtils.isEmpty(appMaster)
								&& !appMaster.equals(userid)) {
							userIds.add(appMaster);
							ContactDTO contactDTO = new ContactDTO();
							contactDTO.setUserid(appMaster);
							tempUserIds.add(contactDTO);
						}
						List<OnLineUserDTO> users = body.getUserids();
						for (OnLineUserDTO userDTO : users) {
							String fromid = userDTO.getUserid();
							// Skips duplicates, the current user and the subId entry.
							if (!userIds.contains(fromid)
									&& !fromid.equals(userid)
									&& !fromid.equals(appMaster)) {
								userIds.add(fromid);
							}
						}

						LoadUserInfosTask loadUserInfosTask = new LoadUserInfosTask();
						excutor.appendTask(loadUserInfosTask);
					}
				}, null);
	}

	private void refreshContactUI() {
		headerIsRefreshing = false;
		refreshView.setNoAddMore(false);
		refreshView.setNoRefresh(false);

		// Shows the list when contacts has rows, otherwise the reload view; the header spinner
		// closes only after a header pull set isRefresh.
		if (contacts.size() > 0) {
			reloadView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		} else {
			reloadView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
		}

		if (isRefresh) {
			refreshView.onHeaderRefreshComplete();
		}
	}

	public void getOnlineUserNum() {
		// Without a network only the UI is reset and a toast shown.
		if (NetUtils.isNetworkConnected(getContext())) {
			executorService.submit(new Runnable() {

				public void run() {
					int count = 0;
					excuteSocket(count);
				}

				private void excuteSocket(int count) {
					try {
						// Re-read on each request, overwriting the userid that getMoreData also
						// uses.
						userid = ContextDTO.getUserId();
						appId = AppSystem.getInstance().getAppId();
						if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(appId)) {
							mHandler.post(new Runnable() {

								public void run() {
									refreshView.onHeaderRefreshComplete();
									refreshContactUI();
								}
							});
						} else {
							// Only sends the request; any list change comes later from the
							// IOnLineCallback set in initSocketInfos.
							SocketApi.getInstance(mContext)
									.GetOnLineNumberOfPeople(userid, appId);
						}

					} catch (Exception e) {
						// Any failure closes the header spinner so the view does not stay
						// refreshing.
						mHandler.post(new Runnable() {

							public void run() {
								refreshContactUI();
								refreshView.onHeaderRefreshComplete();
							}
						});
					}
				}
			});
		} else {
			refreshContactUI();
			BaseToastV.getInstance(getContext()).showToastShort("当前网络不可用");
		}

	}

	class LoadUserInfosTask extends BaseTask {
		private List<ContactDTO> loadContacts;

		/**
		 * Id-only rows for every id in userIds, queued for saving before the full profiles.
		 */
		List<ContactDTO> tempUserIds = new ArrayList<ContactDTO>();

		@Override
		public void doTask() throws JHException {

			try {
				for (String fromid : userIds) {
					ContactDTO contactDTO = new ContactDTO();
					contactDTO.setUserid(fromid);
					tempUserIds.add(contactDTO);
				}

				// Page 0 covers the first 200 ids; null means userIds is empty, and the task ends
				// without touching the database.
				loadContacts = loadContacts4Page(0, null);

				if (loadContacts == null) {
					return;
				} else {
					if (pageIndex == 0) {
						pageIndex++;
					}
					// The current user's cached contacts are cleared before the new rows are
					// queued.
					ContactDBHelper.getInstance(mContext).cleardb(
							ContextDTO.getCurrentUserId());
					excutor.appendTask(new SaveContactData(mContext, tempUserIds));
					// Full profiles are queued one second after the id-only rows.
					mHandler.postDelayed(new Runnable() {
						public void run() {

							excutor.appendTask(new SaveContactData(mContext,
									loadContacts));
						}
					}, 1000);
				}

			} catch (Exception e) {
				throw new JHException(e);
			}

		}

		@Override
		public void fail(String errorMessage) {
			refreshContactUI();
		}

		@Override
		public void success() {
			// The next footer pull continues at database page 1.
			pageIndex = 1;
			mHandler.post(new Runnable() {
				public void run() {
					// When no profiles were loaded, the existing list stays and only the UI state
					// is reset.
					if (loadContacts != null) {
						contacts.clear();
						contacts.addAll(loadContacts);
					}
					refreshContactUI();
					refreshView.onHeaderRefreshComplete();
					contactAdapter.notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * Static, so it keeps no reference to the view; inserts the given rows under the current user
	 * id.
	 */
	public static class SaveContactData extends BaseTask {
		private Context context;
		private List<ContactDTO> contactDTOs;

		public SaveContactData(Context context, List<ContactDTO> contactDTOs) {
			this.context = context;
			this.contactDTOs = contactDTOs;
		}

		@Override
		public void doTask() throws JHException {
			ContactDBHelper.getInstance(context).insertAll(
					ContextDTO.getCurrentUserId(), contactDTOs);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Footer loading stays off during a header pull until refreshContactUI re-enables it.
		refreshView.setNoAddMore(true);
		headerIsRefreshing = true;
		isRefresh = true;
		isLoading = false;
		getOnlineUserNum();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Header refresh stays off until getMoreData's callback re-enables it.
		refreshView.setNoRefresh(true);
		getMoreData();
	}

	public boolean onTouch(View v, MotionEvent event) {
		return isLoading;
	}

	public void onClick(View v) {
		// Reload view handler: when connected, shows the loading view and retries the online-user
		// request.
		if (NetUtils.isNetworkConnected(getContext())) {
			reloadView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.VISIBLE);
			getOnlineUserNum();
		} else {
			BaseToastV.getInstance(getContext()).showToastShort("当前网络不可用");
		}
	}

	private List<ContactDTO> loadContacts4Page(int start, List<String> userids)
			throws Exception {
		List<ContactDTO> list = null;

		// With no explicit ids, start picks a PAGE_SIZE slice of userIds. Example: 450 ids and
		// start 2 give index 400 and end min(600, 450), so 50 ids; start 3 gives index 600 > 449
		// and null.
		if (userids == null) {
			int size = userIds.size();
			int index = start * PAGE_SIZE;
			if (index > size - 1) {
				return null;
			}
			int end = index + PAGE_SIZE;
			List<String> prams = userIds.subList(index, end <= size ? end
					: size);

			list = service.getAppUserInfos(start, prams);
		} else {
			list = service.getAppUserInfos(start, userids);
		}
		return list;
	}

	class NewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The contact's talked flag is cleared before the session opens; mContext is cast to
			// ContactActivity, so this view works only inside that activity.
			ContactDTO contactDTO = contacts.get(position);
			contactDTO.setTalked(false);
			((ContactActivity) mContext).startSessionView(contactDTO);
		}
	}

}
