package net.dratatra.Aphorisms;

import android.app.Activity;

import java.lang.reflect.Field;

import net.dratatra.Aphorisms.database.SQLiteHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each test starts the app afresh: SQLiteHelper's one instance per process is forgotten. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Before
    public void forgetDatabaseHelper() throws Exception {
        Field instance = SQLiteHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Both screens, as they open: the category list and the page of "Вера". */
    static Activity[] bothScreens() {
        return new Activity[] {Robolectric.setupActivity(MainActivity.class), ViewActivityTest.open("2", "Вера", 1)};
    }
}
