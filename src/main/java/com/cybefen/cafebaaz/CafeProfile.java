/*
 * Shows one cafe's profile screen and lets the user rate, call, map, edit and share it. onCreate
 * loads the Cafe whose "Guid" intent extra matches, fills the name, vote count, overall rating and
 * three sub-ratings, and adds a detail row for each field not set to "#". Four click targets open
 * the same rating dialog, which posts the user's three ratings and the device id to the add-rate
 * URL. On success the server's new averages are written into the shared cafe field, saved, and
 * redrawn on the UI thread. Every user action also sends an analytics event through EasyTracker.
 */
package com.cybefen.cafebaaz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.service.HttpConnectionHelper;
import com.cybefen.cafebaaz.service.HttpConnectionUtility;
import com.cybefen.cafebaaz.service.HttpRequestSample;
import com.cybefen.cafebaaz.service.ServiceSettings;
import com.cybefen.cafebaaz.util.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind R.layout.cafeprofile. Its listeners are registered in onCreate, and all of them
 * read or update the single cafe field.
 */
public class CafeProfile extends ActionBarActivity {
	/**
	 * Loaded once in onCreate and read by every listener. The rating callbacks change its rates
	 * and vote count and call save(), so later reads see the server's values.
	 */
	private Cafe cafe;

	// Truncates to one decimal place
	private double withOneP(float f){
		// Multiplies by ten, casts to int and divides by 10.0. The cast drops the fraction toward
		// zero. For example, 3.47 becomes 34.7, then 34, then 3.4, and -1.27 becomes -1.2.
		return (int)(f*10)/10.0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cafeprofile);

		// Builds a lookup filter from the "Guid" extra that the map and edit screens are also
		// given. The code takes element [0] of the result, so it expects at least one match.
		ContentValues info = new ContentValues();
		info.put("Guid", getIntent().getStringExtra("Guid"));
		cafe = ((Cafe[]) new Cafe(CafeProfile.this).get(info))[0];

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// getDeviceId needs the phone-state permission. The id is used both as the analytics
		// action here and as the "userid" sent with each rating.
		TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String id = mngr.getDeviceId();
		easyTracker.send(MapBuilder.createEvent("UE",id,cafe.getName(),null).build());

		TextView tv = (TextView)findViewById(R.id.cafeprofilecafename);
		tv.setText(cafe.getName());
		tv.setTypeface(Settings.getTF(this, 4));
		tv.setTextSize(22);
		// Replaces the layout params with a full-width RelativeLayout.LayoutParams. With full
		// width, CENTER_HORIZONTAL centres the text across the screen rather than inside a
		// wrap-content box.
		tv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		
		tv = (TextView)findViewById(R.id.cafeprofile_ratecount);
		tv.setText("تعداد رای  "+cafe.getRatenumber());

		RatingBar rb = (RatingBar)findViewById(R.id.cafeprofile_overallrateratingbar);
		rb.setRating(cafe.getOverallRate().floatValue());

		tv = (TextView)findViewById(R.id.cafeprofile_overallratenumber);
		// Truncates the overall rating to one decimal in the same way as withOneP, but on the
		// Double directly. For example, 4.26 shows as 4.2.
		tv.setText(""+(int)(cafe.getOverallRate()*10)/10.0);

		// From here to the rb.setRating call further down, rb holds the e-rate bar. The listener
		// below does not change it, because it declares its own local rb.
		rb = (RatingBar)findViewById(R.id.cafeprofile_erateratingbar);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.eraterl);
		// Tapping the e-rate row opens the rating dialog. This copy differs from the other three
		// only in its preProcess and postPorcess overrides and in its thank-you text.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EasyTracker easyTracker = EasyTracker.getInstance(CafeProfile.this);
				easyTracker.send(MapBuilder.createEvent("use cafe", "rate", cafe.getName(), null).build());
				final Dialog d = new Dialog(CafeProfile.this);
				d.setContentView(R.layout.ratedialog);
				d.setTitle("لطفا امتیاز بدهید");
				// The dialog's send button. The final local lets the inner listener disable it.
				final BootstrapButton b = (BootstrapButton)d.findViewById(R.id.sendrate);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Disabled at once so repeated taps cannot post duplicate ratings while a
						// request is pending. It is never re-enabled, because the dialog is
						// dismissed on both success and failure.
						b.setEnabled(false);
						// No extra headers are sent. Only the form fields in data are posted.
						final Map<String, String> headers = new HashMap<String, String>();
						final Map<String, String> data = new HashMap<String, String>();
						TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						data.put("cafeguid", cafe.getGuid());
						data.put("userid", mngr.getDeviceId());
						RatingBar rb = (RatingBar)d.findViewById(R.id.mrate);
						// Each rating is sent as the float's string form. For example, three and a
						// half stars becomes "3.5".
						data.put("mrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.wrate);
						data.put("wrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.erate);
						data.put("erate",""+rb.getRating());

						HttpRequestSample<Void, Void> hrs = new HttpRequestSample<Void, Void>(ServiceSettings.getInstance().getAddrateUrl(), headers, data) {
							@Override
							public Void preProcess() {
								// HttpConnectionUtility.timeout is a static field, so the 3000 ms
								// value also applies to any other request made before postPorcess
								// sets it back to 20000.
								HttpConnectionUtility.timeout = 3000;
								return super.preProcess();
							}

							@Override
							public Void failed(int errorCode, Void result) {
								d.dismiss();
								// On failure the dialog closes, and Cafebaaz.checkInternet is
								// called with true. No cafe values change.
								Cafebaaz.checkInternet(CafeProfile.this,true);
								return null;
							}

							@Override
							public Void successfull(String response, Void result) {
								JSONObject jo;
								try {
									jo = new JSONObject(response);
									// The reply must hold the numeric keys mr, wr, er, cr and rn.
									// If any key is missing or the body is not JSON, a
									// JSONException skips the rest of the block. Nothing is saved
									// or redrawn, and only the dismiss below still runs.
									cafe.setMrate(jo.getDouble("mr"));
									cafe.setWrate(jo.getDouble("wr"));
									cafe.setErate(jo.getDouble("er"));
									cafe.setCrate(jo.getDouble("cr"));
									cafe.setRatenumber(jo.getInt("rn"));
									// Saves the updated averages so later screens read the new
									// values.
									cafe.save();
									// The redraw is posted with runOnUiThread, so the views are
									// changed on the main thread whichever thread calls
									// successfull.
									runOnUiThread(new Runnable() {
										public void run() {
											TextView tv = (TextView)findViewById(R.id.cafeprofilecafename);
											tv.setText(cafe.getName());
											tv.setTypeface(Settings.getTF(CafeProfile.this, 4));

											tv = (TextView)findViewById(R.id.cafeprofile_ratecount);
											tv.setText("تعداد رای  "+cafe.getRatenumber());

											RatingBar rb = (RatingBar)findViewById(R.id.cafeprofile_overallrateratingbar);
											// The overall rating is read again after the setters
											// above, so it reflects the new mr, wr and er values
											// as getOverallRate combines them. cr is stored but
											// not shown on this screen.
											rb.setRating(cafe.getOverallRate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_overallratenumber);
											tv.setText(""+(int)(cafe.getOverallRate()*10)/10.0);

											rb = (RatingBar)findViewById(R.id.cafeprofile_erateratingbar);
											rb.setRating(cafe.getErate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_eratenumber);
											tv.setText(""+withOneP(cafe.getErate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_mrateratingbar);
											rb.setRating(cafe.getMrate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_mratenumber);
											tv.setText(""+withOneP(cafe.getMrate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_wrateratingbar);
											rb.setRating(cafe.getWrate().floatValue());
											tv = (TextView)findViewById(R.id.cafeprofile_wratenumber);
											tv.setText(""+withOneP(cafe.getWrate().floatValue()));
											Toast.makeText(CafeProfile.this,"با تشکر از رای شما!",Toast.LENGTH_SHORT).show();
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs after both a parsed and an unparsed reply, so the dialog
								// always closes once a response arrives.
								d.dismiss();
								return null;
							}
							
							@Override
							public void postPorcess(boolean successfull,
									Void result) {
								// Restores the default timeout after the request ends, undoing the
								// 3000 ms set in preProcess.
								HttpConnectionUtility.timeout = 20000;
								super.postPorcess(successfull, result);
							}

						};
						HttpConnectionHelper.getInstance().makeHttpConnection(hrs,CafeProfile.this);
					}
				});
				d.show();
			}

		});
		// rb is still the e-rate bar from the earlier findViewById. Its initial value is set here,
		// after the listener was attached.
		rb.setRating(cafe.getErate().floatValue());

		tv = (TextView)findViewById(R.id.cafeprofile_eratenumber);
		tv.setText(""+withOneP(cafe.getErate().floatValue()));
		// rb now refers to the m-rate bar and gets its stored value before the m-rate row's
		// listener is attached.
		rb = (RatingBar)findViewById(R.id.cafeprofile_mrateratingbar);
		rb.setRating(cafe.getMrate().floatValue());

		rl = (RelativeLayout)findViewById(R.id.mraterl);
		// Tapping the m-rate row opens the same rating dialog and posts to the same URL. It does
		// not override preProcess or postPorcess, so the request uses whatever
		// HttpConnectionUtility.timeout currently holds.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EasyTracker easyTracker = EasyTracker.getInstance(CafeProfile.this);
				easyTracker.send(MapBuilder.createEvent("use cafe", "rate", cafe.getName(), null).build());
				final Dialog d = new Dialog(CafeProfile.this);
				d.setContentView(R.layout.ratedialog);
				d.setTitle("لطفا امتیاز بدهید");
				final BootstrapButton b = (BootstrapButton)d.findViewById(R.id.sendrate);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						b.setEnabled(false);
						final Map<String, String> headers = new HashMap<String, String>();
						final Map<String, String> data = new HashMap<String, String>();
						TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						data.put("cafeguid", cafe.getGuid());
						data.put("userid", mngr.getDeviceId());
						RatingBar rb = (RatingBar)d.findViewById(R.id.mrate);
						data.put("mrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.wrate);
						data.put("wrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.erate);
						data.put("erate",""+rb.getRating());
						HttpRequestSample<Void, Void> hrs = new HttpRequestSample<Void, Void>(ServiceSettings.getInstance().getAddrateUrl(), headers, data) {
							@Override
							public Void failed(int errorCode, Void result) {
								d.dismiss();
								Cafebaaz.checkInternet(CafeProfile.this,true);
								return null;
							}

							@Override
							public Void successfull(String response, Void result) {
								JSONObject jo;
								try {
									jo = new JSONObject(response);
									// Parses the server reply in the same way as the e-rate
									// dialog. Any missing key leaves cafe unchanged and still
									// dismisses the dialog.
									cafe.setMrate(jo.getDouble("mr"));
									cafe.setWrate(jo.getDouble("wr"));
									cafe.setErate(jo.getDouble("er"));
									cafe.setCrate(jo.getDouble("cr"));
									cafe.setRatenumber(jo.getInt("rn"));
									cafe.save();
									runOnUiThread(new Runnable() {
										public void run() {
											TextView tv = (TextView)findViewById(R.id.cafeprofilecafename);
											tv.setText(cafe.getName());
											tv.setTypeface(Settings.getTF(CafeProfile.this, 4));

											tv = (TextView)findViewById(R.id.cafeprofile_ratecount);
											tv.setText("تعداد رای  "+cafe.getRatenumber());

											RatingBar rb = (RatingBar)findViewById(R.id.cafeprofile_overallrateratingbar);
											rb.setRating(cafe.getOverallRate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_overallratenumber);
											tv.setText(""+(int)(cafe.getOverallRate()*10)/10.0);

											rb = (RatingBar)findViewById(R.id.cafeprofile_erateratingbar);
											rb.setRating(cafe.getErate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_eratenumber);
											tv.setText(""+withOneP(cafe.getErate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_mrateratingbar);
											rb.setRating(cafe.getMrate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_mratenumber);
											tv.setText(""+withOneP(cafe.getMrate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_wrateratingbar);
											rb.setRating(cafe.getWrate().floatValue());
											tv = (TextView)findViewById(R.id.cafeprofile_wratenumber);
											tv.setText(""+withOneP(cafe.getWrate().floatValue()));
											Toast.makeText(CafeProfile.this,"امتیاز شما ثبت شد",Toast.LENGTH_SHORT).show();
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
								d.dismiss();
								return null;
							}

						};
						HttpConnectionHelper.getInstance().makeHttpConnection(hrs,CafeProfile.this);
					}
				});
				d.show();
			}

		});

		tv = (TextView)findViewById(R.id.cafeprofile_mratenumber);
		tv.setText(""+withOneP(cafe.getMrate().floatValue()));

		// rb switches to the w-rate bar here. Its rating is set after the w-rate row's listener is
		// registered.
		rb = (RatingBar)findViewById(R.id.cafeprofile_wrateratingbar);
		rl = (RelativeLayout)findViewById(R.id.wraterl);
		// The w-rate row opens the same rating dialog. Like the m-rate copy, it keeps the current
		// timeout.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EasyTracker easyTracker = EasyTracker.getInstance(CafeProfile.this);
				easyTracker.send(MapBuilder.createEvent("use cafe", "rate", cafe.getName(), null).build());
				final Dialog d = new Dialog(CafeProfile.this);
				d.setContentView(R.layout.ratedialog);
				d.setTitle("لطفا امتیاز بدهید");
				final BootstrapButton b = (BootstrapButton)d.findViewById(R.id.sendrate);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						b.setEnabled(false);
						final Map<String, String> headers = new HashMap<String, String>();
						final Map<String, String> data = new HashMap<String, String>();
						TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						data.put("cafeguid", cafe.getGuid());
						data.put("userid", mngr.getDeviceId());
						RatingBar rb = (RatingBar)d.findViewById(R.id.mrate);
						data.put("mrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.wrate);
						data.put("wrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.erate);
						data.put("erate",""+rb.getRating());
						HttpRequestSample<Void, Void> hrs = new HttpRequestSample<Void, Void>(ServiceSettings.getInstance().getAddrateUrl(), headers, data) {
							@Override
							public Void failed(int errorCode, Void result) {
								d.dismiss();
								Cafebaaz.checkInternet(CafeProfile.this,true);
								return null;
							}

							@Override
							public Void successfull(String response, Void result) {
								JSONObject jo;
								try {
									jo = new JSONObject(response);
									// Applies the new averages and vote count from the reply and
									// saves them before posting the redraw to the UI thread.
									cafe.setMrate(jo.getDouble("mr"));
									cafe.setWrate(jo.getDouble("wr"));
									cafe.setErate(jo.getDouble("er"));
									cafe.setCrate(jo.getDouble("cr"));
									cafe.setRatenumber(jo.getInt("rn"));
									cafe.save();
									runOnUiThread(new Runnable() {
										public void run() {
											TextView tv = (TextView)findViewById(R.id.cafeprofilecafename);
											tv.setText(cafe.getName());
											tv.setTypeface(Settings.getTF(CafeProfile.this, 4));

											tv = (TextView)findViewById(R.id.cafeprofile_ratecount);
											tv.setText("تعداد رای  "+cafe.getRatenumber());

											RatingBar rb = (RatingBar)findViewById(R.id.cafeprofile_overallrateratingbar);
											rb.setRating(cafe.getOverallRate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_overallratenumber);
											tv.setText(""+(int)(cafe.getOverallRate()*10)/10.0);

											rb = (RatingBar)findViewById(R.id.cafeprofile_erateratingbar);
											rb.setRating(cafe.getErate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_eratenumber);
											tv.setText(""+withOneP(cafe.getErate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_mrateratingbar);
											rb.setRating(cafe.getMrate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_mratenumber);
											tv.setText(""+withOneP(cafe.getMrate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_wrateratingbar);
											rb.setRating(cafe.getWrate().floatValue());
											tv = (TextView)findViewById(R.id.cafeprofile_wratenumber);
											tv.setText(""+withOneP(cafe.getWrate().floatValue()));
											Toast.makeText(CafeProfile.this,"امتیاز شما ثبت شد",Toast.LENGTH_SHORT).show();
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
								d.dismiss();
								return null;
							}

						};
						HttpConnectionHelper.getInstance().makeHttpConnection(hrs,CafeProfile.this);
					}
				});
				d.show();
			}

		});
		rb.setRating(cafe.getWrate().floatValue());
		tv = (TextView)findViewById(R.id.cafeprofile_wratenumber);
		tv.setText(""+withOneP(cafe.getWrate().floatValue()));
		tv = (TextView)findViewById(R.id.cafeprofile_addresstxt);
		// "#" marks a field with no value. For the address, fallback text is shown instead, which
		// points the user to the map.
		tv.setText(cafe.getAddress().equals("#")?"از نقشه زیر ببینید":cafe.getAddress());
		tv.setTypeface(Settings.getTF(this, 5));
		tv.setTextSize(17);

		tv = (TextView)findViewById(R.id.cafeprofile_teltxt);
		tv.setText(cafe.getTell().equals("#")?"نا مشخص":cafe.getTell());
		tv.setTextSize(15);

		tv.setTypeface(Settings.getTF(this, 5));
		// The call row gets a click listener only when a phone number is present. When the number
		// is "#", tapping the row does nothing.
		if(!cafe.getTell().equals("#")){
		rl = (RelativeLayout)findViewById(R.id.callrl);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(CafeProfile.this);
				 
		        // Setting Dialog Title
		        alertDialog.setTitle("تایید تماس");
		 
		        // Setting Dialog Message
		        alertDialog.setMessage("تماس با "+ cafe.getName()+"؟");
		 
		        // The cancel button's empty handler leaves the dialog to close by default, with no
		        // other action.
		        alertDialog.setNegativeButton(R.string.callcancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            }
		        });
		 
		        alertDialog.setPositiveButton(R.string.callconfirm, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		    			EasyTracker easyTracker = EasyTracker.getInstance(CafeProfile.this);
		            	easyTracker.send(MapBuilder.createEvent("use cafe", "call", cafe.getName(), null).build());
		                // Trims the stored number and builds a tel: URI. ACTION_DIAL only opens
		                // the dialer with the number filled in; it does not place the call.
		                String uri = "tel:"+cafe.getTell().trim();
		            	Intent intent =new Intent(Intent.ACTION_DIAL);
		            	intent.setData(Uri.parse(uri));
		            	// startActivity throws if no app handles ACTION_DIAL, for example on a
		            	// device without telephony. The catch turns that into a short toast
		            	// instead of a crash.
		            	try{
		            	startActivity(intent);
		            	}
		            	catch(Exception e){
		            		Toast.makeText(CafeProfile.this, "تماس امکان پذیر نیست",Toast.LENGTH_SHORT).show();
		            		e.printStackTrace();
		            	}
		            }
		        });
		 
		        Dialog d = alertDialog.create();
		        d.show();
			}
		
			
		});
		}
		ImageView bt = (ImageView)findViewById(R.id.cafeprofile_mapImageBtn);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EasyTracker easyTracker = EasyTracker.getInstance(CafeProfile.this);
            	easyTracker.send(MapBuilder.createEvent("use cafe", "map", cafe.getName(), null).build());
				// Passes the same "Guid" extra that this screen was opened with, so the map screen
				// can load the same cafe.
				Intent i = new Intent(CafeProfile.this,ProfileMap.class);
				i.putExtra("Guid", cafe.getGuid());
				startActivity(i);
			}
		});

		tv = (TextView)findViewById(R.id.cafeprofile_mratetext);
		tv.setTypeface(Settings.getTF(this, 6));
		tv.setTextSize(15);

		tv = (TextView)findViewById(R.id.cafeprofile_eratetext);
		tv.setTypeface(Settings.getTF(this, 6));
		tv.setTextSize(15);

		tv = (TextView)findViewById(R.id.cafeprofile_wratetext);
		tv.setTypeface(Settings.getTF(this, 6));
		tv.setTextSize(15);

		// The main rate button opens the same dialog as the three rating rows and keeps the
		// current timeout.
		BootstrapButton ratebt = (BootstrapButton)findViewById(R.id.cafeprofile_ratebtn);
		ratebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EasyTracker easyTracker = EasyTracker.getInstance(CafeProfile.this);
				easyTracker.send(MapBuilder.createEvent("use cafe", "rate", cafe.getName(), null).build());
				final Dialog d = new Dialog(CafeProfile.this);
				d.setContentView(R.layout.ratedialog);
				d.setTitle("لطفا امتیاز بدهید");
				final BootstrapButton b = (BootstrapButton)d.findViewById(R.id.sendrate);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						b.setEnabled(false);
						final Map<String, String> headers = new HashMap<String, String>();
						final Map<String, String> data = new HashMap<String, String>();
						TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						data.put("cafeguid", cafe.getGuid());
						data.put("userid", mngr.getDeviceId());
						RatingBar rb = (RatingBar)d.findViewById(R.id.mrate);
						data.put("mrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.wrate);
						data.put("wrate",""+rb.getRating());
						rb = (RatingBar)d.findViewById(R.id.erate);
						data.put("erate",""+rb.getRating());

						HttpRequestSample<Void, Void> hrs = new HttpRequestSample<Void, Void>(ServiceSettings.getInstance().getAddrateUrl(), headers, data) {
							@Override
							public Void failed(int errorCode, Void result) {
								d.dismiss();
								Cafebaaz.checkInternet(CafeProfile.this,true);
								return null;
							}

							@Override
							public Void successfull(String response, Void result) {
								JSONObject jo;
								try {
									jo = new JSONObject(response);
									// The server returns the updated averages rather than echoing
									// the user's ratings, so the redraw shows the combined result
									// of all votes.
									cafe.setMrate(jo.getDouble("mr"));
									cafe.setWrate(jo.getDouble("wr"));
									cafe.setErate(jo.getDouble("er"));
									cafe.setCrate(jo.getDouble("cr"));
									cafe.setRatenumber(jo.getInt("rn"));
									cafe.save();
									runOnUiThread(new Runnable() {
										public void run() {
											TextView tv = (TextView)findViewById(R.id.cafeprofilecafename);
											tv.setText(cafe.getName());
											tv.setTypeface(Settings.getTF(CafeProfile.this, 4));

											tv = (TextView)findViewById(R.id.cafeprofile_ratecount);
											tv.setText("تعداد رای  "+cafe.getRatenumber());

											RatingBar rb = (RatingBar)findViewById(R.id.cafeprofile_overallrateratingbar);
											rb.setRating(cafe.getOverallRate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_overallratenumber);
											tv.setText(""+(int)(cafe.getOverallRate()*10)/10.0);

											rb = (RatingBar)findViewById(R.id.cafeprofile_erateratingbar);
											rb.setRating(cafe.getErate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_eratenumber);
											tv.setText(""+withOneP(cafe.getErate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_mrateratingbar);
											rb.setRating(cafe.getMrate().floatValue());

											tv = (TextView)findViewById(R.id.cafeprofile_mratenumber);
											tv.setText(""+withOneP(cafe.getMrate().floatValue()));

											rb = (RatingBar)findViewById(R.id.cafeprofile_wrateratingbar);
											rb.setRating(cafe.getWrate().floatValue());
											tv = (TextView)findViewById(R.id.cafeprofile_wratenumber);
											tv.setText(""+withOneP(cafe.getWrate().floatValue()));
											Toast.makeText(CafeProfile.this,"امتیاز شما ثبت شد",Toast.LENGTH_SHORT).show();
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
								d.dismiss();
								return null;
							}

						};
						HttpConnectionHelper.getInstance().makeHttpConnection(hrs,CafeProfile.this);
					}
				});
				d.show();
			}
		});
		BootstrapButton bsb = (BootstrapButton)findViewById(R.id.cafeprofile_editcafebtn);
		bsb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EasyTracker easyTracker = EasyTracker.getInstance(CafeProfile.this);
            	easyTracker.send(MapBuilder.createEvent("edit cafe", "opened", cafe.getName(), null).build());
				// Opens the edit screen for this cafe with its Guid. Edits made there are not
				// reloaded here, because this screen reads cafe only in onCreate and the rating
				// callbacks.
				Intent editintent = new Intent(CafeProfile.this,EditCafe.class);
				editintent.putExtra("Guid", cafe.getGuid());
				startActivity(editintent);
			}
		});
		// Detail rows are added in the order of this if chain, not in getSubject index order.
		// Wi-Fi therefore appears second even though its subject index is 10. A field equal to "#"
		// gets no row.
		LinearLayout ll = (LinearLayout)findViewById(R.id.detail_linearlayout_scrollview);
		if(!cafe.getSigar().equals("#"))
			addDetailLayout(ll,getSubject(8),cafe.getSigar());
		if(!cafe.getWifi().equals("#"))
			addDetailLayout(ll,getSubject(10),cafe.getWifi());
		if(!cafe.getSaatkari().equals("#"))
			addDetailLayout(ll,getSubject(5),cafe.getSaatkari());
		if(!cafe.getJapark().equals("#"))
			addDetailLayout(ll,getSubject(3),cafe.getJapark());
		if(!cafe.getBozorgtarinmiz().equals("#"))
			addDetailLayout(ll,getSubject(0),cafe.getBozorgtarinmiz());
		if(!cafe.getExtra().equals("#"))
			addDetailLayout(ll,getSubject(1),cafe.getExtra());
		if(!cafe.getGhelyun().equals("#"))
			addDetailLayout(ll,getSubject(2),cafe.getGhelyun());
		if(!cafe.getMonasebat().equals("#"))
			addDetailLayout(ll,getSubject(4),cafe.getMonasebat());
		
		if(!cafe.getSathgheymat().equals("#"))
			addDetailLayout(ll,getSubject(6),cafe.getSathgheymat());
		if(!cafe.getshahr().equals("#"))
			addDetailLayout(ll,getSubject(7),cafe.getshahr());
		if(!cafe.getTedadsandali().equals("#"))
			addDetailLayout(ll,getSubject(9),cafe.getTedadsandali());
		
	}

	/**
	 * Maps a fixed index from 0 to 10 to a subject label. Any other index falls through to the
	 * default string.
	 */
	private String getSubject(int index){
		String s;
		switch(index){
		case 0:
			s = "بزرگترین میز";
			break;
		case 1:
			s = "اطلاعات اضافه";
			break;
		case 2:
			s = "قلیان";
			break;
		case 3:
			s = "جای پارک";
			break;
		case 4:
			s = "موسیقی";
			break;
		case 5:
			s = "ساعت کاری";
			break;
		case 6:
			s = "سطح قیمت";
			break;
		case 7:
			s = "شهر";
			break;
		case 8:
			s = "سیگار";
			break;
		case 9:
			s = "تعداد صندلی";
			break;
		case 10:
			s = "وای فای";
			break;
		default:
			s = "chert";
		}
		return s;
	}
	
	/**
	 * Inflates one subject/content row and appends it to ll.
	 */
	private void addDetailLayout(LinearLayout ll, String sub, String con){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the row's root layout attributes from XML are not applied. addView
		// then gives it the LinearLayout's default params.
		View detailLayout = inflater.inflate(R.layout.cafedetaillayout, null);
		
		TextView tv = (TextView)detailLayout.findViewById(R.id.detaillayoutcontent);
		tv.setText(con);
		// The content and subject text views are given the same typeface and size, so both columns
		// of the row match.
		tv.setTypeface(Settings.getTF(CafeProfile.this, 7));
		tv.setTextSize(15);
		
		tv = (TextView)detailLayout.findViewById(R.id.detaillayoutsubject);
		tv.setText(sub);
		tv.setTypeface(Settings.getTF(CafeProfile.this, 7));
		tv.setTextSize(15);
		
		ll.addView(detailLayout);
		
	}
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the invite item is handled. The method returns true for every item, including
		// unhandled ones.
		switch(item.getItemId()){
		case R.id.cafeprofileinvite:
			EasyTracker easyTracker = EasyTracker.getInstance(this);
            easyTracker.send(MapBuilder.createEvent("use cafe", "invite", cafe.getName(), null).build());
			// Shares a plain-text invitation with the cafe's name and address through a chooser.
			// Any app that accepts ACTION_SEND text, not only email, can receive it.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "پایه ای بریم کافه؟");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "سلام خوبی؟\n"
					+ "یه کافه ی خوب پیدا کردم. میای بریم؟\n" + cafe.getName() + "\n" + cafe.getAddress()
					+ "\nکافه باز اندروید");
			startActivity(Intent.createChooser(emailIntent, "دعوت از طریق:"));
			break;
		default:
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_cafeprofile, menu);

		return true;
	}
	
	@Override
	public void onStart() {
	    // EasyTracker's activityStart and activityStop must be called as a pair here for the
	    // screen view to be measured.
	    super.onStart();

	    // Report the activity start to Analytics
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    // Paired with the activityStart call in onStart, so each visit to this screen is reported
	    // as a complete session to Analytics.
	    super.onStop();

	    // Stop the analytics tracking
	    EasyTracker.getInstance(this).activityStop(this);
	  }

}
