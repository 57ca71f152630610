package com.galmenia.sleep.soft.music.sounds.executor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the track tasks of the sound mix on one shared pool of eight threads (one per player) and
 * keeps the tasks it was given, so they can be taken back out before they run.
 */
public class PlayerController {

    private final ExecutorHelper executor = new ExecutorHelper(8, 8);
    private final List<Runnable> tasks = new CopyOnWriteArrayList<>();

    private PlayerController() {
    }

    public static PlayerController getInstance() {
        return InstanceHolder.instance;
    }

    public void add(Runnable task) {
        tasks.add(task);
        executor.execute(task);
    }

    /**
     * A task that has not started yet is dropped from the queue; one already run stays done.
     */
    public void remove(Runnable task) {
        tasks.remove(task);
        executor.remove(task);
    }

    public void clear() {
        for (Runnable task : tasks) {
            executor.remove(task);
        }
        tasks.clear();
    }

    private static final class InstanceHolder {
        private static final PlayerController instance = new PlayerController();
    }
}
