package com.obsalin.login;

import android.content.Context;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.di.Injector;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.rest.RestClient;

import java.util.Map;

/**
 * Authentication switch delegating to an {@link AuthStrategy}. If no strategy
 * is set, {@link RequestSimulatorAuthStrategy} is used.
 * @see RequestSimulatorAuthStrategy
 */
public class AuthSwitch extends BaseSwitch implements StatusCodes {
	private static final String TAG = "AuthSwitch";
	@Inject
	private RestClient restClient = null;
	@Inject
	private AuthProfileRepository profileManager;

	private AuthStrategy strategy;

	public AuthSwitch(Context context) {
		super(context);
		// STATUS_AUTH_OFF is both the initial state and the state reset returns to.
		this.setState(STATUS_AUTH_OFF);
		restClient = new RestClient(context);
	}

	public AuthSwitch() {
		this.setState(STATUS_AUTH_OFF);
	}

	public AuthSwitch(Context context, String username, String password) {
		super(context);
		this.setState(STATUS_AUTH_OFF);
		restClient = new RestClient(context);
	}

	/**
	 * Does not set STATUS_AUTH_OFF, so the state stays 0 until something sets it.
	 */
	public AuthSwitch(RestClient client, AuthProfileRepository manager,
			AuthStrategy authStrategy) {
		restClient = client;
		profileManager = manager;
		strategy = authStrategy;
	}

   /**
    * Inits the strategy for the switch.
    * 
    * @param authStrategy
    *           the auth strategy to use
    */
	public void setStrategy(Class<? extends AuthStrategy> authStrategy) {
		// The strategy's listeners are copied onto this switch at this moment only. Entries added
		// to its map later are not copied.
		strategy = Injector.getInstance().resolve(authStrategy);
		applyStrategyListeners();
	}
	
	// For testing purpose
	public void turnOnForTest(){
	    Log.d(TAG,"turnOnForTest");
	    if(strategy == null) setStrategy(RequestSimulatorAuthStrategy.class);
	    strategy.turnOnForTest();
	}

	@Override
	public void turnOn() {
	    Log.d(TAG,"turnOn");
	    // Falls back to RequestSimulatorAuthStrategy when no strategy is set. turnOnForTest does
	    // the same.
	    if(strategy == null) setStrategy(RequestSimulatorAuthStrategy.class);
	    strategy.turnOn();
	}

	@Override
	public boolean isOn() {
	    Log.d(TAG, "IS ON CURRENT STATUS: " + this.getState());
		// Only STATUS_AUTH_SUCCESS (12) counts as on.
		return this.getState() == STATUS_AUTH_SUCCESS;
	}
	
	public boolean hasLogoutButton() {
		// Reports true when no strategy is set.
		boolean hasLogoutButton = true;
		if(strategy == null) {
			Log.e(TAG,"isExistLogoutButton strategy == null,should not be here");
		}else{
			hasLogoutButton = strategy.hasLogoutButton();
		}
		return hasLogoutButton;
	}
	
	@Override
	protected void onSetup() {
		
	}

	private void applyStrategyListeners() {
		Map<Integer, EventHandler> strategyListeners = strategy.getListeners();
		if (strategyListeners == null) {
			return;
		}
		for (Integer code : strategyListeners.keySet()) {
			this.addListener(code, strategyListeners.get(code));
		}
	}

	@Override
	public void turnOff() {
		if(strategy != null) {
			strategy.turnOff();
		}else{
			Log.e(TAG,"turnOff strategy == null,should not be here");
		}
	}
	
	@Override
	public void interrupt() {
		if(strategy != null) strategy.interrupt();
		else Log.e(TAG,"interrupt strategy == null,should not be here");
	}

	/**
	 * Needs a strategy already set, since there is no default fallback here. A null strategy
	 * throws NullPointerException.
	 */
	public void setCredential(String username, String password) {
		strategy.setCredential(username, password);
	}

	@Override
	public void reset() {
		this.setState(STATUS_AUTH_OFF);
	}

	/**
	 * Reports an outcome reached without a strategy, such as the demo account's logout (5): the
	 * switch is off and the event goes to the listeners.
	 */
	public void updateStatus(int status) {
		this.setState(STATUS_AUTH_OFF);
		notifyEvent(status);
	}

}
