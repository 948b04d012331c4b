package com.obsalin.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.obsalin.di.Inject;
import com.obsalin.provider.LogFileRepository;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Base class for switches implementing {@link SwitchControl}. */
public abstract class BaseSwitch implements SwitchControl {

	/** Handles all asynchronous-driven events. */
	class ListenerRegistry {
		// Note: CopyOnWriteArraySet is great for small number of changes and for
		// a lot of changes, use CopyOnWriteArrayList

		/** The switch owning this registry. */
		final BaseSwitch owner = BaseSwitch.this;
		/**
		 * Executes the listener, if true, then it is called from another
		 * thread.
		 */
		private boolean async = false;
		// Maximum number of thread set
		private ExecutorService executor = Executors.newFixedThreadPool(10);
		/** The sparsearray to save and use listener. */
		private SparseArray<CopyOnWriteArraySet<EventHandler>> listenersByEvent = new SparseArray<CopyOnWriteArraySet<EventHandler>>();
		/** Global listeners. */
		private CopyOnWriteArraySet<EventHandler> globalListeners = new CopyOnWriteArraySet<EventHandler>();

		/**
		 * When async is true, keyed listeners run on a fixed pool of 10 threads. Global listeners
		 * always run on the dispatching thread.
		 */
		public ListenerRegistry(boolean async) {
			this.async = async;
		}

		/**
		 * Replaces only the keyed map; global listeners stay.
		 */
		public void clearAll() {
			this.listenersByEvent = new SparseArray<CopyOnWriteArraySet<EventHandler>>();
		}

		public void notifyWith(Integer code) {
			dispatch(code, null);
		}

		/**
		 * A null status is ignored. Keyed listeners are started before the globals; when async,
		 * they may still be running while the globals run.
		 */
		public void dispatch(Integer status, Object payload) {
			if (status == null) {
				return;
			}
			// Dispatch status to all the listeners
			CopyOnWriteArraySet<EventHandler> listeners = listenersByEvent.get(status);
			if (listeners != null) {
				for (EventHandler listener : listeners) {
					if (async) {
						executor.execute(new ListenerTask(this, listener, payload, status));
					} else {
						listener.handle(payload, status);
					}
				}
			}
			// Global listeners are always called on the dispatching thread
			for (EventHandler listener : globalListeners) {
				listener.handle(payload, status);
			}
		}
		
		/**
		 * Adding the same handler twice for a code keeps one entry.
		 */
		public void addKeyed(int code, EventHandler handler) {
			CopyOnWriteArraySet<EventHandler> listenerSet = listenersByEvent.get(code);
			if (listenerSet == null) {
				listenerSet = new CopyOnWriteArraySet<EventHandler>();
				listenersByEvent.put(code, listenerSet);
			}
			listenerSet.add(handler);

		}

		public void addGlobal(EventHandler handler) {
			globalListeners.add(handler);
		}

		/**
		 * Removes the listener from every code and from the globals.
		 */
		public void removeGlobal(EventHandler listener) {
			for (int i = 0; i < listenersByEvent.size(); i++) {
				int key = listenersByEvent.keyAt(i);
				CopyOnWriteArraySet<EventHandler> listenerSet = listenersByEvent.get(key);
				if (listenerSet != null) {
					listenerSet.remove(listener);
				}
			}
			globalListeners.remove(listener);
		}
		
		/**
		 * Empties each set but keeps its key; global listeners stay.
		 */
		public void clearKeyed() {
			for (int i = 0; i < listenersByEvent.size(); i++) {
				int key = listenersByEvent.keyAt(i);
				CopyOnWriteArraySet<EventHandler> listenerSet = listenersByEvent.get(key);
				if( listenerSet != null) listenerSet.clear();
			}
		}

		/**
		 * Also drops the listener from the globals, even though it was added by code.
		 */
		public void removeKeyed(int code, EventHandler listener) {
			CopyOnWriteArraySet<EventHandler> listenerSet = listenersByEvent.get(code);
			if (listenerSet != null) {
				listenerSet.remove(listener);
			}
			globalListeners.remove(listener);
		}

		/**
		 * Includes the globals, so one global listener makes this positive for every code.
		 */
		public int countFor(int code) {
			CopyOnWriteArraySet<EventHandler> listenerSet = listenersByEvent
					.get(code);
			if (listenerSet == null) {
				return globalListeners.size();
			} else {
				return listenerSet.size() + globalListeners.size();
			}
		}

        public boolean isAsync() {
            return async;
        }

        public void setAsync(boolean async) {
            this.async = async;
        }
        
        public int totalCount() {
        	int count = 0;
        	for (int i = 0; i < listenersByEvent.size(); i++) {
                int key = listenersByEvent.keyAt(i);
                CopyOnWriteArraySet<EventHandler> listenerSet = listenersByEvent.get(key);
                if (listenerSet != null) count += listenerSet.size();
            }
        	return globalListeners.size() + count;
        }
    }
	
	/** Log tag. */
	private static final String TAG = "BASESWITCH";

	/** Current status of the switch. */
	private int state;
    @Inject
    LogFileRepository errorReporter;
	/** The registry for all async-driven events */
	private ListenerRegistry asyncRegistry = new ListenerRegistry(true);
	/** The registry for synchronous events */
	ListenerRegistry syncRegistry = new ListenerRegistry(false);
	/** The asynchronous handler. */
	private Handler handler = new SwitchHandler(this);
	/** The context which this switch belongs to. */
	@Inject
	private Context context;
    
	/** Creates the switch and runs {@link #onSetup()}. */
	public BaseSwitch() {
		// Called before subclass field initializers have run, so onSetup must not rely on subclass
		// fields.
		super();
		onSetup();
	}
	
	public BaseSwitch(Context context) {
		super();
		this.context = context;
		onSetup();
	}

	/*
	 * ********************************************************
	 * Listener dispatch and listener management
	 * ********************************************************
	 */

	/** Registers an event listener. */
	@Override
	public void addListener(int eventCode, EventHandler listener) {
		// Listeners whose oneShot is true go to syncRegistry, which is delivered via the handler.
		// All others go to the async pool.
		if (listener.oneShot) {
			syncRegistry.addKeyed(eventCode, listener);
		} else {
			asyncRegistry.addKeyed(eventCode, listener);
		}
	}
	
	/**
	 * Registers a global listener which will be fired on every event in this
	 * {@link SwitchControl}.
	 */
	@Override
	public void addGlobalListener(EventHandler listener) {
		if (listener.oneShot) {
			syncRegistry.addGlobal(listener);
		} else {
			asyncRegistry.addGlobal(listener);
		}
	}

	/** Removes a certain listener from current {@link SwitchControl} */
	@Override
	public void removeListener(EventHandler listener) {
		// Only the registry chosen by oneShot is searched, so that flag must not change between
		// add and remove.
		if (listener.oneShot) {
			syncRegistry.removeGlobal(listener);
		} else {
			asyncRegistry.removeGlobal(listener);
		}
	}
	
	@Override
	public void clearListeners() {
		// Keeps the global listeners in both registries.
		asyncRegistry.clearKeyed();
		syncRegistry.clearKeyed();
	}

	/** Notifies all the listeners registered in the event code. */
	@Override
	public void notifyEvent(Integer eventCode) {
		dispatchEvent(eventCode, null);
	}

	/** Dispatches a certain event with event code, as well as payload data. */
	@Override
	public void dispatchEvent(Integer eventCode, Object payload) {
		if (eventCode == null) {
			return;
		} else {
			// The async registry is dispatched directly. The sync registry gets a handler message
			// only when it has listeners for this code, globals included.
			asyncRegistry.dispatch(eventCode, payload);
			if (syncRegistry.countFor(eventCode) > 0) {
				// SwitchHandler reads the code back from what and the payload from obj.
				Message message = new Message();
				message.obj = payload;
				message.what = eventCode;
				handler.sendMessage(message);
			}
		}
		
	}

	/*
	 * ********************************************************
	 * State management
	 * ********************************************************
	 */

	@Override
	public int getState() {
	    
		return state;
	}

	@Override
    public void setState(int state) {
		this.state = state;
	}

    /** Total number of listeners both global and per code */
	public int listenerCount() {
		// Counts keyed and global listeners across both registries.
		return asyncRegistry.totalCount() + syncRegistry.totalCount();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** Called when the switch is created. */ 
	protected abstract void onSetup();

}
