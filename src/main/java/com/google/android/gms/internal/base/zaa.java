/*
 * Server-side Binder stub base: it registers itself under a descriptor so in-process lookups get
 * this object directly, and it routes incoming calls to m2 after the interface token is checked.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa extends Binder implements IInterface {

  protected zaa(String s) {
    this.attachInterface(this, s);
  }

  public boolean onTransact(int code, Parcel pIn, Parcel pOut, int i) throws RemoteException {
    boolean b = false;
    // System codes above LAST_CALL_TRANSACTION go to Binder's own handling, while app codes must
    // carry this descriptor or enforceInterface throws.
    if(code > IBinder.LAST_CALL_TRANSACTION) {
      b = super.onTransact(code, pIn, pOut, i);
    } else {
      pIn.enforceInterface(this.getInterfaceDescriptor());
    }

    return b || this.m2(code, pIn, pOut, i);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  /**
   * Subclasses override this to dispatch app codes, because this base version throws
   * NullPointerException.
   */
  protected boolean m2(int code, Parcel pIn, Parcel pOut, int i) throws RemoteException {
    throw null;
  }

}
