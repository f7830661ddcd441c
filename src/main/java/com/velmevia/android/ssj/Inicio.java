/*
 * Startup screen that syncs the local database with the server before moving on to
 * ActivityPrincipal. onCreate reads the last sync date from preferences and asks Firebase for the
 * instance token. Depending on the push preference and whether the stored token matches, it starts
 * TokenTask to register or deactivate this device on the server. If the launching intent carries a
 * notification body, it is shown in a dialog first; otherwise SyncTask starts after a one-second
 * delay. SyncTask runs syncWithServer in the background, which applies table scripts from the
 * server reply and tracks the newest table date; onPostExecute stores that date and opens the main
 * screen.
 */
package com.velmevia.android.ssj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.brinelin.JsonAssetParser;
import app.brinelin.LayoutHelper;
import app.brinelin.SpjDatabase;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

public class Inicio extends Activity {
	/**
	 * Static and shared; onCreate, the SyncTask constructor and syncWithServer each replace it
	 * with a new instance.
	 */
	public static SpjDatabase database;
	ProgressBar progressBar;
	JsonAssetParser httpHelper = new JsonAssetParser();
	private JSONArray posts = null;
	SharedPreferences prefs;
    /**
     * Parsed form of localDate; syncWithServer moves it forward as newer table dates arrive, so
     * later rows compare against the newest date seen.
     */
    Date fechalocal1;
    SimpleDateFormat sdfInput;
    /**
     * Newest server date found in the current sync, or empty when none was newer or the sync
     * failed; saveLocalDate persists it only when non-empty.
     */
    String lastServerDate = "";
    String localDate = "";
    String serverDateText="";
    String localDateText="";
    ImageView img = null;
    String titulo ="";
	/**
	 * converts a provided key-value pairs into an query string.
	 *
	 * @return string query
	 * @throws UnsupportedEncodingException 
	 */
	private String buildQuery(HashMap params) throws UnsupportedEncodingException {
	    // Joins every entry as key=value with "&", URL-encoding both sides as UTF-8; the order
	    // follows the HashMap's iteration, not insertion. Entries tag=usersave and username=a b
	    // give tag=usersave&username=a+b in some order, and an empty map gives an empty string.
	    StringBuilder builder = new StringBuilder();
	    boolean first = true;
	    Set<Map.Entry<String, String>> set = params.entrySet();
	    Iterator<Map.Entry<String, String>> iter = set.iterator();
	    while (iter.hasNext()) {
	        Map.Entry<String, String> entry = iter.next();
	        if (first) {
	            first = false;
	        } else {
	            builder.append("&");
	        }
	        builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	    }
	    return builder.toString();
	}    	

	/**
	 * Posts this device's Firebase token to the server: mode 1 registers it and mode 0 marks the
	 * device inactive. The outcome is recorded in preferences only on an exact success reply.
	 */
	public class TokenTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}
	
		protected String postToken(String... value) {
				try {
					int responseCode;
				   // Create URL
				   URL endpoint = new URL("https://www.app-server.example/brinelin/webservice/gcm_index.php");
				   HttpURLConnection httpURLConnection = (HttpURLConnection) endpoint.openConnection();
			       HashMap params = new HashMap(); 
			    	String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
			    	// Mode 1 sends the token with tag usersave and tipo 3; any other mode sends
			    	// only the device id with tag userinactive.
			    	if (mode == 1){
			    		params.put("tag", "usersave");
			    		params.put("username", androidId);
			    		params.put("gcmcode", token); 
			    		params.put("tipo", "3");
			    	} else {
			    		params.put("tag", "userinactive");
			    		params.put("username", androidId);
			    	}
			       // Create connection
			       httpURLConnection.setReadTimeout(15000);
			       httpURLConnection.setConnectTimeout(15000);
			       httpURLConnection.setRequestMethod("POST");
			       httpURLConnection.setDoInput(true);
			       httpURLConnection.setDoOutput(true);

			   	   // The form body has to be written and closed before getResponseCode, which
			   	   // sends the request and reads the reply.
			   	   OutputStream os = httpURLConnection.getOutputStream();
			   	   BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			   	   writer.write(buildQuery(params));
			   	   writer.flush();
			   	   writer.close();
			   	   os.close();				   		
				   		
				   // Make request and set response code
			       responseCode = httpURLConnection.getResponseCode();

			       if (responseCode == HttpURLConnection.HTTP_OK) {
			            BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			            StringBuffer sb = new StringBuffer("");
			            String line = "";
			            // Only the first line of the response is kept, because the loop breaks
			            // after one append.
			            while ((line = in.readLine()) != null) { sb.append(line); break; }
			            in.close();
			            return sb.toString();
			        }
			        else {
			            return new String("false : "+responseCode);
			        }
			    } catch (Exception e) {
			        // Failures become a result string instead of being thrown, so onTokenSaved
			        // always receives text and treats it as not a success.
			        return new String("Exception: " + e.getMessage());
			    }
			}
	
		protected void onTokenSaved(String result){
				SharedPreferences.Editor editor = prefs.edit();
		    	// Only an exact {"success":"1"} reply updates tokenFB1: to the token after
		    	// registering, or to "-1" after deactivating. Any other reply leaves it as is, so
		    	// the next launch sees the same mismatch and tries again.
		    	if (mode==1 && result.equals("{\"success\":\"1\"}")) {
			    	editor.putString("tokenFB1", token);
			    	editor.commit();
		    	} else if (mode==0 && result.equals("{\"success\":\"1\"}")) {
			    	editor.putString("tokenFB1", "-1");
			    	editor.commit();
		    	}		    	
		}
		
		String token;
		int mode;
		public TokenTask(String key, int inout){
			token = key;
			mode = inout;
		}

		@Override
		protected String doInBackground(String... params) {
			return postToken(params);
		}
		
		@Override
		protected void onPostExecute(String result){
			onTokenSaved(result);
		}
	}

	public void startSync(ProgressBar progressBar){
		SyncTask task = new SyncTask(this, getResources().getString(R.string.cargandoDatos), progressBar);
		task.execute();
	}
	public class SyncTask extends AsyncTask<Void, Integer, Boolean> {

		String message =""; 
		Context context;
	    
		public SyncTask(Context ctx, String message, ProgressBar progressBar){
    		// Replaces the shared database with a new instance on the application context, opened
    		// and closed once; syncWithServer opens its own instance again before writing.
    		if(database != null)
    			database.close();
    		database = new SpjDatabase(getApplicationContext());
    		database.open();
    		database.close();

    		this.context =  ctx;
    		this.message = message;
    	}

		protected void onPreExecute(){
			super.onPreExecute();
			// Uses the activity's progressBar field, switched to a determinate 0 to 100 scale for
			// syncWithServer's percentages.
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
		}
    	
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			// Runs whether or not a sync happened, because doInBackground returns null on every
			// path; with no network, lastServerDate stays empty and nothing is stored.
			saveLocalDate();

			Intent myIntent = null;
			myIntent = new Intent(context, ActivityPrincipal.class);
			myIntent.putExtra("titulo", titulo);
			// NEW_TASK with CLEAR_TASK drops the current task, so back from the main screen does
			// not return here; finish() then ends this instance.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			context.startActivity(myIntent);
	        ((Activity) context).finish();
		}

		protected Boolean doInBackground(Void... params) {
    		boolean networkAvailable =  LayoutHelper.isNetworkAvailable(context);
    		
    		// A Toast must be shown from the UI thread, hence runOnUiThread from this background
    		// method.
    		if(!networkAvailable){
    			((Inicio) context).runOnUiThread(new Runnable(){
                @Override
				public void run() {
                	Toast.makeText(context, "No hay conexi\u00f3n de red disponible.", Toast.LENGTH_LONG).show();
    				}
			});
    		} else {
    			try {
					syncWithServer();
				} catch (ParseException e1) {
					e1.printStackTrace();
					// A server date that fails to parse clears lastServerDate, so the stored sync
					// date is not advanced.
					lastServerDate = "";
				}
    		}
    		return null;
		}
	}

	  
	/**
	 * Almacena la fecha en el almacenamiento persistente para el futuro.
	 */	
	private void saveLocalDate(){
    	// An empty value means no newer date was seen, so the previous fechaLocal is kept.
    	if(!lastServerDate.equals("") )
    	{
    		SharedPreferences.Editor editor = prefs.edit();
    	    editor.putString("fechaLocal",lastServerDate );
    	    editor.commit();
    	    localDate = lastServerDate;
    	}
	}
  	
  	

	/**
	 * Realiza la sincronización con el servidor de datos.
	 * @throws ParseException
	 */
	public void syncWithServer() throws ParseException{
		// Opens a fresh database instance for this sync, closing any earlier one held in the
		// static field.
		if(database != null)
			database.close();
        database = new SpjDatabase(this);
        database.open();
 		@SuppressWarnings("static-access")
		PackageInfo pi = null;
 		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
 		String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
 		String version = pi.versionName;
       // Building Parameters
        List params = new ArrayList();
        // The server receives the last stored sync date, the app version and the device id.
        params.add(new BasicNameValuePair("fechaLocal", localDate));
        params.add(new BasicNameValuePair("versionApp", version));
        params.add(new BasicNameValuePair("ccc", androidId));
        // getting JSON string from URL
  		
  		JSONObject json = httpHelper.request("https://www.app-server.example/brinelin/webservice/sincro_ssj19.php", "POST", params);
  		// A null reply skips every update and leaves lastServerDate unchanged.
  		if(json != null){
	 		try {
	 			posts = json.getJSONArray("posts");
	 			//Similar a un getCount() puesto que son rows, osea filas.
	 			int numOfRecords = posts.length();
	 			// looping through all tables
				for(int i = 0; i < posts.length(); i++){
					// Each post carries a table name in n, the script applied to that table in s
					// and its server date in f.
					JSONObject c = posts.getJSONObject(i);
					
					// Storing each json item in variable
					String tableName = c.getString("n");
					String tableScript = c.getString("s");
					// The table is updated before its date is parsed, so a bad date still leaves
					// this table's update applied.
					database.updateTable(tableName,tableScript);
					
					String serverDate = c.getString("f");
					
					//Formateamos las fechas para compararlas.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
					
					Date fechaServer = sdf.parse(serverDate);
					serverDateText= fechaServer.toString();
					localDateText=fechalocal1.toString();
					// Keeps the maximum: fechalocal1 advances with each newer date, so if entries
					// carry date A and then an earlier B, only A ends up in lastServerDate. kk in
					// the pattern is the 1 to 24 hour field.
					if (fechaServer.compareTo(fechalocal1) > 0){
						lastServerDate= serverDate;
						fechalocal1 = sdfInput.parse(serverDate);
					}
					//Incremento el progreso
					
					int progress = (i*100/numOfRecords);

					
		            // Progress is i*100/numOfRecords, computed before the current entry counts, so
		            // 4 entries give 0, 25, 50 and 75.
		            progressBar.setProgress(progress);
					
				}
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 			// The rows after the faulty entry were not stored, so the date is not advanced.
	 			lastServerDate = "";
	 		}

  		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio);
		//El progressbar indica el progreso de la sincronizacion.
		System.gc();
		// Opened before the layout call, which reads four images from it via getPublicidadImage.
		database = new SpjDatabase(this);
        database.open();
        if(database != null){
		
			LayoutHelper.applyLayout(this, 0, getResources().getConfiguration().orientation,
				database.getPublicidadImage(0, 0),
				database.getPublicidadImage(0, 1),
				database.getPublicidadImage(0, 2),
				database.getPublicidadImage(0, 3));
		}
        
		SharedPreferences savedState = this.getApplicationContext().getSharedPreferences("MisPreferencias",0);
        String push = savedState.getString("PUSH1", "1");
        Log.d("PUSH",push);
		progressBar = (ProgressBar) findViewById(R.id.Progressbar);
		progressBar.setScaleY(3f);
		progressBar.setProgress(0);
	
		// prefs and localPrefs both name MisPreferencias in private mode (MODE_PRIVATE is 0), so
		// they read and write the same file.
		prefs = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
		// fechaLocal holds the last stored sync date in yyyy-MM-dd kk:mm:ss form; a parse failure
		// leaves fechalocal1 unset.
		localDate = prefs.getString("fechaLocal","2022-04-09 00:00:00");
		sdfInput = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		try {
			fechalocal1 = sdfInput.parse(localDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		final SharedPreferences localPrefs = this.getApplicationContext().getSharedPreferences("MisPreferencias",0);
		// The listener is tied to this activity and runs later on the main thread, independently
		// of the sync.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
		    @Override
		    public void onSuccess(InstanceIdResult result) {
		        String newToken = result.getToken();
		        String savedToken = localPrefs.getString("tokenFB1","-1");
		        SharedPreferences.Editor editor = localPrefs.edit();
		       	// The latest token is always stored under mToken1, whatever the server step does.
		       	editor.putString("mToken1",newToken);
		    	editor.commit();
		    	String inout = localPrefs.getString("PUSH1", "1");
		       	// With push on (PUSH1 "1") and the token not yet confirmed, it is registered; with
		       	// push off and the registered token still stored, the device is deactivated. After
		       	// a successful deactivation tokenFB1 becomes "-1", so neither branch runs again
		       	// until push is turned back on.
		       	if (savedToken!=null && (!savedToken.equals(newToken)) && inout.equals("1")){
		       		TokenTask tkt = new TokenTask(newToken,1);
			    	tkt.execute();
		       	}

		    	if (savedToken!=null && savedToken.equals(newToken) && inout.equals("0")){
		       		TokenTask tkt = new TokenTask(newToken,0);
			    	tkt.execute();
		       	}
	       	
		    }
		});		
		
		// Reads fechaLocal again from the same preferences file and rebuilds fechalocal1, giving
		// the same values as above.
		localDate = localPrefs.getString("fechaLocal","2022-04-09 00:00:00");
		sdfInput = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		try {
			fechalocal1 = sdfInput.parse(localDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The title comes from titulo, then title, then an empty string; the body comes from
			// notificacion, then body.
			titulo = bundle.getString("titulo");
			String cuerpo = bundle.getString("notificacion");
			if (titulo==null){
				titulo = bundle.getString("title");
				if (titulo==null)
					titulo="";
			}
			if (cuerpo==null){
				cuerpo = bundle.getString("body");
			}
			// With no body, the sync starts after 1000 ms; with a body, a non-cancelable dialog
			// shows it and the sync starts only when its button is pressed.
			if (cuerpo==null || cuerpo.equals("")){	
				try {
	    			new Handler().postDelayed(new Runnable() { 
	    				public void run() { 
	    					startSync(progressBar);
	    				} 
	    			}, 1000);
				} catch (Exception e){
					e.printStackTrace();
				}
			} else {

				AlertDialog.Builder builder=new AlertDialog.Builder(Inicio.this);
				builder.setMessage(cuerpo).setTitle(titulo).setCancelable(false)
				.setNeutralButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
				    	startSync(progressBar);
					}
					
				});
			
				AlertDialog alert=builder.create();
				alert.show();
			}
			
		
		} else {
			// With no extras at all, the sync gets the same delayed start as with an empty
			// notification body.
			try {
    			new Handler().postDelayed(new Runnable() { 
    				public void run() { 
    					startSync(progressBar);
    				} 
    			}, 1000);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
