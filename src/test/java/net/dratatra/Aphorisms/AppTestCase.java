package net.dratatra.Aphorisms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import net.dratatra.Aphorisms.database.SQLiteHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each test starts the app afresh: SQLiteHelper's one instance per process is forgotten. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Before
    public void forgetDatabaseHelper() throws Exception {
        Field instance = SQLiteHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs what the app's background loopers and then its main looper have been handed. */
    static void settle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
