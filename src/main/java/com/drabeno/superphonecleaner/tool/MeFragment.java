/*
 * Builds the profile and "More" screen. It inflates the layout, places ad banners, wires a
 * Facebook login button and a set of menu rows, and shows either the signed-in profile or the
 * sign-in button. Login state lives in PrefsStore: a successful login calls fetchUserProfile,
 * which sets the name label, shows the picture with Picasso and starts ImageDownloadTask so
 * saveImage keeps a copy in app-private storage. On the next creation, isImageEnabled decides
 * whether loadImage restores that copy, and logout deletes the file and clears the flag. The
 * language dialog maps a list position to a locale code, stores the chosen name and position, and
 * restarts from SplashActivity when the locale actually changes.
 */
package com.drabeno.superphonecleaner.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AppLinks;

import app.cyvabex.AdBannerLoader;
import app.cyvabex.RateAppDialog;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.LoginActivity;
import com.drabeno.superphonecleaner.activity.SplashActivity;
import com.drabeno.superphonecleaner.notification.NetworkChecker;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.server.campaign.CampaignManager;
import com.drabeno.superphonecleaner.util.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.mazhuang.cleanexpert.util.CircleImageView;

public class MeFragment extends Fragment implements View.OnClickListener
{
    /**
     * Holds the login flag, the name shown as the toolbar label, and the language name and
     * position. It is created in onCreateView, so onResume and every callback depend on
     * onCreateView having run first.
     */
    private PrefsStore prefs;
    /**
     * SDK login button that does the real login; the visible facebookSignButton drives it through
     * performClick.
     */
    private LoginButton loginButton;
    /**
     * Receives login results only because onActivityResult forwards them to it.
     */
    private CallbackManager callbackManager;
    /**
     * Created in onCreateView; it reacts only to the token becoming null and resets the screen to
     * the signed-out layout.
     */
    private AccessTokenTracker accessTokenTracker;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private CircleImageView profilePicture;
    private TextView userNameText;
    private AnimationHelper adsHelper;

    private Button facebookSignButton;
    private Button facebookLogoutButton;

    /**
     * File name in app-private files storage used by saveImage, loadImage, ImageDownloadTask and
     * the logout branch, which deletes it.
     */
    private static String profileImageFileName = "my_image.png";
    private RelativeLayout firstBannerLayout;
    private RelativeLayout secondBannerLayout;
    private RelativeLayout thirdBannerLayout;
    private CampaignManager adLoader;
    /**
     * Placeholder picture for the signed-out state; each login path hides it.
     */
    private CircleImageView defaultPicture;
    private RelativeLayout settingLayout,aboutUsLayout,
            localizationLayout,feedbackLayout,
            updateLayout,rateAppLayout,
            upgradeLayout;


    private TextView localeText;
    /**
     * Filled only by fetchUserProfile's response callback and empty until then. A sign-in click
     * before any profile fetch therefore stores an empty label, which onResume turns into "More".
     */
    private String userName ="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        // Initialize Facebook SDK
        FacebookSdk.sdkInitialize(getContext());
        // Must exist before registerCallback below and before onActivityResult forwards results
        // into it.
        callbackManager = CallbackManager.Factory.create();

        //Initialize AdLoader
        adLoader = CampaignManager.getInstance();

        //Initialize Ads animationHelper
        adsHelper = new AnimationHelper();

        View view = inflater.inflate(R.layout.mefragment, null);
        prefs = new PrefsStore(getContext());


        // Add the header banner
        LinearLayout bannerMe =(LinearLayout) view.findViewById(R.id.adsbannerHeaderMe);
        // Appends the header ad view from AdBannerLoader to the banner container.
        bannerMe.addView(new AdBannerLoader().getBannerHeader(getActivity()));

        System.out.println("423 check 01");



        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout)view.findViewById(R.id.collapsing);
        facebookSignButton = (Button)view.findViewById(R.id.facebooksignbutton);
        facebookLogoutButton = (Button)view.findViewById(R.id.facebooklogoutbutton);
        profilePicture = (CircleImageView)view.findViewById(R.id.profile_picture);
        defaultPicture = (CircleImageView)view.findViewById(R.id.picture);
        firstBannerLayout = (RelativeLayout)view.findViewById(R.id.firstBanner);
        secondBannerLayout = (RelativeLayout)view.findViewById(R.id.secondBanner);
        thirdBannerLayout = (RelativeLayout)view.findViewById(R.id.thirdBanner);
        // Runs after the three banner containers are looked up, because addBannerAds adds views
        // into them.
        addBannerAds();
        userNameText = (TextView) view.findViewById(R.id.userName);
        loginButton = (LoginButton)view.findViewById(R.id.login_button);
        settingLayout =(RelativeLayout)view.findViewById(R.id.settingLayout);
        aboutUsLayout =(RelativeLayout)view.findViewById(R.id.aboutusLayout);
        localizationLayout = (RelativeLayout)view.findViewById(R.id.localizationLayout);
        feedbackLayout = (RelativeLayout)view.findViewById(R.id.feedbackLayout);
        updateLayout =(RelativeLayout)view.findViewById(R.id.updateLayout);
        rateAppLayout =(RelativeLayout)view.findViewById(R.id.rateappLayout);
        upgradeLayout =(RelativeLayout)view.findViewById(R.id.upgradeLayout);



        localeText =(TextView)view.findViewById(R.id.localeText);

        // Shows the stored language name, written by the language dialog.
        localeText.setText(prefs.getLanguage());
        System.out.println("prefrence name value"+prefs.getMenuLabel());

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        toolbar.setTitle("More");
        toolbar.setTitleTextColor(getResources().getColor(R.color.new_theme_color));
        // The colour string has a zero alpha byte, so the expanded title is invisible and the
        // title shows only when the toolbar collapses.
        collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00FFFFFF"));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.new_theme_color));


        accessTokenTracker = (new AccessTokenTracker()
        {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
            {
                // Only the logout case is handled here. A new non-null token changes nothing in
                // this callback, because the login UI is updated in onLoginSuccess instead.
                if(currentAccessToken == null)
                {
                    // User logged out
                    System.out.println("onLogout catched");
                    prefs.setImageEnabled(false);
                    defaultPicture.setVisibility(View.VISIBLE);
                    userNameText.setVisibility(View.GONE);
                    facebookLogoutButton.setVisibility(View.GONE);
                    facebookSignButton.setVisibility(View.VISIBLE);
                }
            }

        });


        // Only public_profile is requested, yet fetchUserProfile reads email and link. If the
        // response lacks either field, getString throws and the catch there skips the name and
        // picture updates.
        loginButton.setReadPermissions("public_profile");
        // Ties the login flow to this fragment, so its activity result arrives in this fragment's
        // onActivityResult.
        loginButton.setFragment(this);
        loginButton.registerCallback(callbackManager,new FacebookCallback()
        {
            @Override
            public void onSuccess(Object result) {

                // The callback is registered without a type parameter, so the result must be cast
                // to LoginResult.
                onLoginSuccess((LoginResult) result);

            }
            public void onLoginSuccess(LoginResult loginResult)
            {
                Toast.makeText(getActivity(), "Login successful", Toast.LENGTH_SHORT).show();

                // The screen switches to the signed-in layout only when the SDK reports a current
                // token; the name and picture arrive later from the asynchronous profile request.
                if (AccessToken.getCurrentAccessToken() != null)
                {
                    fetchUserProfile();
                    userNameText.setVisibility(View.VISIBLE);
                    defaultPicture.setVisibility(View.GONE);
                    prefs.setImageEnabled(true);
                    facebookSignButton.setVisibility(View.GONE);
                    facebookLogoutButton.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "Login canceled", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getActivity(), "Login error", Toast.LENGTH_SHORT).show();
                System.out.println("FacebookException exception"+e);

            }
        });

        facebookSignButton.setOnClickListener(this);
        facebookLogoutButton.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        localizationLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);



        // Restores a previous login without a network call: it uses the label from prefs and the
        // picture saved by ImageDownloadTask. If that file is missing, loadImage returns null and
        // a null bitmap is set.
        if (prefs.isImageEnabled())
        {
            defaultPicture.setVisibility(View.GONE);
            facebookSignButton.setVisibility(View.GONE);
            facebookLogoutButton.setVisibility(View.VISIBLE);
            userNameText.setText(prefs.getMenuLabel());
            userNameText.setVisibility(View.VISIBLE);
            collapsingToolbar.setTitle(prefs.getMenuLabel());

            profilePicture.setImageBitmap(loadImage(getContext(), profileImageFileName));

        }


        return(view);
    }

    /**
     * Sends an asynchronous Graph "me" request with the current token. Its callback reads name and
     * picture (data.url), updates the label, the toolbar title and the picture, stores the name in
     * prefs, and starts a download that saves the picture for later launches. A null response JSON
     * or any JSONException leaves the screen unchanged.
     */
    public void fetchUserProfile()
    {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                // Reads the JSON from the response rather than the object parameter; a failed
                // request gives null here and nothing is updated.
                JSONObject responseObject = response.getJSONObject();
                if (responseObject != null)
                {
                    String profileDetails;
                    String pictureUrl;
                    try
                    {
                        profileDetails = "<b>Name :</b> " + responseObject.getString("name") + "<br><br><b>Email :</b> " + responseObject.getString("email") + "<br><br><b>Profile link :</b> " + responseObject.getString("link");
                        userName = responseObject.get("name").toString();
                        System.out.println("USER_NAME "+userName);
                        // The picture field is nested as picture, then data, then url; each level
                        // is re-parsed from its string form.
                        JSONObject pictureJson = new JSONObject(responseObject.get("picture").toString());
                        JSONObject pictureData = new JSONObject(pictureJson.getString("data"));
                        pictureUrl = pictureData.getString("url");

                        // Picasso fills the view immediately, and ImageDownloadTask downloads the
                        // same URL again so that loadImage has a file to read on the next
                        // onCreateView.
                        Picasso.get().load(pictureUrl).into(profilePicture);
                        userNameText.setText(userName);
                        collapsingToolbar.setTitle(userName);
                        new ImageDownloadTask().execute(pictureUrl);
                        // Persisting the name lets onResume and later launches show it as the
                        // toolbar title.
                        prefs.setMenuLabel(userName);

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        System.out.println("exception in MeFragment "+e);
                    }
                }
            }
        });

        Bundle parameters = new Bundle();
        // The picture is requested at 150 by 150, the size later saved as the profile image.
        parameters.putString("fields", "id,name,link,email,picture.width(150).height(150)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Slots 0, 1 and 2 each get a small campaign view from adLoader; a slot stays empty when
     * getSmallView returns null for its index.
     */
    private void addBannerAds()
    {

        if (adLoader.getSmallView(getActivity(),0) != null)
            firstBannerLayout.addView(adLoader.getSmallView(getActivity(),0));

        if (adLoader.getSmallView(getActivity(),1) != null)
            secondBannerLayout.addView(adLoader.getSmallView(getActivity(),1));

        if (adLoader.getSmallView(getActivity(),2) != null)
            thirdBannerLayout.addView(adLoader.getSmallView(getActivity(),2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login button's onSuccess, onCancel and onError would never
        // fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        // Every click on any registered view goes through adsHelper before its own action runs.
        adsHelper.handleClick(getActivity(),false);

        if (v.getId() == R.id.facebooksignbutton)
        {
            // Starts the SDK login flow and also opens LoginActivity on top of this screen.
            loginButton.performClick();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            prefs.setMenuLabel(userName);
            System.out.println("Hello i m here in click of button "+prefs.getMenuLabel());
        }

        else if (v.getId() == R.id.facebooklogoutbutton)
        {

            if (prefs.isImageEnabled())
            {
                // The dialog is shown for about one second and dismissed by a background thread;
                // the logout steps below run at once without waiting for it.
                final ProgressDialog progress = ProgressDialog.show(getContext(), "", "Loading...");
                new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            sleep(1000);
                        }
                        catch (Exception e){
                        }
                        progress.dismiss();
                    }
                }.start();
            }
            LoginManager.getInstance().logOut();
            // Removing the saved picture keeps a stale image from being restored; the flag cleared
            // next also stops onCreateView from calling loadImage.
            File imageFile = getContext().getFileStreamPath(profileImageFileName);
            imageFile.delete();
            System.out.println("onLogout firstRelative "+imageFile);
            prefs.setImageEnabled(false);
            profilePicture.setImageDrawable(getResources().getDrawable(R.drawable.me_about));
            defaultPicture.setVisibility(View.GONE);
            facebookSignButton.setVisibility(View.VISIBLE);
            facebookLogoutButton.setVisibility(View.GONE);
            // Resets the label to "More", the same default onResume uses for an empty label.
            prefs.setMenuLabel("More");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            System.out.println("Hello i m here in click of layout "+prefs.getMenuLabel());
        }

        else if (v.getId() == R.id.settingLayout)
        {
            new AppLinks().openSettings(getActivity());
        }
        else if (v.getId() == R.id.aboutusLayout)
        {
            new AdBannerLoader().showAboutUs(getActivity());
        }
        else if (v.getId() == R.id.feedbackLayout)
        {
            new AppLinks().openFeedback(getActivity());
        }
        else if (v.getId() == R.id.localizationLayout)
        {
            showLanguageDialog();
        }
        else if (v.getId() == R.id.rateappLayout)
        {
            new RateAppDialog().show(getActivity(),getActivity().getResources().
                    getDrawable(R.drawable.ic_launcher),false);
        }
        else if (v.getId() == R.id.updateLayout)
        {
            new AppLinks().openUpdate(getActivity());
        }
        else if (v.getId() == R.id.upgradeLayout)
        {
            // Upgrade opens only with a network connection; otherwise a toast with the connection
            // message is shown.
            if (new NetworkChecker(getActivity()).isConnected()) {
                new AdBannerLoader().openUpgrade(getActivity());
            }else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internetConnetion), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces any existing file of that name with a PNG of the bitmap; the quality value has no
     * effect on lossless PNG. Any exception, including a null bitmap after a failed download, is
     * caught and printed, so the caller never sees a failure.
     */
    public void saveImage(Context context, Bitmap b, String imageName)
    {
        File imageFile = context.getFileStreamPath(imageName);

        if (imageFile.exists())
        {
            imageFile.delete();
            System.out.println("onLogout saveImage");
        }

        FileOutputStream foStream;
        try
        {
            foStream = context.openFileOutput(imageName, Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.PNG, 100, foStream);
            foStream.close();
        }

        catch (Exception e){
            System.out.println("Exception 2, Something went wrong!"+e);
            e.printStackTrace();
        }
    }

    /**
     * Decodes the named file from app-private storage. It returns null when the file is absent,
     * when opening fails or when decoding fails.
     */
    public Bitmap loadImage(Context context, String imageName)
    {
        Bitmap b = null;

        FileInputStream fiStream;

        try
        {
            fiStream = context.openFileInput(imageName);
            b  = BitmapFactory.decodeStream(fiStream);
            fiStream.close();

        }

        catch (Exception e) {
            System.out.println("Exception 3, Something went wrong!"+e);
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Downloads a bitmap off the main thread, then saves it from onPostExecute on the main thread
     * under profileImageFileName.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(String... params) {

            return downloadBitmap(params[0]);

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Uses the fragment's context at the moment the download finishes, not the one from
            // when the task started.
            saveImage(getContext(), result, profileImageFileName);

        }

        /**
         * Opens the URL stream directly and decodes it; any exception yields null, which is then
         * passed to saveImage.
         */
        private Bitmap downloadBitmap(String url)
        {
            Bitmap b = null;

            try
            {
                InputStream in = new java.net.URL(url).openStream();
                b = BitmapFactory.decodeStream(in);
                in.close();
            }

            catch (Exception e) {
                System.out.println("Exception 1, Something went wrong!"+e);
                e.printStackTrace();
            }

            return b;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();


        // An empty label becomes "More". For example, a sign-in click that stored an empty
        // userName shows "More" on the next resume.
        if ( prefs.getMenuLabel().isEmpty())
        {
            prefs.setMenuLabel("More");
            collapsingToolbar.setTitle(prefs.getMenuLabel());
            System.out.println("Hello i m here in Mefragment Resume 1"+prefs.getMenuLabel()+userName);
        }else {
            collapsingToolbar.setTitle(prefs.getMenuLabel());
            System.out.println("Hello i m here in Mefragment Resume 2"+prefs.getMenuLabel());
        }

    }


    //*****************************************    Language Dialogue     *****************************************//

    private void showLanguageDialog()
    {
        // Item positions match the indices of getLanguageCodes, and the handler below relies on
        // that order.
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Language List");

        alertDialogBuilder.setItems(getLanguageNames(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // For example, tapping position 3 applies the code "in" and stores "Indonesian".
                // Position 0 passes the code "system" to changeLanguage.
                if (which == 0)
                {
                    changeLanguage("system");
                    prefs.setLanguage("English");
                }
                if (which == 1)
                {
                    changeLanguage("de");
                    prefs.setLanguage("German");
                }
                if (which == 2)
                {
                    changeLanguage("hi");
                    prefs.setLanguage("Hindi");
                }
                if (which == 3)
                {
                    changeLanguage("in");
                    prefs.setLanguage("Indonesian");
                }
                else if (which == 4)
                {
                    changeLanguage("pt");
                    prefs.setLanguage("Portugues");
                }
                else if (which == 5)
                {
                    changeLanguage("ru");
                    prefs.setLanguage("Russian");
                }
                else if (which == 6)
                {
                    changeLanguage("es");
                    prefs.setLanguage("Spanish");
                }
                else if (which == 7)
                {
                    changeLanguage("th");
                    prefs.setLanguage("Thai");
                }

                // The position is stored even when the language did not change; applyLanguage
                // later turns it back into a locale.
                prefs.setPosition(which);
            }
        });

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Does nothing when the current configuration already has this language. Otherwise it rewrites
     * the resources' locale, finishes the activity and relaunches SplashActivity in a fresh task,
     * clearing the back stack so every screen is rebuilt with the new locale.
     */
    public void changeLanguage(String value)
    {
        Locale myLocale = new Locale(value);
        Resources res = getResources();
        DisplayMetrics  dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (!conf.locale.getLanguage().equals(value) )
        {
            conf.locale = new Locale(value);
            res.updateConfiguration(conf, dm);
            Intent refresh = new Intent(getActivity(), SplashActivity.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().finish();
            startActivity(refresh);

        }
    }
    //Add Language
    public static String[] getLanguageNames()
    {
        // The order must match getLanguageCodes and the position branches in showLanguageDialog;
        // these names are what the dialog displays.
        return new String[] {
                "English",
                "German ",
                "Hindi",
                "Indonesian",
                "Portugues",
                "Russian",
                "Spanish",
                "Thai"
        };
    }

    public  static String[] getLanguageCodes() {
        return new String[] {
                "system",
                "de",
                "hi",
                "in",
                "pt",
                "ru",
                "es",
                "th"
        };
    }

    /**
     * Reapplies a stored position. Index 0 uses the device default locale's language instead of
     * the "system" entry, and other indices look up their code; for example, 5 gives "ru". An
     * index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public static void applyLanguage(Context context, int languageIndex) {

        String languageToLoad;
        if (languageIndex == 0)
          languageToLoad = Locale.getDefault().getLanguage();
        else
            languageToLoad = getLanguageCodes()[languageIndex];

        Locale locale = new Locale(languageToLoad);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the app resources' shared configuration, so strings loaded afterwards through
        // this context use the new locale.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

}
