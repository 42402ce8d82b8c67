/*
 * Shows a three-slide download tutorial, then sends the user to the paywall or straight to
 * BrowserActivity. Skip and Done both go through introDone, which opens PurchaseActivity for users
 * not marked as purchased. When the paywall returns, the purchase flag is read again from default
 * preferences. A user still unpurchased gets an interstitial if one loads within about twelve
 * seconds; closing the ad or running out of time opens BrowserActivity. On creation it also sets
 * the default search engine preference for a fixed set of country codes.
 */
package com.selrirex.browserdownloader.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.selrirex.browserdownloader.CryptUtils;
import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.BrowserUnit;
import com.selrirex.browserdownloader.Unit.RemoteConfigUnit;
import com.selrirex.browserdownloader.View.BDToast;
import com.selrirex.browserdownloader.ads.ADSUnit;
import com.selrirex.browserdownloader.ads.PurchaseUtils;
import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;
import com.github.appintro.model.SliderPage;

import java.util.Arrays;

public class IntroActivity extends AppIntro {

    private static final String TAG = IntroActivity.class.getSimpleName();
    /**
     * Created in every onCreate, but an ad is only preloaded when the user is not already marked
     * as purchased.
     */
    ADSUnit adsUnit;
    /**
     * Retry budget for tryShowAd, counted in one-second polls; it only decreases, so reaching zero
     * forces navigation on the next call.
     */
    protected int waitingAdSec = 12;
    boolean isAlreadyPurchased = false;

    /**
     * Polls once a second until an ad is ready or the budget runs out. Trace from 12 with no ad:
     * each failed check posts a retry that lowers the counter (12 to 11 to ... to 0), and the call
     * that sees 0 opens BrowserActivity, about 12 seconds later. If an ad is loaded it is shown
     * and this method does not navigate; BrowserActivity is opened by onAdClosed.
     */
    protected void tryShowAd(boolean waitForAd) {
        Log.d(TAG, "tryShowAd");
        if (waitingAdSec <= 0) {
            startMainActivity();
            return;
        }
        if (adsUnit != null && adsUnit.isLoaded()) {
            adsUnit.showInterstitial();
        } else {
            if (waitingAdSec > 0) {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    Log.d(TAG, "waiting ad");
                    waitingAdSec--;
                    tryShowAd(waitForAd);
                }, 1000);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the context in the locale from BrowserUnit before any resources are resolved, so
        // this screen uses the app's chosen language rather than the system one.
        super.attachBaseContext(BrowserUnit.updateBaseContextLocale(base, BrowserUnit.createCurrentLocale(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {
            // apply the system bar insets as padding
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // return CONSUMED if you don't want the window insets to keep passing down to descendant views
            return windowInsets;
        });
        // Starting value comes from the launching intent and defaults to false; the paywall
        // callback below replaces it with the stored preference.
        isAlreadyPurchased = getIntent().getBooleanExtra("isPurchased", false);
        // Registered inside onCreate because AndroidX requires result launchers to be registered
        // before the activity starts. The callback ignores the result code and reads the flag that
        // PurchaseActivity.donePurchase writes under a key built from the current product ID. A
        // completed purchase therefore skips the ad, and any other return from the paywall goes
        // through tryShowAd.
        mStartPayWall = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.d(TAG, "onActivityResult");
                        String currentProductID = PurchaseUtils.getCurrentProductID(IntroActivity.this);
                        String purchasedPrefName = CryptUtils.md5(currentProductID);
                        final SharedPreferences hSp = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this);
                        isAlreadyPurchased = hSp.getBoolean(purchasedPrefName, false);
                        if (isAlreadyPurchased == false) {
                            tryShowAd(/* waitForAd */ true);
                        } else {
                            startMainActivity();
                        }
                    }
                });
        // Instead of fragments, you can also use our default slide
        // Just set a title, description, background and image. AppIntro will do the rest.

        setIndicatorColor(
                Color.parseColor("#61A1FF"),
                Color.parseColor("#000000")
        );
        setColorSkipButton(Color.parseColor("#4A4A4A"));
        setColorDoneText(Color.parseColor("#4A4A4A"));
        setNextArrowColor(Color.parseColor("#4A4A4A"));

        // The three slides share colors and title and differ only in step text and image; they are
        // shown in the order they are added.
        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setBackgroundColorRes(R.color.white);
        sliderPage1.setTitleColorRes(R.color.clr_4a);
        sliderPage1.setDescriptionColorRes(R.color.clr_4a);
        sliderPage1.setTitle("How to download");
        sliderPage1.setDescription("Step 1: Go to Website");
        sliderPage1.setImageDrawable(R.drawable.ic_intro1);
        addSlide(AppIntroFragment.createInstance(sliderPage1));
        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setBackgroundColorRes(R.color.white);
        sliderPage2.setTitleColorRes(R.color.clr_4a);
        sliderPage2.setDescriptionColorRes(R.color.clr_4a);
        sliderPage2.setTitle("How to download");
        sliderPage2.setDescription("Step 2: Click Play button");
        sliderPage2.setImageDrawable(R.drawable.ic_intro2);
        addSlide(AppIntroFragment.createInstance(sliderPage2));
        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setBackgroundColorRes(R.color.white);
        sliderPage3.setTitleColorRes(R.color.clr_4a);
        sliderPage3.setDescriptionColorRes(R.color.clr_4a);
        sliderPage3.setTitle("How to download");
        sliderPage3.setDescription("Step 3: Click Download button");
        sliderPage3.setImageDrawable(R.drawable.ic_intro3);
        addSlide(AppIntroFragment.createInstance(sliderPage3));

        // The failure callback only shows a toast; navigation after a failed load is left to the
        // countdown in tryShowAd.
        adsUnit = new ADSUnit(this, RemoteConfigUnit.getCurrentADType(this), new ADSUnit.OnADListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                BDToast.show(
                        IntroActivity.this.getApplicationContext(),
                        "Interstitial Ads loading failed");
            }

            @Override
            public void onAdClosed() {
                startMainActivity();
            }
        });
        if (isAlreadyPurchased == false) {
            adsUnit.preloadAd();
        }
        prepareDefaultSearchEngine();
    }

    /**
     * Prefers the mobile network's country and falls back to the first configured locale when the
     * lookup throws or returns null or empty. The locales list exists only from API 24, so older
     * versions read the single deprecated locale field.
     */
    private String getCurrentCountryCode() {
        String current_country_code = "";
        try {
            current_country_code = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (current_country_code == null || current_country_code.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current_country_code = getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                current_country_code = getResources().getConfiguration().locale.getCountry();
            }
        }
        // Network ISO codes are lower case, so "us" becomes "US" to match the upper-case list. An
        // empty fallback stays empty and matches nothing.
        current_country_code = current_country_code.toUpperCase();
        return current_country_code;
    }

    /**
     * For the listed codes the search engine preference is overwritten with "1" on every launch of
     * this screen. For any other country the preference is left as it is.
     */
    private void prepareDefaultSearchEngine() {
        String bingCountries[] = {"US", "CA", "UK", "DE", "FR", "IT", "ES", "AU"};
        String countryCode = getCurrentCountryCode();
        if (Arrays.asList(bingCountries).contains(countryCode)) {
            final SharedPreferences hSp = PreferenceManager.getDefaultSharedPreferences(this);
            hSp.edit().putString(getString(R.string.sp_search_engine), "1").apply();
        }
    }

    private void introDone() {
        // Skip and Done both call this. The flag makes sure the paywall or BrowserActivity is
        // started at most once, even after repeated taps or both buttons.
        if (doneClicked == false) {
            doneClicked = true;
            if (isAlreadyPurchased == false) {
                showPayWall();
            } else {
                startMainActivity();
            }
        }
    }

    private boolean doneClicked = false;

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        introDone();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        introDone();
    }

    @Override
    protected void onNextPressed(Fragment currentFragment) {
        super.onNextPressed(currentFragment);
        Log.d(TAG, "onNextPressed");
    }

    /**
     * Assigned in onCreate, so showPayWall must not run before onCreate has finished.
     */
    protected ActivityResultLauncher<Intent> mStartPayWall;

    protected void showPayWall() {
        Intent intent = new Intent(IntroActivity.this, PurchaseActivity.class);
        // PurchaseActivity checks only that this extra is present, not its value; its presence
        // makes that screen start billing.
        intent.putExtra("from_splash", true);
        mStartPayWall.launch(intent);
    }

    private void startMainActivity() {
        Intent i = new Intent(this, BrowserActivity.class);
        startActivity(i);
        // Finishing removes the intro from the back stack, so Back from the browser does not
        // return here.
        finish();
    }
}
