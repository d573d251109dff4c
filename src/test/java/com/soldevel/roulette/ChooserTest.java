/*
 * Drives the wheel chooser through the Harness steps: add presets, start main, open the chooser
 * and read each row's ViewHolder. The tests check the highlighted row, selection by tap, how
 * delete moves the selection and removes main's page, and that editor changes reach storage and
 * main.
 */
package com.soldevel.roulette;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChooserTest extends Harness {
    /**
     * Reads the ViewHolder that WheelDataAdapter keeps as each row's tag, which gives the row's
     * views and entry.
     */
    static WheelDataAdapter.ViewHolder row(ChooseWheelActivity chooser, int i) {
        return (WheelDataAdapter.ViewHolder) ((GridView) chooser.findViewById(R.id.wheelGridView)).getChildAt(i).getTag();
    }

    static int pageCount(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.in_viewpager)).getAdapter().getCount();
    }

    @Test
    public void theChooserShowsEveryWheelAndTappingOneSelectsItForMain() {
        addPreset("What Do We Eat?");
        MainActivity main = startMain();
        ChooseWheelActivity chooser = openChooser(main);
        // There are two rows: the wheel present at start plus the food preset. The starting wheel
        // is current, so row 0 has the selected background.
        assertEquals(2, ((GridView) chooser.findViewById(R.id.wheelGridView)).getChildCount());
        assertTrue(isResource(row(chooser, 0).root.getBackground(), R.drawable.wheel_selected));
        WheelDataAdapter.ViewHolder food = row(chooser, 1);
        assertTrue(isResource(food.root.getBackground(), R.drawable.wheel_unselected));
        assertEquals("What Do We Eat?", food.name.getText().toString());
        // bindView builds one label per preset item, and label 0 holds the first item.
        assertEquals(8, food.labels.length);
        assertEquals("Pizza", food.labels[0].getText().toString());
        assertNotNull(food.wheelImage.getDrawable());

        // A row tap finishes the chooser. backToMain then resumes main, which has to read the new
        // id and turn its pager to that wheel, at index 1.
        food.root.performClick();
        assertTrue(chooser.isFinishing());
        backToMain();
        assertEquals(food.entry.id, currentId());
        assertEquals("What Do We Eat?", text(main, R.id.title));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.in_viewpager)).getCurrentItem());
    }

    @Test
    public void deletingTheCurrentWheelMovesTheSelectionToTheNextAndMainDropsItsPage() {
        WheelEntry yes = addPreset("Yes or No?");
        WheelEntry food = addPreset("What Do We Eat?");
        WheelPrefs.setWheelDataId(yes.id);
        MainActivity main = startMain();
        ChooseWheelActivity chooser = openChooser(main);
        // After Cancel the list still holds three wheels: the starting one and both presets.
        row(chooser, 1).deleteButton.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, WheelDataManager.getInstance().getWheels().size());

        // Row 1 is the current yes wheel at position 1 of 3. Since 1 < 2, the selection moves to
        // position 2, which is food.
        row(chooser, 1).deleteButton.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(food.id, currentId());
        assertEquals(2, new WheelDataManager().getWheels().size());
        assertEquals(2, pageCount(main));
        // Main drops the deleted wheel's page, leaving two pages and two in_ll children.
        assertNull(page(main, yes.id));
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.in_ll)).getChildCount());
    }

    @Test
    public void deletingTheLastWheelSelectsThePreviousAndTheOnlyWheelLeftHasNoDelete() {
        WheelEntry food = addPreset("What Do We Eat?");
        WheelPrefs.setWheelDataId(food.id);
        ChooseWheelActivity chooser = openChooser(startMain());
        int first = row(chooser, 0).entry.id;
        // Food is last of two, so the handler picks index size - 2 = 0, which is the first wheel.
        row(chooser, 1).deleteButton.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(first, currentId());
        // With only one wheel left, the adapter hides its delete button.
        assertEquals(View.INVISIBLE, row(chooser, 0).deleteButton.getVisibility());
    }

    @Test
    public void editingAWheelSavesTheChangeAndMainShowsTheNewLabels() {
        MainActivity main = startMain();
        ChooseWheelActivity chooser = openChooser(main);
        row(chooser, 0).editButton.performClick();
        WheelContentActivity left = follow(chooser, WheelContentActivity.class);
        ((EditText) left.findViewById(R.id.titleEditText)).setText("Oracle");
        // Leaving with an unsaved title and confirming the dialog leaves the stored title as it
        // was.
        left.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Magic 8 Ball", WheelDataManager.getInstance().getWheels().get(0).wheel.title);

        row(chooser, 0).editButton.performClick();
        WheelContentActivity editor = follow(chooser, WheelContentActivity.class);
        EditText title = editor.findViewById(R.id.titleEditText);
        assertEquals("Magic 8 Ball", title.getText().toString());
        GridView items = editor.findViewById(R.id.wheelGridView);
        assertEquals(8, items.getAdapter().getCount());
        assertTrue(isResource(editor.findViewById(R.id.themeMagic).getBackground(), R.drawable.choose_wheel_list_selector));

        title.setText("Oracle");
        ((EditText) items.getChildAt(0).findViewById(R.id.templateText)).setText("Surely");
        // Picking the Yes theme and saving stores the title, the first item and the theme
        // together, and main's page shows the new label.
        click(editor, R.id.themeYes);
        click(editor, R.id.save);
        List<WheelEntry> saved = new WheelDataManager().getWheels();
        assertEquals("Oracle", saved.get(0).wheel.title);
        assertEquals("Surely", saved.get(0).wheel.items.get(0));
        assertEquals("Yes or No?", saved.get(0).theme.name);
        assertEquals("Surely", page(main, saved.get(0).id).labels[0].getText().toString());
    }
}
