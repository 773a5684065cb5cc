package com.it.hitchupnew.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * List tags for Html.fromHtml (the terms text): each item of a <ul> starts a line with a bullet,
 * each item of an <ol> a line with its number.
 */
public class MyTagHandler implements Html.TagHandler {

	private String parent = "ul";
	private int index = 1;

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
			if (opening) {
				parent = tag.toLowerCase();
				index = 1;
			} else {
				output.append("\n");
			}
		} else if (tag.equalsIgnoreCase("li") && opening) {
			if (parent.equals("ol")) {
				output.append("\n" + index + ". ");
				index++;
			} else {
				output.append("\n\u2022 ");
			}
		}
	}
}
