/*
 * Declares the three remote calls of the advertising-identifier service, each able to throw
 * RemoteException.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {
  String h() throws RemoteException;
  boolean w0(boolean z) throws RemoteException;
  boolean zzc() throws RemoteException;
}
