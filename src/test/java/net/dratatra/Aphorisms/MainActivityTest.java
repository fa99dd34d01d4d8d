/*
 * Checks the category list screen: every category is listed in sorted order, the search box
 * narrows the list by prefix, a tap opens the category page with the category's id, name and a tap
 * counter, and pausing closes the database until the next resume. The helpers run queued looper
 * work, read a private field by reflection, and copy the list adapter's items into a String array
 * for comparison.
 */
package net.dratatra.Aphorisms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.dratatra.Aphorisms.database.DataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTestCase {
    /** Runs what the app's background loopers and then its main looper have been handed. */
    private static void settle() {
        // Background loopers go first, and the main looper is idled last, so results posted back
        // from background work are shown before the test checks the list.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String[] rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Assumes every adapter item is a String; any other type throws ClassCastException.
            rows[i] = (String) adapter.getItem(i);
        }
        return rows;
    }

    @Test
    public void listsEveryCategorySortedByName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] rows = rows(activity.findViewById(R.id.topicsListView));
        String[] sorted = rows.clone();
        Arrays.sort(sorted);
        assertEquals(47, rows.length);
        // Comparing against a copy sorted by Arrays.sort checks natural String order, which
        // compares UTF-16 code units.
        assertArrayEquals(sorted, rows);
        assertTrue(Arrays.asList(rows).contains("Разные"));
    }

    @Test
    public void searchBoxFiltersByPrefix() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.topicsListView);
        EditText searchBox = activity.findViewById(R.id.searchBox);

        // "Ра" matches three names, "Щ" matches none, and an empty box brings back all 47 rows.
        searchBox.setText("Ра");
        settle();
        assertArrayEquals(new String[] {"Работа", "Разные", "Разум"}, rows(list));

        searchBox.setText("Щ");
        settle();
        assertEquals(0, rows(list).length);

        searchBox.setText("");
        settle();
        assertEquals(47, rows(list).length);
    }

    @Test
    public void tapOpensCategoryPageWithCountedTaps() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.topicsListView);
        // The row is found by its text, not a fixed index, so the test does not depend on where
        // "Вера" sorts.
        int position = Arrays.asList(rows(list)).indexOf("Вера");

        for (int tap = 1; tap <= 2; tap++) {
            // Each click uses a freshly inflated row and passes the position as the item id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("2", started.getStringExtra("category_id"));
            assertEquals("Вера", started.getStringExtra("category_name"));
            // The counter is 1 on the first tap and 2 on the second, so it counts taps within one
            // activity instance.
            assertEquals(tap, started.getIntExtra("counter", 0));
        }

        TextView unknownRow = (TextView) list.getAdapter().getView(position, null, list);
        // Same position, but the row's text no longer matches any category name, and the started
        // page gets id "9966". The id therefore comes from the clicked view's text, not from its
        // position.
        unknownRow.setText("вера");
        list.performItemClick(unknownRow, position, position);
        assertEquals("9966", shadowOf(activity).getNextStartedActivity().getStringExtra("category_id"));
    }

    @Test
    public void pauseClosesDatabaseAndResumeReopensIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Keeps the same DataSource object the activity uses, so the calls below reach the
        // instance that onPause closed and onResume reopens.
        DataSource dataSource = (DataSource) field(controller.get(), "dataSource");

        controller.pause();
        try {
            // A query on the closed database must throw IllegalStateException; the empty catch
            // below is the expected path.
            dataSource.getAllCategories();
            fail("the database is still open after onPause");
        } catch (IllegalStateException closed) {
        }

        controller.resume();
        // The same object answers again after resume with the full 47 categories.
        assertEquals(47, dataSource.getAllCategories().length);
    }
}
