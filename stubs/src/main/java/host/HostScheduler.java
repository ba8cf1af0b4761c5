// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks on a tick clock that only moves when told (the "tick" line). Asynchronous tasks run on the
 * clock too, in order, so runs are repeatable.
 */
public class HostScheduler implements BukkitScheduler {
    private final HostServer server;
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    HostScheduler(HostServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = currentTick + Math.max(1, delay);
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(id);
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("a task needs the plug-in it belongs to");
        // Bukkit rejects a disabled plug-in's task with IllegalPluginAccessException, which is not
        // an IllegalStateException, so code catching one of these will not catch the other.
        if (!plugin.isEnabled()) throw new IllegalStateException(plugin.getName() + " is disabled, so it cannot schedule a task");
        Task task = new Task(plugin, runnable, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // Unlike Bukkit, which runs this task on a separate thread, this stub runs it on the tick
        // clock in the same thread as the synchronous tasks.
        return runTaskTimer(plugin, task, delay, period);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        new ArrayList<>(tasks.values()).stream().filter(t -> t.owner == plugin).forEach(Task::cancel);
    }

    public long currentTick() {
        return currentTick;
    }

    /** Moves the clock n ticks on, running each task when it falls due. */
    public void tick(long n) {
        // Bukkit's clock advances by itself about every 50 ms, but this one moves only when tick
        // is called, so no task runs until then.
        for (long i = 0; i < n; i++) {
            currentTick++;
            server.tickWorld();
            List<Task> due = tasks.values().stream().filter(t -> t.nextRun <= currentTick)
                    .sorted(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id)).toList();
            for (Task t : due) {
                if (t.cancelled) continue;
                if (t.period > 0) t.nextRun = currentTick + t.period;
                else tasks.remove(t.id);
                try {
                    t.runnable.run();
                } catch (Throwable e) {
                    server.getLogger().log(Level.WARNING, "Scheduled task " + t.id + " of "
                            + t.owner.getDescription().getFullName() + " threw an exception", e);
                }
            }
        }
    }
}
