/*
 * Helpers for tag strings. parseTags splits on semicolons and commas, trims and lowercases each
 * token, drops one-character and default tags, and removes duplicates in first-seen order.
 * joinTags works the other way round and puts "; " after each tag.
 */
package app.ui;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TagUtils {

	/**
	 * Tags that parseTags skips and joinTags uses when no tags are given.
	 */
	final static public String[] defaultTags = {
			Messages
					.getString("TagsFacade.0"), Messages.getString("TagsFacade.1"), Messages.getString("TagsFacade.2") }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Uses List.contains, so duplicates are judged by Tag.equals and the cost grows with the
	 * square of the list size.
	 */
	public static ArrayList<Tag> removeDuplicates(ArrayList<Tag> tagList) {
		ArrayList<Tag> result = new ArrayList<Tag>();
		for (Tag tag : tagList) {
			if (!result.contains(tag)) {
				result.add(tag);
			}
		}
		return result;
	}

	public static Tag[] parseTags(String tagsString) {
		StringTokenizer tokenizer = new StringTokenizer(tagsString, ";,");// $NON-NLS-1$
		ArrayList<Tag> result = new ArrayList<Tag>();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim().toLowerCase();
			// E.g. "Red, b" gives only the tag "red", since "b" has a single character.
			if (token.length()>1 && !isDefaultTag(token))
				result.add(new Tag(token));
		}
		ArrayList<Tag> visible = removeDuplicates(result);
		return visible.toArray(new Tag[visible
				.size()]);
	}

	public static boolean isDefaultTag(String tag) {
		for (String defaultTag : defaultTags) {
			if (tag.equalsIgnoreCase(defaultTag))
				return true;
		}
		return false;
	}

	public static String joinTags(String[] tags) {
		String[] tempTags = tags;
		// With no tags the defaults are joined instead; every tag, the last one included, is
		// followed by "; ".
		if (tags.length == 0)
			tempTags = defaultTags;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tempTags.length; i++) {
			sb.append(tempTags[i]);
			sb.append("; "); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
