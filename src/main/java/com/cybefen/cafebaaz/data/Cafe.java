/*
 * Maps one cafe record between three forms: a server JSONObject (read by the two JSONObject
 * constructors), a row of the "Cafe" table (read by explodeCursor, written through makeList) and
 * ContentValues (read back by saveFromList). The DbData base class supplies the context, id
 * handling, get() and the base save(); this class supplies the table name, the column list and the
 * conversions. save() looks the row up by Guid first, so a cafe fetched again reuses its stored
 * id. searchCafeName loads cafes through get(), keeps the non-deleted name matches and orders them
 * by getOverallRate().
 */
package com.cybefen.cafebaaz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.cybefen.cafebaaz.db.DbData;
import com.cybefen.cafebaaz.util.ComPair;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Cafe extends DbData {
	private final String TABLE = "Cafe";
	/**
	 * explodeCursor, makeList and saveFromList address columns by literal names, so renaming a
	 * column here means renaming it in those methods too.
	 */
	private String[] COLUMNS = new String[] { "id", "Name", "Address", "Tell",
			"Guid", "lx", "ly", "ratenumber", "erate", "mrate", "wrate",
			"crate", "deleted", "sigar", "ghelyun", "wifi", "saatkari",
			"japark", "monasebat", "tedadsandali", "sathgheymat",
			"bozorgtarinmiz", "shahr", "extra"};
	/**
	 * Attributes are kept as raw strings, as they arrive from JSON or the database; nothing in
	 * this class parses them.
	 */
	private String guid, name, address,

	tell, sathgheymat, bozorgtarinmiz, shahr, extra, sigar, wifi, saatkari,
			japark, monasebat, tedadsandali, ghelyun;
	private int ratenumber;
	/**
	 * These boxed Double fields stay null until a constructor, setter or saveFromList fills them;
	 * getOverallRate unboxes mrate, wrate, erate and crate.
	 */
	private Double lx, ly, erate, mrate, wrate, crate;
	private String deleted;
	/**
	 * The only value of deleted that isDeleted() treats as true.
	 */
	private static String yes = "true";

	public Cafe(Context context) {
		super(context);
	}

	public Cafe(Context context, int id) {
		super(context, id);
	}

	/**
	 * Builds a cafe from server JSON and binds it to a given id. All reads sit in one try block,
	 * so the first missing or mistyped key throws JSONException, which is printed, and every later
	 * field keeps its default (null or 0). For example, a missing "lx" leaves lx, ly, the four
	 * rates and deleted unset, while ratenumber keeps the value already read.
	 */
	public Cafe(Context context, int id, JSONObject jsoncafe) {
		super(context, id);
		try {
			this.guid = jsoncafe.getString("guid");
			this.name = jsoncafe.getString("name");

			this.address = jsoncafe.getString("address");
			this.tell = jsoncafe.getString("tell");
			this.sathgheymat = jsoncafe.getString("sathgheymat");
			this.bozorgtarinmiz = jsoncafe.getString("bozorgtarinmiz");
			this.shahr = jsoncafe.getString("shahr");

			this.extra = jsoncafe.getString("extra");
			this.sigar = jsoncafe.getString("sigar");
			this.wifi = jsoncafe.getString("wifi");
			this.saatkari = jsoncafe.getString("saatkari");
			this.japark = jsoncafe.getString("japark");
			this.monasebat = jsoncafe.getString("monasebat");
			this.tedadsandali = jsoncafe.getString("tedadsandali");

			this.sigar = jsoncafe.getString("sigar");

			this.ratenumber = jsoncafe.getInt("ratenumber");
			this.lx = jsoncafe.getDouble("lx");
			this.ly = jsoncafe.getDouble("ly");
			// The JSON uses the short keys er, mr, wr and cr for the values stored as erate,
			// mrate, wrate and crate.
			this.erate = jsoncafe.getDouble("er");
			this.mrate = jsoncafe.getDouble("mr");
			this.wrate = jsoncafe.getDouble("wr");
			this.crate = jsoncafe.getDouble("cr");
			this.deleted = jsoncafe.getString("deleted");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same mapping as the constructor above, but without an id; the same single try block means a
	 * JSONException stops all the remaining assignments.
	 */
	public Cafe(Context context, JSONObject jsoncafe) {
		super(context);
		try {
			this.guid = jsoncafe.getString("guid");
			this.name = jsoncafe.getString("name");
			this.sathgheymat = jsoncafe.getString("sathgheymat");
			this.bozorgtarinmiz = jsoncafe.getString("bozorgtarinmiz");
			this.shahr = jsoncafe.getString("shahr");
			this.ghelyun = jsoncafe.getString("ghelyun");

			this.extra = jsoncafe.getString("extra");
			this.sigar = jsoncafe.getString("sigar");
			this.wifi = jsoncafe.getString("wifi");
			this.saatkari = jsoncafe.getString("saatkari");
			this.japark = jsoncafe.getString("japark");
			this.monasebat = jsoncafe.getString("monasebat");
			this.tedadsandali = jsoncafe.getString("tedadsandali");

			this.sigar = jsoncafe.getString("sigar");

			this.address = jsoncafe.getString("address");
			this.tell = jsoncafe.getString("tell");
			this.ratenumber = jsoncafe.getInt("ratenumber");
			this.lx = jsoncafe.getDouble("lx");
			this.ly = jsoncafe.getDouble("ly");
			this.erate = jsoncafe.getDouble("er");
			this.mrate = jsoncafe.getDouble("mr");
			this.wrate = jsoncafe.getDouble("wr");
			this.crate = jsoncafe.getDouble("cr");
			this.deleted = jsoncafe.getString("deleted");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each cursor row into a new Cafe bound to the same context. Rows are visited by
	 * absolute position, so the cursor's starting position does not matter, and columns are looked
	 * up by name, so their order in the query does not matter either. Returns null rather than an
	 * empty array when the cursor has no rows.
	 */
	@Override
	public DbData[] explodeCursor(Cursor data) {
		if (data.getCount() > 0) {
			Cafe[] cafe = new Cafe[data.getCount()];
			for (int i = 0; i < data.getCount(); i++) {
				data.moveToPosition(i);
				cafe[i] = new Cafe(context);

				cafe[i].setGuid(data.getString(data.getColumnIndex("Guid")));
				cafe[i].setName(data.getString(data.getColumnIndex("Name")));
				cafe[i].setTell(data.getString(data.getColumnIndex("Tell")));
				cafe[i].setAddress(data.getString(data
						.getColumnIndex("Address")));
				cafe[i].setBozorgtarinmiz(data.getString(data
						.getColumnIndex("bozorgtarinmiz")));
				cafe[i].setExtra(data.getString(data.getColumnIndex("extra")));
				cafe[i].setGhelyun(data.getString(data.getColumnIndex("ghelyun")));
				cafe[i].setJapark(data.getString(data.getColumnIndex("japark")));
				cafe[i].setMonasebat(data.getString(data
						.getColumnIndex("monasebat")));
				cafe[i].setSaatkari(data.getString(data
						.getColumnIndex("saatkari")));
				cafe[i].setshahr(data.getString(data.getColumnIndex("shahr")));
				cafe[i].setSathgheymat(data.getString(data
						.getColumnIndex("sathgheymat")));
				cafe[i].setSigar(data.getString(data.getColumnIndex("sigar")));
				cafe[i].setTedadsandali(data.getString(data
						.getColumnIndex("tedadsandali")));
				cafe[i].setWifi(data.getString(data.getColumnIndex("wifi")));
				cafe[i].setRatenumber(data.getInt(data
						.getColumnIndex("ratenumber")));
				cafe[i].setMrate(data.getDouble(data.getColumnIndex("mrate")));
				cafe[i].setCrate(data.getDouble(data.getColumnIndex("crate")));
				cafe[i].setErate(data.getDouble(data.getColumnIndex("erate")));
				cafe[i].setWrate(data.getDouble(data.getColumnIndex("wrate")));
				cafe[i].setLx(data.getDouble(data.getColumnIndex("lx")));
				cafe[i].setLy(data.getDouble(data.getColumnIndex("ly")));
				cafe[i].setDeleted(data.getString(data
						.getColumnIndex("Deleted")));
				cafe[i].setId(data.getInt(data.getColumnIndex("id")));

			}
			return cafe;
		}
		return null;
	}

	/**
	 * Packs the fields into ContentValues under the column names. When haveId() is false the id
	 * key is still written, as -1, so the map always carries an id.
	 */
	@Override
	public ContentValues makeList() {
		ContentValues list = new ContentValues();
		list.put("Guid", guid);
		list.put("Name", name);
		list.put("Address", address);
		list.put("Tell", tell);
		list.put("bozorgtarinmiz", bozorgtarinmiz);
		list.put("extra", extra);
		list.put("ghelyun", ghelyun);
		list.put("japark", japark);
		list.put("monasebat", monasebat);
		list.put("saatkari", saatkari);
		list.put("shahr", shahr);
		list.put("sathgheymat", sathgheymat);
		list.put("sigar", sigar);
		list.put("tedadsandali", tedadsandali);
		list.put("wifi", wifi);

		list.put("crate", crate);
		list.put("erate", erate);
		list.put("wrate", wrate);
		list.put("mrate", mrate);
		list.put("lx", lx);
		list.put("ly", ly);
		list.put("Deleted", deleted);
		list.put("ratenumber", ratenumber);
		int id = (haveId()) ? getId() : -1;
		list.put("id", id);
		return list;
	}

	/**
	 * Reverse of makeList, reading the same keys. getAsString and getAsDouble give null for an
	 * absent key, but ratenumber and id go through int setters, so those two keys must be present.
	 */
	@Override
	public void saveFromList(ContentValues list) {
		setGuid(list.getAsString("Guid"));
		setName(list.getAsString("Name"));
		setAddress(list.getAsString("Address"));
		setTell(list.getAsString("Tell"));
		setBozorgtarinmiz(list.getAsString("bozorgtarinmiz"));
		setExtra(list.getAsString("extra"));
		setGhelyun(list.getAsString("ghelyun"));
		setJapark(list.getAsString("japark"));
		setMonasebat(list.getAsString("monasebat"));
		setSaatkari(list.getAsString("saatkari"));
		setSathgheymat(list.getAsString("sathgheymat"));
		setshahr(list.getAsString("shahr"));
		setSigar(list.getAsString("sigar"));
		setTedadsandali(list.getAsString("tedadsandali"));
		setWifi(list.getAsString("wifi"));
		setMrate(list.getAsDouble("mrate"));
		setErate(list.getAsDouble("erate"));
		setWrate(list.getAsDouble("wrate"));
		setCrate(list.getAsDouble("crate"));
		setLx(list.getAsDouble("lx"));
		setLy(list.getAsDouble("ly"));
		setDeleted(list.getAsString("Deleted"));
		setRatenumber(list.getAsInteger("ratenumber"));
		setId(list.getAsInteger("id"));
	}

	@Override
	public String tableName() {
		return TABLE;
	}

	@Override
	public String[] getColumnNames() {

		return COLUMNS;
	}

	/**
	 * get() is asked for the row with this cafe's Guid. If one is found, this object takes that
	 * row's id before super.save(), so the row is updated, whatever else changed.
	 */
	public void save() {
		ContentValues list = new ContentValues();
		list.put("Guid", guid);
		Cafe[] ExistingItem = (Cafe[]) get(list);
		if (ExistingItem != null && ExistingItem.length > 0) {
			// If several rows share the Guid, only the first one's id is taken.
			this.setId(ExistingItem[0].getId());
		}
		super.save();
	}

	/**
	 * Worked example: mrate 4, wrate 3, erate 5, crate 3 and ratenumber 12 give (12+3+10)/6 ≈
	 * 4.17, then +3-2.5 gives 4.67, then Math.min(1, 12/10=1) gives 5.67, which is clamped to 5.
	 * ratenumber/10 is integer division, so 0 to 9 ratings add nothing and 10 or more add exactly
	 * 1.
	 */
	public Double getOverallRate() {

		// weighted rating, clamped to the range 0..5
		return Math.max( Math.min(( 3*mrate + 1*wrate + 2 * erate)/6+crate-2.5+Math.min(1,ratenumber/10),5) , 0);
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getRatenumber() {
		return ratenumber;
	}

	public void setRatenumber(int ratenumber) {
		this.ratenumber = ratenumber;
	}

	public Double getLy() {
		return ly;
	}

	public void setLy(Double ly) {
		this.ly = ly;
	}

	public Double getLx() {
		return lx;
	}

	public void setLx(Double lx) {
		this.lx = lx;
	}

	public Double getErate() {
		return erate;
	}

	public void setErate(Double erate) {
		this.erate = erate;
	}

	public Double getWrate() {
		return wrate;
	}

	public void setWrate(Double wrate) {
		this.wrate = wrate;
	}

	public Double getCrate() {
		return crate;
	}

	public void setCrate(Double crate) {
		this.crate = crate;
	}

	public Double getMrate() {
		return mrate;
	}

	public void setMrate(Double mrate) {
		this.mrate = mrate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	/**
	 * True only when deleted equals "true" exactly; values such as "True" or "1" count as not
	 * deleted.
	 */
	public boolean isDeleted() {
		if (deleted.equals(yes))
			return true;
		else
			return false;
	}

	/**
	 * Case-sensitive substring match on cafe names; an empty name matches every non-deleted cafe.
	 * Returns an empty array, never null, when nothing matches.
	 */
	public Cafe[] searchCafeName(String name) {

		ContentValues info = new ContentValues();

		// A fresh Cafe runs the query with an empty ContentValues, so the fields of this object
		// play no part in which cafes are loaded.
		Cafe[] cafe = (Cafe[]) new Cafe(this.context).get(info);
		ArrayList<Cafe> searchResult = new ArrayList<Cafe>();
		// get() answers null for an empty table, which gives no cafes.
		for (int i = 0; cafe != null && i < cafe.length; i++) {

			if (!(cafe[i].isDeleted()))
				if (cafe[i].getName().contains(name)) {
					searchResult.add(cafe[i]);
				}
		}
		Cafe[] ret = new Cafe[searchResult.size()];

		// sort the matches by their overall rate
		@SuppressWarnings("unchecked")
		Pair<Cafe, Double>[] allcafepairs = new Pair[ret.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = searchResult.get(i);
			allcafepairs[i] = new Pair<Cafe, Double>(ret[i],ret[i].getOverallRate());
		}

		// The order comes entirely from ComPair; ret is then refilled from the sorted pairs,
		// overwriting the unsorted copy made above.
		Arrays.sort(allcafepairs, new ComPair());
		for (int i = 0; i < ret.length; i++) {
			ret[i] = allcafepairs[i].first;

		}
		return ret;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getSaatkari() {
		return saatkari;
	}

	public void setSaatkari(String saatkari) {
		this.saatkari = saatkari;
	}

	public String getSigar() {
		return sigar;
	}

	public void setSigar(String sigar) {
		this.sigar = sigar;
	}

	public String getMonasebat() {
		return monasebat;
	}

	public void setMonasebat(String monasebat) {
		this.monasebat = monasebat;
	}

	public String getBozorgtarinmiz() {
		return bozorgtarinmiz;
	}

	public void setBozorgtarinmiz(String bozorgtarinmiz) {
		this.bozorgtarinmiz = bozorgtarinmiz;
	}

	public String getSathgheymat() {
		return sathgheymat;
	}

	public void setSathgheymat(String sathgheymat) {
		this.sathgheymat = sathgheymat;
	}

	public String getTedadsandali() {
		return tedadsandali;
	}

	public void setTedadsandali(String tedadsandali) {
		this.tedadsandali = tedadsandali;
	}

	public String getJapark() {
		return japark;
	}

	public void setJapark(String japark) {
		this.japark = japark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getshahr() {
		return shahr;
	}

	public void setshahr(String shahr) {
		this.shahr = shahr;
	}

	public String getGhelyun() {
		return ghelyun;
	}

	public void setGhelyun(String ghelyun) {
		this.ghelyun = ghelyun;
	}
}
