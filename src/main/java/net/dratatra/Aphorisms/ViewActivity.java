/*
 * Shows every post of one category as a scrollable HTML page, with a text search, share, about
 * dialog and ad banners. onCreate reads the category and a display counter from the intent extras,
 * then sets up ads only when a network is present. It loads the posts through DataSource, joins
 * them into div blocks inside a raw template, and hands the page to a WebView. The
 * isActivityVisible flag is shared by the ad callbacks and the lifecycle methods, so that ad views
 * are only changed or shown while the activity is in the foreground. onPause closes the database
 * and onResume reopens it.
 */
package net.dratatra.Aphorisms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import net.dratatra.Aphorisms.database.DataSource;

public class ViewActivity extends Activity {
	
	/**
	 * Keeps the activity itself so that anonymous listeners can load strings without a qualified
	 * this.
	 */
	private Context context; // текущий context
	private DataSource dataSource;
	/**
	 * Set false in onPause and true in onResume; ad callbacks that arrive late read it before
	 * touching views.
	 */
	private boolean isActivityVisible = true;
	
	/** текущий режим строки поиска */
	private boolean isSearchEnabled = false;
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_screen);
		this.context = this;
		// Stays 0 when there are no extras, and 0 % 2 == 0, so such a launch still asks for an
		// interstitial.
		int counter = 0;
		
		/** передаваемые данные по категории */
		String targetCatID = null;
		String targetCatName = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			targetCatID = extras.getString("category_id");
			targetCatName = extras.getString("category_name");
			counter = extras.getInt("counter");
		}

		/* ads!!! */
		final RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.adline);
		AdView adView = (AdView)findViewById(R.id.adView);
		
		// Without an active network the whole ad setup is skipped and the banner container is
		// hidden in the else branch.
		if (this.isNetworkAvailable() == true)
		{
			adView.setAdListener(new AdListener()
			{
				  @Override
				  public void onAdLoaded()
				  {
		              // The banner container becomes visible only after an ad arrives, and only
		              // while the activity is in the foreground.
		              if (isActivityVisible == true)
		              {
		            	  adContainer.setVisibility(View.VISIBLE);
		              }
				  }
		
				  @Override
				  public void onAdFailedToLoad(int errorCode)
				  {
		              if (isActivityVisible == true)
		              {
		            	  adContainer.setVisibility(View.GONE);
		              }
				  }
			});
			
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("DA21D9A04CD2EF2EEB914FC5C0AD3222")
				.build();
			adView.loadAd(adRequest);
		
			/* INTERSTITIAL */
			/* показываем окно через каждый второй показ активности */
			if (counter % 2 == 0)
			{
				final InterstitialAd interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(this.getString(R.string.admob_interstitial_id));
				AdRequest adRequestInterstitial = new AdRequest.Builder()
					.addTestDevice("DA21D9A04CD2EF2EEB914FC5C0AD3222")
					.build();
				
				interstitialAd.setAdListener(new AdListener() {
					@Override
		            public void onAdLoaded() {
		                // The interstitial is shown as soon as it finishes loading, unless the
		                // user has already left the screen.
		                if (isActivityVisible == true && interstitialAd.isLoaded())
		                {
		                	// отображаем рекламу
		                	interstitialAd.show();
		                }
					}
				});
				interstitialAd.loadAd(adRequestInterstitial);
			}
		}
		else
		{
			// скрываем контейнер с рекламными банерами
      	  	adContainer.setVisibility(View.GONE);
		}

		/* подключаем БД */
		dataSource = new DataSource(this);
		/* открываем бд */
		dataSource.open();
		
		/**
		 * выставлям заголовок
		 */
		if (targetCatName != null && targetCatName.length() > 0)
		{
			((TextView)findViewById(R.id.topTitle)).setText(targetCatName);
		}
		
		/** 
		 * получаем список всех записи из категории
		 */
		String [] data = dataSource.getPostsByCategoryID(targetCatID);
		
		/**
		 * читаем темплейт из строки
		 */
		int id = getResources().getIdentifier("template", "raw", getPackageName());
		// The template must contain @text@ and @background@, which are replaced below; a missing
		// placeholder just leaves that part out.
		String template = ViewActivity.readRawTextFile(context, id);
		
		/**
		 * читаем задний фон
		 */
		id = getResources().getIdentifier("background", "raw", getPackageName());
		String background = ViewActivity.readRawTextFile(this.getBaseContext(), id);
		
		/**
		 * строим строку для HTML таблицы
		 */	
		String text = "";
		// Each post becomes a div with id item_body_N and a paragraph item_body_N_p, where N is
		// its index in data. A tap calls the page script selectText with that index. The post text
		// is put into the markup unchanged, so any tags it holds are rendered.
		for (int position = 0; position < data.length; position++)
		{
			text += "<div id='item_body_" + position + "' "
				+ "onclick='selectText(\"" + position + "\");' "
				+ "style='border:1px solid #C8945C;"
				+ "padding-left:10px;padding-right:10px;margin-bottom:10px;background-color:rgba(224,183,142,0.92);'>"
				+ "<p id='item_body_" + position + "_p'>" + data[position] + "</p></div>";
		}
		
		/**
		 * получаем HTML
		 */ 
		String html = "<html>"
			+ "<meta http-equiv='Content-Type' content='text/html'; charset=utf-8>"
			+ "<style>"
				+ "div {color:#732806;};"
				+ "p {text-align:left;color:#732806;};"
				+ "dd {color:#732806;};"
			+ "</style>"
			+ "<body style='padding:0px;margin:0px;'>"
			+ template.replace("@text@", text).replace("@background@", background)
			+ "</body></html>";
		
		/**
		 * засовываем древний HTML в WebView
		 */
		final WebView webView = (WebView)findViewById(R.id.webview);
		// JavaScript must be on for the onclick handlers and for the object added on the next
		// line, which the page reaches as window.Android.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// With a null base URL the page has no origin of its own, so everything it needs comes
		// from the template string.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		
		/**
		 * Обработка поиска 
		 */
		findViewById(R.id.topSearchBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top search button and the close button below both toggle the same search
				// line, so each press flips its visibility.
				search();
			}
		});
		findViewById(R.id.bottomSearchCloseBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.bottomSearchNextBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// true searches forward from the current match, continuing the search that findAll
				// started.
				webView.findNext(true);
			}
		});
		
		/** здесь поисковый текст */
		final EditText searchField = (EditText)findViewById(R.id.searchEditText);
		searchField.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {}
			
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Every keystroke searches again for the whole field text, not only the changed
		    	// characters.
		    	webView.findAll(searchField.getText().toString());
		    	try {
		    		// setFindIsUp is looked up by reflection so the match highlight can be turned
		    		// on. Where the method is absent, the exception is dropped and only findAll
		    		// takes effect.
		    		Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
		    		m.invoke(webView, true);
		    	} catch(Exception e) {}
			}
		});
		
		findViewById(R.id.about_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog, which the user can dismiss with the back key
				// because it is cancelable.
				final Dialog dlg = new Dialog(ViewActivity.this);
				dlg.setContentView(R.layout.about);
				dlg.setCancelable(true);
				dlg.setTitle(context.getString(R.string.about_title));
				/** получаем кнопки */
				Button moreBtn = (Button)dlg.findViewById(R.id.moreBtn);
				moreBtn.setOnClickListener(new android.view.View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						/** переход на ссылку */
						String url = getResources().getString(R.string.about_moreapps_url);
						// Opens the more-apps URL from resources in whatever app handles
						// ACTION_VIEW for it.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
				dlg.show();
			}
		});
		
		/** обрабатываем нажатие на кнопку возврата */
		findViewById(R.id.topBackBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				/* аналаг поведения аппаратной кнопки */
				finish();
			}
		});
		
		/** обрабатываем нажатие на кнопку share */
		findViewById(R.id.topShareBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewActivity.this.shareWindow();
			}
		});
	}

	/**
	 * Проверяем наличие активного сетевого подключения
	 */
	private boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts any active network as available, without checking that it is actually connected.
		if(cm.getActiveNetworkInfo() == null)
		{
			return false;
		}
		return true;
	}
	/**
	 * Уведомляем systemUI, что хотим поделиться текстом
	 */
	public void shareWindow()
	{
		// получаем данные
		String title = getResources().getString(R.string.share_title);
		String text = getResources().getString(R.string.share_message)
			+ " " + getResources().getString(R.string.app_url);
		
		// Sends plain text made of the share message, a space and the app URL, with the share
		// title as subject.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		// Wrapping the intent in a chooser makes the system list every app that can take the text,
		// under the app name.
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));
	}
	
	/**
	 * Обрабатываем кнопку search
	 */
	public void search()
	{
		// The mode lives only in this field, so it returns to off when the activity is recreated.
		isSearchEnabled = !isSearchEnabled;
		if (isSearchEnabled == true)
		{
			findViewById(R.id.searchline).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.searchline).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Читаем данные из заданного рес. ключа
	 * @param ctx
	 * @param resId
	 * @return
	 */
	public static String readRawTextFile(Context ctx, int resId)
	{
		// A newline is appended after every line, so a resource holding a then b on two lines
		// gives "a\nb\n". On an IOException the error is logged and the text read so far is
		// returned.
		InputStream inputStream = ctx.getResources().openRawResource(resId);
		
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		String line;
		StringBuilder text = new StringBuilder();
		
		// Closing the reader closes the raw resource stream too.
		try (BufferedReader buffreader = new BufferedReader(inputreader))
		{
			while((line = buffreader.readLine()) != null)
			{
				text.append(line);
				text.append('\n');
			}
		}
		catch(IOException e)
		{
			Log.e("ViewActivity", "read data: error!" + e.getMessage(), e);
		}
		return text.toString();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Cleared before closing so that pending ad callbacks leave the views alone.
		isActivityVisible = false;

		/* закрываем БД */
		if (dataSource != null)
		{
			// The helper is a shared singleton, so this closes the database that every DataSource
			// uses.
			dataSource.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		isActivityVisible = true;

		/* открываем бд */
		if (dataSource != null)
		{
			// onResume also runs right after onCreate, so open is called again on a database that
			// is already open.
			dataSource.open();
		}
	}

	/* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
	public void onDestroy() {
	    super.onDestroy();
    }

	/**
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}
	
	/**
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false, so menu selections are not consumed here.
		return false;
	}
}
