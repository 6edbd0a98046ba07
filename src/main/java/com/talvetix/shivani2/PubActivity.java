/*
 * Base activity with shared helpers. On each resume an instance adds itself to Var.appContent, and
 * the static exits walks that collection to finish every listed activity before ending the
 * process. showDialog(Context) builds a four-choice quit menu whose items open a market page,
 * exit, or search by publisher. The HTTP helpers return the response body as a string and report
 * failure as "error" or an empty string rather than throwing. storeImageToFile writes a bitmap as
 * JPEG and returns a status string.
 */
package com.talvetix.shivani2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.ads.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PubActivity extends Activity {

	
	
	static String sApp = "alld";
	String[] smcodeget;
	public PubActivity() {
	}
	
	/**
	 * Index 0 is a layout id and the drawables follow, so index i from 1 to 52 maps to drawable
	 * a{i}; for example, index 3 is a3, and the array holds 53 entries.
	 */
	protected Integer[] mThumbIds = { 
			R.layout.admob_320_50_test,
			bt.gg.jason.yes9.R.drawable.a1,
			bt.gg.jason.yes9.R.drawable.a2, bt.gg.jason.yes9.R.drawable.a3, bt.gg.jason.yes9.R.drawable.a4, bt.gg.jason.yes9.R.drawable.a5,
			bt.gg.jason.yes9.R.drawable.a6, bt.gg.jason.yes9.R.drawable.a7, bt.gg.jason.yes9.R.drawable.a8, bt.gg.jason.yes9.R.drawable.a9,
			bt.gg.jason.yes9.R.drawable.a10, bt.gg.jason.yes9.R.drawable.a11, bt.gg.jason.yes9.R.drawable.a12, bt.gg.jason.yes9.R.drawable.a13,
			bt.gg.jason.yes9.R.drawable.a14, bt.gg.jason.yes9.R.drawable.a15, bt.gg.jason.yes9.R.drawable.a16, bt.gg.jason.yes9.R.drawable.a17,
			bt.gg.jason.yes9.R.drawable.a18, bt.gg.jason.yes9.R.drawable.a19, bt.gg.jason.yes9.R.drawable.a20, bt.gg.jason.yes9.R.drawable.a21,
			bt.gg.jason.yes9.R.drawable.a22, bt.gg.jason.yes9.R.drawable.a23, bt.gg.jason.yes9.R.drawable.a24, bt.gg.jason.yes9.R.drawable.a25,
			bt.gg.jason.yes9.R.drawable.a26, bt.gg.jason.yes9.R.drawable.a27, bt.gg.jason.yes9.R.drawable.a28, bt.gg.jason.yes9.R.drawable.a29,
			bt.gg.jason.yes9.R.drawable.a30, bt.gg.jason.yes9.R.drawable.a31, bt.gg.jason.yes9.R.drawable.a32, bt.gg.jason.yes9.R.drawable.a33,
			bt.gg.jason.yes9.R.drawable.a34, bt.gg.jason.yes9.R.drawable.a35, bt.gg.jason.yes9.R.drawable.a36, bt.gg.jason.yes9.R.drawable.a37,
			bt.gg.jason.yes9.R.drawable.a38, bt.gg.jason.yes9.R.drawable.a39, bt.gg.jason.yes9.R.drawable.a40, bt.gg.jason.yes9.R.drawable.a41,
			bt.gg.jason.yes9.R.drawable.a42, bt.gg.jason.yes9.R.drawable.a43, bt.gg.jason.yes9.R.drawable.a44, bt.gg.jason.yes9.R.drawable.a45,
			bt.gg.jason.yes9.R.drawable.a46, bt.gg.jason.yes9.R.drawable.a47, bt.gg.jason.yes9.R.drawable.a48, bt.gg.jason.yes9.R.drawable.a49,
			bt.gg.jason.yes9.R.drawable.a50, bt.gg.jason.yes9.R.drawable.a51, bt.gg.jason.yes9.R.drawable.a52 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Adds this activity on every resume, and nothing in this class removes it, so exits later
		// finishes every activity still held in the collection.
		Var.appContent.add(this);
	}

	protected void onDestroy() {
		super.onDestroy();

		
	}

	public void Show(String content) {
		Toast toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public String getRs(int iStrName){
		return this.getResources().getString(iStrName);
	}
	//软件退出工作
	public static void exits(Context context){
		// Each activity is finished before the process is killed, so each gets its normal close
		// call first.
		for(Activity activity:Var.appContent){
			activity.finish();
		}
		
		try{
			// Killing the process normally ends execution here; System.exit and the empty catch
			// cover the case where it does not.
			android.os.Process.killProcess(android.os.Process.myPid());     //获取PID 
			System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
		}catch(Exception e){
			
		}
		
		
	}

	
	
	//显示退出对话框
	public static void showDialog(final Context context){
		
		DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// which is the index into choices: 0 rating, 1 confirm, 2 cancel, 3 view more.
					// Index 2 has no branch, so cancel only closes the list dialog.
					switch (which) {
						case 0:
						{
							// Opens the store details page for this app's own package, then exits
							// the app.
							Uri uri = Uri.parse("market://details?id="+context.getPackageName());
							Intent it = new Intent(Intent.ACTION_VIEW, uri); 
							context.startActivity(it);
							exits(context);
							break;
						}
						case 1:
						{
							exits(context);

							break;
						}
						
						case 3:{
							// Searches the store by the publisher name in Var.marketdeveloper and
							// leaves the app running.
							Uri uri = Uri.parse("market://search?q=pub:"+Var.marketdeveloper);
							Intent it = new Intent(Intent.ACTION_VIEW, uri); 
							context.startActivity(it);
							break;
						}
					}
					
				}
		};

		// The order of these strings must match the switch cases above, or a tap runs the wrong
		// action.
		String[] choices =  { 
				  context.getResources().getString(bt.gg.jason.yes9.R.string.Star_rating)
				, context.getResources().getString(bt.gg.jason.yes9.R.string.confirm)
				, context.getResources().getString(bt.gg.jason.yes9.R.string.cancel)
				, context.getResources().getString(bt.gg.jason.yes9.R.string.view_more)
			};
		
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.btn_star)
			.setTitle(context.getResources().getString(bt.gg.jason.yes9.R.string.quit))
			.setItems(choices, onselect)
			.create();
		dialog.show();
	}

	
	
	// post the url:服务器返回 user string:
	public static String postUrl(String url, List<NameValuePair> params)
			throws Exception {

		StringBuilder sb = new StringBuilder();

		try {

			HttpPost httpRequest = new HttpPost(url);
			// Parameters are sent form-encoded as UTF-8.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = getHeepClient().execute(httpRequest);

			// Only status 200 counts as success; any other code, even 204, makes the result
			// "error".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity(), "UTF-8");
				sb.append(strResult);
				Log.v("main", strResult);
				
			} else {
				Log.v("main", "Error Response: "
						+ httpResponse.getStatusLine().toString());
				sb.append("error");
			}

		} catch (Exception e) {

			Log.v("main", String.valueOf(e.getMessage()));
			// Exceptions are caught here, so callers get "error" instead of an exception and
			// cannot tell this apart from a server body that is literally "error".
			sb.append("error");
			
		}
	
		return sb.toString();
	}
	
	/**
	 * Timeouts are in milliseconds: 3 seconds to connect and 5 seconds waiting for data.
	 */
	private static int timeoutConnection = 3000;
	private static int timeoutSocket =5000;
	
	/**
	 * Builds a new client on each call, so no connection is reused between requests.
	 */
	public static HttpClient getHeepClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		 
		return new DefaultHttpClient(httpParams);
	}
	
	protected String storeImageToFile(String filename, Bitmap bitmap) {
		// The filename is appended directly, so "a.jpg" becomes "/sdcard/a.jpg".
		String tmpFilePath = "/sdcard/" + filename;// 文件的全路径
		File myCaptureFile = new File(tmpFilePath);

		try (FileOutputStream out = new FileOutputStream(myCaptureFile)) {
			// JPEG at quality 100. If compress returns false, the stream is not flushed, but the
			// method still returns success.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Errors return "fail:" followed by the exception text, and success returns "success:"
			// plus the path, so callers split on the first colon.
			return "fail:" + e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "fail:" + e.toString();
		}

		return "success" + ":" + tmpFilePath;
	}

	
	
	
	//从服务器获得内容
	public static String postUrl(String url) throws Exception {

		// This overload sends no body. On a non-200 status or an exception it returns an empty
		// string instead of "error".
		StringBuilder sb = new StringBuilder();

		try {

			HttpPost httpRequest = new HttpPost(url);

			HttpResponse httpResponse = getHeepClient().execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity(), "UTF-8");
				sb.append(strResult);
				
				
			} else {
				Log.v("main", "Error Response: "
						+ httpResponse.getStatusLine().toString());
				
			}

		} catch (Exception e) {

			Log.v("main", String.valueOf(e.getMessage()));
			
		}
	
		return sb.toString();
	}
	
	public static String getParam(String url) {
		// A GET request with a default client, so the short timeouts from getHeepClient do not
		// apply. "error" stays the result unless the status is 200.
		String rev ="error";
		HttpClient httpclient = new DefaultHttpClient();
		    HttpGet get = new HttpGet(url);
		    try {
		        HttpResponse response = httpclient.execute(get);

		        if (response.getStatusLine().getStatusCode() == 200) {
		        	rev =  EntityUtils.toString(response.getEntity(), "UTF-8");

		            
		        }

		    } catch (Exception ex) {
		        
		    }

		    return rev;
		
	}
	
	//显示对话框
	public void showDialog(String title,String message,String sOk,String sCancel,Context context){
		// Both buttons have empty listeners, so either one just closes the dialog. The dialog is
		// built on the given context, not on this activity.
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title)  
		        .setMessage(message) 
		        .setPositiveButton(sOk, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {  
		            }  
		        })  
		        .setNegativeButton(sCancel, new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
		            }  
		        })  
		        .create(); 
		alertDialog.show();
	}
	

	
}
