/*
 * Hosts the app's single screen: a drawer, a toolbar, one fragment container and several toolbar
 * bars whose views sit in public static fields. onCreate builds one instance of each fragment and
 * starts the player database loader. It then sets the layout and wires ads, drawer, action bar and
 * views before showing the pack opener. showFragment swaps the container's fragment, and
 * showBarForFragment chooses the bar and banner visibility for a screen. ButtonTouchListener turns
 * taps on bar buttons into share, save, delete or options actions, while a five-second loop keeps
 * hasNetwork current.
 */
package com.ms.packcardopenerfut17;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ms.packcardopenerfut17.colors.ScreenshotSharer;
import com.ms.packcardopenerfut17.customViews.AutoResizeTextView;
import com.ms.packcardopenerfut17.customViews.OptionsSquadBuilderPopup;
import com.ms.packcardopenerfut17.customViews.PermissionDialog;
import com.ms.packcardopenerfut17.customViews.SavePackDialog;
import com.ms.packcardopenerfut17.customViews.SavedSquadOptionsPopup;
import com.ms.packcardopenerfut17.drawer.NavigationDrawerAdapter;
import com.ms.packcardopenerfut17.drawer.NavigationDrawerSetup;
import com.ms.packcardopenerfut17.fragments.AboutFragment;
import com.ms.packcardopenerfut17.fragments.BestPackFragment;
import com.ms.packcardopenerfut17.fragments.CardFragment;
import com.ms.packcardopenerfut17.fragments.MyClubFragment;
import com.ms.packcardopenerfut17.fragments.MyPacksFragment;
import com.ms.packcardopenerfut17.fragments.MySquadsFragment;
import com.ms.packcardopenerfut17.fragments.PackFragment;
import com.ms.packcardopenerfut17.fragments.SavedPackFragment;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;
import com.ms.packcardopenerfut17.fragments.TradeFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * One instance of each screen fragment, created once in onCreate and reused by every
     * showFragment call, so a screen keeps the same fragment object across switches.
     */
    MySquadsFragment mySquadsFragment;
    TradeFragment savedSquadFragment;
    AboutFragment aboutFragment;
    BestPackFragment bestPackFragment;
    MyPacksFragment myPacksFragment;
    SavedPackFragment savedPackFragment;
    /**
     * Built once in bindViews and shown as drop-downs under optionsSquadBuilderButton by
     * ButtonTouchListener.
     */
    PopupWindow squadBuilderOptionsPopup, savedSquadOptionsPopup;
    public static AutoResizeTextView packScoreText, statsText;
    public static ProgressBar chemistryProgressBar;
    public static ImageView optionsSquadBuilderButtonIcon;
    public static ImageView savePackButtonIcon, shareCardsButtonIcon;
    public static ImageView bestPackShareButtonIcon, savedPackShareButtonIcon, savedPackDeleteButtonIcon, sharePackButtonIcon;
    public static ImageView tierIcon1, tierMarker1, tierIcon2, tierMarker2, tierIcon3, tierMarker3, tierIcon4, tierMarker4, tierIcon5, tierMarker5;
    public static PercentRelativeLayout packOpenerBar, squadBuilderBar, myCardsBar, bestPackBar, myPacksBar, savedPackBar, mySquadsBar;
    public static PercentRelativeLayout optionsSquadBuilderButton, shareCardsButton, sharePackButton, savePackButton;
    public static PercentRelativeLayout bestPackShareButton, savedPackShareButton, savedPackDeleteButton;
    public static AutoResizeTextView chemistryValue, ratingValue, bestPackScoreText;
    public static AutoResizeTextView myPacksColumnName, myPacksColumnPoints, savedPackScoreText, bottomLeftSign, mySquadsColumnName, mySquadsColumnRating;
    public static DrawerLayout drawerLayout;
    public static Typeface regularTypeface, boldTypeface;
    PlayerDatabaseLoader playerDatabaseLoader;
    public NavigationDrawerAdapter navigationAdapter;
    public ScreenshotSharer screenshotSharer;
    PackFragment packFragment;
    CardFragment myCardsFragment;
    SquadBuilderFragment squadBuilderFragment;
    MyClubFragment myClubFragment;
    Toolbar myToolbar;
    public ActionBarDrawerToggle drawerToggle;
    public static ListView navList;
    public static AppCompatCallback actionBarCallback;
    /**
     * Tells onRequestPermissionsResult which share to resume once storage permission is granted;
     * sharePack sets it to 0, the only value that handler acts on.
     */
    public static int shareStep = 0; // 0 - sharePack
    /**
     * Set in initAds and read by AdReloadTask and showBarForFragment, which null-checks it.
     */
    public static AdView bannerAdView;
    public static InterstitialAd interstitialAd;
    public static int pendingItem = -1;
    public static View cardDialogView;
    /**
     * Assigned only as the last step of onCreate, so while setup runs it still holds null or the
     * previous activity.
     */
    public static MainActivity instance;
    /**
     * Built once in initAds and reused for every reload after a failed banner load.
     */
    AdRequest adRequest;
    /**
     * Starts true and is overwritten by startUp's first check in onCreate, then again every five
     * seconds.
     */
    public static boolean hasNetwork = true;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // load fonts
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/dinprocond.otf");
        // Both typefaces must be loaded before bindViews, which applies them through these static
        // fields.
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/dinprocond_bold.otf");

        // initiate all fragments
        packFragment = new PackFragment();
        myCardsFragment = new CardFragment();
        squadBuilderFragment = new SquadBuilderFragment();
        myClubFragment = new MyClubFragment();
        mySquadsFragment = new MySquadsFragment();
        savedSquadFragment = new TradeFragment();
        aboutFragment = new AboutFragment();
        bestPackFragment = new BestPackFragment();
        myPacksFragment = new MyPacksFragment();
        savedPackFragment = new SavedPackFragment();

        screenshotSharer = new ScreenshotSharer(this);
        // startLoading is called before setContentView, so at that moment none of this activity's
        // views exist yet.
        playerDatabaseLoader = new PlayerDatabaseLoader(this);

        // start up the player database loader
        playerDatabaseLoader.startLoading();

        // The theme must be set before setContentView so the layout is inflated with it.
        setTheme(R.style.AppTheme_NoActionBar);
        // Every later setup step looks views up in this layout, so it must come before initAds,
        // initDrawer and bindViews.
        setContentView(R.layout.activity_main);

        // check if the network is available
        startUp();
        // start-up the banner ad
        initAds();
        // initiate drawer
        initDrawer();
        // sets the toolbar as an action bar
        setupActionBar();
        // binds relevant views to this activity
        bindViews();
        // loads up screen metrics
        loadScreenMetrics();
        // shows the pack opener fragment first
        showFragment("PACK_FRAGMENT");

        instance = this;
    }

    /**
     * Loads the banner first, then attaches the retry listener; adRequest is kept in a field so
     * AdReloadTask can send it again.
     */
    private void initAds() {
        bannerAdView = (AdView) findViewById(R.id.bannerAdView);

        // create an ad request
        adRequest = new AdRequest.Builder().build();

        bannerAdView.loadAd(adRequest);
        // On each failure AdLoadListener posts an AdReloadTask that calls loadAd with the same
        // adRequest 5000 ms later, so repeated failures repeat the cycle every five seconds.
        bannerAdView.setAdListener(new AdLoadListener(this));
    }

    /**
     * Replaces the container's fragment with the one matching type and tags it with the same
     * string, so it can be found by tag. Each call pushes a back-stack entry. An unknown type
     * replaces nothing but still commits a transaction with a back-stack entry. Bar visibility is
     * not changed here; that is showBarForFragment's job.
     */
    public void showFragment(String type) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case "PACK_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, packFragment, type);
                break;
            case "MY_CARDS_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, myCardsFragment, type);
                break;
            case "SQUAD_BUILDER_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, squadBuilderFragment, type);
                break;
            case "MY_CLUB_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, myClubFragment, type);
                break;
            case "MY_SQUADS_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, mySquadsFragment, type);
                break;
            case "SAVED_SQUAD_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, savedSquadFragment, type);
                break;
            case "ABOUT_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, aboutFragment, type);
                break;
            case "BEST_PACK_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, bestPackFragment, type);
                break;
            case "MY_PACKS_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, myPacksFragment, type);
                break;
            case "SAVED_PACK_FRAGMENT":
                fragmentTransaction.replace(R.id.fragment_container, savedPackFragment, type);
                break;
        }
        // The entry has no name; pressing back reverts this replace, which onBackPressed allows
        // only in some cases.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Stores the default display's pixel width and height in AppSettings for other classes to
     * read.
     */
    private void loadScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        AppSettings.screenWidth = metrics.widthPixels;
        AppSettings.screenHeight = metrics.heightPixels;
    }

    /**
     * Must run before setupActionBar, which uses the myToolbar found here.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navList = (ListView) findViewById(R.id.nav_list);
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        // initializes drawer members
        NavigationDrawerSetup drawerSetup = new NavigationDrawerSetup(this);
        drawerSetup.setupDrawer();
    }

    /**
     * Puts the toolbar in the action bar's place, shows the home button that the drawer toggle
     * handles in onOptionsItemSelected, and hides the title. getSupportActionBar only returns this
     * bar after setSupportActionBar.
     */
    private void setupActionBar() {
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Looks up each bar, button and text view, stores them in the static fields and applies the
     * typefaces loaded in onCreate. Each button gets a ButtonTouchListener with its action string
     * and the icon to tint. Both options popups are built here, once per activity.
     */
    private void bindViews() {
        packOpenerBar = (PercentRelativeLayout) findViewById(R.id.pack_opener_bar);
        squadBuilderBar = (PercentRelativeLayout) findViewById(R.id.squad_builder_bar);
        myCardsBar = (PercentRelativeLayout) findViewById(R.id.my_cards_bar);
        bestPackBar = (PercentRelativeLayout) findViewById(R.id.best_pack_bar);
        myPacksBar = (PercentRelativeLayout) findViewById(R.id.my_packs_bar);
        savedPackBar = (PercentRelativeLayout) findViewById(R.id.saved_pack_bar);
        mySquadsBar = (PercentRelativeLayout) findViewById(R.id.my_squads_bar);

        sharePackButton = (PercentRelativeLayout) findViewById(R.id.share_pack_button);
        sharePackButtonIcon = (ImageView) findViewById(R.id.share_pack_button_icon);
        sharePackButton.setOnTouchListener(new ButtonTouchListener("SHARE_PACK", sharePackButtonIcon));

        savePackButton = (PercentRelativeLayout) findViewById(R.id.save_pack_button);
        savePackButtonIcon = (ImageView) findViewById(R.id.save_pack_button_icon);
        savePackButton.setOnTouchListener(new ButtonTouchListener("SAVE_PACK", savePackButtonIcon));
        packScoreText = (AutoResizeTextView) findViewById(R.id.pack_score_text);
        packScoreText.setTypeface(MainActivity.regularTypeface);

        shareCardsButton = (PercentRelativeLayout) findViewById(R.id.share_cards_button);
        shareCardsButtonIcon = (ImageView) findViewById(R.id.share_cards_button_icon);
        // The cards bar's share button reuses the SHARE_PACK action, so it takes the same
        // screenshot share path.
        shareCardsButton.setOnTouchListener(new ButtonTouchListener("SHARE_PACK", shareCardsButtonIcon));
        statsText = (AutoResizeTextView) findViewById(R.id.stats_text);
        statsText.setTypeface(MainActivity.regularTypeface);

        squadBuilderOptionsPopup = new OptionsSquadBuilderPopup(this).build();
        optionsSquadBuilderButton = (PercentRelativeLayout) findViewById(R.id.options_squad_builder_button);
        optionsSquadBuilderButtonIcon = (ImageView) findViewById(R.id.options_squad_builder_button_icon);
        // showBarForFragment replaces this listener on the saved-squad screen, where the same
        // button opens savedSquadOptionsPopup instead.
        optionsSquadBuilderButton.setOnTouchListener(new ButtonTouchListener("SHOW_OPTIONS_SQUAD_BUILDER", optionsSquadBuilderButtonIcon));

        // These two labels are only styled, so they stay local.
        AutoResizeTextView ratingText = (AutoResizeTextView) findViewById(R.id.rating);
        AutoResizeTextView chemistryText = (AutoResizeTextView) findViewById(R.id.chemistry);
        ratingValue = (AutoResizeTextView) findViewById(R.id.rating_value);
        chemistryValue = (AutoResizeTextView) findViewById(R.id.chemistry_value);

        chemistryProgressBar = (ProgressBar) findViewById(R.id.chemistry_progress_bar);

        ratingText.setTypeface(MainActivity.regularTypeface);
        chemistryText.setTypeface(MainActivity.regularTypeface);
        ratingValue.setTypeface(MainActivity.boldTypeface);
        chemistryValue.setTypeface(MainActivity.boldTypeface);

        tierIcon1 = (ImageView) findViewById(R.id.star_1);
        tierIcon2 = (ImageView) findViewById(R.id.star_2);
        tierIcon3 = (ImageView) findViewById(R.id.star_3);
        tierIcon4 = (ImageView) findViewById(R.id.star_4);
        tierIcon5 = (ImageView) findViewById(R.id.star_5);

        tierMarker1 = (ImageView) findViewById(R.id.star_1_half);
        tierMarker2 = (ImageView) findViewById(R.id.star_2_half);
        tierMarker3 = (ImageView) findViewById(R.id.star_3_half);
        tierMarker4 = (ImageView) findViewById(R.id.star_4_half);
        tierMarker5 = (ImageView) findViewById(R.id.star_5_half);

        bestPackShareButton = (PercentRelativeLayout) findViewById(R.id.best_pack_share_button);
        bestPackShareButtonIcon = (ImageView) findViewById(R.id.best_pack_share_button_icon);
        bestPackShareButton.setOnTouchListener(new ButtonTouchListener("SHARE_PACK", bestPackShareButtonIcon));
        bestPackScoreText = (AutoResizeTextView) findViewById(R.id.best_pack_score_text);
        bestPackScoreText.setTypeface(MainActivity.regularTypeface);

        myPacksColumnName = (AutoResizeTextView) findViewById(R.id.my_packs_column_name);
        myPacksColumnPoints = (AutoResizeTextView) findViewById(R.id.my_packs_column_points);
        myPacksColumnName.setTypeface(MainActivity.regularTypeface);
        myPacksColumnPoints.setTypeface(MainActivity.regularTypeface);

        savedPackShareButton = (PercentRelativeLayout) findViewById(R.id.saved_pack_share_button);
        savedPackShareButtonIcon = (ImageView) findViewById(R.id.saved_pack_share_button_icon);
        savedPackShareButton.setOnTouchListener(new ButtonTouchListener("SHARE_PACK", savedPackShareButtonIcon));
        savedPackDeleteButton = (PercentRelativeLayout) findViewById(R.id.saved_pack_delete_button);
        savedPackDeleteButtonIcon = (ImageView) findViewById(R.id.saved_pack_delete_button_icon);
        savedPackDeleteButton.setOnTouchListener(new ButtonTouchListener("DELETE_PACK", savedPackDeleteButtonIcon));
        savedPackScoreText = (AutoResizeTextView) findViewById(R.id.saved_pack_score_text);
        savedPackScoreText.setTypeface(MainActivity.regularTypeface);

        mySquadsColumnName = (AutoResizeTextView) findViewById(R.id.my_squads_column_name);
        mySquadsColumnRating = (AutoResizeTextView) findViewById(R.id.my_squads_column_rating);
        mySquadsColumnName.setTypeface(MainActivity.regularTypeface);
        mySquadsColumnRating.setTypeface(MainActivity.regularTypeface);
        savedSquadOptionsPopup = new SavedSquadOptionsPopup(this).build();

        bottomLeftSign = (AutoResizeTextView) findViewById(R.id.bottom_left_sign_ms);
        bottomLeftSign.setTypeface(MainActivity.regularTypeface);
    }

    /**
     * Lets the drawer toggle consume the home button tap first; other items fall through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * drawerToggle must already be set by the end of onCreate, or syncState fails with a null
     * pointer.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // request code to share packs, cards
            case 313:
                // grantResults[0] is the first requested permission, so a grant of that one is
                // enough to continue. A cancelled request has no results and counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // shareStep records which share started the request; only 0 has a branch, so
                    // any other value does nothing even when permission is granted.
                    switch (shareStep) {
                        case 0:
                            screenshotSharer.shareScreenshot();
                            break;
                    }
                } else {
                    Toast toast = Toast.makeText(this, "   To be able to share you need to give permission to Storage   ", Toast.LENGTH_SHORT);
                    // The toast's message view is centered when it can be found; if it cannot, the
                    // text keeps its default gravity.
                    TextView toastMessage = (TextView) toast.getView().findViewById(android.R.id.message);
                    if (toastMessage != null) toastMessage.setGravity(Gravity.CENTER);
                    toast.show();
                }
                break;
        }
    }

    /**
     * Back acts only for premium users and never on the pack opener screen; in every other case
     * the press is swallowed. Example: a non-premium user on the my cards screen stays there,
     * while a premium user there pops the back stack.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (AppSettings.isPremium) {
            if (!(currentFragment instanceof PackFragment))
                super.onBackPressed();
        }
    }

    /**
     * Hides all seven bars, then shows the one for type and sets the banner visibility. The banner
     * shows on the pack opener, my cards, best pack and saved pack screens; my club and about show
     * no bar. An unknown type leaves every bar hidden and the banner as it was.
     */
    public void showBarForFragment(String type) {
        packOpenerBar.setVisibility(View.INVISIBLE);
        squadBuilderBar.setVisibility(View.INVISIBLE);
        myCardsBar.setVisibility(View.INVISIBLE);
        bestPackBar.setVisibility(View.INVISIBLE);
        myPacksBar.setVisibility(View.INVISIBLE);
        savedPackBar.setVisibility(View.INVISIBLE);
        mySquadsBar.setVisibility(View.INVISIBLE);

        switch (type) {
            case "PACK_FRAGMENT":
                // bannerAdView is static and set in initAds, so the check guards calls made before
                // it exists.
                if(bannerAdView!=null) bannerAdView.setVisibility(View.VISIBLE);
                packOpenerBar.setVisibility(View.VISIBLE);
                break;
            case "MY_CARDS_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.VISIBLE);
                myCardsBar.setVisibility(View.VISIBLE);
                break;
            case "SQUAD_BUILDER_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.INVISIBLE);
                squadBuilderBar.setVisibility(View.VISIBLE);
                // Squad builder and saved squad share squadBuilderBar; setting the listener again
                // each time makes the one options button open the popup for the current screen.
                optionsSquadBuilderButton.setOnTouchListener(new ButtonTouchListener("SHOW_OPTIONS_SQUAD_BUILDER", optionsSquadBuilderButtonIcon));
                break;
            case "MY_CLUB_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.INVISIBLE);
                break;
            case "MY_SQUADS_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.INVISIBLE);
                mySquadsBar.setVisibility(View.VISIBLE);
                break;
            case "SAVED_SQUAD_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.INVISIBLE);
                squadBuilderBar.setVisibility(View.VISIBLE);
                optionsSquadBuilderButton.setOnTouchListener(new ButtonTouchListener("SHOW_OPTIONS_SAVED_SQUAD", optionsSquadBuilderButtonIcon));
                break;
            case "ABOUT_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.INVISIBLE);
                break;
            case "BEST_PACK_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.VISIBLE);
                bestPackBar.setVisibility(View.VISIBLE);
                break;
            case "MY_PACKS_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.INVISIBLE);
                myPacksBar.setVisibility(View.VISIBLE);
                break;
            case "SAVED_PACK_FRAGMENT":
                if(bannerAdView!=null) bannerAdView.setVisibility(View.VISIBLE);
                savedPackBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    // re-checks the network state every five seconds
    final void startUp() {
        hasNetwork = isNetworkConnected();
        // StartupTask calls back into startUp, so each run schedules the next and the loop has no
        // stop condition here; the Handler uses the looper of the calling thread, the main thread
        // when called from onCreate.
        new Handler().postDelayed(new StartupTask(this), 5000);
    }

    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Tints the button icon gold while a finger is down inside the button and white when it
     * leaves, and runs action only when the finger is lifted inside the bounds recorded at press
     * time.
     */
    private class ButtonTouchListener implements View.OnTouchListener {

        String action;
        Rect bounds;
        ImageView icon;

        public ButtonTouchListener(String action, ImageView icon) {
            this.action = action;
            this.icon = icon;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are in the parent's coordinates, taken from the view's edges at the
                    // moment of the press.
                    bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    icon.setColorFilter(MainActivity.this.getResources().getColor(R.color.gold));
                    // Returning true on ACTION_DOWN is what makes the view receive the later MOVE
                    // and UP events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // getX and getY are relative to the view, so adding getLeft and getTop moves
                    // the point into the parent coordinates of bounds. Example: a button at left
                    // 100, top 50, right 300, bottom 150 touched at x 250, y 20 gives (350, 70),
                    // which is outside, so the icon turns white.
                    if (!bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        icon.setColorFilter(MainActivity.this.getResources().getColor(R.color.white_ea));
                    else
                        icon.setColorFilter(MainActivity.this.getResources().getColor(R.color.gold));
                    return true;
                case MotionEvent.ACTION_UP:
                    icon.setColorFilter(MainActivity.this.getResources().getColor(R.color.white_ea));
                    // A release outside the bounds only restores the color; no action runs.
                    if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // In swap mode every button release inside the bounds first clears the
                        // squad slot selection, before the action runs.
                        if (squadBuilderFragment.swapMode)
                            squadBuilderFragment.squadSlotController.clearSelection();
                        switch (action) {
                            case "SHARE_PACK":
                                sharePack();
                                break;
                            case "SAVE_PACK":
                                savePack();
                                break;
                            case "SHOW_OPTIONS_SQUAD_BUILDER":
                                squadBuilderOptionsPopup.showAsDropDown(optionsSquadBuilderButton, 0, 0);
                                break;
                            case "SHOW_OPTIONS_SAVED_SQUAD":
                                savedSquadOptionsPopup.showAsDropDown(optionsSquadBuilderButton, 0, 0);
                                break;
                            case "DELETE_PACK":
                                deletePack();
                                break;
                        }
                    }
                    return true;
            }
            // Other event types, such as ACTION_CANCEL, are not consumed and change no tint.
            return false;
        }

        private void sharePack() {
            // Set before asking for permission so onRequestPermissionsResult can resume this share
            // after a grant.
            shareStep = 0;
            screenshotSharer.shareWithPermission();
        }

        private void savePack() {
            // A new dialog is made for each tap.
            SavePackDialog savePackDialog = new SavePackDialog();
            savePackDialog.show(MainActivity.this);
        }

        private void deletePack() {
            PermissionDialog deletePackDialog = new PermissionDialog();
            // DELETE_PACK tells the dialog which action to confirm; the header and body text come
            // from string resources.
            deletePackDialog.show(MainActivity.this, "DELETE_PACK",
                    MainActivity.this.getResources().getString(R.string.delete_pack_header),
                    MainActivity.this.getResources().getString(R.string.delete_pack_body));
        }
    }
}
