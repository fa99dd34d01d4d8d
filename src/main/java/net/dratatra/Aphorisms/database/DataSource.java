package net.dratatra.Aphorisms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dratatra.Aphorisms.R;

/**
 * хендлер sqlite бд, отвечает за чтение и запись записей
 * 
 */

public class DataSource
{
	/**
	 * Null until open() is called. Every query below uses it.
	 */
	private SQLiteDatabase datab;
	private SQLiteHelper dataBaseHelper;	
	private Context context;
	
	/**
	 * создаем помощник базы данных
	 * @param context
	 */
	public DataSource(Context context)
	{
		this.context = context;
		// The version string is parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException here.
		String pathToDB = context.getDatabasePath(context.getResources().getString(R.string.database_name)).getParent() + "/";

		/** инициализируем хэлпер */
		dataBaseHelper = SQLiteHelper.getInstance(context,
			context.getResources().getString(R.string.database_name),
		    pathToDB,
		    Integer.parseInt(context.getResources().getString(R.string.database_version)));
		
		/** получаем базу */
        if (dataBaseHelper != null)
        {
        	dataBaseHelper.initDataBase();
        }
	}
	
	/**
	 * открываем базу для записи/чтения, try/catch не обрабатываем, что бы 
	 * можно бло сделать это там, где нужно
	 * @throws SQLException
	 */
	public void open() throws SQLException
	{
		datab = dataBaseHelper.getWritableDatabase();
	}

	/**
	 * закрываем бд
	 */
	public void close()
	{
		// Closes the shared helper singleton, which affects every DataSource built on it until
		// open() is called again.
		dataBaseHelper.close();
	}

	/**
	 * возвращает все категории
	 */
	public String[] getAllCategories()
	{
		List<String> result = new ArrayList<String>();
		Cursor cursor = datab.rawQuery("SELECT * FROM categories ORDER BY name", null);
		cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
        	// Column index 1 depends on the column order of SELECT *.
        	String text = cursor.getString(1); // берем второе поле
        	result.add(text);
            cursor.moveToNext();
        }
        cursor.close();
        return result.toArray(new String[result.size()]);
	}
	
	/**
	 * строит массив всех записей из категории
	 * @param cat_id
	 * @return
	 */
	public String[] getPostsByCategoryID(String cat_id)
	{
		String query = "SELECT * FROM content WHERE category_id = ?";
		List<String> result = new ArrayList<String>();
		// String.valueOf(null) yields "null", so a null id matches category_id = 'null'.
		Cursor cursor = datab.rawQuery(query, new String[] { String.valueOf(cat_id) });

		cursor.moveToFirst();
        while (cursor.isAfterLast() == false)
        {
        	String text = cursor.getString(2); // слолбец с текстом контента
        	// Removes every literal "<br>", e.g. "a<br>b" becomes "ab".
        	text = text.replaceAll("<br>", ""); // удаляем возвраты каретки
        	result.add(text);
            cursor.moveToNext();
        }
        cursor.close();
        return result.toArray(new String[result.size()]);
	}

	/**
	 * @param cat_id
	 * @param pos
	 * @return
	 */
	public String getPostText(String cat_id, String pos)
	{
		// получаем курсор для каждой строки
		String query = "SELECT * FROM content WHERE category_id = ?";
		Cursor cursor = datab.rawQuery(query, new String[] { String.valueOf(cat_id) });
        // pos is a row index in query order, so "3" picks the fourth row. This text keeps its
        // "<br>" tags.
        cursor.moveToPosition(Integer.parseInt(pos));
        String text = cursor.getString(2);
        cursor.close();
        return text;
	}
}
