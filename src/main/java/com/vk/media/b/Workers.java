/*
 * Runs tasks on a dedicated thread with its own Looper. start() launches the thread and waits
 * until its handler exists, and messages whose obj is a Runnable run there through runTask.
 * Quitting the looper makes the thread shut itself down and clear the handler. Subclasses supply
 * their own handler through createHandler.
 */
package com.vk.media.b;

import android.os.Looper;
import android.util.Log;

public class Workers
{
    public static class Worker
    {
        protected static final String TAG = "e$b";
        private boolean running = false;
        private final Object lock = new Object();
        private Thread thread;
        /**
         * Written on the worker thread and read from callers, hence volatile; it is null before
         * start() finishes and after the loop ends.
         */
        protected volatile WorkerHandler handler;
        private Runnable loop = new Runnable()
        {
            @Override
            public void run()
            {
	            // The looper must be prepared before createHandler, because a Handler built
	            // without an explicit looper binds to the current thread's one.
	            Looper.prepare();
	            handler = createHandler();
	            synchronized (lock)
	            {
		            running = true;
		            lock.notifyAll();
	            }
	            Looper.loop();
		        // Reached only after the looper quits, for example through WorkerHandler.stop();
		        // shutdown then runs on this worker thread.
		        shutdown();
	            handler = null;
            }
        };

        protected final void runTask(Runnable task)
        {
        	if(task != null)
		        task.run();
        }

        protected WorkerHandler createHandler()
        {
            return new WorkerHandler(this);
        }

        private void awaitStart()
        {
            synchronized (lock)
            {
                // Waiting in a loop covers spurious wakeups; interrupts are swallowed, so start()
                // keeps waiting until running is set.
                while (!running)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException ignored)
                    {
                    }
                }
            }
        }

        public final void start()
        {
            if (!running)
            {
                // A new thread is built only when none is held; shutdown() clears the field so a
                // later start() gets a fresh one.
                if (thread == null)
                    thread = new Thread(loop, "Workers$WorkerThread");
                thread.start();
                awaitStart();
            }
        }

        private void shutdown()
        {
            running = false;
            Looper looper = Looper.myLooper();
            if(looper != null)
            	looper.quit();
            try
            {
                if(thread != null)
	            {
		            if (!thread.isInterrupted())
			            thread.interrupt();
		            thread.join();
	            }
            }
            catch (Exception ignored)
            {
            }
            thread = null;
	        Log.d(TAG, "shutdown");
        }

        public final boolean isRunning()
        {
            return running && thread != null && thread.isAlive();
        }
    }

    /**
     * Handler on a worker's own thread; a message whose obj is a Runnable runs as the worker's task.
     */
    public static class WorkerHandler extends android.os.Handler
    {
        protected final Worker worker;

        public WorkerHandler(Worker worker)
        {
            this.worker = worker;
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            if (msg.obj instanceof Runnable)
                worker.runTask((Runnable) msg.obj);
        }

        /** Ends the worker's loop; the worker then shuts its thread down. */
        public void stop()
        {
            // Looper.quit drops messages still queued, so tasks posted but not yet handled never
            // run.
            getLooper().quit();
        }
    }
}
