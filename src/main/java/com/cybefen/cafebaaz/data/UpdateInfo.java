/*
 * Stores a single integer, CafeUpdate, in the "UpdateInfo" table through the DbData base class,
 * supplying the table name, the column list and the conversions between cursor rows, ContentValues
 * and this object.
 */
package com.cybefen.cafebaaz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybefen.cafebaaz.db.DbData;

public class UpdateInfo extends DbData
    {
	   private final String TABLE = "UpdateInfo";
       private String[] COLUMNS = new String[] {
		 "id", "CafeUpdate"};
	   
	   
	    private int cafeUpdate;

	    public UpdateInfo(Context context) {
		super(context);
	   }

	    public UpdateInfo(Context context, int id) {
		super(context, id);

	   }

	    /**
	     * Builds one UpdateInfo per row by absolute position; returns null for an empty cursor.
	     */
	    public DbData[] explodeCursor(Cursor data) {
		if (data.getCount() > 0) {
		    UpdateInfo[] userInfo = new UpdateInfo[data.getCount()];

		    for (int i = 0; i < data.getCount(); i++) {
			data.moveToPosition(i);
			userInfo[i] = new UpdateInfo(context);
			userInfo[i].setCafeUpdate(data.getInt(data
					.getColumnIndex("CafeUpdate")));
			userInfo[i].setId(data.getInt(data.getColumnIndex("id")));
		    }
		    return userInfo;
		}
		return null;
	  }

	    public ContentValues makeList() {
		ContentValues list = new ContentValues();
		list.put("CafeUpdate", cafeUpdate);
		// The id is written as -1 when haveId() is false, so the key is always present.
		int id = (haveId()) ? getId() : -1;
		list.put("id", id);
		return list;
	  }

	    public void saveFromList(ContentValues list) {
		setCafeUpdate(list.getAsInteger("CafeUpdate"));
		setId(list.getAsInteger("id"));

	   }

	    public String tableName() {
		return TABLE;
	   }

	    public String[] getColumnNames() {
		return COLUMNS;
	   }

	    /**
	     * Looks for a row already holding the same CafeUpdate value and takes the first match's
	     * id, so super.save() targets that row. A value with no matching row leaves this object's
	     * id state unchanged.
	     */
	    public void save() {

		ContentValues list = new ContentValues();
		list.put("CafeUpdate", cafeUpdate);

		UpdateInfo[] ExistingItem = (UpdateInfo[]) get(list);
		if (ExistingItem != null && ExistingItem.length > 0) {
		    this.setId(ExistingItem[0].getId());
	     }
		super.save();
	}

        public int getCafeUpdate() {
        return cafeUpdate;
    }

        public void setCafeUpdate(int cafeUpdate) {
        this.cafeUpdate = cafeUpdate;
    }
}
