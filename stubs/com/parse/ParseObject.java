// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One row of a class, holding its fields as they are in the data file (Parse's REST form): dates
 * are {"__type":"Date","iso":...} except createdAt, which is the ISO text itself; pointers are
 * {"__type":"Pointer","className":...,"objectId":...}.
 */
public class ParseObject
{
	private final String className;
	private final JSONObject fields;
	private String objectId;

	public ParseObject(String className)
	{
		this(className, new JSONObject());
	}

	ParseObject(String className, JSONObject row)
	{
		this.className = className;
		this.fields = row;
		Object id = value(row, "objectId");
		this.objectId = (id instanceof String) ? (String) id : null;
	}

	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	/** The text of a string field, or null when the field is absent or not a string. */
	public String getString(String key)
	{
		Object value = value(fields, key);
		return (value instanceof String) ? (String) value : null;
	}

	/** The int value of a number field, or 0 when the field is absent or not a number. */
	public int getInt(String key)
	{
		Object value = value(fields, key);
		return (value instanceof Number) ? ((Number) value).intValue() : 0;
	}

	/** createdAt, or a Date field; null when absent, not a date or unreadable. */
	public Date getDate(String key)
	{
		return toDate(key, value(fields, key));
	}

	public JSONArray getJSONArray(String key)
	{
		Object value = value(fields, key);
		return (value instanceof JSONArray) ? (JSONArray) value : null;
	}

	/** The object a pointer field names: its class and id only, none of its fields. */
	public ParseObject getParseObject(String key)
	{
		Object value = value(fields, key);
		if (!isType(value, "Pointer"))
		{
			return null;
		}
		JSONObject pointer = (JSONObject) value;
		ParseObject object = new ParseObject(pointer.optString("className"));
		object.setObjectId(pointer.optString("objectId"));
		return object;
	}

	String getClassName()
	{
		return className;
	}

	/** The raw field as parsed from the file; null for an absent field or a JSON null. */
	Object get(String key)
	{
		return value(fields, key);
	}

	private static Object value(JSONObject row, String key)
	{
		Object value = row.opt(key);
		return (value == JSONObject.NULL) ? null : value;
	}

	static boolean isType(Object value, String type)
	{
		return (value instanceof JSONObject) && type.equals(((JSONObject) value).optString("__type"));
	}

	/**
	 * The date a raw field holds: the text of createdAt, or a Date object's "iso". Null for
	 * anything else, and for text not in the form 2026-12-01T10:00:00.000Z.
	 */
	static Date toDate(String key, Object value)
	{
		String iso = null;
		if ("createdAt".equals(key) && value instanceof String)
		{
			iso = (String) value;
		}
		else if (isType(value, "Date"))
		{
			iso = ((JSONObject) value).optString("iso", null);
		}
		if (iso == null)
		{
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try
		{
			return format.parse(iso);
		}
		catch (java.text.ParseException e)
		{
			return null;
		}
	}
}
