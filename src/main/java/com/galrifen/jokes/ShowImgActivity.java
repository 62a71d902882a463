/*
 * Shows a still image in a zoomable ScaleView. It loads bigUrl, or smallUrl when no request URL
 * was passed, through ImageLoader with the shared cache folder. ImageClickListener supplies the
 * URLs and the big image's size, and that size sets the maximum zoom. While loading, the spinner
 * shows and Save is hidden; ImageLoadCallback and ImageHandler each receive this activity. The
 * activity is also the ad listener, and each of its callbacks only logs.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.galrifen.gmyl.util.ImageLoader;
import com.galrifen.gmyl.widget.ScaleView;

public class ShowImgActivity extends Activity  implements AdsMogoListener {
	ScaleView scaleView;
	ProgressBar loadingProgress;
	ProgressBar downloadProgress;
	private Handler handler = new ImageHandler(this);
	private String smallUrl;
	String bigUrl;
	View saveButton;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_img);
		
		// Missing size extras default to 1 by 1, which keeps the zoom at 3.
		int bigImgW=getIntent().getIntExtra("bigImgW", 1);
		int bigImgH=getIntent().getIntExtra("bigImgH", 1);
		float zoom=3;
		// Only tall images get the larger zoom: 800 by 1200 gives 6.5, while 1200 by 800 or 600 by
		// 900 stay at 3, since 900 is not above 900.
		if(bigImgH>bigImgW&&bigImgH>900){
			zoom=6.5f;
		}
		 imageLoader=new  ImageLoader();
		findViewById(R.id.btn_title_back).setOnClickListener(
				new ImageFinishClickListener(this));
		findViewById(R.id.layout_normal_pic).setVisibility(View.VISIBLE);
		smallUrl = getIntent().getStringExtra("smallUrl");
		bigUrl = getIntent().getStringExtra("requrl");
		if(TextUtils.isEmpty(bigUrl)&&!TextUtils.isEmpty(smallUrl)){
			bigUrl=smallUrl;
		}
		saveButton = findViewById(R.id.btn_title_save);
		saveButton.setOnClickListener(new ImageSaveClickListener(this));
		scaleView = (ScaleView) findViewById(R.id.div_main);
		scaleView.update();
		scaleView.reset();
		scaleView.setMaxZoom(zoom);
		loadingProgress = (ProgressBar) findViewById(R.id.pb_gif_rotate);
		downloadProgress = (ProgressBar) findViewById(R.id.pb_imgdownload);

		 // imageLoader was just created, so only an empty bigUrl skips loading. The spinner and
		 // Save then stay as the layout sets them.
		 if (!TextUtils.isEmpty(bigUrl)&&imageLoader!=null) {
			 if (loadingProgress != null) {
				 loadingProgress.setVisibility(View.VISIBLE);
			 }
			 if (saveButton != null) {
				 saveButton.setVisibility(View.GONE);
			 }
			 scaleView.setTag(bigUrl);
			 imageLoader.display(bigUrl, scaleView, downloadProgress,"/GMYL/Cache", this,new ImageLoadCallback(this));
		 }
		AdsMogoLayout adsMogoLayout=(AdsMogoLayout)findViewById(R.id.adsMogoView);
		adsMogoLayout.setAdsMogoListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
    public void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }

	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platform) {
		return null;
	}

	/**
	 * onCloseAd returns false; these callbacks have no other effect.
	 */
	@Override
	public void onClickAd(String adName) {
		Log.d("AdsMOGO SDK", "-=onClickAd=-");
	}

	@Override
	public boolean onCloseAd() {
		Log.d("AdsMOGO SDK", "-=onCloseAd=-");
		return false;
	}

	@Override
	public void onCloseMogoDialog() {
		Log.d("AdsMOGO SDK", "-=onCloseMogoDialog=-");

	}

	@Override
	public void onFailedReceiveAd() {
		Log.d("AdsMOGO SDK", "-=onFailedReceiveAd=-");

	}

	@Override
	public void onRealClickAd() {
		Log.d("AdsMOGO SDK", "-=onRealClickAd=-");
	}

	@Override
	public void onReceiveAd(ViewGroup adView, String adName) {

		Log.d("AdsMOGO SDK", "-=onReceiveAd=-");

	}

	@Override
	public void onRequestAd(String adName) {
		Log.d("AdsMOGO SDK", "-=onRequestAd=-");

	}
}
