package com.minobex.babypopfree;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.minobex.babypop.library.BabyPopActivity;
import com.minobex.babypop.library.PrefsActivity;

/**
 * Subactivity for baby pop preferences implementation.
 */
public class SubPrefsActivity extends PrefsActivity
  implements MobclixFullScreenAdViewListener {
	
	  private final static String TAG = BabyPopActivity.class.getSimpleName();
	  private MobclixFullScreenAdView mFullScreenAd;
	  private boolean mFullScreenAdLoaded = false;
	  private AdView adView;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
 
	  adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
      // The banner goes in at index 0 so it sits above the other children of mainLayout. The
      // lookup only works once super.onCreate has set a content view that holds mainLayout.
      LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
      layout.addView(adView,0);
      AdRequest adRequest = new AdRequest();
      // Requests from the emulator get test ads.
      adRequest.addTestDevice(AdRequest.TEST_EMULATOR);        
      adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
      adView.loadAd(adRequest);
  
      Log.d(TAG, "Loaded google ad.");
}

/** Resume, refresh ad... */
  @Override
  protected void onResume()
  {
    super.onResume();
    
    // Show the full screen ad if one has finished loading
    if( mFullScreenAd != null && mFullScreenAdLoaded ) 
    {
      mFullScreenAd.displayRequestedAd();
    }
    
    // The ad is built on the first resume only, because mFullScreenAd stays set after that.
    if( mFullScreenAd == null)
    {
      createAdView();
    }
  }
  
  /** Cleanup, destroy the banner ad */
  @Override
  protected void onDestroy()
  { 
	// The banner is destroyed before super.onDestroy.
	if (adView != null) {
	  adView.destroy();
	}
    super.onDestroy();
  }

  /** Creates the full screen ad and requests it */
  private void createAdView()
  {
    Log.d(TAG, "create ad view");
    mFullScreenAd = new MobclixFullScreenAdView(this);

    // If the ad view was created, register the listener and request an ad
    if (mFullScreenAd != null) 
    {
      Log.d(TAG, "Create listeners");
      mFullScreenAd.addMobclixAdViewListener( this );
      mFullScreenAd.requestAd();
      // This holds back display in onResume until onFinishLoad reports the requested ad.
      mFullScreenAdLoaded = false;
      
    }
  }
  
  @Override
public String keywords() {    
        //Return a string of search keywords to help the ad network give you better targeted ads.
        //They should be comma seperated, but otherwise can take the format of what would be entered into the search bar on a search engine.
		return "baby,toddler,children,flower,child,kid";
    }
    @Override
public String query() {    
        return null;
    }

	@Override
	public void onDismissAd(MobclixFullScreenAdView view) {
		
	}

	@Override
	public void onFailedLoad(MobclixFullScreenAdView view, int errorCode) {
		
	}

	@Override
	public void onFinishLoad(MobclixFullScreenAdView view) {
		// AD loaded!
		mFullScreenAdLoaded  = true;
	}

	@Override
	public void onPresentAd(MobclixFullScreenAdView view) {
		
	}
}
