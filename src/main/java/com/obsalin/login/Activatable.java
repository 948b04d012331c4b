package com.obsalin.login;

/**
 * Interface for all objects that are to be activated.
 */
public interface Activatable {
	/**
	 * Takes no arguments and returns nothing, so outcomes must be reported some other way.
	 */
	void activate();
}
