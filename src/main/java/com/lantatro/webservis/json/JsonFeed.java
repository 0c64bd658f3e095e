/*
 * Performs a GET on a url and returns the body as UTF-8 text. Any status outside 200 to 299 is
 * rejected as a ClientProtocolException before the body is read.
 */
package com.lantatro.webservis.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

/**
 * Reads the body of an HTTP GET.
 */
public class JsonFeed {

	public String readFeed(String url) throws ClientProtocolException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int status = connection.getResponseCode();
			// Yalnizca 2xx cevaplarin govdesi okunur
			if (status < 200 || status > 299) {
				throw new ClientProtocolException("HTTP " + status + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			in.close();
			// Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
			// character split across two 4096-byte reads stays whole.
			return body.toString("UTF-8");
		} finally {
			// disconnect also runs when a non-2xx status throws.
			connection.disconnect();
		}
	}
}
