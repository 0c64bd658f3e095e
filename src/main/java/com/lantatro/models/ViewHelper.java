/*
 * Fills TextViews with text and hides those with nothing worth showing. Every overload applies the
 * same test: content that is null, the word null in any letter case, or one character or shorter
 * sets the view to GONE, and anything else is set and made VISIBLE. Overloads taking a String
 * render a bold prefix through Html.fromHtml, while those taking a resource id read the string
 * from resources and join the prefix as plain text.
 */
package com.lantatro.models;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class ViewHelper {
	private Context context;
	
	public ViewHelper(Context context) {
		this.context = context;
	}

	public void setStringToTextView(TextView textView, String content) {
		// A length of 1 also counts as empty, so a single-character value such as "-" hides the
		// view.
		if(content != null && !content.equalsIgnoreCase("null") && content.length() > 1){
	        textView.setText(content);
	        textView.setVisibility(View.VISIBLE);
		}
		else{
			textView.setVisibility(View.GONE);
		}
	}
	
	public void setStringToTextView(TextView textView, String content, String frontContent) {
		if(content != null && !content.equalsIgnoreCase("null") && content.length() > 1){
			// For prefix "Source: " and content "news" the view shows Source: in bold followed by
			// news; the content is parsed as HTML along with the prefix.
			String strCntnt = "<b>"+frontContent+"</b>" + content;
	        textView.setText(Html.fromHtml(strCntnt));
	        textView.setVisibility(View.VISIBLE);
		}
		else{
			textView.setVisibility(View.GONE);
		}
	}

	public void setStringToTextView(TextView textView, String content, String frontContent, boolean addBreakLine) {
		if(content != null && !content.equalsIgnoreCase("null") && content.length() > 1){
			String strCntnt = "<b>"+frontContent+"</b>";
			// With the flag set, a <br/> puts the content on the line below the bold prefix.
			if(addBreakLine)
				textView.setText(Html.fromHtml(strCntnt+"<br/>"+content));
			else
				textView.setText(Html.fromHtml(strCntnt+content));	
	        textView.setVisibility(View.VISIBLE);
		}
		else{
			textView.setVisibility(View.GONE);
		}
	}
	
	public void setStringToTextView(TextView textView, int contentId) {
		String content = context.getResources().getString(contentId);
		if(content != null && !content.equalsIgnoreCase("null") && content.length() > 1){
	        textView.setText(content);
	        textView.setVisibility(View.VISIBLE);
		}
		else{
			textView.setVisibility(View.GONE);
		}
	}
	
	public void setStringToTextView(TextView textView, int contentId, String frontContent) {
		String content = context.getResources().getString(contentId);
		if(content != null && !content.equalsIgnoreCase("null") && content.length() > 1){
	        // Here the prefix is joined as plain text with no bold, and the test looks only at the
	        // resource string, not at the prefix.
	        textView.setText(frontContent+content);
	        textView.setVisibility(View.VISIBLE);
		}
		else{
			textView.setVisibility(View.GONE);
		}
	}

	public void setStringToTextView(TextView textView, int contentId, String frontContent, boolean addBreakLine) {
		String content = context.getResources().getString(contentId);
		if(content != null && !content.equalsIgnoreCase("null") && content.length() > 1){
			if(addBreakLine)
				textView.setText(frontContent + "\n" + content);
			else
				textView.setText(frontContent + content);	
	        textView.setVisibility(View.VISIBLE);
		}
		else{
			textView.setVisibility(View.GONE);
		}
	}
}
