/*
 * Dispatches app-wide events to registered handler objects by reflection and runs each callback on
 * the main thread. A static table maps each Event constant to the public method of this class with
 * the same name. A second table maps each event to the set of handler instances registered for it.
 * notifyEvent walks that set, and doNotify either calls the method at once or posts it to the main
 * looper. Subclasses receive events by overriding the matching onXXX method.
 */
package com.jh.contact.framework;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * handle global notification event
 * 
 * on: handle event in ui thread 
 * 
 * <pre>
 * EventHandler.addEventHandler(new Event[]{Event.XXX,...}, handler);
 * ......
 * public void onXXX(Object...paras) {...}
 * </pre>
 */
public class EventHandler {
	/**
	 * Each constant must match the name of a public method on this class; otherwise notifications
	 * for it are dropped with a warning.
	 */
	public enum Event {
		onChatChanged,//聊天消息更新
		;
	}
	
	private static Map<Event, Method> sMethods;
	
	private static Map<Event, HashSet<EventHandler>> handlers;//具体的evt对应的handler
	
	static {
		sMethods = new HashMap<Event, Method>();
		for (Method m : EventHandler.class.getMethods()) {
			String name = m.getName();
			try {
				// getMethods also returns inherited methods such as toString, and valueOf throws
				// for those names, so they are skipped with a warning log.
				Event evt = Event.valueOf(name);
				sMethods.put(evt, m);
				TheLog.LOGD(String.format("evtHandler: %s -> %s ", evt.name(), m.getName()));
			}catch (Exception e) {
				TheLog.LOGW(String.format("evtHandler %s: %s", m.getName(), e.toString()));
			}
		}
		handlers = new HashMap<Event, HashSet<EventHandler>>();
	}
	
	/* handler related methods */
	
	public static void addEventHandler(Event[] evts, EventHandler handler) {
		// This map's monitor guards all access to the handler table, and notifyEvent holds it too
		// while it dispatches.
		synchronized (handlers) {
			if (handler == null || evts == null)
				return;

			for (Event evt : evts) {
				HashSet<EventHandler> set = handlers.get(evt);
				if (set == null) {
					set = new HashSet<EventHandler>();
					handlers.put(evt, set);
				}
				// Because a HashSet is used, registering the same handler twice changes nothing,
				// and it is called once per notification.
				set.add(handler);
			}
			
			// Debug-only: after each event's set it logs a running total of registrations and the
			// number of events that have a set.
			if (!Utils.isRelease()) {
				int cnt = 0;
				for (HashSet<EventHandler> vals : handlers.values()) {
					cnt += vals.size();
					TheLog.LOGD("evt handlers+: " + cnt + " - " + handlers.size());
				}
			}
		}
	}
	
	public static void removeEventHandler(Event[] evts, EventHandler handler) {
		synchronized (handlers) {
			if (evts == null || handler == null)
				return;

			for (Event evt : evts) {
				Set<EventHandler> set = handlers.get(evt);
				// A set emptied by removal stays in the map and still counts in the logged size.
				if (set != null)
					set.remove(handler);
				else {
					TheLog.LOGW("evt not in set: " + evt.name());
				}
			}
			
			if (!Utils.isRelease()) {
				int cnt = 0;
				for (HashSet<EventHandler> vals : handlers.values()) {
					cnt += vals.size();
					TheLog.LOGD("evt handlers-: " + cnt + " - " + handlers.size());
				}
			}
		}
	}

	/**
	 * notify all handlers registered for the event
	 * 
	 * @param evt the event to dispatch
	 * @param paras arguments passed to the handler callback
	 */
	public static void notifyEvent(Event evt, Object... paras) {
		synchronized (handlers) {
			Set<EventHandler> set = handlers.get(evt);
			if (set == null)
				return;
			
			// On the main thread, callbacks run here synchronously with the lock held; from other
			// threads they are only queued.
			for (EventHandler handler : set) {
				doNotify(evt, handler, paras);
			}
		}
		
	}

	/* ====== private methods ====== */
	
	private static void doNotify(final Event evt, final EventHandler handler, 
			final Object... args) {
		synchronized (sMethods) {
			final Method method = sMethods.get(evt);
			if (method == null) {
				TheLog.LOGW("no such callback: " + evt.toString());
				return ;
			}
			
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						long t1 = System.currentTimeMillis();
						
						System.out.println("----" + args);
						// The varargs array is wrapped so that invoke passes it as the callback's
						// single Object[] parameter instead of spreading its elements as separate
						// arguments.
						method.invoke(handler, new Object[] {args});
						
						long t2 = System.currentTimeMillis();
						TheLog.LOGD(String.format("[evt: %d] %s", t2-t1, evt.name()));
					}catch (Throwable t) {
						TheLog.LOGE("bad evt: " + evt.name());
						TheLog.LOGE(t);
						// A failing callback is logged and then rethrown, so the failure surfaces
						// on the main thread.
						throw new RuntimeException(t);
					}
				}
			};
			
			long threadId = Thread.currentThread().getId();
			long mainId = Looper.getMainLooper().getThread().getId();
			// Comparing thread ids skips the post when already on the main thread, so delivery
			// then finishes before notifyEvent returns.
			if (threadId == mainId) {
				task.run();
			}
			else {
				new Handler(Looper.getMainLooper()).post(task);
			}
		}
	}

	/**
	 * chat message changed
	 */
	public void onChatChanged(Object... paras) {
	}
}
