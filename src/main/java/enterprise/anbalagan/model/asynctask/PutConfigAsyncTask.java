/*
 * Uploads the launcher configuration to Google Drive on a background thread and reports the
 * outcome to a callback on the UI thread. onPreExecute opens the "AccountNamePref" preferences and
 * builds a DRIVE_FILE-scoped credential. doInBackground then binds that credential to the saved
 * account and writes two text files: LauncherConfig.txt from the passed JSON and Wallpaper.txt
 * from ConfigModel, each inserted if absent or updated in place. The integer it returns is an
 * ApiService code, which onPostExecute turns into the matching callback method. An authorization
 * problem also leaves the recovery intent in GetConfigAsyncTask.intent.
 */
package enterprise.anbalagan.model.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import enterprise.anbalagan.model.ConfigModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Put async operation to serialize LauncherConfig and Wallpaper files into Google drive storage.
 */
public class PutConfigAsyncTask extends AsyncTask<JSONObject, Void, Integer> {
	static final String TAG = "PutConfigAsyncTask";
	/**
	 * Existing Drive files are found by these titles, not by a stored id.
	 */
	static final String FILE_TITLE = "LauncherConfig.txt";
	static final String WALLPAPER_TITLE = "Wallpaper.txt";

	ApiService.TaskCallback mCallback = null;
	Context mContext = null;
	int statusCode;
	String responseJSON = "";

	String event_title, event_desc, organizer, country, event_guest,
			exchange_id;
	long event_starttime, event_endtime;

	private ContentValues mContentValues = null;

	SharedPreferences mySharedPreferences;
	SharedPreferences mPref;
	SharedPreferences.Editor myEditor;

	final String MYPREFS = "AccountNamePref";

	/**
	 * Resolved once per task instance. saveJsonString writes json.txt into this folder without
	 * creating it, so if the folder is missing the write fails and is only logged.
	 */
	File sdCard = Environment.getExternalStorageDirectory();
	File dirFolder = new File(sdCard.getAbsolutePath() + "/Enterprise");

	private Drive service = null;
	private GoogleAccountCredential credential = null;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This must run before doInBackground, because both the account lookup and getDriveService
		// read these preferences.
		mySharedPreferences = mContext.getSharedPreferences(MYPREFS,
				Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		credential = GoogleAccountCredential.usingOAuth2(mContext,
				Arrays.asList(DriveScopes.DRIVE_FILE));
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param cb
	 */
	public PutConfigAsyncTask(Context context, ApiService.TaskCallback cb) {
		mContext = context;
		mCallback = cb;
	}

	@Override
	protected Integer doInBackground(JSONObject... jsonobj) {

		// Only the first argument is uploaded, and any further JSON objects are ignored.
		String strJson = jsonobj[0].toString();

		// Without an "ACCOUNT" entry nothing is uploaded; REQUEST_ACCOUNT_PICKER makes
		// onPostExecute ask the callback for an account.
		if (mySharedPreferences != null
				&& mySharedPreferences.contains("ACCOUNT")) {
			String accountName = mySharedPreferences
					.getString("ACCOUNT", null);

			Log.i("Anbu", "Account " + accountName);

			// The Drive client is rebuilt on every run from the account name saved under
			// "ACCOUNT".
			if (accountName != null) {
				credential.setSelectedAccountName(accountName);
				service = getDriveService(credential);
			}

			String fileId = null;
			
			//Write first config file into drive.
			try {
				// Lists the files visible to this credential. If several carry the config title,
				// the loop keeps the id of the last one listed.
				FileList result = service.files().list().execute();

				for (com.google.api.services.drive.model.File f : result.getItems()) {
					if (FILE_TITLE.equals(f.getTitle())) {
						fileId = f.getId();
					}
				}

				com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();

				fileMetadata.setTitle(FILE_TITLE);
				fileMetadata.setMimeType("text/plain");

				ByteArrayContent mediaContent = new ByteArrayContent(
						"text/plain", strJson.getBytes(Charset.forName("UTF-8")));

				// With no match a new file is created. Otherwise the existing file's metadata and
				// content are replaced, so repeated runs keep one file rather than adding copies.
				if (fileId == null) {					
					service.files().insert(fileMetadata, mediaContent)
							.execute();
					
					Log.i("Anbu", "insert!");
				} else {
					service.files()
							.update(fileId, fileMetadata, mediaContent)
							.execute();					
					Log.i("Anbu", "update!");					
				}
			} catch (UserRecoverableAuthIOException e) {
				// Stores the recovery intent where the caller can pick it up, then returns without
				// attempting the wallpaper upload.
				GetConfigAsyncTask.intent = e.getIntent();
				return ApiService.REQUEST_AUTHORIZATION;
			} catch (IOException e) {
				Log.i("Anbu", "error occur...");
				e.printStackTrace();
				return ApiService.UPDATE_ERROR;
			}

			// Cleared so the wallpaper lookup cannot fall back on the config file's id and
			// overwrite that file.
			fileId = null;
			
			//Write second config file to drive
			try {
				FileList result = service.files().list().execute();

				for (com.google.api.services.drive.model.File f : result.getItems()) {
					if (WALLPAPER_TITLE.equals(f.getTitle())) {
						fileId = f.getId();
					}
				}

				com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();

				fileMetadata.setTitle(WALLPAPER_TITLE);
				fileMetadata.setMimeType("text/plain");

				// The wallpaper text comes from a fresh ConfigModel, not from the task's
				// arguments.
				ConfigModel cm = new ConfigModel();
				ByteArrayContent mediaContent = new ByteArrayContent(
						"text/plain", cm.getWallpaper().getBytes(Charset.forName("UTF-8")));

				if (fileId == null) {					
					service.files().insert(fileMetadata, mediaContent)
							.execute();
										
					Log.i("Anbu", "insert!");
				} else {
					service.files()
							.update(fileId, fileMetadata, mediaContent)
							.execute();
					
					Log.i("Anbu", "update!");					
				}
			} catch (UserRecoverableAuthIOException e) {
				// By this point the config file has already been written, so only the wallpaper
				// upload is left undone.
				GetConfigAsyncTask.intent = e.getIntent();
				return ApiService.REQUEST_AUTHORIZATION;
			} catch (IOException e) {
				Log.i("Anbu", "error occur...");
				e.printStackTrace();
				return ApiService.UPDATE_ERROR;
			}
			
			// UPDATE_SUCCESS only when both uploads went through; any other IOException gave
			// UPDATE_ERROR.
			return ApiService.UPDATE_SUCCESS;
		} else {
			return ApiService.REQUEST_ACCOUNT_PICKER; // Account not selected
		}
	}

	/**
	 * Runs on the UI thread. Every callback gets TASK_PUT_CONFIG, and a code with no branch here
	 * triggers no callback.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		/*
		 * Handling events on post executing the task. Triggering respective
		 * listener.
		 */
		if (result == ApiService.UPDATE_SUCCESS) {
			mCallback.onTaskFinish(ApiService.TASK_PUT_CONFIG);
		} else if (result == ApiService.UPDATE_ERROR) {
			mCallback.onTaskError(ApiService.TASK_PUT_CONFIG, null);
		} else if (result == ApiService.REQUEST_ACCOUNT_PICKER) {
			mCallback.onTaskRequestAccount(ApiService.TASK_PUT_CONFIG, null);
		} else if (result == ApiService.REQUEST_AUTHORIZATION) {
			mCallback.onTaskRequestAuthorization(ApiService.TASK_PUT_CONFIG, null);
		}
	}

	private void parseJSON(String jsonString) {
	}

	public void saveJsonString(String jsonString) {
		// Used to save fetched JSON string to SD card.
		try {
			// Deleting and then recreating the file leaves it holding only the new string. The
			// writer uses the platform default charset, and any exception is only logged.
			File file = new File(dirFolder, "json.txt");
			file.delete();
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			try {
				myOutWriter.append(jsonString);
			} finally {
				myOutWriter.close();
				fOut.close();
			}
		} catch (Exception e) {
			Log.i("Anbu", "Error " + e.toString());
		}
	}

	private Drive getDriveService(GoogleAccountCredential credential) {
		// A "DRIVE_URL" preference overrides the Drive endpoint, with Drive.DEFAULT_ROOT_URL as
		// the fallback. It reads mySharedPreferences, so onPreExecute must have run first.
		return new Drive.Builder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), credential)
				.setRootUrl(mySharedPreferences.getString("DRIVE_URL", Drive.DEFAULT_ROOT_URL))
				.build();
	}
}
