// Stand-in for the Parse Android SDK (and its server), written for this project so the app builds
// and runs on the host. Only what the app calls is here.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A query that plays the server too: the rows come from the JSON file named by the system property
 * "parse.data", read again on every find, in the form {"WpPost": [...], "Category": [...], ...}.
 * No property or no file means no rows. The result is worked out when findInBackground or
 * getFirstInBackground is called and handed to the callback later, on the main looper.
 */
public class ParseQuery
{
	/** Accepted for the app's sake; there is no cache here, every find reads the file. */
	public enum CachePolicy
	{
		NETWORK_ELSE_CACHE, CACHE_THEN_NETWORK
	}

	private static final int DEFAULT_LIMIT = 100;

	private static final int EQUAL = 0;
	private static final int LESS_THAN = 1;
	private static final int MATCHES = 2;
	private static final int CONTAINED_IN = 3;

	private final String className;
	private final List<Condition> conditions = new ArrayList<Condition>();
	private List<ParseQuery> orQueries;
	private String invalidPattern;
	private String descendingKey;
	private int limit = DEFAULT_LIMIT;
	private int skip;
	private volatile int cancels;

	public ParseQuery(String className)
	{
		this.className = className;
	}

	/** Rows of the first query's class that match any of the queries (their conditions only). */
	public static ParseQuery or(List<ParseQuery> queries)
	{
		ParseQuery query = new ParseQuery(queries.get(0).className);
		query.orQueries = new ArrayList<ParseQuery>(queries);
		return query;
	}

	/** A ParseObject value matches a pointer to that class and id; others compare by value. */
	public ParseQuery whereEqualTo(String key, Object value)
	{
		conditions.add(new Condition(EQUAL, key, value));
		return this;
	}

	public ParseQuery whereLessThan(String key, Date value)
	{
		conditions.add(new Condition(LESS_THAN, key, value));
		return this;
	}

	/** The regex is found anywhere in the string; modifiers "i" makes it ignore case. */
	public ParseQuery whereMatches(String key, String regex, String modifiers)
	{
		int flags = (modifiers != null && modifiers.contains("i")) ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
		try
		{
			conditions.add(new Condition(MATCHES, key, Pattern.compile(regex, flags)));
		}
		catch (PatternSyntaxException e)
		{
			invalidPattern = e.getMessage();
		}
		return this;
	}

	public ParseQuery whereContainedIn(String key, Collection<?> values)
	{
		conditions.add(new Condition(CONTAINED_IN, key, new ArrayList<Object>(values)));
		return this;
	}

	public ParseQuery orderByDescending(String key)
	{
		descendingKey = key;
		return this;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public void setSkip(int skip)
	{
		this.skip = skip;
	}

	public void setCachePolicy(CachePolicy policy)
	{
	}

	public void setMaxCacheAge(long maxAgeInMilliseconds)
	{
	}

	/** Callbacks of finds started before this call are not delivered, even if already posted. */
	public void cancel()
	{
		cancels++;
	}

	public void findInBackground(final FindCallback callback)
	{
		List<ParseObject> objects = null;
		ParseException error = null;
		try
		{
			objects = find(limit);
		}
		catch (ParseException e)
		{
			error = e;
		}
		final List<ParseObject> result = objects;
		final ParseException e = error;
		post(new Runnable()
		{
			public void run()
			{
				callback.done(result, e);
			}
		});
	}

	/** With no matching row the callback gets ParseException.OBJECT_NOT_FOUND. */
	public void getFirstInBackground(final GetCallback callback)
	{
		ParseObject object = null;
		ParseException error = null;
		try
		{
			List<ParseObject> objects = find(1);
			if (objects.isEmpty())
			{
				error = new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
			}
			else
			{
				object = objects.get(0);
			}
		}
		catch (ParseException e)
		{
			error = e;
		}
		final ParseObject result = object;
		final ParseException e = error;
		post(new Runnable()
		{
			public void run()
			{
				callback.done(result, e);
			}
		});
	}

	private void post(final Runnable delivery)
	{
		final int cancelsAtStart = cancels;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (cancels == cancelsAtStart)
				{
					delivery.run();
				}
			}
		});
	}

	private List<ParseObject> find(int max) throws ParseException
	{
		checkPatterns();
		List<ParseObject> rows = new ArrayList<ParseObject>();
		for (JSONObject row : load(className))
		{
			ParseObject object = new ParseObject(className, row);
			if (matches(object))
			{
				rows.add(object);
			}
		}
		if (descendingKey != null)
		{
			final String key = descendingKey;
			Collections.sort(rows, new Comparator<ParseObject>()
			{
				public int compare(ParseObject lhs, ParseObject rhs)
				{
					return compareValues(sortValue(rhs, key), sortValue(lhs, key));
				}
			});
		}
		int from = Math.min(Math.max(skip, 0), rows.size());
		int to = Math.min(from + Math.max(max, 0), rows.size());
		return new ArrayList<ParseObject>(rows.subList(from, to));
	}

	private void checkPatterns() throws ParseException
	{
		if (invalidPattern != null)
		{
			throw new ParseException(ParseException.INVALID_QUERY, "invalid regular expression: " + invalidPattern);
		}
		if (orQueries != null)
		{
			for (ParseQuery query : orQueries)
			{
				query.checkPatterns();
			}
		}
	}

	private boolean matches(ParseObject object)
	{
		for (Condition condition : conditions)
		{
			if (!condition.matches(object))
			{
				return false;
			}
		}
		if (orQueries == null)
		{
			return true;
		}
		for (ParseQuery query : orQueries)
		{
			if (query.matches(object))
			{
				return true;
			}
		}
		return false;
	}

	/** The rows of one class from the data file; empty when there is no property or no file. */
	private static List<JSONObject> load(String className) throws ParseException
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String path = System.getProperty("parse.data");
		if (path == null || path.length() == 0 || !new File(path).exists())
		{
			return rows;
		}
		try
		{
			JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
			if (data.has(className))
			{
				JSONArray array = data.getJSONArray(className);
				for (int i = 0; i < array.length(); i++)
				{
					rows.add(array.getJSONObject(i));
				}
			}
		}
		catch (IOException e)
		{
			throw new ParseException(ParseException.INVALID_JSON, "cannot read " + path + ": " + e);
		}
		catch (JSONException e)
		{
			throw new ParseException(ParseException.INVALID_JSON, "cannot parse " + path + ": " + e.getMessage());
		}
		return rows;
	}

	/** Equality of a raw field and a query value. */
	private static boolean equal(Object field, Object value)
	{
		if (value instanceof ParseObject)
		{
			ParseObject object = (ParseObject) value;
			if (!ParseObject.isType(field, "Pointer") || object.getObjectId() == null)
			{
				return false;
			}
			JSONObject pointer = (JSONObject) field;
			return object.getClassName().equals(pointer.optString("className"))
					&& object.getObjectId().equals(pointer.optString("objectId"));
		}
		if (value instanceof Number && field instanceof Number)
		{
			return ((Number) value).doubleValue() == ((Number) field).doubleValue();
		}
		return value != null && value.equals(field);
	}

	/** A field as a sort key: a Date for createdAt and Date fields, a Double for numbers. */
	private static Comparable<?> sortValue(ParseObject object, String key)
	{
		Object field = object.get(key);
		Date date = ParseObject.toDate(key, field);
		if (date != null)
		{
			return date;
		}
		if (field instanceof Number)
		{
			return ((Number) field).doubleValue();
		}
		if (field instanceof String || field instanceof Boolean)
		{
			return (Comparable<?>) field;
		}
		return null;
	}

	/** Absent values come before all others; values of different kinds are kept apart by kind. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Comparable lhs, Comparable rhs)
	{
		if (lhs == null || rhs == null)
		{
			return (lhs == null ? 0 : 1) - (rhs == null ? 0 : 1);
		}
		if (lhs.getClass() != rhs.getClass())
		{
			return lhs.getClass().getName().compareTo(rhs.getClass().getName());
		}
		return lhs.compareTo(rhs);
	}

	private static class Condition
	{
		private final int kind;
		private final String key;
		private final Object value;

		Condition(int kind, String key, Object value)
		{
			this.kind = kind;
			this.key = key;
			this.value = value;
		}

		boolean matches(ParseObject object)
		{
			Object field = object.get(key);
			switch (kind)
			{
			case EQUAL:
				return equal(field, value);
			case LESS_THAN:
				Date date = ParseObject.toDate(key, field);
				return date != null && date.before((Date) value);
			case MATCHES:
				return (field instanceof String) && ((Pattern) value).matcher((String) field).find();
			default:
				for (Object item : (List<?>) value)
				{
					if (equal(field, item))
					{
						return true;
					}
				}
				return false;
			}
		}
	}
}
