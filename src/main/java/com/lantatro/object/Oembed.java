/*
 * Public-field holder for an oEmbed response describing a video, with its embed markup, size,
 * duration, provider, author and thumbnail details.
 */
package com.lantatro.object;

public class Oembed {
	public String version;
	public String type;
	public String provider_name, provider_url;
	public int duration;
	public int width, height, thumbnail_width, thumbnail_height;
	public long video_id;
	public String title;
	public String description;
	public String html; // embed html code
	public boolean is_plus;
	public String thumbnail_url;
	public String author_name, author_url;

}
