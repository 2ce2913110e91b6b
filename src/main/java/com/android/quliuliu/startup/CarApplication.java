/*
 * Application subclass that, when the process starts, has DaoStartup copy bundled files into place
 * and then opens the shared database. It also keeps app-wide state for other code to read and set:
 * the current Person, a ListBean, one current Activity, and a list of registered activities.
 * clearActivity() finishes every registered activity in insertion order and then empties the list.
 */
package com.android.quliuliu.startup;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.quliuliu.data.http.imp.reserve.top.bean.ListBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CarApplication extends Application {

	private Person person;
	
	/**
	 * Entries stay until clearActivity(); addActivity() does no duplicate check, so one activity
	 * can be listed twice.
	 */
	private List<Activity> activitys = new ArrayList<Activity>();
	
	private static final String TAG = "CarApplication" ;
	
	private Activity mActivity ;
	
    private ListBean bean;
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Runs before opendb() so the bundled database file is already in place. A failed copy
			// is only logged, and the database is not opened.
			DaoStartup.getInstance(getApplicationContext()).startUp();
			DaoStartup.opendb();
		} catch (IOException e) {
			Log.e(TAG, "call DaoStartup.startUp()  failed");
		}
	}
	
	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * Returns the live list, not a copy, so caller changes alter it.
	 */
	public List<Activity> getActivities()
	{
		return activitys ;
	}
	
	public void addActivity(Activity activity)
	{
		activitys.add(activity) ;
	}
	
    public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}
    /**
     * Clearing after the loop keeps finished activities from being finished again later.
     */
    public void clearActivity() {
    	if(activitys != null) {    		
    		for (int i = 0; i < activitys.size(); i++) {    			
    			activitys.get(i).finish();
			}
    		activitys.clear();
    	} 
    }
    
	public ListBean getBean() {
		return bean;
	}

	public void setBean(ListBean bean) {
		this.bean = bean;
	}
}
