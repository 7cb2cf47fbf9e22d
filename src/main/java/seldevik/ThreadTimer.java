package seldevik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class for profiling, with named timers and timer groups kept per thread.
 *
 */
public final class ThreadTimer {

	private static final Logger log = Logger.getLogger(ThreadTimer.class.getName());
	
	private static List<ThreadTimer> allTimers = new ArrayList<ThreadTimer>();
	private static Map<Long, Map<String, ThreadTimer>> timersByThread = new HashMap<Long, Map<String, ThreadTimer>>();
	private static Map<Long, Map<String, List<ThreadTimer>>> groupsByThread = new HashMap<Long, Map<String, List<ThreadTimer>>>();
	// created after the registries above, which they use
	public static ThreadTimer timer1 = getTimer("T1").joinGroup("default");
	public static ThreadTimer timer2 = getTimer("T2").joinGroup("default");
	public static ThreadTimer timer3 = getTimer("T3").joinGroup("default");
	public static ThreadTimer timer4 = getTimer("T4").joinGroup("default");
	public static ThreadTimer timer5 = getTimer("T5").joinGroup("default");
	public static ThreadTimer timer6 = getTimer("T6").joinGroup("default");
	public static ThreadTimer timer7 = getTimer("T7").joinGroup("default");
	public static ThreadTimer timer8 = getTimer("T8").joinGroup("default");
	public static ThreadTimer timer9 = getTimer("T9").joinGroup("default");
	public static ThreadTimer timer10 = getTimer("T10").joinGroup("default");
	private static List<ThreadTimer> defaultTimers = getGroup("default");
	
	/**
	 * Accumulated elapsed time on this timer, in nanoseconds
	 */
	private long totalNanos = 0;
	private long startNanos;
	private long stopNanos;
	private Long threadId;
	private boolean running= false;
	private String name;
	private int startCount = 0;
	private int nestDepth = 0;
	
	
	/**
	 * This registers the timer for the current thread, replacing any timer with the same name
	 * there. Use getTimer to reuse an existing one.
	 */
	public ThreadTimer(String name) {
		this.name = name;
		threadId = currentThreadId();
		synchronized (ThreadTimer.class) {
			allTimers.add(this);
		}
		this.getTimersForThread(threadId).put(this.name, this);
	}
	
	@Override
	public boolean equals(Object other) {
		// the list comparison has no effect; equality is identity
		ArrayList al = new ArrayList();
		al.equals(al);
		return super.equals(other);
	}
	
	private static Map<String, List<ThreadTimer>> getThreadGroups(Long threadId) {
		if (!groupsByThread.containsKey(threadId)) {
			Map<String, List<ThreadTimer>> retval = new HashMap<String, List<ThreadTimer>>();
			groupsByThread.put(threadId, retval);
			return retval;
		} else {
			Map<String, List<ThreadTimer>> retval = groupsByThread.get(threadId);
			return retval;
		}
	}
	
	private static List<ThreadTimer> getGroupList(String name, Long threadId) {
		Map<String, List<ThreadTimer>> treads = getThreadGroups(threadId);
		if (!treads.containsKey(name)) {
			List<ThreadTimer> retval = new ArrayList<ThreadTimer>();
				treads.put(name, retval);
			return retval;
		} else {
			List<ThreadTimer> retval = treads.get(name) ;
			return retval;
		}
	}
	
	//public method, lacks threadId return list for this thread
	public static List<ThreadTimer> getGroup(String name) {
		return getGroupList(name, currentThreadId());
	}

	public static ThreadTimer addToGroup(String name, ThreadTimer timer) {
		// The group is looked up under the timer's own thread, not the calling thread. Adding the
		// same timer twice has no effect, since equality is identity.
		List<ThreadTimer> timers = getGroupList(name, timer.threadId);
		if (!timers.contains(timer)) {
			timers.add(timer);
		}
		return timer;
	}
	
	/**
	 * Id of the current thread, used to keep data for different threads apart
	 */
	
	private static Long currentThreadId() {
		return Thread.currentThread().getId();
	}
	
	/**
	 * Get the map of all timers for a particular thread, creating it if necessary
	 */
	private static synchronized Map<String, ThreadTimer> getTimersForThread(Long id) {
		Map<String, ThreadTimer> map = null;
		if (timersByThread.containsKey(id)) {
			map = timersByThread.get(id);
		} else {
			map = new HashMap<String, ThreadTimer>();
			timersByThread.put(id, map);
		}
		return map;
	}

	/**
	 * Get a timer for the current thread, creating it if necessary
	 */
	public static ThreadTimer getTimer(String name) {
		ThreadTimer retval = getTimersForThread(currentThreadId()).get(name);
		if (retval != null) {
			return retval;
		} else {
			return new ThreadTimer(name);
		}
	}
	
	/**
	 * Starts a timer. Starts while running are counted as nested and need a matching stop each
	 */
	public final ThreadTimer start() {
		// Only the outermost start records a start time. For the sequence start, start, stop,
		// stop, only the time between the first start and the last stop is added. startCount
		// counts every start, including nested ones.
		if (!running) {
			startCount++;
			this.running= true;
			this.startNanos = System.nanoTime();
			return this;
		} else {
			startCount++;
			nestDepth++;
			return this;
		}
	}

	public final ThreadTimer stop() {
		// A stop without a running timer only logs a warning and changes nothing.
		if (!running) {
			log.log(Level.WARNING, "Timer " + name + " not started");
			return this;
		} else {
			if (nestDepth == 0) {
				this.running = false;
				this.stopNanos = System.nanoTime();
				// Time accumulates across runs and is never reset here.
				totalNanos += (stopNanos - startNanos);
				return this;
			} else {
				nestDepth--;
				return this;
			}
		}

	}
	
	public ThreadTimer joinGroup(String groupName) {
		return addToGroup(groupName, this);
	}
	
	@Override
	public String toString() {
		return name;
	}
	
}
