/*
 * Proxy for the advertising-identifier service: each method builds a request with j(), sends it
 * through p() under its own transaction code (1, 2 or 6), reads one string or boolean from the
 * reply and then recycles the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {

  zzg(IBinder binder) {
    super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  public final String h() throws RemoteException {
    Parcel p = p(1, this.j());
    String s = p.readString();
    p.recycle();
    return s;
  }

  public final boolean w0(boolean z) throws RemoteException {
    Parcel p0 = this.j();
    // The argument is ignored; true is always written.
    zzc.a(p0, true);
    Parcel p1 = this.p(2, p0);
    boolean b = zzc.b(p1);
    p1.recycle();
    return b;
  }

  public final boolean zzc() throws RemoteException {
    Parcel p = this.p(6, this.j());
    boolean b = zzc.b(p);
    p.recycle();
    return b;
  }
}
