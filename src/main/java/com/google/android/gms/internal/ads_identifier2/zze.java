package com.google.android.gms.internal.ads_identifier2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Client for the IPhenotypeService interface. It is started by the action returned from
 * getStartServiceAction, and the binder is wrapped by createServiceInterface.
 */
public final class zze extends GmsClient {

  public zze(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks conCallbacks, GoogleApiClient.OnConnectionFailedListener conFailedListener) {
    super(context, looper, 51, clientSettings, conCallbacks, conFailedListener);
  }

  protected final String getStartServiceAction() {
    return "com.google.android.gms.phenotype.service.START";
  }

  protected final String getServiceDescriptor() {
    return "com.google.android.gms.phenotype.internal.IPhenotypeService";
  }

  public final int getMinApkVersion() {
    return 11925000;
  }

  /**
   * Returns null for a null binder. A same-process zzb is used directly; any other binder is
   * wrapped in zzc.
   */
  @Override
  protected final IInterface createServiceInterface(IBinder iBinder) {
    IInterface iPhenotypeService = null;
    if(iBinder != null) {
      // The descriptor must match the one returned by getServiceDescriptor, or the local lookup
      // finds nothing.
      IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
      if(iInterface instanceof zzb) {
        iPhenotypeService = (zzb)iInterface;
      } else {
        iPhenotypeService = new zzc(iBinder);
      }
    }

    return iPhenotypeService;
  }
  
}
