/*
 * Reads values out of an Activity's or Intent's extras, or out of a given Bundle, through one
 * wrapper whose getters all delegate to the stored Bundle. The Intent is kept only for
 * getSerializableExtra and removeExtra, which read or change the Intent itself rather than the
 * Bundle.
 */
package com.fenlano.android.hayyloapp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class DataForm {

	private Intent intent;
	private Bundle bundle;
	
	public DataForm(Activity activity){
		intent = activity.getIntent();
		// getExtras can leave bundle null when the Intent carries no extras; only containsKey
		// checks for that, and every other getter expects a non-null bundle.
		bundle = intent.getExtras();
	}
	
	public DataForm(Intent i){
		intent = i;
		bundle = i.getExtras();
	}
	
	public DataForm(Bundle bundle){
		// intent stays null here, so getSerializableExtra and removeExtra need one of the other
		// two constructors.
		this.bundle = bundle;
	}
	
	public boolean containsKey(String key) {
		if (bundle != null) {
			return bundle.containsKey(key);
		}

		return false;
	}
	
	public String getString(String key){
		return bundle.getString(key);
	}
	
	public String getString(String key, String defaultValue){
		return bundle.getString(key, defaultValue);
	}
	
	public int getInt(String key){
		return bundle.getInt(key);
	}
	
	public int getInt(String key, int defaultValue){
		return bundle.getInt(key, defaultValue);
	}
	
	public long getLong(String key){
		return bundle.getLong(key);
	}
	
	public boolean getBoolean(String key) {
		return bundle.getBoolean(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return bundle.getBoolean(key, defaultValue);
	}
	
	public float getFloat(String key){
		return bundle.getFloat(key);
	}
	
	/**
	 * Unlike getFloat, which falls back to the Bundle's default, this throws
	 * IllegalArgumentException naming the missing key.
	 */
	public float getKeyFloatException(String key){
		
		float value;
		if(bundle.containsKey(key)){
			value = bundle.getFloat(key);
		}else{
			throw new IllegalArgumentException("getKeyFloatException: "+key);
		}
		
		return value;
	}
	
	public String getStringException(String key){
		// A key that is present but mapped to null still returns null; only an absent key throws.
		if(bundle.containsKey(key)){
			return bundle.getString(key);
		}
		throw new IllegalArgumentException("getStringException");
	}
	
	public <T extends Parcelable> T getParcelable(String key){
		return bundle.getParcelable(key);
	}
	
	public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key){
		return bundle.getParcelableArrayList(key);
	}
	
	public ArrayList<String> getStringArrayListExtra(String key){
		return bundle.getStringArrayList(key);
	}

	public Serializable getSerializableExtra(String key){
		return intent.getSerializableExtra(key);
	}
	
	public void removeExtra(String key){
		intent.removeExtra(key);
	}
	
	public void remove(String key){
		bundle.remove(key);
	}
	
	public Bundle getBundle(){
		return bundle;
	}
}
