package com.cybefen.cafebaaz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Map;
import java.util.Set;

/**
 * Base for one table row. Subclasses give the table name, the columns and the mapping to and from
 * ContentValues. The newRaw flag, not the id value, decides whether a save inserts or updates.
 */
abstract public class DbData {

	private MainSqliteHelper db;
	protected Context context;
	protected int id;

	// flag just telling if  there is an id for this element or not
	protected Boolean newRaw = true;

	/**
	 * inserts or updates this raw. if the id field is defined then update, otherwise insert
	 * */
	public void save() {
		// A row made with makeNewRow() is inserted again even if it still holds an old id.
		if (haveId())
			update(this);
		else
			setId(insert(this));
	}

	public int insert(DbData obj) {
		ContentValues pars = obj.makeList();
		// The id is dropped so that SQLite assigns it. SQLiteDatabase.insert returns -1 on
		// failure, and setId ignores negative values, so a failed insert leaves the row new.
		if (pars.containsKey("id"))
			pars.remove("id");
		return (int) db.getDbHandle().insert(tableName(), null, pars);
	}

	public int update(DbData obj) {
		int res = 0;
		// A row without an id is not written, and 0 is returned.
		if (obj.haveId()) {
			String whereClause = "id=?";
			String[] whereArgs = new String[] { String.valueOf(obj.getId()) };
			res = db.getDbHandle().update(tableName(), obj.makeList(), whereClause, whereArgs);
		}
		return res;
	}

	private whereItem makeWhereItems(ContentValues conds, String[] compare) {
		// A compare array whose length differs from the condition count gives null, and callers
		// then do nothing. Null or empty conditions give a null where clause, which matches every
		// row.
		if (conds == null || compare == null || compare.length == conds.size()) {
			String whereClause = null;
			String[] whereArgs = null;
			if (conds != null && conds.size() > 0) {
				whereClause = "";
				Set<Map.Entry<String, Object>> l = conds.valueSet();
				whereArgs = new String[conds.size()];
				int i = 0;
				for (Map.Entry<String, Object> it : l) {
					if (i != 0)
						whereClause += " and ";
					// compare[i] is paired with the i-th entry in valueSet order. For example,
					// {id:"5"} with {"="} gives "id=?" with args ["5"].
					whereClause += it.getKey() + compare[i] + "?";
					whereArgs[i] = conds.getAsString(it.getKey());
					i++;
				}
			}
			return new whereItem(whereClause, whereArgs);
		}
		return null;
	}

	public DbData[] getWithCustomCondition(ContentValues conds, String[] compare, String orderStr, String limitStr) {
		DbData[] res = null;
		whereItem wI = makeWhereItems(conds, compare);
		if (wI == null)
			return res;
		Cursor myCur = db.getDbHandle().query(tableName(), getColumnNames(), wI.getWhereString(), wI.getArgs(), null, null, orderStr, limitStr);
		res = explodeCursor(myCur);
		myCur.close();
		return res;
	}

	public DbData[] get(ContentValues conds) {
		return getWithCustomCondition(conds, getConditions(conds), null, null);
	}

	/**
	 * Gives one "=" per condition, or null for null or empty conditions.
	 */
	public static String[] getConditions(ContentValues conds) {
		String[] result = null;
		if (conds != null && conds.size() > 0) {
			result = new String[conds.size()];
			for (int i = 0; i < conds.size(); i++)
				result[i] = "=";
		}
		return result;
	}

	/**
	 * For example, (20, 10) gives "20 , 10". A negative start or a qty of 0 or less gives null,
	 * which means no limit.
	 */
	public static String generateLimitString(int start, int qty) {
		return (start >= 0 && qty > 0) ? (start + " , " + qty) : null;
	}

	/**
	 * is there a element which have the same id with this object? if yes then delete that
	 * */
	public int delete() {
		ContentValues pars = new ContentValues();
		pars.put("id", String.valueOf(getId()));
		return delete(pars);
	}

	/**
	 * deletes all the rows of the table
	 * */
	public void deleteAll() {
		db.getDbHandle().delete(tableName(), null, null);
	}

	/**
	 * deletes all rows which have same values for specified fields as
	 * parameters. returns the total number of deletes
	 * */
	public int delete(ContentValues conds) {
		return deleteWithCustomCondition(conds, getConditions(conds));
	}

	public int deleteWithCustomCondition(ContentValues conds, String[] compare) {
		int total = 0;
		whereItem wI = makeWhereItems(conds, compare);
		if (wI == null)
			return total;
		total = db.getDbHandle().delete(tableName(), wI.getWhereString(), wI.getArgs());
		return total;
	}

	/**
	 * gets old saved data from db and makes it usable. does nothing and
	 * returns false if there isnt any id attached for this raw
	 * */
	protected boolean getFromDb() {
		if (!haveId())
			return false;
		ContentValues conds = new ContentValues();
		conds.put("id", String.valueOf(getId()));
		DbData[] res = get(conds);
		// Values are copied only when exactly one row matches. True is returned even when no row
		// is found.
		if (res != null && res.length == 1)
			saveFromList(res[0].makeList());
		return true;
	}

	public abstract ContentValues makeList();

	public abstract DbData[] explodeCursor(Cursor input);

	public abstract void saveFromList(ContentValues input);

	public abstract String tableName();

	public abstract String[] getColumnNames();

	public DbData(Context context) {
		super();
		this.context = context;
		db = MainSqliteHelper.getObject(this.context);
	}

	/**
	 * Loads the row at once. A negative id is ignored, so the object stays new and fetch does
	 * nothing.
	 */
	public DbData(Context context, int id) {
		this(context);
		setId(id);
		fetch();
	}

	/**
	 * gets old saved data from db and makes it usable. does nothing and returns
	 * false if there isnt any id attached for this raw
	 * */
	public boolean fetch() {
		if (haveId())
			return getFromDb();
		return false;
	}

	/**
	 * is there any id alloted for this record?
	 * */
	public boolean haveId() {
		return !newRaw;
	}

	public void setId(int id) {
		if (id >= 0) {
			this.id = id;
			this.newRaw = false;
		}
	}

	public void makeNewRow() {
		this.newRaw = true;
	}

	public int getId() {
		// Returns -1 while the row has no id.
		return haveId() ? id : -1;
	}

	public Context getContext() {
		return context;
	}
}
