package com.ms.packcardopenerfut17.colors;

import com.ms.packcardopenerfut17.PlayerDatabaseLoader;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The owned players that are not in the squad, best first: the ones the player picker offers.
 */
public class PlayerPoolManager {

    SquadBuilderFragment squad;
    public ArrayList<HashMap<String, Object>> pool;

    public PlayerPoolManager(SquadBuilderFragment squad) {
        this.squad = squad;
    }

    public void refresh() {
        pool = new ArrayList<>(PlayerDatabaseLoader.myPlayers);
        for (CardSmall card : squad.slotCards) {
            if (card.getClubId() != -1) pool.remove(card.getPlayer());
        }
    }
}
