/*
 * Wraps one SQLite table behind a SQLiteOpenHelper. The constructor only builds the helper; open
 * obtains the writable database, DeleteArticle and InsertArticle act on it, and close releases it.
 * db is null outside an open/close pair, so both data methods need open first. To replace a
 * product, a caller runs DeleteArticle once and then InsertArticle for each article.
 */
package com.jallario.guideon.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local copy of a downloaded guide's articles. GuideDownLoadDialog opens it, replaces one
 * product's rows with the list the server returned, then closes it. Each column holds the
 * Article field of the same name; every value goes in as a bound parameter.
 */
public class DBHandler {

	private static final String DATABASE_NAME = "guideon.db";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which drops every
	 * stored article.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_ARTICLE = "ARTICLE";

	private static final String CREATE_ARTICLE =
		"CREATE TABLE " + TABLE_ARTICLE + " (" +
		"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"CompanyCode TEXT, ArticleId TEXT, IRNo TEXT, ProductID TEXT, ArticleName TEXT, " +
		"ArticleDescription TEXT, ArticleImgYn TEXT, ArticleImgPath TEXT, ArticleListImg TEXT, " +
		"ArticleBodyImg TEXT, ArticleMP3Path TEXT, ArticleMP3 TEXT, PlayTime TEXT, ViewOrderNo TEXT, " +
		"Available TEXT, ArticleBodyImg2 TEXT, ArticleBodyImg3 TEXT, ArticleBodyImg4 TEXT)";

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// A null CursorFactory gives the default cursor.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The helper calls this only when the database file does not exist yet.
			db.execSQL(CREATE_ARTICLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The table is only a cache of what the server sends, so it is rebuilt.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLE);
			onCreate(db);
		}
	}

	public DBHandler(Context context) {
		helper = new DatabaseHelper(context);
	}

	public DBHandler open() {
		// On first use getWritableDatabase creates the file and runs onCreate or onUpgrade, so the
		// first open may do disk work.
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
		db = null;
	}

	// 해당 상품의 해설 삭제
	public int DeleteArticle(String productId) {
		// Returns how many rows were removed; 0 when the product has no rows yet.
		return db.delete(TABLE_ARTICLE, "ProductID = ?", new String[] { productId });
	}

	// 해설 추가 (Article 필드 순서)
	public long InsertArticle(String companyCode, String articleId, String irNo, String productId,
			String articleName, String articleDescription, String articleImgYn, String articleImgPath,
			String articleListImg, String articleBodyImg, String articleMP3Path, String articleMP3,
			String playTime, String viewOrderNo, String available, String articleBodyImg2,
			String articleBodyImg3, String articleBodyImg4) {
		// A null argument is stored as SQL NULL, not as an empty string.
		ContentValues values = new ContentValues();
		values.put("CompanyCode", companyCode);
		values.put("ArticleId", articleId);
		values.put("IRNo", irNo);
		values.put("ProductID", productId);
		values.put("ArticleName", articleName);
		values.put("ArticleDescription", articleDescription);
		values.put("ArticleImgYn", articleImgYn);
		values.put("ArticleImgPath", articleImgPath);
		values.put("ArticleListImg", articleListImg);
		values.put("ArticleBodyImg", articleBodyImg);
		values.put("ArticleMP3Path", articleMP3Path);
		values.put("ArticleMP3", articleMP3);
		values.put("PlayTime", playTime);
		values.put("ViewOrderNo", viewOrderNo);
		values.put("Available", available);
		values.put("ArticleBodyImg2", articleBodyImg2);
		values.put("ArticleBodyImg3", articleBodyImg3);
		values.put("ArticleBodyImg4", articleBodyImg4);
		// Returns the new row's _id, or -1 when the insert fails.
		return db.insert(TABLE_ARTICLE, null, values);
	}
}
