/*
 * Persists uploads and downloads in a local SQLite database so they survive restarts, with one row
 * per transfer in the downloads table and its byte ranges in download_chunks. Every instance reads
 * and writes through the static database handle, which the first constructed helper opens and
 * close() releases. Callers insert a row, keep its returned FILE_SEQ as the Download's dbId, and
 * pass that Download back to the update, delete and chunk methods. The list readers rebuild
 * Download objects from rows, turning stored status ordinals back into DownloadStatus values. All
 * public methods are synchronized on the helper instance, but separate instances share only the
 * static handle, not that lock.
 */
package com.soltevo.android.td.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Chunk;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.DialogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {



    /**
     * Shared by every helper instance and opened once in the constructor; it is null after close()
     * until another helper is constructed, and every query method calls it without a null check.
     */
    public static SQLiteDatabase database=null;

    /**
     * Each increase makes SQLiteOpenHelper call onUpgrade with the old and new numbers, so a new
     * column needs a bump here, a new block in onUpgrade, and the column in onCreate.
     */
    private static final int SQL_DATABASE_VERSION = 6;
    private static final String SQL_DATABASE_NAME = "TURBODOWNLOADER";
    private static final String SQL_TABLE_NAME = "downloads";
    private static final String COLUMN_NAME_FILE_SEQ = "FILE_SEQ";
    private static final String COLUMN_NAME_URL_PATH = "URL_PATH";
    private static final String COLUMN_NAME_LOCAL_DIR = "LOCAL_DIR";
    private static final String COLUMN_NAME_ACCOUNT = "ACCOUNT";
    private static final String COLUMN_NAME_REMOTE_FILENAME = "REMOTE_FILENAME";
    private static final String COLUMN_NAME_REMOTE_FOLDERNAME = "REMOTE_FOLDERNAME";
    private static final String COLUMN_NAME_REMOTE_FOLDERID = "REMOTE_FOLDERID";

    private static final String COLUMN_NAME_BASEFILENAME = "BASEFILENAME";
    private static final String COLUMN_NAME_FILESEQSTR = "FILESEQSTR";
    private static final String COLUMN_NAME_PRIORITY = "PRIORITY";

    private static final String COLUMN_NAME_MAX_DOWNLOADERS = "MAX_DOWNLOADERS";
    private static final String COLUMN_NAME_SIZE = "SIZE";
    private static final String COLUMN_NAME_STATUS = "STATUS";
    private static final String COLUMN_NAME_PROGRESS = "PROGRESS";
    private static final String COLUMN_NAME_LAST_UPDATED = "LAST_UPDATED";
    private static final String COLUMN_NAME_TIME_ELAPSED = "TIME_ELAPSED";
    private static final String COLUMN_NAME_TRIALS = "TRIALS";
    private static final String COLUMN_NAME_UPLOADID = "UPLOADID";
    /**
     * Kept for getDownloadByFileSeqStr, which builds its Download from this context rather than
     * from a caller-supplied one.
     */
    private final Context context;

    private String tag="DownloadOpenHelper";

    /**
     * The first helper opens the shared handle; later helpers reuse it, so several helpers can
     * exist while only one connection is held.
     */
    public DownloadDatabaseHelper(Context context ) {
        super(context, SQL_DATABASE_NAME, null, SQL_DATABASE_VERSION);
        this.context = context;

        if ( database == null ) {
            database = getWritableDatabase();
        }

    }


    /**
     * Closes the shared handle for every helper instance, not just this one; a second call finds
     * it null and does nothing, and super.close() runs only when a handle was open.
     */
    @Override
    public synchronized void close() {
        if ( database !=null) {
            database.close();
            database = null;
            super.close();
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
         // Fresh installs get the full schema in one step, including the columns that onUpgrade
         // adds for older databases. FILE_SEQ autoincrements and becomes the dbId that the update
         // methods match on.
         String sqlCreateTable = "CREATE TABLE IF NOT EXISTS "+SQL_TABLE_NAME+" ("+
                 COLUMN_NAME_FILE_SEQ+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                 COLUMN_NAME_URL_PATH+" TEXT, "+
                 COLUMN_NAME_LOCAL_DIR+" TEXT, "+
                 COLUMN_NAME_BASEFILENAME+" TEXT, "+
                 COLUMN_NAME_MAX_DOWNLOADERS+" INTEGER, "+
                 COLUMN_NAME_PRIORITY+" INTEGER, "+
                 COLUMN_NAME_SIZE +" INTEGER, "+
                 COLUMN_NAME_STATUS +" TEXT, "+
                 COLUMN_NAME_LAST_UPDATED +" DATE, "+
                 COLUMN_NAME_TIME_ELAPSED +" INTEGER, "+
                 COLUMN_NAME_PROGRESS +" INTEGER, "+
                 COLUMN_NAME_ACCOUNT +" TEXT ,"+
                 COLUMN_NAME_FILESEQSTR +" TEXT ,"+
                 COLUMN_NAME_REMOTE_FILENAME +" TEXT ,"+
                 COLUMN_NAME_REMOTE_FOLDERID +" TEXT ,"+
                 COLUMN_NAME_REMOTE_FOLDERNAME +" TEXT ,"+
                 COLUMN_NAME_TRIALS +" INTEGER ,"+
                 COLUMN_NAME_UPLOADID +" TEXT"+
                 " );";

        db.execSQL(sqlCreateTable);

        // Chunk rows are keyed by download and chunk index, so one download holds at most one row
        // per index; inserting the same pair twice fails.
        sqlCreateTable = "CREATE TABLE IF NOT EXISTS download_chunks ("+
                "FILE_SEQ INTEGER, "+
                "CHUNK INTEGER, "+
                "START INTEGER, "+
                "END INTEGER, "+
                "READ INTEGER, "+
                "ORIGSTART INTEGER,  "+
                "PRIMARY KEY ( FILE_SEQ , CHUNK ) "+
                ");";

        db.execSQL(sqlCreateTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

         // Each block runs when the old version is at or below its threshold and the new one is at
         // or above the next, so the blocks chain: going from 3 to 6 skips this block and runs the
         // 4, 5 and 6 blocks in order.
         if ( oldVersion <=2 && newVersion >= 3 ) {
             String upgradeQuery = "ALTER TABLE " +
                     SQL_TABLE_NAME + " ADD COLUMN " +
                     COLUMN_NAME_ACCOUNT + " TEXT" ;

             db.execSQL(upgradeQuery);

             upgradeQuery = "ALTER TABLE " +
                     SQL_TABLE_NAME + " ADD COLUMN " +
                     COLUMN_NAME_FILESEQSTR + " TEXT" ;

             db.execSQL(upgradeQuery);
         }
         if ( oldVersion <=3 && newVersion >= 4 ) {
             String upgradeQuery = "ALTER TABLE " +
                     SQL_TABLE_NAME + " ADD COLUMN " +
                     COLUMN_NAME_REMOTE_FILENAME + " TEXT" ;

             db.execSQL(upgradeQuery);

             upgradeQuery = "ALTER TABLE " +
                     SQL_TABLE_NAME + " ADD COLUMN " +
                     COLUMN_NAME_REMOTE_FOLDERID + " TEXT" ;

             db.execSQL(upgradeQuery);

             upgradeQuery = "ALTER TABLE " +
                     SQL_TABLE_NAME + " ADD COLUMN " +
                     COLUMN_NAME_REMOTE_FOLDERNAME + " TEXT" ;

             db.execSQL(upgradeQuery);
         }

        if ( oldVersion <=4 && newVersion >= 5 ) {
            String upgradeQuery = "ALTER TABLE " +
                    SQL_TABLE_NAME + " ADD COLUMN " +
                    COLUMN_NAME_TRIALS + " INTEGER" ;

            db.execSQL(upgradeQuery);

        }
        // Version 6 adds UPLOADID, which getPendingDownloads reads back into Download.uploadId and
        // updateRemoteInfo writes.
        if ( oldVersion <=5 && newVersion >= 6 ) {

            String upgradeQuery = "ALTER TABLE " +
                    SQL_TABLE_NAME + " ADD COLUMN " +
                    COLUMN_NAME_UPLOADID + " TEXT" ;

            db.execSQL(upgradeQuery);

        }

    }

    //Inserts new download to downloads table
    public synchronized int insertDownload(Download taskDownloader) {

        // Stays -1 when insertOrThrow throws, because the exception is swallowed; on success it
        // holds the new FILE_SEQ row id narrowed to int.
        int result=-1;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_URL_PATH, taskDownloader.url);
        values.put(COLUMN_NAME_LOCAL_DIR, taskDownloader.localDir);
        values.put(COLUMN_NAME_BASEFILENAME, taskDownloader.fileName);
        values.put(COLUMN_NAME_REMOTE_FOLDERNAME, taskDownloader.folderName);
        values.put(COLUMN_NAME_REMOTE_FILENAME, taskDownloader.remoteFileName);
        values.put(COLUMN_NAME_REMOTE_FOLDERID, taskDownloader.folderId);


        values.put(COLUMN_NAME_MAX_DOWNLOADERS, taskDownloader.maxDownloaders);
        // New rows always start as QUEUED, whatever status the Download object holds, and stored
        // as the enum ordinal, so DownloadStatus must keep its constant order for stored rows to
        // read back correctly.
        values.put(COLUMN_NAME_STATUS, DownloadStatus.DOWNLOAD_QUEUED.ordinal());

        // Uploads are tagged with priority "U" both in the row and on the passed object; downloads
        // keep whatever priority they carry. TRIALS and LAST_UPDATED are left NULL here.
        if ( taskDownloader.isUpload )
            taskDownloader.priority = "U";

        values.put(COLUMN_NAME_PRIORITY, taskDownloader.priority);

        values.put(COLUMN_NAME_SIZE, taskDownloader.contentLength);
        values.put(COLUMN_NAME_PROGRESS, taskDownloader.progressPercent);

        try {
            result = (int) database.insertOrThrow(SQL_TABLE_NAME, null, values);
        }catch (Exception e){

        }
        return result;
    }

    //returns all completed downloads, optionally filtered by account; null for an empty account
    public synchronized ArrayList getCompletedDownloads(Activity activity, String accountFilter) {
        // 1. build the query
        String query =
                "select "+COLUMN_NAME_URL_PATH+" , "+
                 COLUMN_NAME_LOCAL_DIR+" , "+
                  COLUMN_NAME_BASEFILENAME+" , "+
                   COLUMN_NAME_MAX_DOWNLOADERS+", "+
                    COLUMN_NAME_STATUS+", "+
                     COLUMN_NAME_LAST_UPDATED+", "+
                      COLUMN_NAME_FILE_SEQ+", "+
                       COLUMN_NAME_SIZE+", "+
                        COLUMN_NAME_PROGRESS+" , "+
                         COLUMN_NAME_FILESEQSTR + ", "+
                        COLUMN_NAME_PRIORITY+" , "+
                        COLUMN_NAME_REMOTE_FILENAME+" , "+
                        COLUMN_NAME_REMOTE_FOLDERID+" , "+
                        COLUMN_NAME_REMOTE_FOLDERNAME+
                        " from "+SQL_TABLE_NAME+
                        " where "+COLUMN_NAME_STATUS+
                           " in ( "+DownloadStatus.DOWNLOAD_COMPLETED.ordinal()+" ) ";

        // An empty filter yields null rather than an empty list, while a null filter means no
        // account condition at all, so callers must handle three outcomes.
        if (accountFilter != null && accountFilter.equals("" )) {
            return null;
        }

        Cursor cursor=null;
        if ( accountFilter != null ) {
            query += " and account = ? ";
            // The account value is bound as a parameter rather than joined into the SQL text.
            cursor = database.rawQuery(query, new String[]{accountFilter});
        }else {
            cursor = database.rawQuery(query, null);
        }

        ArrayList downloads=new ArrayList();

        // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            // Indexes follow the order of the select list above; adding or moving a column there
            // shifts every index after it.
            String cur_url = cursor.getString(0);
            String cur_local_dir = cursor.getString(1);
            String cur_base_file_name = cursor.getString(2);
            int cur_max_downloaders = cursor.getInt(3);
            int cur_status = cursor.getInt(4);

            String cur_last_updated = cursor.getString(5);

            int cur_file_seq = cursor.getInt(6);
            long cur_size = cursor.getLong(7);
            int cur_progress = cursor.getInt(8);
            String cur_file_seq_str = cursor.getString(9);
            String cur_priority = cursor.getString(10);

            String cur_remote_file_name = cursor.getString(11);
            String cur_remote_folder_id = cursor.getString(12);
            String cur_remote_folder_name = cursor.getString(13);
            cursor.moveToNext();

            // Converts the stored ordinal back to the enum; a stored value outside the enum's
            // range would throw ArrayIndexOutOfBoundsException here.
            DownloadStatus status = DownloadStatus.values()[cur_status];

            // LAST_UPDATED is passed as its stored text and FILE_SEQ as the identifier, so the
            // resulting Download can be fed back to the update methods.
            Download td_next = new Download(activity, cur_local_dir, cur_base_file_name, cur_max_downloaders, cur_url, status, cur_last_updated, cur_file_seq, cur_size, cur_progress, false , AppConfig.persistentDownloads , cur_file_seq_str, cur_priority );
            // Each object takes the filter value as its account, which is null when no filter was
            // given.
            td_next.account = accountFilter;
            td_next.remoteFileName = cur_remote_file_name;
            td_next.folderId = cur_remote_folder_id;
            td_next.folderName = cur_remote_folder_name;
            downloads.add(td_next);

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return downloads;
    }

    //returns all unfinished downloads with their saved chunks; interrupted states are mapped to paused or failed
    public synchronized ArrayList getPendingDownloads( Context context, String accountFilter) {
        // 1. build the query
        String query =
                "select "+COLUMN_NAME_URL_PATH+" , "+
                        COLUMN_NAME_LOCAL_DIR+" , "+
                        COLUMN_NAME_BASEFILENAME+" , "+
                        COLUMN_NAME_MAX_DOWNLOADERS+", "+
                        COLUMN_NAME_STATUS+", "+
                        COLUMN_NAME_FILE_SEQ+", "+
                        COLUMN_NAME_SIZE+", "+
                        COLUMN_NAME_PROGRESS+", "+
                        COLUMN_NAME_FILESEQSTR + ", "+
                        COLUMN_NAME_PRIORITY+", "+
                        COLUMN_NAME_REMOTE_FILENAME+" , "+
                        COLUMN_NAME_REMOTE_FOLDERID+" , "+
                        COLUMN_NAME_REMOTE_FOLDERNAME+" , "+
                        COLUMN_NAME_TRIALS+" , "+
                        COLUMN_NAME_UPLOADID+
                        " from "+SQL_TABLE_NAME+
                        " where "+COLUMN_NAME_STATUS+
                        " in ( "+DownloadStatus.DOWNLOAD_PAUSED.ordinal()+
                        " , "+DownloadStatus.DOWNLOAD_RUNNING.ordinal()+
                        " , "+DownloadStatus.DOWNLOAD_CANCELING.ordinal()+
                        " , "+DownloadStatus.DOWNLOAD_PAUSING.ordinal()+
                        " , "+DownloadStatus.DOWNLOAD_FAILED.ordinal()+
                        " , "+DownloadStatus.DOWNLOAD_QUEUED.ordinal()+
                        " )";

        // Same three-way contract as getCompletedDownloads: an empty filter yields null, null
        // means every account.
        if (accountFilter != null && accountFilter.equals("") ) {
            return null;
        }

        Cursor cursor;

        if ( accountFilter != null ) {
            query += " and account = ? ";
            cursor = database.rawQuery(query, new String[]{accountFilter});
        }else {
            cursor = database.rawQuery(query, null);
        }

        ArrayList downloads=new ArrayList();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            String cur_url = cursor.getString(0);
            String cur_local_dir = cursor.getString(1);
            String cur_base_file_name = cursor.getString(2);
            int cur_max_downloaders = cursor.getInt(3);

            int cur_status = cursor.getInt(4);

            // Transitional states are settled before building the object: RUNNING comes back as
            // PAUSED so it can resume, while CANCELING and PAUSING come back as FAILED. QUEUED,
            // PAUSED and FAILED pass through unchanged.
            if ( cur_status == DownloadStatus.DOWNLOAD_RUNNING.ordinal() ) {
                cur_status = DownloadStatus.DOWNLOAD_PAUSED.ordinal();
            } else if ( cur_status == DownloadStatus.DOWNLOAD_CANCELING.ordinal() ) {
                cur_status = DownloadStatus.DOWNLOAD_FAILED.ordinal();
            } else if ( cur_status == DownloadStatus.DOWNLOAD_PAUSING.ordinal() ) {
                cur_status = DownloadStatus.DOWNLOAD_FAILED.ordinal();
            }
            int cur_file_seq = cursor.getInt(5);
            long cur_size = cursor.getLong(6);
            int cur_progress = cursor.getInt(7);
            String cur_file_seq_str = cursor.getString(8);
            String cur_priority = cursor.getString(9);

            String cur_remote_file_name = cursor.getString(10);
            String cur_remote_folder_id = cursor.getString(11);
            String cur_remote_folder_name = cursor.getString(12);
            // A NULL TRIALS value reads as 0 through getInt.
            int cur_trials = cursor.getInt(13);
            String cur_upload_id = cursor.getString(14);

            cursor.moveToNext();
            DownloadStatus status = DownloadStatus.values()[cur_status];

            // The last-updated argument is null here, unlike the completed list, because
            // LAST_UPDATED is not selected by this query.
            Download td_next = new Download(context, cur_local_dir, cur_base_file_name, cur_max_downloaders, cur_url, status, null, cur_file_seq, cur_size, cur_progress,false,AppConfig.persistentDownloads, cur_file_seq_str, cur_priority );
            td_next.account = accountFilter;
            td_next.remoteFileName = cur_remote_file_name;
            td_next.folderId = cur_remote_folder_id;
            td_next.folderName = cur_remote_folder_name;
            td_next.autoRetryTrials = cur_trials;
            td_next.uploadId = cur_upload_id;

            downloads.add(td_next);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // Runs after the cursor is closed; after each Download's loadFromDb call, the bytes
        // already read by its saved chunks are added to its totalBytesRead. For example, chunks
        // that had read 1000 and 2500 bytes add 3500. A null savedChunks list, which getChunks
        // returns for a download without chunk rows, adds nothing.
        for ( Object d : downloads ) {
            ((Download) d).loadFromDb();
            if ( ((Download) d).savedChunks!=null) {
                for (int ci = 0; ci < ((Download) d).savedChunks.size(); ci++) {
                    Chunk chunk = (Chunk) ((Download) d).savedChunks.get(ci);
                    if (chunk != null) {
                        ((Download) d).totalBytesRead += chunk.totalBytesRead;
                    }
                }

                ((Download) d).savedChunks = ((Download) d).savedChunks;
            }

        }

        return downloads;
    }



    //checks if there are any failed (and optionally paused or queued) downloads returns true or false
    public synchronized boolean hasRetryableDownloads( Context context, String accountFilter, boolean includePausedDownloads , boolean incrementTrials) {
        // 1. build the query
        String failedStatus = String.valueOf(DownloadStatus.DOWNLOAD_FAILED.ordinal());
        // With includePausedDownloads false the clause is just the FAILED ordinal; with it true,
        // PAUSED and QUEUED rows also count.
        String query =
                "select 1"+
                        " from "+SQL_TABLE_NAME+
                        " where "+COLUMN_NAME_STATUS+
                        " in ( "+
                        (includePausedDownloads ?
                        failedStatus+" , "+DownloadStatus.DOWNLOAD_PAUSED.ordinal()+
                        " , "+DownloadStatus.DOWNLOAD_QUEUED.ordinal() : failedStatus) +
                        " ) ";

        // This only filters; no trial counter is changed here. Rows whose TRIALS is below the
        // configured retry limit match, and NULL TRIALS also matches, so a freshly inserted row is
        // always eligible. With a limit of 3, a row at 2 matches and a row at 3 does not.
        if ( incrementTrials) {
            query += " and ("+ COLUMN_NAME_TRIALS + " < " + SettingsActivity.getAutoRetryTrials(context)+
                    " OR "+COLUMN_NAME_TRIALS+" is NULL) ";
        }
        if (accountFilter != null && accountFilter.equals( ""  ) ) {
            return false;
        }

        Cursor cursor;
        if ( accountFilter != null ) {
            query += " and account = ? ";
            cursor = database.rawQuery(query, new String[]{accountFilter});
        }else {
            cursor = database.rawQuery(query, null);
        }

        // Only whether any row matched matters; the selected constant 1 is never read.
        int count = cursor.getCount();
        cursor.close();
        if ( count > 0)
            return true;

        return false;
    }

//delete all files that are not already in progress for updating downloaded files status.
    public synchronized int deleteIdleDownloads() {
        //delete files that did not complete downloading from previous attempts (other than running and paused)
        String failedFilesClause =
                        COLUMN_NAME_STATUS+"!=\""+ DownloadStatus.DOWNLOAD_RUNNING.ordinal()+"\"" +
                        "and "+
                        COLUMN_NAME_STATUS+"!=\""+ DownloadStatus.DOWNLOAD_PAUSED.ordinal()+"\"" ;
        // Removes every downloads row whose status is neither RUNNING nor PAUSED, which includes
        // COMPLETED, QUEUED and FAILED rows, and leaves their download_chunks rows in place.
        // Errors are swallowed and the method returns 0 whatever was deleted.
        try {
            database.delete(SQL_TABLE_NAME, failedFilesClause,null );
        }catch (Exception e){

        }
        return 0;
    }



    /**
     * Zeroes PROGRESS and refreshes the downloader count and LAST_UPDATED, leaving STATUS and SIZE
     * as they are; returns the number of rows changed, or -1 if the update threw.
     */
    public synchronized int resetDownload( Download download ){
        int result=-1;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_PROGRESS, 0);
        values.put(COLUMN_NAME_MAX_DOWNLOADERS, download.maxDownloaders );
        String first = COLUMN_NAME_FILE_SEQ;
        // This pattern sorts as plain text in time order, which lets getDownloadByFileSeqStr order
        // by LAST_UPDATED as a string; it uses the default locale and time zone.
        String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String last_updated = sdf.format(new Date());
        values.put(COLUMN_NAME_LAST_UPDATED, last_updated );
        // The row is matched by the dbId assigned at insert, so a Download that was never inserted
        // matches no row and the result is 0.
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logDebug(tag ,"Error while Reseting Download: "+e.getMessage());
        }
        return result;
    }

    /**
     * Updates the status, downloader count and size of a download
     */
    public synchronized int updateStatus( Download download, int status ){
        int result=-1;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_STATUS, status);
        values.put(COLUMN_NAME_MAX_DOWNLOADERS, download.maxDownloaders );
        values.put(COLUMN_NAME_SIZE, download.contentLength );
        String first = COLUMN_NAME_FILE_SEQ;
        String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String last_updated = sdf.format(new Date());
        values.put(COLUMN_NAME_LAST_UPDATED, last_updated );
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logDebug(tag ,"Error while Insert file...............: "+e.getMessage());
        }
        return result;
    }


    /**
     * The caller names the column directly, and the value is stored as text; LAST_UPDATED is
     * refreshed along with it.
     */
    public synchronized int updateField( Download download, String field, String value ){
        int result=-1;
        ContentValues values = new ContentValues();
        values.put(field, value);
        String first = COLUMN_NAME_FILE_SEQ;
        String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String last_updated = sdf.format(new Date());
        values.put(COLUMN_NAME_LAST_UPDATED, last_updated );
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logDebug(tag ,"Error while Updating: "+field + " = " + value + " : " +e.getMessage());
        }
        return result;
    }

    //updates user account name for a specified download record
    public synchronized int updateAccount( Download download ){
        int result=-1;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ACCOUNT, download.account);
        String first = COLUMN_NAME_FILE_SEQ;
        String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String last_updated = sdf.format(new Date());
        values.put(COLUMN_NAME_LAST_UPDATED, last_updated );
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logError(tag ,"Error while Update Account: "+e.getMessage());
        }
        return result;
    }

    /**
     * Rewrites the remote identifiers and URL, and resets the priority from isUpload on both the
     * row and the object: "U" for uploads, "D" otherwise, overriding any earlier priority.
     */
    public synchronized int updateRemoteInfo( Download download ){
        int result=-1;
        ContentValues values = new ContentValues();
        // The Download's fileId is stored in FILESEQSTR, the column getDownloadByFileSeqStr
        // searches.
        values.put(COLUMN_NAME_FILESEQSTR, download.fileId);
        values.put(COLUMN_NAME_UPLOADID, download.uploadId);
        values.put(COLUMN_NAME_URL_PATH, download.url);
        if ( download.isUpload ){
            download.priority = "U";
        }else {
            download.priority = "D";
        }
        values.put(COLUMN_NAME_PRIORITY, download.priority);

        String first = COLUMN_NAME_FILE_SEQ;
        String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String last_updated = sdf.format(new Date());
        values.put(COLUMN_NAME_LAST_UPDATED, last_updated );
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logError(tag ,"Error while Update Account: "+e.getMessage());
        }
        return result;
    }
    /**
     * Unlike the status and account updates, this and the following progress and URL updates leave
     * LAST_UPDATED alone, so they do not change which row getDownloadByFileSeqStr picks first.
     */
    public synchronized int updateBaseFileName( Download download ){
        int result=-1;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_BASEFILENAME, download.fileName);
        String first = COLUMN_NAME_FILE_SEQ;
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logError(tag ,"Error while Insert file: "+e.getMessage());
        }
        return result;
    }

    //updates elapsed time, progress and size of a download
    public synchronized int updateProgress( Download download ){
        int result=-1;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TIME_ELAPSED, download.elapsedMs);
        values.put(COLUMN_NAME_PROGRESS, download.progressPercent);
        values.put(COLUMN_NAME_SIZE, download.contentLength);
        String first = COLUMN_NAME_FILE_SEQ;
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logDebug(tag ,"Error while Insert file: "+e.getMessage());
        }
        return result;
    }

    public synchronized int updateUrlPath( Download download ){
        int result=-1;
        DialogUtils.logDebug("DB", "update urlPath: "+download.url);
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_URL_PATH, download.url);
        String first = COLUMN_NAME_FILE_SEQ;
        first += "=\""+download.dbId+"\"";
        try {
            result = database.update(SQL_TABLE_NAME, values, first, null);
        }catch(Exception e) {
            DialogUtils.logDebug(tag ,"Error while Updating URL: "+e.getMessage());
        }
        return result;
    }

    /**
     * Removes only the downloads row; its chunks stay until deleteChunks is called with the same
     * FILE_SEQ.
     */
    public synchronized int deleteDownload(Download download ){
        String condition = COLUMN_NAME_FILE_SEQ+"=\""+download.dbId+"\"";
        try {
            database.delete(SQL_TABLE_NAME, condition,null );
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * Chunk indexes come from list positions starting at 0, so reinserting for a download that
     * still has chunk rows hits the primary key; insert returns -1 for those rows instead of
     * throwing. START and ORIGSTART both receive originalStartBytes. The result is the row id of
     * the last chunk only, or -1 for an empty list.
     */
    public synchronized int insertChunks(int cur_download_seq, ArrayList chunks) {
        int result = -1;

        for( int i = 0; i < chunks.size(); i++ ) {
            ContentValues values = new ContentValues();
            Chunk chunk = (Chunk) chunks.get(i);
            values.put("FILE_SEQ", cur_download_seq);
            values.put("CHUNK", i);
            values.put("START", chunk.originalStartBytes);
            values.put("END", chunk.endBytes);
            values.put("READ", chunk.totalBytesRead);
            values.put("ORIGSTART", chunk.originalStartBytes);
            try {
                result = (int) database.insert("download_chunks", null, values);
            }catch( Exception e ){
                DialogUtils.logDebug(tag, "Error while Insert file: "+e.getMessage());
            }
        }

        return result;
    }

    //return first match downloaded filename for remote file sequence number.
    public synchronized Download getDownloadByFileSeqStr(String fileSeqStr) {
        // 1. build the query
        String query =
                "select "+COLUMN_NAME_URL_PATH+" , "+
                        COLUMN_NAME_LOCAL_DIR+" , "+
                        COLUMN_NAME_BASEFILENAME+" , "+
                        COLUMN_NAME_MAX_DOWNLOADERS+" , "+
                        COLUMN_NAME_STATUS+" , "+
                        COLUMN_NAME_SIZE+" , "+
                        COLUMN_NAME_PROGRESS+" , "+
                        COLUMN_NAME_FILESEQSTR+", "+
                        COLUMN_NAME_PRIORITY+
                        " from "+SQL_TABLE_NAME+
                        " where "+COLUMN_NAME_STATUS+
                        " in ( "+DownloadStatus.DOWNLOAD_COMPLETED.ordinal()+"  ) "+
                        " AND "+COLUMN_NAME_FILESEQSTR+" = ? "+
                        " order by "+COLUMN_NAME_LAST_UPDATED+" desc ;";

        // Only COMPLETED rows with a matching FILESEQSTR qualify, newest LAST_UPDATED first, and
        // only the first row is used.
        Cursor cursor = database.rawQuery(query, new String[]{ fileSeqStr });

        Download td_next = null;

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            String cur_url = cursor.getString(0);
            String cur_local_dir = cursor.getString(1);
            String cur_base_file_name = cursor.getString(2);
            int cur_max_downloaders = cursor.getInt(3);
            int cur_status = cursor.getInt(4);
            if ( cur_status == DownloadStatus.DOWNLOAD_RUNNING.ordinal() ) {
                cur_status = DownloadStatus.DOWNLOAD_PAUSED.ordinal();
            }
            DownloadStatus status = DownloadStatus.values()[cur_status];
            long cur_size = cursor.getLong(5);
            int cur_progress = cursor.getInt(6);
            String cur_file_seq_str = cursor.getString(7);
            String cur_priority = cursor.getString(8);
            cursor.moveToNext();
            // The Download is built with 0 where the list readers pass FILE_SEQ, so it carries no
            // usable dbId for the update methods.
            td_next = new Download(context, cur_local_dir, cur_base_file_name, cur_max_downloaders, cur_url, status, null, 0, cur_size, cur_progress,false,AppConfig.persistentDownloads,cur_file_seq_str, cur_priority );
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // No completed row for this identifier gives null.
            return null;
        }


        return td_next;
    }

    public synchronized ArrayList getChunks( int cur_download_seq ) {
        // There is no ORDER BY, so chunks come back in the order SQLite returns them rather than
        // sorted by CHUNK.
        String query =
                "select CHUNK , START , END , READ , ORIGSTART  from download_chunks Where FILE_SEQ = "+cur_download_seq+" ;";

        Cursor cursor = null;

        ArrayList chunks = new ArrayList();
        cursor = database.rawQuery( query, null );
        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            // The stored chunk index is read but discarded; the list position takes its place.
            cursor.getInt(0);
            long start = cursor.getLong(1);
            long end = cursor.getLong(2);
            long read = cursor.getLong(3);
            long orig_start = cursor.getLong(4);

            cursor.moveToNext();

            // The stored START feeds the chunk's start, which insertChunks filled from
            // originalStartBytes.
            Chunk chunk_next = new Chunk( start, end, read, orig_start );
            chunk_next.logDetails();
            chunks.add(chunk_next);

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // No rows gives null, not an empty list, which is why getPendingDownloads checks
        // savedChunks for null.
        if(chunks.size()==0)
            return null;

        return chunks;
    }

    /**
     * Returns how many chunk rows were removed, or 0 if none matched or the delete threw.
     */
    public synchronized int deleteChunks( int cur_download_seq ) {
        int result = 0;

        String condition = COLUMN_NAME_FILE_SEQ+"=\""+cur_download_seq+"\"";
        try {
            result = (int) database.delete("download_chunks", condition, null );
        }catch (Exception e){

        }

        return result;
    }

    /**
     * Returns -1 when no row has this FILE_SEQ. The column is read with getInt and widened to the
     * long result; since FILE_SEQ is the primary key, the loop sees at most one row.
     */
    public synchronized long getTimeElapsed( int cur_download_seq ) {
        long time_elapsed = -1;
        String query =
                "select TIME_ELAPSED from "+SQL_TABLE_NAME+" Where "+COLUMN_NAME_FILE_SEQ+"=\""+cur_download_seq+"\";";

        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            time_elapsed = cursor.getInt(0);
            cursor.moveToNext();
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return time_elapsed;
    }

}
