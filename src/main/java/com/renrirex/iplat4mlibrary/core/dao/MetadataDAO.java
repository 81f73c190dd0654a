/*
 * Keeps a single EiInfo as JSON in one row of t_metadata, fixed at _id 1. insert creates that row,
 * update overwrites its metadata_value, and get reads it back and parses it. get returns null when
 * the row is absent.
 */
package com.renrirex.iplat4mlibrary.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.core.utils.json.Json2EiInfo;

public class MetadataDAO {
	public static void insert(EiInfo metadata,SQLiteDatabase sqlDb){
		String json=EiInfo2Json.toJsonString(metadata);
		ContentValues cv=new ContentValues();
		cv.put("_id","1");
		cv.put("metadata_value",json);
		sqlDb.insert("t_metadata",null,cv);
	}
	
	public static void update(EiInfo metadata,SQLiteDatabase sqlDb){
		String json=EiInfo2Json.toJsonString(metadata);
		ContentValues cv=new ContentValues();
		cv.put("metadata_value",json);
		sqlDb.update("t_metadata",cv,"_id = ?",new String[]{"1"});
	}
	
	public static void delete(long id,SQLiteDatabase sqlDb){
	}
	
	public static EiInfo get(SQLiteDatabase sqlDb){
		Cursor cursor = sqlDb.query(true, "t_metadata", null, "_id = 1", null, null, null, null, null);
		EiInfo metadata=null;
		// The JSON is parsed only when exactly one row matches. With zero rows, metadata stays
		// null and null is returned.
		if(cursor!=null&&cursor.getCount()==1){
			cursor.moveToFirst();
			String json = cursor.getString(cursor.getColumnIndex("metadata_value"));
			metadata=Json2EiInfo.parse(json);
		}
		cursor.close();
		return (EiInfo) metadata;
	}

}
