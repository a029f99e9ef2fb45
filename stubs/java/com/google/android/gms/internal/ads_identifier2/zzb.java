// Stand-in for com.google.android.gms.internal.ads_identifier2.zzb: the IPhenotypeService binder
// interface (Google Play services internals, not in the served artifacts). The first commit's
// zze.java in this package returns it for a binder in this process.
package com.google.android.gms.internal.ads_identifier2;

import android.os.IInterface;

public interface zzb extends IInterface {
}
