/*
 * Keeps one shared registry of TagObserver callbacks grouped by ObserverId and passes positions
 * out to them. attach and detach change the lists under the instance lock. notifyObservers copies
 * the list under that lock, then calls each observer after releasing it, on the caller's own
 * thread.
 */
package com.zenbedor.core.messages;

import com.zenbedor.core.observers.base.TagObserver;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ObserverManager {
	private static final ObserverManager instance = new ObserverManager();
	private final Map<ObserverId, List<TagObserver>> observers = new EnumMap<ObserverId, List<TagObserver>>(ObserverId.class);

	public static ObserverManager getInstance() {
		return instance;
	}

	public synchronized void attach(ObserverId id, TagObserver observer) {
		if (!observers.containsKey(id)) {
			observers.put(id, new ArrayList<TagObserver>());
		}
		observers.get(id).add(observer);
	}

	public synchronized void detach(ObserverId id, TagObserver observer) {
		if (observers.containsKey(id)) {
			observers.get(id).remove(observer);
		}
	}

	/** Delivers the position to every observer attached under id. */
	public void notifyObservers(ObserverId id, int position) {
		List<TagObserver> targets;
		synchronized (this) {
			if (!observers.containsKey(id)) {
				return;
			}
			// With the copy, an observer can attach or detach during delivery without a
			// ConcurrentModificationException, and the lock stays free while callbacks run.
			// Attaching the same observer twice makes it called twice, and detach removes only one
			// of those entries.
			targets = new ArrayList<TagObserver>(observers.get(id));
		}
		for (TagObserver observer : targets) {
			observer.onTabSelected(position);
		}
	}
}
