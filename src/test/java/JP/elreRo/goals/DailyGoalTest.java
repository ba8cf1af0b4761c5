/*
 * Checks DailyGoal on its own, with no harness or server: the block-name filter and how progress
 * counts up to the target.
 */
package JP.elreRo.goals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.job.JobType;

import java.util.Set;

import org.junit.jupiter.api.Test;

class DailyGoalTest {

    @Test
    void filtersMatchExactNamesAndProgressCompletesAtTheTarget() {
        // Built without a name set, the goal accepts any block, even a null name.
        DailyGoal anyBlock = new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 3, "Dig 3", 10, 5);
        assertTrue(anyBlock.matchesFilter(null));
        assertTrue(anyBlock.matchesFilter("DIRT"));

        DailyGoal logs = new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 150, "Chop", 100, 50,
                Set.of("OAK_LOG", "BIRCH_LOG"));
        // With a name set, only exact members match: a null name and OAK_WOOD both fail, while
        // OAK_LOG passes.
        assertFalse(logs.matchesFilter(null));
        assertFalse(logs.matchesFilter("OAK_WOOD"));
        assertTrue(logs.matchesFilter("OAK_LOG"));

        anyBlock.addProgress(2);
        assertFalse(anyBlock.isCompleted());
        // 2 of 3 is 66.67 percent, and the int cast truncates it to 66.
        assertEquals(66, (int) anyBlock.getProgressPercent());
        // Adding 5 would reach 7, but progress stops at the target of 3, so the percent then reads
        // 100.
        anyBlock.addProgress(5);
        assertTrue(anyBlock.isCompleted());
        assertEquals(3, anyBlock.getProgress());
        assertEquals(100, (int) anyBlock.getProgressPercent());
    }
}
