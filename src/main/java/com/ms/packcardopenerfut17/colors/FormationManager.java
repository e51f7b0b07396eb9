/*
 * Computes each starter's chemistry and the team total, and writes them onto the slot cards and
 * onto MainActivity's chemistry text and bar. refresh reads SquadBuilderFragment.slotCards and the
 * shared positionLabels map, and line() turns a position into its index in LINES.
 */
package com.ms.packcardopenerfut17.colors;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import java.util.List;

/**
 * The squad's chemistry. A starter's position chemistry is 3 in its own position, 1 in its line,
 * else 0; its links are the share of the other filled starters with its club, league or nation.
 * Its chemistry, round(positionChem / 3 * (3 + 7 * links)), shows on its card; the starters' sum,
 * at most 100, is the team's.
 */
public class FormationManager {

    /**
     * Each line is padded with spaces so that line() matches whole codes only: " LW " is not found
     * inside "LWB".
     */
    static final String[] LINES = {" GK ", " CB LB RB LWB RWB ", " CDM CM CAM LM RM ", " ST CF LF RF LW RW "};

    SquadBuilderFragment squad;

    public FormationManager(SquadBuilderFragment squad) {
        this.squad = squad;
    }

    public void refresh() {
        List<CardSmall> cards = squad.slotCards;
        int teamChemistry = 0;
        for (int i = 0; i < cards.size(); i++) {
            CardSmall card = cards.get(i);
            card.setChemistry("");
            // Bench slots (index 11 on) and empty slots (club id -1) get position chemistry -1 and
            // a blank chemistry.
            if (i >= 11 || card.getClubId() == -1) {
                card.setPositionChem(-1);
                continue;
            }
            String label = SquadBuilderFragment.positionMapper.positionLabels.get(card);
            if (card.getPosition().equals(label)) {
                card.setPositionChem(3);
            } else if (line(card.getPosition()) == line(label)) {
                card.setPositionChem(1);
            } else {
                card.setPositionChem(0);
            }

            int links = 0, others = 0;
            for (int j = 0; j < 11; j++) {
                CardSmall other = cards.get(j);
                if (j == i || other.getClubId() == -1) continue;
                others++;
                // Each other starter adds at most one link, however many of club, league and
                // nation match.
                if (other.getClubId() == card.getClubId() || other.getLeagueId() == card.getLeagueId() || other.getNationId() == card.getNationId())
                    links++;
            }
            card.setLinksChem(others == 0 ? 0 : (double) links / others);

            // Example: own position (3) with half the others linked gives round(1 * 6.5) = 7, and
            // same line (1) with every other linked gives round(10 / 3) = 3. Ten is the most, so
            // eleven starters can reach 110, hence the cap below.
            int chemistry = (int) Math.round(card.getPositionChem() / 3.0 * (3 + 7 * card.getLinksChem()));
            card.setChemistry(String.valueOf(chemistry));
            teamChemistry += chemistry;
        }
        teamChemistry = Math.min(teamChemistry, 100);
        MainActivity.chemistryValue.setText(String.valueOf(teamChemistry));
        MainActivity.chemistryProgressBar.setProgress(teamChemistry);
    }

    static int line(String position) {
        for (int i = 0; i < LINES.length; i++) {
            if (LINES[i].contains(" " + position + " ")) {
                return i;
            }
        }
        return -1;
    }
}
