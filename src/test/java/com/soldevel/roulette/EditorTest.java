/*
 * Walks the wheel editor through the Harness: open the new-wheel picker, pick a preset or the
 * custom cell, then edit items, theme and title. The tests check the editor's starting state, that
 * saving adds a wheel to main, the add and delete rules for items, the exclusive theme choice, and
 * whether leaving asks for confirmation.
 */
package com.soldevel.roulette;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EditorTest extends Harness {
    static GridView items(WheelContentActivity editor) {
        return editor.findViewById(R.id.wheelGridView);
    }

    static int visibility(WheelContentActivity editor, int id) {
        return editor.findViewById(id).getVisibility();
    }

    @Test
    public void aPresetOpensTheEditorWithItsItemsAndSaveAddsTheWheelToMain() {
        MainActivity main = startMain();
        NewWheelActivity picker = openNewWheel(main);
        GridView cells = picker.findViewById(R.id.wheelGridView);
        // The picker shows five cells, and the fifth and last one is Customize.
        assertEquals(5, cells.getChildCount());
        assertEquals("Customize", ((TextView) cells.getChildAt(4).findViewById(R.id.name)).getText().toString());
        // Cell 1 opens the Yes or No? preset with its title and two items, its theme marked and
        // save visible.
        cells.getChildAt(1).performClick();
        WheelContentActivity editor = follow(picker, WheelContentActivity.class);
        assertEquals("Yes or No?", text(editor, R.id.titleEditText));
        assertEquals(2, items(editor).getAdapter().getCount());
        assertEquals("No", ((TextView) items(editor).getChildAt(1).findViewById(R.id.templateText)).getText().toString());
        assertTrue(isResource(editor.findViewById(R.id.themeYes).getBackground(), R.drawable.choose_wheel_list_selector));
        assertEquals(View.VISIBLE, visibility(editor, R.id.save));

        // Saving adds the preset as a second wheel with a new id and gives main a second page and
        // a second in_ll child.
        click(editor, R.id.save);
        List<WheelEntry> wheels = WheelDataManager.getInstance().getWheels();
        assertEquals(2, wheels.size());
        assertTrue(wheels.get(1).id != wheels.get(0).id);
        assertEquals(2, ChooserTest.pageCount(main));
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.in_ll)).getChildCount());
    }

    @Test
    public void aCustomWheelStartsBlankTakesItemsUpTo51AndAThemeAndSaves() {
        NewWheelActivity picker = openNewWheel(startMain());
        click(picker, R.id.createNew);
        WheelContentActivity editor = follow(picker, WheelContentActivity.class);
        // A custom wheel starts with two items and an empty title under the Magic theme, and its
        // first item has no delete button.
        assertEquals(2, items(editor).getAdapter().getCount());
        assertEquals("", text(editor, R.id.titleEditText));
        assertEquals(View.GONE, items(editor).getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertTrue(isResource(editor.findViewById(R.id.themeMagic).getBackground(), R.drawable.choose_wheel_list_selector));

        // A third item shows delete, and confirming the dialog brings the count back to two.
        click(editor, R.id.add);
        View third = items(editor).getChildAt(2);
        ((EditText) third.findViewById(R.id.templateText)).setText("Third");
        assertEquals(View.VISIBLE, third.findViewById(R.id.delete).getVisibility());
        third.findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, items(editor).getAdapter().getCount());

        // Add stays visible up to 50 items. The tap that makes 51 hides it, so 51 is the most the
        // editor offers.
        while (items(editor).getAdapter().getCount() < 50) {
            click(editor, R.id.add);
        }
        assertEquals(View.VISIBLE, visibility(editor, R.id.add));
        click(editor, R.id.add);
        assertEquals(View.GONE, visibility(editor, R.id.add));

        // Theme cells act as one choice: only the tapped one gets the selector background, and the
        // previous one loses its background.
        click(editor, R.id.themeTruth);
        assertTrue(isResource(editor.findViewById(R.id.themeTruth).getBackground(), R.drawable.choose_wheel_list_selector));
        assertNull(editor.findViewById(R.id.themeMagic).getBackground());
        click(editor, R.id.themeMagic);
        assertTrue(isResource(editor.findViewById(R.id.themeMagic).getBackground(), R.drawable.choose_wheel_list_selector));
        assertNull(editor.findViewById(R.id.themeTruth).getBackground());
        click(editor, R.id.themeTruth);
        click(editor, R.id.save);
        // The saved wheel is last in the list, with all 51 items and the Truth theme.
        WheelEntry saved = WheelDataManager.getInstance().getWheels().getLast();
        assertEquals(51, saved.wheel.items.size());
        assertEquals("Truth or Dare?", saved.theme.name);
    }

    @Test
    public void leavingAfterAnEditAsksFirstAndWithoutOneJustCloses() {
        NewWheelActivity picker = openNewWheel(startMain());
        ((GridView) picker.findViewById(R.id.wheelGridView)).getChildAt(0).performClick();
        WheelContentActivity editor = follow(picker, WheelContentActivity.class);
        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Dares");
        // After a title edit, back asks first: Cancel keeps the editor open and confirming
        // finishes it.
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());

        ((GridView) picker.findViewById(R.id.wheelGridView)).getChildAt(0).performClick();
        WheelContentActivity unedited = follow(picker, WheelContentActivity.class);
        // Without an edit, back finishes at once and no dialog needs an answer.
        unedited.onBackPressed();
        assertTrue(unedited.isFinishing());
    }
}
