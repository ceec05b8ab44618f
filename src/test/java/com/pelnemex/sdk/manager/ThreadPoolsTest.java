package com.pelnemex.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelnemex.dlnareceiver.utils.ThreadPoolRegistry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolsTest {
    /**
     * Queues four tasks that each note their start and end; they must never overlap.
     */
    private static void assertRunsOneAtATimeInOrder(Executor pool) throws InterruptedException {
        // Tasks append from pool threads, so the log must be synchronized or entries could be
        // lost.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            int task = i;
            pool.execute(() -> {
                log.add("start " + task);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                log.add("end " + task);
                done.countDown();
            });
        }
        // A bounded wait makes a stuck pool fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Any overlap would put a second "start" before the previous "end", and any reordering
        // would swap the numbers.
        assertEquals(Arrays.asList("start 0", "end 0", "start 1", "end 1", "start 2", "end 2", "start 3", "end 3"), log);
    }

    @Test
    public void aNamedPoolRunsItsTasksOneAtATimeInOrder() throws InterruptedException {
        // The same name is tried in both pool sources, and each must serialise its own tasks.
        assertRunsOneAtATimeInOrder(ThreadPoolRegistry.getPool("test")::execute);
        assertRunsOneAtATimeInOrder(CommonThreadManager.getSinglePool("test")::execute);
    }

    @Test
    public void stopInterruptsTheRunningTaskAndTheNameRunsNewTasksAfterwards() throws InterruptedException {
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        CommonThreadManager.getSinglePool("stoppable").execute(() -> {
            running.countDown();
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        });
        assertTrue(running.await(5, TimeUnit.SECONDS));
        CommonThreadManager.getSinglePool("stoppable").stop();
        // The task sleeps 10 s, so only an interrupt from stop() releases this 5 s wait in time.
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));

        CountDownLatch again = new CountDownLatch(1);
        // The same name must still run new work after stop().
        CommonThreadManager.getSinglePool("stoppable").execute(again::countDown);
        assertTrue(again.await(5, TimeUnit.SECONDS));
    }
}
