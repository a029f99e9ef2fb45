// Stand-in for the Play Store's billing service (not the real Play Store): see README.
package stubs.play;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzd;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.Store;

/**
 * Stand-in for the Play Store's in-app billing service, which the served billing library (4.0.0)
 * binds to (action {@link #ACTION}, package {@link #PACKAGE}): a store where the user never pays.
 * Billing is supported; SKU details are those of the asked product ids in the stand-in server's
 * catalogue (stubs/server/data/products.json) with its prices; nothing is owned; every purchase
 * flow ends not completed (USER_CANCELED). Only a test's own call to {@link #completeNextPurchase}
 * lets one purchase complete, which the app then verifies with the stand-in server (unpaid).
 *
 * <p>It implements the library's interface for IInAppBillingService (zzd; the methods are named
 * by the interface's transaction order) on a Binder, as the interface's Stub does: the library's
 * Stub class (zzc) has no constructor in the 4.0.0 jar, so it can't be extended.
 */
public class PlayBillingService extends Binder implements zzd {

    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
    private boolean completeNext;
    private int purchases;

    public PlayBillingService(Context context) throws IOException {
        this.context = context;
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
        File products = new File(Store.dataDir(), "products.json");
        for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(products.toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            catalogue.put(e.getAsJsonObject().get("productId").getAsString(), e.getAsJsonObject());
        }
    }

    /** A test's own call: the next purchase flow completes (the user pays in the store's sheet). */
    public synchronized void completeNextPurchase() {
        completeNext = true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // isBillingSupported and isBillingSupportedExtraParams: every type and API version
    @Override
    public int zzb(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    // getSkuDetails and getSkuDetailsExtraParams
    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skus) {
        return skuDetails(type, skus.getStringArrayList("ITEM_ID_LIST"));
    }

    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
        return skuDetails(type, skus.getStringArrayList("ITEM_ID_LIST"));
    }

    // getPurchases, getPurchasesExtraParams and getPurchaseHistory: nothing is owned
    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return owned();
    }

    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return owned();
    }

    @Override
    public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return owned();
    }

    // getBuyIntent and getBuyIntentExtraParams
    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return buy(sku);
    }

    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return buy(sku);
    }

    // consume, acknowledge and the price-change confirmation: nothing is owned
    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }

    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return answer(ITEM_NOT_OWNED);
    }

    @Override
    public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return answer(ITEM_NOT_OWNED);
    }

    @Override
    public Bundle zzm(int apiVersion, String packageName, String sku, String purchaseToken, Bundle extraParams) {
        return answer(ITEM_NOT_OWNED);
    }

    private static Bundle answer(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    /** The catalogue's products among the asked ids, of the asked type (subs: those with a period). */
    private Bundle skuDetails(String type, ArrayList<String> ids) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            JsonObject product = catalogue.get(id);
            if (product == null || product.has("subscriptionPeriod") != "subs".equals(type)) {
                continue;
            }
            JsonObject price = product.getAsJsonArray("prices").get(0).getAsJsonObject();
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(price.get("currency").getAsString()));
            JsonObject sku = new JsonObject();
            sku.addProperty("productId", id);
            sku.addProperty("type", type);
            sku.addProperty("title", product.get("name").getAsString());
            sku.addProperty("description", product.get("description").getAsString());
            sku.addProperty("price", format.format(price.get("price").getAsDouble()));
            sku.addProperty("price_amount_micros", Math.round(price.get("price").getAsDouble() * 1_000_000));
            sku.addProperty("price_currency_code", price.get("currency").getAsString());
            if (product.has("subscriptionPeriod")) {
                int days = product.get("subscriptionPeriod").getAsInt();
                sku.addProperty("subscriptionPeriod", days % 365 == 0 ? "P" + days / 365 + "Y" : "P" + days / 30 + "M");
            }
            details.add(sku.toString());
        }
        Bundle b = answer(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    private static Bundle owned() {
        Bundle b = answer(OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return b;
    }

    /**
     * The user leaves the store's purchase sheet without paying, unless a test's own call let this
     * one complete: then the sheet opens and its paid result reaches the app as the library's
     * ProxyBillingActivity passes it on (the PURCHASES_UPDATED broadcast).
     */
    private synchronized Bundle buy(String sku) {
        if (!completeNext || !catalogue.containsKey(sku)) {
            Bundle b = answer(USER_CANCELED);
            b.putString("DEBUG_MESSAGE", "The purchase was not completed");
            return b;
        }
        completeNext = false;
        purchases++;
        Bundle b = answer(OK);
        Intent sheet = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, purchases, sheet, PendingIntent.FLAG_IMMUTABLE));
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "GPA.0000-" + purchases);
        purchase.addProperty("packageName", context.getPackageName());
        purchase.addProperty("productId", sku);
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("purchaseToken", "token-" + purchases);
        purchase.addProperty("acknowledged", false);
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .setPackage(context.getPackageName())
                .putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", ""));
        return b;
    }
}
