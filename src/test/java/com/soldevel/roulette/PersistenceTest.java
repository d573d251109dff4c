/*
 * Checks that wheels outlive the manager that saved them: edits and removals made through the
 * shared WheelDataManager are read back intact by a newly built one. It also checks that theme
 * names in stored wheel data match known themes ignoring case, and that an unknown name falls back
 * to Magic 8 Ball, both when loading wheels and when WheelStore looks a wheel up by theme.
 */
package com.soldevel.roulette;

import org.junit.Test;

import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

public class PersistenceTest extends Harness {
    @Test
    public void savedWheelsComeBackAfterARestart() {
        WheelDataManager manager = WheelDataManager.getInstance();
        WheelEntry yes = addPreset("Yes or No?");
        WheelEntry food = addPreset("What Do We Eat?");
        yes.wheel.title = "Go?";
        yes.wheel.items.add("Maybe");
        // The title and item are changed on the entry in place, so broadcastUpdate is what hands
        // the edited entry to the manager before the fresh read below.
        manager.broadcastUpdate(yes);
        manager.removeWheel(food);

        LinkedList<WheelEntry> before = manager.getWheels();
        // A new manager rather than getInstance, so the list has to come from what was stored and
        // not from the shared instance's memory.
        LinkedList<WheelEntry> after = new WheelDataManager().getWheels();
        assertEquals(2, after.size());
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i).id, after.get(i).id);
            assertEquals(before.get(i).theme.name, after.get(i).theme.name);
            assertEquals(before.get(i).wheel.title, after.get(i).wheel.title);
            assertEquals(before.get(i).wheel.items, after.get(i).wheel.items);
        }
        // Two wheels were added to the one present at first start and one was removed, so index 1
        // is the edited "Yes or No?" wheel: its two preset items plus Maybe.
        assertEquals("[Yes, No, Maybe]", after.get(1).wheel.items.toString());
    }

    @Test
    public void namesMatchIgnoringCaseAndUnknownOnesFallBackToTheDefault() {
        // Writes the stored wheel data directly: id 7 names a known theme in lower case, id 8
        // names "Disco", which matches no theme.
        WheelPrefs.setWheelData("[{\"id\": 7, \"theme\": \"yes or no?\", \"content\": {\"type\": \"A\", \"items\": [{\"desc\": \"x\"}]}},"
                + " {\"id\": 8, \"theme\": \"Disco\", \"content\": {\"type\": \"B\", \"items\": []}}]");
        LinkedList<WheelEntry> wheels = new WheelDataManager().getWheels();
        assertEquals("Yes or No?", wheels.get(0).theme.name);
        assertEquals("Magic 8 Ball", wheels.get(1).theme.name);

        // WheelStore's lookup by theme follows the same rules: case is ignored and "Disco" gives
        // the Magic 8 Ball wheel.
        assertEquals("What Do We Eat?", WheelStore.getInstance().getWheelByTheme("what do we eat?").title);
        assertEquals("Magic 8 Ball", WheelStore.getInstance().getWheelByTheme("Disco").title);
    }
}
