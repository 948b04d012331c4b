/*
 * Owns the single application-wide ObjectRegistry. The first initialize call builds it, binding
 * the given Android Context as an existing object and registering each listed class as a lazily
 * created singleton of its own type. Later initialize calls return the same injector, and
 * getInstance throws until initialize has run. resolve hands back the registry's object, so the
 * first resolve of a class constructs it with its no-argument constructor and injects its @Inject
 * fields, which may construct further singletons in turn.
 */
package com.obsalin.di;

import android.content.Context;

import com.obsalin.applauncher.AppLauncherClient;
import com.obsalin.login.AlterTurnOnStrategy;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.CaptiveAuthStrategy;
import com.obsalin.login.NetAlterTurnOnStrategy;
import com.obsalin.login.OldTurnOnStrategy;
import com.obsalin.login.RequestExecutor;
import com.obsalin.login.RequestSimulatorAuthStrategy;
import com.obsalin.login.WifiSwitch;
import com.obsalin.login.WlanSwitch;
import com.obsalin.provider.AppInfoRepository;
import com.obsalin.provider.AuthParamsRepository;
import com.obsalin.provider.AuthProfileFileStore;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.AuthRequestResolver;
import com.obsalin.provider.CompatibilityStore;
import com.obsalin.provider.CoverImageCache;
import com.obsalin.provider.DeviceOptionsRepository;
import com.obsalin.provider.ForumFeedRepository;
import com.obsalin.provider.LauncherInfoRepository;
import com.obsalin.provider.LogFileRepository;
import com.obsalin.provider.MultResultRepository;
import com.obsalin.provider.SchoolProperties;
import com.obsalin.provider.SettingRepository;
import com.obsalin.provider.StatRepository;
import com.obsalin.provider.SystemAppRepository;
import com.obsalin.provider.UserDefinedCoverRepository;
import com.obsalin.provider.UserProfileRepository;
import com.obsalin.provider.UserTokenRepository;
import com.obsalin.provider2.AppGridProvider;
import com.obsalin.provider2.AppListProvider;
import com.obsalin.provider2.AuthLogUploader;
import com.obsalin.provider2.CoverImageProvider;
import com.obsalin.provider2.DeviceOptionsFetcher;
import com.obsalin.provider2.FeedbackProvider;
import com.obsalin.provider2.ForumFeedProvider;
import com.obsalin.provider2.UserTokenProvider;
import com.obsalin.provider2.WifiScanProvider;
import com.obsalin.rest.RestClient;
import com.obsalin.stat.TimerFactory;
import com.obsalin.workflow.AccountWorkflow;
import com.obsalin.workflow.AuthWorkflow;
import com.obsalin.workflow.ConnectWorkflow;
import com.obsalin.workflow.LoginStatsWorkflow;
import com.obsalin.workflow.LoginWorkflow;
import com.obsalin.workflow.MainWorkflow;
import com.obsalin.workflow.NormalWorkflow;
import com.obsalin.workflow.SmartAuthWorkflow;
import com.obsalin.workflow.TestAccountWorkflow;
import com.obsalin.workflow.WifiStateWorkflow;

// Singleton.
// Externally code should call resolve to get an instance.
@SuppressWarnings("UnusedDeclaration")
public class Injector {
    /**
     * Held statically for the life of the process; only initialize sets it, and nothing clears it.
     */
    private static Injector instance;
    private ObjectRegistry registry;

    public static Injector initialize(Context context) {
        // Only the first call's context is used; later calls return the existing injector and
        // ignore their argument.
        if (instance == null) {
            instance = new Injector(context);
        }
        return instance;
    }

    public static Injector getInstance() {
        if (instance == null) {
            // Reached when getInstance runs before initialize, since there is no default context
            // to build an injector from.
            throw new RuntimeException("INIT CONTEXT MANAGER FIRST");
        }
        return instance;
    }

    private Injector(Context context) {
        registry = new ObjectRegistry();
        // The Context is bound as an existing object, so every class with an @Inject Context field
        // receives this same object.
        registry.bindInstance(Context.class, context);
        // Registration only records each class: nothing is constructed until resolve or injection
        // asks for it, so a class may depend on one registered later in this list. Each class may
        // appear only once, because a second registerClass for the same class throws
        // IllegalArgumentException from the registry and aborts construction.
        registerClass(CoverImageCache.class);
        registerClass(RestClient.class);
        registerClass(AppLauncherClient.class);
        registerClass(StatRepository.class);
        registerClass(CoverImageProvider.class);
        registerClass(AppGridProvider.class);
        registerClass(TimerFactory.class);
        registerClass(WlanSwitch.class);
        registerClass(AuthSwitch.class);
        registerClass(WifiSwitch.class);
        registerClass(OldTurnOnStrategy.class);
        registerClass(UserProfileRepository.class);
        registerClass(SettingRepository.class);
        registerClass(AuthProfileRepository.class);
        registerClass(AppInfoRepository.class);
        registerClass(LauncherInfoRepository.class);
        registerClass(SchoolProperties.class);
        registerClass(AuthRequestResolver.class);
        registerClass(LogFileRepository.class);
        registerClass(NormalWorkflow.class);
        registerClass(LoginStatsWorkflow.class);
        registerClass(MainWorkflow.class);
        registerClass(ConnectWorkflow.class);
        registerClass(WifiStateWorkflow.class);
        registerClass(AccountWorkflow.class);
        registerClass(TestAccountWorkflow.class);
        registerClass(RequestSimulatorAuthStrategy.class);
        registerClass(CaptiveAuthStrategy.class);
        registerClass(RequestExecutor.class);
        registerClass(FeedbackProvider.class);
        registerClass(AuthProfileFileStore.class);
        registerClass(UserTokenProvider.class);
        registerClass(UserTokenRepository.class);
        registerClass(AppListProvider.class);
        registerClass(AuthWorkflow.class);
        registerClass(AuthLogUploader.class);
        registerClass(CompatibilityStore.class);
        registerClass(MultResultRepository.class);
        registerClass(SmartAuthWorkflow.class);
        registerClass(DeviceOptionsRepository.class);
        registerClass(DeviceOptionsFetcher.class);
        registerClass(LoginWorkflow.class);
        registerClass(SystemAppRepository.class);
        registerClass(AuthParamsRepository.class);
        registerClass(WifiScanProvider.class);
        registerClass(AlterTurnOnStrategy.class);
        registerClass(NetAlterTurnOnStrategy.class);
        registerClass(UserDefinedCoverRepository.class);
        registerClass(ForumFeedProvider.class);
        registerClass(ForumFeedRepository.class);
    }

    /**
     * Binds the class to itself as a singleton, so only concrete classes with an accessible
     * no-argument constructor can be resolved; passing an interface throws at once.
     */
    private <T> void registerClass(Class<T> clazz) {
        registry.bindSingleton(clazz, clazz);
    }

    /**
     * Returns the one shared object for a registered class, building and injecting it on the first
     * call; an unregistered class throws RuntimeException.
     */
    public <T> T resolve(Class<T> clazz) {
        return registry.get(clazz);
    }
}
