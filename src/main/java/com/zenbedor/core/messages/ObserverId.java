/*
 * Keys under which ObserverManager groups its observers; only one is defined.
 */
package com.zenbedor.core.messages;

public enum ObserverId {
	OBSERVER_NEWTAG
}
