/*
 * Fallback Media whose info lookup and media update do nothing; the no-argument findInfo forwards
 * to the Player overload with null.
 */
package tat.media;

import java.io.IOException;

import javax.media.Player;

public class DefaultMedia extends Media {
	public DefaultMedia(String filename) {
		super(filename);
	}
	@Override
	public void findInfo() throws FindInfoException {
		this.findInfo(null);
	}
	
	@Override
	public void updateMedia() throws IOException {
	}
	
	public void findInfo(Player player) throws FindInfoException {
	}
}
