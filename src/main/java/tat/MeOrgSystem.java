/*
 * Starts the media player application and holds its settings. main parses the arguments to fix the
 * working directory, probes for the JMF classes, creates the single instance, restores settings
 * from a properties file in that directory, then calls init, which builds the player, the playlist
 * table model and the windows. Each setter writes to the matching live component when it exists
 * and reads the value back, so the field holds what the component accepted; makeEffect pushes all
 * fields at once after init creates the components. processArguments must run before loadState,
 * and loadState before init, because the directory picks the settings file and init reads
 * activeFrameName and disposeOnClose. On exit, wrapup closes the active frame, and beforeClose
 * releases the player and playlist, disposes any second frame and saves the settings.
 */
package tat;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ToolTipManager;

import tat.component.TatFrame;
import tat.gui.JLanguageRepeater;
import tat.gui.JPlaylist;
import tat.gui.MeOrgFrame;
import tat.media.MediaDuration;
import tat.media.PlaylistException;
import tat.media.TableSorterPlaylist;
import tat.media.TatPlayer;
import tat.misc.ExtTableModel;
import tat.misc.Utils;

public class MeOrgSystem {
	
	public static final String version = "Version 0.5c" ;
	public static final String defaultMediaClassString = "tat.media.DefaultMedia" ;
	/**
	 * processArguments replaces this with the absolute path of an existing -p file, or else
	 * prefixes the working directory to this default name.
	 */
	public static String mediaPropertiesFilename = "findInfo.properties" ;
	public static final String xmlFilename = "MeOrgSystem.xml" ;
	public static boolean DEBUG = true ;
	public static boolean ERRMSG = true ;
	public static Locale locale = Locale.getDefault() ;
	/**
	 * Takes the JVM's file.encoding property, and the given name only when that property is unset;
	 * loadState may replace it with the saved TextEncode value.
	 */
	public static String textEncode = System.getProperty("file.encoding", "MS950") ;

	/**
	 * Class name of the window to show at start; loadState overwrites it from the saved
	 * ActiveFrame key, and init compares it with "tat.gui.JPlaylist".
	 */
	String activeFrameName = "tat.gui.JPlaylist" ;
	private int playDelay = 0 ;

	protected MeOrgFrame meOrgFrame = null ;
	/**
	 * Set by processArguments to the last argument that is not an option; init opens it in the
	 * playlist window if the file exists.
	 */
	protected static String mediaFile = null ;
	private Frame activeFrame ;
	protected JPlaylist jPlaylist = null ;
	protected TatPlayer player = null ;

	private boolean autosave = true ;
	private boolean autoplay = true ;
	private boolean allowDuplicate = true ;
	private boolean scrollToPlayingRow = true ;
	/**
	 * Set by the constructor and assigned again in main, so the most recently built instance wins.
	 */
	private static MeOrgSystem currInstance ;
	private String language ;
	private String country ;
	private String variant ;
	/**
	 * Either empty or a path ending in the file separator, so callers build file paths by plain
	 * concatenation.
	 */
	private static String directory = "" ;
	private boolean playlistDragEnable = true ;
	private boolean showHidden = true ;
	/**
	 * Null until init creates it, so setters called earlier only store their value.
	 */
	private TableSorterPlaylist playlist ;
	private boolean disposeOnClose = false ;
	
	private boolean onStopExecute = false ;
	private String onStopExecuteProgram = "" ;
	private boolean closeWhenFinish = false ;
	private boolean continousPlay = true ;
	private boolean setVolumnAsLastTime = true ;

	public JLanguageRepeater jLanguageRepeater = null ;

	public MeOrgSystem(){
		//Set the current value
		currInstance = this ;
		
		//Set the delay time for show tips
		ToolTipManager.sharedInstance().setDismissDelay(1400) ;
	}
	
	/**
	 * Save the current state of properties
	 * @throws IOException
	 */
	public void saveState() throws IOException{
		// Every setting is written as text; loadState reads the same keys back from the same file
		// name.
		Properties properties = new Properties() ;
	
		//DisposeOnClose
		properties.setProperty("DisposeOnClose", Boolean.toString(isDisposeOnClose())) ;
		// With no frame yet, JPlaylist is recorded so the next start opens the playlist window.
		if (activeFrame == null)
			properties.setProperty("ActiveFrame", JPlaylist.class.getName()) ;
		else
			properties.setProperty("ActiveFrame", activeFrame.getClass().getName()) ;
		properties.setProperty("AllowDuplicate", Boolean.toString(isAllowDuplicate())) ;
		properties.setProperty("AutoPlay", Boolean.toString(isAutoplay())) ;
		properties.setProperty("AutoSave", Boolean.toString(isAutosave())) ;
		properties.setProperty("PlaylistDragEnable", Boolean.toString(isPlaylistDragEnable())) ;
		properties.setProperty("ScrollToPlayingRow", Boolean.toString(isScrollToPlayingRow())) ;
		properties.setProperty("ShowHidden", Boolean.toString(isShowHidden())) ;
		properties.setProperty("TextEncode", getTextEncode()) ;
		properties.setProperty("PlayDelay", Integer.toString(getPlayDelay())) ;

		properties.setProperty("CloseWhenFinish", Boolean.toString(isCloseWhenFinish())) ;
		properties.setProperty("ContinousPlay", Boolean.toString(isContinousPlay())) ;
		properties.setProperty("OnStopExecute", Boolean.toString(isOnStopExecute())) ;
		properties.setProperty("SetVolumnAsLastTime", Boolean.toString(isSetVolumnAsLastTime())) ;
		properties.setProperty("OnStopExecuteProgram", getOnStopExecuteProgram()) ;

		// The file name is the working directory plus this class's fully qualified name, matching
		// the name loadState reads.
		Utils.saveState(getDirectory() + getClass().getName(), properties) ;
	}

	/**
	 * Load the state of properties
	 * @return
	 * @throws IOException
	 */
	public Properties loadState() throws IOException{
		// Returns null when Utils.loadState yields nothing, leaving every field at its current
		// value.
		Properties properties = Utils.loadState(getDirectory() + getClass().getName()) ;
		
		if(properties == null)
			return null ;
		// Each key falls back to the field's current value, so a missing key keeps the default;
		// Boolean.valueOf yields false for any text other than "true" in any letter case.
		activeFrameName = properties.getProperty("ActiveFrame", activeFrameName) ;
		// At startup activeFrame is still null, so setDisposeOnClose only records the flag here
		// and disposes nothing.
		setDisposeOnClose(Boolean.valueOf(properties.getProperty("DisposeOnClose", Boolean.toString(isDisposeOnClose()))).booleanValue()) ;
		setAllowDuplicate(Boolean.valueOf(properties.getProperty("AllowDuplicate", Boolean.toString(isAllowDuplicate()))).booleanValue()) ;
		setAutoplay(Boolean.valueOf(properties.getProperty("AutoPlay", Boolean.toString(isAutoplay()))).booleanValue()) ;
		setAutosave(Boolean.valueOf(properties.getProperty("AutoSave", Boolean.toString(isAutosave()))).booleanValue()) ;
		setPlaylistDragEnable(Boolean.valueOf(properties.getProperty("PlaylistDragEnable", Boolean.toString(isPlaylistDragEnable()))).booleanValue()) ;
		setScrollToPlayingRow(Boolean.valueOf(properties.getProperty("ScrollToPlayingRow", Boolean.toString(isScrollToPlayingRow()))).booleanValue()) ;
		setShowHidden(Boolean.valueOf(properties.getProperty("ShowHidden", Boolean.toString(isShowHidden()))).booleanValue()) ;
		try{
			// A missing PlayDelay gives 0 rather than the current value; malformed text is caught
			// and the previous delay stays.
			setPlayDelay(Integer.parseInt(properties.getProperty("PlayDelay", "0"))) ;
		}catch(NumberFormatException nfe){}
		setTextEncode(properties.getProperty("TextEncode", getTextEncode())) ;

		setCloseWhenFinish(Boolean.valueOf(properties.getProperty("CloseWhenFinish", Boolean.toString(isCloseWhenFinish()))).booleanValue()) ;
		setContinousPlay(Boolean.valueOf(properties.getProperty("ContinousPlay", Boolean.toString(isContinousPlay()))).booleanValue()) ;
		setOnStopExecute(Boolean.valueOf(properties.getProperty("OnStopExecute", Boolean.toString(isOnStopExecute()))).booleanValue()) ;
		setOnStopExecuteProgram(properties.getProperty("OnStopExecuteProgram", getOnStopExecuteProgram())) ;
		setVolumnAsLastTime(Boolean.valueOf(properties.getProperty("SetVolumnAsLastTime", Boolean.toString(isSetVolumnAsLastTime()))).booleanValue()) ;
		// The loaded Properties object is returned so callers can read further keys.
		return properties ;
	}
	
	/**
	 * Get the current delay time of play
	 * @return
	 */
	public int getPlayDelay(){
		return playDelay ;
	}
	
	public MeOrgFrame getMeOrgFrame(){
		return meOrgFrame ;
	}

	public JPlaylist getJPlaylist(){
		return jPlaylist ;
	}

	/**
	 * Set the delay time of play
	 * @param delay
	 */
	public void setPlayDelay(int delay){
		// With a player, the field stores the delay the player reports back after the set; without
		// one the raw value is kept and makeEffect applies it once the player exists.
		if(player != null){
			player.setPlayDelay(delay) ;
			playDelay = player.getPlayDelay() ;
		}else{
			playDelay = delay ;
		}
	}
	
	/**
	 * Check if autosave automatically
	 * @return
	 */
	public boolean isAutosave(){
		return autosave ;
	}
	
	/**
	 * Set if autosave automatically
	 * @param autosave
	 */
	public void setAutosave(boolean autosave){
		// The playlist window's own reading of the flag becomes the stored value; before that
		// window exists the argument is kept as is.
		if(jPlaylist != null){
			jPlaylist.setAutosave(autosave) ;
			this.autosave = jPlaylist.isAutosave() ;
		}else{
			this.autosave = autosave ;
		}		
	}
	
	public boolean isAutoplay(){
		return autoplay ;
	}
	
	public void setAutoplay(boolean autoplay){
		this.autoplay = autoplay ;
	}
	
	public boolean isAllowDuplicate(){
		return allowDuplicate ;
	}
	
	public void setAllowDuplicate(boolean allowDuplicate){
		// Duplicate handling lives in the playlist model; before init creates it, the value is
		// only stored.
		if (playlist != null){
			playlist.setAllowDuplicate(allowDuplicate) ;
			this.allowDuplicate = playlist.isAllowDuplicate() ;
		}else{
			this.allowDuplicate = allowDuplicate ;
		}
	}

	public boolean isScrollToPlayingRow(){
		return scrollToPlayingRow ;
	}
	
	/**
	 * Set the property to jPlaylist and player
	 */
	public void makeEffect(){
		// Needed because loadState runs before init, when these components are still null;
		// autoplay and the stop-related options are not pushed here.
		if(jPlaylist != null){
			jPlaylist.setAutosave(autosave) ;
			jPlaylist.setScrollToPlayingRow(scrollToPlayingRow) ;
			jPlaylist.getJPTable().getJTable().setDragEnabled(playlistDragEnable) ;
		}
		
		if(playlist != null){
			playlist.setAllowDuplicate(allowDuplicate) ;
		}
		if(player != null){
			player.setPlayDelay(playDelay) ;
			player.setShowHidden(showHidden) ;
		}
	}
	
	public void setScrollToPlayingRow(boolean scroll){
		if(jPlaylist != null){
			jPlaylist.setScrollToPlayingRow(scroll) ;
			scrollToPlayingRow = jPlaylist.isScrollToPlayingRow() ;
		}else{
			scrollToPlayingRow = scroll ;
		}
	}
	
	/**
	 * Get current locale
	 * @return
	 */
	public Locale getLocale(){
		return locale ;
	}
	
	/**
	 * Set the working locale
	 * @param locale
	 */
	public void setLocale(Locale locale){
		// The locale is static and read by every resource-bundle lookup, so changing it affects
		// text loaded afterwards by any instance.
		MeOrgSystem.locale = locale ;
		language = locale.getLanguage() ;
		country = locale.getCountry() ;
		variant = locale.getVariant() ;
	}
	
	/**
	 * Get the Text Encode 
	 * @return
	 */
	public String getTextEncode(){
		return textEncode ;
	}
	
	/**
	 * Set the Text Encode
	 * @param textEncode
	 */
	public void setTextEncode(String textEncode){
		// Writes the static field, so the encoding is shared by the whole program, not just this
		// instance.
		MeOrgSystem.textEncode = textEncode ;
	}
	
	public static MeOrgSystem getCurrInstance(){
		return currInstance ;
	}

	public String getLanguage(){
		return language ;
	}
	
	public void setLanguage(String language){
		this.language = language ;
	}
	
	public String getCountry(){
		return country ;
	}
	
	public void setCountry(String country){
		this.country = country ;
	}
	
	public String getVariant(){
		return variant ;
	}
	
	public void setVariant(String variant){
		this.variant = variant ;
	}
	
	public static String getDirectory(){
		return directory ;
	}
	
	public static void setDirectory(String dir){
		// A null or blank argument clears the directory, so later paths resolve against the
		// process's current directory.
		if(dir != null && !"".equals(dir.trim())){
			File file = new File(dir) ;

			// A missing path is created with mkdirs; a path that exists as a regular file also
			// reaches mkdirs, which returns false, so the directory becomes empty.
			if (!file.exists() || !file.isDirectory()){
				if (!file.mkdirs()){
					directory = "" ;
					return ;
				}else{
					// Adds the trailing separator when absent: on Unix "/tmp/x" becomes "/tmp/x/"
					// while "/tmp/x/" is kept unchanged.
					if(dir.charAt(dir.length() - 1) != File.separatorChar)
						directory = dir + File.separator ;
					else
						directory = dir ;
				}
			}else{
				if(dir.charAt(dir.length() - 1) != File.separatorChar)
					directory = dir + File.separator ;
				else
					directory = dir ;
			}
		}else{
			directory = "" ;
		}
	}

	public boolean isPlaylistDragEnable(){
		return playlistDragEnable ;
	}
	
	public void setPlaylistDragEnable(boolean enable){
		if(jPlaylist != null){
			// The drag flag belongs to the table inside the playlist window, and the table's own
			// value is read back as the stored setting.
			JTable jtable = jPlaylist.getJPTable().getJTable() ;
			jtable.setDragEnabled(enable) ;
			playlistDragEnable = jtable.getDragEnabled() ;
		}else{
			playlistDragEnable = enable ;
		}
	}

	public boolean isShowHidden(){
		return showHidden ;
	}
	
	public void setShowHidden(boolean showHidden){
		// Hidden-entry filtering is a player setting; the player's answer becomes the stored
		// value.
		if(player != null){
			player.setShowHidden(showHidden) ;
			this.showHidden = player.isShowHidden() ;
		}else{
			this.showHidden = showHidden ;
		}		
	}
	
	public TatPlayer getPlayer(){
		return player ;
	}

	/**
	 * Check the Java Media Frameword (JMF) is loaded or not?
	 *
	 */
	public static void checkJMF(){
		try{
			// Looks up a JMF class by name only; if it is absent a localized warning is shown and
			// the process exits with status -1 before any window is built.
			Class.forName("javax.media.Controller") ;
		}catch(ClassNotFoundException e){
			JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("This_program_require_Jave_Media_Framework_2.11_or_above.\nPlease_goto_http://java.sun.com/products/java-media/jmf_to_download_appropiate_library.\nOr_make_sure_your_CLASSPATH,_PATH_and_LD_LIBRARY_PATH_are_set_correctly" ) , 
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Fail_to_detect_JMF_package"), JOptionPane.WARNING_MESSAGE) ;
			System.exit(-1) ;
		}
	}
	
	/**
	 * Import the playlist stored in the old JPlaylist properties format
	 * Use in init()
	 *
	 */
	protected void loadPlaylistFromPreviousVersion() throws IOException{
		// Reads the file "tat.gui.JPlaylist" in the working directory with keys CBCount, CBSelect
		// and CBItem0 up to CBItem(count-1); init calls this only after it has created the
		// playlist.
		Properties p = Utils.loadState(getDirectory() + "tat.gui.JPlaylist") ;
		int count = 0;

		try{
			// A non-numeric CBCount leaves count at 0, so no playlist names are imported.
			count = Integer.parseInt(p.getProperty("CBCount", "0")) ;
		}catch(NumberFormatException nfe){}

		//Set the playlist
		String playlistName = p.getProperty("CBSelect") ;
		if(!Utils.isEmpty(playlistName))
			playlist.setPlaylistName(playlistName) ;
		
		Vector v = new Vector() ;
		// Empty entries are skipped: with CBCount 3 and CBItem1 empty, the list holds CBItem0 and
		// CBItem2.
		for (int i = 0 ; i < count ; i++){
			String tmp = p.getProperty("CBItem" + Integer.toString(i)) ;
			if (!Utils.isEmpty(tmp))
				v.add(tmp)  ;
		}
		playlist.setPlaylists(v) ;
	}
	
	/**
	 *  System's initialization process
	 *
	 */
	public void init(){
		// The player is built first because the TableSorterPlaylist constructor needs it; the
		// playlist field is not yet built here, and the real playlist is handed to the player
		// after loading.
		player = new TatPlayer(playlist);
		// Fifteen localized column headers; their order must match the class and editable arrays
		// below index by index.
		ExtTableModel model = new ExtTableModel(
			(Object [][])null,
			new String [] {
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Name"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Artist"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Album"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Track"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Genre"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("File_name"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Year"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Composer"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Duration"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Play_count"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Bit_Rate"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Comment"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Play"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Volumn"),
				ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Play_rate")}
		);
		// Duration sorts as MediaDuration, play count as Integer, bit rate, volume and play rate
		// as Float, and the Play column as Boolean.
		model.setColumnClass(
			new Class [] {
				java.lang.String.class,
				java.lang.String.class,
				java.lang.String.class,
				java.lang.String.class,
				java.lang.String.class,
				java.lang.String.class,
				java.lang.String.class,
				java.lang.String.class,
				MediaDuration.class,
				java.lang.Integer.class,
				java.lang.Float.class,
				java.lang.String.class,
				java.lang.Boolean.class,
				java.lang.Float.class,
				java.lang.Float.class
			}
		);
		// The player-derived columns (duration, play count, bit rate, volume, play rate) are
		// read-only; the tag columns, comment and Play flag can be edited.
		model.setColumnEditable(
			new boolean [] {
				true, true, true, true, true, true, true, true, false, false, false,
				true, true, false, false
			}
		);

		playlist = new TableSorterPlaylist(player , model) ;
		// If the saved playlist state cannot be read, the old JPlaylist properties format is tried
		// next; both failures are only logged.
		try{
			playlist.loadState() ;
		}catch(IOException ioe){
			if (ERRMSG) Utils.errlog(ioe) ;
			
			//Try to load playlist stored in the old format
			try{
				this.loadPlaylistFromPreviousVersion() ;
			}catch(IOException ioe2){
				if (ERRMSG) Utils.errlog(ioe2) ;
			}
		}

		//Set prev playlist for playlist
		String playlistName = playlist.getPlaylistName() ;
		// A known playlist name means its contents are loaded from the working directory;
		// otherwise a playlist with the localized default name is created.
		if(!Utils.isEmpty(playlistName)){
			try{
				playlist.loadFrom(getDirectory() + playlistName) ;
			}catch(IOException ioe){
				if (ERRMSG) Utils.errlog(ioe) ;
			}
		}else{
			try{
				playlist.addPlaylist(ResourceBundle.getBundle("tat/gui/MeOrgGui", locale).getString("Default_Playlist")) ;
			}catch(PlaylistException pe){
				if (ERRMSG) Utils.errlog(pe) ;
			}
		}

		// Replaces the playlist reference the player got at construction with the one just loaded.
		player.setPlaylist(playlist) ;
		
		// With disposeOnClose only one frame is ever built. A media file on the command line
		// always gets a JPlaylist, because startAndPlay below needs one. Without a saved
		// ActiveFrame, the default name is "tat.gui.JPlaylist", so the playlist window opens.
		if(disposeOnClose){
			if(mediaFile == null && !activeFrameName.equals("tat.gui.JPlaylist")){
				meOrgFrame = new MeOrgFrame(player , playlist) ;
				setActiveFrame(meOrgFrame) ;
				meOrgFrame.show() ;
				// A frame restored in the iconified state is brought back to normal so the user
				// sees it at start.
				if(meOrgFrame.getExtendedState() == Frame.ICONIFIED)
					meOrgFrame.setExtendedState(Frame.NORMAL) ;
			}else{
				jPlaylist = new JPlaylist(player , playlist) ;
				setActiveFrame(jPlaylist) ;
				jPlaylist.show() ;
				if(jPlaylist.getExtendedState() == Frame.ICONIFIED)
					jPlaylist.setExtendedState(Frame.NORMAL) ;
			}
			
		}else{
			// Both windows exist, but only the one named by activeFrameName is shown.
			jPlaylist = new JPlaylist(player , playlist) ;
			meOrgFrame = new MeOrgFrame(player , playlist) ;
			if(activeFrameName.equals("tat.gui.JPlaylist")){
					setActiveFrame(jPlaylist) ;
					jPlaylist.show() ;
					if(jPlaylist.getExtendedState() == Frame.ICONIFIED)
						jPlaylist.setExtendedState(Frame.NORMAL) ;
			}else{
					setActiveFrame(meOrgFrame) ;
					meOrgFrame.show() ;
					if(meOrgFrame.getExtendedState() == Frame.ICONIFIED)
						meOrgFrame.setExtendedState(Frame.NORMAL) ;
			}
		}
		// Runs after the frames exist so drag, scrolling and autosave settings reach the new
		// playlist window.
		makeEffect() ;

		// The repeater is tied to whichever frame became active above.
		jLanguageRepeater = new JLanguageRepeater(player , getActiveFrame() , false) ;
		jLanguageRepeater.show() ;
		
		if (mediaFile != null){
			File file = new File(mediaFile) ;
			if(file.exists()) {
				// Without a playlist window, a media file given on the command line is not opened.
				if (jPlaylist != null)
					jPlaylist.startAndPlay(file) ;
			}
		}

		if (isAutoplay()){
			// Plays the playlist's current entry, as the Play button does.
			player.threadPlay(TatPlayer.PlayThread.PLAY) ;
		}
	}
	
	/**
	 *  The main program of this system
	 *
	 */
	public static void main(String args[]){
		// processArguments returns false after printing help, ending the program before any check
		// or window.
		if (!processArguments(args))
			return ;
		
		checkJMF() ;
		
		currInstance = new MeOrgSystem() ;
		// Prints the display name of the current locale to standard output.
		System.out.println(currInstance.getLocale().getDisplayName()) ;

		try{
			// Any failure while restoring settings is logged and the defaults stay in force.
			currInstance.loadState() ;
		}catch(Exception e){
			if (ERRMSG) Utils.errlog(e) ;
		}
		currInstance.init() ;
	}

	protected static void showHelp() {
		System.out.println("");
		System.out.println("MeOrgSystem -d <Working directory> -p <propertiesFile> %1");
		System.out.println("");
		System.out.println("Working directory : Directory where the properties files use by this application stored. (Optional)");
		System.out.println("PropertiesFile : The properties file that contains the mapping of use which class to grab info from specific type of media files. (Optional)");
		System.out.println("%1 : Media file or Directory contain media files. (Optional)");
		System.out.println("");
	}
	
	//Process input parameters
	//true : into main logic
	//false : eixt program
	static boolean processArguments(String[] args) {
		boolean d = false;
		boolean p = false;
		String arg;

		// Help options are scanned first, so they win wherever they appear among the arguments.
		for(int i =0; i < args.length; i++) {
			if ("-help".equals(args[i]) || "-?".equals(args[i]) || "-h".equals(args[i])) {
				showHelp();
				return false;
			}
		}
		
		for(int i =0; i < args.length; i++) {
			if ("-d".equals(args[i]) || "-directory".equals(args[i])) {
				// An option needing a value consumes the next argument; as the last argument it is
				// ignored.
				if (i + 1 < args.length) {
					setDirectory(args[i + 1]);
					d = true;
					i++;
				}
				continue;
			}
			
			if ("-p".equals(args[i]) || "-properties".equals(args[i])) {
				if (i + 1 < args.length) {
					File file = new File(args[i + 1]);
					// A -p file that does not exist still consumes the argument but leaves p
					// false, so the default name is used.
					if (file.exists()) {
						p = true;
						mediaPropertiesFilename = file.getAbsolutePath();
					}
					i++;
				}
				continue;
			}

			arg = args[i];
			// Blank arguments are skipped; among the rest the last one becomes the media file.
			if (arg != null && !"".equals(arg.trim()))
				mediaFile = args[i];
		}
		
		if (!d) {
			// Without -d, the working directory is ".meorg" under the user's home directory,
			// created if missing.
			setDirectory(System.getProperty("user.home") + File.separator + ".meorg") ;
		}
		
		if (!p) {
			mediaPropertiesFilename = getDirectory() + mediaPropertiesFilename;
		}

		return true;
	}
	
	/**
	 * Do everything before close
	 *
	 */
	public void wrapup(){
		// Frame-specific hooks run before hiding and disposing; beforeClose runs next and still
		// reads activeFrame, so the field is cleared only afterwards.
		if(activeFrame != null){
			if(activeFrame instanceof TatFrame)
				((TatFrame)activeFrame).beforeClose() ;
			if(activeFrame instanceof JPlaylist)
				((JPlaylist)activeFrame).wrapup() ;
			if(activeFrame instanceof MeOrgFrame)
				((MeOrgFrame)activeFrame).wrapup() ;
			activeFrame.hide() ;
			activeFrame.dispose() ;
		}
		this.beforeClose() ;
		activeFrame = null ;
		// Ends the process with status 0 once state has been saved.
		System.exit(0) ;
	}
	
	/**
	 * Do everything before close
	 *
	 */
	public void beforeClose(){
		if (player != null)
			player.beforeClose() ;
		if (playlist != null)
			playlist.beforeClose() ;
		
		// With both windows kept, the one that is not active is closed and disposed here; the test
		// compares exact class names, so a JPlaylist subclass falls to the second branch.
		if(!disposeOnClose){
			if(JPlaylist.class.getName().equals(activeFrame.getClass().getName())){
				if (meOrgFrame != null){
					meOrgFrame.beforeClose() ;
					meOrgFrame.dispose() ;
					meOrgFrame = null ;
				}
			}else{
				if (jPlaylist != null){
					jPlaylist.beforeClose() ;
					jPlaylist.dispose() ;
					jPlaylist = null ;
				}
			}
		}
		
		try{
			// Settings are saved last so they reflect the final active frame and options; a write
			// failure is only logged.
			saveState() ;
		}catch(IOException ioe){
			if (ERRMSG) Utils.errlog(ioe) ;		
		}
	}

	public TableSorterPlaylist getPlaylist() {
		return playlist;
	}
	
	public Frame getActiveFrame() {
		return activeFrame;
	}
	public void setActiveFrame(Frame activeFrame) {
		// Keeps jPlaylist pointing at the active playlist window; with disposeOnClose, activating
		// another frame drops the reference because only one window exists.
		if(activeFrame instanceof JPlaylist){
			this.jPlaylist = (JPlaylist)activeFrame ;		
		}else{
			if(this.disposeOnClose)
				this.jPlaylist = null ;
		}	
		
		this.activeFrame = activeFrame;
	}
	public boolean isDisposeOnClose() {
		return disposeOnClose;
	}
	
	/**
	 * Set DisposeOnClose
	 * When enabled, the frame that is not active is closed and disposed
	 *
	 */
	public void setDisposeOnClose(boolean disposeOnClose) {
		Frame frame = null ;
		
		// The flag is stored first, so turning it off just records false and recreates nothing.
		this.disposeOnClose = disposeOnClose ;
		
		if(disposeOnClose){
			if (activeFrame == null)
				return ;
			// Works out which frame is not active, clears its field before disposal, then hides
			// and disposes it after its beforeClose hook.
			if(JPlaylist.class.getName().equals(activeFrame.getClass().getName())){
				frame = meOrgFrame ;
				meOrgFrame = null ;
			}else{
				frame = jPlaylist ;
				jPlaylist = null ;
			}
			
			if (frame == null)
				return ;
				
			if(frame instanceof TatFrame)
				((TatFrame)frame).beforeClose() ;
				
			frame.setVisible(false) ;
			frame.dispose() ;
		}	
	}
	
	public void setJPlaylist(JPlaylist jPlaylist){
		this.jPlaylist = jPlaylist ;
	}
	
	public void setMeOrgFrame(MeOrgFrame meOrgFrame){
		this.meOrgFrame = meOrgFrame ;
	}

	public boolean isOnStopExecute() {
		return onStopExecute;
	}
	/**
	 * The stop-related options are only stored here and written by saveState; nothing shown in
	 * this class acts on them.
	 */
	public void setOnStopExecute(boolean onStopExecute) {
		this.onStopExecute = onStopExecute;
	}
	public String getOnStopExecuteProgram() {
		return onStopExecuteProgram;
	}
	public void setOnStopExecuteProgram(String onStopExecuteProgram) {
		this.onStopExecuteProgram = onStopExecuteProgram;
	}
	public boolean isCloseWhenFinish() {
		return closeWhenFinish;
	}
	public void setCloseWhenFinish(boolean closeWhenFinish) {
		this.closeWhenFinish = closeWhenFinish;
	}
	public boolean isContinousPlay() {
		return continousPlay;
	}
	public void setContinousPlay(boolean continousPlay) {
		this.continousPlay = continousPlay;
	}

	public boolean isSetVolumnAsLastTime() {
		return setVolumnAsLastTime ;
	}

	/**
	 * Saved and loaded under the key "SetVolumnAsLastTime" by saveState and loadState.
	 */
	public void setVolumnAsLastTime(boolean setVolumnAsLastTime) {
		this.setVolumnAsLastTime = setVolumnAsLastTime ;
	}
	
}
