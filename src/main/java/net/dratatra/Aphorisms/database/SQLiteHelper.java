package net.dratatra.Aphorisms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Хенделер управления БД sqlite 
 *
 */

public class SQLiteHelper extends SQLiteOpenHelper
{
	private final Context context;
    private String dbPath;
    private String dbName;
    private int dbVersion;

	/**
	 * There is one helper per process. Arguments passed to getInstance after the first call are
	 * ignored.
	 */
	private static SQLiteHelper instance = null;

    /**
     * Конструктор хэндлера базы 
     * @param context - текущий конекст
     * @param dbName - имя файла бд
     * @param dbPath - папка, куда нужно сохранить бд
     * @param dbVersion - версия бд
     */
    private SQLiteHelper(Context context, String dbName, String dbPath, int dbVersion)
    {
        super(context, dbName, null, dbVersion);
        this.context = context;
        this.dbName = dbName;
        this.dbPath = dbPath;
        this.dbVersion = dbVersion;
    }

    public static SQLiteHelper getInstance(Context context, String dbName, String dbPath, int dbVersion)
    {
    	if (SQLiteHelper.instance == null)
    	{
    		SQLiteHelper.instance = new SQLiteHelper(context, dbName, dbPath, dbVersion);
    	}
    	return SQLiteHelper.instance;
    }
    
    public void initDataBase()
    {
        // IO failures are only printed, and the app continues with whatever file is at dbPath.
        try {
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Создает БД. При использовании этого метода, файл БД должен быть в assets 
     */
    private void createDataBase() throws IOException
    {
        // Only the file's existence is checked. An existing file is never replaced, and a new
        // version number triggers no recopy because onUpgrade does nothing.
        if ( ! checkDataBase() ) {
          // Lets the helper create its database file first and closes it; the asset copy then
          // writes over dbPath + dbName.
          this.getReadableDatabase();
          this.close();
          try {
             copyDataBase();
             Log.e("DB", "copied");
          } catch (IOException e) {
               e.printStackTrace();
           }
        }
    }
    
    
    /**
     * Проверяет наличие БД на устройстве 
     * @return
     */
    private boolean checkDataBase() {
       // The parts are joined without a separator, so dbPath must end with '/', e.g. "dir/" +
       // "name.db".
       File dbFile = new File(dbPath + dbName);
       return dbFile.exists();
    }
    
    
    /**
     * Копирует базу из assets в папку, указанную в dbPath 
     */
    private void copyDataBase() throws IOException { 
    	   // The asset file must have the same name as the database.
    	   String outFileName = dbPath + dbName;
    	   // Both streams are closed when the block ends, also on a read or write error.
    	   try (InputStream myInput = context.getAssets().open(dbName);
    	        OutputStream myOutput = new FileOutputStream(outFileName)) {
    	   
    	   //transfer bytes from the inputfile to the outputfile
    	   byte[] buffer = new byte[1024];
    	   int length;
    	   while ((length = myInput.read(buffer))>0){
    		   myOutput.write(buffer, 0, length);
    	   }

    	   myOutput.flush();
    	   }
    }
    
    /**
     * Left empty because the schema and data come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
