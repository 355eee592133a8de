/*
 * Caches a news app's sections, news lists, hot-spot items and photo-set images in a local SQLite
 * database so they can be shown offline. One shared helper (getInstance) owns a single cached
 * writable connection, and every read or write goes through getDb. Writers replace rows by
 * deleting matching ones and then inserting, because the tables have no keys. Readers turn cursor
 * rows back into DTOs: getPartListDTO and getPartDTO fill a section with up to 20 news items and
 * its hot spots. A single-thread executor is offered so callers can run these calls off the UI
 * thread one at a time.
 */
package com.jh.news.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsPhotosDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PartListDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "columns.db"; // 数据库名字
	/**
	 * Scratch SQL text that each query method overwrites before it runs, so it carries no meaning
	 * between calls and is shared by every caller of the singleton.
	 */
	private String sqlString;

	private Context context;
	/**
	 * Changing this number makes onUpgrade drop and rebuild all four tables, so any cached content
	 * is lost on the next open.
	 */
	private static final int DB_VERSION = 12;
	/**
	 * Static, so the first getDb call opens the connection and every later call reuses it for the
	 * life of the process.
	 */
	private static SQLiteDatabase db;
	/**
	 * Set up lazily by getInstance with the application context.
	 */
	private static PartListDBHelper mInstance = null;

	// 用于后台数据库操作的线程池
	private ExecutorService mThreadPool;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private PartListDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Opens the writable database once and then hands back the cached handle; every query and
	 * write method in this class gets its connection here.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		return db;
	}

	/**
	 * None of the tables has a primary key or unique constraint, which is why the insert methods
	 * delete matching rows first to avoid duplicates.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		sqlString = "CREATE TABLE  IF NOT EXISTS table_part (partId varchar(100),parentId varchar(100),"
				+ "partName varchar(100),"
				+ "OrderStatus  int(10),"
				+ "paperId varchar(100),Orders int(10),paperName varchar(20))";

		db.execSQL(sqlString);

		// Dates are stored as milliseconds from Date.getTime in the bigint columns, and the single
		// photo-set summary of each news item is flattened into the Desc, PhotoAdress, PhotoCount,
		// PhotoName and PraisesCount1 columns.
		sqlString = "CREATE TABLE  IF NOT EXISTS table_news (status int(10),newsId varchar(50),newsPhoto varchar(512),"
				+ "newsUrl varchar(50), title varchar(50),time bigint ,content varchar(500),commentCount int(10),"
				+ "favoriteCount int(10),praisesCount int(10),viewCount int(10),partId varchar(100),"
				+ "threeimg varchar,PicCount int(10),createDate bigint,modifyDate bigint,"
				+ "Desc varchar(500),PhotoAdress varchar(100),PhotoCount int(10),"
				+ "PhotoName  varchar(100),PraisesCount1 int(10),onTop int(10), publishmethod int(10),JurisdictionGroup varchar(5000),GoldGroup varchar(5000) )";

		db.execSQL(sqlString);

		sqlString = "CREATE TABLE  IF NOT EXISTS table_hot_news (partId varchar(100),newsId varchar(50),newsPhoto varchar(512),"
				+ "newsUrl varchar(50), URL varchar(50), ImageUrl varchar(50), ADId varchar(50), Content varchar(50), title varchar(50))";
		db.execSQL(sqlString);

		// Holds each photo-set image as its own row keyed by newsid; getAtlasList and
		// insertAtlasToNews read and write it.
		sqlString = "CREATE TABLE  IF NOT EXISTS table_atlas (newsid varchar(100),des varchar(500),photoAdress varchar(512))";
		db.execSQL(sqlString);

	}

	/**
	 * Drops every table before calling onCreate, so an upgrade from any older version starts from
	 * empty tables instead of migrating data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS table_part");
		db.execSQL("DROP TABLE IF EXISTS table_news");
		db.execSQL("DROP TABLE IF EXISTS table_hot_news");
		db.execSQL("DROP TABLE IF EXISTS table_atlas");

		onCreate(db);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Creates the helper on first use with the application context. The instance holds the thread
	 * pool, so each caller shares that pool.
	 */
	public static PartListDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new PartListDBHelper(NewsApplication.getInstance());
		}
		return mInstance;
	}

	/**
	 * 获取后台线程
	 */
	public ExecutorService getmThreadPool() {
		// A single-thread executor runs submitted tasks one after another in submit order. A new
		// one is made when none exists or the old one was shut down, so calling shutdown does not
		// stop later work from being queued.
		if (null == mThreadPool) {
			mThreadPool = Executors.newSingleThreadExecutor();
		} else if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
			// 若线程池已经停止，则重新获取新线程。
			mThreadPool = Executors.newSingleThreadExecutor();
		}
		return mThreadPool;
	}

	/**
	 * 停止线程
	 */
	public void shutdown() {
		// shutdownNow interrupts the running task and drops queued ones; the next getmThreadPool
		// call builds a fresh executor.
		if (null != mThreadPool)
			mThreadPool.shutdownNow();
	}

	/**
	 * Reads the newest 20 news rows of one section and rebuilds each as a ReturnNewsDTO with its
	 * flattened photo-set summary. The loop moves pinned items (onTop == 1) to the front of the
	 * list.
	 */
	public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId) {
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();
		SQLiteDatabase db = this.getDb();

		// Only the first page is loaded here; the Date overload fetches older pages.
		sqlString = "select * from table_news where partId = ?"
				+ " order by createDate desc limit 0, " + 20;

		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(partId) });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				ReturnNewsDTO newsDTO = new ReturnNewsDTO();

				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int commentCount = cursor.getInt(cursor
						.getColumnIndex("commentCount"));
				int favoriteCount = cursor.getInt(cursor
						.getColumnIndex("favoriteCount"));
				int praisesCount = cursor.getInt(cursor
						.getColumnIndex("praisesCount"));
				int viewCount = cursor.getInt(cursor
						.getColumnIndex("viewCount"));
				int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
				int publishmethod = cursor.getInt(cursor
						.getColumnIndex("publishmethod"));
				String newsId = cursor.getString(cursor
						.getColumnIndex("newsId"));
				String newsPhoto = cursor.getString(cursor
						.getColumnIndex("newsPhoto"));
				String newsUrl = cursor.getString(cursor
						.getColumnIndex("newsUrl"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				long createDate = cursor.getLong(cursor
						.getColumnIndex("createDate"));
				long modifyDate = cursor.getLong(cursor
						.getColumnIndex("modifyDate"));
				int picCount = cursor.getInt(cursor.getColumnIndex("PicCount"));
				String jurisdiction = cursor.getString(cursor
						.getColumnIndex("JurisdictionGroup"));
				String gold = cursor.getString(cursor
						.getColumnIndex("GoldGroup"));
				String threeImg = cursor.getString(cursor
						.getColumnIndex("threeimg"));

				newsDTO.setAuthorityGroup(jurisdiction);
				newsDTO.setGold(gold);
				newsDTO.setCommentCount(commentCount);
				newsDTO.setContent(content);
				newsDTO.setFavoriteCount(favoriteCount);
				try {
					newsDTO.setCreatedDate(new Date(createDate));
					newsDTO.setModifiedOn(new Date(modifyDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				newsDTO.setPicCount(picCount);
				newsDTO.setNewsId(newsId);
				newsDTO.setNewsPhoto(newsPhoto);
				newsDTO.setNewsUrl(newsUrl);
				newsDTO.setOnTop(onTop);
				// Reads the photo-set columns from the cursor's current row, so it must run before
				// the loop calls moveToNext.
				newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
				newsDTO.setPraisesCount(praisesCount);
				newsDTO.setPublishMethod(publishmethod);
				newsDTO.setStatus(status);
				newsDTO.setTitle(title);
				newsDTO.setViewCount(viewCount);
				newsDTO.setPicMinMore(threeImg);
				// Each pinned row is inserted at index 0, so pinned items end up in the reverse of
				// query order. For rows A (pinned, newest), B (not pinned) and C (pinned, older)
				// the steps are [A], [A,B], [C,A,B].
				if (onTop == 1) {
					news.add(0, newsDTO);
				} else {
					news.add(newsDTO);
				}

			}
		}

		cursor.close();
		return news;
	}

	/**
	 * Fetches the next page of 20 rows older than lastDate, which must be non-null. Rows whose
	 * createDate equals lastDate's millisecond are left out because the test is strictly
	 * less-than; for example, with lastDate at 1000 ms only rows with createDate of 999 or less
	 * come back.
	 */
	public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId,
			Date lastDate) {
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();
		SQLiteDatabase db = this.getDb();
		long lastLong = lastDate.getTime();
		// lastLong is a long taken from Date.getTime and is appended as a number; partId is still
		// passed as a bound argument.
		sqlString = "select * from table_news where partId = ?"
				+ " and " + "createDate" + " < " + lastLong
				+ " order by createDate desc " + "limit " + 0 + ","
				+ 20;

		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(partId) });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				ReturnNewsDTO newsDTO = new ReturnNewsDTO();

				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int commentCount = cursor.getInt(cursor
						.getColumnIndex("commentCount"));
				int favoriteCount = cursor.getInt(cursor
						.getColumnIndex("favoriteCount"));
				int praisesCount = cursor.getInt(cursor
						.getColumnIndex("praisesCount"));
				int viewCount = cursor.getInt(cursor
						.getColumnIndex("viewCount"));
				int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
				int publishmethod = cursor.getInt(cursor
						.getColumnIndex("publishmethod"));
				String newsId = cursor.getString(cursor
						.getColumnIndex("newsId"));
				String newsPhoto = cursor.getString(cursor
						.getColumnIndex("newsPhoto"));
				String newsUrl = cursor.getString(cursor
						.getColumnIndex("newsUrl"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String threeImg = cursor.getString(cursor
						.getColumnIndex("threeimg"));
				long createDate = cursor.getLong(cursor
						.getColumnIndex("createDate"));
				long modifyDate = cursor.getLong(cursor
						.getColumnIndex("modifyDate"));
				int picCount = cursor.getInt(cursor.getColumnIndex("PicCount"));
				String jurisdiction = cursor.getString(cursor
						.getColumnIndex("JurisdictionGroup"));
				String gold = cursor.getString(cursor
						.getColumnIndex("GoldGroup"));

				newsDTO.setAuthorityGroup(jurisdiction);
				newsDTO.setGold(gold);
				newsDTO.setCommentCount(commentCount);
				newsDTO.setContent(content);
				newsDTO.setFavoriteCount(favoriteCount);
				try {
					newsDTO.setCreatedDate(new Date(createDate));
					newsDTO.setModifiedOn(new Date(modifyDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				newsDTO.setPicCount(picCount);
				newsDTO.setNewsId(newsId);
				newsDTO.setNewsPhoto(newsPhoto);
				newsDTO.setNewsUrl(newsUrl);
				newsDTO.setOnTop(onTop);
				newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
				newsDTO.setPraisesCount(praisesCount);
				newsDTO.setPublishMethod(publishmethod);
				newsDTO.setStatus(status);
				newsDTO.setTitle(title);
				newsDTO.setViewCount(viewCount);
				newsDTO.setPicMinMore(threeImg);
				// The same pinned-first rule as the first-page query, applied within this page
				// only.
				if (onTop == 1) {
					news.add(0, newsDTO);
				} else {
					news.add(newsDTO);
				}

			}
		}

		cursor.close();
		return news;
	}

	/**
	 * Builds the photo-set summary from whatever row the cursor is on now and does not move the
	 * cursor. A non-null cursor always yields a non-null object, even when those columns are NULL.
	 */
	public ReturnNewsPhotosDTO getReturnNewsPhotosDTOFindNewId(Cursor cursor) {
		ReturnNewsPhotosDTO photosDTO = null;
		if (cursor != null) {
			photosDTO = new ReturnNewsPhotosDTO();
			photosDTO.setDesc(cursor.getString(cursor.getColumnIndex("Desc")));
			photosDTO.setPhotoAdress(cursor.getString(cursor
					.getColumnIndex("PhotoAdress")));
			photosDTO.setPhotoCount(cursor.getInt(cursor
					.getColumnIndex("PhotoCount")));
			photosDTO.setPhotoName(cursor.getString(cursor
					.getColumnIndex("PhotoName")));
			photosDTO.setPraisesCount(cursor.getInt(cursor
					.getColumnIndex("PraisesCount1")));
		}
		return photosDTO;
	}

	/**
	 * Loads every section of one paper, ordered by Orders ascending. Only the first section, the
	 * one with the lowest Orders, gets its default news and hot spots, so the first screen can
	 * show without further queries.
	 */
	public PartListDTO getPartListDTO(String defaultPaperId) {

		PartListDTO lists = new PartListDTO();
		List<PartDTO> parts = new ArrayList<PartDTO>();
		SQLiteDatabase db = this.getDb();

		sqlString = "select * from table_part where paperId = ? order by Orders";

		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(defaultPaperId) });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				PartDTO part = new PartDTO();

				String partName = cursor.getString(cursor
						.getColumnIndex("partName"));
				int OrderStatus = cursor.getInt(cursor
						.getColumnIndex("OrderStatus"));
				int Order = cursor.getInt(cursor.getColumnIndex("Orders"));
				String partId = cursor.getString(cursor
						.getColumnIndex("partId"));
				String parentId = cursor.getString(cursor
						.getColumnIndex("parentId"));

				// Paper id and name are set again from each row, so the last row read decides
				// them; with no rows they are never set.
				lists.setPaperId(cursor.getString(cursor
						.getColumnIndex("paperId")));
				lists.setPaperName(cursor.getString(cursor
						.getColumnIndex("paperName")));
				part.setOrderStatus(OrderStatus);
				part.setPartId(partId);
				part.setOrder(Order);
				part.setParentId(parentId);
				part.setPartName(partName);
				parts.add(part);
			}
		}
		// Skipped for a paper with no stored sections, and the method then returns an empty part
		// list.
		if (parts.size() > 0) {
			PartDTO part = parts.get(0);

			String partId = part.getPartId();

			part.setDefaultNews(getPartReturnNewsDTO(partId));
			part.setHotSpot(getPartHotSpotNewsDTO(partId));
		}
		lists.setPartList(parts);
		cursor.close();
		return lists;
	}

	/**
	 * Loads one section by id plus its first 20 news items and its hot spots. If no row matches,
	 * the returned PartDTO has no id or name set but still gets the (possibly empty) news and
	 * hot-spot lists.
	 */
	public PartDTO getPartDTO(String partId) {
		PartDTO part = new PartDTO();
		SQLiteDatabase db = this.getDb();

		sqlString = "select * from table_part where partId= ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(partId) });

		// moveToFirst in the condition already positions the cursor on the first match; any
		// further rows with the same partId are ignored.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			String partName = cursor.getString(cursor
					.getColumnIndex("partName"));
			int OrderStatus = cursor.getInt(cursor
					.getColumnIndex("OrderStatus"));
			int Order = cursor.getInt(cursor.getColumnIndex("Orders"));
			String parentId = cursor.getString(cursor
					.getColumnIndex("parentId"));

			part.setOrderStatus(OrderStatus);
			part.setOrder(Order);
			part.setPartName(partName);
			part.setParentId(parentId);
			part.setPartId(partId);

		}

		cursor.close();

		// Runs after the cursor is closed; these calls each open and close their own cursors on
		// the shared connection.
		part.setDefaultNews(getPartReturnNewsDTO(partId));
		part.setHotSpot(getPartHotSpotNewsDTO(partId));
		return part;
	}

	public PartListDTO getPartListDTOs(String defaultPaperId) {

		PartListDTO lists = new PartListDTO();
		List<PartDTO> parts = new ArrayList<PartDTO>();
		SQLiteDatabase db = this.getDb();
		return lists;
	}

	/**
	 * Removes the section row, its hot spots and its news rows. Photo-set rows in table_atlas are
	 * keyed by news id and are not touched here; deleteNewsById clears them one news item at a
	 * time.
	 */
	public void deletePart(String cPartId) {
		SQLiteDatabase db = this.getDb();

		db.delete("table_part", "partId = ?", new String[] { cPartId });
		db.delete("table_hot_news", "partId = ?", new String[] { cPartId });
		db.delete("table_news", "partId = ?", new String[] { cPartId });
	}

	/**
	 * Rewrites name, order status, parent and order of an existing section row; paperId and
	 * paperName keep their stored values, and nothing is added if the partId is not present.
	 */
	public void updatePart(PartDTO partDTO) {
		SQLiteDatabase db = this.getDb();
		ContentValues values = new ContentValues();

		values.put("partName", partDTO.getPartName());
		values.put("OrderStatus", partDTO.getOrderStatus());
		values.put("parentId", partDTO.getParentId());
		values.put("Orders", partDTO.getOrder());

		db.update("table_part", values, "partId = ?",
				new String[] { partDTO.getPartId() });
	}

	/**
	 * True when at least one table_part row has this partId; the cursor is closed before
	 * returning.
	 */
	public boolean partListHasPartById(String partId) {

		SQLiteDatabase db = this.getDb();
		sqlString = "select * from table_part where partId = ?";

		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(partId) });

		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	/**
	 * 根据新闻编号取得对应图集数据
	 * 
	 * @param dtos
	 *            新闻
	 */
	public List<AtlasContentImageDto> getAtlasList(ReturnNewsDTO dtos) {
		// Returns the photo-set images of one news item, or an empty list when none are stored.
		List<AtlasContentImageDto> list = new ArrayList<AtlasContentImageDto>();
		SQLiteDatabase db = this.getDb();
		// The filter names NewsId while the table declares newsid; SQLite matches column names
		// without regard to case, so this finds the rows that insertAtlasToNews writes.
		sqlString = "select * from table_atlas where NewsId = ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(dtos.getNewsId()) });

		while (cursor.moveToNext()) {
			AtlasContentImageDto atlasContentImageDto = new AtlasContentImageDto();
			atlasContentImageDto
					.setDesc(cursor.getString(cursor.getColumnIndex("des")));
			atlasContentImageDto.setPhotoAdress(cursor.getString(cursor
					.getColumnIndex("photoAdress")));
			list.add(atlasContentImageDto);
		}
		cursor.close();
		return list;
	}

	/**
	 * 将图集插入到一条新闻中
	 * 
	 * @param newsDTO
	 *            新闻
	 * @param dtos
	 *            此新闻对应的图集
	 */
	public void insertAtlasToNews(ReturnNewsDTO newsDTO,
			List<AtlasContentImageDto> dtos) {
		SQLiteDatabase db = this.getDb();
		// A null or empty list returns without doing anything, so an item's stored images are
		// replaced only when a non-empty set arrives.
		if (dtos != null && !dtos.isEmpty()) {
			removeAtlas(db,newsDTO);
			for (AtlasContentImageDto dto : dtos) {
				ContentValues values = new ContentValues();
				values.put("des", dto.getDesc());
				values.put("photoAdress", dto.getPhotoAdress());
				values.put("newsid", newsDTO.getNewsId());
				db.insert("table_atlas", null, values);
			}
		}
	}
	/**
	 * Deletes all images of one news item so a new set fully replaces the old one instead of
	 * adding to it.
	 */
	private void removeAtlas(SQLiteDatabase db,ReturnNewsDTO newsDTO){
		db.delete("table_atlas", "newsid=?",
				new String[] { newsDTO.getNewsId() });
	}

	/**
	 * Stores news under one section. The same newsId may live in several sections, since rows are
	 * matched on the pair (newsId, partId).
	 */
	public void insertNewsIntoPart(List<ReturnNewsDTO> news, String cPartId) {
		SQLiteDatabase db = this.getDb();

		if (news == null || news.size() == 0) {
			return;
		}
		for (ReturnNewsDTO returnNewsDTO : news) {
			// Deleting the matching pair before inserting acts as an upsert on a table without
			// keys: saving the same item twice leaves one row, not two.
			db.delete("table_news", "newsId = ? and partId=?",
					new String[] { returnNewsDTO.getNewsId(), cPartId });
			ContentValues contentValues = bulidNewsValues(returnNewsDTO,
					cPartId, null);
			db.insert("table_news", null, contentValues);
		}

	}

	/**
	 * Maps a ReturnNewsDTO to table_news columns. excep equal to "newsId" leaves the id column out
	 * so updates keep it, and an empty cPartId leaves partId out so the row keeps its section.
	 * getCreatedDate must be non-null, because its getTime is called without a check.
	 */
	private ContentValues bulidNewsValues(ReturnNewsDTO returnNewsDTO,
			String cPartId, String excep) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("commentCount", returnNewsDTO.getCommentCount());
		String abstractContent = returnNewsDTO.getContent();
		// Null or empty content is stored as an empty string, and longer text is cut to its first
		// 200 characters; for example, a 350-character body is saved as characters 0 to 199.
		if (TextUtils.isEmpty(abstractContent)) {
			abstractContent = "";
		} else if (returnNewsDTO.getContent().length() > 200) {
			abstractContent = returnNewsDTO.getContent().substring(0, 200);
		}
		contentValues.put("content", abstractContent);// 从第一个字符开始取出到第n个字符
		contentValues.put("createDate", returnNewsDTO.getCreatedDate()
				.getTime());
		contentValues.put("favoriteCount", returnNewsDTO.getFavoriteCount());
		// When there is no modified date the column is left out, so an insert leaves it NULL and
		// an update keeps the old value.
		if (returnNewsDTO.getModifiedOn() != null) {
			contentValues.put("modifyDate", returnNewsDTO.getModifiedOn()
					.getTime());
		}
		// Both updateNews overloads pass "newsId" here, so the column they match on is never
		// rewritten.
		if (excep == null || !excep.equals("newsId")) {
			contentValues.put("newsId", returnNewsDTO.getNewsId());// 新闻ID
		}
		contentValues.put("newsPhoto", returnNewsDTO.getNewsPhoto());// 新闻图片
		contentValues.put("newsUrl", returnNewsDTO.getNewsUrlNew());// 新闻地址
		contentValues.put("onTop", returnNewsDTO.getOnTop());// 是否置顶
		// updateNews(dto) passes null here, so a plain update never moves a news row to another
		// section.
		if (!TextUtils.isEmpty(cPartId)) {
			contentValues.put("partId", cPartId);
		}
		contentValues.put("praisesCount", returnNewsDTO.getPraisesCount()); // 赞次数
		contentValues.put("publishmethod", returnNewsDTO.getPublishMethod()); // 发表的类型（文字，图片，Vod）
		contentValues.put("status", returnNewsDTO.getStatus());// 状态（总前台没用，用于区分更新类型）
		// The time column records when this row was written, not when the news was published.
		contentValues.put("time", System.currentTimeMillis());// 当前离线时间
		contentValues.put("title", returnNewsDTO.getTitle());// 标题
		contentValues.put("viewCount", returnNewsDTO.getViewCount()); // 阅读量
		contentValues.put("PicCount", returnNewsDTO.getPicCount());// 图片数量
		contentValues.put("threeimg", returnNewsDTO.getPicMinMore());// 3张图片的地址，UrlAdress，UrlAdress2，UrlAdress3
		// Photo-set columns are written only when a summary exists; otherwise an insert leaves
		// them NULL and an update leaves them as they were.
		if (returnNewsDTO.getPhotos() != null) {
			ReturnNewsPhotosDTO dto = returnNewsDTO.getPhotos();

			contentValues.put("Desc", dto.getDesc());// 图集描述
			contentValues.put("PhotoAdress", dto.getPhotoAdress());// 图集地址
			contentValues.put("PhotoCount", dto.getPhotoCount());// 图集图片数
			contentValues.put("PhotoName", dto.getPhotoName());// 图集图片名字
			contentValues.put("PraisesCount1", dto.getPraisesCount()); // 图集赞次数
		}
		contentValues.put("JurisdictionGroup",
				returnNewsDTO.getAuthorityGroup());
		contentValues.put("GoldGroup", returnNewsDTO.getGold());
		return contentValues;
	}

	/**
	 * Maps a section to table_part columns, tagging it with the paper it belongs to so
	 * getPartListDTO can select by paperId.
	 */
	private ContentValues bulidPartValues(PartDTO partDTO, String paperId,
			String paperName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("OrderStatus", partDTO.getOrderStatus());
		contentValues.put("Orders", partDTO.getOrder());
		contentValues.put("paperId", paperId);
		contentValues.put("partId", partDTO.getPartId());
		contentValues.put("parentId", partDTO.getParentId());
		contentValues.put("paperName", paperName);
		contentValues.put("partName", partDTO.getPartName());
		return contentValues;
	}

	/**
	 * Stores the image URL taken from getNewsImageUrl in newsPhoto; getPartHotSpotNewsDTO reads
	 * that column back through setHotSpotPhoto.
	 */
	private ContentValues bulidHotNewsValues(HotSpotNewsDTO hot, String partId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("newsId", hot.getNewsId());
		contentValues.put("newsPhoto", hot.getNewsImageUrl());
		contentValues.put("newsUrl", hot.getNewsUrl());
		contentValues.put("partId", partId);
		contentValues.put("title", hot.getNewsTitle());
		contentValues.put("Content", hot.getContent());
		contentValues.put("ImageUrl", hot.getImageUrl());
		contentValues.put("URL", hot.getURL());
		contentValues.put("ADId", hot.getADId());
		return contentValues;
	}

	/**
	 * Delete-then-insert keeps at most one row per partId, whichever paper it was stored under
	 * before.
	 */
	public void insertPart(PartDTO partDTO, String paperId, String paperName) {

		SQLiteDatabase db = this.getDb();
		db.delete("table_part", "partId = ?", new String[] { partDTO.getPartId() });
		db.insert("table_part", null, bulidPartValues(partDTO, paperId, paperName));

	}

	/**
	 * Updates every table_news row with this newsId, in whatever section it is stored, without
	 * changing its id or section.
	 */
	public void updateNews(ReturnNewsDTO dto) {

		SQLiteDatabase db = this.getDb();
		db.update("table_news", bulidNewsValues(dto, null, "newsId"), "newsId = ? ",
				new String[] { dto.getNewsId() });

	}

	/**
	 * Changes only commentCount on every row with this newsId, leaving all other columns as they
	 * are.
	 */
	public void updateNewsComment(ReturnNewsDTO dto) {

		SQLiteDatabase db = this.getDb();
		ContentValues values = new ContentValues();
		values.put("commentCount", dto.getCommentCount());
		db.update("table_news", values, "newsId = ? ",
				new String[] { dto.getNewsId() });

	}

	/**
	 * Same as updateNews(dto), except that a non-empty partId also moves every matching row into
	 * that section.
	 */
	public void updateNews(ReturnNewsDTO dto, String partId) {
		SQLiteDatabase db = this.getDb();
		db.update("table_news", bulidNewsValues(dto, partId, "newsId"),
				"newsId = ? ", new String[] { dto.getNewsId() });

	}

	/**
	 * type is an int, so appending it to the SQL text yields a plain number; newsId is still bound
	 * as an argument.
	 */
	public void updateNewsOnTopStatus(String newsId, int type) {
		SQLiteDatabase db = this.getDb();
		db.execSQL("update table_news set onTop =" + type
				+ " where newsId = ?", new Object[] { String.valueOf(newsId) });
	}

	/**
	 * Sets status to 4 on every row with this newsId.
	 */
	public void updateNewsStatusType(String newsId) {
		SQLiteDatabase db = this.getDb();
		db.execSQL("update table_news set status =4 where newsId = ?",
				new Object[] { String.valueOf(newsId) });
	}

	/**
	 * 获取源栏目对应的要修改的新闻的更新类型
	 */
	public int getNewsModifyType(String newsId) {
		// Returns the status of the first row found for this news id, or 0 when the news is not
		// stored.
		int type = 0;
		SQLiteDatabase db = this.getDb();
		sqlString = "select status from table_news where newsId = ?";

		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(newsId) });
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			type = cursor.getInt(cursor.getColumnIndex("status"));
		}
		cursor.close();

		return type;

	}

	/**
	 * Removes the news item from every section and also removes its photo-set images.
	 */
	public void deleteNewsById(String newsId) {
		SQLiteDatabase db = this.getDb();
		db.delete("table_news", "newsId = ?", new String[] { newsId });
		db.delete("table_atlas", "newsid=?", new String[] { newsId });
	}

	/**
	 * Replaces all sections of one paper with the given list. A null DTO or a null or empty list
	 * returns before the delete, so the stored sections remain.
	 */
	public void insertPartList(PartListDTO partListDTO) {

		if (partListDTO == null) {
			return;
		}

		List<PartDTO> parts = partListDTO.getPartList();

		if (parts == null || parts.size() == 0) {
			return;
		}

		SQLiteDatabase db = this.getDb();

		// Sections of this paper that are missing from the new list are dropped here, and the loop
		// then inserts the full list again.
		db.delete("table_part", "paperId = ? ",
				new String[] { partListDTO.getPaperId() });

		for (PartDTO partDTO : parts) {
			db.insert("table_part", null, bulidPartValues(partDTO,
					partListDTO.getPaperId(), partListDTO.getPaperName()));
		}
	}

	/**
	 * Replaces the hot spots of one section. The delete runs before the empty check, so passing
	 * null or an empty list clears that section's hot spots.
	 */
	public void insertHotNewsIntoPart(List<HotSpotNewsDTO> hots, String partId) {
		SQLiteDatabase db = this.getDb();

		db.delete("table_hot_news", "partId = ? ", new String[] { partId });

		if (hots == null || hots.size() == 0) {
			return;
		}

		for (HotSpotNewsDTO hot : hots) {
			String newsId = hot.getNewsId();

			// Entries whose newsId matches the all-zero id, in any letter case, are skipped and
			// never stored.
			if ("00000000-0000-0000-0000-000000000000"
					.equalsIgnoreCase(newsId)) {
				continue;
			}

			ContentValues contentValues = bulidHotNewsValues(hot, partId);

			db.insert("table_hot_news", null, contentValues);
		}

	}

	public void deleteHotNewsByPartId(String partId) {
		SQLiteDatabase db = this.getDb();
		db.delete("table_hot_news", "partId = ? ", new String[] { partId });

	}

	/**
	 * Reads back every hot-spot row of a section in storage order, with no sorting or limit; the
	 * result is empty when none are stored.
	 */
	public List<HotSpotNewsDTO> getPartHotSpotNewsDTO(String partId) {

		SQLiteDatabase db = this.getDb();

		List<HotSpotNewsDTO> hots = new ArrayList<HotSpotNewsDTO>();

		sqlString = "select * from table_hot_news where partId = ?";

		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(partId) });

		if (cursor != null) {
			while (cursor.moveToNext()) {

				HotSpotNewsDTO hot = new HotSpotNewsDTO();

				String newsId = cursor.getString(cursor
						.getColumnIndex("newsId"));
				String newsPhoto = cursor.getString(cursor
						.getColumnIndex("newsPhoto"));
				String newsUrl = cursor.getString(cursor
						.getColumnIndex("newsUrl"));
				String title = cursor.getString(cursor.getColumnIndex("title"));

				String Content = cursor.getString(cursor
						.getColumnIndex("Content"));
				String URL = cursor.getString(cursor.getColumnIndex("URL"));
				String ImageUrl = cursor.getString(cursor
						.getColumnIndex("ImageUrl"));
				String ADId = cursor.getString(cursor.getColumnIndex("ADId"));

				hot.setNewsId(newsId);
				// newsPhoto holds the value that bulidHotNewsValues took from getNewsImageUrl.
				hot.setHotSpotPhoto(newsPhoto);
				hot.setNewsTitle(title);
				hot.setNewsUrl(newsUrl);

				hot.setContent(Content);
				hot.setImageUrl(ImageUrl);
				hot.setURL(URL);
				hot.setADId(ADId);

				hots.add(hot);

			}
		}
		cursor.close();

		return hots;

	}

	/**
	 * Looks up one news item within one section. When no row matches, a new empty ReturnNewsDTO is
	 * returned rather than null, so callers must check its fields to tell.
	 */
	public ReturnNewsDTO getReturnNews(String partId, String newsId) {

		SQLiteDatabase db = this.getDb();
		ReturnNewsDTO newsDTO = new ReturnNewsDTO();

		sqlString = "select * from table_news where partId = ? and newsId = ?";

		Cursor cursor = db.rawQuery(sqlString, new String[] {
				String.valueOf(partId), String.valueOf(newsId) });
		if (cursor != null && cursor.moveToFirst()) {

			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int commentCount = cursor.getInt(cursor
					.getColumnIndex("commentCount"));
			int favoriteCount = cursor.getInt(cursor
					.getColumnIndex("favoriteCount"));
			int praisesCount = cursor.getInt(cursor
					.getColumnIndex("praisesCount"));
			int viewCount = cursor.getInt(cursor.getColumnIndex("viewCount"));
			int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
			int publishmethod = cursor.getInt(cursor
					.getColumnIndex("publishmethod"));
			String newsPhoto = cursor.getString(cursor
					.getColumnIndex("newsPhoto"));
			String newsUrl = cursor.getString(cursor.getColumnIndex("newsUrl"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			long createDate = cursor.getLong(cursor
					.getColumnIndex("createDate"));
			long modifyDate = cursor.getLong(cursor
					.getColumnIndex("modifyDate"));
			String jurisdiction = cursor.getString(cursor
					.getColumnIndex("JurisdictionGroup"));
			String gold = cursor.getString(cursor.getColumnIndex("GoldGroup"));

			newsDTO.setAuthorityGroup(jurisdiction);
			newsDTO.setGold(gold);
			newsDTO.setCommentCount(commentCount);
			newsDTO.setContent(content);
			newsDTO.setFavoriteCount(favoriteCount);
			try {
				newsDTO.setCreatedDate(new Date(createDate));
				newsDTO.setModifiedOn(new Date(modifyDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The id comes from the argument, which equals the stored value because the query
			// matched on it.
			newsDTO.setNewsId(newsId);
			newsDTO.setNewsPhoto(newsPhoto);
			newsDTO.setNewsUrl(newsUrl);
			newsDTO.setOnTop(onTop);
			newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
			newsDTO.setPraisesCount(praisesCount);
			newsDTO.setPublishMethod(publishmethod);
			newsDTO.setStatus(status);
			newsDTO.setTitle(title);
			newsDTO.setViewCount(viewCount);
		}

		cursor.close();
		return newsDTO;

	}

	/**
	 * Returns the parentId of the section, or null when the section is not stored.
	 */
	public String getParent(String partId) {

		String parentId = null;

		SQLiteDatabase db = this.getDb();

		sqlString = "select * from table_part where partId = ? order by Orders";

		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(partId) });

		// Every matching row is visited and each overwrites parentId, so if duplicates exist the
		// last row returned decides the result.
		if (cursor != null) {
			while (cursor.moveToNext()) {

				PartDTO part = new PartDTO();
				parentId = cursor.getString(cursor.getColumnIndex("parentId"));

			}
			cursor.close();
		}

		return parentId;
	}

	/**
	 * True when the news id is stored under any section, since the query does not filter on
	 * partId.
	 */
	public boolean existInDB(String lastNewsId) {

		SQLiteDatabase db = this.getDb();

		Cursor cursor = db.query("table_news", null, "newsId = ?",
				new String[] { lastNewsId }, null, null, null);

		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return exists;

	}
}
