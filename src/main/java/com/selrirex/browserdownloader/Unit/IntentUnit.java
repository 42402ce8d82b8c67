/*
 * Static fields that last as long as the process: the current Activity context, which
 * BrowserActivity sets, and three flags that one screen sets and another reads. Nothing here is
 * saved, so every field returns to its default when the process restarts.
 */
package com.selrirex.browserdownloader.Unit;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;

/**
 * Flags that screens hand to one another, and the Activity that browser dialogs open over.
 */
public class IntentUnit {
    /**
     * Holds the Activity itself; BrowserActivity clears it in onDestroy so a destroyed screen is
     * not kept.
     */
    private static Context context = null;
    /**
     * Each flag stays set until its setter is called again; reading it does not reset it.
     */
    private static boolean dbChange = false;
    private static boolean spChange = false;
    private static boolean purchaseClicked = false;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        IntentUnit.context = context;
    }

    public static boolean isDBChange() {
        return dbChange;
    }

    public static void setDBChange(boolean dbChange) {
        IntentUnit.dbChange = dbChange;
    }

    public static boolean isSPChange() {
        return spChange;
    }

    public static void setSPChange(boolean spChange) {
        IntentUnit.spChange = spChange;
    }

    public static boolean isPurchaseClicked() {
        return purchaseClicked;
    }

    public static void setPurchaseClicked(boolean purchaseClicked) {
        IntentUnit.purchaseClicked = purchaseClicked;
    }

    /**
     * An email to the link's address, with its subject, body and copy recipients.
     */
    public static Intent getEmailIntent(MailTo mailTo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        intent.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
        // message/rfc822 asks for apps that handle email.
        intent.setType("message/rfc822");
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
