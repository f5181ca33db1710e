/*
 * Routes intents that reach this activity into the app and then finishes: shared images or text,
 * and integer "aNote_AppWidget_key" commands. Depending on the case, it forwards to a_AwesomeNote,
 * refreshes a widget, or starts a camera capture. For a capture, onResume builds a file name in
 * G.mImageFileName and starts ACTION_IMAGE_CAPTURE with request code 1. onActivityResult then
 * re-encodes that file and forwards key 2. The name is kept in the instance state so it survives
 * the activity being recreated while the camera app is in front.
 */
package com.privorio.awesomenote.appwidget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.ui.main.v_Main;
import com.privorio.util.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class CameraTempActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores from the saved state only when the static field is null, so a value still held
        // in memory takes precedence over the saved copy.
        if(savedInstanceState != null && G.mImageFileName == null)
        	G.mImageFileName = savedInstanceState.getString("mImageFileName");
        super.onCreate(savedInstanceState);        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same "mImageFileName" key.
        outState.putString("mImageFileName", G.mImageFileName);
    }
    
    @Override
    protected void onResume() {
        super.onResume();  
        
        // Set on every resume, before any branch runs, whichever branch is then taken.
        a_AwesomeNote.mIsWidgetStart = true;
        
        Intent intent = getIntent();
        if(intent != null)
        {
        	if(intent.getAction() != null && intent.getAction().equals("android.intent.action.SEND_MULTIPLE") 
        			&& (!(getIntent().getType().indexOf("image/") == -1)) )
        	{
        		// Each stream Uri becomes one path in the same order; a Uri that cannot be
        		// resolved adds "" rather than dropping the entry.
        		ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        		ArrayList<String> pathArray = new ArrayList<String>();
        		Parcelable p;
           	 	for(Iterator<?> iterator = list.iterator(); iterator.hasNext();){
           	 		p = (Parcelable)iterator.next();
                	Uri uri=(Uri)p;
                	pathArray.add(getRealPathFromURI(uri));
           	 	}
               
               	Intent temp = new Intent();
               	temp.setClass(getApplicationContext(), a_AwesomeNote.class);
        		// CLEAR_TOP with NEW_TASK means an existing a_AwesomeNote instance has the
        		// activities above it cleared and receives this intent.
        		temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		
				// Key 12 travels with a string list under "value"; the single-image share below
				// uses key 11 with one path, and text uses key 10 with a string.
				temp.putExtra("aNote_AppWidget_key", 12);
				temp.putStringArrayListExtra("value", pathArray);
        		startActivity(temp);
        		finish();
        		return;
        	}
        	else if(intent.getAction() != null && intent.getAction().equals("android.intent.action.SEND"))
        	{        		
        		if(intent.getType() != null)
        		{
        			if(intent.getType().equals("text/plain"))
        			{
        				// A missing EXTRA_TEXT is turned into "" so the forwarded "value" is never
        				// null.
        				String title = intent.getStringExtra("android.intent.extra.TEXT");
        				if(title == null)
        					title = "";
        				
                       	Intent temp = new Intent();
                       	temp.setClass(getApplicationContext(), a_AwesomeNote.class);
                		temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				temp.putExtra("aNote_AppWidget_key", 10);
        				temp.putExtra("value", title);
                		startActivity(temp);        				
                		finish();        				
        			}
        			else if(getIntent().getType().indexOf("image/") != -1)
    				{
        				// A single image share forwards only when EXTRA_STREAM is present; with
        				// only EXTRA_TEXT or with neither, the activity just finishes and nothing
        				// is forwarded.
        				if(getIntent().getExtras().containsKey(Intent.EXTRA_STREAM))
        				{
        					Uri uri = (Uri) getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
        					
                           	Intent temp = new Intent();
                           	temp.setClass(getApplicationContext(), a_AwesomeNote.class);
                    		temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        					temp.putExtra("aNote_AppWidget_key", 11);
        					temp.putExtra("value", getRealPathFromURI(uri));
                    		startActivity(temp);                				
                    		finish();   
        				}
        				else if(getIntent().getExtras().containsKey(Intent.EXTRA_TEXT))
        				{
        					finish();
        				}
        				else
        				{
        					finish();
        				}
    				}
        			else
        			{
        				// Any other SEND type shows the _154_01 toast and falls back to an empty
        				// key-10 text forward.
        				Toast.makeText(this, R.string._154_01, Toast.LENGTH_LONG).show();
        				
           				Intent temp = new Intent();
           				temp.setClass(getApplicationContext(), a_AwesomeNote.class);
           				temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
           				temp.putExtra("aNote_AppWidget_key", 10);
           				temp.putExtra("value", "");
           				startActivity(temp);        				
           				finish();   
        			}
        		}
        		else
        		{
        			// A SEND with no type takes the same toast and empty-text fallback.
        			Toast.makeText(this, R.string._154_01, Toast.LENGTH_LONG).show();
        			
       				Intent temp = new Intent();
       				temp.setClass(getApplicationContext(), a_AwesomeNote.class);
       				temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
       				temp.putExtra("aNote_AppWidget_key", 10);
       				temp.putExtra("value", "");
       				startActivity(temp);        				
       				finish();  
        		}
        	}
            else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 2)
            {
        	    // Names the file from the current millisecond time, giving "img_<millis>.jpg"; a
        	    // second capture in a later millisecond gets a new name.
        	    Intent iCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        	    G.mImageFileName = "img_"+String.valueOf(System.currentTimeMillis())+".jpg";
        	    File imageFolder = new File(C.IMAGEFOLDER);
        	    // mkdirs is skipped only when the path is an existing plain file; for an existing
        	    // directory it simply does nothing.
        	    if(!imageFolder.isFile())
        	    {
        	    	imageFolder.mkdirs();
        	    }
        	    // With EXTRA_OUTPUT the camera writes the full image to this file, so
        	    // onActivityResult reads the file by name rather than from the result data.
        	    Uri uImage = Uri.fromFile(new File(C.IMAGEFOLDER,G.mImageFileName));
        	    iCamera.putExtra(MediaStore.EXTRA_OUTPUT, uImage);
        	    startActivityForResult(iCamera, 1);
            }
        	else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 5)
        	{
        		// Widget refresh and closing the main view each sit in their own try, so a failure
        		// in one still lets the other and finish() run.
        		try{
        			Toast.makeText(this, R.string._108_08, Toast.LENGTH_SHORT).show();
            		AppWidgetProviders.getInstance().performUpdate(this);
        		}catch(Exception e){}
        		
        		try{
        			a_AwesomeNote.getMainView().mContext.finish();
        		}catch(Exception e){}
        		
        		finish();
        	}
        	else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 30101)
        	{
        		// Reuses the incoming intent with all its extras, but overwrites the key with 10
        		// and "value" with "", so it is forwarded like an empty text share.
        		intent.setClass(getApplicationContext(), a_AwesomeNote.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.putExtra("aNote_AppWidget_key", 10);
        		intent.putExtra("value", "");
        		startActivity(intent);        				
        		finish();        		
        	}
        	else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 30103)
        	{
        	    // Same capture path as key 2.
        	    Intent iCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        	    G.mImageFileName = "img_"+String.valueOf(System.currentTimeMillis())+".jpg";
        	    File imageFolder = new File(C.IMAGEFOLDER);
        	    if(!imageFolder.isFile())
        	    {
        	    	imageFolder.mkdirs();
        	    }
        	    Uri uImage = Uri.fromFile(new File(C.IMAGEFOLDER,G.mImageFileName));
        	    iCamera.putExtra(MediaStore.EXTRA_OUTPUT, uImage);
        	    startActivityForResult(iCamera, 1);        		
        	}
        	else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 60601)
        	{
        		try{
        			// Keys 60601, 60602 and 60605 all hand the original intent to the calendar
        			// widget update.
        			AppWidgetProviders_calendar.getInstance().performUpdate(getApplicationContext(), intent);
        		}catch(Exception e){}
        		
        		try{
        			a_AwesomeNote.getMainView().mContext.finish();
        		}catch(Exception e){}
        		
        		finish();
        	}
        	else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 60602)
        	{
        		try{
        			AppWidgetProviders_calendar.getInstance().performUpdate(getApplicationContext(), intent);
        		}catch(Exception e){}
        		
        		try{
        			a_AwesomeNote.getMainView().mContext.finish();
        		}catch(Exception e){}
        		
        		finish();
        	}
        	else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 60605)
        	{
        		try{
        			// The toast shares one try with the update, so if the toast throws, the update
        			// is skipped.
        			Toast.makeText(this, R.string._108_08, Toast.LENGTH_SHORT).show();
        			AppWidgetProviders_calendar.getInstance().performUpdate(getApplicationContext(), intent);
        		}catch(Exception e){}

        		try{
        			a_AwesomeNote.getMainView().mContext.finish();
        		}catch(Exception e){}
        		
        		finish();
        	}
        	else if(intent.getIntExtra("aNote_AppWidget_key", -1) == 60699)
        	{
        		// A missing extra reads as false, which takes the widget-update path; only true
        		// forwards the intent unchanged to a_AwesomeNote.
        		boolean chk = intent.getBooleanExtra("aNote_AppWidgetSelOn", false);

       			if(!chk)        	
       			{
                	try{
                		AppWidgetProviders_calendar.getInstance().performUpdate(getApplicationContext(), intent);
            		}catch(Exception e){}
            		
            		try{
            			a_AwesomeNote.getMainView().mContext.finish();
            		}catch(Exception e){}       			}
       			else
       			{
       				intent.setClass(getApplicationContext(), a_AwesomeNote.class);
       				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
       				startActivity(intent);
       			}
        		
        		finish();
        	}
        	else
        	{
				// Any other key, including -1 when the extra is absent (for example key 4 from
				// alarm notifications), is forwarded to a_AwesomeNote with its extras intact.
				intent.setClass(getApplicationContext(), a_AwesomeNote.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);        				
				finish();
        	}
        }
    }

    public String getRealPathFromURI(Uri contentUri) {
    	String retPath = "";
    	
        if(contentUri.toString().indexOf("file://") == 0)
        {
        	retPath = contentUri.getPath();
        }
        else
        {
	        String[] proj = { MediaStore.Images.Media.DATA };
	        // managedQuery ties the cursor to this activity's lifecycle, which is why it is not
	        // closed here.
	        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	        int column_index = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
	        if(column_index != -1 && cursor.moveToFirst())
	        	retPath = cursor.getString(column_index);
        }
        
        return retPath;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
          // Only request code 1, the camera capture, is handled.
          super.onActivityResult(requestCode, resultCode, data);
          switch(requestCode){
          case 1:
           if(resultCode == Activity.RESULT_OK){
         	  try{
         		    mgr_Config mConfig = new mgr_Config(this);
         		  
					File aNote_Image = new File(C.SDPath + "/aNote/aNote_Image/");
					if(!aNote_Image.isFile())
						aNote_Image.mkdirs();
         		   
	              	BitmapFactory.Options bfo = new BitmapFactory.Options();
	          		bfo.inPreferredConfig = Bitmap.Config.RGB_565;
	          		bfo.inJustDecodeBounds = true;
	          		// bounds only; fills bfo.outWidth / bfo.outHeight
	          		BitmapFactory.decodeFile(C.IMAGEFOLDER+
	       		       G.mImageFileName,bfo);
		       	  	  
					// util.reQuality receives the original dimensions read by the bounds pass,
					// together with the imageQuality setting.
					Bitmap BitmapImage = util.reQuality(C.IMAGEFOLDER +
						G.mImageFileName, bfo.outWidth, bfo.outHeight, mConfig.getmData().imageQuality);
					
					// Maps imageQuality 0 to JPEG quality 60 and 1 to 70; 2 or any other value
					// gives 80.
					int quality;
					if(mConfig.getmData().imageQuality == 0)
						quality = 60;
					else if(mConfig.getmData().imageQuality == 1)
						quality = 70;
					else
						quality = 80;
						
					try {
						// When isPhotoSave is on, a copy goes under SDPath/aNote/aNote_Image with
						// the same file name, encoded from the same in-memory bitmap.
						if(mConfig.getmData().isPhotoSave)
						{
							OutputStream outStream = 
								new FileOutputStream(C.SDPath + "/aNote/aNote_Image/"+G.mImageFileName);
							try {
								BitmapImage.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
							} finally {
								outStream.close();
							}
						}
						
						// Overwrites the captured file itself with the re-encoded bitmap.
						OutputStream outStream = 
							new FileOutputStream(C.IMAGEFOLDER+G.mImageFileName);
						try {
							BitmapImage.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
						} finally {
							outStream.close();
						}
					} catch (FileNotFoundException e) {
						// Write failures are only printed, so the broadcast and the forward below
						// still run.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
			    	// Announces the external storage root as mounted; if the platform refuses with
			    	// a SecurityException, it is caught so forwarding continues.
			    	Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
						        Uri.parse("file://" + Environment.getExternalStorageDirectory()));
		        	try {
		        		sendBroadcast(broadcastIntent);
		        	} catch (SecurityException e) {
		        		e.printStackTrace();
		        	}
		        	
		        	Intent temp = new Intent(this, a_AwesomeNote.class);
		        	// Key 2 carries no "value"; the file name is available only through
		        	// G.mImageFileName.
		        	temp.putExtra("aNote_AppWidget_key", 2);
		        	temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	startActivity(temp);  
         	  }
         	  catch(Exception e)
         	  {
         		 // Any other failure skips the forward, but the activity still finishes.
         		 e.printStackTrace();
         	  }
         	  finish();
           }else{
        	   finish();
				// On cancel or failure the activity finishes and then kills its own process, which
				// ends every other activity running in it.
				android.os.Process.killProcess(android.os.Process.myPid()); 
           }
          }
    }

}
