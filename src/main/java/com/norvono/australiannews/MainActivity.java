/*
 * Hosts a set of news sites in one WebView, chosen from a side navigation menu whose visible
 * entries come from a saved preference set. A menu click sets the static strUri and calls
 * openSite, which sets forceLoad and hands over to LoadMyWebView; that method loads strUri only
 * when it differs from strPrevUri or a load is forced. Static fields (wv, strUri, strPrevUri,
 * showmenu, forceLoad, urlsharedsocial) hold this state across activity instances. Page starts may
 * show an interstitial ad, and closing it requests the next ad and reruns the load check. The
 * action bar shows load progress and offers share, settings and open-in-browser for the last fully
 * loaded page.
 */
package com.norvono.australiannews;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.sidenavigation.ISideNavigationCallback;
import com.devspark.sidenavigation.SideNavigationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Set;

/**
 * Acts as the click callback of the side navigation view, so onSideNavigationItemClick receives
 * the id of each picked menu entry.
 */
public class MainActivity extends SherlockActivity implements
		ISideNavigationCallback {
	
	/**
	 * The three extra keys are read in onCreate to set the title, the icon and which side the menu
	 * slides from.
	 */
	public static final String EXTRA_TITLE = "com.norvono.australiannews.extra.MTGOBJECT";
	public static final String EXTRA_RESOURCE_ID = "com.norvono.australiannews.extra.RESOURCE_ID";
	public static final String EXTRA_MODE = "com.norvono.australiannews.extra.MODE";
	private SideNavigationView sideNavigationView;
	private ImageView icon;
	/**
	 * Static so that LoadMyWebView() and the option handlers reach the same view. onCreate always
	 * assigns it again through LoadMyWebView(Bundle).
	 */
	public static WebView wv = null;
	/**
	 * Address to load next. strPrevUri is the address last passed to loadUrl, and the pair decides
	 * whether LoadMyWebView loads again.
	 */
	public static String strUri = "";
	public static String strPrevUri = "";
	/**
	 * Static, so the menu opens by itself only once per process, on the first onCreate or
	 * onResume. Activity recreation does not open it again.
	 */
	public static Boolean showmenu=true;	
	/**
	 * One-shot flag set by openSite. Each load branch clears it right after use, so the same site
	 * can be reloaded without reloading it on every resume.
	 */
	public static Boolean forceLoad=false;
	/**
	 * Read only in openSite. While true, every menu pick loads AlertURL in place of the chosen
	 * site.
	 */
	public static Boolean ShowAlert=false;
	public static String AlertURL="http://news-alerts.example/australiannews4.html";
	
	public static String strTitle;
	/**
	 * URL of the last page that reached 100% progress. Share and Open in Browser use it, and it
	 * stays null until some page finishes.
	 */
	public static String urlsharedsocial;
	InterstitialAd mInterstitialAd;
	/**
	 * Counts distinct page starts for ad throttling. PrevURL begins as a value no real URL
	 * matches, so the first page counts.
	 */
	int count=0;
	String PrevURL="  ";
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Menu items are rebuilt on every resume so that the list follows the current preference
		// set, including a change saved while this activity was in the background.
		sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
		sideNavigationView.setMenuItems(R.menu.side_navigation_menu,GetMenuPrefSetting());
		sideNavigationView.setMenuClickCallback(this);
		
		if(showmenu)
			sideNavigationView.showMenu();		
		showmenu=false;
		
	}

	/**
	 * Returns the enabled site entries stored under the preference key, or null when that key was
	 * never saved. The array order is whatever order the Set iterates in.
	 */
	private String[] GetMenuPrefSetting()
	{
		final String NEWSARRAY_KEY = "aus_newssite_list_1";

		 Set<String> EnableSet = PreferenceManager.getDefaultSharedPreferences(this).getStringSet(NEWSARRAY_KEY, null);       
         if(EnableSet!=null)
         {
        	return EnableSet.toArray(new String[EnableSet.size()]); 
         }
	            		
		return null;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.activity_main);			
		
		icon = (ImageView) findViewById(android.R.id.icon);

		sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
		sideNavigationView.setMenuItems(R.menu.side_navigation_menu,GetMenuPrefSetting());	
		sideNavigationView.setMenuClickCallback(this);

		if(showmenu)
			sideNavigationView.showMenu();
		showmenu=false;
		
		// Called with the saved state so that the WebView history survives rotation and other
		// recreations.
		LoadMyWebView(savedInstanceState);
		
		if (getIntent().hasExtra(EXTRA_TITLE)) {
			String title = getIntent().getStringExtra(EXTRA_TITLE);
			// Missing extras default to 0. A mode of 0 selects the left menu and any other value
			// selects the right.
			int resource = getIntent().getIntExtra(EXTRA_RESOURCE_ID, 0);

			setTitle(title);
			icon.setImageResource(resource);

			int mode = getIntent().getIntExtra(EXTRA_MODE, 0);

			sideNavigationView.setMode(mode == 0 ? SideNavigationView.Mode.LEFT : SideNavigationView.Mode.RIGHT);
		}
		// Makes the home button appear, and onOptionsItemSelected uses it to toggle the side menu.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Create the interstitial
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    // Create ad listener
	    mInterstitialAd.setAdListener(new AdListener() {
	            // After an ad closes, the next ad starts loading so it can be ready for a later
	            // page. The load check then runs again for any site picked while the ad was
	            // showing.
	            @Override
	            public void onAdClosed() {
	                    requestNewInterstitial();
	                    LoadMyWebView();
	            }
	    });
	    // Begin loading your interstitial
	     requestNewInterstitial();
	     new RequestTask().execute(AlertURL);
	}
	
	private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * The caller must set strUri first. ShowAlert can replace it, and forceLoad makes the page
	 * load even when the same site is picked twice. strTitle feeds the progress titles in the
	 * chrome client.
	 */
	private void openSite(String title, int resId) {
		
		if(ShowAlert == true){ // Alert Msg
			strUri = AlertURL;			
		}
		
		forceLoad=true;
		sideNavigationView.hideMenu();
		strTitle=title;
		LoadMyWebView();
	}
	
	private void LoadMyWebView(Bundle savedInstanceState) {
		
		wv = (WebView) findViewById(R.id.webView1);
		wv.requestFocus();
		strPrevUri = ""; // a new WebView has loaded nothing yet, so a site picked before loads again
		
		WebSettings webSettings = wv.getSettings();
		   
	    // Zoom controls plus wide viewport and overview mode let a desktop-width page open scaled
	    // to fit the screen while still allowing pinch zoom.
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setDomStorageEnabled(true);
	    webSettings.setDatabaseEnabled(true); 
	    webSettings.setDatabaseEnabled(false);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true);
		
		wv.setWebViewClient(new MyWebViewClient());
		
		if (strPrevUri != strUri || forceLoad== true ) {
			strPrevUri = strUri;
			forceLoad=false;
			wv.loadUrl(strUri);	
		}	
		
		// Runs after the loadUrl above, so on recreation the saved history and page replace the
		// fresh load.
		if(savedInstanceState != null){
			wv.restoreState(savedInstanceState);
		}
		
		// Download Attach feature
	    wv.setDownloadListener(new DownloadListener() {
	            @Override
	            public void onDownloadStart(String url, String userAgent,
	                            String contentDisposition, String mimetype,
	                            long contentLength) {
	                    Intent i = new Intent(Intent.ACTION_VIEW);
	                    i.setData(Uri.parse(url));
	                    startActivity(i);
	            }
	    });
	    
		wv.setWebChromeClient(new WebChromeClient() {
			
			// Shows page alerts as a native non-cancelable dialog. OK is then the only way to call
			// result.confirm, which lets the page script continue, and returning true tells the
			// WebView the alert was handled.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(MainActivity.this)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
				return true;
				
			}
			
			@Override
			public void onProgressChanged(WebView view, int progress) {

				
				if(strTitle != null )
				{
					getSupportActionBar().setTitle(strTitle+" "+ progress + "%");
				}				
				
				// The Activity progress scale runs from 0 to 10000, so a WebView progress of 0 to
				// 100 is scaled by 100. For example, 45% becomes 4500.
				setProgress(progress * 100);
				
				// Very early progress of 0 to 2% overwrites the percent title just set with a
				// loading label.
				if(progress <= 2)
				{
					getSupportActionBar().setTitle(strTitle+" Loading...");
				} else if(progress == 100) {
					if(strTitle!=null)
					getSupportActionBar().setTitle(strTitle);
					
					if(wv!=null)		        	
			        	if(wv.getUrl()!=null)
			        	{
			        		urlsharedsocial=wv.getUrl();
			        	}
					
				}
				
			}
		});
	
	}
	
	/**
	 * Builds and configures the WebView when none exists yet. Otherwise it applies the same load
	 * check as the full setup without rebuilding the clients and settings.
	 */
	private void LoadMyWebView(){
		// If wv is null then re-create it
		if (wv == null) {
			LoadMyWebView(null);
		} else {
			wv.requestFocus();
			if (strPrevUri != strUri || forceLoad== true ) {
				strPrevUri = strUri;
				forceLoad=false;
				wv.loadUrl(strUri);
			}	
		}
	    
	}
	
	/**
	 * Returning false lets the WebView load a URL itself. Only the market scheme is taken over.
	 */
	private class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	         boolean handled = false;
	         if (Uri.parse(url).getScheme().equals("market")) {
	             try {
	                 Intent intent = new Intent(Intent.ACTION_VIEW);
	                 intent.setData(Uri.parse(url));
	                 view.getContext().startActivity(intent);
	                 handled = true;
	             }
	             catch (ActivityNotFoundException e) {
	                 // When no app handles the market link, the same host and query are opened on
	                 // the web store page inside the WebView instead.
	                 Uri uri = Uri.parse(url);
	                 view.loadUrl("http://play.google.com/store/apps/"
	                           + uri.getHost() + "?" + uri.getQuery());
	                 handled = true;
	             }
	         }
	         return handled;
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) 
	    {
	    	// Redirects and reloads of the same URL are ignored, so each distinct address counts
	    	// once.
	    	if(!PrevURL.equals(url))
        	{
	    		PrevURL = url;
	    		
	    		// nextInt(8) gives 0 to 7, so an eligible page has a 1 in 8 chance of an ad,
	    		// provided one is loaded.
	    		int randomNum= new Random().nextInt(8);
	    		
	    		// Counts 4 to 15 are a quiet window. After a show, count is set to 3 and then
	    		// incremented to 4, so the next 12 distinct pages skip ads and the count reaches
	    		// 16 before ads are possible again. At start, count runs 0 to 3, so only the first
	    		// four pages can show an ad before the same 12-page pause.
	    		if(count>=4 && count <=15)
	    		{
	    		}
	    		else
	    		{
	    			if(mInterstitialAd.isLoaded())
	    			{
	    				if(randomNum==3)
	    				{
	    					count=3; // pause ads for the following pages
	    					mInterstitialAd.show();
	    				}
	    			}
	    		}
	    		count++;
        	}    	
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first walks the WebView history, then asks before finishing. Returning true
	    // consumes the key either way. While the side menu is open, onBackPressed closes it.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getAction() == KeyEvent.ACTION_DOWN && !sideNavigationView.isShown()) {
	    	if(wv.canGoBack())
	    	{
	    		wv.goBack();	    		
	    	}
	    	else
	    	{
	    			
	    		new AlertDialog.Builder(this)
				.setTitle("Australia News")
				.setMessage("Exit Application ?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setNegativeButton(android.R.string.no, null).show();
	    	}
	        // The key is consumed even when the user declines the exit dialog, so the activity
	        // stays open.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the share, settings and open-in-browser actions that onOptionsItemSelected
		// handles.
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true after the switch. Unknown ids go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			sideNavigationView.toggleMenu();
			break;
		case R.id.setting:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.share:
			if(urlsharedsocial==null) break; // nothing to share before a page finished
			item.setChecked(true);
		    Intent i = new Intent(Intent.ACTION_SEND);
		    i.setType("text/plain");
		    i.putExtra(Intent.EXTRA_SUBJECT,"Sharing URL");
		    i.putExtra(Intent.EXTRA_TEXT,urlsharedsocial);
		    startActivity(Intent.createChooser(i,"Share URL"));
			break;
		case R.id.OpenBrower:
			item.setChecked(true);
			// open page in browser
			if(urlsharedsocial!=null)
			{
				if(!urlsharedsocial.startsWith("http://") && !urlsharedsocial.startsWith("https://"))
					urlsharedsocial = "http://" + urlsharedsocial;
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlsharedsocial));
				startActivity(browserIntent);
			}
			break;
		
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onSideNavigationItemClick(int itemId) {
		// Each case sets strUri before calling openSite, which reads it. The drawable argument is
		// the same in every case. An unknown id does nothing.
		switch (itemId) {
		case R.id.side_navigation_menu_item1:
			strUri="http://news.ninemsn.com.au";
			openSite(getString(R.string.title1), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item2:
			strUri="http://www.abc.net.au";
			openSite(getString(R.string.title2), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item3:
			strUri="http://www.adelaidenow.com.au";
			openSite(getString(R.string.title3), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item4:
			strUri="http://www.afr.com";
			openSite(getString(R.string.title4), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item5:
			strUri="http://www.brisbanetimes.com.au";
			openSite(getString(R.string.title5), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item6:
			strUri="http://www.businessreviewaustralia.com";
			openSite(getString(R.string.title6), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item7:
			strUri="http://www.brw.com.au";
			openSite(getString(R.string.title7), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item8:
			strUri="http://www.businessspectator.com.au";
			openSite(getString(R.string.title8), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item9:
			strUri="http://www.canberratimes.com.au";
			openSite(getString(R.string.title9), R.drawable.logo_feed);
			break;

		// Items 31 to 33 sit out of numeric order, and the order has no effect on which case runs.
		case R.id.side_navigation_menu_item32:
			strUri="http://www.goal.com";
			openSite(getString(R.string.title32), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item10:
			strUri="http://www.goldcoastbulletin.com.au";
			openSite(getString(R.string.title10), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item11:
			strUri="http://news.google.com.au";
			openSite(getString(R.string.title11), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item12:
			strUri="http://www.heraldsun.com.au";
			openSite(getString(R.string.title12), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item31:
			strUri="http://www.ibtimes.com.au/";
			openSite(getString(R.string.title31), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item13:
			strUri="http://www.theherald.com.au";
			openSite(getString(R.string.title13), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item14:
			strUri="http://www.newsnow.co.uk/h/World+News/South+Pacific/Australia";
			openSite(getString(R.string.title14), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item15:
			strUri="http://www.ntnews.com.au";
			openSite(getString(R.string.title15), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item16:
			strUri="http://www.skynews.com.au";
			openSite(getString(R.string.title16), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item33:
			strUri="http://www.skysports.com/";
			openSite(getString(R.string.title33), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item17:
			strUri="http://www.smh.com.au";
			openSite(getString(R.string.title17), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item18:
			strUri="http://www.theadvocate.com.au";
			openSite(getString(R.string.title18), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item19:
			strUri="http://www.theage.com.au";
			openSite(getString(R.string.title19), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item20:
			strUri="http://www.theaustralian.com.au";
			openSite(getString(R.string.title20), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item21:
			strUri="http://www.chinese.net.au";
			openSite(getString(R.string.title21), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item22:
			strUri="http://www.bordermail.com.au";
			openSite(getString(R.string.title22), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item23:
			strUri="http://www.couriermail.com.au";
			openSite(getString(R.string.title23), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item24:
			strUri="http://www.dailytelegraph.com.au";
			openSite(getString(R.string.title24), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item25:
			strUri="http://www.themercury.com.au";
			openSite(getString(R.string.title25), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item26:
			strUri="https://au.news.yahoo.com/thewest";
			openSite(getString(R.string.title26), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item27:
			strUri="http://www.topix.com/world/australia";
			openSite(getString(R.string.title27), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item28:
			strUri="http://www.townsvillebulletin.com.au";
			openSite(getString(R.string.title28), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item29:
			strUri="http://www.businessnews.com.au";
			openSite(getString(R.string.title29), R.drawable.logo_feed);
			break;
		case R.id.side_navigation_menu_item30:
			strUri="https://au.news.yahoo.com";
			openSite(getString(R.string.title30), R.drawable.logo_feed);
			break;
		default:
			break;

		}

	}


	/**
	 * An open menu is closed first, so Back never leaves the activity while the menu is shown.
	 * Otherwise the normal Back handling runs.
	 */
	@Override
	public void onBackPressed() {

		if (sideNavigationView.isShown()) {
			sideNavigationView.hideMenu();
		} else {
			super.onBackPressed();
		}
	}
}
