/*
 * Shows an about screen. The toolbar gets a title, subtitle, white text and a back arrow that
 * plays a zoom animation and goes back. The installed version name fills a text view, and tapping
 * the web text opens the site named by a string resource in a browser.
 */
package com.lorverio.tarjetas.reportar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class AcercaDe extends Activity{
	private Toolbar mToolbar;
	private TextView txtVersion;
	private TextView txtSitioWeb;
	private String versionCode;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acerca_de);




		initToolbar();
		txtVersion = findViewById(R.id.acercade_codigoversion);
		txtSitioWeb = findViewById(R.id.acercade_urlsitioweb);


		try {
			// Flag 0 requests no extra package details; only the version name of this app's own
			// package is read. If the lookup fails, the trace is printed and the text keeps its
			// layout value.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			txtVersion.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		txtSitioWeb.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getResources().getString(R.string.web)+"/"));
	            startActivity(i);	
			}

		});

	}

    @SuppressLint("NewApi")
  	private void initToolbar(){

  		mToolbar = findViewById(R.id.miToolbar);

  		// Any exception while styling the toolbar is caught and printed, so the screen still
  		// opens.
  		try{
  		mToolbar.setTitle(getString(R.string.acercade));
  		mToolbar.setSubtitle(R.string.app_surname);
  		mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
  		mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
  		mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);

  		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// The zoom transition is set before onBackPressed so that it applies to leaving
  				// this screen.
  				overridePendingTransition(R.anim.zoom_back_in,R.anim.zoom_back_out);
  				onBackPressed();
  			}
  		});

  		}catch (Exception e) {
  			e.printStackTrace();
  		}
  	}








}
