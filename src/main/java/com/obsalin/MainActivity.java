/*
 * Runs the main screen of a campus network login app. onCreate sends the user to school selection
 * or login when no current profile or credentials exist; otherwise it builds the views and a
 * sliding settings menu. On each start, onStart hands those views to MainWorkflow and starts the
 * connect, auth, account and login workflows, and usually a login. A background WifiScanTask
 * matches nearby networks to stored profiles of the current school and stores up to three in
 * static lists. It then posts message 5 to MainHandler, which fills the network grid on the main
 * thread. MainHandler message codes drive red dots, the alternate-SSID prompt, the account list
 * refresh and new scans.
 */
package com.obsalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.b.c.h;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.obsalin.config.Constants;
import com.obsalin.background.SmartConnectService;
import com.obsalin.concurrent.TaskExecutor;
import com.obsalin.di.Injector;
import com.obsalin.entity.CoverImage;
import com.obsalin.entity.User;
import com.obsalin.image.ImageCache;
import com.obsalin.image.ScreenInfo;
import com.obsalin.image.ShareHelper;
import com.obsalin.login.AuthSwitch;
import com.obsalin.provider.AuthProfileFileStore;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.DeviceOptionsRepository;
import com.obsalin.provider.SettingRepository;
import com.obsalin.provider.UserDefinedCoverRepository;
import com.obsalin.provider2.AppGridProvider;
import com.obsalin.provider2.CoverImageProvider;
import com.obsalin.provider2.ForumFeedProvider;
import com.obsalin.provider2.WifiScanProvider;
import com.obsalin.school.AuthProfile;
import com.obsalin.workflow.AccountWorkflow;
import com.obsalin.workflow.AuthWorkflow;
import com.obsalin.workflow.BaseWorkflow;
import com.obsalin.workflow.ConnectWorkflow;
import com.obsalin.workflow.LoginStatsWorkflow;
import com.obsalin.workflow.LoginWorkflow;
import com.obsalin.workflow.MainWorkflow;
import com.obsalin.workflow.NormalWorkflow;
import com.obsalin.workflow.TestAccountWorkflow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Implements both listener interfaces itself: onClick tells buttons apart by comparing the clicked
 * view with the stored fields, and onItemClick serves taps on the nearby-network grid.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code for picking an image to share; onActivityResult passes the returned URI to
	 * ShareHelper with the campaign option "cover_show_share_text".
	 */
	public static final int REQUEST_SHARE_IMAGE = 4;
	private final static boolean sDebugLogging = false;
	private static final boolean sVerboseLogging = false;

	private static final String MAP_KEY_LABEL = "key";
	private static final String MAP_KEY_VALUE = "value";

	/**
	 * Grid rows built by the scan thread and read by MainHandler case 5 on the main thread; each
	 * row holds a shortened SSID under KEY_SSID_TEXT and an icon id under KEY_SIGNAL_IMAGE.
	 */
	static List<Map<String, Object>> networkItems;
	/**
	 * Set in onCreate; buildNetworkItems and NetworkListAdapter compare its profile name with
	 * entries of profiles to highlight the network in use.
	 */
	static AuthProfile currentProfile;
	/**
	 * Parallel to scanResults: index i in both lists describes the same network, and the grid
	 * position in onItemClick and NetworkListAdapter is used as that index.
	 */
	static List<AuthProfile> profiles;
	static List<ScanResult> scanResults;
	private static final String TAG = "MainActivity";

	/**
	 * Map keys for grid rows; MainHandler's logging reads the same literal keys, so renaming one
	 * means changing both places.
	 */
	private static final String KEY_SSID_TEXT = "string";
	private static final String KEY_SIGNAL_IMAGE = "image";
	// 正常登录模式
	private static final int MODE_NORMAL = 0;
	// 重新设置备用SSID的模式
	private static final int MODE_RESET_SSID = 1;
	/**
	 * Request code for UserDefinedImageActivity; its OK result shows the cover switch button in
	 * user mode and closes the sliding menu.
	 */
	public static final int REQUEST_USER_COVER = 0;
	/**
	 * Intent extra read in onStart; when it is absent, getBooleanExtra defaults to true, so the
	 * activity logs in.
	 */
	public static final String EXTRA_SHOULD_LOGIN = "SHOULDLOGIN";
	View forumFeedWrapper;

	ImageView settingButton;
	TextView accountAddText;
	View logoutButton;
	View autoConnectButton;
	View aboutButton;
	View shareButton;
	View feedbackButton;
	View addAccountLayout;
	View accountListLayout;
	View coverButton;
	View appRecommendationView;
	View hiringView;

	RelativeLayout sharePhotoLayout;
	ImageView coverSwitchRemind;

	FeedViewHolder feedViewHolder;

	/**
	 * Starts as MODE_NORMAL (0); MainHandler case 6 sets MODE_NORMAL before a scan and case 3 sets
	 * MODE_RESET_SSID, and the link message click picks its panel layout from it.
	 */
	private int mode;

	LinearLayout alterNetworkBar;
	LinearLayout wifiSetBar;

	private ImageView coverSettingButton;
	private ListView accountList;
	/**
	 * Three strength bands, high, mid, low, each as a pair: the even index (blue) is for the
	 * current profile and the odd index (white) for others.
	 */
	private static final int[] SIGNAL_ICONS = new int[] {
			R.drawable.v4_main_wifihigh_blue, R.drawable.v4_main_wifihigh_white,
			R.drawable.v4_main_wifimid_blue, R.drawable.v4_main_wifimid_white,
			R.drawable.v4_main_wifilow_blue, R.drawable.v4_main_wifilow_white };

	AccountListAdapter accountAdapter;
	View settingsMenuView;
	FeedbackAgent feedbackAgent;

	UserDefinedCoverRepository coverRepository;
	SlidingMenu slidingMenu;

	Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	TextView mainText;
	EditText logInput;
	ImageView reloginButton;
	ImageView backgroundImage;
	ImageView linkStatusImage;
	ImageView smartSwitchImage;
	LinearLayout linkStatusLayout;
	LinearLayout appGridLayout;
	boolean flagD = false;
	long lastTouchTime = 0;
	long lastRefreshTime = 0;
	long lastScanTime = 0;
	long lastLoginTime = 0;
	boolean flagI = false;

	/**
	 * Set in onActivityResult; when true, the next onStart clears it and skips both the login
	 * decision and redDotController.reserved().
	 */
	boolean resumedFromResult = false;
	boolean enabled = true;
	boolean paused = false;
	boolean created = false;

	// 当前登录状态
	Constants.LoginState loginStatus = Constants.LoginState.INIT;
	String selectedSsid = "";
	String selectedUsername = "";

	WifiScanProvider wifiScanner = null;
	AuthProfileFileStore profileStore = null;

	/**
	 * Written by the scan thread; when false, neither the link message click nor MainHandler case
	 * 5 shows the network grid or the prompt for it.
	 */
	boolean hasOtherNetworks = false;
	/**
	 * Copied from the current profile in onCreate; gates the alternate-SSID button and the
	 * reset-SSID prompt.
	 */
	boolean canSetAlterSsid = false;

	ImageView linkMessageImage;

	/**
	 * bindViews in onStart receives the Boolean held at that moment; later assignments here
	 * replace the field's object and are not seen through that argument.
	 */
	public Boolean alterPanelVisible = false;

	/**
	 * Single-thread pool created in onCreate, so queued WifiScanTasks run one after another in
	 * submission order.
	 */
	Executor executor;

	Injector serviceLocator = null;

	/**
	 * Workflow started by the latest callLoginAction; onStop and onItemClick call refreshAll,
	 * release and stop on it.
	 */
	BaseWorkflow loginTask = null;

	AppGridProvider appGridProvider = null;

	SettingRepository settingRepository = null;

	AuthProfileRepository profileManager = null;

	DeviceOptionsRepository campaignConfig = null;

	TextView titleText = null;

	public RedDotController redDotController = new RedDotController();

	/**
	 * Receives message codes 1 to 6 from this class and from workflows given the handler in
	 * onStart; see MainHandler.
	 */
	public final Handler handler = new MainHandler(this);

	/**
	 * Runs on executor; reads wifiScanner, profileManager and profileStore from the activity and
	 * writes hasOtherNetworks and the static lists before posting message 5.
	 */
	public class WifiScanTask implements Runnable {

		@Override
		public void run() {

			// These locals shadow the static lists while they are built, and are published to
			// them only when complete, so the main thread never reads them emptied or half built.
			List<AuthProfile> profiles = null;
			List<ScanResult> scanResults = null;
			int iteration = 0;
			while (true) {
				// Copied into a new list so the sort and the clear below never touch the
				// provider's own list.
				scanResults = new ArrayList<ScanResult>(wifiScanner.getScanResults(true));
				ScanResult[] sorted = new ScanResult[scanResults.size()];
				sorted = scanResults.toArray(sorted);
				// The comparator's order decides which networks the loop meets first and so which
				// three are kept.
				Arrays.sort(sorted, new ScanLevelComparator(this));

				profiles = new ArrayList<AuthProfile>();
				profiles.clear();
				// Emptied after copying to the array so it can be refilled with only the chosen
				// results, kept in step with profiles.
				scanResults.clear();
				int count = 0;
				for (ScanResult scanResult : sorted) {
					// Scanned networks with no stored profile for the current school are skipped.
					AuthProfile profile = findProfileBySsid(scanResult.SSID);
					if (profile == null) {
						continue;
					}
					int j;
					// Several access points can map to the same profile; only the first in sorted
					// order is kept, matched by profile name.
					for (j = 0; j < profiles.size(); ++j) {
						// 已经在列表
						if (profile.getProfileName().equals(
								profiles.get(j).getProfileName())) {
							break;
						}
					}
					if (j < profiles.size()) {
						continue;
					}
					scanResults.add(scanResult);
					profiles.add(profile);
					++count;
					// At most three networks are offered, so the grid never has more than three
					// cells.
					if (count >= 3) {
						break;
					}

				}

				// No match: rescan up to three more times, 500 ms apart, so at most four scans and
				// 1.5 s of sleep, then publish empty lists.
				if (count == 0) {
					Log.d("MainActivity", "附近没有可用的网络");
					hasOtherNetworks = false;
					Log.d("MainActivity", "重新获取ssid列表，获取次数：" + iteration);
					// 最多重新扫描三次
					if (iteration < 3) {
						try {
							++iteration;
							Thread.sleep(500);
							continue;
						} catch (Exception e) {
							e.printStackTrace();
							// An interrupted sleep still counts as a retry, since iteration was
							// already raised.
							continue;
						}
					} else
						break;

				} else if (count == 1
						&& profiles
								.get(0)
								.getProfileName()
								.equals(profileManager
										.getCurrentProfileName())) {
					Log.d("MainActivity", "附近只有当前设置的网络，不需要弹出WIFI设置框");
					hasOtherNetworks = false;
				} else {
					hasOtherNetworks = true;
				}

				// Any pass with at least one match ends the loop after setting hasOtherNetworks.
				break;
			}

			// profiles must be published before buildNetworkItems runs, because it reads the
			// static list by index to pick icon colours.
			MainActivity.profiles = profiles;
			MainActivity.scanResults = scanResults;
			networkItems = buildNetworkItems(scanResults);
			// Hands the results to the main thread; case 5 in MainHandler builds the grid adapter
			// from networkItems.
			Message msg = Message.obtain(handler);
			msg.what = 5;
			msg.sendToTarget();

		}

	}

	/** Called when the activity is first created. */
	@SuppressLint("UseValueOf")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_main);
		// Called before any profile check, on every creation.
		h.a(false);
		created = true;
		serviceLocator = Injector.getInstance();
		profileManager = serviceLocator
				.resolve(AuthProfileRepository.class);
		settingRepository = serviceLocator.resolve(SettingRepository.class);
		campaignConfig = serviceLocator
				.resolve(DeviceOptionsRepository.class);
		coverRepository = serviceLocator
				.resolve(UserDefinedCoverRepository.class);
		// Needs coverRepository, resolved just above.
		initScreenSize();
		// When this is false the activity is finishing, and none of the providers, views or
		// executor below are set up.
		if (checkProfile()) {
			Log.d(TAG, "ON CREATE");
			wifiScanner = serviceLocator.resolve(WifiScanProvider.class);
			profileStore = serviceLocator
					.resolve(AuthProfileFileStore.class);
			executor = Executors.newFixedThreadPool(1);
			// Also published statically for the scan thread and NetworkListAdapter.
			currentProfile = profileManager.getCurrentProfile();

			canSetAlterSsid = currentProfile.getCanSetAlterSSID();

			// Must precede the titleText call and redDotController, which use views found here and
			// in the sliding menu.
			initViews();
			titleText.setText(profileManager.getCurrentProfile()
					.getSsid());
			serviceLocator.resolve(LoginStatsWorkflow.class)
					.start();

			appGridProvider = serviceLocator.resolve(AppGridProvider.class);
			appGridProvider.setActivity(this).init();

			final ForumFeedProvider feedProvider = serviceLocator.resolve(ForumFeedProvider.class);
			// The forum feed is fetched off the main thread; only the request is made here.
			TaskExecutor.execute(new Runnable() {
				public void run() {
					feedProvider.fetchRecommendedFeed();
				}
			});
			feedbackAgent = new FeedbackAgent(this);
			feedbackAgent.sync();

			// Needs coverButton and the red-dot views, so it runs after initViews.
			redDotController.refreshAllRedDots();

		}
	}

	/**
	 * Finds the main views, registers this activity as click listener and ends with
	 * initSlidingMenu, which also builds the account list.
	 */
	private void initViews() {
		linkStatusLayout = (LinearLayout) findViewById(R.id.link_status_layout);
		appGridLayout = (LinearLayout) findViewById(R.id.app_girdview_layout);
		forumFeedWrapper = findViewById(R.id.forum_feed_wrapper);
		feedViewHolder = new FeedViewHolder(this, forumFeedWrapper);
		// The feed holder handles taps on the whole feed area.
		forumFeedWrapper.setOnClickListener(feedViewHolder);
		backgroundImage = (ImageView) findViewById(R.id.background);
		setupBackgroundTouch();
		reloginButton = (ImageView) findViewById(R.id.btn_relogin);
		mainText = (TextView) findViewById(R.id.main_txt);
		linkStatusImage = (ImageView) findViewById(R.id.link_status_img);
		logInput = (EditText) findViewById(R.id.logText);
		reloginButton.setOnClickListener(this);

		wifiSetBar = (LinearLayout) this.findViewById(R.id.wifi_set_bar);
		alterNetworkBar = (LinearLayout) this
				.findViewById(R.id.alter_network_bar);
		alterSsidButton = (Button) this
				.findViewById(R.id.alter_ssid_choose);
		alterSsidButton.setOnClickListener(this);
		linkMessageImage = (ImageView) findViewById(R.id.link_message_img);

		linkMessageImage.setOnClickListener(this);

		networkGrid = (GridView) this
				.findViewById(R.id.alter_network_view);
		networkGrid.setOnItemClickListener(this);

		settingButton = (ImageView) findViewById(R.id.settingBtn);
		settingButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.main_title);
		
		coverSettingButton = (ImageView) findViewById(R.id.coverSettingBtn);
		// The cover switch button appears only after a user cover has been set, with its icon
		// showing the current mode.
		if (coverRepository.getHaveSetUserDefined() == UserDefinedCoverRepository.HAVE_SET_YES) {
			if (coverRepository.getCoverMode() == UserDefinedCoverRepository.MODE_DEFAULT) {
				coverSettingButton
						.setImageResource(R.drawable.v4_switch_net);
			} else if (coverRepository.getCoverMode() == UserDefinedCoverRepository.MODE_USER_DEFINED) {
				coverSettingButton
						.setImageResource(R.drawable.v4_switch_user);
			}
			coverSettingButton.setVisibility(View.VISIBLE);
		}
		coverSettingButton.setOnClickListener(this);

		initSlidingMenu();	
	}

	GridView networkGrid;
	Button alterSsidButton;

	/**
	 * Makes one grid row per scan result. SSIDs over four characters become their first four plus
	 * ".", so "CampusNet" shows as "Camp.". Levels below -80 use the low icon, -80 to -61 the mid
	 * icon and -60 or above the high icon; -70 gives index 2 for the current profile and 3
	 * otherwise. Any exception yields an empty list.
	 */
	private List<Map<String, Object>> buildNetworkItems(
			List<ScanResult> scanResults) {
		List<Map<String, Object>> data;
		try {
			data = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			int i;
			for (i = 0; i < scanResults.size(); ++i) {
				map = new LinkedHashMap<String, Object>();
				String ssid = scanResults.get(i).SSID;
				if (ssid.length() > 4) {
					ssid = ssid.substring(0, 4) + ".";
				}
				map.put(KEY_SSID_TEXT, ssid);
				int level = scanResults.get(i).level;
				if (level < -80) {
					// Indexes the static profiles with the scanResults index, relying on both
					// lists being built in step.
					if (currentProfile.getProfileName().equals(
							profiles.get(i).getProfileName())) {
						map.put(KEY_SIGNAL_IMAGE, SIGNAL_ICONS[4]);

					} else {
						map.put(KEY_SIGNAL_IMAGE, SIGNAL_ICONS[5]);
					}
				} else if (level < -60) {
					if (currentProfile.getProfileName().equals(
							profiles.get(i).getProfileName())) {
						map.put(KEY_SIGNAL_IMAGE, SIGNAL_ICONS[2]);

					} else {
						map.put(KEY_SIGNAL_IMAGE, SIGNAL_ICONS[3]);
					}
				} else {
					if (currentProfile.getProfileName().equals(
							profiles.get(i).getProfileName())) {
						map.put(KEY_SIGNAL_IMAGE, SIGNAL_ICONS[0]);

					} else {
						map.put(KEY_SIGNAL_IMAGE, SIGNAL_ICONS[1]);
					}

				}
				data.add(map);
			}
		} catch (Exception e) {
			data = new ArrayList<Map<String, Object>>();
		}

		return data;
	}

	/**
	 * Static so MainHandler can create it; it reads the static profiles and currentProfile, which
	 * must be filled for every position it draws.
	 */
	public static class NetworkListAdapter extends SimpleAdapter {

		public NetworkListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// SimpleAdapter binds the icon and text first; only the background and text colour are
			// adjusted here.
			View v = super.getView(position, convertView, parent);
			TextView item = (TextView) v.findViewById(R.id.ssid_name);
			if (profiles.get(position).getProfileName()
					.equals(currentProfile.getProfileName())) {
				v.setBackgroundResource(R.drawable.v4_alter_network_style_white);
				item.setTextColor(Color.parseColor("#2d86f9"));

			} else {
				v.setBackgroundResource(R.drawable.v4_alter_network_style);
				item.setTextColor(Color.WHITE);

			}
			return v;
		}
	}

	/**
	 * Stores the display size in pixels in coverRepository.
	 */
	private void initScreenSize() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		int height = mDisplayMetrics.heightPixels;
		Log.d(TAG, "width:" + width + "height:" + height);
		coverRepository.setSize(width, height);
	}

	/**
	 * Builds the sliding settings menu from activity_setting, finds its rows in that menu view and
	 * registers this activity as their click listener.
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 0);
		View view = getLayoutInflater().inflate(R.layout.activity_setting,
				null);
		slidingMenu.setMenu(view);
		// The menu covers 80% of the screen width, e.g. 1080 px gives 864 px.
		int width = (int) (ScreenInfo.getInstance().width * 8.0 / 10.0);
		slidingMenu.setBehindWidth(width);
		slidingMenu.setOnOpenListener(new MenuOpenListener(this));
		settingsMenuView = slidingMenu.getMenu();

		sharePhotoLayout = (RelativeLayout) settingsMenuView
				.findViewById(R.id.share_photo_layout);
		sharePhotoLayout.setOnClickListener(this);
		logoutButton = (LinearLayout) settingsMenuView
				.findViewById(R.id.logoutBtn);
		logoutButton.setOnClickListener(this);

		autoConnectButton = (LinearLayout) settingsMenuView
				.findViewById(R.id.autoConnectBtn);
		autoConnectButton.setOnClickListener(this);
		smartSwitchImage = (ImageView) settingsMenuView
				.findViewById(R.id.switchBtn);

		aboutButton = (LinearLayout) settingsMenuView
				.findViewById(R.id.aboutBtn);
		aboutButton.setOnClickListener(this);
		shareButton = (LinearLayout) settingsMenuView
				.findViewById(R.id.shareBtn);
		shareButton.setOnClickListener(this);
		feedbackButton = (LinearLayout) settingsMenuView
				.findViewById(R.id.feedbackBtn);
		feedbackButton.setOnClickListener(this);

		addAccountLayout = (LinearLayout) settingsMenuView
				.findViewById(R.id.add_account_layout);
		addAccountLayout.setOnClickListener(this);
		accountListLayout = (LinearLayout) settingsMenuView
				.findViewById(R.id.account_list_layout);
		hiringView = settingsMenuView.findViewById(R.id.hiring);
		hiringView.setOnClickListener(this);
		accountAddText = (TextView) settingsMenuView
				.findViewById(R.id.account_add_tv);
		accountAddText.setOnClickListener(this);

		coverButton = (LinearLayout) settingsMenuView
				.findViewById(R.id.coverBtn);
		coverButton.setOnClickListener(this);
		appRecommendationView = settingsMenuView
				.findViewById(R.id.app_recommendation);
		appRecommendationView.setOnClickListener(this);
		// Runs last because it toggles accountListLayout and addAccountLayout, found just above.
		loadAccountList();
	}

	/**
	 * Shows the latest cover image or the cached fallback, and updates the user-mode remind icon
	 * and the new-cover red dot.
	 */
	private void refreshCover() {
		Log.d("COVER", "CHANGING COVER IMAGE");
		CoverImageProvider coverProvider = serviceLocator
				.resolve(CoverImageProvider.class);
		CoverImage image = coverProvider.getCoverImage(0);
		if (coverRepository.getCoverMode() == UserDefinedCoverRepository.MODE_USER_DEFINED) {
			// The remind icon stays visible in user-cover mode until isFirstTime reports
			// true.
			if (!coverRepository.isFirstTime()) {
				coverSwitchRemind = (ImageView) findViewById(R.id.cover_switch_btn_remind);
				coverSwitchRemind.setVisibility(View.VISIBLE);
				coverSwitchRemind.setOnClickListener(this);
			}
			// In user-cover mode, a latest image of type 1 shows the new-cover red dot.
			if (image != null && image.getType() == 1) {
				findViewById(R.id.new_cover_img_red_dot)
						.setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.new_cover_img_red_dot)
					.setVisibility(View.GONE);
		}

		if (image == null || image.getImage() == null) {
			Log.d("COVER_IMAGE", "COVER IMAGE LASTEST NO IMAGE");
			backgroundImage.setImageBitmap(ImageCache
					.get(R.drawable.cover_image));
		} else {
			Log.d("COVER_IMAGE", "COVER IMAGE LATEST " + image.getId());
			backgroundImage.setImageBitmap(image.getImage());
			// Cached under the fallback key, so later calls without an image show this bitmap
			// instead of the bundled one.
			ImageCache.put(R.drawable.cover_image,
					image.getImage());
		}
	}

	/**
	 * Starts a login with the workflow matching the account and keeps it in loginTask so it can be
	 * stopped later.
	 */
	final void callLoginAction() {
		Log.d("MainActivity", "callLoginAction");

		if (isTestAccount()) {
			loginTask = serviceLocator
					.resolve(TestAccountWorkflow.class);
			loginTask.start();
		} else {
			loginTask = serviceLocator.resolve(NormalWorkflow.class);
			loginTask.start();
		}
		h.a(this,
				profileManager.getCurrentProfile().getSchoolName(),
				"LoginBegin", 1);
	}

	/**
	 * Expects a non-null username and password on the current profile, which checkProfile requires
	 * before the screen is built; only the literal pair "test"/"test" counts.
	 */
	private boolean isTestAccount() {
		String name;
		String pwd;
		User user = profileManager.getCurrentProfile().getUser();
		Log.d("TEST", "IS TEST ACCOUNT FOR USER NAME " + user.getUsername());
		name = user.getUsername();
		pwd = user.getPassword();
		if (name.equals("test") && pwd.equals("test")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only with a current profile whose user has both username and password;
	 * otherwise opens SchoolSSIDActivity (no profile) or LoginActivity (no credentials) and
	 * finishes.
	 */
	private boolean checkProfile() {
		AuthProfile profile = profileManager.getCurrentProfile();
		if (profile == null) {
			startActivity(new Intent(this, SchoolSSIDActivity.class));
			this.finish();
		} else {
			User user = profile.getUser();
			if (user == null || user.getUsername() == null
					|| user.getPassword() == null) {
				startActivity(new Intent(this, LoginActivity.class));
				this.finish();
			} else {
				return true;
			}
		}
		return false;
	}

	private void noop() {
	}

	private void setupBackgroundTouch() {
		backgroundImage.setOnTouchListener(new BackgroundTouchListener(this));
	}

	/**
	 * Rebinds the views to MainWorkflow and restarts the other workflows on every start, then
	 * decides whether to log in.
	 */
	@Override
	protected void onStart() {
		Log.d(TAG, "xianhou queue onStart");
		super.onStart();
		// A finishing activity from onCreate's redirect skips everything here.
		if (checkProfile()) {
			serviceLocator
					.resolve(MainWorkflow.class)
					.bindActivity(this)
					.bindViews(mainText, reloginButton, linkStatusLayout,
							appGridLayout, forumFeedWrapper, backgroundImage,
							linkStatusImage,
							(RelativeLayout) findViewById(R.id.main_title_bar),
							wifiSetBar, alterNetworkBar, alterSsidButton,
							networkGrid, linkMessageImage, alterPanelVisible,
							handler, titleText).start();
			new FeedLoadTask(this).execute((Void) null);
			serviceLocator
					.resolve(ConnectWorkflow.class)
					.setActivity(this).start();
			serviceLocator
					.resolve(AuthWorkflow.class).start();
			serviceLocator
					.resolve(AccountWorkflow.class)
					.setActivity(this).start();
			serviceLocator
					.resolve(LoginWorkflow.class)
					.setMainActivity(this).start();

			if (resumedFromResult) {
				resumedFromResult = false;
			} else {
				Intent intent = getIntent();
				Boolean value = null;
				// Only used for the log below: Bundle.getBoolean returns false when the key is
				// absent, so it stays null only without extras.
				if (intent != null && intent.getExtras() != null) {
					value = intent.getExtras().getBoolean(EXTRA_SHOULD_LOGIN);
				}
				if (value == null) {
					Log.d(TAG, "NO EXTRA ON START");
				}

				// Logs in unless the intent explicitly carries EXTRA_SHOULD_LOGIN as false; then
				// MainWorkflow.skipLogin is called instead.
				if (intent == null
						|| intent.getBooleanExtra(EXTRA_SHOULD_LOGIN, true)) {
					Log.d(TAG, "CALL LOGIN");
					callLoginAction();
				} else {
					serviceLocator
							.resolve(MainWorkflow.class)
							.skipLogin();
					Log.d(TAG, "NO CALL LOGIN");
				}
				redDotController.reserved();
			}
		}
	}

	/**
	 * Shows the auto-connect row only when the auth request supports smart mode, with the switch
	 * image following the profile; the logout row follows isLogoutVisible.
	 */
	final void updateSettingUI() {
		AuthProfile curProfile = profileManager.getCurrentProfile();
		if (curProfile == null) {
			Log.e(TAG, "Error:updateSettingUI curProfile == null");
			return;
		}
		if (curProfile.getAuthReq().isSmartOn()) {
			if (curProfile.isSmartConnect()) {
				smartSwitchImage.setImageResource(R.drawable.switch_on);
			} else {
				smartSwitchImage.setImageResource(R.drawable.switch_off);
			}
			autoConnectButton.setVisibility(View.VISIBLE);
		} else {
			autoConnectButton.setVisibility(View.GONE);
		}

		if (!isLogoutVisible()) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the cover and app grid on each return to the foreground; the smart-connect
	 * broadcast stops here while the screen is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		refreshCover();
		SmartConnectService.stopBroadcastTask();
		appGridProvider.refreshApps();
		h.a(this);
		h.a(this.getApplicationContext(),
				"onResume", "Startup_Count", 1);

	}

	@Override
	protected void onPause() {
		
		// Restarts the broadcast task and SmartConnectService when the profile has smart connect
		// on; onResume stops the task again.
		if (profileManager.getCurrentProfile().isSmartConnect()) {
			SmartConnectService.startBroadcastTask();
			Intent smartConnectServiceIntent = new Intent(this,
					SmartConnectService.class);
			startService(smartConnectServiceIntent);
		}

		Log.d(TAG, "onPause");

		if (loginStatus == Constants.LoginState.RELOGIN) {
		}
		super.onPause();
		h.b(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only when the auth switch reports off and a login was started is the workflow refreshed,
		// released and stopped.
		if (!Injector.getInstance()
				.resolve(AuthSwitch.class).isOn()
				&& loginTask != null) {
			if (loginTask instanceof NormalWorkflow) {
				((NormalWorkflow) loginTask).refreshAll();
				((NormalWorkflow) loginTask).release();
			} else if (loginTask instanceof TestAccountWorkflow) {
				((TestAccountWorkflow) loginTask)
						.refreshAll();
				((TestAccountWorkflow) loginTask)
						.release();
			}
			loginTask.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "xianhou queue onActivityResult");
		// Set before the result check, so even a cancelled result makes the next onStart skip the
		// login decision.
		resumedFromResult = true;

		// Cancelled results and results without data return here, so UMShareAPI below sees only OK
		// results with data.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}

		// This request carries the apps chosen in AppChoiceActivity for appGridProvider.
		if (requestCode == AppGridProvider.REQUEST_APP_CHOICE) {
			appGridProvider.onAppChoiceResult(data);
		} else if (requestCode == REQUEST_SHARE_IMAGE) {
			ShareHelper.shareImage(this, data.getData(),
					campaignConfig.getOptions()
							.get("cover_show_share_text"));
		} else if (requestCode == REQUEST_USER_COVER) {
			if (coverRepository.getHaveSetUserDefined() == UserDefinedCoverRepository.HAVE_SET_YES) {
				coverSettingButton.setImageResource(R.drawable.v4_switch_user);
				coverSettingButton.setImageResource(R.drawable.v4_switch_user);
				coverSettingButton.setVisibility(View.VISIBLE);
			}
			slidingMenu.toggle(false);
		}

		UMShareAPI.get(this).onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time; returning false when logout is hidden keeps the menu from
		// showing.
		boolean ret = super.onPrepareOptionsMenu(menu);
		menu.clear();
		if (isLogoutVisible()) {
			ret = true;
			menu.add(0, 1, 0, "注销").setIcon(android.R.drawable.ic_menu_revert);
		} else {
			ret = false;
		}
		return ret;
	}

	private boolean isLogoutVisible() {
		AuthSwitch authSwitch = Injector.getInstance().resolve(AuthSwitch.class);
		if (authSwitch.isOn() && authSwitch.hasLogoutButton()) {
			return true;
		} else {
			Log.d(TAG, "hide logout button - "
					+ "authSwitch.isOn():" + authSwitch.isOn()
					+ "\tauthSwitch.hasLogoutButton():"
					+ authSwitch.hasLogoutButton());
			return false;
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The menu only ever holds the logout item, so any selection logs out.
		logout();
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Test accounts get updateStatus(5) on the auth switch; real accounts turn it off.
	 */
	private void logout() {
		if (isTestAccount()) {
			Injector.getInstance().resolve(AuthSwitch.class)
					.updateStatus(5);
		} else
			Injector.getInstance().resolve(AuthSwitch.class)
					.turnOff();
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; any exception gives false.
	 */
	final boolean isSdCardMounted() {
		boolean flag;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		} catch (Exception exception) {
			exception.printStackTrace();
			flag = false;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		if (v == reloginButton) {
			Log.d(TAG, "relogin button clicked");
			// Closes the network panel before a manual relogin so the layout returns to its
			// collapsed state.
			if (alterPanelVisible == true) {
				wifiSetBar.setVisibility(View.GONE);
				alterNetworkBar.setVisibility(View.GONE);
				networkGrid.setVisibility(View.GONE);
				alterSsidButton.setVisibility(View.GONE);
				alterPanelVisible = false;
			}
			callLoginAction();
			h.a(this.getApplicationContext(),
					"Button_Listener", "ReLoginButtonPressed", 1);

		} else if (v == settingButton) {
			slidingMenu.toggle(true);
		} else if (v == sharePhotoLayout) {
			showChoosePhotoDialog();
		} else if (v == logoutButton) {
			logout();
		} else if (v == coverButton) {
			SharedPreferences pref = this.getSharedPreferences("MainActivity",
					MODE_PRIVATE);
			// Until "hasShare" is true in the "MainActivity" preferences, the cover button opens
			// the share dialog instead of the cover editor.
			boolean hasShare = pref.getBoolean("hasShare", false);
			if (!hasShare) {
				showShareCoverDialog();
			} else {
				if (!isSdCardMounted()) {
					Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this,
							UserDefinedImageActivity.class);
					startActivityForResult(intent, REQUEST_USER_COVER);
				}
			}
		} else if (v == autoConnectButton) {
			AuthProfile curProfile = profileManager.getCurrentProfile();

			// connect is the state after the toggle: turning on needs confirmation through
			// SwitchClickListener, turning off takes effect at once and stops the service.
			boolean connect = !curProfile.isSmartConnect();
			Log.d("SMART", "CURRENT IS CONNECT " + connect);

			if (connect) {
				new AlertDialog.Builder(this).setTitle(R.string.autoConnect)
						.setMessage(R.string.auto_connect_message)
						.setPositiveButton(R.string.confirm, new SwitchClickListener(this))
						.setNegativeButton(R.string.cancel, null).show();
			} else {
				profileManager.setSmartConnect(false);
				smartSwitchImage.setImageResource(R.drawable.switch_off);
				stopService(new Intent(this, SmartConnectService.class));
			}

			// Either way the user has seen the option, so its red dot is hidden for good.
			settingRepository.saveHideAutoConnectRedDot(true);
			redDotController.updateAutoConnectRedDot();
		} else if (v == aboutButton) {
			this.startActivity(new Intent(this, InformationActivity.class));
		} else if (v == shareButton) {
			ShareAction shareWx = new ShareAction(
					this);
			shareWx.setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE)
					.withText(
							"一键校园网-校园无线一键上网神器：http://portal.example/")
					.withTitle("校园无线网 一键上网神器")
					.withMedia(
							new UMImage(
									this,
									R.drawable.ic_launcher))
					.withTargetUrl("http://portal.example/").share();
		} else if (v == feedbackButton) {
			feedbackAgent.startFeedbackActivity();
		} else if (v == addAccountLayout || v == accountAddText) {
			Log.d("ACCOUNT", "CLICKING THE BUTTON");
			Intent intent = new Intent(this, SchoolSSIDActivity.class);
			intent.putExtra("addNew", true);
			startActivity(intent);
		} else if (v == alterSsidButton) {
			Log.d("Alter SSID", "Choose alternative ssid");
			startActivity(new Intent(this, AlterSSIDActivity.class));
			wifiSetBar.setVisibility(View.GONE);
			alterNetworkBar.setVisibility(View.GONE);
			networkGrid.setVisibility(View.GONE);
			alterSsidButton.setVisibility(View.GONE);
		} else if (v == linkMessageImage) {
			// 显示备用SSID选择框
			// 确定是两种模式，消息按钮可能被点击的时候有不同的动作
			if (alterPanelVisible == false) {
				if (mode == MODE_NORMAL) {
					Log.d("MainActivity", "消息按钮被点击，弹出其它网络选择框");
					// 弹出备用SSID和其它网络选择框
					if (hasOtherNetworks) {
						networkGrid.setVisibility(View.VISIBLE);
					}
					if (canSetAlterSsid) {
						alterSsidButton.setVisibility(View.VISIBLE);
					}
					linkMessageImage.setVisibility(View.GONE);
					wifiSetBar.setVisibility(View.VISIBLE);
					alterNetworkBar.setVisibility(View.VISIBLE);
					alterPanelVisible = true;
				} else if (mode == MODE_RESET_SSID) {
					Log.d("MainActivity", "消息按钮被点击，弹出重新设置备用ssid弹框");
					alterSsidButton.setVisibility(View.VISIBLE);
					linkMessageImage.setVisibility(View.GONE);
					wifiSetBar.setVisibility(View.VISIBLE);
					alterNetworkBar.setVisibility(View.VISIBLE);
					alterPanelVisible = true;
				}
			}

		} else if (v == coverSettingButton) {
			// Toggles the mode first so refreshCover and the icon both reflect the new mode;
			// returns early as no other branch applies.
			coverRepository.toggleCoverMode();
			refreshCover();
			if (coverRepository.getCoverMode() == UserDefinedCoverRepository.MODE_DEFAULT) {
				coverSettingButton.setImageResource(R.drawable.v4_switch_net);
			} else {
				coverSettingButton.setImageResource(R.drawable.v4_switch_user);
			}
			h.a(this.getApplicationContext(),
					"COVER_SWITCH", "COVER_MODE_SWITCH", 1);
			return;
		} else if (v == coverSwitchRemind) {
			v.setVisibility(View.GONE);
		} else if (v == appRecommendationView) {
			h.a(this, "APP_RECOMMENDATION",
					"\u67e5\u770b\u540e\u5bab");
			startActivity(new Intent(this, AppRecommendActivity.class));
		} else if (v == hiringView) {
			h.a(this, "HIRING", "click");
			Intent intent = WebViewActivity
					.createIntent("http://portal.example/hiring.html?sceneId=onefi");
			startActivity(intent);
		}
	}

	/**
	 * Builds the cover-unlock dialog; the share URL comes from the campaign option
	 * "switch_cover_share_url", with a fixed default when null or empty.
	 */
	@SuppressLint("InflateParams")
	private void showShareCoverDialog() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SharedPreferences pref = getSharedPreferences("MainActivity",
				MODE_PRIVATE);
		final String shareText;
		String urlTail = campaignConfig
				.getOptions().get("switch_cover_share_url");
		final String shareUrl;
		if (urlTail == null || urlTail.length() == 0) {
			urlTail = "http://portal.example";
		}
		shareUrl = urlTail;
		shareText = "连" + profileManager.getCurrentProfile().getSsid()
				+ "快又爽，我的封面我做主！";
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View dialogView = inflater.inflate(R.layout.v4_cover_define_delock_dialog,
				null);
		dialog.setContentView(dialogView);
		Button shareBtn = (Button) dialogView.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(new CoverUnlockShareClickListener(this, pref, shareText,
				shareUrl, dialog));
		dialog.show();
	}

	/**
	 * Shows the photo-picking dialog and marks the publish red dot and new tag as seen, then
	 * redraws both.
	 */
	@SuppressLint("InflateParams")
	private void showChoosePhotoDialog() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View dialogView = inflater.inflate(R.layout.share_coverimage_dialog,
				null);
		dialog.setContentView(dialogView);
		// Description text is replaced only when the campaign option exists; otherwise the
		// layout's own text stays.
		if (campaignConfig
				.getOptions()
				.get("cover_show_description") != null) {
			TextView desc = (TextView) dialog
					.findViewById(R.id.main_cover_show_desciption);
			desc.setText(campaignConfig
					.getOptions()
					.get("cover_show_description"));
		}
		Button choosePhotoBtn = (Button) dialogView
				.findViewById(R.id.choose_photo_btn);
		choosePhotoBtn.setOnClickListener(new ChoosePhotoListener(
				this, dialog));
		ImageView dismissImg =(ImageView)dialogView
				.findViewById(R.id.dialog_close_icon);
		dismissImg.setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show();
		settingRepository.saveHideMainPublishCoverRedTag(true);
		settingRepository.saveShowMainPublishTextRedDot(false);
		redDotController.updatePublishNewTag();
		redDotController.updatePublishRedDot();
		h.a(this.getApplicationContext(),
				"submitPhotoStatus", "setting_btn_click", 1);
	}

	/**
	 * Builds the settings account list from stored profiles; with fewer than two profiles it
	 * returns early and leaves both layouts as they were.
	 */
	private void loadAccountList() {
		accountList = (ListView) findViewById(R.id.accountList);
		List<AuthProfile> profileList = profileManager
				.getAllProfiles();
		if (profileList.size() < 2) {
			Log.d("ACCOUNT", "NO MORE THAN ONE ALTERNATIVE");
			return;
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (AuthProfile profile : profileList) {
			// A profile whose user lookup throws is skipped and logged as JSON instead of stopping
			// the list.
			try {
				map = new HashMap<String, Object>();
				map.put(MAP_KEY_LABEL, profile.getSsid() + " "
						+ profile.getUser().getUsername());
				Log.d("ACCOUNT", "ADDING ACCOUNT " + profile.getSsid()
						+ " FOR USER " + profile.getUser().getUsername());

				map.put(MAP_KEY_VALUE, profile);
				data.add(map);
			} catch (Exception e) {
				if (profile == null) {
					Log.e("ACCOUNT", "NULL PROFILE");
				}

				Log.e("ACCOUNT", "NO USER FOR SSID " + new Gson().toJson(profile));
			}
		}

		// Fewer than two valid accounts shows the add-account row instead of the list.
		if (data.size() < 2) {
			Log.d("ACCOUNT", "NO MORE THAN ONE VALID ACCOUNT");
			accountListLayout.setVisibility(View.GONE);
			addAccountLayout.setVisibility(View.VISIBLE);
			return;
		}

		addAccountLayout.setVisibility(View.GONE);
		accountListLayout.setVisibility(View.VISIBLE);

		Log.d("ACCOUNT", "DATA COUNT " + data.size());

		accountAdapter = new AccountListAdapter(this, data,
				R.layout.account_list_item, new String[] { MAP_KEY_LABEL },
				new int[] { R.id.account_list_item_text });

		accountList.setAdapter(accountAdapter);
		// The listener receives the same row maps as the adapter, so a position maps to the same
		// profile in both.
		accountList.setOnItemClickListener(new AccountItemClickListener(this,
				data));
	}

	/**
	 * Hides the message icon always, and the panel parts only when the panel is open.
	 */
	final void hideAlterPanel() {
		linkMessageImage.setVisibility(View.GONE);
		if (alterPanelVisible == true) {
			wifiSetBar.setVisibility(View.GONE);
			alterNetworkBar.setVisibility(View.GONE);
			networkGrid.setVisibility(View.GONE);
			alterSsidButton.setVisibility(View.GONE);
			alterPanelVisible = false;
		}
	}

	/**
	 * Queues a scan on the single-thread executor; a rejected task is only logged.
	 */
	private void startScanNetworks() {
		Log.d("MainActivity", "开始抓取可选网络");
		try {
			executor.execute(new WifiScanTask());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly so a queued message does not keep a destroyed activity alive; any
	 * exception in a case is logged and the message dropped.
	 */
	public static class MainHandler extends Handler implements MessageReceiver {

		private final WeakReference<MainActivity> activityRef;
		SimpleAdapter networkAdapter = null;

		public MainHandler(MainActivity activity) {
			activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() == null) {
				return;
			}
			try {
				switch (msg.what) {
				case 1:
					activityRef.get().redDotController.refreshAllRedDots();
					break;
				case 2:
					activityRef.get().redDotController.reserved();
					break;
				// Offers the alternate-SSID reset only when not connected, the panel is closed and
				// the profile allows an alternate SSID.
				case 3:
					// 弹出重新设置ssid框
					Log.d("MainActivity",
							"isConnect" + activityRef.get().isConnected());
					if (!activityRef.get().isConnected()
							&& !activityRef.get().alterPanelVisible) {
						Log.d("MainActivity", "准备弹出重新设置ssid弹框");
						activityRef.get().mode = MODE_RESET_SSID;
						if (activityRef.get().canSetAlterSsid) {
							activityRef.get().wifiSetBar
									.setVisibility(View.VISIBLE);
							activityRef.get().linkMessageImage
									.setVisibility(View.VISIBLE);
						}
					}
					break;
				// After a connection the account list re-reads the current SSID so the "current"
				// mark moves.
				case 4:
					// 连接成功
					Log.d("MainActivity", "连接已经成功");
					if (activityRef.get().accountAdapter != null) {
						activityRef.get().accountAdapter.refreshCurrentSsid();
						activityRef.get().accountAdapter
								.notifyDataSetChanged();
					}
					break;
				case 5:
					Log.d("MainActivity",
							"isConnect" + activityRef.get().isConnected());
					// The scan result is shown only while not connected; a new adapter is made for
					// each message.
					if (!activityRef.get().isConnected()) {
						Log.d("MainActivity", "抓取到的可选网络列表");
						for (Map<String, Object> map : networkItems) {
							Log.d("MainActivity", "网络SSID:" + map.get("string"));
							Log.d("MainActivity", "网络强度：" + map.get("image"));
						}
						networkAdapter = new NetworkListAdapter(
								activityRef.get(), networkItems,
								R.layout.v4_main_network_list_item, new String[] {
										KEY_SIGNAL_IMAGE, KEY_SSID_TEXT },
								new int[] { R.id.signal_level, R.id.ssid_name });

						activityRef.get().networkGrid
								.setAdapter(networkAdapter);
						networkAdapter.notifyDataSetChanged();
						Log.d("MainActivity", "网络列表初始化完成，弹出消息框");

						// The prompt icon appears when the panel is closed and there is something
						// to offer: an alternate SSID or other networks.
						if (!activityRef.get().alterPanelVisible
								&& (activityRef.get().canSetAlterSsid || activityRef
										.get().hasOtherNetworks)) {
							activityRef.get().wifiSetBar
									.setVisibility(View.VISIBLE);
							activityRef.get().linkMessageImage
									.setVisibility(View.VISIBLE);
						}

					}

					break;
				// Resets to normal mode before scanning so the message click opens the full panel.
				case 6:
					activityRef.get().mode = MODE_NORMAL;
					activityRef.get().startScanNetworks();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the first profile of a stored group whose key contains the current school name and
	 * whose first profile's SSID contains the scanned one; keys go through a HashSet, so with
	 * several matches the one returned follows hash order.
	 */
	private AuthProfile findProfileBySsid(String ssid) {
		String school = profileManager.getCurrentProfile()
				.getSchoolName();
		Map<String, AuthProfile[]> profileLists = profileStore.readAuthProfiles();
		Set<String> keys = new HashSet<String>();
		keys.addAll(profileLists.keySet());
		for (String key : keys) {
			if (key.contains(school)) {
				AuthProfile[] group = profileLists.get(key);
				AuthProfile profile = group[0];
				if (profile.getSsid().contains(ssid)) {
					return group[0];
				}
			}
		}
		return null;
	}

	/**
	 * Switches to the tapped nearby network: a stored profile with that name becomes current and
	 * logs in again; otherwise the profile is added and the user is sent to enter credentials.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AuthProfile profile = profiles.get(position);
		// Shadows the static profiles; the tapped entry was read from the static list above.
		List<AuthProfile> profiles = profileManager.getAllProfiles();

		int i;
		for (i = 0; i < profiles.size(); ++i) {
			if (profile.getProfileName().equals(
					profiles.get(i).getProfileName())) {
				break;
			}
		}
		if (i < profiles.size()) {
			// Stored as current too, since the login workflow reads the stored profile.
			profileManager.switchProfile(profiles.get(i));
			loadAccountList();
			Log.d("ACCOUNT", "ONE ACCOUNT CLICKED " + profiles.get(i).getSsid()
					+ " FOR USER " + profiles.get(i).getUser().getUsername());
			if (loginTask != null) {
				if (loginTask instanceof NormalWorkflow) {
					((NormalWorkflow) loginTask).refreshAll();
					((NormalWorkflow) loginTask).release();
				} else if (loginTask instanceof TestAccountWorkflow) {
					((TestAccountWorkflow) loginTask)
							.refreshAll();
					((TestAccountWorkflow) loginTask)
							.release();
				}
				// The old login workflow is stopped before callLoginAction starts one for the new
				// profile.
				loginTask.stop();
			}
			callLoginAction();
			titleText.setText(profile.getSsid());
		} else {
			// Cannot find a matching configured profile
			profileManager.addProfile(profile);
			// The login form fills in the current profile, so the new one becomes current.
			profileManager.setCurrentProfile(profile);
			startActivity(new Intent(this, LoginActivity.class));
		}

		// Every tap closes the network panel, whichever branch ran.
		wifiSetBar.setVisibility(View.GONE);
		alterNetworkBar.setVisibility(View.GONE);
		networkGrid.setVisibility(View.GONE);
		alterSsidButton.setVisibility(View.GONE);
		alterPanelVisible = false;
	}

	/**
	 * Connected means only that the auth switch reports on.
	 */
	public boolean isConnected() {
		AuthSwitch authSwitch = Injector.getInstance().resolve(AuthSwitch.class);
		Log.d("MainActivity", "authSwitch.isOn():" + authSwitch.isOn());
		return authSwitch.isOn();
	}

	/**
	 * Draws its own rows instead of SimpleAdapter's binding and marks the profile whose SSID
	 * equals the current one, so two profiles sharing an SSID are both marked.
	 */
	class AccountListAdapter extends SimpleAdapter {

		private Context context;
		private List<? extends Map<String, ?>> accountItems;
		private String currentSsid = null;

		public AccountListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {

			super(context, data, resource, from, to);

			this.context = context;
			this.accountItems = data;
			// Captured once; MainHandler case 4 calls refreshCurrentSsid after a connection to
			// update it.
			currentSsid = profileManager.getCurrentProfile()
					.getSsid();

			Log.d(TAG, "AccountListAdapter" + " curProfileSSID :" + currentSsid);
		}

		public void refreshCurrentSsid() {
			currentSsid = profileManager.getCurrentProfile()
					.getSsid();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.account_list_item, null);
			}
			AuthProfile profile = (AuthProfile) accountItems.get(
					position).get(MAP_KEY_VALUE);
			TextView item = (TextView) convertView
					.findViewById(R.id.account_list_item_text);
			if (currentSsid.equals(profile.getSsid())) {
				item.setText(profile.getSsid() + "（当前）");
				item.setTextColor(context.getResources().getColor(
						R.color.setting_text_blue));
			} else {
				item.setText(profile.getSsid());
				item.setTextColor(context.getResources().getColor(
						R.color.setting_item_text));
			}
			return convertView;
		}

	}

	/**
	 * Sets red dots and tags from the stored settings; each update reads the setting at call time,
	 * so calling again after a save redraws it.
	 */
	private class RedDotController {

		public void refreshAllRedDots() {
			updatePublishRedDot();
			updatePublishNewTag();
			updateAutoConnectRedDot();
			updateCampaignTopic();
			showCoverButton();
		}

		/**
		 * Empty; onStart and MainHandler case 2 call it.
		 */
		public void reserved() {
		}

		public void updatePublishRedDot() {
			ImageView redDot = (ImageView) MainActivity.this
					.findViewById(R.id.main_publish_cover_red_dot);
			if (settingRepository.getSetting()
					.isShowMainPublishTextRedDot()) {
				redDot.setVisibility(View.VISIBLE);
			} else {
				redDot.setVisibility(View.GONE);
			}
		}

		public void updatePublishNewTag() {
			ImageView newTag = (ImageView) MainActivity.this
					.findViewById(R.id.main_publish_cover_new_tag);
			if (settingRepository.getSetting()
					.isHideMainPublishCoverRedTag()) {
				newTag.setVisibility(View.GONE);
			} else {
				newTag.setVisibility(View.VISIBLE);
			}
		}

		public void updateAutoConnectRedDot() {
			ImageView redDot = (ImageView) MainActivity.this
					.findViewById(R.id.main_auto_connect_red_dot);
			if (settingRepository.getSetting()
					.isHideAutoConnectRedDot()) {
				redDot.setVisibility(View.GONE);
			} else {
				redDot.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Replaces the topic text only when the campaign option "cover_show_topic" exists;
		 * failures are logged.
		 */
		public void updateCampaignTopic() {
			try {
				final DeviceOptionsRepository campaignConfig = serviceLocator
						.resolve(DeviceOptionsRepository.class);
				final String campaignTopic = campaignConfig.getOptions()
						.get("cover_show_topic");
				Log.d("COVER CAMPAIN", "UPDATE CAMPAIN TEXT " + campaignTopic);
				if (campaignTopic != null) {
					TextView tip = (TextView) MainActivity.this
							.findViewById(R.id.main_cover_show_topic);
					tip.setText(campaignTopic);
				}
			} catch (Exception e) {
				Log.e("MainActivity", "MainActivity", e);
			}
		}

		public void showCoverButton() {
			try {
				MainActivity.this.coverButton.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.e("MainActivity", "MainActivity", e);
			}
		}
	}

}
