// Stand-in for com.google.android.gms.internal.ads_identifier2.zzc: the IPhenotypeService proxy for
// a binder in another process (Google Play services internals, not in the served artifacts). The
// first commit's zze.java in this package wraps such binders in it; the transactions come from
// the first commit's com/google/android/gms/internal/base/zab.java.
package com.google.android.gms.internal.ads_identifier2;

import android.os.IBinder;

import com.google.android.gms.internal.base.zab;

public final class zzc extends zab implements zzb {
  zzc(IBinder binder) {
    super(binder, "com.google.android.gms.phenotype.internal.IPhenotypeService");
  }
}
