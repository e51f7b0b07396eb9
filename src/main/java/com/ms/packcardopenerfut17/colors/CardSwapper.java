/*
 * Lets the user pick a squad-builder card with one tap and exchange it with another card on the
 * next tap. Each card's touch listener reacts only to the finger being lifted, and the fragment's
 * swapMode flag decides what that lift means. With the flag off, the card is highlighted with a
 * fade, the swap and delete buttons appear, and the card is stored as the selection. With the flag
 * on, the selection is cleared, and a tap on a different card also swaps every displayed value and
 * the player map between the two cards. After a swap, the fragment's formation, player pool, team
 * rating and chemistry colours are recomputed.
 */
package com.ms.packcardopenerfut17.colors;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;
import com.ms.packcardopenerfut17.customViews.CardSmall;

import java.util.HashMap;

public class CardSwapper{
    MainActivity activity;
    SquadBuilderFragment fragment;
    //Animation for card selection/overlapping cards
    public CardSmall selectedCard;
    Animation fadeOutAnimation;
    Animation fadeInAnimation;
    Toast swapToast;
    /**
     * Set by nothing in this class; the one-time hint is controlled by AppSettings.swapHintShown
     * instead.
     */
    public boolean swapHintShown=false;

    public CardSwapper(MainActivity mainActivity,
                       SquadBuilderFragment squadBuilderFragment){
        activity=mainActivity;
        fragment=squadBuilderFragment;
    }

    public class CardTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:

                    // swapMode is the fragment's flag, set by highlightCard and cleared by
                    // clearSelection, so consecutive taps alternate between selecting and acting
                    // on the selection.
                    if (!fragment.swapMode) {
                        highlightCard((CardSmall) v);

                        //swap hint toast
                        if (!AppSettings.swapHintShown){
                            swapToast = Toast.makeText(activity,
                                    "   Click on another player to swap   ",
                                    Toast.LENGTH_SHORT);
                            TextView swapToastText =(TextView)swapToast.getView().findViewById(android.R.id.message);
                            // Centres the message only when the toast view contains the platform
                            // message TextView; otherwise the default alignment is kept.
                            if( swapToastText != null) swapToastText.setGravity(Gravity.CENTER);
                            swapToast.show();
                            // The flag is a static setting, so the hint appears once for as long
                            // as that value stays true, not once per card.
                            AppSettings.swapHintShown = true;
                        }

                    } else {
                        //swapping(highlighted card)->non selected
                        if(selectedCard == v){
                            // A second tap on the selected card only cancels the selection;
                            // nothing is swapped.
                            clearSelection();
                        }

                        //swapping(highlighted card)->selected
                        else{
                            clearSelection();
                            // clearSelection runs first but leaves selectedCard set, so the first
                            // card is still passed here as one side of the exchange.
                            swapCards(selectedCard,(CardSmall)v);
                        }
                    }
                    // Only asks the runtime for a collection; the JVM may ignore it.
                    Runtime.getRuntime().gc();
                    // Consumes the finger-up event; any other action falls through to return
                    // false.
                    return true;
            }
            return false;
        }
    }

    /**
     * Exchanges the content of two cards in place rather than moving the views. For example, if
     * card A shows "85" and card B shows "90", A shows "90" and B shows "85" afterwards, and the
     * same holds for every field copied below.
     */
    public void swapCards(CardSmall selectedCard, CardSmall cardToSwap) {

        if(swapToast!=null)
        swapToast.cancel();

        // Every value of the first card is saved into locals before anything is overwritten;
        // without them the first card's data would be lost once it takes the second card's values.
        String rating = selectedCard.getRating();
        String position = selectedCard.getPosition();
        String name = selectedCard.getName();
        Bitmap clubBitmap = selectedCard.getClubBitmap();
        Bitmap nationBitmap = selectedCard.getNationBitmap();
        Bitmap faceBitmap = selectedCard.getFaceBitmap();
        int cardColor = selectedCard.getCardColor();
        int topTextColor = selectedCard.getCardTopTextColor();
        int bottomTextColor = selectedCard.getCardBottomTextColor();
        int clubId = selectedCard.getClubId();
        int leagueId = selectedCard.getLeagueId();
        int nationId = selectedCard.getNationId();
        HashMap<String, Object> playerCard = selectedCard.getPlayer();


        selectedCard.setRating(cardToSwap.getRating());
        selectedCard.setPosition(cardToSwap.getPosition());
        selectedCard.setName(cardToSwap.getName());
        selectedCard.setCardColor(cardToSwap.getCardColor());
        selectedCard.setCardTopTextColor(cardToSwap.getCardTopTextColor());
        selectedCard.setCardBottomTextColor(cardToSwap.getCardBottomTextColor());
        // When face images are off, the face is tinted with the card's top text colour, so it is
        // re-tinted to match the colours the card has just received.
        if(!AppSettings.faceImagesEnabled)
            selectedCard.setFaceColor(cardToSwap.getCardTopTextColor());
        selectedCard.setClubBitmap(cardToSwap.getClubBitmap());
        selectedCard.setNationBitmap(cardToSwap.getNationBitmap());
        selectedCard.setFaceBitmap(cardToSwap.getFaceBitmap());

        selectedCard.setClubId(cardToSwap.getClubId());
        selectedCard.setLeagueId(cardToSwap.getLeagueId());
        selectedCard.setNationId(cardToSwap.getNationId());
        selectedCard.setPlayer(cardToSwap.getPlayer());

        cardToSwap.setRating(rating);
        cardToSwap.setPosition(position);
        cardToSwap.setName(name);
        cardToSwap.setClubBitmap(clubBitmap);
        cardToSwap.setNationBitmap(nationBitmap);
        cardToSwap.setFaceBitmap(faceBitmap);
        cardToSwap.setCardColor(cardColor);
        cardToSwap.setCardTopTextColor(topTextColor);
        cardToSwap.setCardBottomTextColor(bottomTextColor);
        if(!AppSettings.faceImagesEnabled)
            cardToSwap.setFaceColor(topTextColor);
        cardToSwap.setClubId(clubId);
        cardToSwap.setLeagueId(leagueId);
        cardToSwap.setNationId(nationId);
        cardToSwap.setPlayer(playerCard);

        //refresh squad state after the swap
        fragment.formationManager.refresh();
        // These run only after both cards hold their new data, so the rating and the pool are
        // computed from the swapped line-up.
        fragment.playerPoolManager.refresh();
        fragment.squadStatsManager.calculateTeamRating();

        //both swapped cards are refreshed
        fragment.cardPositionHandler.updateChemistryColor(selectedCard);
        fragment.cardPositionHandler.updateChemistryColor(cardToSwap);


    }

    private void highlightCard(final CardSmall smallCard){
        //show swap button
        if(fragment!=null){
            fragment.swapButton.setVisibility(View.VISIBLE);
            fragment.deleteButton.setVisibility(View.VISIBLE);
        }
        //start fade out-fade in animations
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.30f);
        // Fades the card from full opacity to 30% over 500 ms. The fade-in animation runs the
        // reverse range over the same time.
        fadeOutAnimation.setDuration(500);

        fadeInAnimation = new AlphaAnimation(0.30f, 1.0f);
        fadeInAnimation.setDuration(500);

        // Each listener gets this swapper and the card. Only the fade-out is started here; the
        // fade-in is built and handed to its listener without being started.
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this, smallCard));

        fadeInAnimation.setAnimationListener(new FadeInListener(this, smallCard));

        smallCard.startAnimation(fadeOutAnimation);

        //start swap mode
        fragment.swapMode =true;
        // Once swapMode is on and this reference is set, the next finger-up on a card takes the
        // swap branch of the listener.
        selectedCard = smallCard;
    }

    //switch off swap mode
    public void clearSelection(){
        //hide swap button
        if(fragment!=null){
            // The fragment's buttons are hidden first; the null check covers only this block,
            // because the line after it uses the fragment unconditionally.
            fragment.swapButton.setVisibility(View.INVISIBLE);
            fragment.deleteButton.setVisibility(View.INVISIBLE);
        }
        //stop selection mode
        fragment.swapMode =false;

        //switch off animation
        if(selectedCard!=null) {
            // Cancelling and clearing the running animation returns the card to its normal, fully
            // opaque drawing.
            if(selectedCard.getAnimation() != null) {
                selectedCard.getAnimation().cancel();
                selectedCard.clearAnimation();
            }
        }
        //stop animation listeners
        fadeOutAnimation.setAnimationListener(null);
        // Requires highlightCard to have run at least once, since both animations are dereferenced
        // here. Detaching the listeners stops either animation from calling back into this
        // selection.
        fadeInAnimation.setAnimationListener(null);
        selectedCard.setAnimation(null);
    }
}
