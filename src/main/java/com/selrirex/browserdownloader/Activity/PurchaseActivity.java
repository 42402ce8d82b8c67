/*
 * Paywall screen that can run a real in-app purchase or only record a button choice, depending on
 * whether the "from_splash" extra is present. With the extra, it reads the product ID from
 * PurchaseUtils, starts a BillingProcessor, and allows buying only after billing reports that it
 * is initialized. A completed purchase stores a boolean under a key derived from that product ID,
 * plus the purchased ID, in default preferences; the caller reads that flag. Every exit returns
 * RESULT_OK, so the outcome is passed through preferences and IntentUnit.setPurchaseClicked, not
 * the result code.
 */
package com.selrirex.browserdownloader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.selrirex.browserdownloader.CryptUtils;
import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.IntentUnit;
import com.selrirex.browserdownloader.View.BDToast;
import com.selrirex.browserdownloader.ads.PurchaseUtils;
import com.selrirex.browserdownloader.sbp.BillingProcessor;

public class PurchaseActivity extends BaseActivity {
    private static final String TAG = PurchaseActivity.class.getSimpleName();

    protected BillingProcessor mBP;
    /**
     * Stays false until onBillingInitialized fires. The buy button checks it, so a tap before then
     * only shows a toast.
     */
    protected boolean isReadyForPurchase = false;
    /**
     * Empty unless the screen was opened with "from_splash". Both the stored preference key and
     * the price filter depend on it.
     */
    protected String currentBP_PRODUCT_ID = "";

    /**
     * The flag key is built from currentBP_PRODUCT_ID, not from skuID. This matches the key
     * IntroActivity builds from PurchaseUtils.getCurrentProductID, while skuID is saved separately
     * under "productId".
     */
    protected void donePurchase(String skuID) {
        final SharedPreferences hSp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = hSp.edit();
        edit.putBoolean(CryptUtils.md5(currentBP_PRODUCT_ID), true);
        edit.putString("productId", skuID);
        // commit writes synchronously and returns only after storage is updated, so the flag is
        // saved before the screen finishes.
        edit.commit();
        BDToast.show(getApplicationContext(), "Purchased");
        IntentUnit.setPurchaseClicked(true);
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        PurchaseActivity.this.finish();
    }

    protected void initBilling() {
        isReadyForPurchase = false;
        // Reset the readiness flag first so a new processor is never treated as ready before it
        // reports initialization. The price listing is requested at the same moment billing
        // becomes usable.
        mBP = new BillingProcessor(this, new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
                mBP.getPurchaseListingDetails(currentBP_PRODUCT_ID);
                isReadyForPurchase = true;
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {

            }

            @Override
            public void onProductPurchased(String productId) {
                donePurchase(productId);
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onInitSKUPrices(BillingProcessor.MBSKUDetails skuDetails) {

            }

            @Override
            public void onInitSKUPrices(String productId, String priceText) {
                Log.d(TAG, "BillingProcessor onInitSKUPrices + " + productId + "=" + priceText);
                // Prices for other products are ignored. The label update goes through
                // runOnUiThread, so the view is changed on the main thread whichever thread
                // delivers the callback.
                if (currentBP_PRODUCT_ID.equals(productId)) {
                    runOnUiThread(() -> {
                        TextView cur1 = findViewById(R.id.onetime_fee_cur1);
                        cur1.setText(priceText);
                    });
                }
            }
        });
        mBP.initialize();
    }

    @Override
    public void onBackPressed() {
        // Back has the same result as the close button: purchase not clicked, RESULT_OK.
        IntentUnit.setPurchaseClicked(false);
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_purchase);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {
            // apply the system bar insets as padding
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // return CONSUMED if you don't want the window insets to keep passing down to descendant views
            return windowInsets;
        });
        Intent intent = getIntent();
        boolean fromSplash = false;
        // Only the presence of the extra counts, so a false value still enables billing.
        if (intent != null) {
            if (intent.hasExtra("from_splash")) {
                fromSplash = true;
            }
        }
        if (fromSplash == true) {
            currentBP_PRODUCT_ID = PurchaseUtils.getCurrentProductID(this);
            initBilling();
        }
        ImageButton closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUnit.setPurchaseClicked(false);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                PurchaseActivity.this.finish();
            }
        });
        // Effectively-final copy so the anonymous click listener can read the mode.
        boolean finalFromSplash = fromSplash;
        Button purchaseBtn = findViewById(R.id.buy_premium);
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalFromSplash == true) {
                    // In billing mode a purchase is started only once initialization has finished;
                    // success arrives through onProductPurchased, which calls donePurchase.
                    if (isReadyForPurchase == true) {
                        mBP.purchase(PurchaseActivity.this, currentBP_PRODUCT_ID);
                    } else {
                        BDToast.show(
                                PurchaseActivity.this,
                                "Billing client is not ready");
                    }
                } else {
                    // Without billing the screen only records that buy was chosen and returns;
                    // nothing is written to preferences here.
                    IntentUnit.setPurchaseClicked(true);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    PurchaseActivity.this.finish();
                }
            }
        });
        String currentBP_CURRENCY = "";
        if (intent != null) {
            if (intent.hasExtra("currentBP_CURRENCY")) {
                currentBP_CURRENCY = intent.getStringExtra("currentBP_CURRENCY");
            }
        }
        long currentBP_PRICE_INT = 399000000L;
        if (intent != null) {
            if (intent.hasExtra("currentBP_PRICE_INT")) {
                currentBP_PRICE_INT = intent.getLongExtra("currentBP_PRICE_INT", 399000000L);
            }
        }
        String currentBP_PRICE_TEXT = "";
        if (intent != null) {
            if (intent.hasExtra("currentBP_PRICE_TEXT")) {
                currentBP_PRICE_TEXT = intent.getStringExtra("currentBP_PRICE_TEXT");
            }
        }
        TextView fee_cur1 = findViewById(R.id.onetime_fee_cur1);
        TextView fee_cur2 = findViewById(R.id.onetime_fee_cur2);
        TextView fee_int = findViewById(R.id.onetime_fee_int);
        TextView fee_float = findViewById(R.id.onetime_fee_float);
        // All four price views are blanked, so only fee_cur1 shows a value: the passed price text,
        // or "" when the extra is absent. In billing mode it is replaced later by the price from
        // onInitSKUPrices.
        fee_cur1.setText("");
        fee_cur2.setText("");
        fee_int.setText("");
        fee_float.setText("");
        fee_cur1.setText(currentBP_PRICE_TEXT);
    }
}
