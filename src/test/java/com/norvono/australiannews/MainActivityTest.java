/*
 * Robolectric tests that drive MainActivity the way a user would: they build it, pick side-menu
 * rows, press menu and back keys, and fire WebView callbacks through its shadows. Each test then
 * checks the URLs loaded, the action bar title, the intents started and the dialogs raised.
 * MainActivity keeps its WebView (wv) and its page and menu flags in statics, and every test reads
 * and writes them. resetStatics clears them before each test so results don't depend on test
 * order.
 */
package com.norvono.australiannews;

import static com.norvono.australiannews.MainActivity.wv;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.MultiSelectListPreference;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.JsResult;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The activity's statics outlive each test, as they outlive each activity in the app. */
	@Before
	public void resetStatics() {
		MainActivity.showmenu = true;
		MainActivity.ShowAlert = false;
		// RequestTask turns a refused connection into false, so ShowAlert stays false and picked
		// sites open normally.
		MainActivity.AlertURL = "http://127.0.0.1:1/"; // refused at once: no alert
		MainActivity.strUri = MainActivity.strPrevUri = "";
		MainActivity.strTitle = MainActivity.urlsharedsocial = null;
	}

	private static MainActivity start(Intent intent) {
		// setup() runs create, start and resume and builds the views; a null intent means no
		// launch extras.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static boolean menuShown(MainActivity a) {
		return a.findViewById(R.id.side_navigation_view).isShown();
	}

	private static ListView list(MainActivity a) {
		return (ListView) a.findViewById(R.id.side_navigation_listview);
	}

	/**
	 * The list adapter holds MenuItem objects, so a row's title is compared with the string
	 * resources.
	 */
	private static String row(MainActivity a, int position) {
		return ((MenuItem) list(a).getItemAtPosition(position)).getTitle().toString();
	}

	private static void pick(MainActivity a, int position) {
		// A null view and id 0 are enough, because the click listener looks up the row's MenuItem
		// and passes its item id to the callback.
		list(a).performItemClick(null, position, 0);
	}

	private static Intent select(MainActivity a, int id) {
		// A bare ActionMenuItem carries only the id, so the activity can branch on nothing else;
		// the method returns null when no activity was started.
		a.onOptionsItemSelected(new ActionMenuItem(a, 0, id, 0, 0, ""));
		return shadowOf(a).getNextStartedActivity();
	}

	private static String lastUrl() {
		return shadowOf(wv).getLastLoadedUrl();
	}

	private static void progress(int percent) {
		// Acts as if the page reported this percent, the way the WebChromeClient would hear it.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, percent);
	}

	/** Answers the latest dialog with its positive button. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main looper before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsLayoutAndOpensMenuOnFirstCreateOnly() {
		MainActivity a = start(null);
		assertSame(wv, a.findViewById(R.id.webView1));
		assertTrue(a.findViewById(android.R.id.icon) instanceof ImageView);
		assertTrue(menuShown(a));
		assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// A second activity built in the same test doesn't open the menu, because static state
		// left by the first create carries over.
		assertFalse(menuShown(start(null)));
	}

	@Test
	public void pickingSiteHidesMenuAndLoadsItsUrl() {
		MainActivity a = start(null);
		// With no saved setting the full menu is listed; row 9 is title32, so menu order isn't the
		// order of the title numbers.
		assertEquals(33, list(a).getCount());
		assertEquals(a.getString(R.string.title1), row(a, 0));
		assertEquals(a.getString(R.string.title32), row(a, 9));
		pick(a, 9);
		assertFalse(menuShown(a));
		assertEquals("http://www.goal.com", lastUrl());
		progress(100);
		assertEquals(a.getString(R.string.title32), a.getSupportActionBar().getTitle());
		// The new activity replaces the static wv, so lastUrl reads the new WebView.
		start(null); // reopened while the process lives: the new WebView loads the site again
		assertEquals("http://www.goal.com", lastUrl());
	}

	@Test
	public void progressShowsInTitleAndFinishedUrlIsKept() {
		MainActivity a = start(null);
		pick(a, 1);
		// Below 100 the percent is added to the title, e.g. 57 gives "ABC News 57%", but 2 shows
		// "Loading..." instead; the URL to share is only set at 100.
		progress(57);
		assertEquals("ABC News 57%", a.getSupportActionBar().getTitle());
		progress(2);
		assertEquals("ABC News Loading...", a.getSupportActionBar().getTitle());
		assertNull(MainActivity.urlsharedsocial);
		progress(100);
		assertEquals("ABC News", a.getSupportActionBar().getTitle());
		assertEquals("http://www.abc.net.au", MainActivity.urlsharedsocial);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsChooseTheSitesTheMenuLists() {
		// The controller is kept so pause and resume can be driven, since the saved site set is
		// read on resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		Intent intent = select(a, R.id.setting);
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		MultiSelectListPreference sites = (MultiSelectListPreference) settings.findPreference("aus_newssite_list_1");
		assertEquals(33, sites.getEntries().length);
		// Values are set as title33 then title2, but the rows come back in menu-resource order,
		// because setMenuItems keeps only the menu's own items whose titles are in the set.
		sites.setValues(new HashSet<String>(Arrays.asList(a.getString(R.string.title33), a.getString(R.string.title2))));
		controller.pause().resume();
		assertEquals(2, list(a).getCount());
		assertEquals(a.getString(R.string.title2), row(a, 0));
		assertEquals(a.getString(R.string.title33), row(a, 1));
	}

	@Test
	public void shareSendsTheFinishedUrl() {
		MainActivity a = start(null);
		pick(a, 1);
		progress(100);
		// Share starts a chooser, and EXTRA_INTENT pulls out the ACTION_SEND intent inside it.
		Intent send = select(a, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://www.abc.net.au", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openInBrowserAddsMissingSchemeAndWaitsForAPage() {
		MainActivity a = start(null);
		// Before any page finishes, urlsharedsocial is null and nothing is started.
		assertNull(select(a, R.id.OpenBrower));
		MainActivity.urlsharedsocial = "www.abc.net.au";
		Intent view = select(a, R.id.OpenBrower);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.abc.net.au"), view.getData());
		// A URL that already has a scheme is passed on unchanged.
		MainActivity.urlsharedsocial = "https://au.news.yahoo.com";
		assertEquals(Uri.parse("https://au.news.yahoo.com"), select(a, R.id.OpenBrower).getData());
	}

	@Test
	public void homeTogglesMenuAndTapBesideItHidesIt() {
		MainActivity a = start(null);
		select(a, android.R.id.home);
		assertFalse(menuShown(a));
		select(a, android.R.id.home);
		assertTrue(menuShown(a));
		a.findViewById(R.id.side_navigation_outside_view).performClick();
		assertFalse(menuShown(a));
	}

	@Test
	public void backClosesMenuThenWalksHistoryThenAsksToExit() {
		MainActivity a = start(null);
		a.onBackPressed();
		assertFalse(menuShown(a));
		assertFalse(a.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the WebView can go back, back walks history; once it can't, an exit dialog appears
		// and only its OK finishes.
		shadowOf(wv).setCanGoBack(true);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		shadowOf(wv).setCanGoBack(false);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("Exit Application ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(a.isFinishing());
		confirm();
		assertTrue(a.isFinishing());
	}

	@Test
	public void serviceAlertReplacesEverySiteOnlyWhileItsPageAnswers() throws Exception {
		// Port 0 lets the system pick a free port; only /alert.html answers 200, and other paths
		// get HttpServer's 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/alert.html", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Runs RequestTask's background step at once on the caller, so the check is done before
		// the row is picked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			MainActivity.AlertURL = base + "/alert.html";
			pick(start(null), 1);
			// A 200 answer makes the picked site open the alert page instead.
			assertEquals(MainActivity.AlertURL, lastUrl());

			MainActivity.AlertURL = base + "/missing.html";
			pick(start(null), 1);
			// A 404 isn't HTTP_OK, so RequestTask yields false and the site loads as usual.
			assertEquals("http://www.abc.net.au", lastUrl());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void interstitialShowsSometimesThenRestsTwelvePages() {
		MainActivity a = start(null);
		// The stub InterstitialAd counts as loaded once loadAd has run.
		assertTrue(a.mInterstitialAd.isLoaded());
		WebViewClient client = shadowOf(wv).getWebViewClient();
		MainActivity.strUri = "http://www.abc.net.au";
		int page = 0;
		boolean shown = false;
		// No ad in 500 pages has a chance of (7/8)^480.
		while (!shown && page < 500) {
			int before = a.count;
			client.onPageStarted(wv, "http://www.abc.net.au/" + page++, null);
			// A page start usually raises count by one, so reaching 4 from anything but 3 marks
			// the jump this test reads as an ad being shown.
			shown = a.count == 4 && before != 3;
		}
		assertTrue(shown);
		// The stub's show() clears loaded and calls onAdClosed, so loaded being true again means
		// the ad was reloaded after closing.
		assertTrue(a.mInterstitialAd.isLoaded());
		assertEquals("http://www.abc.net.au", lastUrl());
		for (int i = 0; i < 12; i++)
			client.onPageStarted(wv, "http://www.abc.net.au/" + page++, null);
		// Twelve more starts from 4 give 16.
		assertEquals(16, a.count);
		client.onPageStarted(wv, "http://www.abc.net.au/" + (page - 1), null);
		// Starting the same URL again leaves count unchanged.
		assertEquals(16, a.count);
	}

	@Test
	public void downloadIsHandedToAnotherApp() {
		MainActivity a = start(null);
		// The arguments are URL, user agent, content disposition, MIME type and length.
		shadowOf(wv).getDownloadListener().onDownloadStart("http://x.au/a.pdf", "", "", "application/pdf", 1);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://x.au/a.pdf"), view.getData());
	}

	@Test
	public void marketLinksGoToAnAppElseToTheStorePage() {
		MainActivity a = start(null);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(wv, "http://www.abc.net.au/news"));
		assertTrue(client.shouldOverrideUrlLoading(wv, "market://details?id=a.b"));
		assertEquals(Uri.parse("market://details?id=a.b"), shadowOf(a).getNextStartedActivity().getData());
		// From here startActivity throws ActivityNotFoundException when nothing can open the link,
		// so the WebView falls back to the store's web page with the same query.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(wv, "market://details?id=a.b"));
		assertEquals("http://play.google.com/store/apps/details?id=a.b", lastUrl());
	}

	@Test
	public void javaScriptAlertWaitsForOk() {
		start(null);
		List<Boolean> answers = new ArrayList<Boolean>();
		// The receiver records the answer the page gets, so the test can see that no answer is
		// given before OK.
		JsResult result = new JsResult(r -> answers.add(r.getResult()));
		assertTrue(shadowOf(wv).getWebChromeClient().onJsAlert(wv, "", "Hello", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(answers.isEmpty());
		confirm();
		assertEquals(Arrays.asList(true), answers);
	}

	@Test
	public void launchExtrasSetTitleIconAndSide() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.EXTRA_TITLE, "Feeds")
				.putExtra(MainActivity.EXTRA_RESOURCE_ID, R.drawable.logo_feed);
		MainActivity left = start(intent);
		// putExtra changes the same intent, but left was already started without EXTRA_MODE; mode
		// 1 puts the menu on the right.
		MainActivity right = start(intent.putExtra(MainActivity.EXTRA_MODE, 1));
		assertEquals("Feeds", right.getTitle());
		ImageView icon = (ImageView) right.findViewById(android.R.id.icon);
		assertEquals(R.drawable.logo_feed, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(Gravity.LEFT, menuGravity(left));
		assertEquals(Gravity.RIGHT, menuGravity(right));
		assertEquals(33, list(right).getCount());
	}

	private static int menuGravity(MainActivity a) {
		return ((FrameLayout.LayoutParams) a.findViewById(R.id.side_navigation_menu).getLayoutParams()).gravity;
	}
}
