/*
 * Holds the shared lists of waiting and started tasks; runNext starts the oldest waiting one on a
 * new thread.
 */
package app.pay;

import java.util.ArrayList;

public final class TaskQueue {
    /**
     * HttpTask creates it on first use in start or run while still null.
     */
    public static TaskQueue instance = null;

    public ArrayList<Runnable> running = new ArrayList<Runnable>();
    public ArrayList<Runnable> pending = new ArrayList<Runnable>();

    public final void runNext(){
        synchronized (this) {
            if (!pending.isEmpty()) {
                if (pending.size() > 0) {
                    Runnable runnable = pending.get(0);
                    pending.remove(0);
                    running.add(runnable);
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        }
    }
}
