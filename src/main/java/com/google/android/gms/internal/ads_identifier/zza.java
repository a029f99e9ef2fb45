/*
 * Client-side proxy base for a Binder interface: j() starts a request parcel stamped with the
 * interface descriptor, and p() sends it under a transaction code and hands back the reply after
 * any remote exception is rethrown.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {

  private final IBinder a;
  private final String b;

  protected zza(IBinder binder, String descriptor) {
    this.a = binder;
    this.b = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return this.a;
  }

  protected final Parcel j() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(b);
    return parcel;
  }

  /**
   * Takes ownership of pIn and recycles it in every case, while the returned reply belongs to the
   * caller, who must recycle it.
   */
  protected final Parcel p(int code, Parcel pIn) throws RemoteException {
    Parcel pOut = Parcel.obtain();

    try {
      a.transact(code, pIn, pOut, 0);
      pOut.readException();
      return pOut;
    } catch(RuntimeException e) {
      pOut.recycle();
      throw e;
    } finally {
      pIn.recycle();
    }
  }
}
