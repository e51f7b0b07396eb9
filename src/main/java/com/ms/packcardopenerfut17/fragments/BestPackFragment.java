/*
 * Shows the nine cards of the saved best pack and its stored score, reading a serialized list of
 * player maps from the app's private data directory. The view is inflated and bound once and kept
 * in rootView, but loadBestPack runs on every onCreateView so the screen reflects the latest saved
 * file. Once loaded, each card opens the shared enlarged card dialog on tap. Any failure while
 * reading hides the badge and shows a short toast instead.
 */
package com.ms.packcardopenerfut17.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.customViews.CardBig;
import com.ms.packcardopenerfut17.customViews.CardSmall;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BestPackFragment extends Fragment{

    View rootView;

    ImageView badge;
    CardSmall card1;
    CardSmall card2;
    CardSmall card3;
    CardSmall card4;
    CardSmall card5;
    CardSmall card6;
    CardSmall card7;
    CardSmall card8;
    CardSmall card9;

    /**
     * Slots card_1 to card_9 in order; index i receives saved player i.
     */
    List<CardSmall> cards;

    /**
     * The list last read from the file; each entry is a map handed to setCardFromPlayer.
     */
    ArrayList<HashMap<String,Object>> savedPlayers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_best_pack, container, false);
            bindViews();
        }
        ((MainActivity)getActivity()).showBarForFragment("BEST_PACK_FRAGMENT");
        // Reloads on every view creation, even when the cached tree is reused.
        loadBestPack();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    // Shows the clicked card enlarged in the card dialog.
    private class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A single big card inside MainActivity's shared dialog view is refilled for each tap.
            CardBig cardBig = ((CardBig) MainActivity.cardDialogView.findViewById(R.id.card));
            cardBig.setCardFromPlayer(((CardSmall)v).getPlayer());
            AppSettings.cardDialog.show();
            // Size is set after show; the dialog spans the full width and 98% of the height, for
            // example a screen height of 1920 gives 1881.6, rounded to 1882.
            AppSettings.cardDialog.getWindow().setLayout(AppSettings.screenWidth, (int) Math.round(AppSettings.screenHeight * 0.98));
        }

    }

    private void bindViews() {
        badge = (ImageView) rootView.findViewById(R.id.best_pack_badge);

        card1 = (CardSmall) rootView.findViewById(R.id.card_1);
        card2 = (CardSmall) rootView.findViewById(R.id.card_2);
        card3 = (CardSmall) rootView.findViewById(R.id.card_3);
        card4 = (CardSmall) rootView.findViewById(R.id.card_4);
        card5 = (CardSmall) rootView.findViewById(R.id.card_5);
        card6 = (CardSmall) rootView.findViewById(R.id.card_6);
        card7 = (CardSmall) rootView.findViewById(R.id.card_7);
        card8 = (CardSmall) rootView.findViewById(R.id.card_8);
        card9 = (CardSmall) rootView.findViewById(R.id.card_9);

        // The order of this list decides which saved player fills which slot.
        cards = Arrays.asList(card1, card2, card3, card4, card5, card6, card7, card8, card9);
    }

    // Loads the saved best pack; if none was saved yet, hides the badge and tells the user.
    private void loadBestPack() {

        // getDir creates the private data directory if it does not exist yet.
        File file = new File(getActivity().getDir("data", Context.MODE_PRIVATE), "best_pack_players");

        // Both streams are closed automatically, whether reading succeeds or throws.
        try (FileInputStream in = new FileInputStream(file); ObjectInputStream input = new ObjectInputStream(in)) {

            savedPlayers = (ArrayList<HashMap<String, Object>>) input.readObject();

            // Reads exactly the first nine entries; a shorter list throws and falls into the catch
            // below like a missing file.
            for (int i = 0; i < 9; i++) {
                cards.get(i).setCardFromPlayer(savedPlayers.get(i));
            }

            // Reached only after all nine cards are filled; setOnClickListener replaces any
            // listener set by an earlier load.
            for (CardSmall card : cards){
                card.setOnClickListener(new CardClickListener());
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Falls back to 0 when no score has been stored.
            int bestScore = sp.getInt("BEST_PACK_SCORE", 0);
            MainActivity.bestPackScoreText.setText(String.valueOf(bestScore) + " POINTS");

            badge.setVisibility(View.VISIBLE);

            Runtime.getRuntime().gc();

        } catch (Exception e) {

            // Catches every failure: no file yet, unreadable contents, a wrong type or too few
            // entries.
            badge.setVisibility(View.INVISIBLE);

            Toast toast = Toast.makeText(getActivity(), "   You haven't opened any packs yet   ", Toast.LENGTH_SHORT);
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            // Centers the message text only when the toast's standard message view is found.
            if (v != null) v.setGravity(Gravity.CENTER);
            toast.show();
        }

    }

}
