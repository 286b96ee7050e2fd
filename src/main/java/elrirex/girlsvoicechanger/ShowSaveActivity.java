package elrirex.girlsvoicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pesonal.adsdk.AppManage;

import java.io.File;
import java.util.ArrayList;

public class ShowSaveActivity extends Activity {
     String
     CLicked_Name;
     String Clicked_size;
     String[] naming;
     int music_column_index;
     Cursor myCursor ;

    String DATA = null;
    ArrayList<String> Data_List = new ArrayList();
    ArrayList<String> Date_List = new ArrayList();
    ArrayList<String> Duration_List = new ArrayList();
    /**
     * Names of the .wav files shown in the list. getFiles fills it, and the delete handler in
     * MusicAdapter removes from it.
     */
    ArrayList<String> Name_List = new ArrayList();
    ListView listview ;

    MusicAdapter adapter;
    int count = 0;
    String name = null;
    String size = null;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.play_files);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		 int height = metrics.heightPixels;
		 int width = metrics.widthPixels;
		 // No native ad is requested offline.
		 if (isOnline() == true) {
			 Log.e("size1", "onCreate: "+height+"===="+width );
			 
			// Screens up to 1280 pixels tall, such as 1280x720, get show_NATIVE. Taller ones, such
			// as 1920x1080, get show_NATIVE1.
			if(height <=1280){
				AppManage.getInstance(ShowSaveActivity.this).show_NATIVE(
						findViewById(R.id.native_container),
						AppManage.ADMOB_N1, "");
			}else{
				AppManage.getInstance(ShowSaveActivity.this).show_NATIVE1(
						findViewById(R.id.native_container),
						AppManage.ADMOB_N1, "");
			}
		}
		
         // Empty VM policy, so that file:// URIs may be handed to other apps
         StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

     	listview = findViewById(R.id.listView_play);
     	// The adapter must exist before getFiles runs, because getFiles attaches it to listview
     	// once the names are read.
     	adapter = new MusicAdapter(ShowSaveActivity.this, Name_List);
     	
     	getFiles(ShowSaveActivity.this);
     	
     	// Tapping a row does nothing. All actions come from the icons inside each row.
     	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     		@Override
     		public void onItemClick(AdapterView<?> parent, View view,
     				final int position, long id) {
     		}

     	});
    }
    
    /**
     * Returns true while the active network is connected or connecting. Returns false when there
     * is no active network.
     */
    public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

    // Lists the saved .wav recordings into Name_List and attaches the adapter
    public void getFiles(Context context) {
    	// Clearing first stops repeated calls from listing the same names twice. The adapter is
    	// detached here and attached again at the end.
    	Name_List.clear();
    	listview.setAdapter(null);
    	try {
    		// If the folder does not exist, listFiles returns null and files.length throws. The
    		// empty catch then leaves the list empty, and the adapter is still attached below.
    		File[] files = new File(Environment
    				.getExternalStorageDirectory().getAbsolutePath()
    				+ "/GirlVoiceChanger/").listFiles();
    		Log.d("TAG", "befor k:" + files);
    		for (int i = 0; i < files.length; i++) {
    			Uri uri = Uri.fromFile(files[i]);
    			Data_List.add(uri.toString());
    			Log.d("TAG", "uri:" + uri);
    			// Only names ending in "wav" are shown. For example, "take1.wav" is listed and
    			// "take1.mp3" is not.
    			if (files[i].getName().endsWith("wav")) {
    				Name_List.add(files[i].getName());
    			}
    		}
    	} catch (Exception e) {
    	}
    	listview.setAdapter(adapter);
    }

    /**
     * Builds one row per Name_List entry, each with play, delete and share icons. Its helpers work
     * on the GirlVoiceChanger folder and start intents through the outer activity.
     */
    public class MusicAdapter extends BaseAdapter {
    	ArrayList<String> arraylist;
    	LayoutInflater inflater;

    	ArrayList<String> sizelist;

    	public MusicAdapter(Context context, ArrayList<String> files) {
     		mContext = context;
    		this.arraylist = files;
    		inflater = (LayoutInflater) context
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	
    	public void refresh(ArrayList<String> arraylist) {
    		this.arraylist = arraylist;
    		notifyDataSetChanged();
    	}

    	private Context mContext;

    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * The count and the items come from the activity's Name_List, not from arraylist. A change
    	 * to Name_List therefore shows after notifyDataSetChanged.
    	 */
    	@Override
    	public int getCount() {
    		return Name_List.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return Name_List.get(position);
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {

    		View vi;
    		System.gc();

    		// A new row is inflated on every call, and convertView is never reused.
    		vi = inflater.inflate(R.layout.saved_list_item, parent, false);

    		ImageView playicon = vi.findViewById(R.id.imageView2);
    		ImageView deleteicon = vi.findViewById(R.id.imageView4);
    		ImageView shareicon = vi.findViewById(R.id.imageView3);
    		TextView title = vi.findViewById(R.id.textView1);

    		title.setText(Name_List.get(position));
    		// Each listener holds this row's position and looks up the name only when tapped, so
    		// it reads whatever Name_List holds at that index at that moment.
    		playicon.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View arg0) {
    				startPlayExternal(Name_List.get(position));
    			}
    		});

    		deleteicon.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View arg0) {
    				DeleteRecord(Name_List.get(position), position);
    			}
    		});

    		
    		shareicon.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View arg0) {
 						shareRecording(Name_List.get(position));
    			}
    		});

    		return vi;
    	}
        /**
         * Asks for confirmation, then deletes the file and removes its entry. If the file is
         * already gone, nothing is removed and the row stays. After a removal, the rows below move
         * up one index, and notifyDataSetChanged rebinds them so their listeners use the new
         * positions.
         */
        void DeleteRecord(final String fileName,final int position)
        {
        	new AlertDialog.Builder(mContext).setTitle(R.string.confirm_delete_title)
			.setMessage(R.string.confirm_delete_text)
			.setPositiveButton(R.string.confirm_delete_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							File musicDir = new File(Environment
									.getExternalStorageDirectory().getAbsolutePath()
									+ "/GirlVoiceChanger/");
		          			File file = new File(musicDir, fileName);
		       				if (file.exists()) {
		       					file.delete();
		       					Name_List.remove(position);
	                            notifyDataSetChanged();
		       			}
						}
					})
			.setNegativeButton(R.string.confirm_delete_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					})
			.show();
        }
    	
    void startPlayExternal(String filename){
    	    
    	    File musicDir = new File(Environment
    				.getExternalStorageDirectory().getAbsolutePath()
    				+ "/GirlVoiceChanger/");
    		File file = new File(musicDir, filename);

    		String filepath = musicDir + "/" + filename;  
    	 if (file.exists()) {
             Uri intentUri = Uri.parse("file://" + filepath);
             Intent intent;
            try
            {
             intent = new Intent();
             intent.setAction(Intent.ACTION_VIEW);
             intent.setDataAndType(intentUri, "audio/x-wav");
             startActivity(intent);
             
            }
            catch(Exception e)
            {
             e.printStackTrace();
            }
    	 }
     }  
    	  	  
    void shareRecording(String filename){
    	  
    	File musicDir = new File(Environment
    			.getExternalStorageDirectory().getAbsolutePath()
    			+ "/GirlVoiceChanger/");
    	File file = new File(musicDir, filename);

         String file_path =musicDir + "/" +filename;
    	  
          Intent  sendIntent = new Intent(Intent.ACTION_SEND);
    	  	  sendIntent.putExtra(Intent.EXTRA_SUBJECT, filename);
    	  	  sendIntent.putExtra(Intent.EXTRA_TEXT, "");

    	  	  // This EXTRA_TEXT replaces the empty one put just above, so the shared text is the
    	  	  // app name and its link.
    	  	  sendIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By :" + Glob.app_link);

    	  	  // The audio is attached only when the file exists. Otherwise the chooser shares just
    	  	  // the subject and the text.
    	  	  if (file.exists()) {
    	  	      sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" +file_path));
    	  	  }
    	  	  sendIntent.setType("audio/x-wav");
    	  	  
    	  	  startActivity(Intent.createChooser(sendIntent, "Share Recording"));
    }
 }
    
    // On pressed back button
    
       public void onBackPressed() {
		// Back opens SplashActivity before the default handling finishes this screen.
		Intent returnIntent = new Intent(this,SplashActivity.class);
		startActivity(returnIntent);
		
	 	super.onBackPressed();
	}
}
