/*
 * Keeps the user's saved squads as a list of maps and stores the whole list with Java object
 * serialization in a private file. Saving a squad first loads any existing file into the list,
 * then prepends a map built from the current rating, chemistry, formation and slot cards, then
 * rewrites the file and shows a toast with the result. Building that map also consumes the next
 * squad id and may raise the best combined score, both kept in default shared preferences. The
 * file is set by initSaveFile, which must run before loadSquads or writeSquads.
 */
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
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;
import com.ms.packcardopenerfut17.customViews.CardSmall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquadStorage {
    /**
     * Newest squad first, because saveSquad inserts at index 0. loadSquads replaces the whole list
     * object with the one read from the file.
     */
    public ArrayList<HashMap<String,Object>> squads= new ArrayList<>();
    MainActivity activity;
    /**
     * Null until initSaveFile runs; loadSquads and writeSquads both use it as the file to read or
     * write.
     */
    File saveFile;

    public SquadStorage(MainActivity mainActivity){
        activity=mainActivity;
    }

    public void saveSquad(String squadName){

        // Must run before the add below, because loadSquads replaces the list. Anything added
        // earlier would be lost and missing from the written file. A file that can't be read is
        // not written over.
        boolean saved = initSaveFile();

        if (saved) {
            // Prepends the new squad: a loaded list [B, A] becomes [C, B, A], and the whole list
            // is then written back.
            squads.add(0,buildSquadMap(squadName));

            // The toast says saved only if both the load and the write succeeded.
            saved = writeSquads();
        }

        //set squad saved toast
        Toast squadSavedToast = Toast.makeText(activity,
                saved ? "   Squad saved   " : "   Squad not saved   ", Toast.LENGTH_SHORT);
        TextView squadSavedText = (TextView) squadSavedToast.getView().findViewById(android.R.id.message);
        // Centres the toast text when the default message TextView exists.
        if( squadSavedText != null) squadSavedText.setGravity(Gravity.CENTER);
        squadSavedToast.show();


    }

    public boolean initSaveFile(){
        // The file sits in the app's private directory, so it is not on shared storage.
        saveFile = new File(activity.getDir("data", Context.MODE_PRIVATE), "saved_squads");

        if(saveFile.exists()){
            return loadSquads();
        }
        // With no file yet, there is nothing to load and the current list is kept; the first save
        // then creates the file.
        return true;
    }

    public HashMap<String,Object> buildSquadMap(String squadName){
        HashMap<String,Object> squadMap=new HashMap<>();
        // Each call consumes a fresh id from shared preferences.
        squadMap.put("id",nextSquadId());
        squadMap.put("squad_name",squadName);
        squadMap.put("squad_team_rating", MainActivity.ratingValue.getText());
        squadMap.put("squad_chemistry", MainActivity.chemistryValue.getText());
        squadMap.put("squad_formation",((SquadBuilderFragment)activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).formationButton.getFormation());
        // Both lookups cast the fragment in the container, so this works only while the squad
        // builder is displayed.
        squadMap.put("players",toPlayerMaps(((SquadBuilderFragment)activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).slotCards));

        //store current best squad team rating in shared prefs
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to 0 when no best score has been stored yet.
        int bestSquadTeamScore=sp.getInt("SQUADS_SCORE",0);
        int teamRating=Integer.valueOf((MainActivity.ratingValue).getText().toString());
        int chemistryRating=Integer.valueOf((MainActivity.chemistryValue).getText().toString());
        // Written only when the new total is strictly higher: with a stored 180, a squad rated 84
        // with chemistry 100 stores 184, while a total of 180 leaves it unchanged.
        if(teamRating+chemistryRating > bestSquadTeamScore){
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("SQUADS_SCORE",teamRating+chemistryRating);
            edit.apply();
        }
        return squadMap;
    }

    public int nextSquadId(){
        //let id be used by the next squad to be saved
        final SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(activity);
        // Returns the stored counter and saves counter+1: the first call returns 0 and stores 1,
        // the next returns 1.
        int savedSquadsId = sp.getInt("saved_squads_id",0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("saved_squads_id",savedSquadsId+1);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value for the next read.
        edit.apply();
        return savedSquadsId;
    }

    private List<HashMap<String,Object>> toPlayerMaps(List<CardSmall> cards){
        List<HashMap<String,Object>> playerMaps = new ArrayList<>();
        for(CardSmall c : cards){
            // A club id of -1 marks an empty slot. A null is added there so each list position
            // still matches its slot.
            if(c.getClubId()==-1) playerMaps.add(null);
            else
                playerMaps.add(c.getPlayer());
        }
        return playerMaps;
    }

    public boolean loadSquads(){

        // try-with-resources closes both streams whether or not the read succeeds.
        try (FileInputStream file = new FileInputStream(saveFile); ObjectInputStream input = new ObjectInputStream(file)) {
            // Replaces the in-memory list. On any failure the old list stays, the error is logged
            // and false is returned.
            squads = (ArrayList<HashMap<String,Object>>) input.readObject();

            // Only a hint to the runtime after a possibly large read.
            Runtime.getRuntime().gc();
            return true;
        } catch (Exception e) {
            Log.i("blah", "Error during loading from local storage." + e.getMessage());
            return false;
        }
    }

    public boolean writeSquads(){
        // Opening the file output stream truncates it, so each save writes the full list again.
        try (FileOutputStream file = new FileOutputStream(saveFile); ObjectOutputStream output = new ObjectOutputStream(file)) {
            output.writeObject(squads);
            output.flush();
            Runtime.getRuntime().gc();
            return true;
        } catch (Exception e) {
            // The error is logged and false is returned, which makes saveSquad show the not saved
            // toast.
            Log.i("blah", "Error during saving to local storage." + e.getMessage());
            return false;
        }
    }
}
