/*
 * Screen for proposing edits to a stored cafe: onCreate loads the cafe whose Guid arrives in the
 * launching intent, fills the form from it and wires the location and closed buttons. Edits flow
 * through sendEditInfo, which copies every field back into the cafe object, URL-encodes the values
 * into a form map and posts it to the pending-cafe URL, or skips the request when nothing changed.
 * The location picker answers through onActivityResult, which stores new coordinates and sets
 * isChangedLoc, and the closed dialog sets isDeleted; either flag forces a send. The isEditing
 * flag blocks a second request while one is under way.
 */
package com.cybefen.cafebaaz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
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

public class EditCafe extends ActionBarActivity 
{
	/**
	 * Loaded once in onCreate and then changed by sendEditInfo and onActivityResult; its values
	 * are what the request sends.
	 */
	private Cafe cafe;
	/**
	 * Set when the location picker returns a result; makes sendEditInfo send even if no text field
	 * changed.
	 */
	private boolean isChangedLoc;
	/**
	 * Set by the closed dialog; it forces a send and is written as a prefix into the extra field.
	 */
	private boolean isDeleted;
	private boolean isEditing;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcafe);
		((TextView)findViewById(R.id.editcafe_title)).setTypeface(Settings.getTF(this, 2));
		ContentValues cv=new ContentValues();
		cv.put("Guid",getIntent().getStringExtra("Guid"));
		// Looks up the cafe by the Guid extra and takes the first match, so indexing [0] needs the
		// lookup to return at least one cafe.
		cafe=((Cafe[])new Cafe(this).get(cv))[0];
		final BootstrapButton changeLocationButton=(BootstrapButton) findViewById(R.id.editcafe_changelocationbtn);
		changeLocationButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Logs the tap to analytics with the cafe name as label before opening the picker.
				EasyTracker easyTracker = EasyTracker.getInstance(EditCafe.this);
				easyTracker.send(MapBuilder
					      .createEvent("edit cafe",     // Event category (required)
					                   "location",  // Event action (required)
					                   cafe.getName(), // Event label
					                   null)            // Event value
					      .build()
					  );
				// The request code must match the case handled in onActivityResult.
				Intent intent=new Intent(EditCafe.this,GetLocation.class);
				startActivityForResult(intent, AddCafe.request_cafe_location);
			}
		});
		final BootstrapButton closedButton=(BootstrapButton) findViewById(R.id.editcafe_closedbtn);
		closedButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Marking the cafe closed goes through a confirmation dialog; Cancel does nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(EditCafe.this);
				builder.setMessage(R.string.sureclosedmes);
				builder.setTitle(R.string.sureclosedtitle);
				builder.setCancelable(true);
				builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id)
					{
						
					}
				});
				builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() 
				{
				    public void onClick(DialogInterface dialog, int id) 
				    {
				    	EasyTracker easyTracker = EasyTracker.getInstance(EditCafe.this);
						easyTracker.send(MapBuilder
							      .createEvent("edit cafe",     // Event category (required)
							                   "closed cafe",  // Event action (required)
							                   cafe.getName(), // Event label
							                   null)            // Event value
							      .build()
							  );
						 // Hiding the button prevents another closed tap. isDeleted must be set
						 // before sendEditInfo, because that method reads it both to decide
						 // whether to send and to build the extra field.
						 BootstrapButton bsb=(BootstrapButton) findViewById(R.id.editcafe_closedbtn);
						   bsb.setVisibility(View.GONE);
						   isDeleted=true;
				    	sendEditInfo();
				    }
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		BootstrapEditText addressEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_address);
		addressEdit.setText(cafe.getAddress());
		
		
		BootstrapEditText telEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_telnum);
		// A stored "#" marks an empty value and is shown as a blank field; the same mapping
		// applies to each field below, while the address above is shown as stored.
		telEdit.setText(cafe.getTell().equals("#")?"":cafe.getTell());
		
		BootstrapEditText wifiEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_internet);
		wifiEdit.setText(cafe.getWifi().equals("#")?"":cafe.getWifi());
		
		BootstrapEditText extraEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_extra);
		extraEdit.setText(cafe.getExtra().equals("#")?"":cafe.getExtra());
		
		BootstrapEditText ghelyunEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_ghelyun);
		ghelyunEdit.setText(cafe.getGhelyun().equals("#")?"":cafe.getGhelyun());
	
		BootstrapEditText japarkEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_japark);
		japarkEdit.setText(cafe.getJapark().equals("#")?"":cafe.getJapark());
		
		BootstrapEditText monasebatEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_mosighi);
		monasebatEdit.setText(cafe.getMonasebat().equals("#")?"":cafe.getMonasebat());
		
		BootstrapEditText sigarEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_sigar);
		sigarEdit.setText(cafe.getSigar().equals("#")?"":cafe.getSigar());
		
		BootstrapEditText saatkariEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_time);
		saatkariEdit.setText(cafe.getSaatkari().equals("#")?"":cafe.getSaatkari());
		
		
	}
	private void sendEditInfo() 
	{
			// Becomes true if any field holds non-empty text that differs from the stored value.
			// Clearing a field does not count: with a stored tell of "#" shown blank, leaving it
			// blank gives "", which differs from "#" but has length 0, so ischanged stays false,
			// yet the cafe's tell is still set to "".
			boolean ischanged=false;
		BootstrapEditText addressEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_address);
		if(!cafe.getAddress().equals(addressEdit.getText().toString()) && addressEdit.getText().toString().length()!=0)
			ischanged=true;
		// Each setter runs whether or not the value changed, so the cafe object always ends up
		// holding the form's text, empty strings included.
		cafe.setAddress(addressEdit.getText().toString());
		
		
		BootstrapEditText telEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_telnum);
		if(!cafe.getTell().equals(telEdit.getText().toString()) && telEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setTell(telEdit.getText().toString());
		
		BootstrapEditText extraEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_extra);
		if(!cafe.getExtra().equals(extraEdit.getText().toString()) && extraEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setExtra(extraEdit.getText().toString());
		
		BootstrapEditText ghelyunEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_ghelyun);
		if(!cafe.getGhelyun().equals(ghelyunEdit.getText().toString()) && ghelyunEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setGhelyun(ghelyunEdit.getText().toString());
	
		
		BootstrapEditText wifiEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_internet);
		if(!cafe.getWifi().equals(wifiEdit.getText().toString()) && wifiEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setWifi(wifiEdit.getText().toString());
		
		
		BootstrapEditText japarkEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_japark);
		if(!cafe.getJapark().equals(japarkEdit.getText().toString()) && japarkEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setJapark(japarkEdit.getText().toString());
		
		BootstrapEditText monasebatEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_mosighi);
		if(!cafe.getMonasebat().equals(monasebatEdit.getText().toString()) && monasebatEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setMonasebat(monasebatEdit.getText().toString());
		
		BootstrapEditText sigarEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_sigar);
		if(!cafe.getSigar().equals(sigarEdit.getText().toString()) && sigarEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setSigar(sigarEdit.getText().toString());

		BootstrapEditText saatkariEdit=(BootstrapEditText) findViewById(R.id.addcafe_edittext_time);
		if(!cafe.getSaatkari().equals(saatkariEdit.getText().toString()) && saatkariEdit.getText().toString().length()!=0)
			ischanged=true;
		cafe.setSaatkari(saatkariEdit.getText().toString());
		// Form fields for the request; string values are percent-encoded with UTF-8 before they go
		// into the map.
		final Map<String, String> data = new HashMap<String, String>();
		
		// Left empty, so no extra headers are passed.
		Map<String, String> headers = new HashMap<String, String>();
		
		// UTF-8 is a charset every Java platform supports, so the catch only satisfies the checked
		// exception; if it did fire, the keys after the failing put would be missing.
		try 
		{
			data.put("name", URLEncoder.encode(cafe.getName(), "utf-8"));
			data.put("tell", URLEncoder.encode(cafe.getTell(), "utf-8"));
			data.put("address", URLEncoder.encode(cafe.getAddress(), "utf-8"));
			data.put("ghelyun", URLEncoder.encode(cafe.getGhelyun(), "utf-8"));
			data.put("japark", URLEncoder.encode(cafe.getJapark(), "utf-8"));
			data.put("monasebat", URLEncoder.encode(cafe.getMonasebat(), "utf-8"));
			data.put("saatkari", URLEncoder.encode(cafe.getSaatkari(), "utf-8"));
			data.put("sigar", URLEncoder.encode(cafe.getSigar(), "utf-8"));
			data.put("wifi", URLEncoder.encode(cafe.getWifi(), "utf-8"));
			data.put("isnew", "True");
			// Coordinates go out as plain decimal text taken from the cafe, which onActivityResult
			// updates when a new location was picked.
			data.put("lx",""+cafe.getLx());
			data.put("ly",""+cafe.getLy());
			data.put("isnew","false");
			// The closed flag is prefixed to the encoded extra text: isDeleted true with extra abc
			// gives isDeletedtrueabc.
			data.put("extra","isDeleted"+isDeleted+URLEncoder.encode(cafe.getExtra(), "utf-8"));
			// The device id from TelephonyManager is sent unencoded as userimei.
			TelephonyManager mngr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);String id = mngr.getDeviceId();
			data.put("userimei",id);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request object is built on every call, but it is only handed to HttpConnectionHelper
		// in the branch below.
		HttpRequestSample<Void, Void> hrs=new HttpRequestSample<Void, Void>(ServiceSettings.getInstance().getPendingCafeUrl(),headers,data) 
		{
			@Override
			public Void preProcess() 
			{
				// The timeout is a static field of HttpConnectionUtility, so the shorter value
				// applies to any request made until postPorcess sets it back to 20000.
				HttpConnectionUtility.timeout=3000;
				// Cleared on failure, so at most one request is under way per activity
				// instance. Repeated taps on send or closed do nothing meanwhile.
				isEditing=true;
				return super.preProcess();
			}
			
			@Override
			public Void failed(int code, Void preProcess) {
				return null;
			}
			
			@Override
			public Void successfull(String response, Void preProcess) 
			{
				// Logs the completed edit to analytics with the cafe name as label.
				EasyTracker easyTracker = EasyTracker.getInstance(EditCafe.this);
				easyTracker.send(MapBuilder
					      .createEvent("edit cafe",     // Event category (required)
					                   "done",  // Event action (required)
					                   cafe.getName(), // Event label
					                   null)            // Event value
					      .build()
					  );
				return null;
			}

			@Override
			public void postPorcess(boolean success, Void process) {
				// Restores the default timeout whatever the outcome.
				HttpConnectionUtility.timeout=20000;
				// On success a thank-you toast is shown and the screen closes; on failure
				// isEditing is cleared so the user can try again, and the connection is rechecked
				// through Cafebaaz.checkInternet.
				if(success)
				{
					Toast.makeText(EditCafe.this,"متشکریم! کافه جهت تایید ارسال شد",Toast.LENGTH_LONG).show();
					EditCafe.this.finish();
				}
				else
				{
					isEditing=false;
					Cafebaaz.checkInternet(EditCafe.this, true);
				}
				super.postPorcess(success, process);
			}
		};
		// Nothing at all happens while a request is under way.
		if(!isEditing)
		{
		// A request is sent only when a field changed, the cafe was marked closed or a new
		// location was picked.
		if (ischanged ||isDeleted || isChangedLoc  ) 
		{
				HttpConnectionHelper.getInstance().makeHttpConnection(hrs, EditCafe.this);
		}
		else
		{
			// With nothing to send, no request is made; the same thank-you toast is shown and the
			// screen closes, but only when Cafebaaz.checkInternet returns true.
			if(Cafebaaz.checkInternet(EditCafe.this, true))
			{
				Toast.makeText(EditCafe.this,"متشکریم! کافه جهت تایید ارسال شد",Toast.LENGTH_LONG).show();
				finish();
			}
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		// Results other than RESULT_OK are ignored, leaving the stored location and isChangedLoc
		// untouched.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			
			case AddCafe.request_cafe_location:
				// Marks the location as changed so sendEditInfo sends even without text edits, and
				// shows the indicator image.
				isChangedLoc=true;
				((ImageView)findViewById(R.id.addedinmap)).setVisibility(View.VISIBLE);
				// GetLocation returns lx as longitude and ly as latitude; a missing extra would
				// give 0.
				cafe.setLx(data.getDoubleExtra("lx", 0));
				cafe.setLy(data.getDoubleExtra("ly", 0));
				
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	
		
	}
	@Override
	public void onBackPressed() {
		// Back asks for confirmation; only the positive button runs the default back behaviour,
		// which leaves the screen without sending anything.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.inexittitle);
		alertDialog.setMessage(R.string.inexitmessage);
		alertDialog.setNegativeButton(R.string.inexitnegative, new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		});
		alertDialog.setPositiveButton(R.string.inexitconfirm, new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			EditCafe.super.onBackPressed();
			}
		});
		Dialog dialog=alertDialog.create();
		dialog.show();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Cancel closes the screen at once, without the confirmation used for Back.
		case R.id.editecafecancel:
			this.finish();
			break;
		// Done asks for confirmation before calling sendEditInfo, which may still send nothing if
		// no change was made.
		case R.id.editecafedone:
			{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.sendcafetitle);
			alertDialog.setMessage(R.string.sendcafemes);
			alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});
			alertDialog.setPositiveButton(R.string.sendcafepos, new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					sendEditInfo();
				}
			});
			Dialog dialog=alertDialog.create();
			dialog.show();
			
			break;
			}
		default:
			break;
		}
		// Every item, unknown ones included, is reported as handled.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_editcafe, menu);
		return true;
	}
	/**
	 * Analytics activity tracking starts here and stops in onStop, following the visible lifetime
	 * of the screen.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker easyTracker = EasyTracker.getInstance(this);
	    easyTracker.activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker easyTracker = EasyTracker.getInstance(this);
	    easyTracker.activityStop(this);
	  }
}
