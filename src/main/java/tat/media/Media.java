/*
 * Abstract base for a media file: it holds tag-style fields and builds the right subclass for a
 * file name. getInstance maps the file's extension to a MIME type, then looks that type up in a
 * properties file of class names. createInstance builds the chosen class through its public String
 * constructor. Subclasses implement findInfo and updateMedia. Text getters turn null fields into
 * "".
 */
package tat.media;

import com.sun.media.MimeManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import tat.MeOrgSystem;
import tat.misc.Utils;

public abstract class Media {
	protected float bitRate;
	protected String composer;
	protected String artist;
	protected String album;
	protected int playcount;
	protected String filename;
	protected String song;
	protected String track;
	private String genre;
	private String year;
	private MediaDuration duration;
	private String comment;
	/**
	 * Both are read once from MeOrgSystem when the class loads.
	 */
	private static String defaultMediaClassString = MeOrgSystem.defaultMediaClassString;
	private static String propertiesFilename = MeOrgSystem.mediaPropertiesFilename;

	public Media(String filename) {
		this.filename = filename;
	}

	/**
	 * Returns null when the class cannot be loaded, lacks a public String constructor, fails to
	 * construct or is not a Media. With no MIME type, the default class is used directly.
	 */
	public static Media getInstance(String filename) {
		FileInputStream fis = null;
		String mime = MimeManager.getMimeType(Utils.getExtension(filename));
		String className = null;
		if (mime != null && mime.length() > 0) {
			Properties properties = null;
			try {
				properties = new Properties();
				fis = new FileInputStream(propertiesFilename);
				properties.load(fis);
			} catch (IOException e) {
				// If the properties file cannot be read, it is rewritten with one mapping,
				// audio/mpeg to Mp3Media, and that map serves this lookup; a failed write is only
				// logged.
				properties.clear();
				properties.setProperty("audio/mpeg", "tat.media.Mp3Media");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(propertiesFilename);
					properties.store(fos, Media.class.getName());
				} catch (IOException e1) {
					if (MeOrgSystem.ERRMSG)
						Utils.errlog(e1);
				} finally {
					try {
						if (fos != null)
							fos.close();
						fos = null;
					} catch (IOException e1) {
						if (MeOrgSystem.ERRMSG)
							Utils.errlog(e1);
					}
				}
			} finally {
				// Runs after the catch too, so a MIME type missing from either the loaded or the
				// rebuilt map falls back to the default class.
				className = properties.getProperty(mime,defaultMediaClassString);
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					Utils.errlog(e);
				}
			}
		} else
			className = defaultMediaClassString;
		return createInstance(className, filename);
	}

	/**
	 * Any reflection exception is logged when error messages are on and turns into null.
	 */
	private static Media createInstance(String className, String filename) {
		Object object = null;
		try {
			Class classArr[] = { Class.forName("java.lang.String") };
			object = Class.forName(className).getConstructor(classArr)
					.newInstance(filename);
		} catch (Exception e) {
			if (MeOrgSystem.ERRMSG)
				Utils.errlog(e);
			return null;
		}
		if (object instanceof Media)
			return (Media) object;
		else
			return null;
	}

	public abstract void findInfo() throws FindInfoException;

	public abstract void updateMedia() throws IOException;

	public float getBitRate() {
		return bitRate;
	}

	/**
	 * Text getters never return null; an unset field reads as "".
	 */
	public String getComposer() {
		if (composer == null)
			return "";
		else
			return composer;
	}

	public void setBitRate(float bitRate) {
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getArtist() {
		if (artist == null)
			return "";
		else
			return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		if (album == null)
			return "";
		else
			return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getPlaycount() {
		return playcount;
	}

	public void setPlaycount(int playcount) {
		this.playcount = playcount;
	}

	public String getFilename() {
		if (filename == null)
			return "";
		else
			return filename;
	}

	public String getSong() {
		if (song == null)
			return "";
		else
			return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getTrack() {
		if (track == null)
			return "";
		else
			return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getComment() {
		if (comment == null)
			return "";
		else
			return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGenre() {
		if (genre == null)
			return "";
		else
			return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getYear() {
		if (year == null)
			return "";
		else
			return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * An unset duration gives a new zero duration on each call; it is not stored.
	 */
	public MediaDuration getDuration() {
		if(duration == null)
			return new MediaDuration(0L);
		else
			return duration;
	}

	public void setDuration(MediaDuration duration) {
		this.duration = duration;
	}
}
