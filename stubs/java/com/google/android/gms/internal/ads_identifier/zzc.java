// Stand-in for com.google.android.gms.internal.ads_identifier.zzc, a parcel helper of Google Play
// services' ads identifier client (not in the served play-services artifacts the app uses). The
// first commit's zzg.java in this package calls it: booleans go over the binder as an int 1 or 0.
package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

public final class zzc {
  private zzc() {
  }

  public static void a(Parcel parcel, boolean value) {
    parcel.writeInt(value ? 1 : 0);
  }

  public static boolean b(Parcel parcel) {
    return parcel.readInt() != 0;
  }
}
