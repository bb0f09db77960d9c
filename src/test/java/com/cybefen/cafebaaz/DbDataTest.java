/*
 * Exercises DbData's generic row operations through UpdateInfo. These are save as insert or
 * update, fetch by id or by matching ContentValues, delete by match or by row, comparison queries
 * with order and limit, and ForeignKey's save-or-fetch of a referenced row. The database already
 * holds one UpdateInfo row with CafeUpdate 0, so every listing begins with "0 ".
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.cybefen.cafebaaz.data.UpdateInfo;
import com.cybefen.cafebaaz.db.DbData;
import com.cybefen.cafebaaz.db.ForeignKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DbData and ForeignKey on the shipped database, through UpdateInfo rows. */
@RunWith(RobolectricTestRunner.class)
public class DbDataTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	private UpdateInfo info(int n) {
		UpdateInfo ui = new UpdateInfo(ctx);
		ui.setCafeUpdate(n);
		return ui;
	}

	/**
	 * Joins each row's CafeUpdate followed by a space, in the order get returned them. Each row
	 * must be an UpdateInfo.
	 */
	private static String values(DbData[] rows) {
		String s = "";
		for (DbData row : rows)
			s += ((UpdateInfo) row).getCafeUpdate() + " ";
		return s;
	}

	@Test
	public void saveInsertUpdateFetchDelete() {
		UpdateInfo ui = info(5);
		// The first save inserts a row and sets the object's id. The second save of the same
		// object updates that row, so the id stays the same.
		ui.save();
		int id = ui.getId();
		ui.setCafeUpdate(6);
		ui.save();
		assertEquals(id, ui.getId());
		assertEquals("0 6 ", values(ui.get(new ContentValues())));
		assertEquals(6, new UpdateInfo(ctx, id).getCafeUpdate());

		UpdateInfo copy = info(7);
		copy.setId(id);
		// insert ignores the id already set on copy and returns a new id above the existing ones.
		// That id is set back on copy so the following update can find its row.
		int copyId = ui.insert(copy);
		assertTrue(copyId > id);
		copy.setId(copyId);
		copy.setCafeUpdate(8);
		assertEquals(1, ui.update(copy));
		// A fresh UpdateInfo has no stored id, so update matches no row and returns 0.
		assertEquals(0, ui.update(info(9)));
		assertEquals("0 6 8 ", values(ui.get(new ContentValues())));

		ContentValues six = new ContentValues();
		six.put("CafeUpdate", 6);
		// delete returns the number of rows removed: one row matches CafeUpdate 6, and copy
		// deletes its own row.
		assertEquals(1, ui.delete(six));
		assertEquals(1, copy.delete());
		assertEquals("0 ", values(ui.get(new ContentValues())));
		ui.deleteAll();
		// When no row matches, get returns null rather than an empty array.
		assertNull(ui.get(new ContentValues()));
	}

	@Test
	public void customConditionOrderAndLimit() {
		for (int n : new int[] { 5, 10, 15, 20 })
			info(n).save();
		ContentValues five = new ContentValues();
		five.put("CafeUpdate", 5);
		UpdateInfo ui = info(0);
		// The ">" operator applies to CafeUpdate 5, which leaves 10, 15 and 20. Descending order
		// gives 20, 15, 10, and the limit with offset 1 and count 2 skips 20 to give "15 10 ".
		assertEquals("15 10 ", values(ui.getWithCustomCondition(five, new String[] { ">" }, "CafeUpdate DESC",
				DbData.generateLimitString(1, 2))));
		assertEquals("0 5 ", values(ui.getWithCustomCondition(five, new String[] { "<=" }, "CafeUpdate",
				DbData.generateLimitString(0, 5))));
		// There are two operators for one condition value, and get returns null.
		assertNull(ui.getWithCustomCondition(five, new String[] { ">", "<" }, null, null));
		// generateLimitString gives "offset , count". A negative offset or a zero count gives
		// null, and the queries above accept null as meaning no order or limit.
		assertEquals("20 , 10", DbData.generateLimitString(20, 10));
		assertNull(DbData.generateLimitString(-1, 10));
		assertNull(DbData.generateLimitString(0, 0));
	}

	@Test
	public void foreignKeySavesNewAndFetchesOnce() {
		UpdateInfo row = info(3);
		// With id 0, ForeignKey saves the unsaved object, takes its new id and returns that same
		// object. The id is above 1 because the database already holds a row.
		ForeignKey<UpdateInfo> fk = new ForeignKey<UpdateInfo>(0, row);
		assertSame(row, fk.getObject());
		assertTrue(fk.getId() > 1);
		assertEquals(3, new UpdateInfo(ctx, fk.getId()).getCafeUpdate());

		// With a nonzero id, getObject loads that row into the object passed in and returns the
		// same loaded object on later calls. The change to 4 is therefore still there on the next
		// getObject.
		ForeignKey<UpdateInfo> byId = new ForeignKey<UpdateInfo>(fk.getId(), info(0));
		assertEquals(3, byId.getObject().getCafeUpdate());
		byId.getObject().setCafeUpdate(4);
		assertEquals(4, byId.getObject().getCafeUpdate());
	}
}
