/*
 * Fetches JSON from the given URL through JsonFeed and copies its oEmbed-style keys into a new
 * Oembed object. Strings, sizes, duration, a plus flag and a long video id are each read by a
 * fixed key name.
 */
package com.lantatro.webservis.json;

import com.lantatro.object.Oembed;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideo {

	/**
	 * Each key is read with a strict org.json getter, so one missing key throws JSONException and
	 * no Oembed is returned. The three size fields and duration are read as ints, and video_id as
	 * a long.
	 */
	public static Oembed Video(String url) throws ClientProtocolException, IOException, JSONException {
		Oembed oembed = new Oembed();
		JsonFeed jsonfeed = new JsonFeed();
		String result = jsonfeed.readFeed(url);
		// Throws JSONException unless the text returned by readFeed parses as a JSON object.
		JSONObject json = new JSONObject(result);
		oembed.type = json.getString("type");
		oembed.version = json.getString("version");
		oembed.provider_name = json.getString("provider_name");
		oembed.provider_url = json.getString("provider_url");
		oembed.title = json.getString("title");
		oembed.author_name = json.getString("author_name");
		oembed.author_url = json.getString("author_url");
		oembed.is_plus = json.getBoolean("is_plus");
		oembed.html = json.getString("html");
		oembed.width = json.getInt("width");
		oembed.height = json.getInt("height");
		oembed.duration = json.getInt("duration");
		oembed.description = json.getString("description");
		oembed.thumbnail_url = json.getString("thumbnail_url");
		oembed.thumbnail_width = json.getInt("thumbnail_width");
		oembed.thumbnail_height = json.getInt("thumbnail_height");
		oembed.video_id = json.getLong("video_id");
		return oembed;
	}
}
