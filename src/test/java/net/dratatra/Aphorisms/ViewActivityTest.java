/*
 * Checks the category page. The WebView's HTML is built from the category's posts, the search line
 * opens and closes, and the back button finishes the page. The about dialog and the share chooser
 * work on both screens. A post tapped in the page can be shared or copied. The page script can
 * show toasts and dialogs, and stored post text keeps its line breaks as "<br>". open() builds the
 * page from the same extras a tap on the list sends, and AdsAndPushTest and AppTestCase reuse it.
 * page() reads back the HTML the activity last loaded into its WebView.
 */
package net.dratatra.Aphorisms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.dratatra.Aphorisms.database.DataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ViewActivityTest extends AppTestCase {
    /** Opens the page with the extras that MainActivity puts. */
    static ViewActivity open(String categoryId, String categoryName, int counter) {
        // The extra keys must match what ViewActivity reads. The counter also decides, in
        // AdsAndPushTest, whether the full-screen ad shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class)
            .putExtra("category_id", categoryId)
            .putExtra("category_name", categoryName)
            .putExtra("counter", counter);
        // setup() runs create, start and resume, so the page HTML is already loaded when this
        // returns.
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    private static String page(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        // Reads the HTML from the last loadDataWithBaseURL call. It throws NullPointerException if
        // the activity never made that call.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pageShowsEveryPostOfTheCategory() {
        ViewActivity activity = open("0", "Богатство", 1);
        String page = page(activity);
        assertEquals("Богатство", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        // Post ids count up from item_body_0. Category "0" has two posts, so no item_body_2
        // appears.
        assertTrue(page.contains("<p id='item_body_0_p'>Не в деньгах счастье, а в добрых людях.</p>"));
        assertTrue(page.contains("<p id='item_body_1_p'>Богат не тот, у кого много,а тот, кому хватает.</p>"));
        assertFalse(page.contains("item_body_2"));
        // The second post is stored as "много,<br>а тот" (see the last test), yet the page shows
        // "много,а тот". Every "<br>" is dropped when the page is built.
        assertFalse(page.contains("<br>"));
        // The template placeholders must all be replaced, and the background image is embedded as
        // a base64 data URL.
        assertFalse(page.contains("@text@") || page.contains("@background@"));
        assertTrue(page.contains("url(data:image/png;base64,"));

        // An id with no category gives a page with no post blocks.
        assertFalse(page(open("9966", "Нет такой", 1)).contains("<div id='item_body_"));
    }

    @Test
    public void searchLineTogglesAndSearches() {
        ViewActivity activity = open("2", "Вера", 1);
        View searchLine = activity.findViewById(R.id.searchline);
        assertEquals(View.GONE, searchLine.getVisibility());

        activity.findViewById(R.id.topSearchBtn).performClick();
        assertEquals(View.VISIBLE, searchLine.getVisibility());
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("Вера");
        // Nothing is asserted after "next"; the step only checks that searching runs without
        // throwing.
        activity.findViewById(R.id.bottomSearchNextBtn).performClick();

        activity.findViewById(R.id.bottomSearchCloseBtn).performClick();
        assertEquals(View.GONE, searchLine.getVisibility());
    }

    @Test
    public void backButtonClosesThePage() {
        ViewActivity activity = open("2", "Вера", 1);
        activity.findViewById(R.id.topBackBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutAndShareOnBothScreens() {
        // Each screen's started activities are read in order: the about dialog's link first, then
        // the share chooser.
        for (Activity screen : bothScreens()) {
            screen.findViewById(R.id.about_btn).performClick();
            Dialog about = ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.about_title), shadowOf(about).getTitle().toString());
            about.findViewById(R.id.moreBtn).performClick();
            // getNextStartedActivity removes the intent it returns, so the next call below sees
            // the share chooser.
            Intent more = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, more.getAction());
            assertEquals(screen.getString(R.string.about_moreapps_url), more.getDataString());

            screen.findViewById(R.id.topShareBtn).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(screen.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
            // The shared text is share_message, one space, then app_url.
            assertEquals(screen.getString(R.string.share_message) + " " + screen.getString(R.string.app_url),
                send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void tappedPostIsSentOrCopied() {
        ViewActivity activity = open("0", "Богатство", 1);
        // The interface is registered under the name "Android", the name the page script calls.
        JavaScriptInterface android = (JavaScriptInterface) shadowOf(
            (WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android");
        // Expected text for a tapped post: "<br>" becomes "\n". Then come "\r\n", share_from, the
        // app name and the app URL, with a space between each of the last three.
        String shared = "Богат не тот,\nа тот, кому хватает.\r\n" + activity.getString(R.string.share_from)
            + " " + activity.getString(R.string.app_name) + " " + activity.getString(R.string.app_url);

        android.ShareText("Богат не тот,<br>а тот, кому хватает.");
        // The positive button shares. Idling the main looper runs the work the click posted before
        // the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shared, send.getStringExtra(Intent.EXTRA_TEXT));

        android.ShareText("Богат не тот,<br>а тот, кому хватает.");
        // The negative button copies instead: the same text goes to the clipboard, followed by a
        // success toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.share_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageScriptShowsToastsAndDialogs() {
        // A new interface is built directly around the page, not the one registered on the
        // WebView. The toast and dialog calls only need the activity.
        JavaScriptInterface android = new JavaScriptInterface(open("2", "Вера", 1));
        android.showToast("Привет");
        assertEquals("Привет", ShadowToast.getTextOfLatestToast());

        android.openAndroidDialog("Заголовок", "Текст");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Заголовок", shadowOf(dialog).getTitle().toString());
        assertEquals("Текст", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void postTextKeepsItsLineBreaks() {
        DataSource dataSource = new DataSource(open("0", "Богатство", 1));
        // open() must come before any query on this DataSource.
        dataSource.open();
        // Post "1" of category "0" is the second post on the page. Here it comes back with its
        // stored "<br>" intact.
        assertEquals("Богат не тот, у кого много,<br>а тот, кому хватает.", dataSource.getPostText("0", "1"));
    }
}
