/*
 * Keeps a search setting and lists of widget, hotseat and shortcut entries for each instance,
 * while the wallpaper, its id and the change flags are static and shared by every instance. The
 * five-argument constructor raises wallpaperchanged only when the id passed in differs from the
 * stored one. setWallpaper stores the wallpaper string and derives the id from it through
 * ApiService.md5.
 */
package enterprise.anbalagan.model;

import enterprise.anbalagan.model.asynctask.ApiService;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ConfigModel {

	
	private static String wallpaper = "", wallpaperId = "";
	public static boolean wallpaperchanged = true, wallpaperapplied = true;
	private String googleSearch;
	private ArrayList<WidgetModel> widgets;
    private ArrayList<HotSeatModel> hotseats;
    private ArrayList<ShortcutModel> shortcuts;
    public static int updatestyleto = 0;
	
	
	public ConfigModel() {
		super();
	}

	public ConfigModel(String wallpaperId, String googleSearch, ArrayList<WidgetModel> widgets,
            ArrayList<HotSeatModel> hotseats, ArrayList<ShortcutModel> shortcuts) {

		// The comparison handles null: a stored null with a new "a" counts as a change, but null
		// to null does not.
		if(ConfigModel.wallpaperId == null ? wallpaperId != null : !ConfigModel.wallpaperId.equals(wallpaperId)){
			ConfigModel.wallpaperId = wallpaperId;
			wallpaperchanged = true;
		}
		this.googleSearch = googleSearch;
		this.widgets = widgets;
		this.hotseats = hotseats;
		this.shortcuts = shortcuts;
		
	}

	public void setWallpaper(String wallpaper) {
		ConfigModel.wallpaper = wallpaper;
		try {
			// If hashing fails, the stack trace is printed and the previous id is kept.
			wallpaperId = new ApiService().md5(wallpaper);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public String getWallpaper() {
		return wallpaper;
	}

	public String getWallpaperId() {
		return wallpaperId;
	}
	
	public String getGoogleSearch() {
		return googleSearch;
	}

	public ArrayList<WidgetModel> getWidgets() {
		return widgets;
	}

	public ArrayList<HotSeatModel> getHotseats() {
		return hotseats;
	}

	public ArrayList<ShortcutModel> getShortcuts() {
		return shortcuts;
	}


}
