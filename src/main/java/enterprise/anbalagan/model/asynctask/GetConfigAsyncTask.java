/*
 * Downloads the launcher configuration from the user's Drive and checks whether it is newer than
 * the copy saved on external storage. If it is, the task parses it into Launcher.mConfigModel,
 * saves it and fetches the wallpaper text. onPreExecute prepares preferences and an OAuth2
 * credential on the main thread. doInBackground does all network and file work and returns one of
 * ApiService's message codes, and onPostExecute turns that code into a TaskCallback call made with
 * TASK_GET_CONFIG. Without an ACCOUNT preference nothing is downloaded and the caller is asked to
 * pick an account.
 */
package enterprise.anbalagan.model.asynctask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import enterprise.anbalagan.Launcher;
import enterprise.anbalagan.model.ConfigModel;
import enterprise.anbalagan.model.HotSeatModel;
import enterprise.anbalagan.model.ShortcutModel;
import enterprise.anbalagan.model.WidgetModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigAsyncTask extends AsyncTask<JSONObject, Void, Integer>  {
   
    Context mContext;
    ApiService.TaskCallback mCallback;
    File sdCard = Environment.getExternalStorageDirectory();
	/**
	 * Folder on external storage that holds json.txt, the last accepted configuration;
	 * onPreExecute creates it.
	 */
	File dirFolder = new File(sdCard.getAbsolutePath() + "/Enterprise");
    SharedPreferences.Editor myEditor;
 
    static final String FILE_TITLE = "LauncherConfig.txt";
    static final String WALLPAPER_TITLE = "Wallpaper.txt";

	private Drive service = null;
	
	private GoogleAccountCredential credential = null;
	
    /**
     * Static so it outlives the task; it is set to the recovery intent from
     * UserRecoverableAuthIOException just before REQUEST_AUTHORIZATION is returned.
     */
    public static Intent intent = null;
	    

	 final String MYPREFS = "AccountNamePref";
	    SharedPreferences mySharedPreferences;
	    
	    /**
	     * Stays empty when no config file is found; CheckNewDataOrNot("") fails to parse and
	     * returns false, so the task ends with UPDATE_SUCCESS.
	     */
	    String responseJson = "";
	    String wallpaperString = "";
	    String country;
	
	public GetConfigAsyncTask (Context context, ApiService.TaskCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dirFolder.mkdirs();
        mySharedPreferences = mContext.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        
        
       // Only the DRIVE_FILE scope is requested; the account is chosen later, in doInBackground.
       credential = GoogleAccountCredential.usingOAuth2(mContext, 
				Arrays.asList(DriveScopes.DRIVE_FILE));
       
       
    }

    @Override
    protected Integer doInBackground(JSONObject... jsonobj) {


    	// Nothing in this class writes ACCOUNT; if it is absent the task returns
    	// REQUEST_ACCOUNT_PICKER.
    	if(mySharedPreferences != null && mySharedPreferences.contains("ACCOUNT")) {
        	
			String accountNameToDisplay = mySharedPreferences.getString("ACCOUNT", null);
			Log.i("Devon","Account " + accountNameToDisplay );
			if (accountNameToDisplay != null) {
				credential.setSelectedAccountName(accountNameToDisplay);
	         service = getDriveService(credential);
			}
        	
        	 try {
        		  
                  String fileId = null;
                  com.google.api.services.drive.model.File driveFile = null;
                  
                  // Lists the files visible to the credential and keeps the id of the last one
                  // titled LauncherConfig.txt, since each match overwrites fileId.
                  FileList result = service.files().list().execute();
                  
                  for (com.google.api.services.drive.model.File f: result.getItems()) {
        		  
        		  
        		  if (FILE_TITLE.equals(f.getTitle())) {
      		    	  fileId =  f.getId();
      		    	  Log.i("Devon","Data from google drive " + fileId);
      		      }
                  }
                  if (fileId != null) {
      		      driveFile = service.files().get(fileId).execute();
      		    InputStream is = downloadFile(service, driveFile);
      		    // downloadFile returns null when the file has no download URL or the request
      		    // fails.
      		    if (is == null)
      		    	return ApiService.UPDATE_ERROR;
      		  
      		  BufferedReader br = new BufferedReader(new InputStreamReader(is));

      	    try {
      	        StringBuffer sb = new StringBuffer();
      	        String line = null;
      	        // readLine drops line breaks, so responseJson holds the lines joined without
      	        // separators, and that single-line text is what gets saved to json.txt.
      	        while ((line = br.readLine()) != null) {
      	            sb.append(line);
      	        }
      	        
      	        responseJson = sb.toString();
      	        Log.i("Devon","Data from google drive " + responseJson);
      	        
      	    } finally {
      	        if (br != null) {
      	            br.close();
      	        }
      	    }}
      		  
        	 } catch (UserRecoverableAuthIOException e) {
                 // UserRecoverableAuthIOException is a subclass of IOException, so this catch must
                 // come before the next one for an auth problem to yield REQUEST_AUTHORIZATION
                 // instead of UPDATE_ERROR.
                 intent = e.getIntent();
                 return ApiService.REQUEST_AUTHORIZATION;
             } catch (IOException e) {
 				e.printStackTrace();
 				return ApiService.UPDATE_ERROR;
 			}
    	try {
        
    	// Compares the version field with the one stored in json.txt. Text that is not JSON gives
    	// false here, so the task ends with UPDATE_SUCCESS and nothing is changed.
    	boolean isnewVersion= CheckNewDataOrNot(responseJson);
    	if(isnewVersion) {
    	
    	// The text is saved only once it has parsed, so a config that fails is fetched again.
    	parseJSON(responseJson);
    	saveJsonString(responseJson);
    	
    	Log.i("test","============= NEW DATA =========");
    	
    	
    	// A static flag read after parseJSON has built the new model; when it is false no
    	// wallpaper is fetched.
    	if(ConfigModel.wallpaperchanged) {
    		Log.i("test","Wallpaper needs to be downloaded...");
        	
    		try {
    		ConfigModel cm = new ConfigModel();
    		
    		try {
    		  
            
            String fileId = null;
            com.google.api.services.drive.model.File driveFile = null;
           
            FileList result = service.files().list().execute();
            
            // Same lookup as for the config: the last file titled Wallpaper.txt wins.
            for (com.google.api.services.drive.model.File f: result.getItems()) {
  		  if (WALLPAPER_TITLE.equals(f.getTitle())) {
		    	  fileId =  f.getId();
		      }
            }
            if (fileId != null)
            {
  		      driveFile = service.files().get(fileId).execute();
  		      InputStream is = downloadFile(service, driveFile);
  		  
  		  BufferedReader br = new BufferedReader(new InputStreamReader(is));

  	    try {
  	        StringBuffer sb = new StringBuffer();
  	        String line = null;
  	        while ((line = br.readLine()) != null) {
  	            sb.append(line);
  	        }
  	        
  	      wallpaperString = sb.toString();
  	        Log.i("Devon","Wallpaper " + wallpaperString);
  	        // Both flags are reset only after the wallpaper text has been read in full.
  	        ConfigModel.wallpaperchanged = false;
  	      	ConfigModel.wallpaperapplied = false;
  	        
  	    } finally {
  	        if (br != null) {
  	            br.close();
  	        }
  	    }
            }
  		      
            } catch (UserRecoverableAuthIOException e) {
                intent = e.getIntent();
                return ApiService.REQUEST_AUTHORIZATION;
            } catch (IOException e) {
					// Other IOExceptions are only printed here, so wallpaperString may stay empty;
					// it is still passed to setWallpaper and the task still returns UPDATE_APPLY.
					e.printStackTrace();
				}
            
            		cm.setWallpaper(wallpaperString);
            		
            		ConfigModel.wallpaperapplied = false;
            	
            	
            	Log.i("test","Download complete");
            } catch (Exception e) {
            	e.printStackTrace();
            	Log.i("test",e.toString());
            }
    		Log.i("test","Really complete..");
    	}
    	
    	Log.i("test","Really complete.. 1");
    	// Returned for any accepted new config, whatever happened with the wallpaper, unless
    	// authorization was needed.
    	return ApiService.UPDATE_APPLY;
    }
    else
    	return ApiService.UPDATE_SUCCESS;
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Reached when parseJSON throws or a version is not a number; both happen before
    		// saveJsonString, so json.txt is not rewritten.
    		return ApiService.UPDATE_ERROR;
    		
    	}
        } else {
        	return ApiService.REQUEST_ACCOUNT_PICKER;
        }
	}

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread, so the callbacks, and the Messenger sends they trigger in
        // ApiService, happen there.
        super.onPostExecute(result);
       
        Log.i("test","============== Result:" + result + " ==========");
        // Each code from doInBackground maps to one TaskCallback method, which in ApiService sends
        // the same code to the listener and unregisters it.
        if (result == ApiService.UPDATE_APPLY) {
        	//notify to apply the changes
        	mCallback.onTaskApply(ApiService.TASK_GET_CONFIG);
        	
        	
        }
        else if (result == ApiService.UPDATE_SUCCESS) {
            
        	mCallback.onTaskFinish(ApiService.TASK_GET_CONFIG);
        	
            
        }
        else if(result == ApiService.UPDATE_ERROR)
        mCallback.onTaskError(ApiService.TASK_GET_CONFIG, null);
        else if(result == ApiService.REQUEST_ACCOUNT_PICKER)
        mCallback.onTaskRequestAccount(ApiService.TASK_GET_CONFIG, null);
        else if(result == ApiService.REQUEST_AUTHORIZATION)
        mCallback.onTaskRequestAuthorization(ApiService.TASK_GET_CONFIG, null);
        
        
    }
    
private static InputStream downloadFile(Drive service, com.google.api.services.drive.model.File file) {
	
	
	InputStream stream = null;
    // A file without a download URL, or a failed request, yields null. The caller owns the
    // returned stream and closes it through its reader.
    if (file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
        try {

            HttpResponse resp =
                    service.getRequestFactory().buildGetRequest(new GenericUrl(file.getDownloadUrl()))
                        .execute();

            stream = resp.getContent();
        } catch (IOException e) {
            // An error occurred.
            e.printStackTrace();
            
        }
 
    } 
    return  stream;
}

    /**
     * Needs the keys wallpaper, googleSearch, version, widgets, hotseat and applications. A
     * missing key is logged and thrown as a JSONException, and Launcher.mConfigModel keeps its old value.
     */
    private void parseJSON(String jsonString) throws JSONException {

    	ArrayList<WidgetModel> widgets = new ArrayList<WidgetModel>();
    	
		ArrayList<HotSeatModel> hotseats = new ArrayList<HotSeatModel>();

		ArrayList<ShortcutModel> shortcuts = new ArrayList<ShortcutModel>();
		
		
        try {

            // Create a JSONObject from the JSON response string
            JSONObject m= new JSONObject(jsonString);
        

            String wallpaper = m.getString("wallpaper");
           
            String googleSearch = m.getString("googleSearch");
           
           
            // Long.parseLong throws NumberFormatException for a non-numeric version; that
            // exception is not caught here and reaches the catch in doInBackground.
            long version = Long.parseLong(m.getString("version"));
           
            
            
           
            JSONObject jo;
            JSONArray jsonWidgetsArray = new JSONArray(m.getString("widgets"));
          
           
            
            
            for(int i=0;i<jsonWidgetsArray.length();i++) {
                jo = jsonWidgetsArray.getJSONObject(i);
              
                
                // Every field is read with getString, so a missing key throws and aborts the whole
                // parse. Values are kept as strings and handed to WidgetModel as they are.
                String packageName = jo.getString("packageName");
               
                String className = jo.getString("className");
                
                String screen = jo.getString("screen");
              
                String x = jo.getString("x");
               
                String y = jo.getString("y");
             
                String spanX = jo.getString("spanX");
             
                String spanY = jo.getString("spanY");
               
                
                widgets.add(new WidgetModel(packageName, className, screen, x, y, spanX, spanY));
            }

            JSONArray jsonHotseatsArray = new JSONArray(m.getString("hotseat"));
            
            for(int i=0;i<jsonHotseatsArray.length();i++) {
                jo = jsonHotseatsArray.getJSONObject(i);
                
                String appName = jo.getString("appName");
                
                String packageName = jo.getString("packageName");
               
                String className = jo.getString("className");
               
                String screen = jo.getString("screen");
               
                String x = jo.getString("x");
                
                String y = jo.getString("y");
            
                
            
                hotseats.add(new HotSeatModel(appName, packageName, className, screen, x, y));
            }

            JSONArray jsonApplicationsArray = new JSONArray(m.getString("applications"));
            for(int i=0;i<jsonApplicationsArray.length();i++) {
                jo = jsonApplicationsArray.getJSONObject(i);
                // appName is the only optional field here. When it is missing it stays empty and
                // the shortcut is still added, with only a log line.
                String appName="";
             
                try {
                    appName = jo.getString("appName");
                } catch( Exception e) {
                    Log.i("test"," Shortcut creation failed");
                }
                String packageName = jo.getString("packageName");
                String className = jo.getString("className");
               
                
                String screen = jo.getString("screen");
                
                String x = jo.getString("x");
               
                String y = jo.getString("y");
               
                
                shortcuts.add(new ShortcutModel(appName, packageName, className, screen, x, y));
            }
            
            
            
            Launcher.mConfigModel =  new ConfigModel(wallpaper, googleSearch, widgets, hotseats, shortcuts);



        } catch (JSONException e) {
        	Log.i("test","Reached exception 1");
            e.printStackTrace();
            throw e;
        }
       }
    
    public String readJsonString() throws IOException {
        String str = "";
        StringBuffer buf = new StringBuffer();
        File file = new File(dirFolder,"json.txt");
        // createNewFile turns an absent json.txt into an empty one, so a missing file reads as an
        // empty string instead of throwing.
        file.createNewFile();
        FileInputStream fIn = new FileInputStream(file);
        
       
        BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
        if (fIn != null) {
           
            while ((str = reader.readLine()) != null) {
                // Each line gets a trailing newline, so the result ends with one whenever the file
                // is not empty.
                buf.append(str + "\n" );
            }
        }
        fIn.close();
        return buf.toString();
    }
    
    
    public synchronized void saveJsonString(String jsonString){
    	
    	try{     	
    		    File file = new File(dirFolder,"json.txt");
                file.createNewFile();
    		

		        // FileOutputStream without the append flag truncates, so json.txt holds only the
		        // latest text; any failure is just logged.
		        FileOutputStream fOut = new FileOutputStream(file);
		        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
		        try {
		            myOutWriter.append(jsonString);
		        } finally {
		            myOutWriter.close();
		
		            fOut.close();
		        }
          }
          catch (Exception e){
              Log.i("Devon","Error " + e.toString());
          }
}
    
    /**
     * Returns true when the downloaded version is greater than the stored one, or when nothing is
     * stored yet. For example, a download with version 5 gives true against a stored 4, and false
     * against a stored 5 or 6. A JSON or IO error gives false, and a non-numeric version throws
     * NumberFormatException.
     */
    public synchronized boolean CheckNewDataOrNot(String responseJSON){
    	
    	try {
    		JSONObject m= new JSONObject(responseJSON);
        	long newVersion = Long.parseLong(m.getString("version"));
        	StringBuffer str = new StringBuffer();
        	File file = new File(dirFolder,"json.txt");
        	// A missing or empty json.txt counts as new data, which covers the first run.
        	if(file.exists() == false) {   		
        		return true;}
        	FileInputStream fIn = new FileInputStream(file);
        	String strLine = null;
        	BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
        	if (fIn != null) {
        		while ((strLine = reader.readLine()) != null) {
        			str.append(strLine + "\n" );
        		}
        	}
        	fIn.close();
        
        	if(str.toString().compareTo("") == 0)
        		return true;
        
           	m = new JSONObject(str.toString());
           	long oldVersion = Long.parseLong(m.getString("version"));
           	
           if(oldVersion<newVersion)
        	return true;
           else {
        	
        	return false;
        	
        }
    	}
    	catch(JSONException e) {
    		e.printStackTrace();
    	}
        	catch (IOException e) {
    		e.printStackTrace();
    	}
    	return false;
    	
        	
   }
    
    /**
     * The root URL comes from the DRIVE_URL preference in the same AccountNamePref file and falls
     * back to the library's default Drive endpoint.
     */
    private Drive getDriveService(GoogleAccountCredential credential) {
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(),
                credential)
                        .setRootUrl(mySharedPreferences.getString("DRIVE_URL", Drive.DEFAULT_ROOT_URL))
                        .build();
}
    
}
