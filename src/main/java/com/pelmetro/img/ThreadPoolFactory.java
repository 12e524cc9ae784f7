/*
 * Holds one process-wide thread pool that runs the image downloads submitted through execute.
 */
package com.pelmetro.img;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {

    private static ThreadPoolFactory ourInstance = new ThreadPoolFactory();
    private BlockingQueue queue=new LinkedBlockingQueue();
    private ThreadPoolExecutor executor;
    public static ThreadPoolFactory getInstance() {
        return ourInstance;
    }

    private ThreadPoolFactory() {
        // Because the queue is unbounded, the pool never grows past its single core thread, so
        // submitted tasks run one at a time in order.
        executor=new ThreadPoolExecutor(1,50,3*60, TimeUnit.SECONDS,queue);
    }
    private ExecutorService threadPool;
    public void execute(Runnable run){
        executor.submit(run);
    }

}
