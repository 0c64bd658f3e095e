package com.lantatro.webservis.json;

import com.lantatro.object.Oembed;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideo {

	/**
	 * Every key is read with a strict getter, so a missing key or a value of the wrong type throws
	 * JSONException and no Oembed is returned.
	 */
	public static Oembed Video(String url2) throws ClientProtocolException, IOException, JSONException {
		Oembed Video = new Oembed();
		JsonFeed jsonfeed = new JsonFeed();
		String result = jsonfeed.readFeed(url2);
		JSONObject json = new JSONObject(result);
		Video.type = json.getString("type");
		Video.version = json.getString("version");
		Video.provider_name = json.getString("provider_name");
		Video.provider_url = json.getString("provider_url");
		Video.title = json.getString("title");
		Video.author_nam = json.getString("author_name");
		Video.author_url = json.getString("author_url");
		Video.is_plus = json.getBoolean("is_plus");
		Video.html = json.getString("html");
		Video.width = json.getInt("width");
		Video.height = json.getInt("height");
		Video.duration = json.getInt("duration");
		Video.description = json.getString("description");
		Video.thumbnail_url = json.getString("thumbnail_url");
		Video.thumbnail_width = json.getInt("thumbnail_width");
		Video.thumbnail_height = json.getInt("thumbnail_height");
		// The id is read as a long, so values beyond the int range still parse.
		Video.video_id = json.getLong("video_id");
		return Video;
	}
}
