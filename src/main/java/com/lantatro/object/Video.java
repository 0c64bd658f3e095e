/*
 * Public-field holder for one video's metadata: counters, texts, links, three thumbnail and
 * portrait sizes, tags as one string and the upload date as text.
 */
package com.lantatro.object;

public class Video {
	public long id, stats_number_of_likes;
	public long stats_number_of_plays, stats_number_of_comments;
	public String title, description, url, mobile_url, user_name;
	public String thumbnail_small, thumbnail_medium, thumbnail_large;
	public String user_url, user_portrait_small;
	public String user_portrait_medium, user_portrait_large, tags_str;
	public String upload_date;
}
