package net.dratatra.Aphorisms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app under Robolectric as the launcher does and prints the category
 * rows of the first screen. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ListView rows = Robolectric.buildActivity(activity, launch).setup().get().findViewById(R.id.topicsListView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            System.out.println(rows.getAdapter().getItem(i));
        }
    }
}
