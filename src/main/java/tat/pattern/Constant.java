/*
 * Holds one literal segment of a pattern, passing its text through Utils.replaceAll for the "||"
 * and "|%" escape pairs.
 */
package tat.pattern;

import tat.misc.Utils;

public class Constant {

	private String content;

	public Constant(String content) { 
		setContent(content);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// The "||" pair goes first, so the "|%" pass then sees the text it produced.
		this.content = Utils.replaceAll(content, "||", "|", false);
		this.content = Utils.replaceAll(this.content, "|%", "%", false);
	}

	public String toString() {
		return "Constant:" + content;
	}

}
