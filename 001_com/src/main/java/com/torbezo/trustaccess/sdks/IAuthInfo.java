/*
 * Defines a Binder IPC contract through which one process can ask another six argument-less
 * questions: a boolean auth result, an int port and four strings (gateway, cookie, session ID
 * name, auth mode). The serving side extends AuthInfoStub and implements the six methods. Its
 * onTransact picks the method by transaction code, checks the interface token, calls the
 * implementation and writes a status header followed by the result. Clients get an IAuthInfo from
 * asInterface, which hands back the local object when the binder lives in the same process and
 * otherwise wraps it in an AuthInfoProxy. The proxy marshals each call into a Parcel and reads the
 * reply in the same order it was written. A process-wide default implementation can be registered
 * once, and proxies fall back to it when a transaction reports it was not handled.
 */
package com.torbezo.trustaccess.sdks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthInfo extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class AuthInfoStub extends Binder implements com.torbezo.trustaccess.sdks.IAuthInfo {
        /**
         * Token that the proxy writes first into every request and the stub checks on arrival, so
         * both sides must use exactly this string for calls to be accepted.
         */
        private static final String DESCRIPTOR = "com.torbezo.trustaccess.sdks.IAuthInfo";

        /**
         * Construct the stub and attach it to the interface.
         */
        public AuthInfoStub() {
            // Registering the token here is what lets queryLocalInterface in asInterface find this
            // object when the caller shares the process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torbezo.trustaccess.sdks.IAuthInfo interface,
         * generating a proxy if needed.
         */
        public static com.torbezo.trustaccess.sdks.IAuthInfo asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a proxy, so callers must
            // null-check the result.
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub itself comes back, and calls become plain method calls
            // with no Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torbezo.trustaccess.sdks.IAuthInfo))) {
                return ((com.torbezo.trustaccess.sdks.IAuthInfo) iin);
            }
            // Across processes a fresh proxy is built on every call; it holds only the binder and
            // keeps no other state.
            return new AuthInfoProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registration is one-shot: a second non-null registration throws. Passing null returns
         * false and leaves the slot empty, so a later call can still register.
         */
        public static boolean setDefaultImpl(com.torbezo.trustaccess.sdks.IAuthInfo impl) {
            if (AuthInfoProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                AuthInfoProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.torbezo.trustaccess.sdks.IAuthInfo getDefaultImpl() {
            return AuthInfoProxy.defaultImpl;
        }

        /**
         * Runs on the serving side for each incoming call and dispatches on the code constants
         * below.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same token, so a remote caller
                // can learn which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isAppAuthSucceed: {
                    // Reads and checks the token the proxy wrote; a mismatched token rejects the
                    // call before the implementation runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAppAuthSucceed();
                    // The status header must precede the value, because the proxy calls
                    // readException before reading the result; the boolean travels as the int 1 or
                    // 0.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAppGateway: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getAppGateway();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAppPort: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAppPort();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAppCookie: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getAppCookie();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAppSessionIDName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getAppSessionIDName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAppAuthMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getAppAuthMode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not listed above, such as the framework's own, are left to Binder's base
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The proxy and stub share these codes, numbered FIRST_CALL_TRANSACTION + 0 through + 5.
         * Both processes must be built from the same list, since reordering or inserting an entry
         * shifts every later number.
         */
        public static final int TRANSACTION_isAppAuthSucceed = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getAppGateway = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_getAppPort = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_getAppCookie = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_getAppSessionIDName = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_getAppAuthMode = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * A proxy wrapper around a raw IBinder interface.
         */
        public static class AuthInfoProxy implements com.torbezo.trustaccess.sdks.IAuthInfo {
            /**
             * Binder of the serving process; every proxy method sends its transaction through it.
             */
            public IBinder remote;

            public AuthInfoProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isAppAuthSucceed() throws RemoteException {
                // Both Parcels come from a pool and are recycled in the finally block, including
                // when readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _result;
                    // The proxy answers locally only when transact reports the call unhandled and
                    // a default is registered; otherwise it decodes the reply.
                    if ((!remote.transact(AuthInfoStub.TRANSACTION_isAppAuthSucceed, _data, _reply, 0))
                            && (AuthInfoStub.getDefaultImpl() != null)) {
                        return AuthInfoStub.getDefaultImpl().isAppAuthSucceed();
                    }
                    // If the serving side wrote an exception instead of the no-exception header,
                    // it is rethrown here in the caller.
                    _reply.readException();
                    // Any nonzero int counts as true, which matches the stub writing 1 or 0.
                    _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAppGateway() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    String _result;
                    // Same request pattern as isAppAuthSucceed, differing only in the transaction
                    // code and the type read back.
                    if ((!remote.transact(AuthInfoStub.TRANSACTION_getAppGateway, _data, _reply, 0))
                            && (AuthInfoStub.getDefaultImpl() != null)) {
                        return AuthInfoStub.getDefaultImpl().getAppGateway();
                    }
                    _reply.readException();
                    // Parcel strings round-trip null, so a null gateway on the serving side
                    // reaches the caller as null.
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAppPort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    int _result;
                    if ((!remote.transact(AuthInfoStub.TRANSACTION_getAppPort, _data, _reply, 0))
                            && (AuthInfoStub.getDefaultImpl() != null)) {
                        return AuthInfoStub.getDefaultImpl().getAppPort();
                    }
                    _reply.readException();
                    // The port is passed through exactly as the implementation returned it; no
                    // range is checked on either side.
                    _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAppCookie() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    String _result;
                    // Same request and fallback sequence as the other proxy methods, here for the
                    // cookie code.
                    if ((!remote.transact(AuthInfoStub.TRANSACTION_getAppCookie, _data, _reply, 0))
                            && (AuthInfoStub.getDefaultImpl() != null)) {
                        return AuthInfoStub.getDefaultImpl().getAppCookie();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAppSessionIDName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    String _result;
                    // Same sequence for the session ID name; the string read mirrors the stub's
                    // writeString.
                    if ((!remote.transact(AuthInfoStub.TRANSACTION_getAppSessionIDName, _data, _reply, 0))
                            && (AuthInfoStub.getDefaultImpl() != null)) {
                        return AuthInfoStub.getDefaultImpl().getAppSessionIDName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAppAuthMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    String _result;
                    // Same sequence for the auth mode code, decoding a single string.
                    if ((!remote.transact(AuthInfoStub.TRANSACTION_getAppAuthMode, _data, _reply, 0))
                            && (AuthInfoStub.getDefaultImpl() != null)) {
                        return AuthInfoStub.getDefaultImpl().getAppAuthMode();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static field, so one fallback is shared by every proxy in the process; set it
             * through setDefaultImpl.
             */
            public static com.torbezo.trustaccess.sdks.IAuthInfo defaultImpl;
        }
    }

    /**
     * For remote callers, implementations run in the serving process on a Binder thread; each
     * method corresponds to one transaction code above.
     */
    public boolean isAppAuthSucceed() throws RemoteException;

    public String getAppGateway() throws RemoteException;

    public int getAppPort() throws RemoteException;

    public String getAppCookie() throws RemoteException;

    public String getAppSessionIDName() throws RemoteException;

    public String getAppAuthMode() throws RemoteException;
}
