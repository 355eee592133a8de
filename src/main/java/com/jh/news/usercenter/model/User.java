/*
 * Holds the app's user state (profile, comments, favourites and the local list of chosen papers)
 * in one cached static instance. It persists that instance as JSON in SharedPreferences, in a file
 * named from the logged-in user id. Each query method runs its network or database work on
 * NewsApplication's thread pool and writes the reply into the shared DTOs or the Result and Error
 * fields. It then posts the caller's Runnable to the main thread, where the caller reads the
 * outcome through isResult or the getters. After login, querySyncData fetches the profile, and
 * syncPaper merges the server's papers with the old user's papers, saves the result and uploads
 * the merged order.
 */
package com.jh.news.usercenter.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jh.accountmanager.AccountManagerActivity;
import com.jh.app.util.MainHandler;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.LocationInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.QueryMyMoreCommentsDTO;
import com.jh.news.news.model.RetrunFavoritesDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnCommentsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPaperDTO;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.persistence.file.FileUtil;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * Gson serializes the whole instance, so every non-static field is written to the stored
 * preference, Result and Error included.
 */
public class User {

	/**
	 * Process-wide cache set by getUserPreferences or getAnonymousUserPreferences. Once it is set,
	 * both return it without rereading preferences, until clearUserInfo nulls it.
	 */
	private static User user;
	public static final String TAG = "User";
	/**
	 * Passed to startActivityForResult by login, so the calling activity can match the reply in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_LOGIN = 1005;
	/**
	 * Set from outside through setLocationInfo. queryData sends its first address as liveCityName.
	 */
	private LocationInfo locationInfo = null;
	private RetrunFavoritesDTO retrunFavoritesDTO = new RetrunFavoritesDTO();
	private ReturnCommentsDTO returnCommentsDTO = new ReturnCommentsDTO();
	private ReturnUserDTO returnUserDTO = new ReturnUserDTO();
	/**
	 * The local ordered list of chosen papers. setLocalNewsPaper refills it in place.
	 * setPaperInfoDTOs can store null, which is why getPapers, getDefaultPaper and
	 * setLocalNewsPaper check for it.
	 */
	private List<ReturnPaperDTO> PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();
	
	/**
	 * Outcome flag of the last operation that writes it, read by callers through isResult inside
	 * the posted runnable.
	 */
	@SerializedName("Result")
	private boolean Result;

	/**
	 * Only querySetPaperDefault, on an empty list, and setError write this.
	 */
	@SerializedName("Error")
	private String Error;
	

	/**
	 * Recreates the DTO if setReturnCommentsDTO stored null, so getMyComments always has a DTO to
	 * read from.
	 */
	public ReturnCommentsDTO getReturnCommentsDTO() {
		if (returnCommentsDTO == null) {
			returnCommentsDTO = new ReturnCommentsDTO();
		}
		return returnCommentsDTO;
	}

	public void setReturnCommentsDTO(ReturnCommentsDTO returnCommentsDTO) {
		this.returnCommentsDTO = returnCommentsDTO;
	}

	/**
	 * Same lazy recreation as getReturnCommentsDTO. Note that queryMyFavouriteNews and the paging
	 * method read the field directly instead.
	 */
	public RetrunFavoritesDTO getRetrunFavoritesDTO() {
		if (retrunFavoritesDTO == null) {
			retrunFavoritesDTO = new RetrunFavoritesDTO();
		}
		return retrunFavoritesDTO;
	}
	
	/**
	 * Returned as stored with no null guard, and queryData replaces the reference. Callers should
	 * fetch it again rather than keep an old reference.
	 */
	public ReturnUserDTO getReturnUserDTO() {
		return returnUserDTO;
	}

	public static final String PREFERENCE = "USER_PREFERENCE";
	
	/**
	 * Drops only the in-memory cache. The stored JSON stays, so the next getUserPreferences
	 * rebuilds the instance from the file of whoever is logged in at that moment.
	 */
	public static void clearUserInfo() {
		user = null;
	}
	
	/**
	 * Opens the file named PREFERENCE plus the login user id, e.g. USER_PREFERENCE42 for user 42.
	 * A cached instance wins over the file, so switching accounts needs clearUserInfo first. With
	 * nothing stored, it creates a fresh User and writes it back at once. A NullPointerException
	 * is logged, and the current cache, possibly null, is returned.
	 */
	public static User getUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE + getUserPreferenceId(), Activity.MODE_PRIVATE);
			String userObject = pre.getString("user", null);
			if (user != null) {
				return user;
			}
			if (userObject != null) {
				// The parsed instance becomes the cache without being written back.
				user = (User) GsonUtil.parseMessage(userObject, User.class);
				return user;
			}
			user = new User();
			user.setUserPreferences(activity);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}

		return user;
	}
	
	/**
	 * Reads the unsuffixed PREFERENCE file but shares the same static cache, so whichever loader
	 * runs first decides the instance. When nothing is stored, the new User is saved through
	 * setUserPreferences. That method appends the login id, so the save lands in this same file
	 * only while logged out.
	 */
	public static User getAnonymousUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE, Activity.MODE_PRIVATE);
			String userObject = pre.getString("user", null);
			if (user != null) {
				return user;
			}
			if (userObject != null) {
				user = (User) GsonUtil.parseMessage(userObject, User.class);
				return user;
			}
			user = new User();
			user.setUserPreferences(activity);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * Serializes this object under key user in the file for the current login id. commit writes
	 * synchronously, so callers on worker threads wait for the disk.
	 * ConcurrentModificationException can arise if Gson iterates a list that another thread is
	 * changing at the same moment.
	 */
	public void setUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE+getUserPreferenceId(), Activity.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("user", GsonUtil.format(this));
			editor.commit();
		} catch(NullPointerException e) {
			e.printStackTrace();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Writes to the same login-suffixed file as setUserPreferences, but catches only
	 * NullPointerException.
	 */
	public void setAnonymousUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE+getUserPreferenceId(), Activity.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("user", GsonUtil.format(this));
			editor.commit();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns the live list inside the comments DTO. The query methods clear it and append to it
	 * in place.
	 */
	public  List<ReturnCommentDTO> getMyComments() {
		return getReturnCommentsDTO().getNewsInfoDTOs();
	}
	
	public List<ReturnNewsDTO> getMyFavouriteNews() {
		return getRetrunFavoritesDTO().getNewsInfoDTOs();
	}

	/**
	 * When the field is null, returns a new empty list, and anything added to that list is not
	 * kept.
	 */
	public List<ReturnPaperDTO> getPapers() {
		return PaperInfoDTOs != null ? PaperInfoDTOs : new ArrayList<ReturnPaperDTO>();
	}
	
	/**
	 * Returns the first paper flagged default, or null if none is flagged or the list is null.
	 * updateLocalPaper flags only index 0, so after that call this is the top paper.
	 */
	public ReturnPaperDTO getDefaultPaper() {
		ReturnPaperDTO returnPaperDTO = null;
		if (PaperInfoDTOs != null) {
			for (ReturnPaperDTO p : PaperInfoDTOs) {
				if (p.isDefault()) {
					returnPaperDTO = p;
					break;
				}
			}
		}
		return returnPaperDTO;
	}
	
	public void setLocationInfo(LocationInfo info) {
		locationInfo = info;
	}
	
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}
	
	/**
	 * Fetches the profile on the pool and replaces returnUserDTO with the parsed reply, marking it
	 * as succeeded. When logged in, it copies the server's papers into the local list (only if no
	 * default news id is set and the list is non-empty) and persists the user. The runnable is
	 * posted on every path, rejection included, but only when context is non-null.
	 */
	public void queryData(final Context context, final Runnable runnable) {
		final Runnable thread = new Runnable() {
			
			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					String livecity = null;
					try {
						LocationInfo locationInfo = getLocationInfo();
						if (locationInfo != null) {
							List<String> addList = locationInfo.getAddresses();
							if (addList != null && addList.size() > 0) {
								livecity = addList.get(0).toString();
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					
					try {
						// Falls back to the profile's stored city only when no default news id is
						// configured. Otherwise, with no location, liveCityName is sent as null.
						if (NewsApplication.existDefaultNewsId() == false && TextUtils.isEmpty(livecity)) {
							livecity = getReturnUserDTO().getLiveCity();
						}
						
						jsonObject.addProperty("liveCityName", livecity);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					String colomns = client.request(HttpUtil.URL_QUERY_APPUSER_INFO, jsonObject.toString());
					if (colomns != null) {
						// The reference is replaced rather than filled in. If parsing yields null,
						// setResult throws, and the NullPointerException handler below installs an
						// empty DTO. syncPaper later copies this result flag into Result.
						returnUserDTO = (ReturnUserDTO) GsonUtil.parseMessage(colomns, ReturnUserDTO.class);
						returnUserDTO.setResult(true);
						if (isLogined()) {
							try {
								if (NewsApplication.existDefaultNewsId() == false && returnUserDTO.getPaperInfoList().getPaperInfoDTOs().isEmpty() == false) {
									setLocalNewsPaper(returnUserDTO.getPaperInfoList().getPaperInfoDTOs());
								}
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
							// Persisting here needs a non-null context.
							setUserPreferences(context);
						}
					}
				} catch (ContextDTO.UnInitiateException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e) {
					// Replaces any half-applied reply with an empty DTO.
					returnUserDTO = new ReturnUserDTO();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// context is only null-checked, never used, yet a null context suppresses the
				// callback.
				if (context != null && runnable != null) {
					MainHandler.getHandler().post(runnable);
					
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			// A rejected task produces the same empty-DTO state as a failure, and the callback
			// still fires.
			returnUserDTO = new ReturnUserDTO();
			if (context != null && runnable != null) {
				MainHandler.getHandler().post(runnable);
			}
		}
	}
	
	/**
	 * Sends userDTO as the userInfoDTO member of a JSON object. When the reply is non-null, it
	 * copies userDTO into returnUserDTO and stores the parsed boolean as its result, so the local
	 * profile takes the new values even if the server answers false. Nothing is persisted here.
	 */
	public void querySetData(final Activity context, final ReturnUserDTO userDTO, final Runnable runnable) {
		
		final Runnable thread = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Cleared before the request, so an exception or a null reply leaves the
					// profile result false.
					returnUserDTO.setResult(false);
					
					JHHttpClient client = ContextDTO.getWebClient();
					HashMap<String, ReturnUserDTO> map = new HashMap<String, ReturnUserDTO>();
					map.put("userInfoDTO", userDTO);
					String colomns = client.request(HttpUtil.URL_UPDATE_USER_INFO, GsonUtil.format(map));
					if (colomns != null) {
						// If the parse returns null, unboxing it throws NullPointerException,
						// which is caught below before the copy happens.
						boolean returnPartListDTO = GsonUtil.parseMessage(colomns, boolean.class);
						returnUserDTO.copy(userDTO);
						returnUserDTO.setResult(returnPartListDTO);
					}
				} catch (ContextDTO.UnInitiateException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
				
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			// Rejection clears User.Result, not the profile's result flag.
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Each querySet helper copies the current profile into a new DTO, changes one field and passes
	 * it to querySetData. returnUserDTO itself changes only after the server replies.
	 */
	public void querySetHomeTag(final Activity context, final String tags, final Runnable runnable) {
		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setMissHome(tags);
		querySetData(context, userDTO, runnable);
	}
	
	/**
	 * The parameter named address carries the personalized value.
	 */
	public void querySetPersonalized(final Activity context, final String address, final Runnable runnable) {
		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setPersonalized(address);
		querySetData(context, userDTO, runnable);
	}
	
	/**
	 * The parameter named address carries the new user name.
	 */
	public void querySetUserName(final Activity context, final String address, final Runnable runnable) {
		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setUserName(address);
		querySetData(context, userDTO, runnable);
	}
	
	public void querySetUserSex(final Activity context, final String sex, final Runnable runnable) {
		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setSex(sex);
		querySetData(context, userDTO, runnable);
	}
	
	/**
	 * Sends the bitmap's bytes, as produced by FileUtil.bitmap2Bytes, as Base64, with a 30000 ms
	 * (30 s) read timeout set on the client. A non-null parsed string is stored as the profile
	 * photo, the user is persisted and Result becomes true. Any exception leaves Result false.
	 */
	public void queryPostUserPhoto(final Activity context, final Bitmap bitmap, final Runnable runnable) {
		// Reset before scheduling, so a rejected or failed task reports false.
		Result = false;
		final Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					//修改在超时时间
					client.setReadTimeout(30000);
					PostUserPhotoDTO postUserPhotoDTO = new PostUserPhotoDTO();
					postUserPhotoDTO.setUserPhoto(Base64Util.encode(FileUtil.bitmap2Bytes(bitmap)));
					
					String colomns = client.request(HttpUtil.URL_MANAGE_POST_USER_PHOTO, GsonUtil.format(postUserPhotoDTO));
					String returnCommentDTO = GsonUtil.parseMessage(colomns, String.class);
					if (returnCommentDTO != null) {
						Result = true;
						getReturnUserDTO().setPhoto(returnCommentDTO);
						setUserPreferences(context);
					}
				} catch(ContextDTO.UnInitiateException e) {
					Result = false;
					e.printStackTrace();
				} catch(NullPointerException e) {
					Result = false;
					e.printStackTrace();
				} catch (Exception e) {
					Result = false;
					e.printStackTrace();
				}
				
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * The new address becomes the profile's live city, which queryData later uses as its fallback
	 * liveCityName.
	 */
	public void querySetAddress(final Activity context, final String address, final Runnable runnable) {
		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setLiveCity(address);
		querySetData(context, userDTO, runnable);
	}

	/**
	 * Empties the favourites and their result on the calling thread, then loads favourites for
	 * ContextDTO's user id from the local database. The callback fires from inside the database
	 * callback. With no rows, it fetches from the update date with 20 and 1 and saves the reply
	 * with false. With rows, it asks the server starting from the first row's favourite date with
	 * 20 and 0, and appends any reply after the local rows, saving it with true.
	 */
	public void queryMyFavouriteNews(final Activity context, final Runnable runnable) {
		getMyFavouriteNews().clear();
		retrunFavoritesDTO.setResult(false);
		final Runnable thread = new Runnable() {
			
			@Override
			public void run() {
				final NewsFavouriteDBHelper DBHelper = NewsFavouriteDBHelper.getInstance();
				DBHelper.getFavourites(ContextDTO.getUserId(), new DBExecutorHelper.FinishDBTask() {
					
					@Override
					public void finish(Object result) {
						// An unchecked cast. A null result throws at size() and is caught as
						// NullPointerException, and the callback still runs.
						List<ReturnNewsDTO> returnNewsDTOs = (List<ReturnNewsDTO>) result;
						try {
							if (returnNewsDTOs.size() == 0) {
								//收藏不存在从服务去拉
								JHHttpClient client = ContextDTO.getWebClient();
								Date time = DateUtils.getUpdateDate();
								QueryMyMoreCommentsDTO dto = new QueryMyMoreCommentsDTO(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), time, 20, 1);
								
								String colomns = client.request(HttpUtil.URL_QUERY_MY_FAVOURITES, GsonUtil.format(dto));
								RetrunFavoritesDTO returnCommentsDTO = (RetrunFavoritesDTO) GsonUtil.parseMessage(colomns, RetrunFavoritesDTO.class);
								retrunFavoritesDTO.setResult(returnCommentsDTO.isResult());
								if (returnCommentsDTO.isResult()) {
									retrunFavoritesDTO.getNewsInfoDTOs().clear();
									retrunFavoritesDTO.getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
									NewsFavouriteDBHelper.getInstance().add(retrunFavoritesDTO.getNewsInfoDTOs(), false);
								}
							} else {
								//直接返回本地数据
								retrunFavoritesDTO.getNewsInfoDTOs().clear();
								retrunFavoritesDTO.getNewsInfoDTOs().addAll(returnNewsDTOs);
								
								JHHttpClient client = ContextDTO.getWebClient();
								Date time = DateUtils.getUpdateDate();
								// This branch guarantees at least one row, so get(0) has an
								// element.
								QueryMyMoreCommentsDTO dto = new QueryMyMoreCommentsDTO(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), returnNewsDTOs.get(0).getFavoriteDate(), 20, 0);
								String colomns = client.request(HttpUtil.URL_QUERY_MY_FAVOURITES, GsonUtil.format(dto));
								RetrunFavoritesDTO returnCommentsDTO = (RetrunFavoritesDTO) GsonUtil.parseMessage(colomns, RetrunFavoritesDTO.class);
								retrunFavoritesDTO.setResult(returnCommentsDTO.isResult());
								if (returnCommentsDTO.isResult()) {
									retrunFavoritesDTO.setTotalCount(returnCommentsDTO.getTotalCount());
									retrunFavoritesDTO.setTodayCount(returnCommentsDTO.getTodayCount());
									
									
									List<ReturnNewsDTO> moreList = returnCommentsDTO.getNewsInfoDTOs();
									if (moreList.size() > 0) {
										retrunFavoritesDTO.getNewsInfoDTOs().addAll(moreList);
										NewsFavouriteDBHelper.getInstance().add(moreList, true);
									}
								}
							}
						} catch (ContextDTO.UnInitiateException e1) {
							e1.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (context != null && runnable != null) {
							context.runOnUiThread(runnable);
						}
					}
				});
				
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Clears the list on the calling thread, so it stays empty until the reply arrives. It queries
	 * with returnUserDTO's user id, not ContextDTO's. On success it copies the count and the
	 * comments into the existing DTO in place.
	 */
	public void queryMyComments(final Activity context, final Runnable runnable) {
		getMyComments().clear();
		final Runnable thread = new Runnable() {
			
			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					Date time = DateUtils.getUpdateDate();
					QueryMyMoreCommentsDTO dto = new QueryMyMoreCommentsDTO(AppSystem.getInstance().getAppId(), returnUserDTO.getUserId(), time, 20, 1);
					
					String colomns = client.request(HttpUtil.URL_QUERY_MY_COMMENTS, GsonUtil.format(dto));
					ReturnCommentsDTO returnCommentsDTO = (ReturnCommentsDTO) GsonUtil.parseMessage(colomns, ReturnCommentsDTO.class);
					getReturnCommentsDTO().setResult(returnCommentsDTO.isResult());
					try {
						User.this.returnCommentsDTO.setResult(returnCommentsDTO.isResult());
						if (returnCommentsDTO.isResult()) {
							User.this.returnCommentsDTO.setCommentCount(returnCommentsDTO.getCommentCount());
							if (returnCommentsDTO != null && returnCommentsDTO.getNewsInfoDTOs() != null) {
								User.this.returnCommentsDTO.getNewsInfoDTOs().clear();
								User.this.returnCommentsDTO.getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
				} catch (ContextDTO.UnInitiateException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Pages older favourites, using the last loaded item's favourite date as the cursor, e.g. with
	 * three items it uses item 2's date. With an empty list it uses the update date. If the cursor
	 * is null, no request is made and only the callback runs.
	 */
	public void queryMoreMyFavouriteNews(final Activity context, final Runnable runnable) {
		retrunFavoritesDTO.setResult(false);
		final Runnable thread = new Runnable() {
			
			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					Date time = DateUtils.getUpdateDate();
					if (retrunFavoritesDTO != null && retrunFavoritesDTO.getNewsInfoDTOs() != null && !retrunFavoritesDTO.getNewsInfoDTOs().isEmpty()) {
						time = retrunFavoritesDTO.getNewsInfoDTOs().get(retrunFavoritesDTO.getNewsInfoDTOs().size() - 1).getFavoriteDate();
					}
					if (time != null) {
						QueryMyMoreCommentsDTO dto = new QueryMyMoreCommentsDTO(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), time, 20, 1);

						String colomns = client.request(HttpUtil.URL_QUERY_MY_FAVOURITES, GsonUtil.format(dto));
						RetrunFavoritesDTO returnCommentsDTO = (RetrunFavoritesDTO) GsonUtil
								.parseMessage(colomns, RetrunFavoritesDTO.class);
						try {
							if (returnCommentsDTO.isResult()) {
								retrunFavoritesDTO.setTotalCount(returnCommentsDTO.getTotalCount());
								retrunFavoritesDTO.setTodayCount(returnCommentsDTO.getTodayCount());
								retrunFavoritesDTO.getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
								NewsFavouriteDBHelper.getInstance().add(returnCommentsDTO.getNewsInfoDTOs(), true);
							}
							// Set after the append, so a NullPointerException from a null reply
							// skips both this and the append, and the result stays false from the
							// top of the method.
							retrunFavoritesDTO.setResult(returnCommentsDTO.isResult());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				} catch (ContextDTO.UnInitiateException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Pages older comments from the last comment's time, falling back to the update date when
	 * there are no comments or the time is null.
	 */
	public void queryMoreMyComments(final Activity context, final Runnable runnable) {
		
		final Runnable thread = new Runnable() {
			
			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					Date time = DateUtils.getUpdateDate();
					if (returnCommentsDTO != null && returnCommentsDTO.getNewsInfoDTOs() != null && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
						time = returnCommentsDTO.getNewsInfoDTOs().get(returnCommentsDTO.getNewsInfoDTOs().size() - 1).getCommentTime();
					}
					
					if (time == null) {
						time = DateUtils.getUpdateDate();
					}
					
					QueryMyMoreCommentsDTO dto = new QueryMyMoreCommentsDTO(AppSystem.getInstance().getAppId(), returnUserDTO.getUserId(), time, 20, 1);
					
					String colomns = client.request(HttpUtil.URL_QUERY_MY_COMMENTS, GsonUtil.format(dto));
					// This local variable shadows the field, so from here on
					// User.this.returnCommentsDTO is the stored DTO and the bare name is the
					// reply.
					ReturnCommentsDTO returnCommentsDTO = (ReturnCommentsDTO) GsonUtil.parseMessage(colomns, ReturnCommentsDTO.class);
					try {
						User.this.returnCommentsDTO.setResult(returnCommentsDTO.isResult());
						// Appends only when the reply succeeds with a count above 0, and the
						// stored count is then replaced by the reply's count.
						if (returnCommentsDTO.isResult() &&  returnCommentsDTO.getCommentCount() > 0) {
							User.this.returnCommentsDTO.setCommentCount(returnCommentsDTO.getCommentCount());
							if (returnCommentsDTO != null && returnCommentsDTO.getNewsInfoDTOs() != null) {
								User.this.returnCommentsDTO.getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
						
				} catch (ContextDTO.UnInitiateException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Posts an empty body to the clear endpoint. On a true reply it sets the stored count to 0 and
	 * empties the list.
	 */
	public void queryClearComment(final Activity context, final Runnable runnable) {
		// Cleared before scheduling, so failures leave false.
		returnCommentsDTO.setResult(false);
		final Runnable thread = new Runnable() {
			
			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					String colomns = client.request(HttpUtil.URL_MANAGE_CLEAR_COMMENTS, "");
					
					returnCommentsDTO.setResult(GsonUtil.parseMessage(colomns, Boolean.class));
					if (returnCommentsDTO.isResult()) {
						returnCommentsDTO.setCommentCount(0);
						returnCommentsDTO.getNewsInfoDTOs().clear();
					}
				} catch (ContextDTO.UnInitiateException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Applies the list locally and persists it at once, whether or not the user is logged in.
	 * Logged out: Result is true and the callback runs. Logged in: Result is false until
	 * updateLocalPaper's reply sets it. Null or empty list: Result is false and nothing changes.
	 * Callbacks go through MainHandler, so a plain Context and a null runnable work, as syncPaper
	 * passes them.
	 */
	public void querySetPaper(final Context context, final List<ReturnPaperDTO> papers, final Runnable runnable) {
		if (papers != null && !papers.isEmpty()) {
			Result = true;
			setLocalNewsPaper(papers);
			setUserPreferences(context);
			if (isLogined()) {
				Result = false;
				final Runnable thread = new Runnable() {
					
					@Override
					public void run() {
						// The paper objects are shared with PaperInfoDTOs, so the order and
						// default flags changed there show in memory. The stored JSON keeps the
						// earlier values until the next save.
						updateLocalPaper(papers);
						if (context != null && runnable != null) {
							MainHandler.getHandler().post(runnable);
						}
					}
				};
				try {
					NewsApplication.getmThreadPool().execute(thread);
				} catch (RejectedExecutionException e) {
					setResult(false);
					if (context != null && runnable != null) {
						MainHandler.getHandler().post(runnable);
					}
				}
			} else {
				Result = true;
				if (context != null && runnable != null) {
					MainHandler.getHandler().post(runnable);
				}
			}
		} else {
			Result = false;
			
			if (context != null && runnable != null) {
				MainHandler.getHandler().post(runnable);
			}
		}
	}
	
	/**
	 * papers is the list sent to the server, while currInfos is stored locally right away. The
	 * context must be non-null, because the empty-list branch reads a string resource from it.
	 */
	public void querySetPaperDefault(final Activity context, final List<ReturnPaperDTO> papers, final List<ReturnPaperDTO> currInfos, final Runnable runnable) {
		if (papers != null && !papers.isEmpty()) {
			Result = true;
			setLocalNewsPaper(currInfos);
			setUserPreferences(context);
			if (isLogined()) {
				Result = false;
				final Runnable thread = new Runnable() {
					
					@Override
					public void run() {
						updateLocalPaperDefault(papers, context);
						if (context != null && runnable != null) {
							context.runOnUiThread(runnable);
						}
					}
				};
				try {
					NewsApplication.getmThreadPool().execute(thread);
				} catch (RejectedExecutionException e) {
					setResult(false);
					if (context != null && runnable != null) {
						context.runOnUiThread(runnable);
					}
				}
			} else {
				Result = true;
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		} else {
			Result = false;
			Error = context.getString(R.string.one_paper_at_leatst);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Rewrites each paper's order to its index and flags only the first as default, e.g. A, B, C
	 * become A 0 default, B 1, C 2. It sends them as {papers: [...]}. On true, it refills the
	 * profile's paper list. It does not touch PaperInfoDTOs and does not persist.
	 */
	private void updateLocalPaper(List<ReturnPaperDTO> papers) {
		try {
			if (papers != null && papers.size() > 0) {
				JHHttpClient client = ContextDTO.getWebClient();
				for (int i = 0; i < papers.size(); i++) {
					papers.get(i).setOrder(i);
					papers.get(i).setDefault(false);
				}
				papers.get(0).setDefault(true);
				Map<String, List<ReturnPaperDTO>> map = new HashMap<String, List<ReturnPaperDTO>>();
				map.put("papers", papers);
				String colomns = client.request(HttpUtil.URL_MANAGE_PAPER_ORDER, GsonUtil.format(map));
				if (colomns != null) {
					// If the parse returns null, unboxing it throws NullPointerException, caught
					// below, and Result keeps the false its caller set.
					Result = GsonUtil.parseMessage(colomns, boolean.class);
					if (Result) {
						try {
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().clear();
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().addAll(papers);
						} catch(NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (ContextDTO.UnInitiateException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as updateLocalPaper, but on success it also refills the local list and persists, so the
	 * stored JSON then carries the new order and default flags.
	 */
	private void updateLocalPaperDefault(List<ReturnPaperDTO> papers, Activity context) {
		try {
			if (papers != null && papers.size() > 0) {
				JHHttpClient client = ContextDTO.getWebClient();
				for (int i = 0; i < papers.size(); i++) {
					papers.get(i).setOrder(i);
					papers.get(i).setDefault(false);
				}
				papers.get(0).setDefault(true);
				Map<String, List<ReturnPaperDTO>> map = new HashMap<String, List<ReturnPaperDTO>>();
				map.put("papers", papers);
				String colomns = client.request(HttpUtil.URL_MANAGE_PAPER_ORDER, GsonUtil.format(map));
				if (colomns != null) {
					Result = GsonUtil.parseMessage(colomns, boolean.class);
					if (Result) {
						try {
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().clear();
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().addAll(papers);
							setLocalNewsPaper(papers);
							setUserPreferences(context);
						} catch(NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (ContextDTO.UnInitiateException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * <登录后同步本地用户数据到服务器>
	 * @param context
	 * @param oldUser
	 * @param runnable
	 */
	public void querySyncData(final Context context, final User oldUser, final Runnable runnable) {
		// When logged out, it does nothing, not even the callback. Otherwise syncPaper runs as
		// queryData's main-thread callback, which queryData posts only for a non-null context.
		Result = false;
		if (isLogined()) {
			queryData(context, new Runnable() {
				@Override
				public void run() {
					syncPaper(context, oldUser, runnable);
				}
			});
		}
	}

	/**
	 * 
	 * <版面管理上传>
	 * @param context
	 * @param oldUser
	 * @param runnable
	 */
	private void syncPaper(final Context context, final User oldUser, final Runnable runnable) {
		// Merges the server's papers first, then oldUser's papers, skipping repeated paper ids,
		// e.g. server A, B plus local B, C gives A, B, C. The merge runs only when the server
		// returned papers and no default news id is set. The result replaces both the profile list
		// and the local list.
		List<ReturnPaperDTO> paperToPost = new ArrayList<ReturnPaperDTO>();
		Set<String> sets = new HashSet<String>();
		List<ReturnPaperDTO> papers = returnUserDTO.getPaperInfoList().getPaperInfoDTOs();
		if (papers != null && papers.size() > 0 && NewsApplication.existDefaultNewsId() == false) {
			try {
				if (NewsApplication.existDefaultNewsId()) {
					for (ReturnPaperDTO paperDTO : papers) {
						if (sets.contains(paperDTO.getPaperId()) == false && paperDTO.getPaperId()
								.equals(NewsApplication.getDefaultNewsId())) {
							sets.add(paperDTO.getPaperId());
							paperToPost.add(paperDTO);
						}
					}
				} else {
					for (ReturnPaperDTO paperDTO : papers) {
						if (sets.contains(paperDTO.getPaperId()) == false) {
							sets.add(paperDTO.getPaperId());
							paperToPost.add(paperDTO);
						}
					}
				}
				
			} catch(NullPointerException e) {
				e.printStackTrace();
			}

			// oldUser must be non-null whenever the merge runs.
			papers = oldUser.getPaperInfoDTOs();
			if (papers != null) {
				for (ReturnPaperDTO paperDTO : papers) {
					if (sets.contains(paperDTO.getPaperId()) == false) {
						sets.add(paperDTO.getPaperId());
						paperToPost.add(paperDTO);
					}
				}
			}
			
			if (paperToPost != null && !paperToPost.isEmpty()) {
				getReturnUserDTO().getPaperInfoList().setPaperInfoDTOs(paperToPost);
				setLocalNewsPaper(paperToPost);
			}
		}
		// Persisted whether or not the merge ran, under the logged-in user's file name.
		setUserPreferences(context);
		if (isLogined()) {
			Intent intent = new Intent();
			// Receivers are matched by this action string alone.
			intent.setAction("Login_save_userinfo");
			context.sendBroadcast(intent);
		}
		Result = returnUserDTO.isResult();
		if (context != null && runnable != null) {
			MainHandler.getHandler().post(runnable);
		}
		// Uploads the merged order with no callback.
		if (paperToPost != null && !paperToPost.isEmpty()) {
			querySetPaper(context, paperToPost, null);
		}
	}
	
	/**
	 * Appends without removing duplicates or persisting. It requires PaperInfoDTOs to be non-null,
	 * unlike setLocalNewsPaper, which recreates it.
	 */
	public void addLocalNewsPaper(ReturnPaperDTO paperDTO) {
		PaperInfoDTOs.add(paperDTO);
	}
	
	/**
	 * Copies the elements into the existing list, so the caller's list object is not kept, though
	 * the paper objects are shared. A null argument throws from addAll after the list has already
	 * been cleared.
	 */
	public void setLocalNewsPaper(List<ReturnPaperDTO> paperDTO) {
		if (PaperInfoDTOs == null) {
			PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();
		}
		PaperInfoDTOs.clear();
		PaperInfoDTOs.addAll(paperDTO);
	}

	/**
	 * A NullPointerException from the login service counts as logged out.
	 */
	public static boolean isLogined() {
		boolean userLogin = false;
		try {
			userLogin = ILoginService.getIntance().isUserLogin();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	    return userLogin;
	}
	
	/**
	 * Does nothing when logged out, so the runnable never runs. Otherwise it logs out the account
	 * held by SharedPreferencesUtil and sets Result true without checking the outcome. It does not
	 * clear the cached user.
	 */
	public void logout(final Activity context, final Runnable runnable) {
		if (isLogined()) {
			try {
				Runnable thread = new Runnable() {
					
					@Override
					public void run() {
						ILoginService.getIntance().logout(SharedPreferencesUtil.getInstance().getAccount());
						setResult(true);
						if (context != null && runnable != null) {
							context.runOnUiThread(runnable);
						}
					}
				};
				try {
					NewsApplication.getmThreadPool().execute(thread);
				} catch (RejectedExecutionException e) {
					setResult(false);
					if (context != null && runnable != null) {
						context.runOnUiThread(runnable);
					}
				}
			} catch(NullPointerException e) {
				setResult(false);
			}
		}
	}
	
	/**
	 * The result arrives in the caller's onActivityResult under REQUEST_CODE_LOGIN.
	 */
	public static void login(Activity context) {
		Intent logintent = new Intent(context, LoginActivity.class);
		context.startActivityForResult(logintent, REQUEST_CODE_LOGIN);
	}
	
	/**
	 * 
	 * <我的账号管理>
	 * @param context
	 */
	public static void accountManage(Activity context) {
		// The result returns to the caller's onActivityResult under request code 100.
		Intent logintent = new Intent(context, AccountManagerActivity.class);
		context.startActivityForResult(logintent, 100);
	}
	
	public List<ReturnPaperDTO> getPaperInfoDTOs() {
		return PaperInfoDTOs;
	}
	
	public void setPaperInfoDTOs(List<ReturnPaperDTO> paperInfoDTOs) {
		this.PaperInfoDTOs = paperInfoDTOs;
	}
	
	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	public String getError() {
		return Error;
	}
	
	/**
	 * Returns the login user id, or an empty string when logged out, so logged-out data goes to
	 * the bare PREFERENCE file. Unlike isLogined, it lets a NullPointerException from the login
	 * service propagate.
	 */
	public static String getUserPreferenceId() {
		boolean isLogined = ILoginService.getIntance().isUserLogin();
		return isLogined ? ILoginService.getIntance().getLoginUserId() : "";
	}
	public void setError(String error) {
		this.Error = error;
	}
	
	public void setRetrunFavoritesDTO(RetrunFavoritesDTO retrunFavoritesDTO) {
		this.retrunFavoritesDTO = retrunFavoritesDTO;
	}
	
	/**
	 * queryData, querySetData and the paper methods use this field without null checks.
	 */
	public void setReturnUserDTO(ReturnUserDTO returnUserDTO) {
		this.returnUserDTO = returnUserDTO;
	}
}
