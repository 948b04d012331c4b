/*
 * Entry screen that decides where the app starts. On a first run, meaning no setting or the intro
 * flag not yet set, it marks the intro as seen, builds a four-page swipeable intro and records one
 * app's info if its package is installed. On later runs handleShortcutSetup either asks once about
 * a home-screen shortcut or calls launchNextScreen. launchNextScreen routes to school selection,
 * login or the main screen from the stored current profile, and finishes this activity.
 */
package com.obsalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsalin.di.Injector;
import com.obsalin.entity.AppInfo;
import com.obsalin.entity.UserSetting;
import com.obsalin.image.ImageCache;
import com.obsalin.provider.AppInfoRepository;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.SettingRepository;
import com.obsalin.school.AuthProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntryActivity extends Activity {

	private Injector serviceLocator = null;

	private List<View> introViews;
	private ViewPager introPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);

		serviceLocator = Injector.getInstance();
		SettingRepository setRepo = serviceLocator
				.resolve(SettingRepository.class);
		UserSetting userSet = setRepo.getSetting();

		// A null setting is treated like a first run, so the intro is shown.
		if (userSet != null && userSet.isDoNotShowIntro()) {
			handleShortcutSetup();
		} else {
			// The flag is saved before the pages are built, so a later launch skips the intro even
			// if this one is left early.
			setRepo.saveDoNotShowIntro(true);
			introViews = new ArrayList<View>();
			View introView1 = View.inflate(getApplicationContext(),
					R.layout.intro_page_1, null);
			View introView2 = View.inflate(getApplicationContext(),
					R.layout.intro_page_2, null);
			View introView3 = View.inflate(getApplicationContext(),
					R.layout.intro_page_3, null);
			View introView4 = View.inflate(getApplicationContext(),
					R.layout.intro_page_4, null);

			// Each page's background ImageView gets its bitmap from the shared ImageCache by
			// drawable id.
			setIntroBackground(introView1, R.id.intro_bg, R.drawable.v3_intro_1);
			setIntroBackground(introView2, R.id.intro_bg, R.drawable.v3_intro_2);
			setIntroBackground(introView3, R.id.intro_bg, R.drawable.v3_intro_3);
			setIntroBackground(introView4, R.id.intro_bg, R.drawable.v3_intro_4);

			introViews.add(introView1);
			introViews.add(introView2);
			introViews.add(introView3);
			introViews.add(introView4);

			introPager = (ViewPager) findViewById(R.id.v_Pager);
			introPager.setAdapter(new IntroPagerAdapter(introViews));
			introPager.setCurrentItem(0);
			// Only the fourth page takes a tap listener; the first three are left by swiping.
			introView4.setOnClickListener(new EntryIntroClickListener(
					EntryActivity.this));

			registerWechatApp();
		}

	}

	/**
	 * Stores one AppInfo (activity name and package) only when that package is installed. Any
	 * exception from the repository or the lookup is printed and swallowed, so the intro still
	 * shows.
	 */
	private void registerWechatApp() {
		try {
			AppInfoRepository appRepo = serviceLocator
					.resolve(AppInfoRepository.class);
			
			boolean wechatExists = isPackageInstalled(EntryActivity.this,
					"com.tencent.mm");
			if (wechatExists) {
				appRepo.saveAppInfos(Arrays.asList(new AppInfo[] { new AppInfo(
						"com.tencent.mm.ui.LauncherUI", "com.tencent.mm") }));
			} 
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	private boolean isPackageInstalled(Context context, String packageName) {
		// Null or empty names count as not installed without asking the PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// An unknown package makes getApplicationInfo throw NameNotFoundException, which is
			// mapped to false.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void setIntroBackground(View view, int viewId, int drawableId) {
		ImageView imageView = (ImageView) view.findViewById(viewId);
		imageView.setImageBitmap(ImageCache.get(drawableId));
	}

	/**
	 * The shortcut question is asked while the setting is missing or still marks the first
	 * shortcut setup. Otherwise the flow goes straight on to launchNextScreen.
	 */
	final void handleShortcutSetup() {
		SettingRepository setRepo = serviceLocator
				.resolve(SettingRepository.class);
		UserSetting userSet = setRepo.getSetting();
		if (userSet != null && !userSet.isFirstSetupForShortcut()) {
			launchNextScreen();
		} else {
			showShortcutDialog();
			// show() does not block, so the flag is cleared right away, before the user answers,
			// and the question is never repeated.
			setRepo.saveFirstSetupForShortcut(false);
		}
	}

	/**
	 * Confirm, decline and cancel (allowed by setCancelable(true), for example a back press) each
	 * get their own listener, and each listener is handed this activity.
	 */
	private void showShortcutDialog() {
		DialogInterface.OnCancelListener cancelListener = new EntryCancelListener(
				this);
		DialogInterface.OnClickListener addListener = new EntryShortcutAddListener(
				this);
		DialogInterface.OnClickListener cancelShortcutListener = new EntryShortcutCancelListener(
				this);
		new AlertDialog.Builder(this).setTitle("是否添加 一键校园网 到桌面？")
				.setCancelable(true).setPositiveButton("确定", addListener)
				.setNegativeButton("取消", cancelShortcutListener).show()
				.setOnCancelListener(cancelListener);
	}

	/**
	 * No profile, or a profile without a user, leads to school selection. A user missing a
	 * username or password leads to login, and anything else leads to the main screen. Every
	 * branch finishes this activity so that back does not return to it.
	 */
	final void launchNextScreen() {
		AuthProfileRepository authRepo = serviceLocator
				.resolve(AuthProfileRepository.class);
		AuthProfile profile = authRepo.loadCurrentProfile();
		if (profile == null) {
			startActivity(new Intent(EntryActivity.this,
					SchoolSSIDActivity.class));
			finish();
		} else { // a profile without user goes back to school selection,
					// incomplete credentials show login, otherwise enter
					// mainactivity
			if (profile.getUser() == null) {
				startActivity(new Intent(EntryActivity.this,
						SchoolSSIDActivity.class));
			} else { // this means we have a user in the profile
				if (profile.getUser() == null
						|| profile.getUser().getUsername() == null
						|| profile.getUser().getPassword() == null) {
					startActivity(new Intent(EntryActivity.this,
							LoginActivity.class));
				} else {
					startActivity(new Intent(EntryActivity.this,
							MainActivity.class));
				}
			}
			finish();
		}
	}

	/**
	 * Broadcasts the launcher's install-shortcut intent, named after the app, with the launcher
	 * icon, opening this activity. The "duplicate" extra set to false asks the launcher not to add
	 * a second copy.
	 */
	public void createShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);
		String shortCutName = getString(R.string.app_name); // 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher); // 快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	/**
	 * Pager over a fixed list of prebuilt page views. Pages are added to and removed from the
	 * container by position, and each view is its own key object.
	 */
	private class IntroPagerAdapter extends PagerAdapter {
		private List<View> introPages;

		private IntroPagerAdapter(List<View> views) {
			this.introPages = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(introPages.get(position));

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {

			return introPages.size();
		}

		/**
		 * Returns the same view it adds, which is what lets isViewFromObject match it by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(introPages.get(position), 0);
			return introPages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returning null saves no adapter state, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

}
