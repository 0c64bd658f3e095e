/*
 * Keeps a back stack of child screens inside one tab, using the LocalActivityManager to run them
 * and mIdList to hold their ids in start order, with the last id being the one on screen. Children
 * are pushed with startChildActivity or startChildActivitySpecial and popped by finishFromChild,
 * which the framework calls when a child finishes; the back key and onBackPressed feed that path.
 * A go-home broadcast, heard only between onResume and onPause, finishes every child above the
 * first through GoHomeAsync, and taskRun keeps two runs from overlapping. Menu calls go to the
 * current child, and the progress bar goes to the parent TabActivity.
 */
package com.lantatro.teknoblog;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ProgressBar;

import com.lantatro.helper.CBroadCast;

import java.util.ArrayList;

public class TabGroupActivity extends ActivityGroup {

	private ArrayList<String> mIdList;
	private ProgressDialog dialog;
	Handler handler = new Handler();
	private boolean taskRun = false;
	BroadcastReceiver receiverGoHome = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			// Acts only when the bottom id equals TabActivity.FIRST_CHILD_ACTIVITY_NAME. The first
			// child id carries no timestamp suffix, so this picks out the group whose root was
			// started under that name.
			if(intent.getAction().equals(CBroadCast.BROADCAST_ACTION_GOHOME)){
				if (mIdList.get(0).equals(TabActivity.FIRST_CHILD_ACTIVITY_NAME))
					goHome();
			}
		}
	};
	
	public void showProgressBar(boolean isVisible){
		TabActivity tabActivity = (TabActivity)getParent();
		// Assumes the parent is a TabActivity holding a progressBar view; INVISIBLE keeps the
		// bar's space in the layout.
		tabActivity.findViewById(R.id.progressBar).setVisibility(isVisible ? ProgressBar.VISIBLE : ProgressBar.INVISIBLE);
	}
	
	protected void goHome() {
		System.out.println("goHome");
		// Runs only when there is something above the root to close and no earlier run is in
		// progress.
		if(mIdList.size() > 1 && !taskRun){
			new GoHomeAsync().execute();
		}
	}
	
	// For menu 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each menu callback is answered by whichever child is on screen.
		Activity a = getLocalActivityManager().getCurrentActivity();
		return a.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Activity a = getLocalActivityManager().getCurrentActivity();
		return a.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Activity a = getLocalActivityManager().getCurrentActivity();
		return a.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// The receiver is registered in onResume and unregistered here, so it only hears
		// broadcasts while this group is in the foreground.
		unregisterReceiver(receiverGoHome);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter iff= new IntentFilter();
		iff.addAction(CBroadCast.BROADCAST_ACTION_GOHOME);
		registerReceiver(receiverGoHome, iff);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIdList == null)
			mIdList = new ArrayList<String>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// kapatilacak olan activity'nin parent'a birakiliyor
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		// Whatever child called in, the top id is the one removed. With ids [A, B], B is
		// destroyed, A is started again under its own id and intent, and its window becomes the
		// content; with only A left, the whole group finishes.
		int index = mIdList.size() - 1;

		if (index < 1) {
			finish();
		} else {
			manager.destroyActivity(mIdList.get(index), true);
			mIdList.remove(index);
			index--;
			String lastId = mIdList.get(index);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			Window newWindow = manager.startActivity(lastId, lastIntent);
			setContentView(newWindow.getDecorView());
		}
	}
	
	public void startChildActivity(String Id, Intent intent) {
		// The first child keeps the plain Id, which the go-home receiver compares against, and
		// each later one gets the current millisecond count appended so ids stay distinct. The id
		// is recorded only when the manager returns a window.
		String childId = Id + ((mIdList == null || mIdList.size() == 0) ? "" : System.currentTimeMillis());
		Window window = getLocalActivityManager().startActivity(childId, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			mIdList.add(childId);
			setContentView(window.getDecorView());
		}
	}
	
	public void startChildActivitySpecial(String Id, Intent intent) {
		// Below the limit from the nested_child_activity_count resource this is a normal push. At
		// the limit the top child is replaced instead: with a limit of 3 and ids [A, B, C], C is
		// destroyed and the new screen takes its place, giving [A, B, D].
		if(mIdList.size() < getResources().getInteger(R.integer.nested_child_activity_count))
			startChildActivity(Id, intent);
		else {
			String childId = Id + System.currentTimeMillis();
			LocalActivityManager manager = getLocalActivityManager();
			int index = mIdList.size() - 1;
			manager.destroyActivity(mIdList.get(index), true);
			mIdList.remove(index);
			index--;
			Window window = getLocalActivityManager().startActivity(childId, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			if (window != null) {
				mIdList.add(childId);
				setContentView(window.getDecorView());
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
	    switch( keyCode ) {
	        // Back is consumed here and handled by onBackPressed, and the matching key-up is
	        // swallowed below so it is not handled twice.
	        case KeyEvent.KEYCODE_BACK: {
	            onBackPressed();
	            break;
	        }
	        default: {
	            result = super.onKeyDown( keyCode, event );
	            break;
	        }
	    }

	    return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean result = true;
	    switch( keyCode ) {
	        case KeyEvent.KEYCODE_BACK: {
	            break;
	        }
	        default: {
	            result = super.onKeyUp( keyCode, event );
	            break;
	        }
	    }

	    return result;
	}
	
	@Override
	public void onBackPressed() {
		int len = mIdList.size();
		// Finishing the top child makes the framework call finishFromChild, which pops it and
		// shows the one beneath.
		if (len > 1) {
			Activity currentActivity = getLocalActivityManager().getActivity(
					mIdList.get(len-1));
			currentActivity.finish();
		} else {
			finish();
		}
	}
	
	private class GoHomeAsync extends AsyncTask<Void, Void, Void>{
		private ArrayList<Activity> activityList;

		@Override
		@SuppressWarnings("deprecation")
		protected void onPreExecute() {
			// Set on the UI thread before the background step starts, so any goHome call in the
			// meantime is ignored.
			taskRun = true;
			dialog = new ProgressDialog(TabGroupActivity.this);
			dialog.setCancelable(true);
			try{
				dialog.setMessage(getString(R.string.lutfen_bekleyin));
				dialog.show();
			}catch (Exception e){
				e.printStackTrace();
			}
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (mIdList != null){
				int size_ = mIdList.size();
				activityList = new ArrayList<Activity>();
				// Collects children from the top down to index 1, leaving the root, so ids [A, B,
				// C] give [C, B]. Top-first order matters because finishFromChild always pops the
				// last id.
				for (int i = size_; i > 1; i--){
					String id = mIdList.get(i-1);
					activityList.add(getLocalActivityManager().getActivity(id));
				}
				// Finish every child except the first one on the UI thread
				handler.post(new Runnable() {
					public void run() {
						for(Activity activity : activityList){
							activity.finish();
						}
					}
				});
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			taskRun = false;
			super.onPostExecute(result);
			// Dismisses only while the dialog is still showing, since it is cancelable and the
			// user may already have closed it.
			if(dialog.isShowing()){
				try{
					dialog.dismiss();
				} catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
}
