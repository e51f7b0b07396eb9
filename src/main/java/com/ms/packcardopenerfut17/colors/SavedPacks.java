package com.ms.packcardopenerfut17.colors;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.fragments.PackFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the saved packs as one serialized list in a file under the app's private "data" directory,
 * newest pack first.
 */
public class SavedPacks {

    MainActivity activity;
    File savedPacksFile;

    public ArrayList<HashMap<String, Object>> savedPacks = new ArrayList<>();

    public SavedPacks(MainActivity activity) {
        this.activity = activity;
    }
    
    /*for storing saved packs
    * */
    public void savePack(String packName) {

        //load file if present; a file that can't be read is not written over
        boolean saved = initStorage();

        if (saved) {
            //create a saved_pack object
            HashMap<String, Object> packObj = createPackEntry(packName);

            //add pack to start of an array of SavedPack objects we are modifying
            savedPacks.add(0, packObj);

            //store(modified) array of saved_packs
            saved = storePacks();
        }

        // The message TextView is centred only when the toast view contains one.
        Toast toast = Toast.makeText(activity, saved ? "   Pack saved   " : "   Pack not saved   ", Toast.LENGTH_SHORT);
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        if( v != null) v.setGravity(Gravity.CENTER);
        toast.show();
    }

    /**
     * Reloads the file into savedPacks when it exists. Otherwise the in-memory list is kept, so a
     * first save writes a list of one. Returns false when the file exists but can't be read.
     */
    public boolean initStorage() {
        File internalStorageFolder = activity.getDir("data", Context.MODE_PRIVATE);
        savedPacksFile = new File(internalStorageFolder, "saved_packs");
        
        if(savedPacksFile.exists()) {
            return loadPacks();
        }
        return true;
    }

    /**
     * Also raises the stored PACKS_SCORE when this run's packScore beats it. Needs a PackFragment
     * in fragment_container or the cast throws, and its players list is stored as given.
     */
    public HashMap<String, Object> createPackEntry(String packName) {

        HashMap<String, Object> packObj = new HashMap<>();
        packObj.put("id", nextPackId());
        packObj.put("pack_name", packName);
        packObj.put("pack_points", String.valueOf(PackFragment.packScore));

        PackFragment f = (PackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ArrayList<HashMap<String, Object>> players = f.players;

        packObj.put("players", players);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int packsScore = preferences.getInt("PACKS_SCORE", 0);
        int currentRunScore = PackFragment.packScore;
        if ( currentRunScore > packsScore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("PACKS_SCORE", currentRunScore);
            editor.apply();
        }

        return packObj;
    }

    /**
     * Returns the stored counter and saves that value plus one, so ids start at 0.
     */
    public int nextPackId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int id = preferences.getInt("saved_packs_id", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("saved_packs_id", id+1);
        editor.apply();
        return id;
    }

    /**
     * On any failure the error is logged, the previous list is kept and false is returned.
     */
    public boolean loadPacks() {
        try (FileInputStream file = new FileInputStream(savedPacksFile); ObjectInputStream is = new ObjectInputStream(file)) {
            savedPacks = (ArrayList<HashMap<String, Object>>) is.readObject();
            Runtime.getRuntime().gc();
            return true;
        } catch (Exception e) {
            Log.i("blah", "Error during loading from local storage." + e.getMessage());
            return false;
        }
    }

    /**
     * Rewrites the whole list over the file each time. Returns false when that fails.
     */
    public boolean storePacks(){
        try (FileOutputStream file = new FileOutputStream(savedPacksFile); ObjectOutputStream os = new ObjectOutputStream(file)) {

            os.writeObject(savedPacks);
            os.flush();
            Runtime.getRuntime().gc();
            return true;
        }
        catch(Exception e) {
            Log.i("blah", "Error during saving to local storage." + e.getMessage());
            return false;
        }
    }
}
