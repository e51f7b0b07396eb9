/*
 * Builds an about screen of seven tappable rows, each a layout holding a label and an icon, and
 * opens a fixed address for each row through an ACTION_VIEW intent. The view tree is inflated and
 * bound only once and kept in rootView, so later onCreateView calls return the same views with
 * their listeners already attached. onDestroyView detaches that tree from its old container so it
 * can be added again. Each row's TouchHighlightListener tints the label and icon gold while the
 * finger is inside the row and launches the address only when the touch is released inside it.
 */
package com.ms.packcardopenerfut17.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.customViews.AutoResizeTextView;

public class AboutFragment extends Fragment {

    /**
     * Null only before the first onCreateView; it survives onDestroyView so the same tree is
     * reused.
     */
    View rootView;

    PercentRelativeLayout rateUsButton;
    AutoResizeTextView rateUsText;
    ImageView rateUsIcon;

    PercentRelativeLayout contactUsButton;
    AutoResizeTextView contactUsText;
    ImageView contactUsIcon;

    PercentRelativeLayout ourTeamButton;
    AutoResizeTextView ourTeamText;
    ImageView ourTeamIcon;

    PercentRelativeLayout facebookButton;
    AutoResizeTextView facebookText;
    ImageView facebookIcon;

    PercentRelativeLayout twitterButton;
    AutoResizeTextView twitterText;
    ImageView twitterIcon;

    PercentRelativeLayout instagramButton;
    AutoResizeTextView instagramText;
    ImageView instagramIcon;

    PercentRelativeLayout privacyButton;
    AutoResizeTextView privacyText;
    ImageView privacyIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating and binding happen once; later calls skip both and reuse the existing views
        // and listeners.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_about, container, false);
            bindViews();
        }
        ((MainActivity)getActivity()).showBarForFragment("ABOUT_FRAGMENT");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so detaching it here lets the next onCreateView hand
        // the same view to a new container.
        if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    // Highlights the button while it is pressed and opens the url when the touch ends inside it.
    private class TouchHighlightListener implements View.OnTouchListener {

        /**
         * The label and icon recoloured together while the row is pressed.
         */
        AutoResizeTextView label;
        ImageView icon;
        String url;
        /**
         * Set on ACTION_DOWN in the parent's coordinates; later events are tested against it.
         */
        Rect bounds;

        public TouchHighlightListener(AutoResizeTextView label, ImageView icon, String url){
            this.label = label;
            this.icon = icon;
            this.url = url;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // The row's edges are taken in parent coordinates, while event X and Y are
                    // relative to the row, which is why the checks below add getLeft and getTop.
                    // Example: a row at left 40, top 100, 200 wide and 60 tall gives bounds 40,100
                    // to 240,160; a release at x 210, y 30 maps to 250,130, which lies outside
                    // because Rect excludes the right edge, so nothing opens.
                    bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    label.setTextColor(getResources().getColor(R.color.gold));
                    icon.setColorFilter(getResources().getColor(R.color.gold));
                    // Returning true consumes the press so the MOVE, UP and CANCEL events of the
                    // same gesture reach this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only a release still inside the row opens the address; a release outside
                    // just restores the colours.
                    if(bounds.contains( v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    // The normal colour is restored whether or not the address was opened.
                    label.setTextColor(getResources().getColor(R.color.white_ea));
                    icon.setColorFilter(getResources().getColor(R.color.white_ea));
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Checked on every move, so the highlight follows the finger as it leaves and
                    // re-enters the row.
                    if(!bounds.contains( v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                        label.setTextColor(getResources().getColor(R.color.white_ea));
                        icon.setColorFilter(getResources().getColor(R.color.white_ea));
                    }else{
                        label.setTextColor(getResources().getColor(R.color.gold));
                        icon.setColorFilter(getResources().getColor(R.color.gold));
                    }
                    return true;
                // A parent that takes over the gesture, such as the scrolling page, ends it here.
                case MotionEvent.ACTION_CANCEL:
                    label.setTextColor(getResources().getColor(R.color.white_ea));
                    icon.setColorFilter(getResources().getColor(R.color.white_ea));
                    return true;
            }
            // Other actions are not consumed.
            return false;
        }
    }

    /**
     * Needs rootView already inflated; looks up each row's layout, label and icon, applies the
     * shared typeface and attaches one listener per row.
     */
    private void bindViews() {
        rateUsButton = (PercentRelativeLayout) rootView.findViewById(R.id.rate_us_button);
        rateUsText = (AutoResizeTextView) rootView.findViewById(R.id.rate_us_text);
        rateUsIcon = (ImageView) rootView.findViewById(R.id.rate_us_icon);

        contactUsButton = (PercentRelativeLayout) rootView.findViewById(R.id.contact_us_button);
        contactUsText = (AutoResizeTextView) rootView.findViewById(R.id.contact_us_text);
        contactUsIcon = (ImageView) rootView.findViewById(R.id.contact_us_icon);

        ourTeamButton = (PercentRelativeLayout) rootView.findViewById(R.id.our_team_button);
        ourTeamText = (AutoResizeTextView) rootView.findViewById(R.id.our_team_text);
        ourTeamIcon = (ImageView) rootView.findViewById(R.id.our_team_icon);

        facebookButton = (PercentRelativeLayout) rootView.findViewById(R.id.facebook_button);
        facebookText = (AutoResizeTextView) rootView.findViewById(R.id.facebook_text);
        facebookIcon = (ImageView) rootView.findViewById(R.id.facebook_icon);

        twitterButton = (PercentRelativeLayout) rootView.findViewById(R.id.twitter_button);
        twitterText = (AutoResizeTextView) rootView.findViewById(R.id.twitter_text);
        twitterIcon = (ImageView) rootView.findViewById(R.id.twitter_icon);

        instagramButton = (PercentRelativeLayout) rootView.findViewById(R.id.instagram_button);
        instagramText = (AutoResizeTextView) rootView.findViewById(R.id.instagram_text);
        instagramIcon = (ImageView) rootView.findViewById(R.id.instagram_icon);

        privacyButton = (PercentRelativeLayout) rootView.findViewById(R.id.privacy_button);
        privacyText = (AutoResizeTextView) rootView.findViewById(R.id.privacy_text);
        privacyIcon = (ImageView) rootView.findViewById(R.id.privacy_icon);


        // The typeface is a static field shared through MainActivity.
        rateUsText.setTypeface(MainActivity.regularTypeface);
        contactUsText.setTypeface(MainActivity.regularTypeface);
        ourTeamText.setTypeface(MainActivity.regularTypeface);
        facebookText.setTypeface(MainActivity.regularTypeface);
        twitterText.setTypeface(MainActivity.regularTypeface);
        instagramText.setTypeface(MainActivity.regularTypeface);
        privacyText.setTypeface(MainActivity.regularTypeface);


        // The rating row builds its address from the market scheme and this app's own package
        // name, so it points at this app's listing.
        rateUsButton.setOnTouchListener(new TouchHighlightListener(rateUsText, rateUsIcon, "market://details?id=" + getActivity().getPackageName()));
        // The remaining rows use fixed addresses, so changing a destination only means editing the
        // string passed here.
        contactUsButton.setOnTouchListener(new TouchHighlightListener(contactUsText, contactUsIcon, "http://studio.example/contact"));
        ourTeamButton.setOnTouchListener(new TouchHighlightListener(ourTeamText, ourTeamIcon, "http://studio.example/our-team"));
        facebookButton.setOnTouchListener(new TouchHighlightListener(facebookText, facebookIcon, "http://facebook.com/examplestudio"));
        twitterButton.setOnTouchListener(new TouchHighlightListener(twitterText, twitterIcon, "https://twitter.com/examplestudio"));
        instagramButton.setOnTouchListener(new TouchHighlightListener(instagramText, instagramIcon, "https://instagram.com/examplestudio"));
        privacyButton.setOnTouchListener(new TouchHighlightListener(privacyText, privacyIcon, "http://studio.example/privacy-policy"));
    }

}
