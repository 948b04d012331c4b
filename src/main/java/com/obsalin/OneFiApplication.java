/*
 * Process-wide startup. It keeps the application context in a static for getAppContext and
 * initialises the Injector with it. It then has the resolved AuthRequestResolver resolve auth
 * requests, sets up the ImageCache and registers social platform keys with PlatformConfig. The
 * activities' Injector.getInstance() calls depend on this initialisation having run first.
 */
package com.obsalin;

import android.app.Application;
import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.obsalin.di.Injector;
import com.obsalin.image.ImageCache;
import com.obsalin.provider.AuthRequestResolver;

public class OneFiApplication extends Application {
	
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	private static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
	private static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	/**
	 * Null until onCreate runs, so getAppContext returns null before then.
	 */
	private static Context appContext = null;
	Injector serviceLocator = null;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// dependency injection
		Injector.initialize(appContext);
		serviceLocator = Injector.getInstance();
		AuthRequestResolver resolver = serviceLocator
				.resolve(AuthRequestResolver.class);
		resolver.resolveAuthRequests();
		
		// init image cache
		ImageCache.init(appContext);
		
		configurePlatforms();
	}

	/**
	 * Passes the three id/secret pairs to PlatformConfig; it runs last in onCreate, after the
	 * cache is ready.
	 */
	protected void configurePlatforms() {
		PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
		PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
		PlatformConfig.setSinaWeibo(WEIBO_APP_ID, WEIBO_APP_SECRET);
	}

}
