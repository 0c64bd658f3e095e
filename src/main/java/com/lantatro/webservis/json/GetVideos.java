/*
 * Downloads one page of a user's video list as a JSON array and maps it with Gson into Video
 * objects. The result is held in the public vals field, which getVideoAsList wraps as a List.
 */
package com.lantatro.webservis.json;

import com.lantatro.object.Video;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class GetVideos {
	
	/**
	 * The %1$d placeholder takes the page number, so page 2 produces a query ending in page=2.
	 */
	private String url = "http://vimeo.com/api/v2/user/examplechannel/videos.json?page=%1$d";
	public Video[] vals;

	public GetVideos(int page) throws ClientProtocolException, IOException, JsonSyntaxException {
		JsonFeed jsonfeed = new JsonFeed();
		String responseData = jsonfeed.readFeed(String.format(url, page));
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		vals = gson.fromJson(responseData, Video[].class);
	}

	public List<Video> getVideoAsList() {
		// Arrays.asList wraps vals without copying, giving a fixed-size list. Null passes through,
		// for example when Gson returns null for empty response text.
		return (vals==null) ? null : Arrays.asList(vals);
	}

}
