/*
 * Collects a proposed new cafe and posts it to a server for approval. The map button starts
 * GetLocation for a result, and its coordinates are stored on a Cafe that lives as long as the
 * activity. The done menu item asks for confirmation, then sendEditInfo copies ten form fields
 * into that Cafe. It checks that a name and a location are present, URL-encodes the text, adds
 * flags and the device id, and sends the request through HttpConnectionHelper. A successful send
 * closes the screen. A failed send leaves the form open and clears the isAdding guard so the user
 * can try again. Pressing back asks for confirmation before leaving.
 */
package com.cybefen.cafebaaz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.service.HttpConnectionHelper;
import com.cybefen.cafebaaz.service.HttpConnectionUtility;
import com.cybefen.cafebaaz.service.HttpRequestSample;
import com.cybefen.cafebaaz.service.ServiceSettings;
import com.cybefen.cafebaaz.util.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AddCafe extends ActionBarActivity {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to route the
	 * map reply.
	 */
	public static final int request_cafe_location = 1;
	/**
	 * A single Cafe per activity. It gathers the map coordinates first and the form text later,
	 * and every send attempt reuses it.
	 */
	private Cafe cafe;
	/**
	 * Starts false. It is set in preProcess and cleared only on failure, which blocks a repeat
	 * send after a request has begun.
	 */
	private boolean isAdding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcafe);
		// Created before any activity result can arrive, so onActivityResult can always write the
		// coordinates into it.
		cafe = new Cafe(this);
		
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setTypeface(Settings.getTF(this, 3));
		
		BootstrapButton mapButton = (BootstrapButton) findViewById(R.id.addcafe_mapbutton);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddCafe.this, GetLocation.class);
				// Passes the boolean extra "addcafe" to GetLocation. Request code 1 makes the
				// reply land in the request_cafe_location branch.
				i.putExtra("addcafe", true);
				startActivityForResult(i, request_cafe_location);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is ignored entirely, so any previously chosen location
		// stays in place and super is not called.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case request_cafe_location:
				ImageView iv = (ImageView) findViewById(R.id.addedinmap);
				iv.setVisibility(View.VISIBLE);
				// getDoubleExtra falls back to 0 when a key is missing, so a reply without
				// coordinates stores 0.0 rather than null and still passes the location check in
				// sendEditInfo.
				cafe.setLx(data.getDoubleExtra("lx", 0));
				cafe.setLy(data.getDoubleExtra("ly", 0));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The negative button has an empty handler, so choosing it only closes the dialog and the
		// user stays on the form.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.inexittitle);
		alertDialog.setMessage(R.string.inexitmessage);
		alertDialog.setNegativeButton(R.string.inexitnegative,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						
					}
				});

		alertDialog.setPositiveButton(R.string.inexitconfirm,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						// AddCafe.super reaches the activity's default back handling, which closes
						// the screen. Calling this class's override instead would open the dialog
						// again.
						AddCafe.super.onBackPressed();
					}
				});
		Dialog d = alertDialog.create();
		d.show();
	}
	
	private void sendEditInfo(){
		// One variable is reused for each of the ten edit texts, and each value is read at send
		// time, not while typing.
		BootstrapEditText cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_name);
		cafe.setName(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_address);
		cafe.setAddress(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_telnum);
		cafe.setTell(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_extra);
		cafe.setExtra(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_ghelyun);
		cafe.setGhelyun(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_internet);
		cafe.setWifi(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_japark);
		cafe.setJapark(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_mosighi);
		cafe.setMonasebat(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_sigar);
		cafe.setSigar(cafeName.getText().toString());
		
		cafeName = (BootstrapEditText) findViewById(R.id.addcafe_edittext_time);
		cafe.setSaatkari(cafeName.getText().toString());
		
		// Only two checks run, in order: the name must be non-empty, then a location must be set,
		// because lx stays null until a map result arrives. A name of only spaces passes, and
		// every other field may be empty.
		if(cafe.getName().equals("")){
			Toast.makeText(this, "نام کافه را اضافه کنید", Toast.LENGTH_SHORT).show();
		}else if(cafe.getLx() == null){
			Toast.makeText(this, "کافه را در نقشه انتخاب کنید", Toast.LENGTH_SHORT).show();
		}else{
			Map<String , String> fieldsMap = new HashMap<String, String>();
			// Stays empty, so the request carries no extra headers.
			Map<String , String> headersMap = new HashMap<String, String>();
			
			try {
				// Each text value is form-encoded as UTF-8; for example "Cafe A" becomes "Cafe+A",
				// and each non-ASCII letter becomes its %XX byte sequence.
				fieldsMap.put("name", URLEncoder.encode(cafe.getName(), "utf-8"));
				
				fieldsMap.put("tell", URLEncoder.encode(cafe.getTell(), "utf-8"));
				
				fieldsMap.put("address", URLEncoder.encode(cafe.getAddress(), "utf-8"));
				
				fieldsMap.put("extra", URLEncoder.encode(cafe.getExtra(), "utf-8"));
				
				fieldsMap.put("ghelyun", URLEncoder.encode(cafe.getGhelyun(), "utf-8"));
				
				fieldsMap.put("japark", URLEncoder.encode(cafe.getJapark(), "utf-8"));
				
				fieldsMap.put("monasebat", URLEncoder.encode(cafe.getMonasebat(), "utf-8"));
				
				fieldsMap.put("saatkari", URLEncoder.encode(cafe.getSaatkari(), "utf-8"));
				
				fieldsMap.put("sigar", URLEncoder.encode(cafe.getSigar(), "utf-8"));
				
				fieldsMap.put("wifi", URLEncoder.encode(cafe.getWifi(), "utf-8"));
				
				// The constant flag and the coordinates are not encoded. The coordinates are plain
				// Double strings, so 35.7 is sent as "35.7".
				fieldsMap.put("isnew", "True");
				
				fieldsMap.put("lx", "" + cafe.getLx());
				
				fieldsMap.put("ly", "" + cafe.getLy());
				
				// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission, and its
				// result is sent as userimei.
				TelephonyManager mngr = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
				String id = mngr.getDeviceId();
				fieldsMap.put("userimei", id);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
			
			// Targets the pending-cafe URL from ServiceSettings and overrides the preProcess,
			// failed, successfull and postPorcess hooks. The outcome is handled in postPorcess,
			// which receives an isSuccess flag.
			HttpRequestSample<Void, Void> hrs = new HttpRequestSample<Void, Void>(ServiceSettings.getInstance().getPendingCafeUrl(), headersMap, fieldsMap) {
				@Override
				public Void preProcess() {
					// timeout is a static field, so the 3000 value applies to any request made
					// until postPorcess puts 20000 back.
					HttpConnectionUtility.timeout = 3000;
					// While set, the check before makeHttpConnection skips a second send from
					// this activity instance, blocking a double submit; a failure clears it.
					isAdding = true;
					return super.preProcess();
				}
				
				@Override
				public Void failed(int statusCode, Void preProcess) {
					// Nothing happens here. All failure handling lives in the else branch of
					// postPorcess.
					return null;
				}
				
				@Override
				public Void successfull(String content, Void preProcess) {
					EasyTracker easyTracker = EasyTracker.getInstance(AddCafe.this);
					// The event label is the cafe name that was just sent.
					easyTracker.send(MapBuilder.createEvent("add cafe", "done", cafe.getName(), null).build());
						
					return null;
				}
				
				@Override
				public void postPorcess(boolean isSuccess, Void o) {
					// The shared timeout is restored on both success and failure, before either
					// branch runs.
					HttpConnectionUtility.timeout = 20000;
					if(isSuccess){
						Toast.makeText(AddCafe.this, "متشکریم! کافه جهت تایید ارسال شد", Toast.LENGTH_LONG).show();
						
						// The toast is shown first and stays visible after the activity finishes,
						// because toasts are not tied to the activity's window.
						AddCafe.this.finish();
					}else{
						// On failure the activity stays open with the form intact, can send again,
						// and the connection check runs.
						isAdding = false;
						Cafebaaz.checkInternet(AddCafe.this, true);
					}
					// The base hook runs after this class's own handling, whatever the outcome.
					super.postPorcess(isSuccess, o);
				}
			};
			
			// A new request object is built on every confirm, but it is handed to the helper only
			// when no send has begun.
			if(!isAdding)
				HttpConnectionHelper.getInstance().makeHttpConnection(hrs, this);
		}
			
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cancel closes at once without the confirmation that back shows. Done opens a dialog, and
		// only its positive button calls sendEditInfo.
		switch (item.getItemId()) {
		case R.id.addcafecancel:
			finish();
			break;
		case R.id.addcafedone:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.sendcafetitle);
			alertDialog.setMessage(R.string.sendcafemes);
			alertDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							
						}
					});

			alertDialog.setPositiveButton(R.string.sendcafepos,
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							sendEditInfo();
						}
					});
			Dialog d = alertDialog.create();
			d.show();
			break;
		}
		// true is returned for every item, so each selection counts as consumed.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_addcafe, menu);
		return true;
	};
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Same analytics start and stop pairing as in the other screens.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
}
