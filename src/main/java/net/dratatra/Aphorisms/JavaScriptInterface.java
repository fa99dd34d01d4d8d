/*
 * Exposes Android UI actions to JavaScript in a WebView, so page script can show a toast, open a
 * share-or-copy dialog for a piece of text, or show a titled message dialog. Every method builds
 * its UI, strings and intents from the single Context given to the constructor.
 */
package net.dratatra.Aphorisms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JavaScriptInterface
{
    /**
     * Set once by the constructor and shared by every method as the source of resources, system
     * services, dialogs and activity starts.
     */
    Context context;
    /** Instantiate the interface and set the context */

    JavaScriptInterface(Context c) {
        context = c;
    }

    /** Показать тост, который отображается на экране в течение короткого периода времени */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /** Поделится текстом из наших данных */
    @JavascriptInterface
    public void ShareText(String txt) {
        // Turns each literal <br> into a newline, then adds a CRLF and a footer of share_from, app
        // name and app URL separated by spaces; e.g. "A<br>B" becomes "A\nB\r\n" followed by that
        // footer line.
        String shared = txt.replaceAll("<br>", "\n") + "\r\n" + context.getString(R.string.share_from) + " " + context.getString(R.string.app_name)+ " " + context.getString(R.string.app_url);

        AlertDialog.Builder adb=new AlertDialog.Builder(context);
        adb.setMessage(context.getString(R.string.app_name))
            .setPositiveButton(context.getString(R.string.share_send), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Sending goes through a chooser, so the user picks the receiving app each
                    // time.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shared);
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_title)));
                }
            })
            .setNegativeButton(context.getString(R.string.share_copy), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Gets a handle to the clipboard service.
                    // Create a new ClipData.
                    // This is different depending on the Android version.
                    int sdk = Build.VERSION.SDK_INT;
                    // Before Honeycomb only the text clipboard API exists; that branch stores the
                    // raw txt argument, while the newer branch stores the footer-extended text as
                    // a plain-text ClipData.
                    if(sdk < Build.VERSION_CODES.HONEYCOMB)
                    {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(txt);
                    }
                    else
                    {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("ShareText", shared);
                        clipboard.setPrimaryClip(clip);
                    }

                    // Shown after either clipboard branch completes.
                    Toast.makeText(context, context.getString(R.string.share_copy_success), Toast.LENGTH_SHORT).show();
                }
            });

        AlertDialog ad=adb.create();
        ad.show();
    }
    /** Открыть окно Android Dialog */
    @JavascriptInterface
    public void openAndroidDialog(String title, String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(text);
        // A null listener means OK only dismisses the dialog.
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }
}
