// Stand-in for the Bukkit server API (the host program is not available here): tasks run on the
// server thread as the host advances its ticks (20 a second). A disabled plugin gets no tasks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            if (!owner.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
            tasks.add(this);
        }
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return new Task(plugin, task, delay, Math.max(1, period)).id;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return new Task(plugin, task, 1, -1);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> t.owner == plugin);
    }

    /** Host side: advances one tick and runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.nextRun > currentTick || !tasks.contains(t)) continue;
            if (t.period > 0) t.nextRun += t.period;
            else tasks.remove(t);
            try {
                t.runnable.run();
            } catch (Throwable e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
            }
        }
    }
}
