/*
 * Shows the app's home screen: a searchable list of category names read from DataSource, plus an
 * about dialog, a share button and a banner ad area. Tapping a category maps its name to a fixed
 * numeric id and starts ViewActivity with that id, the name and a running tap counter as extras. A
 * banner is requested and a push topic subscribed only when a network is reported active;
 * otherwise the ad area is hidden. The data source is opened in onCreate, closed in onPause and
 * reopened in onResume, and the same pause and resume pair toggles the flag the ad callbacks
 * check.
 */
package net.dratatra.Aphorisms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import net.dratatra.Aphorisms.database.DataSource;

public class MainActivity extends Activity {

	private DataSource dataSource;
	private Context context;
	private String[] categories;
	private ListView categoriesListView;
	private ArrayAdapter<String> categoriesArrayAdapter;
	/**
	 * Cleared in onPause and set in onResume; ad callbacks arriving while it is false leave the ad
	 * container unchanged.
	 */
	private boolean isActivityVisible = true;
	/**
	 * Counts category taps for this activity instance only; it is not saved across recreation and
	 * is sent to ViewActivity as "counter".
	 */
	private int counter = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		
		context = this;
		MobileAds.initialize(this, getString(R.string.admob_app_id));
        // Final so the anonymous AdListener can reach it; this container, not the AdView, is what
        // gets shown or hidden.
        final RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adline);
        if (isNetworkAvailable() == true) {
            AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if(isActivityVisible == true) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(isActivityVisible == true) {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            });
            // Requests from the registered test device receive test ads; all other devices get
            // normal ad requests.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("DA21D9A04CD2EF2EEB914FC5C0AD3222")
                    .build();
            adView.loadAd(adRequest);
        }
        else {
            adContainer.setVisibility(View.GONE);
        }

		//init data source
		dataSource = new DataSource(this);
        dataSource.open();

        //List of topics
		categories = dataSource.getAllCategories();
		
		// Each row inflates list_row and places the category string in its item_title TextView,
		// which the click handler reads back.
		categoriesArrayAdapter = new ArrayAdapter<String>(this, R.layout.list_row, R.id.item_title, categories);		
		
		categoriesListView = (ListView) findViewById(R.id.topicsListView);
		categoriesListView.setAdapter(categoriesArrayAdapter);
		categoriesListView.setTextFilterEnabled(true);
		
		categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				TextView item_title = (TextView) itemView.findViewById(R.id.item_title);
				// The name is read from the tapped row rather than categories[position] because,
				// once the search filter is applied, position indexes the filtered list, not the
				// original array.
				String category = item_title.getText().toString();
				// A name missing from getCategoryID yields 9966, which is passed on as the string
				// "9966".
				String category_id = String.valueOf(getCategoryID(category));
                counter++;

                Intent i = new Intent();
                i.setClass(MainActivity.this, ViewActivity.class);
                //create class object
                Bundle extras = new Bundle();

                //put data in class Bundle
                extras.putString("category_id", category_id);
                extras.putString("category_name", category);
                extras.putInt("counter", counter);
                //add Bundle to intent
                i.putExtras(extras);

                //start new activity
                startActivity(i);
			}
		});

		//Search
		EditText et = (EditText) findViewById(R.id.searchBox);
		et.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void afterTextChanged(Editable editable) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// ArrayAdapter's default filter keeps items whose text, or any space-separated
				// word in it, starts with the typed text, ignoring case; clearing the box restores
				// the full list.
				categoriesArrayAdapter.getFilter().filter(text);
			}			
		});
		
		
		//callback for info button click action 
		ImageButton about_btn = (ImageButton) findViewById(R.id.about_btn);
		about_btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view){
				// A new about dialog is built on each click, and setCancelable lets back or an
				// outside touch close it.
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setContentView(R.layout.about);
		 		dialog.setCancelable(true);
		 		dialog.setTitle(context.getString(R.string.about_title));
		
		 		Button moreBtn = (Button) dialog.findViewById(R.id.moreBtn);
		 		moreBtn.setOnClickListener(new View.OnClickListener() {
		
		 			@Override
		 			public void onClick(View v) {
		 				// The URL is opened by whatever app handles ACTION_VIEW for it.
		 				String url = getResources().getString(R.string.about_moreapps_url);
		 				
		 				Intent i = new Intent(Intent.ACTION_VIEW);
		 				i.setData(Uri.parse(url));
		 				startActivity(i);
		 			}
		 		});
		 		

		 		dialog.show();		
			}
		});

		//okno Поделится
		ImageButton topShareBtn = (ImageButton) findViewById(R.id.topShareBtn);
		topShareBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        // откройт Всплывающее окно Поделится
		        shareWindow();
		    }
		});
        //notification
        if (isNetworkAvailable() == true) {
            // Runs on each onCreate while online, so an offline first launch subscribes to the
            // "all" topic on a later online launch.
            FirebaseMessaging.getInstance().subscribeToTopic("all");
        }
	}//onCreate END

	//Открыть окно Поделится
	public void shareWindow() {
	    String title = getResources().getString(R.string.share_title);
	    // The message is share_message, one space, then app_url; the char ' ' is appended as a
	    // space by string concatenation.
	    String message = getResources().getString(R.string.share_message) + ' ' + getResources().getString(R.string.app_url);

	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
	    startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated, so the options menu stays empty.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No item is handled here; false lets normal menu processing continue.
		return false;
	}

	//check for network
	private boolean isNetworkAvailable() {

	    // Connectivity manager service
	    ConnectivityManager mConnectivityManager = (ConnectivityManager)
	    getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

	    // Any active network counts; its connection state is not checked, and null means there is
	    // none.
	    if(netInfo != null)return true;
	    
	    return false;
	}
	

	//get category unique id	
	private int getCategoryID(String category)
	{
		// Exact, case-sensitive matching of the title to ids 0 to 46 in the order below, so titles
		// returned by DataSource must use these exact spellings.
		if(category.equals("Богатство")) return 0;
		if(category.equals("Будущее")) return 1;
		if(category.equals("Вера")) return 2;
		if(category.equals("Вопросы")) return 3;
		if(category.equals("Вражда")) return 4;
		if(category.equals("Время")) return 5;
		if(category.equals("Гении")) return 6;
		if(category.equals("Глупость")) return 7;
		if(category.equals("Дела")) return 8;
		if(category.equals("Деньги")) return 9;
		if(category.equals("Дружба")) return 10;
		if(category.equals("Желания")) return 11;
		if(category.equals("Женщина")) return 12;
		if(category.equals("Жизнь")) return 13;
		if(category.equals("Знания")) return 14;
		if(category.equals("Любовь")) return 15;
		if(category.equals("Медицина")) return 16;
		if(category.equals("Мир")) return 17;
		if(category.equals("Мнение")) return 18;
		if(category.equals("Молчание")) return 19;
		if(category.equals("Мудрость")) return 20;
		if(category.equals("Мысли")) return 21;
		if(category.equals("Надежда")) return 22;
		if(category.equals("Наука")) return 23;
		if(category.equals("Обида")) return 24;
		if(category.equals("Общение")) return 25;
		if(category.equals("Опыт")) return 26;
		if(category.equals("Ошибки")) return 27;
		if(category.equals("Похвала")) return 28;
		if(category.equals("Правда")) return 29;
		if(category.equals("Работа")) return 30;
		if(category.equals("Разум")) return 31;
		if(category.equals("Религия")) return 32;
		if(category.equals("Семья")) return 33;
		if(category.equals("Смерть")) return 34;
		if(category.equals("Спор")) return 35;
		if(category.equals("Судьба")) return 36;
		if(category.equals("Счастье")) return 37;
		if(category.equals("Талант")) return 38;
		if(category.equals("Терпение")) return 39;
		if(category.equals("Умение")) return 40;
		if(category.equals("Управление")) return 41;
		if(category.equals("Успех")) return 42;
		if(category.equals("Характер")) return 43;
		if(category.equals("Цель")) return 44;
		if(category.equals("Юмор")) return 45;
		if(category.equals("Разные")) return 46;
		
		// Fallback id for any title not listed above.
		return 9966;
	}
	
	@Override
	public void onPause() {
        super.onPause();
        isActivityVisible = false;
        // Pairs with onResume so the database is released while the activity is in the background
        // and reopened before it returns.
        if (dataSource != null) {
            dataSource.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the flag and the open call apply on first
        // start too.
        isActivityVisible = true;
        if (dataSource != null) {
            dataSource.open();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
