package tat.media;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import tat.MeOrgSystem;

/**
 * MP3 file: the info comes from its ID3v2 tag, or from the ID3v1 tag at the end of the file when
 * there is no ID3v2 tag.
 */
public class Mp3Media extends Media {
	private static final String[] genres = { "Blues", "Classic Rock", "Country", "Dance",
			"Disco", "Funk", "Grunge", "Hip-Hop", "Jazz", "Metal", "New Age", "Oldies", "Other",
			"Pop", "R&B", "Rap", "Reggae", "Rock", "Techno", "Industrial", "Alternative", "Ska",
			"Death Metal", "Pranks", "Soundtrack", "Euro-Techno", "Ambient", "Trip-Hop", "Vocal",
			"Jazz+Funk", "Fusion", "Trance", "Classical", "Instrumental", "Acid", "House", "Game",
			"Sound Clip", "Gospel", "Noise", "AlternRock", "Bass", "Soul", "Punk", "Space",
			"Meditative", "Instrumental Pop", "Instrumental Rock", "Ethnic", "Gothic", "Darkwave",
			"Techno-Industrial", "Electronic", "Pop-Folk", "Eurodance", "Dream", "Southern Rock",
			"Comedy", "Cult", "Gangsta", "Top 40", "Christian Rap", "Pop/Funk", "Jungle",
			"Native American", "Cabaret", "New Wave", "Psychadelic", "Rave", "Showtunes", "Trailer",
			"Lo-Fi", "Tribal", "Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll",
			"Hard Rock", "Folk", "Folk-Rock", "National Folk", "Swing", "Fast Fusion", "Bebob",
			"Latin", "Revival", "Celtic", "Bluegrass", "Avantgarde", "Gothic Rock",
			"Progressive Rock", "Psychedelic Rock", "Symphonic Rock", "Slow Rock", "Big Band",
			"Chorus", "Easy Listening", "Acoustic", "Humour", "Speech", "Chanson", "Opera",
			"Chamber Music", "Sonata", "Symphony", "Booty Bass", "Primus", "Porn Groove", "Satire",
			"Slow Jam", "Club", "Tango", "Samba", "Folklore", "Ballad", "Power Ballad",
			"Rhythmic Soul", "Freestyle", "Duet", "Punk Rock", "Drum Solo", "A capella",
			"Euro-House", "Dance Hall", "Goa", "Drum & Bass", "Club-House", "Hardcore", "Terror",
			"Indie", "BritPop", "Negerpunk", "Polsk Punk", "Beat", "Christian Gangsta Rap",
			"Heavy Metal", "Black Metal", "Crossover", "Contemporary Christian", "Christian Rock",
			"Merengue", "Salsa", "Thrash Metal", "Anime", "JPop", "Synthpop" };

	public Mp3Media(String filename) {
		super(filename);
	}

	/**
	 * The ID3v1 genre names, indexed by genre number. A new array each call, so the caller may sort
	 * it.
	 */
	public static String[] getGenres() {
		return genres.clone();
	}

	/**
	 * A file with no tag leaves the fields empty; only a file that cannot be read fails.
	 */
	@Override
	public void findInfo() throws FindInfoException {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(filename, "r");
			try {
				ID3v2Tag tag = new ID3v2Tag();
				tag.parse(raf);
				song = tag.getSong();
				artist = tag.getArtist();
				album = tag.getAlbum();
				composer = tag.getComposer();
				track = tag.getTrack();
				setGenre(genreName(tag.getGenre()));
				Vector frames = tag.getFrame();
				for (int i = 0; i < frames.size(); i++) {
					ID3v2Frame frame = (ID3v2Frame) frames.get(i);
					if ("TYER".equals(frame.getID()))
						setYear(frame.getTextInfo());
					if ("COMM".equals(frame.getID()))
						setComment(frame.getTextInfo());
				}
			} catch (InvalidFormatException e) {
				findID3v1(raf);
			}
		} catch (IOException e) {
			throw new FindInfoException(e.toString());
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The ID3v1 tag: the last 128 bytes, starting with "TAG". The track is in byte 126 when byte
	 * 125 is 0 (ID3v1.1).
	 */
	private void findID3v1(RandomAccessFile raf) throws IOException {
		byte[] tag = new byte[128];
		if (raf.length() < tag.length)
			return;
		raf.seek(raf.length() - tag.length);
		raf.readFully(tag);
		if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G')
			return;
		song = text(tag, 3, 30);
		artist = text(tag, 33, 30);
		album = text(tag, 63, 30);
		setYear(text(tag, 93, 4));
		if (tag[125] == 0 && tag[126] != 0) {
			setComment(text(tag, 97, 28));
			track = Integer.toString(tag[126] & 0xFF);
		} else
			setComment(text(tag, 97, 30));
		int g = tag[127] & 0xFF;
		if (g < genres.length)
			setGenre(genres[g]);
	}

	private static String text(byte[] data, int where, int length) throws IOException {
		int end = where;
		while (end < where + length && data[end] != 0)
			end++;
		return new String(data, where, end - where, MeOrgSystem.textEncode).trim();
	}

	/**
	 * A reference such as "(17)" gives the genre's name; any other text is kept as it is.
	 */
	private static String genreName(String genre) {
		if (genre != null && genre.matches("\\(\\d{1,3}\\)")) {
			int g = Integer.parseInt(genre.substring(1, genre.length() - 1));
			if (g < genres.length)
				return genres[g];
		}
		return genre;
	}

	@Override
	public void updateMedia() throws IOException {
	}
}
