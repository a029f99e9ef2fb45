/*
 * Client-side proxy base for a Binder interface: j() starts a request stamped with the descriptor,
 * p() sends it and hands back the reply, and q() sends it for calls that return nothing but a
 * possible exception.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab implements IInterface {

  private final IBinder a;
  private final String b;

  protected zab(IBinder binder, String descriptor) {
    this.a = binder;
    this.b = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return this.a;
  }

  protected final Parcel j() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(this.b);
    return parcel;
  }

  // Always sends transaction code 2; the code argument is not used.
  protected final Parcel p(int code, Parcel pIn) throws RemoteException {
    Parcel pOut = Parcel.obtain();

    try {
      this.a.transact(Binder.FIRST_CALL_TRANSACTION + 1, pIn, pOut, 0);
      pOut.readException();
      return pOut;
    } catch(RuntimeException e) {
      pOut.recycle();
      throw e;
    } finally {
      pIn.recycle();
    }
  }

  /**
   * Recycles both parcels in finally, so the caller has nothing to clean up whether the call
   * succeeds or readException rethrows a remote error.
   */
  protected final void q(int code, Parcel pIn) throws RemoteException {
    Parcel pOut = Parcel.obtain();
    
    try {
      this.a.transact(code, pIn, pOut, 0);
      pOut.readException();
    } finally {
      pIn.recycle();
      pOut.recycle();
    }
  }
}
