/*
 * Runs queued HTTP requests on worker threads and delivers each outcome on the main thread. start
 * creates threadCount daemon threads that take entries from one shared blocking queue. add only
 * enqueues, so entries wait until start has run. Each entry posts onStart, runs its request with
 * the shared config from AdvertStorage, then posts onSucceed or onFailed followed by onFinish.
 * stop interrupts the workers and drops whatever is still queued.
 */
package com.drateno.net.rest;

import android.os.Handler;
import android.os.Looper;

import com.drateno.advert.util.AdvertStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs added requests on a fixed number of threads once started, and hands each result to its
 * listener on the main thread.
 */
public class RequestQueue {

    private final int threadCount;
    /**
     * Unbounded and thread-safe: add never blocks, and several workers take from it without
     * further locking.
     */
    private final LinkedBlockingQueue<Entry<?>> queue = new LinkedBlockingQueue<>();
    private final List<Thread> workers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadCount) {
        this.threadCount = threadCount;
    }

    public synchronized void start() {
        // Calling start twice adds a second set of threads; stop interrupts them all.
        for (int i = 0; i < threadCount; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "RequestQueue-" + i);
            // Daemon threads do not keep the process alive.
            worker.setDaemon(true);
            worker.start();
            workers.add(worker);
        }
    }

    public <T> void add(int what, HttpRequest<T> request, ResponseListener<T> listener) {
        queue.add(new Entry<>(what, request, listener));
    }

    /**
     * Drops the queued requests of this sign; those already running still answer.
     */
    public void cancelBySign(Object sign) {
        Iterator<Entry<?>> entries = queue.iterator();
        while (entries.hasNext()) {
            Object entrySign = entries.next().request.sign;
            // The sign is compared with equals; a request whose sign is null is never dropped.
            if (entrySign != null && entrySign.equals(sign)) entries.remove();
        }
    }

    public synchronized void stop() {
        // A worker waiting in take exits at once; a worker running a request exits after finishing
        // it, at the loop check.
        for (Thread worker : workers) worker.interrupt();
        workers.clear();
        queue.clear();
    }

    private void work() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // take blocks until an entry arrives, so idle workers do no work.
                queue.take().run();
            }
        } catch (InterruptedException ignored) {
        }
    }

    private final class Entry<T> {
        final int what;
        final HttpRequest<T> request;
        final ResponseListener<T> listener;

        Entry(int what, HttpRequest<T> request, ResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void run() {
            // Both posts go to the same main looper in order, so onStart always runs before the
            // result callbacks.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what);
                }
            });
            // Runs on this worker thread; execute returns a Response rather than throwing.
            final Response<T> response = request.execute(AdvertStorage.getConfig());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (response.succeed) listener.onSucceed(what, response);
                    else listener.onFailed(what, response);
                    listener.onFinish(what);
                }
            });
        }
    }
}
