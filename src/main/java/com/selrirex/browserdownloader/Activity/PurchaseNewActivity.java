/*
 * Shows a discounted price next to a struck-out old price and returns the user's choice without
 * any billing. Close and Back record "not clicked" and Buy records "clicked" through
 * IntentUnit.setPurchaseClicked. All three finish with RESULT_OK, so the caller must read
 * IntentUnit rather than the result code.
 */
package com.selrirex.browserdownloader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.IntentUnit;

public class PurchaseNewActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Same outcome as the close button, so leaving by Back is not counted as a purchase click.
        IntentUnit.setPurchaseClicked(false);
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_purchase_new);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {
            // apply the system bar insets as padding
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // return CONSUMED if you don't want the window insets to keep passing down to descendant views
            return windowInsets;
        });
        ImageButton closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUnit.setPurchaseClicked(false);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                PurchaseNewActivity.this.finish();
            }
        });
        Button purchaseBtn = findViewById(R.id.buy_premium);
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records the choice; nothing is purchased or stored in preferences on this
                // screen.
                IntentUnit.setPurchaseClicked(true);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                PurchaseNewActivity.this.finish();
            }
        });

        TextView old_price = findViewById(R.id.old_price);
        // OR-ing the flag keeps the view's existing paint flags and adds strike-through.
        old_price.setPaintFlags(old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView new_price = findViewById(R.id.new_price);

        Intent intent = getIntent();
        // Missing extras leave both prices as empty strings, so the views show blank text rather
        // than failing.
        String currentBP_PRICE_TEXT = "";
        if (intent != null) {
            if (intent.hasExtra("currentBP_PRICE_TEXT")) {
                currentBP_PRICE_TEXT = intent.getStringExtra("currentBP_PRICE_TEXT");
            }
        }
        String currentBP_PRICE_TEXT_OLD = "";
        if (intent != null) {
            if (intent.hasExtra("currentBP_PRICE_TEXT_OLD")) {
                currentBP_PRICE_TEXT_OLD = intent.getStringExtra("currentBP_PRICE_TEXT_OLD");
            }
        }

        new_price.setText(currentBP_PRICE_TEXT);
        old_price.setText(currentBP_PRICE_TEXT_OLD);
    }
}
