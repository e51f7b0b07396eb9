/*
 * Loads the gold and special player lists into shared static fields, derives rating-band index
 * ranges and per-nation, per-league and per-pack-type tallies from them, and keeps them in step
 * with a Firebase Realtime Database. startLoading runs LoadDbTask, which registers Firebase
 * listeners and then, in the background, reads the lists from serialized files in the app's
 * private data directory. On first use, or when a file is missing or empty, it reads bundled JSON
 * assets instead. Remote update batches arrive through FirebaseKeyListener and are buffered in
 * pendingUpdatePlayers; the isDbReady and isUpdatesReady flags, guarded by the loader's monitor,
 * decide whether the background task or the last update callback merges them. The same listener
 * class also fetches pack logic and the face, club and sync display modes into AppSettings.
 */
package com.ms.packcardopenerfut17;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ms.packcardopenerfut17.setup.FirstRunSetup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Most results are written to public static fields, so a later instance's load replaces what an
 * earlier one built.
 */
public class PlayerDatabaseLoader {
	MainActivity activity;
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	DatabaseReference database;
	/**
	 * Each player is a map read here through the keys rating, id, nationId, leagueId and color;
	 * computeRatingRanges expects the list ordered by descending rating.
	 */
	public static ArrayList<HashMap<String, Object>> goldPlayers;
	public static ArrayList<HashMap<String, Object>> specialPlayers;

	/**
	 * Bands are taken in this descending order, and each one holds exactly one rating, because the
	 * scan before them has already passed every higher rating.
	 */
	int[] ratingLevels = new int[]{89, 88, 87, 86, 85, 84, 83, 82, 81};
	/**
	 * Both ends are inclusive list indices keyed by band label; an end one below its start marks
	 * an empty band.
	 */
	public static HashMap<String, Integer> goldRangeStart, goldRangeEnd;
	public static HashMap<String, Integer> specialRangeStart, specialRangeEnd;

	/**
	 * Paired with NATION_IDS by index, so an insertion here needs its id at the same position
	 * there.
	 */
	private static String[] NATION_NAMES = {"Albania", "Algeria", "Angola", "Argentina", "Armenia", "Australia", "Austria",
			"Belgium", "Bosnia and Herzegovina", "Brazil", "Bulgaria", "Burkina Faso",
			"Cameroon", "Canada", "Cape Verde Islands", "Chile", "Colombia",
			"Congo DR", "Costa Rica", "Croatia", "Cuba", "Curaçao", "Czech Republic", "Côte d'Ivoire",
			"Denmark", "Ecuador", "Egypt", "England", "Estonia", "Finland", "France", "Gabon", "Gambia",
			"Georgia", "Germany", "Ghana", "Greece", "Guinea", "Holland", "Honduras",
			"Hungary", "Iceland", "Iran", "Israel", "Italy", "Jamaica", "Japan",
			"Kenya", "Korea Republic", "Liberia", "Lithuania", "Mali", "Mexico", "Moldova", "Montenegro",
			"Morocco", "Mozambique", "New Caledonia", "New Zealand", "Nigeria", "Northern Ireland",
			"Norway", "Paraguay", "Peru", "Poland", "Portugal", "Republic of Ireland", "Romania",
			"Russia", "Scotland", "Senegal", "Serbia", "Sierra Leone", "Slovakia", "Slovenia",
			"South Africa", "Spain", "Sweden", "Switzerland", "Syria", "Togo", "Tunisia", "Turkey",
			"Ukraine", "United States", "Uruguay", "Uzbekistan", "Venezuela", "Wales", "Zimbabwe"};
	private static int[] NATION_IDS = {1, 97, 98, 52, 3, 195, 4, 7, 8, 54, 9, 101,
			103, 70, 104, 55, 56, 110, 72, 10, 73, 85, 12, 108,
			13, 57, 111, 14, 208, 17, 18, 115, 116, 20, 21, 117,
			22, 118, 34, 81, 23, 24, 161, 26, 27, 82, 163, 120,
			167, 122, 30, 126, 83, 33, 15, 129, 130, 215, 198, 133,
			35, 36, 58, 59, 37, 38, 25, 39, 40, 42, 136, 51,
			138, 43, 44, 140, 45, 46, 47, 186, 144, 145, 48, 49, 95, 60,
			191, 61, 50, 148};
	/**
	 * Paired with LEAGUE_IDS by index in the same way as the nation arrays.
	 */
	private static String[] LEAGUE_NAMES = {"Alka Superliga", "Allsvenskan", "Belgium Pro League", "Bundesliga", "Bundesliga 2",
			"Calcio A", "Calcio B", "Scotiabank", "Dawry Jameel", "Domino’s Ligue 2",
			"EFL Championship", "Eredivisie", "Hellas Liga", "Hyundai A-League",
			"K LEAGUE Classic", "LIGA Bancomer MX", "LaLiga 1 I 2 I 3",
			"LaLiga Santander", "Legends", "Liga Dimayor", "Liga NOS", "Ligue 1",
			"MLS", "J1 League", "Premier League", "Primera División", "Raiffeisen",
			"Scottish Premiership", "Russian League", "South African FL", "Süper Lig",
			"T-Mobile Ekstraklasa", "Ukrayina Liha", "Österreichische"};
	private static int[] LEAGUE_IDS = {1, 56, 4, 19, 20, 31, 32, 335, 350, 17, 14, 10,
			63, 351, 83, 341, 54, 53, 2118, 336, 308, 16, 39, 349, 13, 353, 189, 50, 67, 347,
			68, 66, 332, 80};
	public static ArrayList<Nation> nations = new ArrayList<Nation>();
	public static ArrayList<League> leagues = new ArrayList<League>();
	/**
	 * The order is fixed: index 0 counts "Non-Rare", 1 "Rare" and 2 "Special", and the tally code
	 * addresses them only by these indices.
	 */
	public static ArrayList<NamedTally> packTypes = new ArrayList<NamedTally>();

	/**
	 * Keyed by id so each player's nationId finds its Nation in one lookup; the lists above are
	 * filled from these values.
	 */
	private HashMap<Integer, Nation> nationMap = new HashMap<Integer, Nation>();
	private HashMap<Integer, League> leagueMap = new HashMap<Integer, League>();

	/**
	 * Holds ids as strings and is matched against each player's id through toString().
	 */
	public static Set<String> myPlayerIds;
	public static ArrayList<HashMap<String, Object>> myPlayers;

	/**
	 * These three flags are read and written only inside blocks synchronized on the loader,
	 * because the background task and the Firebase callbacks both use them.
	 */
	boolean isDbReady = false;
	boolean isUpdatesReady = false;
	boolean updatesVersionChecked = false;

	/**
	 * Counts CORRECT_UPDATES callbacks; the batch is complete when it equals remoteUpdatesVersion
	 * minus localUpdatesVersion.
	 */
	int updatesLoaded = 0;
	ArrayList<HashMap<String, Object>> pendingUpdatePlayers = new ArrayList<HashMap<String, Object>>();

	int remoteLogicVersion, localLogicVersion;
	int remoteUpdatesVersion, localUpdatesVersion;

	/**
	 * Filled by initPackValues with one entry per rating from 75 to 99; other ratings have no
	 * entry, so get returns null for them.
	 */
	public static HashMap<Integer, Integer> packValues = new HashMap<Integer, Integer>();
	/**
	 * Built-in default, replaced by the remote PACK_LOGIC list or the stored pack_logic file.
	 */
	public static List<Integer> packLogic = Arrays.asList(35, 200, 170, 140, 120, 90, 40,   30, 25, 20, 15, 10, 10,   30, 60);

	/**
	 * Needs the activity as context, since it builds a dialog and reads the activity's default
	 * preferences and private data directory.
	 */
	public PlayerDatabaseLoader(MainActivity activity){
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Syncing player database.\nPlease, wait.");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Together with setCanceledOnTouchOutside(false), this leaves dismiss in onPostExecute as
		// the only way the dialog closes.
		progressDialog.setOnKeyListener(new BackKeyBlocker());

		database = FirebaseDatabase.getInstance().getReference();
	}
	/**
	 * AsyncTask.execute has to be invoked on the main thread, so call this from the activity's UI
	 * code.
	 */
	public void startLoading(){
		// Loading from internal storage and assets folder is "synchronous", acquisition of the new DB and/or updates from Firebase is "asynchronous" (in parallel).
		new LoadDbTask().execute();
	}

	private void loadLocalDb(){
		loadGoldFromFile();
		loadSpecialFromFile();
	}
	/**
	 * On any failure, including a missing file, goldPlayers keeps its previous value, which is
	 * null before the first load; LoadDbTask then falls back to assets.
	 */
	private void loadGoldFromFile() {
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "players_gold");
		try (FileInputStream fileIn = new FileInputStream(cacheFile); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			goldPlayers = (ArrayList<HashMap<String, Object>>) in.readObject();
			System.gc();
		} catch (Exception e) {
			Log.w("blah", "Error during loading DB from internal storage." + e.getMessage());
		}
	}
	private void loadSpecialFromFile() {
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "players_special");
		try (FileInputStream fileIn = new FileInputStream(cacheFile); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			specialPlayers = (ArrayList<HashMap<String, Object>>) in.readObject();
			System.gc();
		} catch (Exception e) {
			Log.w("blah", "Error during loading DB from internal storage." + e.getMessage());
		}
	}
	private void loadAssetDb(){
		loadGoldFromAssets();
		loadSpecialFromAssets();
	}
	/**
	 * Expects a top-level JSON object whose "PLAYERS" key holds the player list; Gson is given the
	 * type from PackDataTypeToken.
	 */
	private void loadGoldFromAssets() {
		jsonText = readAsset(activity, "db_gold.json");

		// Gson parses untyped JSON numbers as Double, which is why toInt accepts Double as well as
		// Long.
		goldPlayers = ((HashMap<String, ArrayList<HashMap<String, Object>>>) new Gson().fromJson(jsonText, new PackDataTypeToken(this).getType())).get("PLAYERS");

		System.gc();
	}
	private void loadSpecialFromAssets() {
		jsonText = readAsset(activity, "db_special.json");

		specialPlayers = ((HashMap<String, ArrayList<HashMap<String, Object>>>) new Gson().fromJson(jsonText, new SquadDataTypeToken(this).getType())).get("PLAYERS");

		System.gc();

		Log.i("blah", "Loading DB from assets... Done");
	}
	/**
	 * Writes both lists, each to its own file; a failure in one does not stop the other.
	 */
	private void saveAllToStorage(){
		Log.i("blah", "Saving DB to internal storage...");

		saveGoldToFile();
		saveSpecialToFile();
	}
	/**
	 * Overwrites players_gold with the whole current list; errors are only logged, so the old file
	 * may be left partly written.
	 */
	public void saveGoldToFile() {
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "players_gold");
		try (FileOutputStream fileOut = new FileOutputStream(cacheFile); ObjectOutputStream out = new ObjectOutputStream(fileOut)) {

			out.writeObject(goldPlayers);
			out.flush();

			System.gc();
		} catch (Exception e) {
			Log.w("blah", "Error during saving to local storage." + e.getMessage());
		}
	}
	public void saveSpecialToFile(){
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "players_special");
		try (FileOutputStream fileOut = new FileOutputStream(cacheFile); ObjectOutputStream out = new ObjectOutputStream(fileOut)) {

			out.writeObject(specialPlayers);
			out.flush();

			System.gc();
		} catch (Exception e) {
			Log.w("blah", "Error during saving to local storage." + e.getMessage());
		}
	}

	/**
	 * Shared by both asset loaders; it holds the text of the last asset read.
	 */
	String jsonText;
	/**
	 * Joins lines with '\n' and drops the final line break, so "a\nb\n" comes back as "a\nb".
	 * Returns null if the asset can't be opened or read.
	 */
	private String readAsset(Context context, String filename) {
		String result = null;
		BufferedReader in = null;
		try {
			boolean firstLine = true;
			StringBuilder buf = new StringBuilder();
			// The stream is closed by closing the reader wrapped around it in the finally block.
			InputStream is = context.getAssets().open(filename);
			in = new BufferedReader(new InputStreamReader(is));

			String str;
			while ((str = in.readLine()) != null) {
				if (!firstLine)
					buf.append('\n');
				else
					firstLine = false;
				buf.append(str);
			}
			result = buf.toString();
		} catch (IOException e) {
			Log.e("blah", "Error opening asset " + filename);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("blah", "Error closing asset " + filename);

				}
			}
		}
		return result;
	}

	/**
	 * Walks each sorted list once, moving offset past every player above a threshold. For example,
	 * gold ratings [94, 93, 90, 88, 80] give ">92" 0..1, ">89" 2..2, "89" 3..2 (empty), "88" 3..3,
	 * then "87" through "81" empty at 4..3, and "<81" 4..4.
	 */
	private void computeRatingRanges(){
		goldRangeStart = new HashMap<String, Integer>();
		goldRangeEnd = new HashMap<String, Integer>();

		int offset = 0;

		goldRangeStart.put(">92", offset);
		// Each scan needs some player at or below its threshold; if every remaining player is
		// above it, get runs past the list end and throws.
		while(toInt(goldPlayers.get(offset).get("rating")) > 92)
			offset++;
		goldRangeEnd.put(">92", offset - 1);

		goldRangeStart.put(">89", offset);
		while(toInt(goldPlayers.get(offset).get("rating")) > 89)
			offset++;
		goldRangeEnd.put(">89", offset - 1);

		for(int r : ratingLevels){
			goldRangeStart.put(String.valueOf(r), offset);
			// Comparing with r - 1 stops at the first player rated below r, so this band covers
			// players rated exactly r.
			while(toInt(goldPlayers.get(offset).get("rating")) > (r - 1))
				offset++;
			goldRangeEnd.put(String.valueOf(r), offset - 1);
		}

		goldRangeStart.put("<81", offset);
		// Whatever is left below 81 runs to the last index, so every player falls in exactly one
		// band.
		goldRangeEnd.put("<81", goldPlayers.size() - 1);

		//------------------------------------------

		specialRangeStart = new HashMap<String, Integer>();
		specialRangeEnd = new HashMap<String, Integer>();

		offset = 0;

		// Special players get coarser bands: above 89, 85 to 89, and below 85.
		specialRangeStart.put(">89", offset);
		while(toInt(specialPlayers.get(offset).get("rating")) > 89)
			offset++;
		specialRangeEnd.put(">89", offset - 1);

		specialRangeStart.put(">84", offset);
		while(toInt(specialPlayers.get(offset).get("rating")) > 84)
			offset++;
		specialRangeEnd.put(">84", offset - 1);

		specialRangeStart.put("<85", offset);
		specialRangeEnd.put("<85", specialPlayers.size() - 1);
	}

	/**
	 * Sorts by descending rating by comparing second against first; equal ratings compare as 0,
	 * and Collections.sort keeps their existing order.
	 */
	public class PlayerRatingComparator implements Comparator<HashMap<String, Object>> {
		@Override
		public int compare(HashMap<String, Object> left, HashMap<String, Object> right) {
			return compareRating(left, right);
		}
		public int compareRating(HashMap<String, Object> first, HashMap<String, Object> second) {
			return Integer.valueOf(toInt(second.get("rating"))).compareTo(Integer.valueOf(toInt(first.get("rating"))));
		}
	}

	// Numeric values may arrive either as Double or as Long
	private int toInt(Object o){
		if(o instanceof Double)
			return ((Double)o).intValue();
		else
			return ((Long)o).intValue();
	}

	/**
	 * Failures are swallowed without logging, leaving myPlayerIds at its previous value;
	 * LoadDbTask then tries the backup.
	 */
	private void loadMyIdsFromFile() {
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "my_players_ids");
		try (FileInputStream fileIn = new FileInputStream(cacheFile); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			myPlayerIds = (Set<String>) in.readObject();
			System.gc();
		} catch (Exception e) {
		}
	}
	/**
	 * Read only when the primary file gives a null or empty set; this class only reads the backup
	 * file.
	 */
	private void loadMyIdsBackup(){
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "my_players_ids_backup");
		try (FileInputStream fileIn = new FileInputStream(cacheFile); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			myPlayerIds = (Set<String>) in.readObject();
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds every static list from scratch, so it can run again after an update merge without
	 * double counting. Each player's nationId and leagueId must be present in the id tables,
	 * because get would return null for an unknown id.
	 */
	private void buildNationsAndLeagues(){
		nationMap = new HashMap<Integer, Nation>();
		leagueMap = new HashMap<Integer, League>();
		nations = new ArrayList<Nation>();
		leagues = new ArrayList<League>();
		packTypes = new ArrayList<NamedTally>();

		for(int i = 0; i < NATION_NAMES.length; i++)
			nationMap.put(NATION_IDS[i], new Nation(NATION_IDS[i], NATION_NAMES[i]));

		for(int i = 0; i < LEAGUE_NAMES.length; i++)
			leagueMap.put(LEAGUE_IDS[i], new League(LEAGUE_IDS[i], LEAGUE_NAMES[i]));

		packTypes.add(new NamedTally("Non-Rare"));
		packTypes.add(new NamedTally("Rare"));
		packTypes.add(new NamedTally("Special"));

		// Any gold-list color other than "gold" is counted as Rare.
		for(HashMap<String, Object> p : goldPlayers){
			nationMap.get(toInt(p.get("nationId"))).incrementTotal();
			leagueMap.get(toInt(p.get("leagueId"))).incrementTotal();
			if(p.get("color").equals("gold")){
				packTypes.get(0).incrementTotal();
			}
			else {
				packTypes.get(1).incrementTotal();
			}
		}
		for(HashMap<String, Object> p : specialPlayers){
			nationMap.get(toInt(p.get("nationId"))).incrementTotal();
			leagueMap.get(toInt(p.get("leagueId"))).incrementTotal();
			packTypes.get(2).incrementTotal();
		}

		// Owned players are split by color, not by source list: "gold" goes to index 0,
		// "rare_gold" to index 1, and anything else to Special.
		for(HashMap<String, Object> mp : myPlayers){
			nationMap.get(toInt(mp.get("nationId"))).incrementOwned();
			leagueMap.get(toInt(mp.get("leagueId"))).incrementOwned();
			if(mp.get("color").equals("gold")){
				packTypes.get(0).incrementOwned();
			}
			else if(mp.get("color").equals("rare_gold")){
				packTypes.get(1).incrementOwned();
			}
			else {
				packTypes.get(2).incrementOwned();
			}
		}
		// HashMap values have no defined order, so the lists are sorted afterwards.
		for(Nation n : nationMap.values())
			nations.add(n);
		for(League l : leagueMap.values())
			leagues.add(l);

		Collections.sort(nations, new NationComparator());
		Collections.sort(leagues, new LeagueComparator());
	}

	/**
	 * Orders by getOwnedCount() in descending order, with the name as an ascending tie-break, so the
	 * order is stable for equal counts.
	 */
	public static class NationComparator implements Comparator<Nation> {
		@Override
		public int compare(Nation left, Nation right) {
			return compareNations(left, right);
		}
		public int compareNations(Nation first, Nation second) {
			if(first.getOwnedCount() != second.getOwnedCount()) {
				return Integer.valueOf(second.getOwnedCount()).compareTo(Integer.valueOf(first.getOwnedCount()));
			} else {
				return String.valueOf(first.getName()).compareTo(second.getName());
			}
		}
	}
	/**
	 * Same ordering as NationComparator: most owned first, then by name.
	 */
	public static class LeagueComparator implements Comparator<League> {
		@Override
		public int compare(League left, League right) {
			return compareLeagues(left, right);
		}
		public int compareLeagues(League first, League second) {
			if(first.getOwnedCount() != second.getOwnedCount()) {
				return Integer.valueOf(second.getOwnedCount()).compareTo(Integer.valueOf(first.getOwnedCount()));
			} else {
				return String.valueOf(first.getName()).compareTo(second.getName());
			}
		}
	}

	/**
	 * put replaces existing keys, so repeated runs leave the same 25 entries.
	 */
	private void initPackValues(){
		packValues.put(99, 500);
		packValues.put(98, 400);
		packValues.put(97, 350);
		packValues.put(96, 300);
		packValues.put(95, 250);
		packValues.put(94, 200);
		packValues.put(93, 180);
		packValues.put(92, 160);
		packValues.put(91, 140);
		packValues.put(90, 120);
		packValues.put(89, 100);
		packValues.put(88, 90);
		packValues.put(87, 70);
		packValues.put(86, 50);
		packValues.put(85, 40);
		packValues.put(84, 30);
		packValues.put(83, 25);
		packValues.put(82, 20);
		packValues.put(81, 15);
		packValues.put(80, 10);
		packValues.put(79, 9);
		packValues.put(78, 8);
		packValues.put(77, 7);
		packValues.put(76, 6);
		packValues.put(75, 5);
	}

	/**
	 * Runs the load off the main thread while the progress dialog is shown, then finishes on the
	 * main thread in onPostExecute.
	 */
	private class LoadDbTask extends AsyncTask<Void, Integer, String> {
		@Override protected void onPreExecute(){
			Log.i("blah", "Loading DB...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Listeners are registered before the local load starts, so their callbacks can arrive
			// while this method is still running. isDbReady and isUpdatesReady are the handshake,
			// set and read under the loader's lock: whichever side finishes last merges
			// pendingUpdatePlayers into specialPlayers.
			database.child("PACK_LOGIC_VERSION").addValueEventListener(new FirebaseKeyListener("PACK_LOGIC_VERSION"));
			database.child("SYNCS").child("SYNC_3").addValueEventListener(new FirebaseKeyListener("SYNC_3"));

			database.child("CORRECT_UPDATES_VERSION").addValueEventListener(new FirebaseKeyListener("CORRECT_UPDATES_VERSION"));

			// CORRECT_IS_FIRST_USE defaults to true, so a fresh install, or one where this flag
			// was never stored, takes the asset path and writes both files.
			if(prefs.getBoolean("CORRECT_IS_FIRST_USE", true)){
				loadAssetDb();
				saveAllToStorage();

				// IS_FIRST_USE is a separate flag, so FirstRunSetup runs once per install, even if
				// the asset reload path is taken again later.
				if(prefs.getBoolean("IS_FIRST_USE", true)){
					new FirstRunSetup(activity).run();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("IS_FIRST_USE", false);
					editor.apply();
				}

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("CORRECT_IS_FIRST_USE", false);
				editor.apply();
			}
			else{
				// Each list falls back to its asset independently, so a damaged special file does
				// not replace a good gold file.
				loadLocalDb();
				if(goldPlayers == null || goldPlayers.isEmpty()){
					loadGoldFromAssets();
					saveGoldToFile();
				}
				// Some kind of error recovery, using assets database if something is wrong only with "special_db"
				if(specialPlayers == null || specialPlayers.isEmpty()){
					loadSpecialFromAssets();
					saveSpecialToFile();

					// The asset copy holds none of the downloaded updates, so the stored updates
					// version goes back to 0. If the listener has already compared the versions,
					// it is registered again so that every update from index 0 is fetched and
					// merged; else its first comparison reads the 0.
					synchronized (PlayerDatabaseLoader.this) {
						SharedPreferences.Editor editor1 = prefs.edit();
						editor1.putInt("CORRECT_UPDATES_VERSION", 0);
						editor1.apply();
						if(updatesVersionChecked)
							database.child("CORRECT_UPDATES_VERSION").addValueEventListener(new FirebaseKeyListener("CORRECT_UPDATES_VERSION"));
					}
				}
			}

			// The lock keeps the update callback out until the lists and totals are whole.
			synchronized (PlayerDatabaseLoader.this) {
				isDbReady = true;
				Log.i("blah", "isDbReady");

				// Updates finished before the local load, so they are merged here; the callback
				// saw isDbReady false and left the merge to this block.
				if(isUpdatesReady){
					Log.i("blah", "Adding players from update...");
					for(HashMap<String, Object> p : pendingUpdatePlayers) {
						specialPlayers.add(p);
					}
					Collections.sort(specialPlayers, new PlayerRatingComparator());

					// Writing memory database to file
					saveSpecialToFile();
				}

				// Must call after local database is loaded/updated (because ranges depend on it)
				computeRatingRanges();

				// Fallback order for owned ids: main file, then backup, then a new empty set, so
				// myPlayerIds is never null past this point.
				loadMyIdsFromFile();
				if(myPlayerIds == null || myPlayerIds.isEmpty()) {
					loadMyIdsBackup();
				}
				if(myPlayerIds == null || myPlayerIds.isEmpty()){
					myPlayerIds = new HashSet<String>();
				}

				// Owned players are found by scanning both full lists against the id set; an id
				// present in both lists is added twice.
				myPlayers = new ArrayList<HashMap<String, Object>>();

				for(HashMap<String, Object> p : goldPlayers){
					if(myPlayerIds.contains(p.get("id").toString())){
						myPlayers.add(p);
					}
				}
				for(HashMap<String, Object> p : specialPlayers){
					if(myPlayerIds.contains(p.get("id").toString())){
						myPlayers.add(p);
					}
				}

				Collections.sort(myPlayers, new PlayerRatingComparator());

				buildNationsAndLeagues();
			}

			// Runs outside the lock, since it only fills packValues and touches none of the merge
			// state.
			initPackValues();

			return "Done";
		}
		protected void onProgressUpdate(Integer... progress) {}
		/**
		 * Runs on the main thread after doInBackground returns, so the size logs read the lists
		 * the task built.
		 */
		@Override protected void onPostExecute(String result) {
			Log.i("blah", "Loading DB... Done");

			// Various initializations that depend on successful load or exception only, can be put here
			AppSettings.isPremium = true;

			Log.i("blah", "TOTAL PLAYERS: " + goldPlayers.size() + "      " + specialPlayers.size());
			Log.i("blah", "MY PLAYERS: " + myPlayers.size() + "      " + myPlayerIds.size());

			progressDialog.dismiss();
		}
	}

	/**
	 * Every key other than back returns false and is handled normally.
	 */
	private class BackKeyBlocker implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Consume the back key so the dialog stays open
				return true;
			}
			return false; // pass on to be processed as normal
		}
	}

	// ON-THE-FLY SYNCRONIZATION
	class FirebaseKeyListener implements ValueEventListener {
		String key;

		/**
		 * key picks the branch of onDataChange, so one class serves every node this loader
		 * watches.
		 */
		public FirebaseKeyListener(String key){
			this.key = key;
		}

		@Override
		public void onDataChange(DataSnapshot snapshot) {
			// Firebase calls back on the main thread, once with the current value and again each
			// time that node changes.
			switch(key){
				case ("PACK_LOGIC_VERSION"):
					// A stored version of 0 that matches a remote 0 keeps the built-in packLogic.
					// A match on any other version reads the pack_logic file, and a mismatch
					// fetches the list from PACK_LOGIC.
					remoteLogicVersion = snapshot.getValue(new CoinsLongListener(this)).intValue();
					localLogicVersion = prefs.getInt("PACK_LOGIC_VERSION", 0);
					if(remoteLogicVersion != localLogicVersion){
						Log.i("blah", "Pack logic version DIDN'T match");
						database.child("PACK_LOGIC").addValueEventListener(new FirebaseKeyListener("PACK_LOGIC"));
					}
					else{
						Log.i("blah", "Pack logic version MATCHED");
						if(remoteLogicVersion != 0)
							loadPackLogic();
					}
					break;
				// The version is stored before the list is saved, so a later matching check reads
				// pack_logic from the file.
				case ("PACK_LOGIC"):
					packLogic = snapshot.getValue(new IntegerListListener(this));
					SharedPreferences.Editor editor1 = prefs.edit();
					editor1.putInt("PACK_LOGIC_VERSION", remoteLogicVersion);
					editor1.apply();
					savePackLogic();
					break;

				// Mode 0 turns face images off. Mode 1 turns them on and records
				// HAS_SEEN_FACES_BEFORE. Mode 2 turns them on only if that was recorded. Mode 3
				// also turns them on, and records it, once NUM_OF_PACKS_OPENED reaches 5.
				case ("FACE_MODE"):
					int faceMode = snapshot.getValue(new RatingLongListener(this)).intValue();
					Log.i("blah", "FACE_MODE = " + faceMode);
					switch(faceMode){
						case(0):
							AppSettings.faceImagesEnabled = false;
							AppSettings.faceMode = 0;
							break;
						case(1): {
							AppSettings.faceImagesEnabled = true;
							SharedPreferences.Editor s = prefs.edit();
							s.putInt("HAS_SEEN_FACES_BEFORE", 1);
							s.apply();
							AppSettings.faceMode = 1;
							break;
						}
						case(2):
							if(prefs.getInt("HAS_SEEN_FACES_BEFORE", 0) == 1)
								AppSettings.faceImagesEnabled = true;
							else
								AppSettings.faceImagesEnabled = false;
							AppSettings.faceMode = 2;
							break;
						case(3):
							if(prefs.getInt("HAS_SEEN_FACES_BEFORE", 0) == 1)
								AppSettings.faceImagesEnabled = true;
							else if(prefs.getInt("NUM_OF_PACKS_OPENED", 0) >= 5){
								SharedPreferences.Editor s = prefs.edit();
								s.putInt("HAS_SEEN_FACES_BEFORE", 1);
								s.apply();
								AppSettings.faceImagesEnabled = true;
							}
							else
								AppSettings.faceImagesEnabled = false;
							AppSettings.faceMode = 3;
							break;
					}
					break;
				case ("CLUB_MODE"):
					int clubMode = snapshot.getValue(new ChemistryLongListener(this)).intValue();
					Log.i("blah", "CLUB_MODE = " + clubMode);
					switch(clubMode){
						case(0):
							AppSettings.clubImagesEnabled = false;
							AppSettings.clubMode = 0;
							break;
						case(1): {
							AppSettings.clubImagesEnabled = true;
							SharedPreferences.Editor s = prefs.edit();
							s.putInt("HAS_SEEN_CLUBS_BEFORE", 1);
							s.apply();
							AppSettings.clubMode = 1;
							break;
						}
						case(2):
							// Unlike FACE_MODE, a missing HAS_SEEN_CLUBS_BEFORE reads as 1 here,
							// so modes 2 and 3 enable club images unless the stored value differs
							// from 1.
							if(prefs.getInt("HAS_SEEN_CLUBS_BEFORE", 1) == 1)
								AppSettings.clubImagesEnabled = true;
							else
								AppSettings.clubImagesEnabled = false;
							AppSettings.clubMode = 2;
							break;
						case(3):
							if(prefs.getInt("HAS_SEEN_CLUBS_BEFORE", 1) == 1)
								AppSettings.clubImagesEnabled = true;
							else if(prefs.getInt("NUM_OF_PACKS_OPENED", 0) >= 5){
								SharedPreferences.Editor s = prefs.edit();
								s.putInt("HAS_SEEN_CLUBS_BEFORE", 1);
								s.apply();
								AppSettings.clubImagesEnabled = true;
							}
							else
								AppSettings.clubImagesEnabled = false;
							AppSettings.clubMode = 3;
							break;
					}
					break;

				case ("SYNC_3"):
					applySyncModeValue(snapshot);
					break;

				// Setting updatesVersionChecked under the lock lets the special-list recovery in
				// LoadDbTask know that this comparison has already read the stored version.
				case ("CORRECT_UPDATES_VERSION"):
					synchronized (PlayerDatabaseLoader.this) {
						updatesVersionChecked = true;
						remoteUpdatesVersion = snapshot.getValue(new PackCountLongListener(this)).intValue();
						localUpdatesVersion = prefs.getInt("CORRECT_UPDATES_VERSION", 0);
						if(remoteUpdatesVersion != localUpdatesVersion){
							Log.i("blah", "Updates version DIDN'T match");
							// Asks for every missing batch by index. With local 2 and remote 5,
							// nodes 2, 3 and 4 are requested, so three callbacks are expected. If
							// remote is at or below local, no batch is requested and
							// isUpdatesReady stays false.
							for(int i = localUpdatesVersion; i < remoteUpdatesVersion; i++){
								database.child("CORRECT_UPDATES").child(String.valueOf(i)).addValueEventListener(new FirebaseKeyListener("CORRECT_UPDATES"));
							}
						}
						else{
							Log.i("blah", "Updates version MATCHED");
						}
					}
					break;
				case ("CORRECT_UPDATES"):
					synchronized (PlayerDatabaseLoader.this) {
						ArrayList<HashMap<String, Object>> players;
						Log.d("blah", "Loading update...");
						// Each batch is a map of player lists; all of its players are buffered,
						// and the map's keys are not used.
						for (Map.Entry<String, ArrayList<HashMap<String, Object>>> entry : snapshot.getValue(new PackMapListener(this)).entrySet()) {
							players = entry.getValue();

							for(HashMap<String, Object> p : players){
								pendingUpdatePlayers.add(p);
							}
						}
						updatesLoaded ++;
						// With local 2 and remote 5, the third callback makes updatesLoaded 3,
						// which equals 5 - 2 and completes the batch.
						if(updatesLoaded == remoteUpdatesVersion - localUpdatesVersion){
							isUpdatesReady = true;
							Log.i("blah", "isUpdatesReady");
							SharedPreferences.Editor editor3 = prefs.edit();
							// The version is stored as soon as all batches arrive, even if the
							// merge has to wait for LoadDbTask.
							editor3.putInt("CORRECT_UPDATES_VERSION", remoteUpdatesVersion);
							editor3.apply();

							// If the local load is still running, nothing is merged here;
							// LoadDbTask's locked block sees isUpdatesReady and merges instead.
							if(isDbReady){
								Log.i("blah", "Adding players from update...");
								for(HashMap<String, Object> p : pendingUpdatePlayers){
									specialPlayers.add(p);
								}
								Collections.sort(specialPlayers, new PlayerRatingComparator());
								saveSpecialToFile();

								// Ranges and tallies are rebuilt because the merge moved index
								// positions and added players; myPlayers is not rebuilt on this
								// path.
								computeRatingRanges();

								buildNationsAndLeagues();
							}
						}
					}
					break;
			}
		}

		/**
		 * Only logs; no flag changes, so a failed read leaves isUpdatesReady unset.
		 */
		@Override
		public void onCancelled(DatabaseError error) {
			Log.w("blah", "Failed to read value: " + key, error.toException());
		}
	}

	/**
	 * Mode 0 turns off both image kinds and their modes. Mode 1 subscribes to FACE_MODE and
	 * CLUB_MODE, which then set the flags. Other values change nothing.
	 */
	private void applySyncModeValue(DataSnapshot snapshot){
		int syncMode = snapshot.getValue(new CounterLongListener(this)).intValue();
		Log.i("blah", "SYNC_MODE = " + syncMode);
		switch(syncMode){
			case(0):
				AppSettings.faceImagesEnabled = false;
				AppSettings.clubImagesEnabled = false;
				AppSettings.faceMode = 0;
				AppSettings.clubMode = 0;
				AppSettings.syncMode = 0;
				break;
			case(1):
				// Listen for changes and determine face and chemistry settings
				AppSettings.syncMode = 1;
				database.child("FACE_MODE").addValueEventListener(new FirebaseKeyListener("FACE_MODE"));
				database.child("CLUB_MODE").addValueEventListener(new FirebaseKeyListener("CLUB_MODE"));
				break;
		}
	}
	/**
	 * Serializes the current packLogic to pack_logic, overwriting it; errors are only logged.
	 */
	private void savePackLogic(){
		Log.i("blah", "Saving pack logic...");
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "pack_logic");
		try (FileOutputStream fileOut = new FileOutputStream(cacheFile); ObjectOutputStream out = new ObjectOutputStream(fileOut)) {

			out.writeObject(packLogic);
			out.flush();

			System.gc();
		} catch (Exception e) {
			Log.w("blah", "Error during saving pack logic to local storage." + e.getMessage());
		}
	}

	/**
	 * On any failure, packLogic keeps its current value, which is the built-in default unless a
	 * remote list already arrived.
	 */
	private void loadPackLogic() {
		Log.i("blah", "Saving pack logic...");
		File cacheFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "pack_logic");
		try (FileInputStream fileIn = new FileInputStream(cacheFile); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			packLogic = (List<Integer>) in.readObject();
			System.gc();

		} catch (Exception e) {
			Log.w("blah", "Error during loading pack logic from local storage." + e.getMessage());
		}
	}
}
