package JP.elreRo.goals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;
import JP.elreRo.job.JobType;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DailyGoalTest {

    @Test
    void filtersMatchExactNamesAndProgressCompletesAtTheTarget() {
        DailyGoal anyBlock = new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 3, "Dig 3", 10, 5);
        assertTrue(anyBlock.matchesFilter(null));
        assertTrue(anyBlock.matchesFilter("DIRT"));

        DailyGoal logs = new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 150, "Chop", 100, 50,
                Set.of("OAK_LOG", "BIRCH_LOG"));
        assertFalse(logs.matchesFilter(null));
        assertFalse(logs.matchesFilter("OAK_WOOD"));
        assertTrue(logs.matchesFilter("OAK_LOG"));

        anyBlock.addProgress(2);
        assertFalse(anyBlock.isCompleted());
        assertEquals(66, (int) anyBlock.getProgressPercent());
        anyBlock.addProgress(5);
        assertTrue(anyBlock.isCompleted());
        assertEquals(3, anyBlock.getProgress());
        assertEquals(100, (int) anyBlock.getProgressPercent());
    }

    @Test
    void goalsAndProgressSurviveARestartInJsonStorage(@TempDir Path dir) {
        String before;
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join miner");
            UUID id = Bukkit.getPlayerExact("Steve").getUniqueId();
            h.plugin().getDailyGoalsManager().updateProgress(id, DailyGoal.GoalType.GAIN_XP, JobType.MINER, 7);
            before = describe(h.plugin().getDailyGoalsManager().getPlayerGoals(id));
            h.run("quit Steve");
        }
        assertTrue(before.contains("Gain 1000 total XP across all jobs=7"), before);
        try (Harness h = new Harness(dir)) {
            h.run("join Steve");
            UUID id = Bukkit.getPlayerExact("Steve").getUniqueId();
            assertEquals(before, describe(h.plugin().getDailyGoalsManager().getPlayerGoals(id)));
        }
    }

    private static String describe(List<DailyGoal> goals) {
        return goals.stream().map(g -> g.getDescription() + "=" + g.getProgress() + (g.isCompleted() ? "!" : ""))
                .collect(Collectors.joining(", "));
    }
}
